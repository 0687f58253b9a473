/*
 * Robolectric tests for the IoT channel layer: IotChannelController over LAN and MQTT,
 * QuecBleChannelManager over BLE, the region tables in ConstantUtil and the DataModelConvertUtil
 * conversions. Each test starts its cloud, broker and device objects locally and pushes a stop
 * action onto stops; @After runs them newest first. Channel callbacks and send results become
 * short strings on the events queue. expect drains that queue while idling the main looper, so
 * callbacks posted there get to run, and until polls state that other threads change. Wi-Fi state
 * comes from ShadowNetworkInfo plus the connectivity broadcast, and the app's foreground state
 * from the process lifecycle.
 */
package com.galrenex.sdk.iot

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.galrenex.app.blesdk.utils.ManufacturerAnalysisUtils
import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.app.device.iot.IotChannelController
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.ttlv.DecodeTools
import com.galrenex.basic.common.utils.ttlv.EncodeTools
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.basic.quecmmkv.MmkvManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback
import com.galrenex.sdk.iot.channel.kit.chanel.IQuecChannelManager.IQuecCallBackListener
import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManager
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotDataSendMode
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil
import com.galrenex.sdk.iot.utils.ConstantUtil
import com.galrenex.sdk.socket.channel.kit.cmdModelBuilder.CmdRandomRespModelBuilder
import com.galrenex.sdk.socket.channel.kit.udp.QuecUdpSocketManager
import com.lorvivia.standin.BleDevice
import com.lorvivia.standin.CloudStandIn
import com.lorvivia.standin.LanDevice
import com.lorvivia.standin.LanDevice.Companion.ack
import com.lorvivia.standin.LanDevice.Companion.model
import com.lorvivia.standin.MqttBroker
import function.WriteFunction
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

/** The IoT channel kit: LAN, cloud (MQTT) and BLE channels, against the device, broker and cloud stand-ins. */
@RunWith(RobolectricTestRunner::class)
class IotChannelTest {
    private val pk = "pk0001"
    private val dk = "dk0001"
    /**
     * The controller identifies a device as pk_dk, for example "pk0001_dk0001" here, in
     * getOnlineState and getQuecDeviceModel.
     */
    private val id = "${pk}_$dk"
    /**
     * A Base64 form of 16 ASCII bytes; bleLamp decodes it back to the raw bytes it uses as the AES
     * key.
     */
    private val bindingKey = Base64.getEncoder().encodeToString("0123456789abcdef".toByteArray())
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A blocking queue, because callbacks arrive both on the main looper and on socket threads.
     */
    private val events = LinkedBlockingQueue<String>()
    private val stops = mutableListOf<() -> Unit>()

    @After
    fun stop() = stops.reversed().forEach { it() }

    /** Waits for [event], skipping others, idling the main looper. */
    private fun expect(event: String) {
        // Events that come before the wanted one are discarded, so a later expect cannot find an
        // event an earlier call has already skipped past.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Idling runs whatever has been posted to the main thread, which is where many channel
            // callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle()
            if (events.poll(10, MILLISECONDS) == event) return
            // On timeout, check throws IllegalStateException with "no <event>", naming the event
            // that never came.
            check(System.currentTimeMillis() < end) { "no $event" }
        }
    }

    /**
     * Unlike expect, this loop does not idle the main looper, so it only waits for state that
     * other threads change.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) { check(System.currentTimeMillis() < end); Thread.sleep(10) }
    }

    /** BLE models whose online bit the listener sets on a login, as the channel manager does. */
    private val bleModels = mutableMapOf<String, QuecDeviceModel>()
    private val listener = object : IQuecCallBackListener {
        override fun onConnect(channelId: String, type: QuecIotChannelType, ok: Boolean, msg: String?) {
            // Only a successful connect of a known channel id ORs the BLE bit into that model's
            // online status; ids not in the map are ignored.
            if (ok) bleModels[channelId]?.let { it.onlineStatus = it.onlineStatus or QuecIotChannelTypeMask.getChannelTypeBle() }
            // Strips the enum prefix, so QuecIotChannelTypeWifi becomes "connect Wifi true".
            events += "connect ${type.name.removePrefix("QuecIotChannelType")} $ok"
        }
        override fun onData(channelId: String, type: QuecIotChannelType, data: QuecIotDataPointsModel) {
            // An ack becomes "ack <packetID>" and anything else "data <action> id=value, ...",
            // which the assertions match exactly.
            events += if (data.ackData != null) "ack ${data.ackData.packetID}" else "data ${data.action} ${data.dps.joinToString { "${it.id}=${it.value}" }}"
        }
        // Disconnects keep the full enum name, for example "disconnect QuecIotChannelTypeBLE".
        override fun onDisConnect(channelId: String, type: QuecIotChannelType) { events += "disconnect $type" }
        override fun onBleClose(channelId: String) {}
    }

    private val result = object : IotResultCallback {
        override fun onSuccess() { events += "sent" }
        // The failure's data is printed, which is how the "not sent EMPTY_DATA" events arise.
        override fun onFail(r: QuecResult<WriteFunction>) { events += "not sent ${r.data}" }
    }

    /**
     * code is the point's name, which the JSON form uses as its key; without it only the id and
     * type are set.
     */
    private fun dp(id: Int, type: String, value: Any, code: String? = null) = DataModel<Any>().apply { this.id = id; dataType = type; this.value = value; this.code = code }

    /**
     * Reads m right after packetSlice returns, so it needs onSuccess to have run by then; m!!
     * throws if no complete packet was parsed.
     */
    private fun decode(bytes: ByteArray, tools: DecodeTools = DecodeTools()): QuecTtlvCommandModel {
        var m: QuecTtlvCommandModel? = null
        tools.packetSlice(bytes, object : IParseDataListener {
            override fun onProcessing(s: String) {}
            override fun onSuccess(model: QuecTtlvCommandModel) { m = model }
        })
        return m!!
    }

    private fun wifi(on: Boolean, broadcast: Boolean = true) {
        // The arguments are state, network type, subtype 0, available and connected; the connected
        // flag follows on.
        val info = ShadowNetworkInfo.newInstance(if (on) DetailedState.CONNECTED else DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
        // With broadcast false only the stored state changes, for code that reads it later; with
        // true, receivers also hear the change.
        if (broadcast) app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info))
    }

    @Test
    fun lanAndCloudChannelsSendAckAndFollowTheNetwork() {
        // the cloud, its broker and a logged-in user; a LAN device the broadcast reaches on this machine
        val net = QuecOemAppConfig.network.china
        val cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start().also { c -> stops += { c.stop() } }
        // The broker accepts a login only when the cloud knows the token, so the token saved below
        // is what lets MQTT connect.
        val broker = MqttBroker({ cloud.tokens[it] != null }).start().also { b -> stops += { b.stop() } }
        // Points the REST base URL and the websocket URL at the local cloud and broker.
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url, webSocketV2Url = broker.url))
        val user = CloudStandIn.User("u1", "13800000001", null, "").also { cloud.users.add(it) }
        // The token maps to the user, is not a refresh token and has the largest possible expiry.
        QuecCommonManager.getInstance().saveToken(UUID.randomUUID().toString().also { cloud.tokens[it] = CloudStandIn.Token(user, false, Long.MAX_VALUE) })
        MmkvManager.getInstance().put("uid", user.uid)
        val device = LanDevice(pk, dk, bindingKey).start().also { d -> stops += { d.stop() } }
        System.setProperty("lan.broadcast.ip", "127.0.0.1")
        // These properties send the LAN discovery broadcast to loopback, on the port the device
        // listens on.
        System.setProperty("lan.broadcast.port", "${device.udpPort}")
        // Clears the properties and closes the UDP socket so the next test starts without them.
        stops += { System.clearProperty("lan.broadcast.ip"); System.clearProperty("lan.broadcast.port"); QuecUdpSocketManager.getInstance().close() }
        // The Wi-Fi state is set before startChannels reads it, so no broadcast is needed yet.
        wifi(true, broadcast = false)
        val iot = IotChannelController.getInstance()
        stops += { iot.closeChannelAll() }
        // the app in the foreground (the process lifecycle that App's observer follows; a new Application a test, one process lifecycle a JVM)
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Moving the registry to ON_RESUME passes it through the lower states too, which puts the
        // app in the foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // a device with WAN and Wi-Fi: the cloud channel and the LAN channel both start
        val model = QuecDeviceModel(pk, dk).apply { bindingkey = bindingKey; capabilitiesBitmask = 3 }
        val states = CopyOnWriteArrayList<Int>()
        // A copy-on-write list, since state callbacks may come from threads other than this one.
        iot.setConnectingStateListener(model) { states += it.getConnectingState() }
        iot.startChannels(app, listOf(model), listener)
        expect("connect Wifi true")
        until { states.size >= 3 }
        assertEquals(listOf(1, 2, 0), states.take(3)) // connecting over ws, then wifi, then done
        // the cloud channel counts only after the device's ONLINE push
        until { "q/2/d/qd$pk$dk/onl_" in broker.subscriptions }
        broker.online(pk, dk)
        expect("connect WS true")
        // 3 with both channels up, 2 with the cloud alone below, so the LAN channel counts 1 and
        // the cloud 2.
        assertEquals(3, iot.getOnlineState(id))

        // the app goes to the background: the LAN channel closes; back in the foreground it reconnects
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        // The LAN close is reported with the Unknown channel type, not Wifi.
        expect("connect Unknown false")
        assertEquals(2, iot.getOnlineState(id)) // the cloud channel only
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        expect("connect Wifi true")

        // over the LAN first: write (19) and read (17) with the device's ack; a failed ack; a report
        iot.writeDps(id, listOf(dp(5, "2", 25L)), null, result)
        expect("sent")
        // await blocks until the device has received a command 19 packet and returns it decoded.
        assertEquals("19 5 25", device.await(19).let { "${it.cmd} ${it.payloads[0].id} ${it.payloads[0].data}" })
        iot.readDps(id, listOf(dp(5, "2", 0L)), null, result)
        expect("sent")
        // From here the device acks every packet with result 1, which the controller reports as a
        // failed send.
        device.onData = { ack(it, 1) }
        iot.writeDps(id, listOf(dp(5, "2", 26L)), null, result)
        expect("not sent EMPTY_DATA")
        // An unsolicited command 0x0014 packet from the device surfaces as a TSL report carrying
        // the point's new value.
        device.report(model(0x0014, 3, TTLVData(5, 2, 27L, true)))
        expect("data QuecIotDataPointActionTSL_REPORT 5=27")

        // Wi-Fi goes off: the LAN channel closes and sends go to the cloud, TTLV acked by SENDACK
        wifi(false)
        expect("connect Wifi false")
        iot.writeDps(id, listOf(dp(5, "2", 28L)), null, result)
        // published holds (topic, payload) pairs in the order the broker received them.
        val ttlv = broker.published.poll(10, SECONDS)!!
        assertEquals("q/1/d/qd$pk$dk/bus", ttlv.first)
        val sent = decode(ttlv.second)
        assertEquals("19 28", "${sent.cmd} ${sent.payloads[0].data}")
        // Acking with the packet id of the decoded command is what completes the pending send.
        broker.sendAck(pk, dk, sent.packetID.toLong())
        expect("sent")
        // JSON when asked, acked under the caller's msgId; a failed ack
        iot.writeDps(id, listOf(dp(5, "2", 29L, "brightness")), QuecIotChannelExtraData(77, 0, true, false), result)
        val json = broker.published.poll(10, SECONDS)!!
        assertEquals("q/1/d/qd$pk$dk/bus_", json.first)
        // The point's code "brightness" becomes the JSON key.
        JSONObject(String(json.second)).run { assertEquals(listOf("WRITE-ATTR", "[{\"brightness\":29}]", 77L), listOf(get("type"), get("kv"), getLong("msgId"))) }
        // An ack for msgId 77 with a fail result makes the send fail.
        broker.sendAck(pk, dk, 77, "fail")
        expect("not sent EMPTY_DATA")

        // Wi-Fi comes back: the watchdog restarts the LAN channel
        wifi(true)
        expect("connect Wifi true")
        // The device acks with result 0 again, so sends over the restarted LAN channel succeed.
        device.onData = { ack(it, 0) }
        iot.writeDps(id, listOf(dp(5, "2", 30L)), null, result)
        expect("sent")
        assertTrue(device.received.any { it.cmd == 19 && "${it.payloads[0].data}" == "30" })

        // the device goes offline in the cloud, then Wi-Fi goes off: nothing is online, a send fails at once
        broker.online(pk, dk, 0)
        expect("connect WS false")
        wifi(false)
        expect("connect Wifi false")
        assertEquals(0, iot.getOnlineState(id))
        iot.writeDps(id, listOf(dp(5, "2", 31L)), null, result)
        // With no channel online the send fails at once; nothing waits for an ack.
        expect("not sent EMPTY_DATA")

        // a channel started alone is known by its id
        val lone = QuecDeviceModel("pk0002", "dk0002")
        // A single model started on its own is registered under its pk_dk id, so the lookup
        // returns that same instance.
        iot.startChannel(app, lone, QuecIotDataSendMode.QuecIotDataSendModeAuto)
        assertSame(lone, iot.getQuecDeviceModel("pk0002_dk0002"))
    }

    @Test
    fun bleChannelLogsInAndExchangesData() {
        BleDevice.phoneReady()
        val (ble, channelId) = bleLamp("AA:00:00:00:00:09", 0xA0)
        // a second lamp seen in the same scan logs in after the first
        val (other, otherId) = bleLamp("AA:00:00:00:00:0A", 0xB0)
        // The model's dk is the part of the channel id after the underscore.
        listOf(channelId, otherId).forEach { bleModels[it] = QuecDeviceModel(pk, it.substringAfter('_')).apply { bindingkey = bindingKey } }
        // Both lamps are stopped and every BLE channel is closed after the test.
        stops += { ble.stop(); other.stop(); QuecBleChannelManager.getInstance().closeChannelAll(bleModels) }
        // The listener is set before startMultiChannel so the connect events of both lamps are
        // seen.
        QuecBleChannelManager.getInstance().init(app).setCallbackListener(listener).startMultiChannel(bleModels)
        expect("connect BLE true")
        expect("connect BLE true")
        // after the login the traffic is AES both ways: a write and its ack, a report
        QuecBleChannelManager.getInstance().sendData(channelId, model(19, 9, TTLVData(5, 2, 25L, true)))
        expect("ack 9")
        // written keeps the packets the lamp decoded, so the last one holds the value just sent.
        assertEquals(25L, ble.written.last().payloads[0].data)
        // The lamp encodes the report with its own encoder, now encrypting, and sends the raw
        // bytes.
        ble.send(ble.encoder.startEncode(model(0x0014, 4, TTLVData(5, 2, 26L, true)), true).cmdData)
        expect("data QuecIotDataPointActionTSL_REPORT 5=26")
        ble.disconnect()
        expect("disconnect QuecIotChannelTypeBLE")
    }

    /** An advertising, provisioned BLE lamp of pk whose dk bytes start at [dk]; it answers the login and acks writes. */
    private fun bleLamp(mac: String, dk: Int): Pair<BleDevice, String> {
        // advertised: "QUEC", 2 bytes, pk, dk, bind status (bit 4: provisioned), 2 flag bytes
        val advert = "QUEC".toByteArray() + byteArrayOf(1, 0, pk.length.toByte()) + pk.toByteArray() +
            byteArrayOf(8) + ByteArray(8) { (dk + it).toByte() } + byteArrayOf(4, 0, 0)
        // Sent to the phone in the random reply, and also used as the AES IV on the lamp's side.
        val random = "0123456789abcdef"
        val key = Base64.getDecoder().decode(bindingKey)
        val ble = BleDevice(mac, "QUEC_9", advert)
        // Lets the lamp's encoder switch to AES once, on the first command after the login, before
        // it builds the ack.
        var aes = false
        ble.replyHandler = java.util.function.Function { m ->
            when (m.cmd) {
                0x7032 -> CmdRandomRespModelBuilder.build(random)
                0x7034 -> {
                    // The login holds, as bytes, a string that must equal the SHA-256 of the hex
                    // key joined by ";" to the random.
                    val ok = String(m.payloads[0].data as ByteArray) == LanDevice.sha256(LanDevice.hex(key) + ";" + random)
                    // After a good login the lamp decrypts what it receives; its replies stay
                    // plain until the first command after login.
                    if (ok) ble.decoder.apply { setEncryptAesKey(key); setEncryptAesIV(random); openEncryptSwitch() }
                    // The reply carries 0 when the check passed and 1 when it did not.
                    model(0x7035, 0, TTLVData(3, 2, if (ok) 0L else 1L, true))
                }
                else -> {
                    if (!aes) ble.encoder.apply { setEncryptAesKey(key); setEncryptAesIV(random); openEncryptSwitch() }.also { aes = true }
                    ack(m, 0)
                }
            }
        }
        ble.advertise()
        // The channel id is pk, an underscore and the dk parsed back from the advert, lowercased.
        return ble to pk + "_" + ManufacturerAnalysisUtils.getDK(advert).lowercase()
    }

    @Test
    fun countryListsAndRegionSwitch() {
        // each region's settings come from the shipped config
        ConstantUtil.refreshBasicUrl(app, ConstantUtil.Europe)
        assertEquals(ConstantUtil.Europe, QuecCommonManager.getInstance().serviceType)
        assertEquals("http://127.0.0.1:18081/v2/enduser", GlobalConfig.getBaseUserUrl())
        assertEquals("E.DM.LOCAL", GlobalConfig.getUserDomain())
        // the region's list, sorted by English initials, and its maps by ISO code and dial code
        assertEquals(listOf("FR", "DE", "IT", "ES", "GB"), ConstantUtil.getCurrentCountryList().map { it.iso })
        assertEquals("Germany", ConstantUtil.getCountryName(ConstantUtil.getISOCountryMap()["DE"]))
        assertEquals("GB", ConstantUtil.getIncodeCountryMap()["44"]!!.iso)
        // The plus sign is put in front of the dial code.
        assertEquals("+44", ConstantUtil.getInternationCodeWithPlus("44"))
        ConstantUtil.refreshBasicUrl(app, ConstantUtil.NorthAmerica)
        assertEquals("http://127.0.0.1:18082/v2/enduser", GlobalConfig.getBaseUserUrl())
        assertEquals("U.DM.LOCAL", GlobalConfig.getUserDomain())
        // back to China: its config, its list and maps again
        ConstantUtil.refreshBasicUrl(app, ConstantUtil.CHINA)
        assertEquals(ConstantUtil.CHINA, QuecCommonManager.getInstance().serviceType)
        assertEquals("http://127.0.0.1:18080/v2/enduser", GlobalConfig.getBaseUserUrl())
        assertEquals(listOf("CN", "HK", "JP", "SG", "US"), ConstantUtil.getCurrentCountryList().map { it.iso })
        assertEquals("US", ConstantUtil.getIncodeCountryMap()["1"]!!.iso)
    }

    @Test
    fun dataPointConversions() {
        // Each type code is paired with a value of the kind it carries, the last one a nested list
        // of points.
        val dps = listOf(dp(1, "1", true, "on"), dp(2, "2", 25L, "level"), dp(3, "6", "hi", "name"), dp(4, "8", listOf(dp(5, "2", 7L, "x")), "s"))
        // to TTLV, through the codec, and back
        val cmd = DataModelConvertUtil.toTTLVModel(19, dps)!!
        // A full round trip: command model to bytes through EncodeTools, back through DecodeTools,
        // then to the channel's point model for id.
        val back = DataModelConvertUtil.ttlvCmdModel2IotDataPointModel(id, QuecIotChannelType.QuecIotChannelTypeWifi, decode(EncodeTools().startEncode(cmd).cmdData))
        // pk and dk are recovered from the pk_dk channel id.
        assertEquals(listOf(pk, dk), listOf(back.pk, back.dk))
        assertEquals(listOf(1, 2, 3, 4), back.dps.map { it.id })
        assertEquals(25L, back.dps[1].value)
        // A text point comes back as a ByteArray, not a String.
        assertEquals("hi", String(back.dps[2].value as ByteArray))
        assertEquals(7L, ((back.dps[3].value as List<*>)[0] as DataModel<*>).value)
        // to the cloud's JSON form: one object per point, structs nested
        assertEquals(JSONArray("""[{"on":true},{"level":25},{"name":"hi"},{"s":[{"x":7}]}]""").toString(), DataModelConvertUtil.convertMqttDpsModel(dps).toString())
        // the cloud's messages: kind and data
        val report = DataModelConvertUtil.wsModel2IOtDataPointModel("""{"productKey":"$pk","deviceKey":"$dk","type":"MATTR","subtype":"REPORT","data":{"kv":{"level":3}}}""")
        assertEquals(QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT, report.action)
        assertEquals(3, report.rawData.getJSONObject("kv").getInt("level"))
        val online = DataModelConvertUtil.wsModel2IOtDataPointModel("""{"productKey":"$pk","deviceKey":"$dk","type":"ONLINE","data":{"value":"1"}}""")
        assertEquals(QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionONLINE, online.action)
    }
}
