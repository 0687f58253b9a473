package com.lorvivia.standin

import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.utils.ttlv.DecodeTools
import com.galrenex.basic.common.utils.ttlv.EncodeTools
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.socket.channel.kit.cmdModelBuilder.CmdRandomRespModelBuilder
import com.galrenex.sdk.socket.channel.kit.cmdModelBuilder.CmdUdpBroadcastRespBuilder
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stands in for a LAN (Wi-Fi) device of the IoT SDK, on 127.0.0.1, speaking TTLV through the
 * project's codec. UDP ([udpPort]): answers a discovery broadcast 0x7030 with 0x7031 (pk, dk, ip,
 * TCP port, version) to its sender. TCP ([tcpPort], one phone at a time): random request 0x7032 ->
 * 0x7033 with a fresh random; login 0x7034 (id2 = sha256 hex of hex(base64-decoded bindingKey) +
 * ";" + random) -> 0x7035 id3 = 0, or 1 for a wrong digest; after a good login both directions are
 * AES (key = base64-decoded bindingKey, IV = random); heartbeat 0x7037 -> 0x7038; any other command
 * goes to [onData], whose answer (default: ack 0x7036, same packetID, id1 = 0) is sent back.
 * [received] holds every command it decoded; [report] sends one of its own to the phone.
 */
class LanDevice(val pk: String, val dk: String, val bindingKey: String) {
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val udp = DatagramSocket(0, loopback)
    private val tcp = ServerSocket(0, 5, loopback)
    val udpPort get() = udp.localPort
    val tcpPort get() = tcp.localPort
    val received = CopyOnWriteArrayList<QuecTtlvCommandModel>()
    var onData: (QuecTtlvCommandModel) -> QuecTtlvCommandModel? = { ack(it, 0) }
    @Volatile private var out: OutputStream? = null
    @Volatile private var encoder = EncodeTools()

    fun start() = apply {
        thread(isDaemon = true) {
            val buf = ByteArray(2048)
            while (!udp.isClosed) runCatching {
                val p = DatagramPacket(buf, buf.size).also { udp.receive(it) }
                DecodeTools().packetSlice(p.data.copyOf(p.length), listener { m ->
                    if (m.cmd != 0x7030) return@listener
                    val me = QuecDeviceModel(pk, dk).apply { ip = "127.0.0.1"; port = tcpPort.toLong(); version = 1 }
                    val reply = EncodeTools().startEncode(CmdUdpBroadcastRespBuilder.build(me)).cmdData
                    udp.send(DatagramPacket(reply, reply.size, p.socketAddress))
                })
            }
        }
        thread(isDaemon = true) { while (!tcp.isClosed) runCatching { serve(tcp.accept()) } }
    }

    fun stop() { udp.close(); tcp.close(); out?.close() }

    fun report(model: QuecTtlvCommandModel) = send(model)

    /** The first command [cmd] received, waiting up to [ms] for it. */
    fun await(cmd: Int, ms: Long = 15_000): QuecTtlvCommandModel {
        val end = System.currentTimeMillis() + ms
        while (true) {
            received.firstOrNull { it.cmd == cmd }?.let { return it }
            check(System.currentTimeMillis() < end) { "device got no command $cmd" }
            Thread.sleep(20)
        }
    }

    @Synchronized private fun send(model: QuecTtlvCommandModel) { out?.write(encoder.startEncode(model, true).cmdData) }

    private fun serve(socket: java.net.Socket) = socket.use {
        val random = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        val decoder = DecodeTools()
        encoder = EncodeTools()
        out = socket.getOutputStream()
        val buf = ByteArray(2048)
        while (true) {
            val n = socket.getInputStream().read(buf)
            if (n < 0) break
            decoder.packetSlice(buf.copyOf(n), listener { m ->
                when (m.cmd) {
                    0x7032 -> send(CmdRandomRespModelBuilder.build(random))
                    0x7034 -> {
                        val key = Base64.getDecoder().decode(bindingKey)
                        val ok = m.payloads.any { it.id == 2 && String(it.data as ByteArray) == sha256(hex(key) + ";" + random) }
                        send(model(0x7035, 0, TTLVData(3, 2, if (ok) 0L else 1L, true)))
                        if (ok) listOf(encoder, decoder).forEach { it.aes(key, random) }
                    }
                    0x7037 -> send(model(0x7038, 0))
                    else -> onData(m)?.let(::send)
                }
            })
        }
    }

    private fun listener(handle: (QuecTtlvCommandModel) -> Unit) = object : IParseDataListener {
        override fun onProcessing(result: String) {}
        override fun onSuccess(model: QuecTtlvCommandModel) { received.add(model); handle(model) }
    }

    private fun Any.aes(key: ByteArray, iv: String) = when (this) {
        is EncodeTools -> { setEncryptAesKey(key); setEncryptAesIV(iv); openEncryptSwitch() }
        is DecodeTools -> { setEncryptAesKey(key); setEncryptAesIV(iv); openEncryptSwitch() }
        else -> Unit
    }

    companion object {
        fun model(cmd: Int, packetID: Int, vararg payloads: TTLVData<*>) = QuecTtlvCommandModel().also {
            it.cmd = cmd; it.packetID = packetID; it.payloads = payloads.toMutableList()
        }
        fun ack(m: QuecTtlvCommandModel, code: Long) = model(0x7036, m.packetID, TTLVData(1, 2, code, true))
        fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
        fun sha256(s: String) = hex(MessageDigest.getInstance("SHA-256").digest(s.toByteArray()))
    }
}
