/*
 * Runnable that calls one of two static QuecBleChannelManager operations on its stored manager:
 * selector 0 starts a scan, and every other value, including negatives, runs the multi-device
 * login.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

public final class ChannelSwitchTask implements Runnable {
  public final int selector;
  public final QuecBleChannelManager bleManager;

  public ChannelSwitchTask(QuecBleChannelManager bleChannelManager, int i) {
    this.selector = i;
    this.bleManager = bleChannelManager;
  }

  @Override
  public final void run() {
    switch (this.selector) {
      case 0:
        QuecBleChannelManager.runStartScan(bleManager);
        return;
      default:
        QuecBleChannelManager.runMultiLogin(bleManager);
        return;
    }
  }
}
