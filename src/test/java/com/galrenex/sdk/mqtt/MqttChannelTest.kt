/*
 * Tests QuecMqttChannelManagerService against a local cloud and MQTT broker. @Before starts both,
 * points the OEM network config at them, saves an access token and a refresh token for one user,
 * and installs a listener that turns every callback into a string on events. The tests then drive
 * connect, subscribe, publish and disconnect, and check what the broker saw through its
 * subscriptions set and published queue. @After disconnects the service first and then stops the
 * broker and the cloud.
 */
package com.galrenex.sdk.mqtt

import android.os.Looper
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.basic.quecmmkv.MmkvManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.sdk.mqtt.channel.api.QuecMqttChannelManagerService
import com.galrenex.sdk.mqtt.channel.api.QuecMqttListener
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel
import com.galrenex.sdk.mqtt.channel.mqtt.cmd.MqttType
import com.lorvivia.standin.CloudStandIn
import com.lorvivia.standin.MqttBroker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

/** The MQTT channel service, through its public facade, against the broker and cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MqttChannelTest {
    private val pk = "pk0001"
    private val dk = "dk0001"
    private lateinit var cloud: CloudStandIn
    private lateinit var broker: MqttBroker
    private val mqtt get() = QuecMqttChannelManagerService.getInstance()
    private val events = LinkedBlockingQueue<String>()

    @Before
    fun start() {
        val net = QuecOemAppConfig.network.china
        cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start()
        // The broker accepts only known tokens that are not refresh tokens, so the refresh token
        // alone cannot log in.
        broker = MqttBroker({ cloud.tokens[it]?.refresh == false }).start()
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url, webSocketV2Url = broker.url))
        val user = CloudStandIn.User("u1", "13800000001", null, "").also { cloud.users.add(it) }
        // Registers a random UUID with the cloud as a token of this user, flagged as a refresh
        // token or not.
        fun token(refresh: Boolean) = UUID.randomUUID().toString().also { cloud.tokens[it] = CloudStandIn.Token(user, refresh, Long.MAX_VALUE) }
        QuecCommonManager.getInstance().saveToken(token(false))
        QuecCommonManager.getInstance().saveRefreshToken(token(true))
        MmkvManager.getInstance().put("uid", user.uid)
        mqtt.setListener(object : QuecMqttListener {
            override fun onConnected() { events.add("connected") }
            override fun onConnectFailed(cause: Throwable) { events.add("failed") }
            override fun onDisconnect() { events.add("disconnect") }
            override fun onSubscribed(pk: String, dk: String) { events.add("subscribed $pk $dk") }
            override fun onSubscribedFail(pk: String, dk: String, cause: Throwable) { events.add("not subscribed $pk $dk") }
            // TTLV data is shown as comma-joined bytes and JSON by its type field; .let {} turns
            // add's Boolean into the Unit the override returns.
            override fun onData(pk: String, dk: String, isTtlv: Boolean, data: ByteArray) =
                events.add("data $pk $dk ${if (isTtlv) data.joinToString(",") else JSONObject(String(data)).getString("type")}").let {}
        })
    }

    @After
    fun stop() {
        mqtt.disconnect()
        broker.stop()
        cloud.stop()
    }

    /** Waits for [event], skipping others, idling the main looper (HTTP answers are posted there). */
    private fun expect(event: String) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.poll(10, MILLISECONDS) == event) return
            check(System.currentTimeMillis() < end) { "no $event" }
        }
    }

    /**
     * Polls cond every 10 ms for up to 10 s without idling the looper; the message names what was
     * being awaited.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) { check(System.currentTimeMillis() < end) { what }; Thread.sleep(10) }
    }

    @Test
    fun subscribePublishReceiveAndUnsubscribe() {
        // a subscribe before the connect fails, and is not taken for a repeat afterwards
        mqtt.subscribe(pk, dk)
        expect("not subscribed $pk $dk")
        mqtt.connect()
        expect("connected")
        assertTrue(mqtt.isConnected)
        mqtt.subscribe(pk, dk)
        expect("subscribed $pk $dk")
        // The broker must end up holding exactly the full topic set for this device, no more and
        // no less.
        until("topics") { broker.subscriptions == MqttType.getSubscribeAllTopics(pk, dk, true).toSet() }
        // device pushes: JSON on its topics, TTLV on "bus"
        broker.online(pk, dk)
        expect("data $pk $dk ONLINE")
        // Bytes pushed on "bus" arrive as TTLV, so the event shows them as "1,2".
        broker.push(pk, dk, "bus", byteArrayOf(1, 2))
        expect("data $pk $dk 1,2")
        // TTLV goes out on q/1/d/qd<pk><dk>/bus, JSON on .../bus_ (whose replies are then subscribed)
        mqtt.sendTtlvData(pk, dk, byteArrayOf(3, 4))
        val ttlv = broker.published.poll(10, SECONDS)!!
        assertEquals("q/1/d/qd$pk$dk/bus", ttlv.first)
        assertArrayEquals(byteArrayOf(3, 4), ttlv.second)
        mqtt.sendMessage(QuecMqttMessageModel().apply { productKey = pk; deviceKey = dk; type = "WRITE-ATTR"; kv = "[{\"on\":true}]"; msgId = 9 })
        val json = broker.published.poll(10, SECONDS)!!
        assertEquals("q/1/d/qd$pk$dk/bus_", json.first)
        JSONObject(String(json.second)).run { assertEquals(listOf(pk, dk, "WRITE-ATTR", "[{\"on\":true}]", 9L), listOf(get("productKey"), get("deviceKey"), get("type"), get("kv"), getLong("msgId"))) }
        // Waits for the reply topic the service subscribes after a JSON send.
        until("bus_") { "q/2/d/qd$pk$dk/bus_" in broker.subscriptions }
        // a repeat subscribe answers at once and replays the last online message
        mqtt.subscribe(pk, dk)
        expect("subscribed $pk $dk")
        // The replay is the ONLINE message from earlier, delivered again after the immediate
        // success.
        expect("data $pk $dk ONLINE")
        // unsubscribe drops every topic of the device, both bus topics included
        mqtt.unsubscribe(pk, dk)
        // An empty set means every topic of the device is gone, the bus topics as well.
        until("unsubscribed") { broker.subscriptions.isEmpty() }
        mqtt.sendTtlvData(pk, dk, byteArrayOf(5))
        // After the unsubscribe, a TTLV send publishes nothing within 300 ms.
        assertEquals(null, broker.published.poll(300, MILLISECONDS))
    }

    @Test
    fun tokenErrorRefreshesTheTokenAndConnects() {
        // The cloud never issued this token, so the broker refuses the first login.
        QuecCommonManager.getInstance().saveToken("unknown")
        mqtt.connect()
        // the broker refuses the login; the token is refreshed through the cloud and the next connect passes
        expect("connected")
        assertFalse(events.contains("failed"))
        // The saved token has been replaced by one the refresh produced.
        assertNotEquals("unknown", QuecCommonManager.getInstance().token)
        assertTrue(mqtt.isConnected)
    }

    @Test
    fun reconnectsWhenTheBrokerComesBackUntilDisconnect() {
        mqtt.connect()
        expect("connected")
        // Stopping the broker drops the link, so a disconnect and then failed reconnects follow.
        broker.stop()
        expect("disconnect")
        expect("failed") // retried every 3 s
        // A new broker on the same port and with the same login rule, which the service reaches on
        // its next retry.
        broker = MqttBroker(broker.accepts, broker.port).start()
        expect("connected")
        // a disconnect while retrying ends the retries
        broker.stop()
        expect("failed")
        mqtt.disconnect()
        broker = MqttBroker(broker.accepts, broker.port).start()
        // 3.5 s is longer than the 3 s retry interval, so a retry still running would have
        // connected by now.
        Thread.sleep(3500)
        assertFalse(mqtt.isConnected)
    }
}
