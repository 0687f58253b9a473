/*
 * Polls network reachability on a timer and turns changes into connection events. startDetected
 * arms a 30-second timer on the main looper, and the timer runs a network check. The check's
 * callback either reports a disconnect to the listener or asks the channel manager to reconnect,
 * then arms the timer again. isOnline keeps the last known state, so each online/offline change
 * fires its action once, and detect stops startDetected from starting the loop twice.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.queclog.QLog
import com.galrenex.sdk.iot.channel.kit.QuecIotChannelManager
import com.galrenex.sdk.iot.channel.kit.util.NetworkConnectDetect
import com.galrenex.sdk.mqtt.channel.api.QuecMqttListener
import java.util.concurrent.atomic.AtomicBoolean

class WsConnectChangeDetector(val listener: QuecMqttListener) {
    val TAG = "WsConnectChangeDetector"
    var isOnline = AtomicBoolean(true)
    var detect = false
    val handler: WsConnectHandler = WsConnectHandler()
    val callback: NetworkConnectDetect.OnNetWorkCallback =
        NetworkConnectDetect.OnNetWorkCallback { network: Boolean ->
            if (network) {
                QLog.e(TAG, "${network}network state  ")
                if (!isOnline.get()) {
                    QLog.e(TAG, "iotChannelKit reconnect")
                    QuecIotChannelManager.getInstance().reConnect(QuecBaseApp.getInstance())
                }
                isOnline.set(true)
            } else {
                QLog.e(TAG, "${network}network state  ")
                if (isOnline.get()) {
                    isOnline.set(false)
                    listener.onDisconnect()
                }
            }
            startDetectedInner()
        }

    private fun startCheck() {
        NetworkConnectDetect.checkNetwork(callback)
    }

    private fun startDetectedInner() {
        QLog.e(TAG, "startDetected")
        // Removing any pending 200 message keeps at most one check scheduled, so each callback
        // restarts the 30-second delay instead of adding a second loop.
        handler.removeMessages(200)
        val message: Message = handler.obtainMessage()
        message.what = 200
        handler.sendMessageDelayed(message, 30000)
    }

    fun startDetected() {
        if (!detect) {
            detect = true
            startDetectedInner()
        }
    }

    inner class WsConnectHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 200) {
                startCheck()
            }
        }
    }

}
