package com.lorvivia.standin

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.broker.security.PermitAllAuthorizatorPolicy
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.moquette.interception.messages.InterceptUnsubscribeMessage
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import org.json.JSONObject
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * Stands in for the IoT cloud's MQTT broker (the "ws/v2" URL the app's MQTT channel connects to):
 * a real broker, Moquette, with only a websocket listener, on 127.0.0.1 at [port] (a free one
 * unless given, so a test can restart it on the same URL), path /ws/v2, in memory, no telemetry.
 * A login passes only if [accepts] takes its password (the user's token); a refused one gets
 * CONNACK 4. It keeps what clients publish ([published], topic to payload) and subscribe
 * ([subscriptions]), and plays the devices: [push] sends on a device's topic q/2/d/qd<pk><dk>/<end>,
 * [online] an ONLINE message on "onl_", [sendAck] a SENDACK on "ack_".
 */
class MqttBroker(var accepts: (String) -> Boolean, val port: Int = ServerSocket(0).use { it.localPort }) {
    val url get() = "ws://127.0.0.1:$port/ws/v2"
    val published = LinkedBlockingQueue<Pair<String, ByteArray>>()
    val subscriptions: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val server = Server()

    private val recorder = object : AbstractInterceptHandler() {
        override fun getID() = "standin"
        override fun onSessionLoopError(error: Throwable) = error.printStackTrace()
        override fun onPublish(msg: InterceptPublishMessage) {
            if (msg.clientID != DEVICE) published.add(msg.topicName to ByteBufUtil.getBytes(msg.payload))
        }
        override fun onSubscribe(msg: InterceptSubscribeMessage) { subscriptions.add(msg.topicFilter) }
        override fun onUnsubscribe(msg: InterceptUnsubscribeMessage) { subscriptions.remove(msg.topicFilter) }
    }

    fun start() = apply {
        val props = Properties()
        mapOf("host" to "127.0.0.1", "port" to "disabled", "websocket_port" to "$port", "websocket_path" to "/ws/v2",
            "persistence_enabled" to "false", "telemetry_enabled" to "false", "allow_anonymous" to "false")
            .forEach { (k, v) -> props.setProperty(k, v) }
        server.startServer(MemoryConfig(props), listOf(recorder), null,
            IAuthenticator { _, _, pwd -> pwd != null && accepts(String(pwd)) }, PermitAllAuthorizatorPolicy())
    }

    fun stop() = server.stopServer()

    fun push(pk: String, dk: String, end: String, payload: ByteArray) {
        server.internalPublish(MqttMessageBuilders.publish().topicName("q/2/d/qd$pk$dk/$end").qos(MqttQoS.AT_LEAST_ONCE)
            .retained(false).payload(Unpooled.wrappedBuffer(payload)).build(), DEVICE)
    }

    private fun json(pk: String, dk: String, type: String) = JSONObject().put("productKey", pk).put("deviceKey", dk).put("type", type)

    fun online(pk: String, dk: String, value: Int = 1) =
        push(pk, dk, "onl_", json(pk, dk, "ONLINE").put("data", JSONObject().put("value", "$value")).toString().toByteArray())

    fun sendAck(pk: String, dk: String, msgId: Long, status: String = "succ") =
        push(pk, dk, "ack_", json(pk, dk, "SENDACK").put("msgId", msgId).put("status", status).toString().toByteArray())

    companion object {
        const val DEVICE = "standin-device"
    }
}
