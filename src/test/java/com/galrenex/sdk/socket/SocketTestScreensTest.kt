/*
 * Drives the socket kit's two test activities through their buttons under Robolectric and checks
 * their logs and toasts. waitFor alternates between running the main looper and short real sleeps,
 * so work on socket threads that is posted back to the UI can finish; it fails after 15 s. The TCP
 * screen runs its own server on port 6607 and a client against it, while the UDP screen listens on
 * 6606 and broadcasts to LanDevice, redirected to loopback by system properties. The teardown
 * drops the callback listener and closes all channels, freeing the fixed ports for the next test.
 */
package com.galrenex.sdk.socket

import android.os.Looper
import android.view.View
import com.galrenex.basic.queclog.QLogManager
import com.galrenex.sdk.socket.channel.kit.R
import com.galrenex.sdk.socket.channel.kit.tcp.QuecTcpSocketManager
import com.galrenex.sdk.socket.channel.kit.test.TcpNioActivity
import com.galrenex.sdk.socket.channel.kit.test.UdpBroadcastActivity
import com.lorvivia.standin.LanDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket

/** The socket kit's two test screens, driven through their buttons. */
@RunWith(RobolectricTestRunner::class)
class SocketTestScreensTest {
    @After
    fun stop() {
        QuecTcpSocketManager.getInstance().removeCallbackListener()
        QuecTcpSocketManager.getInstance().closeChannelAll() // closes the UDP manager too
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun tcpScreenStartsItsServerConnectsSendsAndShowsTheReply() {
        val screen = Robolectric.buildActivity(TcpNioActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btnStartServerListen)!!.performClick()
        // A plain socket connect shows the server is listening; a refused connection only makes
        // runCatching fail, and the loop goes on.
        waitFor("server on 6607") { runCatching { Socket("127.0.0.1", 6607).close() }.isSuccess }
        // connects to the setting tcp.server.ip (127.0.0.1, pom.xml); the send queues behind the connect
        screen.findViewById<View>(R.id.btnClientConnect)!!.performClick()
        screen.findViewById<View>(R.id.btnClientSend)!!.performClick()
        // the server answers the random request 0x7032 with its random, 0x7033 (28723)
        waitFor("reply") { ShadowLog.getLogsForTag(TcpNioActivity.TAG).any { "socketId=pk+dk=123_456,message={cmd=28723" in it.msg } }
    }

    @Test
    fun udpScreenBroadcastsAndShowsTheDevicesThatAnswer() {
        val device = LanDevice("pk0001", "dk0001", "MDEyMzQ1Njc4OWFiY2RlZg==").start()
        System.setProperty("lan.broadcast.ip", "127.0.0.1")
        System.setProperty("lan.broadcast.port", "${device.udpPort}")
        try {
            val screen = Robolectric.buildActivity(UdpBroadcastActivity::class.java).setup().get()
            // Receive: what arrives on the app's port 6606 is taken and logged
            QLogManager.consoleOpen = true
            screen.findViewById<View>(R.id.btnReceive)!!.performClick()
            // One byte sent from an ephemeral loopback port is enough to produce the receive log
            // line.
            DatagramSocket().use { it.send(DatagramPacket(byteArrayOf(1), 1, InetAddress.getLoopbackAddress(), 6606)) }
            // Any log line naming the loopback sender counts, whatever port it came from.
            waitFor("receive") { ShadowLog.getLogs().any { "ip/port:127.0.0.1/" in it.msg } }
            screen.findViewById<View>(R.id.btnSend)!!.performClick()
            // The device's answer is shown as a toast once it reaches the screen.
            waitFor("answer") { ShadowToast.shownToastCount() > 0 }
            // The toast lists the dk, pk, loopback address and the device's TCP port.
            assertEquals("收到广播回复ack内容:dk=dk0001,pk=pk0001,ip=127.0.0.1,port=${device.tcpPort}", ShadowToast.getTextOfLatestToast())
            // Confirms the device received the broadcast frame itself.
            assertEquals(0x7030, device.await(0x7030).cmd)
        } finally {
            System.clearProperty("lan.broadcast.port")
            device.stop()
        }
    }
}
