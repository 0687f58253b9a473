package com.lorvivia.standin

import android.os.Looper.getMainLooper
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.oem.config.QuecOemAppConfig
import com.lorvivia.app.assistant.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.JSONMessageCodec
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * The start (README): MainActivity under Robolectric, its host here, through [Host]. It plays
 * Flutter's Dart side: each line on standard input is a JSON message for the channel
 * SmartConfigPluginChannel, and every reply and every message the plugin sends is printed, one a
 * line. After the end of input it waits until nothing more comes for a few seconds, then ends.
 */
@RunWith(RobolectricTestRunner::class)
class StartHost {
    @Test
    fun run() {
        Host { println(it) }.use { host ->
            val lines = LinkedBlockingQueue<String>()
            Thread { generateSequence(::readLine).forEach(lines::put); lines.put(EOF) }.apply { isDaemon = true }.start()
            var quietSince = Long.MAX_VALUE
            while (System.currentTimeMillis() - quietSince < QUIET_MS) {
                val line = lines.poll(STEP_MS, TimeUnit.MILLISECONDS)
                if (line === EOF) quietSince = System.currentTimeMillis() else if (line != null && line.isNotBlank()) host.send(line)
                if (host.idle(STEP_MS) && quietSince != Long.MAX_VALUE) quietSince = System.currentTimeMillis()
            }
        }
    }

    companion object {
        private val EOF = String()
        private const val STEP_MS = 20L
        private const val QUIET_MS = 3000L

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(StartHost::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/**
 * MainActivity with the cloud stand-in (settings pointed at it) and a BLE device that can be
 * provisioned, advertising; [send] plays a Dart message, [heard] keeps what came back ("reply ..."
 * and "message ..."), and SMS codes the cloud issues are told as "sms <phone> <code>".
 */
class Host(private val out: (String) -> Unit = {}) : AutoCloseable {
    val cloud: CloudStandIn
    val device: BleDevice
    val activity: MainActivity
    val heard = CopyOnWriteArrayList<String>()
    private val dart: DartExecutor
    private val toldCodes = HashMap<String, String>()

    init {
        BleDevice.phoneReady()
        val net = QuecOemAppConfig.network.china
        cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start()
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url, bootstrapUrl = cloud.url))
        device = provisionable(cloud, "AA:BB:CC:DD:EE:01", "QUEC_Lamp", "p12345", "a1b2c3d4e5f6")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine!!.dartExecutor
        dart.setDartListener { _, message -> tell("message", message) }
    }

    fun send(json: String) {
        val bytes = json.toByteArray()
        val message = ByteBuffer.allocateDirect(bytes.size).put(bytes)
        try {
            dart.dispatchFromDart(CHANNEL, message) { tell("reply", it) }
        } catch (e: Exception) {
            tell("error", e.toString())
        }
    }

    /** Runs the main looper [ms] on; true when something was told meanwhile. */
    fun idle(ms: Long): Boolean {
        val before = heard.size
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
        synchronized(cloud) { cloud.codes.filter { toldCodes[it.key] != it.value } }.forEach { (phone, code) ->
            toldCodes[phone] = code
            tell("sms", "$phone $code")
        }
        return heard.size > before
    }

    /** Idles until one thing told starts with [prefix] (15 s at most) and gives it as JSON. */
    fun await(prefix: String): JSONObject {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            heard.firstOrNull { it.startsWith(prefix) }?.let { heard.remove(it); return JSONObject(it.substringAfter(' ')) }
            check(System.currentTimeMillis() < end) { "nothing like '$prefix' in $heard" }
            idle(20)
            Thread.sleep(2)
        }
    }

    private fun tell(kind: String, value: Any?) {
        val text = "$kind " + (if (value is ByteBuffer) JSONMessageCodec.INSTANCE.decodeMessage(value) else value)
        heard += text
        out(text)
    }

    override fun close() {
        device.stop()
        cloud.stop()
    }

    companion object {
        const val CHANNEL = "SmartConfigPluginChannel"
    }
}
