/*
 * Connection-state listener registered through IBleService.setiConnectChange; states arrive as
 * names.
 */
package com.galrenex.app.blesdk.listener;

public interface IConnectChange {

    /**
     * @param state the RxBleConnectionState name, e.g. "CONNECTED" or "DISCONNECTED"
     */
    void onChange(String state);
}
