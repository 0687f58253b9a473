/*
 * Routes a click to a static action chosen by actionId: 0 starts TcpServer on a new thread, 1
 * sends the TCP test packet, and any other value starts the UDP broadcast receiver.
 */
package com.galrenex.sdk.socket.channel.kit.test;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int actionId;

    public ButtonClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                TcpNioActivity.startServerInThread(view);
                return;
            case 1:
                TcpNioActivity.sendTestPacket(view);
                return;
            default:
                UdpBroadcastActivity.receiveBroadcast(view);
                return;
        }
    }
}
