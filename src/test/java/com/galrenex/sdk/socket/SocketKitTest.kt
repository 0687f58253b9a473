/*
 * Runs the TCP and UDP socket managers against a LanDevice that is started before each test and
 * stopped after it. The UDP test points the broadcast at localhost through system properties and
 * expects the device's pk, dk, address, TCP port and version back. The TCP test follows the order
 * the device requires: connect, request a random with 0x7032, log in with 0x7034 and a digest of
 * the binding key and the random, then call openChannelEncrypt. After that it checks acks,
 * reports, a long command, the heartbeat and both kinds of loss through one queue of received
 * models.
 */
package com.galrenex.sdk.socket

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.QuecHexStrBytesUtil
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.socket.channel.kit.tcp.IQuecTcpSocketManager
import com.galrenex.sdk.socket.channel.kit.tcp.QuecTcpSocketManager
import com.galrenex.sdk.socket.channel.kit.udp.QuecUdpSocketManager
import com.lorvivia.standin.LanDevice
import com.lorvivia.standin.LanDevice.Companion.model
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/** The socket kit's TCP and UDP managers on their own, against the LAN device stand-in. */
@RunWith(RobolectricTestRunner::class)
class SocketKitTest {
    private val pk = "pk0001"
    private val dk = "dk0001"
    /**
     * Base64 of 16 ASCII bytes; the login digest is built from the hex of those decoded bytes.
     */
    private val bindingKey = Base64.getEncoder().encodeToString("0123456789abcdef".toByteArray())
    private lateinit var device: LanDevice

    @Before
    fun startDevice() {
        device = LanDevice(pk, dk, bindingKey).start()
    }

    @After
    fun stop() {
        device.stop()
        QuecTcpSocketManager.getInstance().closeChannelAll() // closes the UDP manager too
    }

    @Test
    fun udpBroadcastFindsTheDevice() {
        // Sends the broadcast to the device's UDP port on localhost; the finally block clears both
        // properties so later tests see the defaults.
        System.setProperty("lan.broadcast.ip", "127.0.0.1")
        System.setProperty("lan.broadcast.port", "${device.udpPort}")
        try {
            val found = LinkedBlockingQueue<QuecDeviceModel>()
            QuecUdpSocketManager.getInstance().startSendBroadcast(RuntimeEnvironment.getApplication(), setOf(QuecDeviceModel(pk, dk)))
                .setOnMessageListener { found.add(it) }
            val it = found.poll(10, SECONDS)!!
            // The reported port is the device's TCP port as a Long, and the version is 1.
            assertEquals(listOf(pk, dk, "127.0.0.1", device.tcpPort.toLong(), 1L), listOf(it.pk, it.dk, it.ip, it.port, it.version))
            // The device received the 0x7030 broadcast command with no payloads.
            assertEquals(0, device.await(0x7030).payloads.size)
        } finally {
            QuecUdpSocketManager.getInstance().close()
            System.clearProperty("lan.broadcast.ip")
            System.clearProperty("lan.broadcast.port")
        }
    }

    @Test
    fun tcpHandshakeThenAesDataAndHeartbeat() {
        val got = LinkedBlockingQueue<QuecTtlvCommandModel>()
        val connected = CompletableFuture<String>()
        val tcp = QuecTcpSocketManager.getInstance().init().setCallbackListener(object : IQuecTcpSocketManager.SocketCallBackListener {
            override fun onConnect(socketId: String) { connected.complete(socketId) }
            // A loss goes into the same queue as a model with cmd -1, so losses and messages can
            // be checked in order.
            override fun onDisConnect(socketId: String, msg: String) { got.add(model(-1, 0)) }
            override fun onMessage(socketId: String, model: QuecTtlvCommandModel) { got.add(model) }
        })
        try {
            // The socket id pk_dk is what onConnect must report back.
            val id = "${pk}_$dk"
            tcp.connect(id, "127.0.0.1", device.tcpPort)
            assertEquals(id, connected.get(10, SECONDS))
            // random, then login with the digest of the binding key and the random
            tcp.send(id, model(0x7032, 0))
            val randomReply = got.poll(10, SECONDS)!!
            assertEquals(0x7033, randomReply.cmd)
            val random = String(randomReply.payloads[0].data as ByteArray)
            // Digest input is the hex of the decoded key, ";", then the random.
            val digest = LanDevice.sha256(QuecHexStrBytesUtil.bytes2HexStr(Base64.getDecoder().decode(bindingKey)) + ";" + random)
            tcp.send(id, model(0x7034, 0, TTLVData(2, 3, digest.toByteArray(), true)))
            val login = got.poll(10, SECONDS)!!
            // Login reply 0x7035 must carry 0L as its first payload.
            assertEquals(listOf<Any>(0x7035, 0L), listOf(login.cmd, login.payloads[0].data))
            // from now on AES both ways: the device decodes the write and its ack comes back with the same packet id
            tcp.openChannelEncrypt(id, bindingKey, random)
            // Command 19 with packet id 7 and one payload: id 5, type 2, value 25.
            tcp.send(id, model(19, 7, TTLVData(5, 2, 25L, true)))
            val ack = got.poll(10, SECONDS)!!
            // The ack 0x7036 carries packet id 7 and 0L.
            assertEquals(listOf<Any>(0x7036, 7, 0L), listOf(ack.cmd, ack.packetID, ack.payloads[0].data))
            assertEquals(25L, device.await(19).payloads[0].data)
            // An unsolicited report from the device reaches onMessage.
            device.report(model(0x0014, 3, TTLVData(5, 2, 26L, true)))
            assertEquals(26L, got.poll(10, SECONDS)!!.payloads[0].data)
            // a command longer than 1 KiB arrives whole
            tcp.send(id, model(19, 8, TTLVData(6, 3, ByteArray(1500) { 'a'.code.toByte() }, true)))
            assertEquals(listOf<Any>(0x7036, 8), got.poll(10, SECONDS)!!.let { listOf(it.cmd, it.packetID) })
            // received keeps every decoded command; the single one with packet id 8 must hold all
            // 1500 bytes.
            assertEquals(1500, (device.received.single { it.packetID == 8 }.payloads[0].data as ByteArray).size)
            // the heartbeat goes out 10 s after init; its pong refreshes the channel and reaches no listener
            device.await(0x7037, 20_000)
            Thread.sleep(1000)
            // An empty queue shows that the heartbeat's reply reached no listener.
            assertTrue(got.isEmpty())
            // the device closes the connection, then a connect finds no device: each is reported lost
            device.stop()
            // Closing from the device side gives one loss entry.
            assertEquals(-1, got.poll(10, SECONDS)?.cmd)
            tcp.connect(id, "127.0.0.1", device.tcpPort)
            // A connect with no device listening also ends in a loss entry rather than onConnect.
            assertEquals(-1, got.poll(10, SECONDS)?.cmd)
        } finally {
            tcp.removeCallbackListener()
        }
    }
}
