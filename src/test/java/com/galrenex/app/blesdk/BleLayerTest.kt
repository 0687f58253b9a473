/*
 * Exercises the BLE layer under Robolectric: each test advertises BleDevice peripherals, drives
 * either the single-device IBleService or MultiConnectionBleServiceImpl, and checks the results
 * through their callbacks. Every callback appends one text line to the shared events list. waitFor
 * polls that list while idling the main looper, then removes the first line with the wanted
 * prefix, so a second wait on the same prefix needs a new event. Written and notified frames are
 * built with EncodeTools and read back with DecodeTools, so assertions compare command numbers
 * rather than raw bytes. The last two tests call the advertisement parser and the readiness checks
 * directly.
 */
package com.galrenex.app.blesdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.os.Looper
import com.galrenex.app.blesdk.ble.FindCharacter
import com.galrenex.app.blesdk.ble.ScanDevice
import com.galrenex.app.blesdk.bleservice.*
import com.galrenex.app.blesdk.utils.BleServiceLocater
import com.galrenex.app.blesdk.utils.ManufacturerAnalysisUtils
import com.galrenex.app.blesdk.utils.ParseDataUtil
import com.galrenex.basic.common.utils.ttlv.DecodeTools
import com.galrenex.basic.common.utils.ttlv.EncodeTools
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel
import com.galrenex.basic.common.utils.ttlv.model.TTLVData
import com.galrenex.sdk.iot.channel.kit.util.BlePermissionCheckUtil
import com.lorvivia.standin.BleDevice
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BleLayerTest {
    /**
     * The one UUID used for every characteristic operation; the discovery check expects it as both
     * the service and the characteristic.
     */
    private val uuid = BleDevice.UUID_9C40.toString()
    /**
     * A copy-on-write list lets callbacks append while await iterates it; entries leave through
     * waitFor or a clear between phases.
     */
    private val events = CopyOnWriteArrayList<String>()

    /**
     * Two lowercase hex digits per byte, so {1, 2, 3} gives "010203" and 0xAB gives "ab"; null
     * stays null.
     */
    private fun hex(b: ByteArray?) = b?.joinToString("") { "%02x".format(it) }

    /** Waits up to 5 s for [done], idling the main looper, where RxAndroidBle's results are delivered. */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // After the 5 s deadline, check throws with the remaining events in the message, which
            // fails the test.
            check(System.currentTimeMillis() < end) { "no '$what' in $events" }
            Thread.sleep(5)
        }
    }

    /** Waits for an event starting with [prefix]; takes it out and returns it. */
    private fun waitFor(prefix: String): String {
        var hit: String? = null
        // The match is kept in hit so that exactly that entry can be removed afterwards.
        await(prefix) { hit = events.firstOrNull { it.startsWith(prefix) }; hit != null }
        events.remove(hit)
        return hit!!
    }

    /** Manufacturer data as the modules advertise it: "QUEC", 2 bytes, pk, dk, bind status, 2 flag bytes (LE). */
    private fun advert(pk: String, dk: ByteArray, status: Int, flags: Int) =
        "QUEC".toByteArray() + byteArrayOf(1, 0, pk.length.toByte()) + pk.toByteArray() +
            byteArrayOf(dk.size.toByte()) + dk + byteArrayOf(status.toByte(), flags.toByte(), (flags shr 8).toByte())

    /**
     * Builds a TTLV command with the given command number and payloads; used both for requests and
     * for the device's scripted replies.
     */
    private fun frame(cmd: Int, vararg payloads: TTLVData<*>) =
        QuecTtlvCommandModel().apply { setCmd(cmd); setPayloads(payloads.toMutableList()) }

    /**
     * Turns a string from hex back into bytes and slices it into a command model; the !! fails if
     * onSuccess was not called before packetSlice returned.
     */
    private fun decode(hexFrame: String): QuecTtlvCommandModel {
        var model: QuecTtlvCommandModel? = null
        DecodeTools().packetSlice(hexFrame.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), object : IParseDataListener {
            override fun onProcessing(msg: String) {}
            override fun onSuccess(m: QuecTtlvCommandModel) { model = m }
        })
        return model!!
    }

    private val scanCb = object : IScanCallBack {
        override fun onScan(d: ScanDevice) { events += "scan ${d.name} ${d.mac} ${hex(d.manufacturer_specific_data)}" }
        override fun onFail(t: Throwable) { events += "scanFail $t" }
    }

    /**
     * The event is the tag, a space, then the hex bytes, which is why replies are cut out with
     * substringAfter(' ').
     */
    private fun feedback(tag: String) = object : IFeedbackCallBack {
        override fun receiveData(data: ByteArray) { events += "$tag ${hex(data)}" }
        override fun onFail(t: Throwable) { events += "$tag fail $t" }
    }

    /**
     * Success records the bare tag and failure records the tag plus " fail", so a wait on the bare
     * tag can also match a failure; the link-drop phase waits for that failure explicitly.
     */
    private fun done(tag: String) = object : IBleCallBack {
        override fun onSuccess() { events += tag }
        override fun onFail(t: Throwable) { events += "$tag fail $t" }
    }

    @Test
    fun singleDeviceServiceScansConnectsAndExchangesData() {
        // Must come first: the readiness test shows hasPermission stays false until phoneReady is
        // called.
        BleDevice.phoneReady()
        // Advertises pk "p11Xyz", a 6-byte dk, bind status 4 and no flags; the scan event must
        // carry these exact bytes.
        val data = advert("p11Xyz", byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 1, 2, 3, 4), 4, 0)
        val dev = BleDevice("11:22:33:44:55:66", "QUEC_A", data).apply { advertise() }
        // A second device with another name and 3 raw bytes, which this service reports as
        // "010203".
        BleDevice("11:22:33:44:55:77", "OTHER", byteArrayOf(1, 2, 3)).advertise()
        val ble = BleServiceLocater.getService(IBleService::class.java)

        // An empty name and an empty MAC apply no filter, so both devices are reported.
        ble.scan("", "", scanCb)
        assertEquals("scan QUEC_A 11:22:33:44:55:66 ${hex(data)}", waitFor("scan QUEC_A"))
        waitFor("scan OTHER 11:22:33:44:55:77 010203")
        assertTrue(ble.isScanned())
        ble.stopScan()
        // Idling lets the stop take effect before isScanned is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ble.isScanned())
        // filters: by name, then by MAC
        for ((name, mac, seen) in listOf(Triple("OTHER", "", "OTHER"), Triple("", "11:22:33:44:55:66", "QUEC_A"))) {
            events.clear()
            ble.scan(name, mac, scanCb)
            waitFor("scan $seen")
            // The 100 ms wait and a second idle give any further result time to arrive; the filter
            // below must then find none.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf<String>(), events.filter { it.startsWith("scan") })
            ble.stopScan()
        }

        // States arrive as "state CONNECTED" or "state DISCONNECTED".
        ble.setiConnectChange { events += "state $it" }
        ble.connectDevice("11:22:33:44:55:66", done("connected"))
        waitFor("connected")
        waitFor("state CONNECTED")
        assertTrue(ble.isConnected("11:22:33:44:55:66"))

        ble.findServiceCharacter(object : IFindServiceCallBack {
            override fun onScan(service: String, c: FindCharacter) { events += "char $service ${c.uuid} ${c.despPro}" }
            override fun onFail(t: Throwable) { events += "char fail $t" }
        })
        assertEquals("char $uuid $uuid Read Write Notify", waitFor("char"))
        ble.isNotifiable(uuid) { events += "notifiable $it" }
        ble.isIndicatable(uuid) { events += "indicatable $it" }
        waitFor("notifiable true")
        waitFor("indicatable true")

        // Notifications must be on before the write, because the test collects the reply from
        // "notified".
        ble.setNotify(uuid, done("notifyOn"), feedback("notified"))
        waitFor("notifyOn")
        // Every write is answered with command + 1 carrying "ok", so 0x7010 gets 0x7011.
        dev.replyHandler = java.util.function.Function { frame(it.cmd + 1, TTLVData(1, 3, "ok".toByteArray(), true)) }
        val request = EncodeTools().startEncode(frame(0x7010, TTLVData(1, 3, "ssid".toByteArray(), true))).cmdData
        ble.write(uuid, request, feedback("written"))
        assertEquals("written ${hex(request)}", waitFor("written"))
        // single() also checks that the device decoded exactly one command.
        assertEquals(0x7010, dev.written.single().cmd)
        val reply = waitFor("notified ").substringAfter(' ')
        assertEquals(0x7011, decode(reply).cmd)
        // The read must return the same bytes as the notified reply.
        ble.read(uuid, feedback("read"))
        assertEquals("read $reply", waitFor("read"))
        ble.setMtu(185, object : RequestMtuCallback {
            override fun onSuccess(mtu: Int) { events += "mtu $mtu" }
            override fun onFailed(t: Throwable) { events += "mtu fail $t" }
        })
        waitFor("mtu 185")

        ble.disConnect()
        waitFor("state DISCONNECTED")
        assertFalse(ble.isConnected("11:22:33:44:55:66"))

        // indications on a new link; the device drops it
        ble.connectDevice("11:22:33:44:55:66", done("connected"))
        waitFor("connected")
        // This link uses indications instead; the reply handler set above still answers.
        ble.setIndicate(uuid, done("indicateOn"), feedback("indicated"))
        waitFor("indicateOn")
        ble.write(uuid, request, feedback("written"))
        assertEquals(0x7011, decode(waitFor("indicated ").substringAfter(' ')).cmd)
        // A drop from the device side shows up twice: a DISCONNECTED state and the connect
        // callback's failure.
        dev.disconnect()
        waitFor("state DISCONNECTED")
        waitFor("connected fail")
        assertFalse(ble.isConnected("11:22:33:44:55:66"))

        // release ends a running scan and a link, without reporting the link's end
        ble.scan("", "", scanCb)
        // The scan started above is still running when release is called.
        ble.connectDevice("11:22:33:44:55:66", done("connected"))
        waitFor("connected")
        events.clear()
        ble.release()
        // The link can end after release returns, so the check is polled.
        await("released") { !ble.isConnected("11:22:33:44:55:66") }
        assertFalse(ble.isScanned())
        // No state line arrived, so release ends the link without telling the state listener.
        assertEquals(listOf<String>(), events.filter { it.startsWith("state") })

        // the plain connect makes a link that the operations share
        (ble as IBleServiceImpl).connect(RuntimeEnvironment.getApplication(), "11:22:33:44:55:66", done("connected"))
        // This read has no connect callback of its own; it shows that read runs on the link made
        // by the plain connect and returns the same reply bytes.
        waitFor("connected")
        ble.read(uuid, feedback("read"))
        assertEquals("read $reply", waitFor("read"))
        ble.release()
    }

    @Test
    fun multiConnectionServiceDrivesTwoDevices() {
        BleDevice.phoneReady()
        val macs = listOf("AA:00:00:00:00:01", "AA:00:00:00:00:02")
        val devs = macs.mapIndexed { i, mac ->
            BleDevice(mac, "QUEC_$i", advert("pk$i", byteArrayOf(i.toByte()), 4, 0)).apply {
                advertise()
                // Device i answers a command c with c + i + 1, so one 0x7000 write gets 0x7001
                // from the first device and 0x7002 from the second.
                replyHandler = java.util.function.Function { frame(it.cmd + i + 1) }
            }
        }
        // Named OTHER but carrying a valid advertisement, so the multi service filters by name
        // rather than by data.
        BleDevice("AA:00:00:00:00:03", "OTHER", advert("pk3", byteArrayOf(3), 4, 0)).advertise()
        val multi = MultiConnectionBleServiceImpl.getInstance().init(RuntimeEnvironment.getApplication())

        // only devices named QUEC... are reported
        multi.scan("", "", scanCb)
        waitFor("scan QUEC_0 ${macs[0]}")
        waitFor("scan QUEC_1 ${macs[1]}")
        // Same settle step as in the single-device scan: no third result may follow.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), events.filter { it.startsWith("scan") })
        multi.stopScan()

        // For each MAC: a per-MAC state listener, a token-tagged connect, then notify, all before
        // any write.
        macs.forEachIndexed { i, mac ->
            multi.setiConnectChange(mac) { events += "$mac $it" }
            multi.connectDevice("token$i", mac, object : IBleMultiCallBack {
                override fun onConnect(token: String, m: String) { events += "connected $token $m" }
                override fun onFail(token: String, m: String, t: Throwable) { events += "lost $token $m" }
            })
            // onConnect returns both the caller's token and the MAC.
            waitFor("connected token$i $mac")
            multi.setNotify("token$i", mac, uuid, object : IMultiBleCallBack {
                override fun onSuccess() { events += "notifyOn token$i" }
                override fun onFail(t: Throwable) { events += "notifyOn fail $t" }
            }, object : IFeedbackMultiCallBack {
                override fun receiveData(token: String, data: ByteArray) { events += "notified $token ${hex(data)}" }
                override fun onFail(t: Throwable) { events += "notified fail $t" }
            })
            waitFor("notifyOn token$i")
        }
        macs.forEachIndexed { i, mac ->
            multi.write(mac, uuid, EncodeTools().startEncode(frame(0x7000)).cmdData, feedback("written $mac"))
            waitFor("written $mac")
            // The event reads "notified <token> <hex>", hence substringAfterLast.
            assertEquals(0x7001 + i, decode(waitFor("notified token$i ").substringAfterLast(' ')).cmd)
        }
        // Each device decoded exactly one command, so no write went to the wrong link.
        assertEquals(listOf(1, 1), devs.map { it.written.size })

        // one device drops its link: the other stays up
        devs[1].disconnect()
        // The token-tagged onFail fires for the dropped device only.
        waitFor("lost token1 ${macs[1]}")
        waitFor("${macs[1]} DISCONNECTED")
        assertFalse(multi.isConnected(macs[1]))
        assertTrue(multi.isConnected(macs[0]))
        // release takes a MAC and ends only that link.
        multi.release(macs[0])
        await("released") { !multi.isConnected(macs[0]) }
    }

    @Test
    fun advertisementParsing() {
        // The last dk byte is 0x70, so the hex "abcd12345670" ends in a 0 digit.
        val dk = byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 0x12, 0x34, 0x56, 0x70)
        // The advertisement is 23 bytes: pk at 7..12, dk length at 13, dk at 14..19, status at 20,
        // flag bytes at 21..22; 0x1000 is stored as 0x00, 0x10, bit 8 stays clear, so the dk type
        // is 0.
        val plain = advert("p11Xyz", dk, 5, 0x1000)
        assertEquals("p11Xyz", ManufacturerAnalysisUtils.getPk(plain))
        assertEquals("abcd12345670", ManufacturerAnalysisUtils.getDK(plain))
        assertEquals(5, ManufacturerAnalysisUtils.getBindStatus(plain))
        assertEquals(0x1000, ManufacturerAnalysisUtils.getFlag(plain))
        assertEquals(0, ManufacturerAnalysisUtils.getDkType(plain))
        // dk type 1 (flag bit 8): a trailing 0 digit is padding
        val typed = advert("p11Xyz", dk, 4, 0x0100)
        assertEquals(1, ManufacturerAnalysisUtils.getDkType(typed))
        assertEquals("abcd1234567", ManufacturerAnalysisUtils.getDK(typed))
        // too short or missing
        assertNull(ManufacturerAnalysisUtils.getPk(plain.copyOf(22)))
        assertEquals("", ManufacturerAnalysisUtils.getDK(null))
        // 14 bytes end right after the dk length byte; the bind status is then read as 0.
        assertEquals(0, ManufacturerAnalysisUtils.getBindStatus(plain.copyOf(14)))
        assertEquals(0, ManufacturerAnalysisUtils.getFlag(byteArrayOf(1)))
        // Two AD structures, flags and a local name, with no manufacturer-specific record; getByte
        // returns null for them.
        assertNull(ParseDataUtil.getByte(byteArrayOf(2, 0x01, 0x06, 3, 0x09, 0x41, 0x42)))
    }

    @Test
    fun readinessCheckReportsWhatIsMissing() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(BlePermissionCheckUtil.hasPermission(app))
        BleDevice.phoneReady()
        assertTrue(BlePermissionCheckUtil.hasPermission(app))
        // With Bluetooth off, checkedOpenBle and hasPermission both report false.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        assertFalse(BlePermissionCheckUtil.checkedOpenBle())
        assertFalse(BlePermissionCheckUtil.hasPermission(app))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // With the GPS provider off and Bluetooth on, hasPermission still reports false.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertFalse(BlePermissionCheckUtil.hasPermission(app))
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Denying BLUETOOTH_ADVERTISE fails the Bluetooth permission check but leaves the location
        // check true.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_ADVERTISE)
        assertFalse(BlePermissionCheckUtil.hasBlueToothPermissionGranted(app))
        assertTrue(BlePermissionCheckUtil.isLocationPermissionGranted(app))
    }
}
