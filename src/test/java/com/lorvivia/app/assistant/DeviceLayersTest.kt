/*
 * Drives the device service, the IoT data-point channel and the websocket service end to end
 * against a local cloud server with a device registry, started for each test. startCloud also
 * points the websocket URL at that server and marks the phone online, because several cache paths
 * change with the connectivity that online sets through Robolectric's ConnectivityManager shadows.
 * All async calls go through until, which idles the main looper until a condition gives a value;
 * await, call, ok and list add callback adapters and envelope parsing on top of it. Tests log
 * users in by SMS code and register devices in cloud.devices before binding them. They switch
 * identity by overwriting the stored token with asUser.
 */
package com.lorvivia.app.assistant

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.app.device.bean.*
import com.galrenex.app.device.iot.IotChannelController
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel
import com.galrenex.app.device.callback.IDeviceTSLCallBack
import com.galrenex.app.device.callback.IDeviceTSLModelCallback
import com.galrenex.app.device.deviceservice.IDevService
import com.galrenex.app.device.param.AddDeviceParam
import com.galrenex.app.device.utils.DeviceServiceFactory
import com.galrenex.app.device.utils.ProductObjectModelCache
import com.galrenex.app.quecnetwork.bean.TokenInvalid
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack
import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack
import com.galrenex.app.usersdk.userservice.IUserService
import com.galrenex.app.usersdk.utils.UserServiceFactory
import com.galrenex.app.websocket.deviceservice.IWebSocketServiceImpl
import com.galrenex.app.websocket.websocket.CallbackListener
import com.galrenex.app.websocket.websocket.SocketEvent
import com.galrenex.app.websocket.websocket.WsManager
import com.galrenex.app.websocket.websocket.WsStatus
import com.galrenex.app.websocket.websocket.cmd.KValue
import com.galrenex.app.websocket.websocket.cmd.SubscribeRespModel
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.basic.quecmmkv.MmkvManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.lorvivia.standin.CloudStandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/** The device and websocket layers, through their public calls, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceLayersTest {
    /**
     * Created again for every test, so registries, users and families start empty.
     */
    private lateinit var cloud: CloudStandIn
    /**
     * Services are fetched from their factories on every access.
     */
    private val devs get() = DeviceServiceFactory.getInstance().getService(IDevService::class.java)
    private val users get() = UserServiceFactory.getInstance().getService(IUserService::class.java)
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = QuecCommonManager.getInstance().token

    @Before
    fun startCloud() {
        val net = QuecOemAppConfig.network.china
        cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start()
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url, webSocketUrl = cloud.url.replace("http", "ws") + "/ws/v1"))
        // Every test starts online; tests that go offline call online(true) again before using the
        // network.
        online(true)
    }

    @After
    fun stopCloud() = cloud.stop()

    /** Idles the main looper (where callbacks are posted) until [done] gives a value. */
    private fun <T> until(done: () -> T?): T {
        // Same 15 s deadline and 2 ms sleep between idles as await.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null value ends the wait, so a condition answers null to keep waiting.
            done()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(2)
        }
    }

    /**
     * takeIf gives the future only once it is done. get then returns its value or throws an
     * ExecutionException that wraps the callback's throwable, which is why tests read .cause.
     */
    private fun <T> await(start: (CompletableFuture<T>) -> Unit) = CompletableFuture<T>().also(start).let { f -> until { f.takeIf { it.isDone } }.get() }
    private fun call(block: (IHttpCallBack) -> Unit) = JSONObject(await<String> { f ->
        block(object : IHttpCallBack {
            override fun onSuccess(result: String) { f.complete(result) }
            override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
        })
    })
    /**
     * Returns only the envelope's code; refusals arrive here through onSuccess.
     */
    private fun code(block: (IHttpCallBack) -> Unit) = call(block).getInt("code")
    /**
     * Asserts code 200, with the envelope as the failure message, and returns data; a JSON null
     * comes back as JSONObject.NULL.
     */
    private fun ok(block: (IHttpCallBack) -> Unit) = call(block).also { assertEquals(it.toString(), 200, it.getInt("code")) }.opt("data")
    /**
     * For paged answers, where data is an object whose list array holds the items.
     */
    private fun list(block: (IHttpCallBack) -> Unit) = (ok(block) as JSONObject).getJSONArray("list")
    /**
     * optString gives an empty string for an item without k, so a missing field shows up as "" in
     * the compared list.
     */
    private fun JSONArray.keys(k: String) = (0 until length()).map { getJSONObject(it).optString(k) }

    /** Logs a user in by SMS code; returns the access token. */
    private fun login(phone: String): String {
        ok { users.sendV2PhoneSmsCode("86", phone, 2, it) }
        // An onError completes with "code msg" and so fails this assertion with the server's
        // reason.
        assertEquals("ok", await<String> { f ->
            users.phoneSmsCodeLogin(phone, cloud.codes[phone], "86", object : IResponseCallBack {
                override fun onSuccess() { f.complete("ok") }
                override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
                override fun onError(code: Int, msg: String) { f.complete("$code $msg") }
            })
        })
        // The token the login stored, kept by tests so they can switch back to this user later.
        return token
    }

    /**
     * Only the access token is replaced; the refresh token stays the one from the last login.
     */
    private fun asUser(t: String) = QuecCommonManager.getInstance().saveToken(t)

    /** Logs in and binds a registered lamp (pk1) by Wi-Fi. */
    private fun lamp(phone: String) = login(phone).also {
        // The device must be registered before the bind, or the bind is refused with 5460.
        cloud.devices.register("pk1", "dk1", "auth1")
        ok { devs.bindDeviceByWifi("Lamp", "pk1", "dk1", "auth1", it) }
    }

    /**
     * A product and device key pair for group, association and upgrade calls.
     */
    private fun dev(pk: String, dk: String) = AddDeviceParam().apply { setProductKey(pk); setDeviceKey(dk) }

    @Test
    fun bindListInfoAndUnbind() {
        login("13700000001")
        // Answered through onSuccess with code 5460, not through onFail.
        assertEquals(5460, code { devs.bindDeviceByWifi("Lamp", "pk1", "dk1", "a1", it) }) // not registered yet: polled again
        cloud.devices.register("pk1", "dk1", "a1")
        cloud.devices.register("pk1", "dk2", "a2")
        cloud.devices.register("pk2", "dk3", "a3", sn = "SN3")
        // The right keys with the wrong auth key give 5461.
        assertEquals(5461, code { devs.bindDeviceByWifi(null, "pk1", "dk1", "wrong", it) })
        // The overload with the extra argument 3 gives the product name in its data.
        assertEquals("Lamp", (ok { devs.bindDeviceByWifi("Lamp", "pk1", "dk1", "a1", 3, it) } as JSONObject).getString("productName"))
        ok { devs.bindDeviceByBlueTooth("a2", "pk1", "dk2", "pin", it) }
        // Binds dk3 through the serial number registered for it.
        assertEquals(3, (ok { devs.bindDeviceSn("pk2", "SN3", "Plug", it) } as JSONObject).getInt("bindingMode"))
        // The list is in bind order: dk1, dk2, dk3.
        assertEquals(listOf("dk1", "dk2", "dk3"), list { devs.queryUserDeviceList(null, 1, 10, it) }.keys("deviceKey"))
        ok { devs.changeDeviceInfo("Desk", "pk1", "dk2", it) }
        // Filters by the name Desk, set just above, so only dk2 matches.
        assertEquals(listOf("dk2"), list { devs.queryUserDeviceListV2(false, "", "Desk", 1, 10, it) }.keys("deviceKey"))
        ok { devs.closeFinishTips("dk2", "pk1", it) }
        // After closeFinishTips the device's finishTips flag reads false.
        assertFalse((ok { devs.queryDeviceInfo("pk1", "dk2", null, it) } as JSONObject).getBoolean("finishTips"))
        // Maps family f1 to this user. f9 has no mapping, so the same call with f9 gives 10086.
        cloud.families["f1"] = cloud.user("13700000001")!!
        assertEquals("Lamp", (ok { devs.getDeviceInfoByBinding("pk1", "f1", it) } as JSONObject).getString("productName"))
        assertEquals(10086, code { devs.getDeviceInfoByBinding("pk1", "f9", it) })
        ok { devs.unBindDevice("pk1", "dk1", it) }
        assertEquals(listOf("dk2", "dk3"), list { devs.queryUserDeviceList(null, 1, 10, it) }.keys("deviceKey"))
        // The new login replaces the stored token, so the calls below run as the second user.
        login("13700000002") // another user sees none of them and cannot take a bound one
        assertEquals(0, list { devs.queryUserDeviceList(null, 1, 10, it) }.length())
        // dk2 is bound to the first user, so the second user's bind gives 4021.
        assertEquals(4021, code { devs.bindDeviceByBlueTooth("a2", "pk1", "dk2", "pin", it) })
        assertEquals(4020, code { devs.queryDeviceInfo("pk1", "dk2", null, it) })
    }

    /**
     * The three callback lists are packed into one, so a test can destructure properties, events
     * and services.
     */
    private fun tsl(block: (IDeviceTSLCallBack) -> Unit) = await<List<List<Any>>> { f ->
        block(object : IDeviceTSLCallBack {
            override fun onSuccess(properties: List<ModelBasic<*>>, events: List<TSLEvent>, services: List<TSLService>) { f.complete(listOf(properties, events, services)) }
            override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
        })
    }

    private fun merged(pk: String, dk: String) = await<List<QuecProductTSLPropertyModel>> { f ->
        devs.getProductTSLValueWithProductKey(pk, dk, null, null, null, null, object : IDeviceTSLModelCallback {
            override fun onResultCallback(list: List<QuecProductTSLPropertyModel>) { f.complete(list) }
            override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
        })
    }

    /** The phone's network: with internet capability and available, or neither. */
    private fun online(on: Boolean) = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { cm ->
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { if (on) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Sets the NetworkInfo availability as well, so it matches the capabilities.
        shadowOf(cm.activeNetworkInfo).setAvailableStatus(on)
    }

    @Test
    fun dataPointsWrittenOverHttp() {
        lamp("13700000071")
        // Must run before writeDpsByHttp, so pk1's model is in the cache when the points are
        // converted.
        tsl { devs.getProductTSLWithCache("pk1", it) } // the thing model the converter reads from the cache
        // Point 2 ends up as brightness 55 on the device. Point 99 has no model in pk1, so only
        // one value reaches the server.
        val dps = listOf(DataModel<Any>().apply { id = 2; dataType = "2"; value = "55" }, DataModel<Any>().apply { id = 99; dataType = "2"; value = "1" })
        val target = listOf(BatchControlDevice().apply { productKey = "pk1"; deviceKey = "dk1" })
        // writeDpsByHttp answers with one QuecResult callback holding the batch outcome.
        val r = await<QuecResult<BatchControlModel>> { f -> IotChannelController.getInstance().writeDpsByHttp(dps, target, 1, DpsHttpExtraDataBean(0, 0, 0, 0)) { f.complete(it) } }
        assertTrue(r.isSuccess)
        assertEquals(listOf("dk1"), r.data.successList.map { it.deviceKey })
        assertEquals(55, cloud.devices.devices.first { it.dk == "dk1" }.props["brightness"]) // the point without a model is dropped
    }

    @Test
    fun thingModelValuesAndMergedPanelModel() {
        lamp("13700000011")
        MmkvManager.getInstance().put("uid", cloud.user("13700000011")!!.uid) // as the app stores it after login
        // Reports two values; power, mode and label stay without one.
        cloud.devices.report("pk1", "dk1", "attr", "brightness", 40)
        cloud.devices.report("pk1", "dk1", "attr", "color", JSONObject("""{"r":10,"g":20}"""))
        // the merged model for a panel: properties with a value first, then the others
        ProductObjectModelCache.getInstance().clear()
        val model = merged("pk1", "dk1")
        // The thing model order is power, brightness, mode, label, color (asserted below). Moving
        // the two reported properties ahead gives brightness, color, power, mode, label.
        assertEquals(listOf("brightness", "color", "power", "mode", "label"), model.map { it.code })
        assertEquals("40", model[0].attributeValue)
        // color's specs are its struct members r and g, and g carries the reported 20.
        assertEquals(listOf("r", "g") to 20, (model[1].specs as List<QuecProductTSLPropertyModel>).let { m -> m.map { it.code } to m[1].attributeValue })
        assertNull(model[2].attributeValue)
        assertEquals(5, ProductObjectModelCache.getInstance().structCacheMap["pk1"]!!.size) // filled on the first fetch
        // the thing model from the network and from the cache
        assertEquals(5, ((ok { devs.queryProductTSL("pk1", it) } as JSONObject).getJSONArray("properties")).length())
        val (props, events, services) = tsl { devs.getProductTSLWithCache("pk1", it) }
        assertEquals(listOf("power", "brightness", "mode", "label", "color"), props.map { (it as ModelBasic<*>).code })
        // brightness's first spec is a NumSpecs with max 100; the websocket test's write of 101 is
        // refused against this range.
        assertEquals("100", ((props[1] as ModelBasic<*>).specs[0] as NumSpecs).max)
        // The first event has subtype WARN, and the model has one service.
        assertEquals("WARN" to 1, (events[0] as TSLEvent).subType to services.size)
        assertEquals(5, tsl { devs.getProductTSLFromLocalCache("pk1", it) }[0].size)
        // property values, and the cached copy when the phone is offline
        val attrs = ok { devs.queryBusinessAttributesWithCache(app, listOf("brightness"), "pk1", "dk1", null, null, null, it) } as JSONObject
        assertEquals("40", attrs.getJSONArray("customizeTslInfo").getJSONObject(0).getString("resourceValce"))
        // With no code list, both reported properties come back.
        assertEquals(2, (ok { devs.queryBusinessAttributes(null, "pk1", "dk1", null, null, null, it) } as JSONObject).getJSONArray("customizeTslInfo").length())
        // The server's value changes to 41 while the phone goes offline.
        cloud.devices.report("pk1", "dk1", "attr", "brightness", 41)
        online(false)
        // The offline answer equals the earlier online one with 40, so it comes from the cache and
        // not from the server.
        assertEquals(attrs.toString(), (ok { devs.queryBusinessAttributesWithCache(app, listOf("brightness"), "pk1", "dk1", null, null, null, it) } as JSONObject).toString())
        // pk1's thing model is still served from the cache while offline.
        assertEquals(5, tsl { devs.getProductTSLWithCache("pk1", it) }[0].size)
        assertEquals(0, tsl { devs.getProductTSLWithCache("pk2", it) }[0].size) // offline and never fetched
        online(true)
        // a device of a product the cloud has no thing model for: the cloud's message reaches the caller
        cloud.devices.register("pk9", "dk9", "a9")
        ok { devs.bindDeviceByWifi(null, "pk9", "dk9", "a9", it) }
        // The server's message ends up as the cause of the ExecutionException thrown by await.
        assertEquals("no such product", runCatching { merged("pk9", "dk9") }.exceptionOrNull()!!.cause!!.message)
        assertEquals(0, tsl { devs.getProductTSLWithCache("pk9", it) }[0].size) // and the thing model reader gets empty lists
    }

    @Test
    fun cloudControlChangesStoredValues() {
        lamp("13700000021")
        val target = listOf(BatchControlDevice().apply { setProductKey("pk1"); setDeviceKey("dk1") })
        // The command is a JSON array of property maps, and target lists the devices it applies
        // to.
        val result = ok { devs.batchControlDevice("""[{"power":true},{"brightness":75}]""", target, 0, 0, 0, 0, 1, it) } as JSONObject
        assertEquals(1, result.getJSONArray("successList").length())
        val values = (ok { devs.queryBusinessAttributes(null, "pk1", "dk1", null, null, null, it) } as JSONObject).getJSONArray("customizeTslInfo")
        // Both values are stored, in the order power, brightness.
        assertEquals(listOf("true", "75"), values.keys("resourceValce"))
        // An out-of-range value still gets envelope code 200; the refusal appears per device in
        // failureList.
        val wrong = ok { devs.batchControlDevice("""[{"brightness":300}]""", target, 10, 1, 0, 0, 1, it) } as JSONObject
        assertEquals("brightness: 300 out of range", wrong.getJSONArray("failureList").getJSONObject(0).getString("msg"))
    }

    @Test
    fun deviceAndGroupSharing() {
        // The owner's token is kept so the test can switch back to the owner with asUser.
        val owner = lamp("13700000031")
        val dgid = (ok { devs.addDeviceGroup("Home", it) } as JSONObject).getString("dgid")
        // Expires 60 s from now, in epoch milliseconds like the time it is built from.
        val code = (ok { devs.shareDeviceInfo(System.currentTimeMillis() + 60_000, "pk1", "dk1", 0, 0, it) } as JSONObject).getString("shareCode")
        val groupCode = (ok { devs.shareGroupInfo(System.currentTimeMillis() + 60_000, dgid, 0, 0, it) } as JSONObject).getString("shareCode")
        // An expiry of 1 ms after the epoch is long past, so accepting this code gives 4030.
        val expired = (ok { devs.shareDeviceInfo(1, "pk1", "dk1", 0, 0, it) } as JSONObject).getString("shareCode")
        // From here the stored token is the guest's; guest keeps it for switching back.
        val guest = login("13700000032")
        assertEquals(4030, code { devs.acceptShareDevice(expired, null, it) })
        ok { devs.acceptShareDevice(code, "Their lamp", it) }
        // The shared device appears under the name given when accepting.
        assertEquals(listOf("Their lamp"), list { devs.queryUserDeviceList(null, 1, 10, it) }.keys("deviceName"))
        ok { devs.changeShareDeviceName("Hall lamp", code, it) }
        ok { devs.shareUserSetDeviceName("Hall", "pk1", "dk1", code, it) }
        // A group share can be looked at before it is accepted.
        assertEquals("Home", (ok { devs.queryAcceptSharedDeviceGroup(groupCode, it) } as JSONObject).getString("name"))
        ok { devs.acceptDeviceGroupShare(groupCode, it) }
        ok { devs.shareUserSetDeviceGroupName("Their home", groupCode, it) }
        assertEquals(listOf("Their home"), list { devs.queryDeviceGroupList(1, 10, it) }.keys("name"))
        asUser(owner)
        // The owner sees the name the receiver set last, "Hall", not the earlier "Hall lamp".
        assertEquals(listOf("Hall"), (ok { devs.getDeviceShareUserList("pk1", "dk1", it) } as JSONArray).keys("deviceName"))
        assertEquals(1, (ok { devs.deviceGroupShareUserList(dgid, it) } as JSONArray).length())
        assertEquals(4028, code { devs.cancelShareByReceiver(code, it) }) // the owner is not the receiver
        asUser(guest)
        // Cancelled by the receiver, the device leaves the guest's list.
        ok { devs.cancelShareByReceiver(code, it) }
        assertEquals(0, list { devs.queryUserDeviceList(null, 1, 10, it) }.length())
        asUser(owner)
        // The owner ends the group share, so the group has no share users left.
        ok { devs.owerUserUnshare(groupCode, it) }
        assertEquals(0, (ok { devs.deviceGroupShareUserList(dgid, it) } as JSONArray).length())
    }

    @Test
    fun groupsAndMembership() {
        lamp("13700000041")
        // A second device, so the not-in-group query below has something to list.
        cloud.devices.register("pk1", "dk2", "a2")
        ok { devs.bindDeviceByWifi(null, "pk1", "dk2", "a2", it) }
        val dgid = (ok { devs.addDeviceGroup("Home", it) } as JSONObject).getString("dgid")
        // A second group with the same name gives 4023.
        assertEquals(4023, code { devs.addDeviceGroup("Home", it) })
        // Renames the group to House and sets its address in one update.
        ok { devs.updateDeviceGroup(UpdateGroup().apply { setDgid(dgid); setName("House"); setAddress("Road 1") }, it) }
        assertEquals("House Road 1", (ok { devs.queryDeviceGroup(dgid, it) } as JSONObject).let { "${it["name"]} ${it["address"]}" })
        ok { devs.addDeviceToGroup(dgid, listOf(dev("pk1", "dk1")), it) }
        assertEquals(listOf("dk1"), list { devs.getGroupDeviceList(dgid, null, 1, 10, it) }.keys("deviceKey"))
        // dk2 was never added, so it is the only device outside the group.
        assertEquals(listOf("dk2"), list { devs.getDeviceListByNotInDeviceGroup(1, 10, dgid, it) }.keys("deviceKey"))
        assertEquals(listOf(dgid), (ok { devs.queryGroupListByDevice("pk1", "dk1", it) } as JSONArray).keys("dgid"))
        // Adding a device that is not registered gives 4020.
        assertEquals(4020, code { devs.addDeviceToGroup(dgid, listOf(dev("pk1", "dk9")), it) })
        ok { devs.deleteDeviceToGroup(dgid, listOf(dev("pk1", "dk1")), it) }
        assertEquals(0, list { devs.getGroupDeviceList(dgid, null, 1, 10, it) }.length())
        ok { devs.deleteDeviceGroup(dgid, it) }
        assertEquals(0, list { devs.queryDeviceGroupList(1, 10, it) }.length())
    }

    @Test
    fun cloudTimers() {
        lamp("13700000051")
        // pk1 allows 2 timers, so the third add below is refused.
        assertEquals(2, (ok { devs.getProductCornJobLimit("pk1", it) } as JSONObject).getInt("limit"))
        // Builds a daily timer that turns power on at the given time.
        val timer = { time: String -> CloudTiming().apply { setPk("pk1"); setDk("dk1"); setType("day"); setTime(time); setAction("""{"power":true}""") } }
        // The ruleId is kept to edit and delete this timer.
        val ruleId = (ok { devs.addCornJob(timer("07:00"), it) } as JSONObject).getString("ruleId")
        ok { devs.addCornJob(timer("22:00"), it) }
        assertEquals(4025, code { devs.addCornJob(timer("23:00"), it) }) // past the product's limit
        // setCronJob with an existing ruleId changes that timer rather than adding one.
        ok { devs.setCronJob(timer("07:30").apply { setRuleId(ruleId) }, it) }
        assertEquals("07:30", (ok { devs.getCronJobInfo(ruleId, it) } as JSONObject).getString("time"))
        val all = CloudTimingList().apply { setPk("pk1"); setDk("dk1"); setPage(1); setPageSize(10) }
        // Both timers are listed, the edited one at 07:30.
        assertEquals(listOf("07:30", "22:00"), list { devs.getCronJobList(all, it) }.keys("time"))
        ok { devs.batchDeleteCronJob(BatchDeleteCloudTiming().apply { setRuleIdList(listOf(ruleId)) }, it) }
        assertEquals(listOf("22:00"), list { devs.getCronJobList(all, it) }.keys("time"))
        // After the delete only one timer is left, under the limit of 2, so this 4024 comes from
        // the non-boolean power value and not from the limit.
        assertEquals(4024, code { devs.addCornJob(timer("08:00").apply { setAction("""{"power":"maybe"}""") }, it) })
    }

    @Test
    fun gatewayHistoryEventsAndAssociation() {
        lamp("13700000061")
        val d = cloud.devices
        // The first device in the registry, the lamp dk1, becomes the gateway of the sub-devices.
        val gw = d.devices.first()
        d.register("pk2", "sub1", "s1", gateway = gw)
        assertEquals(listOf("sub1"), list { devs.getGatewayChildList("pk1", "dk1", 1, 10, it) }.keys("deviceKey"))
        // The cached variant stores what it fetched, here only sub1.
        assertEquals(listOf("sub1"), list { devs.getGatewayChildListWithCache("pk1", "dk1", 1, 10, it) }.keys("deviceKey"))
        // sub2 is added after that fetch, so an answer of only sub1 while offline shows the cache
        // was used.
        d.register("pk2", "sub2", "s2", gateway = gw)
        online(false) // offline: the copy cached by the last fetch
        assertEquals(listOf("sub1"), list { devs.getGatewayChildListWithCache("pk1", "dk1", 1, 10, it) }.keys("deviceKey"))
        online(true)
        // what the lamp reported: locations, property values, events
        val t0 = 1_700_000_000_000L
        // One hour in milliseconds.
        val h = 3_600_000L
        d.report("pk1", "dk1", "locate", "gnss", JSONObject().put("lat", 31.2).put("lng", 121.5).put("type", "GNSS"), t0)
        d.report("pk1", "dk1", "locate", "lbs", JSONObject().put("lat", 31.0).put("lng", 121.0).put("type", "LBS"), t0 + h)
        // Brightness 10, 30, 50, 70 at t0, t0+h/2, t0+h and t0+3h/2, since i*h/2 steps by half an
        // hour.
        listOf(10, 30, 50, 70).forEachIndexed { i, v -> d.report("pk1", "dk1", "attr", "brightness", v, t0 + i * h / 2) }
        d.report("pk1", "dk1", "event", "overheat", "WARN", t0 + h)
        // Only GNSS points between t0 and t0+2h are asked for, so the LBS point at t0+h is left
        // out.
        val track = TrackBean().apply { setPk("pk1"); setDk("dk1"); setLocateTypes("GNSS"); setStartTimestamp("$t0"); setEndTimestamp("${t0 + 2 * h}") }
        assertEquals(listOf("31.2"), (ok { devs.getLocationHistory(track, it) } as JSONArray).keys("lat"))
        // Starting at t0+1 leaves out the 10 at t0. That keeps 30, 50, 70, a total of 3, and a
        // page size of 2 gives 30 and 50 on page 1.
        val data = DeviceCodeList().apply { setPk("pk1"); setDk("dk1"); setAttributeCode("brightness"); setStartTimestamp("${t0 + 1}"); setEndTimestamp("${t0 + 2 * h}"); setPage(1); setPageSize(2) }
        assertEquals(listOf("30", "50") to 3, (ok { devs.getPropertyDataList(data, it) } as JSONObject).let { it.getJSONArray("list").keys("value") to it.getInt("total") })
        val chart = DeviceChartListBean().apply { setPk("pk1"); setDk("dk1"); setAttributeCode("brightness"); setStartTimestamp("$t0"); setEndTimestamp("${t0 + 2 * h}"); setCountType(1); setTimeGranularity(1) }
        // Hourly buckets: [t0, t0+h) holds 10 and 30, max 30; [t0+h, t0+2h) holds 50 and 70, max
        // 70.
        assertEquals(listOf("30", "70"), (ok { devs.getPropertyChartList(chart, it) } as JSONArray).keys("value")) // max per hour
        val stats = DeviceCompareBean().apply { setPk("pk1"); setDk("dk1"); setAttributeCode("brightness"); setCurrentTimestamp("${t0 + 2 * h}"); setCountType(3); setTimeGranularity("1") }
        // The asserted 60 and 20 equal the means of the later hour (50, 70) and the earlier hour
        // (10, 30).
        assertEquals("60 20", (ok { devs.getPropertyCompare(stats, it) } as JSONArray).getJSONObject(0).let { "${it["current"]} ${it["previous"]}" })
        // The overheat event at t0+h lies inside the window.
        assertEquals(listOf("overheat"), list { devs.listDeviceEvent(listOf("overheat"), "pk1", "dk1", t0, t0 + 2 * h, 1, 10, it) }.keys("code"))
        // No event falls in the hour after t0+2h.
        assertEquals(0, list { devs.listDeviceEvent(null, "pk1", "dk1", t0 + 2 * h, t0 + 3 * h, 1, 10, it) }.length())
        // sub-devices associated with the lamp
        d.register("pk2", "dk2", "a2")
        ok { devs.bindDeviceByWifi(null, "pk2", "dk2", "a2", it) }
        // pk1's association config names pk2 as a product that can be a slave.
        assertEquals(listOf("pk2"), (ok { devs.deviceAssociationConfig("pk1", it) } as JSONArray).keys("productKey"))
        val assoc = DeviceAssociationBean().apply { setMasterProductKey("pk1"); setMasterDeviceKey("dk1"); setSlaveList(listOf(dev("pk2", "dk2"))) }
        ok { devs.deviceAssociationWithList(assoc, it) }
        // apply changes assoc itself, so its slave list now holds the master dk1, which gives
        // 4027.
        assertEquals(4027, code { devs.deviceAssociationWithList(assoc.apply { setSlaveList(listOf(dev("pk1", "dk1"))) }, it) })
        cloud.families["f1"] = cloud.user("13700000061")!!
        assertEquals(listOf("dk2"), (ok { devs.getDeviceAssociationInfo("brightness", "dk1", "pk1", "f1", it) } as JSONObject).getJSONArray("slaves").keys("deviceKey"))
        // Disassociation names only the slave device.
        ok { devs.deviceDisassociation(DeviceDisassociationBean().apply { setProductKey("pk2"); setDeviceKey("dk2") }, it) }
        assertEquals(0, (ok { devs.getDeviceAssociationInfo("brightness", "dk1", "pk1", "f1", it) } as JSONObject).getJSONArray("slaves").length())
    }

    @Test
    fun panelsOtaAndAppVersion() {
        lamp("13700000071")
        // App version 1.5.0 gets panel 1.0, while 2.1.0 below gets 1.1.
        assertEquals("1.0", (ok { devs.queryProductPanelPath("app1", "1.5.0", "en", "pk1", "android", "", it) } as JSONObject).getString("version"))
        assertEquals("1.1", (ok { devs.queryProductPanelPath("app1", "2.1.0", "en", "pk1", "android", "", it) } as JSONObject).getString("version"))
        // Both panel versions are listed for app version 2.0.0.
        assertEquals(listOf("1.0", "1.1"), (ok { devs.queryAvailablePanelVersionById("panel-lamp", 1, null, "2.0.0", 1, it) } as JSONArray).keys("version"))
        assertEquals("电源", (ok { devs.getAppPanelI18n("panel-lamp", it) } as JSONObject).getJSONObject("zh").getString("power"))
        assertEquals(2, (ok { devs.getQueryProductPanelLanguage("pk1", "en", it) } as JSONArray).length())
        // the device side asks for its plan with a signature of pk, dk and the domain secret
        assertEquals(7, (ok { devs.queryFetchPlan("pk1", "dk1", it) } as JSONObject).getInt("planId"))
        // the user side
        assertEquals("2.0", (ok { devs.getDeviceUpgradePlan("dk1", "pk1", it) } as JSONObject).getString("version"))
        assertEquals("1.0", (ok { devs.getLatestUpgradeDetails("dk1", "pk1", it) } as JSONObject).getString("currentVersion"))
        // Plan 8 does not exist for this device, unlike plan 7, so the call gives 4026.
        assertEquals(4026, code { devs.getUpgradeDetailsByPlanId("dk1", "pk1", "8", it) })
        cloud.families["f1"] = cloud.user("13700000071")!!
        // f1 is mapped to this user, whose lamp has an upgrade, so the count is 1.
        assertEquals(1, (ok { devs.getUserIsHaveDeviceUpgrade("f1", it) } as JSONObject).getInt("number"))
        assertEquals(listOf("dk1"), list { devs.getUpgradePlanDeviceList("f1", 1, 10, it) }.keys("deviceKey"))
        ok { devs.addDeviceUpgrade("f1", listOf(dev("pk1", "dk1")), it) }
        assertEquals(1, list { devs.getUpgradeDeviceList("f1", 1, 10, it) }.length())
        // Removing the device empties the list the add filled.
        ok { devs.deleteDeviceUpgrade("f1", listOf(dev("pk1", "dk1")), it) }
        assertEquals(0, list { devs.getUpgradeDeviceList("f1", 1, 10, it) }.length())
        val plan = UpgradePlan().apply { setProductKey("pk1"); setDeviceKey("dk1"); setPlanId(7); setOperType(1) }
        ok { devs.userConfirmUpgrade(plan, it) }
        // apply changes plan itself, so the batch confirm sends operType 2.
        ok { devs.userBatchConfirmUpgradeWithList(listOf(plan.apply { setOperType(2) }), it) }
        // confirm reads 2, the operType of the last confirmation.
        assertEquals(2, (ok { devs.getBatchUpgradeDetailsWithList(listOf(UpgradeDeviceBean().apply { setProductKey("pk1"); setDeviceKey("dk1") }), it) } as JSONArray).getJSONObject(0).getInt("confirm"))
        ok { devs.reportUpgradeStatus("pk1", "dk1", "fw", 2, it) } // the device is done
        // After the device reports status 2, it is at version 2.0.
        assertEquals("2 2.0", (ok { devs.getUpgradeStatus("dk1", "pk1", it) } as JSONObject).let { "${it["status"]} ${it["version"]}" })
        // opt returns JSONObject.NULL when data is a JSON null.
        assertTrue(ok { devs.getDeviceUpgradePlan("dk1", "pk1", it) } == JSONObject.NULL) // no newer plan left
        // auto-upgrade switches, per device and per user; the app's version
        ok { devs.setAutoUpgradeSwitch("true", "dk1", "pk1", it) }
        assertTrue((ok { devs.getAutoUpgradeSwitch("dk1", "pk1", it) } as JSONObject).getBoolean("autoUpgrade"))
        ok { devs.setUserDeviceUpgradeSwitch(false, it) }
        assertFalse((ok { devs.getUserDeviceUpgradeSwitch(it) } as JSONObject).getBoolean("userUpgradeSwitch"))
        // 1.1.9 is older than the current release and 1.2.0 is not.
        assertTrue((ok { devs.getCheckOemAppVersion("app1", "android", "1.1.9", it) } as JSONObject).getBoolean("hasNewVersion"))
        assertFalse((ok { devs.getCheckOemAppVersion("app1", "android", "1.2.0", it) } as JSONObject).getBoolean("hasNewVersion"))
    }

    /**
     * Both an EventBus subscriber and the websocket CallbackListener, so socket events,
     * TokenInvalid and device connect answers all end up in one list.
     */
    class Events : CallbackListener {
        val got = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: SocketEvent) { got.add(e) }
        @Subscribe fun on(e: TokenInvalid) { got.add(e) }
        override fun onLogin() {}
        /**
         * A device connect answer is stored as "key code", for example "dk1 200", which the test
         * waits for.
         */
        override fun onDeviceConnectToCloud(deviceData: SubscribeRespModel.DeviceData) { got.add("${deviceData.deviceKey} ${deviceData.code}") }
        override fun onData(data: String) {}
        /**
         * Socket events whose name matches, in the order they arrived.
         */
        fun named(name: String) = got.filterIsInstance<SocketEvent>().filter { it.name == name }
    }

    @Test
    fun websocketLoginSubscribeWritePushesAndReconnect() {
        // Registered before the websocket exists, so its first events are captured.
        val events = Events().also { EventBus.getDefault().register(it) }
        val ws = IWebSocketServiceImpl().apply { setCallbackListener(events) }
        try {
            lamp("13700000081")
            // Registered in the cloud but not bound to the user, for the refused subscription
            // below.
            cloud.devices.register("pk1", "other", "x")
            ws.login()
            // Waits for the login event before any subscribe, since the later commands follow the
            // login.
            until { events.named("websocket_login_success").firstOrNull() }
            assertTrue(ws.isWebSocketLoginCallback && ws.isWebSocketOpenCallback)
            ws.subscribeDevice("other", "pk1") // not the user's: 4011, told as an unbinding
            until { events.named("websocketDeviceUnbind").firstOrNull() }
            ws.subscribeDevice("dk1", "pk1")
            // Waits for the connect answer "dk1 200" before writing.
            until { events.got.find { it == "dk1 200" } }
            // writes change the stored values, are acknowledged and pushed to the subscriber
            ws.writeWebSocketBaseData(KValue(2, "brightness", "INT", 60), "dk1", "pk1")
            // A struct write with members r and g is sent as one command, so two writes give two
            // acknowledgements.
            ws.writeWebSocketArrayOrStructBaseData(5, "color", listOf(KValue(1, "r", "INT", 5), KValue(2, "g", "INT", 6)), "STRUCT", "dk1", "pk1")
            until { events.named("websocketCmdAck").takeIf { it.size == 2 } }
            val lamp = cloud.devices.devices.first { it.dk == "dk1" }
            assertEquals("60 {\"r\":5,\"g\":6}", "${lamp.props["brightness"]} ${lamp.props["color"]}")
            // Subscribed to dk1, the test receives one push per write: two.
            assertEquals(2, events.named("websocketPushEmitter").size)
            ws.writeWebSocketBaseData(KValue(2, "brightness", "INT", 101), "dk1", "pk1") // out of range: refused
            // The third acknowledgement is for brightness 101, beyond the model's max of 100, so
            // its code is 4024.
            until { events.named("websocketCmdAck").getOrNull(2) }.let { assertEquals(4024, JSONObject(it.data).getInt("code")) }
            // what the device reports is pushed as its own event
            cloud.devices.report("pk1", "dk1", "locate", "gnss", JSONObject().put("lat", 1).put("lng", 2).put("type", "GNSS"))
            cloud.devices.report("pk1", "dk1", "event", "overheat", "WARN")
            cloud.devices.report("pk1", "dk1", "online", "online", 1)
            // Each kind of report is pushed as its own named event.
            for (name in listOf("websocketLocationPush", "websocket_MEVENT", "webSocket_device_online")) until { events.named(name).firstOrNull() }
            // unsubscribed: a write is still acknowledged, nothing is pushed
            ws.unsubscribeDevice("dk1", "pk1")
            ws.writeWebSocketBaseData(KValue(1, "power", "BOOL", true), "dk1", "pk1")
            // The fourth acknowledgement, index 3, comes even though dk1 is no longer subscribed.
            until { events.named("websocketCmdAck").getOrNull(3) }
            // Still two pushes: the write after unsubscribing pushed nothing.
            assertEquals(2, events.named("websocketPushEmitter").size)
            // the user's tokens are gone: the next command gets error 4010 and TokenInvalid
            ok { users.userLogout(it) }
            ws.subscribeDevice("dk1", "pk1")
            until { events.got.find { it is TokenInvalid } }
            // The websocket login flag is cleared after TokenInvalid.
            assertFalse(ws.isWebSocketLoginCallback)
            // closed, then the app comes back to the foreground: it connects and logs in again
            login("13700000081")
            ws.disconnect()
            // Waits until the manager's status reads CONNECT_FAIL after the close.
            until { WsManager.getInstance().status.takeIf { it == WsStatus.CONNECT_FAIL } }
            // Starting an Activity brings the app to the foreground, and the service connects and
            // logs in again; a second login event confirms it.
            Robolectric.buildActivity(Activity::class.java).create().start()
            until { events.named("websocket_login_success").getOrNull(1) }
            assertTrue(ws.isWebSocketLoginCallback)
        } finally {
            // Closed again in finally, so no open socket is left for later tests, then the
            // listener is removed from the bus.
            ws.disconnect()
            EventBus.getDefault().unregister(events)
        }
    }
}
