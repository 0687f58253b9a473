/*
 * Routes a button click to an action that needs the activity, chosen by actionId: 0 connects the
 * TcpNioActivity TCP client, and any other value sends the UDP broadcast.
 */
package com.galrenex.sdk.socket.channel.kit.test;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int actionId;
    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts the activity to its own class, so the id must match the activity
        // passed in, or the cast throws ClassCastException.
        switch (actionId) {
            case 0:
                TcpNioActivity.connectToServer((TcpNioActivity) activity, view);
                return;
            default:
                UdpBroadcastActivity.sendBroadcast((UdpBroadcastActivity) activity, view);
                return;
        }
    }
}
