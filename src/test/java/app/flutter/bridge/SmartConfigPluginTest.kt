/*
 * Drives the Flutter bridge plugin through its JSON actions under Robolectric. Each test sends
 * actions through a Host, takes replies and messages back from it, and checks host.cloud's codes,
 * users, tokens and devices directly. The tests cover the echo and unknown-action replies, SMS
 * login and the session it leaves behind, then BLE scanning, provisioning, cancel and release for
 * a logged-in user.
 */
package app.flutter.bridge

import com.galrenex.basic.quecmmkv.MmkvManager
import com.lorvivia.standin.Host
import com.lorvivia.standin.provisionable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plugin's actions, sent as the Dart side sends them on MainActivity's channel (the start's host). */
@RunWith(RobolectricTestRunner::class)
class SmartConfigPluginTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own Host, closed after it.
     */
    private val host = Host()

    @After
    fun close() = host.close()

    /**
     * send's result is dropped; await then returns the next reply-kind message as a JSON object.
     */
    private fun reply(json: String) = host.send(json).let { host.await("reply") }

    @Test
    fun testAndUnknownActions() {
        val test = reply("""{"action":"test","data":{"event":3}}""")
        assertEquals("responseTest success 3", "${test["action"]} ${test["result"]} ${test.getJSONObject("data")["event"]}")
        // The test action also produces a separate message carrying the same event value as the
        // reply.
        assertEquals(3, host.await("message").getJSONObject("data")["event"])
        val unknown = reply("""{"action":"nope"}""")
        assertEquals("responseReply error action not found", "${unknown["action"]} ${unknown["result"]} ${unknown.getJSONObject("data")["msg"]}")
    }

    @Test
    fun smsLoginAndSessionState() {
        val loggedOut = reply("""{"action":"configDevicesIsLogin"}""")
        assertEquals("error", loggedOut["result"])
        assertFalse(loggedOut.getJSONObject("data").getBoolean("loginEd"))
        assertEquals("success", reply("""{"action":"configDevicesSmsCode","data":{"phone":"13800000001"}}""")["result"])
        val code = host.cloud.codes.getValue("13800000001")
        // Adds one modulo 999999 so the code cannot match: 123456 gives 123457, and 999999 wraps
        // to 1.
        val wrong = (code.toInt() % 999999 + 1).toString()
        assertEquals("error", reply("""{"action":"configDevicesSmsLogin","data":{"phone":"13800000001","code":"$wrong"}}""")["result"])
        assertEquals("success", reply("""{"action":"configDevicesSmsLogin","data":{"phone":"13800000001","code":"$code"}}""")["result"])
        val uid = host.cloud.users.single { it.phone == "13800000001" }.uid
        // Login stores the user's uid in MMKV under the key uid.
        assertEquals(uid, MmkvManager.getInstance().get("uid", ""))
        assertTrue(reply("""{"action":"configDevicesIsLogin"}""").getJSONObject("data").getBoolean("loginEd"))
        val token = reply("""{"action":"configDevicesGetToken"}""")
        assertEquals("success", token["result"])
        // The issued token maps, in the cloud's token table, to the user who logged in.
        assertEquals(uid, host.cloud.tokens.getValue(token.getJSONObject("data").getString("token")).user.uid)
        // the cloud drops the session: the user info query answers 5032, and the token request still gets its reply
        host.cloud.tokens.clear()
        assertEquals("error", reply("""{"action":"configDevicesGetToken"}""")["result"])
    }

    @Test
    fun scanProvisionCancelAndRelease() {
        reply("""{"action":"configDevicesSmsCode","data":{"phone":"13800000002"}}""")
        reply("""{"action":"configDevicesSmsLogin","data":{"phone":"13800000002","code":"${host.cloud.codes.getValue("13800000002")}"}}""")
        // a second device advertises too; the scan's name filter leaves it out
        provisionable(host.cloud, "AA:BB:CC:DD:EE:02", "QUEC_Kettle", "p67890", "a1b2c3d4e5f7")
        host.send("""{"action":"configDevicesScan","data":{"name":"QUEC_Lamp","mac":""}}""")
        val found = host.await("message")
        assertEquals("notifyScanConfigDevicesResult", found["action"])
        assertEquals("QUEC_Lamp AA:BB:CC:DD:EE:01 false", found.getJSONObject("data").let { "${it["name"]} ${it["mac"]} ${it["bindEd"]}" })
        // Stop answers with a reply named after its action. By then no Kettle line was heard, so
        // the name filter held through the whole scan.
        assertEquals("configDevicesStop", reply("""{"action":"configDevicesStop"}""")["action"])
        assertFalse(host.heard.any { "QUEC_Kettle" in it })
        // Provisioning names the device by MAC and carries the Wi-Fi credentials; its end comes as
        // a message with code 200, not as a reply.
        host.send("""{"action":"configDevicesStart","data":{"mac":"AA:BB:CC:DD:EE:01","ssid":"home","pwd":"secret"}}""")
        val done = host.await("message")
        assertEquals("notifyResponseStartConfigDevices 200", "${done["action"]} ${done.getJSONObject("data")["code"]}")
        // The provisioned device is also bound in the cloud to the logged-in phone's user.
        assertTrue(host.cloud.devices.devices.any { it.pk == "p12345" && it.owner?.phone == "13800000002" })
        host.send("""{"action":"configDevicesCancel"}""")
        assertEquals("success", reply("""{"action":"configDevicesRelease"}""")["result"])
        // Earlier replies were taken by await, so a reply left here could only have come from
        // cancel, which gets none.
        assertFalse(host.heard.any { it.startsWith("reply") })
    }
}
