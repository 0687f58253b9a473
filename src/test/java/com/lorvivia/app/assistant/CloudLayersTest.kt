/*
 * Drives the user and network service layers end to end against a local cloud server. Each test
 * starts the server in @Before and points the app's network config at it, and @After stops it.
 * Every async service call goes through await, which completes a CompletableFuture from the
 * callback and idles the Robolectric main looper until that future is done. call, code, ok, login
 * and result adapt the different callback interfaces to await. Login and register helpers read the
 * verification codes the server recorded in cloud.codes, so a send-code call must always come
 * first. Session state lives in the QuecCommonManager singleton, which is why tests read and
 * overwrite the token there.
 */
package com.lorvivia.app.assistant

import android.os.Looper
import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.app.quecnetwork.bean.FamilyErrorEvent
import com.galrenex.app.quecnetwork.bean.TokenInvalid
import com.galrenex.app.quecnetwork.http.RequestMethod
import com.galrenex.app.quecnetwork.httpservice.HttpServiceManager
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack
import com.galrenex.app.quecnetwork.httpservice.IHttpLoadFile
import com.galrenex.app.quecnetwork.httpservice.IHttpUpLoadFile
import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory
import com.galrenex.app.usersdk.QuecResultCallback
import com.galrenex.app.usersdk.bean.OneKeyBean
import com.galrenex.app.usersdk.userservice.IUserService
import com.galrenex.app.usersdk.utils.UserServiceFactory
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.foundation.utils.QuecOemUtil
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The network and user layers, through their public calls, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudLayersTest {
    /**
     * Created again for every test in startCloud, so no test sees another test's users, codes or
     * requests.
     */
    private lateinit var cloud: CloudStandIn
    /**
     * Both getters ask the factory for the service on each access; the test keeps no reference of
     * its own.
     */
    private val users get() = UserServiceFactory.getInstance().getService(IUserService::class.java)
    private val http get() = HttpServiceFactory.getInstance().getService(HttpServiceManager::class.java)
    /**
     * Read on each access, so after a refresh or a new login it gives the current access token
     * that assertions compare with headers and users.token.
     */
    private val token get() = QuecCommonManager.getInstance().token

    @Before
    fun startCloud() {
        // The china network entry is the template, so the server is built with the same user
        // domain, secret and bootstrap token the app signs its requests with.
        val net = QuecOemAppConfig.network.china
        cloud = CloudStandIn(net.userDomain, net.userDomainSecret, net.bootstrapToken).start()
        // Only baseUrl and bootstrapUrl are redirected to the local server; copy keeps every other
        // field, so the domain and secret still match the server's.
        QuecOemUtil.setConfigInfo(net.copy(baseUrl = cloud.url, bootstrapUrl = cloud.url))
    }

    @After
    fun stopCloud() = cloud.stop()

    /** Starts an async call and idles the main looper (where the callbacks are posted) until it ends. */
    private fun <T> await(start: (CompletableFuture<T>) -> Unit): T {
        // The caller's start block wires a callback that completes this future.
        val f = CompletableFuture<T>()
        start(f)
        val end = System.currentTimeMillis() + 15_000
        while (!f.isDone) {
            // Callbacks are posted to the main looper, so they only run while the test thread
            // idles it; without this the future would never complete.
            shadowOf(Looper.getMainLooper()).idle()
            // Fails with "no answer" after 15 seconds instead of hanging the run; the 2 ms sleep
            // gives the network threads time between idles.
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(2)
        }
        // get rethrows a completeExceptionally throwable wrapped in ExecutionException, which is
        // why callers read .cause to reach the original failure.
        return f.get()
    }

    /**
     * Success gives the raw response body; failure completes exceptionally, so await throws.
     */
    private fun cb(f: CompletableFuture<String>) = object : IHttpCallBack {
        override fun onSuccess(result: String) { f.complete(result) }
        override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
    }

    /**
     * Parses the body as a JSON envelope; for example {"code":200,"data":{...}} gives that whole
     * object.
     */
    private fun call(block: (IHttpCallBack) -> Unit) = JSONObject(await<String> { block(cb(it)) })
    /**
     * Returns only the envelope's code. Server error codes such as 4006 still arrive through
     * onSuccess, so this helper is how tests check them.
     */
    private fun code(block: (IHttpCallBack) -> Unit) = call(block).getInt("code")
    /**
     * Asserts code 200, with the whole envelope as the failure message, then returns data through
     * opt: a missing field gives null and a JSON null gives JSONObject.NULL. Callers cast the
     * result to JSONObject, JSONArray or Boolean.
     */
    private fun ok(block: (IHttpCallBack) -> Unit) = call(block).also { assertEquals(it.toString(), 200, it.getInt("code")) }.opt("data")

    /** A login's outcome: "ok", or the server's "code msg". */
    private fun login(block: (IResponseCallBack) -> Unit) = await<String> { f ->
        block(object : IResponseCallBack {
            // A successful login completes with the string "ok".
            override fun onSuccess() { f.complete("ok") }
            override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
            // A refused login completes normally with the code and message, for example "4006
            // verification code error", so only onFail makes await throw.
            override fun onError(code: Int, msg: String) { f.complete("$code $msg") }
        })
    }

    /**
     * Sends a type-2 SMS code, then logs in with the code the server recorded for that phone;
     * without the send, cloud.codes has no entry to read.
     */
    private fun smsLogin(phone: String): String {
        ok { users.sendV2PhoneSmsCode("86", phone, 2, it) }
        return login { users.phoneSmsCodeLogin(phone, cloud.codes[phone], "86", it) }
    }

    /**
     * Both outcomes complete normally, so callers tell success from failure with isSuccess and not
     * by an exception.
     */
    private fun <T> result(block: (QuecResultCallback<QuecResult<T>>) -> Unit) = await<QuecResult<T>> { f ->
        block(object : QuecResultCallback<QuecResult<T>> {
            override fun onSuccess(response: QuecResult<T>) { f.complete(response) }
            override fun onFail(response: QuecResult<T>) { f.complete(response) }
        })
    }

    /**
     * Registered on the default EventBus by tests that check posted events.
     */
    class Events {
        /**
         * Events are added on the posting thread and read on the test thread, so the list is
         * copy-on-write.
         */
        val got = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: TokenInvalid) { got.add(e) }
        /**
         * Only the code of a FamilyErrorEvent is stored, so filterIsInstance<Int> picks the family
         * errors out of the mixed list.
         */
        @Subscribe fun on(e: FamilyErrorEvent) { got.add(e.code) }
    }

    @Test
    fun requestsCarryHeadersAndAnswerOnce() {
        // The login makes two requests (send code, then login); that is why the takeRequest below
        // drops the first two.
        assertEquals("ok", smsLogin("13800000001"))
        val userInfo = GlobalConfig.getBaseUserUrl() + "/enduserapi/userInfo"
        repeat(2) { ok { http.request(userInfo, RequestMethod.GET, null, it) } }
        // takeRequest gives requests in arrival order and waits up to 5 s for each; after the
        // drop, the two userInfo GETs remain.
        val seen = (1..4).map { cloud.server.takeRequest(5, TimeUnit.SECONDS)!! }.drop(2)
        assertTrue(seen.all { it.getHeader("Authorization") == token && it.getHeader("X-Q-Language") == "EN" })
        // Each request gets its own quec-random-url value, so the two GETs must differ.
        assertNotEquals(seen[0].getHeader("quec-random-url"), seen[1].getHeader("quec-random-url"))
        RuntimeEnvironment.setQualifiers("zh-rTW") // Chinese outside CN: traditional
        ok { http.request(userInfo, RequestMethod.GET, null, it) }
        assertEquals("zh-Hant", cloud.server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("X-Q-Language"))
        // a non-2xx status answers onFail alone
        val answers = CopyOnWriteArrayList<String>()
        // Only onFail completes the future. onSuccess merely records its answer, so a request
        // answered both ways would show two entries in answers.
        val failed = await<Throwable> { f ->
            http.request(cloud.url + "/nowhere", RequestMethod.POST, mapOf("a" to "b"), object : IHttpCallBack {
                override fun onSuccess(result: String) { answers.add(result) }
                override fun onFail(throwable: Throwable) { answers.add("fail"); f.complete(throwable) }
            })
        }
        // One more idle lets any callback posted after onFail run before answers is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The failure message carries the HTTP status, here 404 for a path the server does not
        // serve.
        assertTrue(failed.message!!.contains("404"))
        assertEquals(listOf("fail"), answers)
    }

    @Test
    fun tokenRefreshRetriesOnceAndEventsArePosted() {
        // Registered before the login so every event of the test is captured. The finally block
        // unregisters it so a failed assertion cannot leave it subscribed to the process-wide bus.
        val events = Events().also { EventBus.getDefault().register(it) }
        try {
            smsLogin("13800000002")
            // Replaces only the access token with one the server does not know; the refresh token
            // from the login stays valid.
            QuecCommonManager.getInstance().saveToken("unknown")
            // Baseline, so only the requests made by the next queryUserInfo are counted.
            val before = cloud.server.requestCount
            assertEquals("13800000002", (ok { users.queryUserInfo(it) } as JSONObject).getString("phone"))
            // With one retry the count is three: the first try answered 5032, the refresh, then
            // the retry with the new token. A second retry would make it four.
            assertEquals(3, cloud.server.requestCount - before) // 5032, refresh, retry
            assertNotEquals("unknown", token)
            // a family the user does not have: 10086 and the event
            assertEquals(10086, code { http.request(GlobalConfig.getBaseUserUrl() + "/enduserapi/userInfo", RequestMethod.GET, mapOf("fid" to "f0"), it) })
            // a refresh token the cloud does not know: the caller gets 5032 and TokenInvalid is posted
            QuecCommonManager.getInstance().saveToken("unknown")
            // With the refresh token unknown as well, the refresh itself fails, so no retry can
            // succeed.
            QuecCommonManager.getInstance().saveRefreshToken("unknown")
            assertEquals(5032, code { users.queryUserInfo(it) })
            // Exactly one family error, 10086, from the request with fid f0; no other request
            // posted one.
            assertEquals(listOf<Any>(10086), events.got.filterIsInstance<Int>())
            // Only the failed refresh posts TokenInvalid; the successful refresh earlier in this
            // test posted none.
            assertEquals(1, events.got.count { it is TokenInvalid })
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun avatarUploadThenDownload() {
        // 3000 bytes whose values repeat every 256 because toByte wraps, so the comparison after
        // the download checks real content.
        val src = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.png").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val progress = CopyOnWriteArrayList<String>()
        // Kept as a lambda so the same upload runs once logged out and once logged in.
        val upload = {
            await<String> { f ->
                users.uploadFile(src, object : IHttpUpLoadFile {
                    override fun onStart() { progress.add("start") }
                    override fun onLoading(total: Long, current: Long) {}
                    override fun onFinished() { progress.add("finished") }
                    override fun onSuccess(result: String) { f.complete(result) }
                    override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
                })
            }
        }
        // logged out, the user info query that precedes the upload answers 5032, and the caller hears of it
        assertTrue(runCatching { upload() }.exceptionOrNull()!!.cause!!.message!!.contains("5032"))
        // The login makes the next user info query, and so the upload, succeed.
        smsLogin("13800000003")
        val uploaded = JSONObject(upload())
        // The upload's data.url is the address the download below fetches from.
        val url = uploaded.getJSONObject("data").getString("url")
        val dest = File(RuntimeEnvironment.getApplication().cacheDir, "copy.png")
        // onSuccess hands back the written File, which is then compared byte for byte with the
        // source.
        val saved = await<File> { f ->
            http.downLoadFile(url, dest, object : IHttpLoadFile {
                override fun onStart() {}
                override fun onLoading(total: Long, current: Long) {}
                override fun onFinished() {}
                override fun onSuccess(file: File) { f.complete(file) }
                override fun onFail(throwable: Throwable) { f.completeExceptionally(throwable) }
            })
        }
        assertArrayEquals(src.readBytes(), saved.readBytes())
        // Only onStart is asserted; onFinished adds "finished" to the same list if it is called.
        assertTrue(progress.contains("start"))
    }

    /**
     * checkUserLoginState answers with one QuecResult<Boolean> callback. data true means the
     * session is valid, and after clearToken the code is 0.
     */
    private fun loginState() = await<QuecResult<Boolean>> { f -> users.checkUserLoginState { f.complete(it) } }
    /**
     * The data of a user info query, as the user's JSON record.
     */
    private fun info() = ok { users.queryUserInfo(it) } as JSONObject

    @Test
    fun smsCodeLoginAndSessionState() {
        val phone = "13800000010"
        // The empty phone still reaches the server, which answers 4000 in the envelope and not
        // through onFail.
        assertEquals(4000, code { users.sendV2PhoneSmsCode("86", "", 2, it) }) // an empty phone: the server's error
        ok { users.sendPhoneSmsCode("86", phone, 3, null, null, it) }
        // A wrong code is refused through onError, and isLogin stays false.
        assertEquals("4006 verification code error", login { users.phoneSmsCodeLogin(phone, "x", "86", it) })
        assertFalse(users.isLogin)
        assertEquals("ok", login { users.phoneSmsCodeLogin(phone, cloud.codes[phone], "86", it) })
        assertTrue(users.isLogin)
        assertEquals(token, users.token)
        assertTrue(loginState().data) // both tokens within their time
        // Drops the stored tokens, after which isLogin is false and the state check reports code
        // 0.
        users.clearToken()
        assertFalse(users.isLogin)
        assertEquals(0, loginState().code)
        // A negative TTL makes the access tokens issued from now on expired from the start, so the
        // next login's token must be refreshed.
        cloud.accessTtl = -1 // an access token past its time: the check refreshes it
        smsLogin(phone)
        val old = token
        assertTrue(loginState().data)
        // The check stored a new token in place of the expired one.
        assertNotEquals(old, token)
    }

    @Test
    fun registerAndLogInWithPasswords() {
        // Each register reads the code the server recorded for that address, so every send must
        // come before its register.
        ok { users.sendEmailRegisterCode("a@x.io", it) }
        ok { users.emailPwdRegister(cloud.codes["a@x.io"], "a@x.io", "pw-a", 1, 1, 1, it) }
        ok { users.sendV2EmailCode("b@x.io", 1, it) }
        ok { users.emailPwdRegister2(cloud.codes["b@x.io"], "b@x.io", "pw-b", 2, 0, 0, null, it) }
        // Covers both phone register versions: the number ending in 1 uses phonePwdRegister, the
        // other uses phonePwdRegister2.
        for (phone in listOf("13900000001", "13900000002")) {
            ok { users.sendPhoneSmsCode("86", phone, 1, null, null, it) }
            if (phone.endsWith("1")) ok { users.phonePwdRegister(phone, "pw-p", cloud.codes[phone], "86", null, null, null, it) }
            else ok { users.phonePwdRegister2(phone, "pw-p", cloud.codes[phone], "86", "1", "1", "1", null, it) }
        }
        // Registration lookups give a plain Boolean as data.
        assertEquals(true, ok { users.checkEmailRegister("b@x.io", it) })
        assertEquals(true, ok { users.phoneIsRegister("86", "13900000001", it) })
        assertEquals(false, ok { users.phoneIsRegister("86", "13900000009", it) })
        // A wrong password is refused through onError, with code 4010 and its message.
        assertEquals("4010 account or password error", login { users.emailPwdLogin("a@x.io", "wrong", it) })
        assertEquals("ok", login { users.emailPwdLogin("b@x.io", "pw-b", it) })
        assertEquals("b@x.io", info().getString("email"))
        assertEquals("ok", login { users.phonePwdLogin("13900000002", "pw-p", "86", it) })
        assertEquals("13900000002", info().getString("phone"))
    }

    @Test
    fun oneKeyAndThirdPartyLogin() {
        // The server issues a carrier token for the phone; the one-key login answers through
        // IHttpCallBack with an accessToken object in its data.
        val bean = OneKeyBean().apply { token = cloud.issueCarrierToken("13900000005") }
        assertTrue((ok { users.phoneOneKeyLogin(bean, it) } as JSONObject).getJSONObject("accessToken").has("token"))
        // The auth-code login answers through QuecResultCallback, with the string "success" as
        // data.
        assertEquals("success", result<String> { users.loginByAuthCode(cloud.issueAuthCode("13900000005"), it) }.data)
        assertEquals("13900000005", info().getString("phone"))
        // An auth code the server never issued fails, and isLogin is false afterwards.
        assertFalse(result<String> { users.loginByAuthCode("unknown", it) }.isSuccess)
        assertFalse(users.isLogin)
    }

    @Test
    fun codesValidationAndPasswords() {
        val phone = "13900000010"
        // changeUserPassword needs a session, so the test logs in first.
        smsLogin(phone)
        ok { users.sendPhoneSmsCode("86", phone, 2, null, null, it) }
        // Validating the code does not use it up: the reset below succeeds with the same code.
        ok { users.validateSmsCode(phone, cloud.codes[phone], "86", 0, it) }
        ok { users.userPwdResetByPhone("86", cloud.codes[phone], phone, "pw1", it) }
        // A wrong code gives 4006 in the envelope.
        assertEquals(4006, code { users.validateSmsCode(phone, "x", "86", 0, it) })
        ok { users.validateInternationalPhone("86", phone, it) }
        // A number containing letters is refused with 4009.
        assertEquals(4009, code { users.validateInternationalPhone("86", "12ab", it) })
        assertEquals("ok", login { users.phonePwdLogin(phone, "pw1", "86", it) })
        // The new password comes first and the old one second; a wrong old password gives 4010.
        assertEquals(4010, code { users.changeUserPassword("pw2", "wrong", it) })
        ok { users.changeUserPassword("pw2", "pw1", it) }
        assertEquals("ok", login { users.phonePwdLogin(phone, "pw2", "86", it) })
        val email = "c@x.io"
        // Same order as for phones: send, validate, then register with the same code.
        ok { users.sendEmailCode(null, email, null, 1, it) }
        ok { users.validateEmailCode(email, cloud.codes[email], 0, it) }
        ok { users.emailPwdRegister(cloud.codes[email], email, "pw-c", 0, 0, 0, it) }
        ok { users.sendEmailRepwdCode(email, it) }
        // Reads cloud.codes after the reset-code send, so it passes the code recorded for the
        // address at that point.
        ok { users.userPwdResetByEmail(null, cloud.codes[email], email, "pw-c2", it) }
        assertEquals("ok", login { users.emailPwdLogin(email, "pw-c2", it) })
    }

    @Test
    fun profilePhoneLogoutAndDelete() {
        // A Pair is destructured into the old and the new number.
        val (old, new) = "13900000020" to "13900000021"
        smsLogin(old)
        ok { users.updateUserNickName("Ann", it) }
        ok { users.updateUserSex(1, it) }
        ok { users.updateUserAddress("Road 1", it) }
        ok { users.updateUserHeadImage("/files/h1", it) }
        ok { users.updateUserLanguage(2, it) }
        ok { users.updateUserTimezone(3, it) }
        ok { users.updateUserNationality(4, it) }
        val info = info()
        // Joins the fields in the listed order. getString also turns numeric fields into strings,
        // which gives "1", "2", "3" and "4" here.
        assertEquals("Ann 1 Road 1 /files/h1 2 3 4", listOf("nikeName", "sex", "address", "headImage", "lang", "timezone", "nationality").joinToString(" ") { info.getString(it) })
        // updatePhone needs a fresh code for both the old and the new number, so both are sent
        // first.
        for (p in listOf(old, new)) ok { users.sendPhoneSmsCode("86", p, 2, null, null, it) }
        // The arguments are area code, number and code for the new phone, then the same three for
        // the old phone.
        ok { users.updatePhone("86", new, cloud.codes[new], "86", old, cloud.codes[old], it) }
        assertEquals(new, info().getString("phone"))
        ok { users.userLogout(it) }
        assertEquals(5032, code { users.queryUserInfo(it) }) // its tokens are gone
        smsLogin(new)
        // Deleting the account ends the session, and afterwards the number reads as unregistered.
        ok { users.deleteUser(1, it) }
        assertFalse(users.isLogin)
        assertEquals(false, ok { users.phoneIsRegister("86", new, it) })
    }

    @Test
    fun referenceDataMessagesTermsAndApp() {
        val phone = "13900000030"
        smsLogin(phone)
        assertEquals(2, (ok { users.queryLanguageList(it) } as JSONArray).length())
        assertEquals("86", (ok { users.queryNationalityList(it) } as JSONArray).getJSONObject(0).getString("code"))
        assertEquals(1, (ok { users.queryTimezoneList(it) } as JSONArray).length())
        // Posts three messages: m0 and m1 with type 1, and m2 with type 2, because it < 2 picks
        // type 1.
        repeat(3) { cloud.postMessage(phone, if (it < 2) 1 else 2, "m$it") }
        val page = ok { users.queryUserMessageList(null, null, 1, 1, 5, false, null, null, it) } as JSONObject
        // The total is 2 of the 3 posted, the count of type-1 messages.
        assertEquals(2, page.getInt("total"))
        val id = page.getJSONArray("list").getJSONObject(0).getString("msgId")
        ok { users.userReadMessage(id, 0, it) }
        val stats = ok { users.getMsgStats(it) } as JSONArray
        // Stats read as msgType:total:unread. Type 1 has 2 messages, 1 still unread after the read
        // above; type 2 has 1 message, unread.
        assertEquals("1:2:1 2:1:1", (0 until stats.length()).map { stats.getJSONObject(it) }.joinToString(" ") { "${it["msgType"]}:${it["total"]}:${it["unread"]}" })
        ok { users.userDeleteMessage(id, null, it) }
        // Deleting the same message a second time gives 4017.
        assertEquals(4017, code { users.userDeleteMessage(id, null, it) })
        ok { users.setUserMessageType("1,2", it) }
        assertEquals("1,2", (ok { users.queryUserMessageType(it) } as JSONObject).getString("recvMsgPushType"))
        ok { users.setFcmRegistTokenByFcmToken("fcm1", it) }
        ok { users.deleteFcmRegistTokenByFcmToken("fcm1", it) }
        // Removing the same FCM token twice makes the second call give 4018.
        assertEquals(4018, code { users.deleteFcmRegistTokenByFcmToken("fcm1", it) })
        assertTrue((ok { users.getLicense(it) } as JSONObject).getBoolean("valid"))
        // Only appName comes back; the unknown key "other" is left out of data.
        assertEquals("""{"appName":"Lorvivia Assistant"}""", ok { users.getOemAppMetadata(listOf("appName", "other"), it) }.toString())
        assertEquals("1.1", (ok { users.getPrivacyOrServiceTerm("1", it) } as JSONArray).getJSONObject(0).getString("version"))
        assertEquals(2, (ok { users.queryTermsOfServiceHistoryList("1", it) } as JSONArray).length())
        ok { users.addConsentRecord(1, 1, "1.1", 1, 1, it) }
        // The consent is checked on the server's own user record, not through the service.
        assertEquals("1.1", cloud.user(phone)!!.consents.getJSONObject(0).getString("privacyVersion"))
        assertEquals("Lamp", (ok { users.getAllProductListWithProductKey("pk1", it) } as JSONArray).getJSONObject(0).getString("productName"))
        assertEquals("tcp://127.0.0.1:1883", (ok { users.getDeviceMQUrlByMcc("460", it) } as JSONObject).getString("cerAddr"))
        // An MCC with no broker gives 4016, while 460 gets an address.
        assertEquals(4016, code { users.getDeviceMQUrlByMcc("999", it) })
    }
}
