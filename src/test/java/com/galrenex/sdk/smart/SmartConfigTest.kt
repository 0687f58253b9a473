/*
 * Exercises Wi-Fi provisioning of BLE devices through QuecSmartConfigServiceManager against
 * CloudStandIn: the manager connects to each device in turn, writes the network credentials, and
 * then polls the cloud for the binding. setUp readies the phone's BLE side and starts CloudStandIn
 * with the china network settings. It then points the OEM config at the server's URL, registers a
 * user whose valid token is saved as the app's token, and adds the listener; tearDown removes the
 * listener and stops the server. Each result is appended as "mac code message", and until advances
 * the main looper clock so timers and polling fire while a test waits.
 */
package com.galrenex.sdk.smart

import android.os.Looper.getMainLooper
import com.galrenex.app.blesdk.ble.ScanDevice
import com.galrenex.app.blesdk.bleservice.IBleService
import com.galrenex.app.blesdk.bleservice.IScanCallBack
import com.galrenex.app.blesdk.utils.BleServiceLocater
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.sdk.smart.config.api.QuecSmartConfigServiceManager
import com.galrenex.sdk.smart.config.api.bean.DeviceBean
import com.galrenex.sdk.smart.config.api.bean.QuecResult
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener
import com.lorvivia.app.assistant.DeviceUtil
import com.lorvivia.standin.BleDevice
import com.lorvivia.standin.CloudStandIn
import com.lorvivia.standin.provisionable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Wi-Fi provisioning through QuecSmartConfigServiceManager, against BLE devices and the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class SmartConfigTest {
    private lateinit var cloud: CloudStandIn
    private val smart get() = QuecSmartConfigServiceManager.getInstance()
    private val ble get() = BleServiceLocater.getService(IBleService::class.java)
    /**
     * Thread-safe list, because the listener appends while until's condition reads it and its
     * failure message prints it.
     */
    private val results = CopyOnWriteArrayList<String>()

    /** Overrides as app/flutter/bridge/SmartConfigListener.kt does (raw QuecResult, code and message). */
    private val listener = object : QuecSmartConfigListener {
        override fun onUpdateConfigResultCallback(deviceBean: DeviceBean?, quecResult: QuecResult) {
            results += "${deviceBean?.mac} ${quecResult.code} ${quecResult.message}"
        }
    }

    @Before
    fun setUp() {
        BleDevice.phoneReady()
        val net = QuecOemAppConfig.network.china
        cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start()
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url))
        val user = CloudStandIn.User("u1", "13700000001", null, "pwd").also { cloud.users.add(it) }
        // Expiry is one hour past now, in epoch seconds, so the token stays valid for every bind
        // call in a test.
        cloud.tokens["t1"] = CloudStandIn.Token(user, false, System.currentTimeMillis() / 1000 + 3600)
        QuecCommonManager.getInstance().saveToken("t1")
        smart.addSmartConfigListener(listener)
    }

    @After
    fun tearDown() {
        smart.removeSmartConfigListener(listener)
        cloud.stop()
    }

    /** Runs the main looper until [done], moving its clock by [step] ms a round (timers, polling); 15 s at most. */
    private fun until(what: String, step: Long = 0, done: () -> Boolean) {
        // Real wall-clock limit, separate from the fake looper clock that idleFor moves.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; results $results" }
            // A step of 0 only runs what is already due; a positive step also moves the clock. For
            // example, 1000 per round lets a timeout many seconds long fire within a few real
            // rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step))
            // A short real sleep gives work on other threads time to progress between rounds.
            Thread.sleep(5)
        }
    }

    /**
     * Only the MAC and type are set here; the scanning test fills in the product key, device key
     * and name itself.
     */
    private fun bean(mac: String) = DeviceBean().apply { this.mac = mac; deviceType = 1 }
    /**
     * Null when the cloud does not know the device key or the device has no owner, which the
     * failure cases assert.
     */
    private fun owner(dk: String) = cloud.devices.devices.find { it.dk == dk }?.owner?.phone

    @Test
    fun provisionsScannedDevicesOneAfterTheOther() {
        cloud.products += JSONObject().put("productKey", "p11Lmp").put("productName", "Lamp")
        val a = provisionable(cloud, "AA:00:00:00:00:01", "QUEC_A", "p11Lmp", "a1b2c3d4e5f6", "home", "secret")
        val b = provisionable(cloud, "AA:00:00:00:00:02", "QUEC_B", "p11Lmp", "0102030405f7")
        // as the plugin does: a bean from each scanned device
        val scanned = java.util.concurrent.ConcurrentSkipListMap<String, ScanDevice>()
        // Empty filters scan for everything, and the sorted map keyed by MAC merges repeated
        // reports of the same device.
        ble.scan("", "", object : IScanCallBack {
            override fun onScan(d: ScanDevice) { scanned[d.mac] = d }
            override fun onFail(t: Throwable) {}
        })
        // Stops once both addresses have been seen, whatever other devices the scan reports.
        until("scan") { scanned.keys.containsAll(listOf(a, b).map { it.device.address }) }
        ble.stopScan()
        // The keys come from each device's advertisement through DeviceUtil, and the result is
        // checked on the next assertion.
        val beans = listOf(a, b).map { scanned[it.device.address]!! }.map { d ->
            bean(d.mac).apply { productKey = DeviceUtil.getPk(d); deviceKey = DeviceUtil.getDK(d); name = d.name }
        }
        // Both devices share the product key, and the device key read for a matches the one it was
        // created with.
        assertEquals(listOf("p11Lmp", "p11Lmp", "a1b2c3d4e5f6"), beans.map { it.productKey } + beans[0].deviceKey)

        // The list is worked in order: b starts only after a has answered, and each device
        // receives a single write.
        smart.startConfigDevices(beans, "home", "secret")
        // BLE: connect, notify on 9C40, the 0x7010 write, the answer; the next device follows
        until("both answered", 50) { beans.all { it.deviceBindState == 107 } }
        val write = a.written.single()
        assertEquals(0x7010, write.cmd)
        // Payloads are keyed by id. Ids 1 and 2 carry the network name and password passed to
        // startConfigDevices; byte arrays are read as text and other values through toString.
        assertEquals(mapOf(1 to "home", 2 to "secret", 11 to "90"),
            write.payloads.associate { it.id to ((it.data as? ByteArray)?.let(::String) ?: it.data.toString()) })
        assertEquals(listOf(1, 1), listOf(a, b).map { it.written.size })
        // The BLE link to a device is released once its write has been answered.
        assertFalse(ble.isConnected(a.device.address))
        // the bind request is polled every 2 s
        until("bound", 200) { results.size == 2 }
        assertEquals(listOf("AA:00:00:00:00:01 200 配网成功", "AA:00:00:00:00:02 200 配网成功"), results.sorted())
        // A bound bean is renamed to the product name plus the last four characters of its device
        // key in upper case, e.g. a1b2c3d4e5f6 gives Lamp_E5F6.
        assertEquals(listOf("Lamp_E5F6", "Lamp_05F7"), beans.map { it.name })
        assertEquals(listOf(108, 108), beans.map { it.deviceBindState })
        assertEquals("13700000001", owner("a1b2c3d4e5f6"))
        assertEquals("13700000001", owner("0102030405f7"))
        // The bean's countdown timer is cleared once provisioning succeeds.
        assertNull(beans[0].countDownTimer)
    }

    @Test
    fun timeoutsAndCancel() {
        // one device never answers the 0x7010 write; another is given a wrong password, so it never reaches the cloud
        BleDevice("AA:00:00:00:00:03", "QUEC_C", byteArrayOf(1)).advertise()
        provisionable(cloud, "AA:00:00:00:00:04", "QUEC_D", "pk1", "0a0b0c0d", "home", "secret")
        val (mute, wrong) = listOf(bean("AA:00:00:00:00:03"), bean("AA:00:00:00:00:04"))
        smart.startConfigDevices(listOf(mute, wrong), "home", "oops")
        // 103 is awaited as "connected" with no clock step, so the binding-code timeout has not
        // started running early.
        until("connected") { mute.deviceBindState == 103 }
        // One second of fake clock per round until the mute device's binding-code timeout is
        // reported, with code 300.
        until("binding code timeout", 1000) { results.isNotEmpty() }
        assertEquals(listOf("AA:00:00:00:00:03 300 binDingCode获取超时"), results)
        // D starts only after C has failed, since devices run one after another.
        until("answer", 50) { wrong.deviceBindState == 107 }
        // D answers the write but never binds in the cloud, so the bind poll ends with code 300
        // and the bean is left in state 109.
        until("bind timeout", 1000) { results.size == 2 }
        // Only the MAC and code are compared; the text after the last space is left unchecked.
        assertEquals("AA:00:00:00:00:04 300", results[1].substringBeforeLast(' '))
        assertEquals(109, wrong.deviceBindState)
        assertNull(owner("0a0b0c0d"))

        // cancel: the running device stops before its write, the queued one never starts
        results.clear()
        val e = provisionable(cloud, "AA:00:00:00:00:05", "QUEC_E", "pk1", "0e0e")
        val f = provisionable(cloud, "AA:00:00:00:00:06", "QUEC_F", "pk1", "0f0f")
        val (running, queued) = listOf(bean("AA:00:00:00:00:05"), bean("AA:00:00:00:00:06"))
        smart.startConfigDevices(listOf(running, queued), "home", "secret")
        // Cancelled at once, before the running device reaches its write.
        smart.cancelConfigDevices()
        until("stopped") { running.countDownTimer == null }
        until("released") { !ble.isConnected(e.device.address) }
        // Three minutes on the fake clock gives any leftover timer or poll the chance to report,
        // yet results must stay empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(listOf<String>(), results)
        assertEquals(listOf(0, 0), listOf(e, f).map { it.written.size })
        // The queued bean keeps state 101, so it was never started.
        assertEquals(101, queued.deviceBindState)
        assertNull(owner("0e0e"))

        // a new batch right after a cancel: the cancelled device stays stopped
        smart.startConfigDevices(listOf(running), "home", "secret")
        smart.cancelConfigDevices()
        smart.startConfigDevices(listOf(queued), "home", "secret")
        until("bound", 200) { results.isNotEmpty() }
        assertEquals(listOf("AA:00:00:00:00:06 200 配网成功"), results)
        assertEquals(listOf(0, 1), listOf(e, f).map { it.written.size })
    }
}
