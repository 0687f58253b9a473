/*
 * Each request passes through the synchronized dispatch, so handlers change the shared maps one at
 * a time. Dispatch merges query, form and JSON parameters into one map, tries the exact route and
 * then the wildcard route, and wraps whatever the handler returns in a code-200 envelope; a
 * MockResponse is sent unchanged. A thrown Reply becomes its own code and message, still with HTTP
 * status 200, while an unmatched path gets HTTP 404. Any request that carries fid needs a valid
 * access token whose user owns that family, even on routes that are not authed. Every login issues
 * a fresh access and refresh token pair, and a refresh removes the refresh token it used.
 */
package com.lorvivia.standin

import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stands in for the IoT cloud (the end-user HTTP API the SDK calls): an HTTP server on 127.0.0.1
 * (okhttp mockwebserver) that answers the SDK's endpoint paths with {"code","msg","data"} replies.
 * It keeps in memory the SMS/email codes it issued, the users and their passwords, the tokens it
 * issued (an unknown or expired access token gets 5032), messages, uploaded files and the app's
 * reference data. Routes are a table "METHOD path" -> handler (a last path segment "*" matches
 * any), so later steps add theirs with [route]. The device API and the websocket are [devices]
 * (CloudDevices.kt). A JSON body's keys are parameters too, and its text is the parameter "json".
 */
class CloudStandIn(val userDomain: String, val domainSecret: String, val bootstrapToken: String) : Dispatcher() {
    val server = MockWebServer()
    val url: String get() = "http://127.0.0.1:${server.port}"

    class User(val uid: String, var phone: String?, var email: String?, var pwd: String) {
        val info = JSONObject()
        val messages = mutableListOf<JSONObject>()
        val fcmTokens = mutableSetOf<String>()
        val consents = JSONArray()
        var pushType = "1,2,3"
    }

    class Token(val user: User, val refresh: Boolean, val exp: Long)

    class Call(val r: RecordedRequest, val bytes: ByteArray, val params: Map<String, String>) {
        lateinit var user: User
        operator fun get(k: String) = params[k]
        fun need(vararg ks: String) = ks.map { params[it]?.takeIf(String::isNotEmpty) ?: throw Reply(4000, "$it is empty") }
    }

    class Reply(val code: Int, msg: String) : Exception(msg)

    val routes = mutableMapOf<String, (Call) -> Any?>()
    val codes = mutableMapOf<String, String>()            // phone or email -> last code issued
    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, Token>()
    val authCodes = mutableMapOf<String, User>()          // third-party auth codes
    val carrierTokens = mutableMapOf<String, String>()    // one-key login token -> phone
    val oneKeyApps = mutableMapOf("YOUR_APP_ID" to "YOUR_APP_SECRET")
    val families = mutableMapOf<String, User>()           // fid -> owner; an unknown fid gets 10086
    val files = mutableMapOf<String, ByteArray>()
    val products = mutableListOf(JSONObject().put("productKey", "pk1").put("productName", "Lamp"))
    val bootstrap = mutableMapOf("460" to JSONObject().put("cerAddr", "tcp://127.0.0.1:1883").put("pskAddr", "tcp://127.0.0.1:1884"))
    val metadata = mutableMapOf<String, Any>("appName" to "Lorvivia Assistant", "supportEmail" to "support@localhost")
    val terms = mutableListOf(term(1, "1.0"), term(1, "1.1"), term(2, "1.0"))
    var accessTtl = 7200L
    var refreshTtl = 30 * 86400L
    private var seq = 0

    fun start(): CloudStandIn = apply { server.dispatcher = this; server.start(InetAddress.getByName("127.0.0.1"), 0) }
    fun stop() = server.shutdown()
    fun route(method: String, path: String, handler: (Call) -> Any?) { routes["$method $path"] = handler }
    /** A route that needs a valid access token; the handler finds the caller in [Call.user]. */
    fun authed(method: String, path: String, handler: (Call) -> Any?) = route(method, path) { c -> c.user = userOf(c); handler(c) }

    fun user(account: String) = users.find { it.phone == account || it.email == account }
    fun issueAuthCode(account: String) = UUID.randomUUID().toString().also { authCodes[it] = user(account)!! }
    fun issueCarrierToken(phone: String) = UUID.randomUUID().toString().also { carrierTokens[it] = phone }
    fun postMessage(account: String, msgType: Int, title: String) = user(account)!!.messages.add(JSONObject()
        .put("msgId", "m${++seq}").put("msgType", msgType).put("title", title).put("isRead", false))

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val bytes = request.body.readByteArray()
        val params = mutableMapOf<String, String>()
        request.requestUrl!!.let { u -> u.queryParameterNames.forEach { params[it] = u.queryParameter(it) ?: "" } }
        val type = request.getHeader("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) String(bytes).split('&').filter { it.isNotEmpty() }
            .forEach { val kv = it.split('=', limit = 2); params[dec(kv[0])] = dec(kv.getOrElse(1) { "" }) }
        if (type.startsWith("application/json")) String(bytes).let { t -> params["json"] = t
            if (t.startsWith("{")) JSONObject(t).let { j -> j.keys().forEach { params[it] = j.get(it).toString() } } }
        val path = request.requestUrl!!.encodedPath
        val handler = routes["${request.method} $path"] ?: routes["${request.method} ${path.substringBeforeLast('/')}/*"]
            ?: return json(404, JSONObject().put("code", 404).put("msg", "no route ${request.method} $path"))
        val reply = try {
            val call = Call(request, bytes, params)
            if (params.containsKey("fid") && families[params["fid"]] != userOf(call)) throw Reply(10086, "family not found")
            when (val data = handler(call)) { is MockResponse -> return data; else -> ok(data) }
        } catch (e: Reply) {
            JSONObject().put("code", e.code).put("msg", e.message)
        }
        return json(200, reply)
    }

    private fun json(status: Int, body: JSONObject) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    private fun ok(data: Any?) = JSONObject().put("code", 200).put("msg", "success").put("data", data ?: JSONObject.NULL)
    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun now() = System.currentTimeMillis() / 1000
    private fun term(type: Int, version: String) = JSONObject().put("type", type).put("version", version).put("url", "/terms/$type/$version.html")

    private fun userOf(c: Call): User {
        val t = tokens[c.r.getHeader("Authorization") ?: ""]
        if (t == null || t.refresh || t.exp <= now()) throw Reply(5032, "token invalid")
        return t.user
    }

    private fun issue(u: User, refresh: Boolean) = UUID.randomUUID().toString().let {
        val exp = now() + if (refresh) refreshTtl else accessTtl
        tokens[it] = Token(u, refresh, exp)
        JSONObject().put("token", it).put("expirationTime", exp)
    }

    private fun login(u: User) = JSONObject().put("accessToken", issue(u, false)).put("refreshToken", issue(u, true))

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

    /** Undoes the SDK's password cipher: AES/CBC, key = md5(random)[8,24), iv = key's halves swapped. */
    private fun password(c: Call, field: String = "pwd"): String {
        val (cipher, random) = c.need(field, "random")
        val key = md5(random).substring(8, 24)
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec((key.substring(8) + key.substring(0, 8)).toByteArray()))
        return try { String(aes.doFinal(Base64.getDecoder().decode(cipher))) } catch (e: Exception) { throw Reply(4003, "password cannot be decrypted") }
    }

    private fun checkDomain(c: Call) { if (c["userDomain"] != userDomain) throw Reply(4004, "unknown userDomain") }
    private fun checkSign(expected: String, given: String?) { if (!expected.equals(given, true)) throw Reply(4005, "signature error") }
    private fun checkCode(account: String, code: String?, consume: Boolean = true) {
        if (code == null || codes[account] != code) throw Reply(4006, "verification code error")
        if (consume) codes.remove(account)
    }
    private fun sendCode(account: String) { codes[account] = (100000..999999).random().toString() }
    private fun register(phone: String?, email: String?, pwd: String, c: Call): User {
        if (user(phone ?: email!!) != null) throw Reply(4007, "account already registered")
        val u = User("u${++seq}", phone, email, pwd)
        u.info.put("uid", u.uid).put("phone", phone ?: "").put("email", email ?: "").put("nikeName", phone ?: email)
        listOf("lang", "nationality", "timezone").forEach { k -> c[k]?.let { u.info.put(k, it) } }
        users.add(u)
        return u
    }

    init {
        val U = "/v2/enduser/enduserapi"; val S = "/v2/sms/enduserapi"; val M = "/v2/message/enduserapi"
        // verification codes
        for (p in listOf("$S/sendPhoneSmsCode", "$S/v2/sendPhoneSmsCode")) route("POST", p) { c -> checkDomain(c); sendCode(c.need("phone")[0]); null }
        for (p in listOf("$U/sendEmail", "/v2/mail/enduserapi/v2/sendEmail")) route("POST", p) { c -> checkDomain(c); sendCode(c.need("email")[0]); null }
        route("POST", "$U/sendEmailRegisterCode") { c -> sendCode(c.need("email")[0]); null }
        route("POST", "$U/sendEmailRepwdCode") { c -> c.need("email")[0].let { user(it) ?: throw Reply(4008, "no such user"); sendCode(it) }; null }
        route("POST", "$S/validateSmsCode") { c -> checkDomain(c); checkCode(c.need("phone")[0], c["smsCode"], c["isDisabled"] == "1"); null }
        route("GET", "$U/validateEmailCode") { c -> checkCode(c.need("email")[0], c["code"], c["isDisabled"] == "1"); null }
        route("POST", "$S/validateInternationalPhone") { c ->
            val (cc, phone) = c.need("nationalCode", "phone")
            if (!cc.matches(Regex("\\d{1,4}")) || !phone.matches(Regex("\\d{5,15}"))) throw Reply(4009, "invalid phone"); null
        }
        // registration
        route("GET", "$U/checkEmailRegister") { c -> checkDomain(c); user(c.need("email")[0]) != null }
        route("GET", "$U/phoneIsRegister") { c -> checkDomain(c); user(c.need("phone")[0]) != null }
        for (p in listOf("$U/emailPwdRegister", "$U/v2/emailPwdRegister")) route("POST", p) { c ->
            checkDomain(c); val email = c.need("email")[0]; checkCode(email, c["code"]); register(null, email, password(c), c); null
        }
        for (p in listOf("$U/phonePwdRegister", "$U/v2/phonePwdRegister")) route("POST", p) { c ->
            checkDomain(c); val phone = c.need("phone")[0]; checkCode(phone, c["smsCode"]); register(phone, null, password(c), c); null
        }
        // login and tokens
        route("POST", "$U/phoneSmsCodeLogin") { c ->
            checkDomain(c); val (phone, code) = c.need("phone", "smsCode")
            checkSign(sha256((c["internationalCode"] ?: "") + phone + code + domainSecret), c["signature"]); checkCode(phone, code)
            login(user(phone) ?: register(phone, null, "", c))
        }
        route("POST", "$U/emailPwdLogin") { c ->
            checkDomain(c); val (email, pwd, random) = c.need("email", "pwd", "random")
            checkSign(sha256(email + pwd + random + domainSecret), c["signature"])
            login(user(email)?.takeIf { it.pwd.isNotEmpty() && it.pwd == password(c) } ?: throw Reply(4010, "account or password error"))
        }
        route("POST", "$U/phonePwdLogin") { c ->
            checkDomain(c); val (phone, pwd, random) = c.need("phone", "pwd", "random")
            checkSign(sha256((c["internationalCode"] ?: "") + phone + pwd + random + domainSecret), c["signature"])
            login(user(phone)?.takeIf { it.pwd.isNotEmpty() && it.pwd == password(c) } ?: throw Reply(4010, "account or password error"))
        }
        route("POST", "$U/phoneAuthLogin") { c ->
            checkDomain(c); val (appid, version, msgid, time, strict, token) = c.need("appid", "version", "msgid", "systemtime", "strictcheck", "token")
            checkSign(md5(appid + version + msgid + time + strict + token + (oneKeyApps[appid] ?: throw Reply(4011, "unknown appid"))), c["sign"])
            val phone = carrierTokens.remove(token) ?: throw Reply(4012, "carrier token invalid")
            login(user(phone) ?: register(phone, null, "", c))
        }
        route("POST", "$U/v2/thirdpartyLogin") { c ->
            checkDomain(c); val code = c.need("authCode")[0]
            checkSign(sha256(userDomain + domainSecret + code), c["sign"])
            login(authCodes.remove(code) ?: throw Reply(4013, "auth code invalid"))
        }
        route("PUT", "$U/refreshToken") { c ->
            val rt = c.need("refreshToken")[0]; val t = tokens[rt]
            if (t == null || !t.refresh || t.exp <= now()) throw Reply(5032, "refresh token invalid")
            tokens.remove(rt); login(t.user)
        }
        authed("DELETE", "$U/userLogout") { c -> tokens.values.removeIf { it.user == c.user }; null }
        authed("DELETE", "$U/userDelete") { c -> c.need("type"); users.remove(c.user); tokens.values.removeIf { it.user == c.user }; null }
        route("PUT", "$U/userPwdReset") { c ->
            checkDomain(c); val account = c["email"] ?: c.need("phone")[0]
            val u = user(account) ?: throw Reply(4008, "no such user"); checkCode(account, c["code"]); u.pwd = password(c); null
        }
        // profile
        authed("GET", "$U/userInfo") { c -> c.user.info }
        authed("PUT", "$U/setUserInfo") { c ->
            val fields = listOf("headImage", "sex", "address", "nikeName", "lang", "timezone", "nationality").filter { c[it] != null }
            if (fields.isEmpty()) throw Reply(4000, "nothing to set"); fields.forEach { c.user.info.put(it, c[it]) }; null
        }
        authed("PUT", "$U/setUserPwd") { c -> if (password(c, "oldPwd") != c.user.pwd) throw Reply(4010, "old password error"); c.user.pwd = password(c, "newPwd"); null }
        authed("PUT", "$U/setPhone") { c ->
            val (oldPhone, newPhone) = c.need("oldPhone", "newPhone")
            if (c.user.phone != oldPhone) throw Reply(4014, "old phone mismatch"); if (user(newPhone) != null) throw Reply(4007, "phone already registered")
            checkCode(oldPhone, c["oldPhoneCode"]); checkCode(newPhone, c["newPhoneCode"]); c.user.phone = newPhone; c.user.info.put("phone", newPhone); null
        }
        authed("POST", "$U/fileUpload") { c ->
            val reader = MultipartReader(Buffer().write(c.bytes), c.r.getHeader("Content-Type")!!.substringAfter("boundary=").trim('"'))
            var id: String? = null
            while (true) { val part = reader.nextPart() ?: break
                if (part.headers["Content-Disposition"]!!.contains("name=\"file\"")) { id = "f${++seq}"; files[id] = part.body.readByteArray() } }
            JSONObject().put("url", "$url/files/${id ?: throw Reply(4000, "file is empty")}")
        }
        authed("GET", "/files/*") { c -> MockResponse().setBody(Buffer().write(files[c.r.requestUrl!!.pathSegments.last()] ?: throw Reply(404, "no file"))) }
        // reference data, terms, products, OEM app
        route("GET", "$U/getLanguageList") { JSONArray().put(JSONObject().put("id", 1).put("name", "中文")).put(JSONObject().put("id", 2).put("name", "English")) }
        route("GET", "$U/getNationalityList") { JSONArray().put(JSONObject().put("id", 1).put("name", "China").put("code", "86")) }
        route("GET", "$U/getTimezoneList") { JSONArray().put(JSONObject().put("id", 1).put("name", "Asia/Shanghai").put("offset", "+08:00")) }
        route("GET", "$U/queryTermsOfServiceList") { c -> c.need("appId", "platform"); JSONArray(terms.filter { it["type"].toString() == c["type"] }.groupBy { it["type"] }.map { it.value.last() }) }
        route("GET", "$U/queryTermsOfServiceHistoryList") { c -> c.need("appId", "platform"); JSONArray(terms.filter { c["type"] == null || it["type"].toString() == c["type"] }) }
        authed("POST", "$U/addConsentRecord") { c -> c.user.consents.put(JSONObject(c.params.filterKeys { it in listOf("type", "protocolType", "privacyVersion", "status", "mode") })); null }
        authed("GET", "$U/getProductList") { c -> JSONArray(products.filter { c["pk"].isNullOrEmpty() || it["productKey"] == c["pk"] }) }
        route("GET", "/v2/oemapp/enduserapi/app/version/license") { JSONObject().put("userDomain", userDomain).put("valid", true) }
        route("POST", "/v2/oemapp/enduserapi/metadata") { c -> val names = JSONObject(String(c.bytes)).getJSONArray("fieldNames")
            JSONObject((0 until names.length()).map { names.getString(it) }.filter { it in metadata }.associateWith { metadata[it] }) }
        route("GET", "/bootstrap/*") { c ->
            if (c.r.getHeader("token") != bootstrapToken) throw Reply(4015, "bootstrap token error")
            bootstrap[c.r.requestUrl!!.pathSegments.last()] ?: throw Reply(4016, "no address for this mcc")
        }
        // message centre and push
        authed("GET", "$M/userMsgList") { c ->
            val list = c.user.messages.filter { m -> (c["msgType"] == null || m["msgType"].toString() == c["msgType"]) && (c["isRead"] == null || m["isRead"].toString() == c["isRead"]) }
            val size = c.need("pageSize")[0].toInt(); val from = (c.need("page")[0].toInt() - 1) * size
            JSONObject().put("total", list.size).put("list", JSONArray(list.drop(from).take(size)))
        }
        authed("POST", "$M/readMsg") { c -> val ids = c["msgIdList"]?.split(',')
            c.user.messages.filter { ids?.contains(it["msgId"]) ?: (it["msgType"].toString() == c["msgType"]) }.forEach { it.put("isRead", true) }; null }
        authed("DELETE", "$M/deleteMsg") { c -> if (!c.user.messages.removeIf { it["msgId"] == c.need("msgId")[0] }) throw Reply(4017, "no such message"); null }
        authed("GET", "$M/getRecvMsgPushType") { c -> JSONObject().put("recvMsgPushType", c.user.pushType) }
        authed("POST", "$M/setRecvMsgPushType") { c -> c.user.pushType = c.need("recvMsgPushType")[0]; null }
        authed("GET", "$M/getMsgStats") { c -> JSONArray(c.user.messages.groupBy { it["msgType"] }.map { (t, ms) ->
            JSONObject().put("msgType", t).put("total", ms.size).put("unread", ms.count { it["isRead"] == false }) }) }
        authed("POST", "$M/setFcmRegistToken") { c -> c.user.fcmTokens.add(c.need("fcmRegistToken")[0]); null }
        authed("POST", "$M/deleteFcmRegistToken") { c -> if (!c.user.fcmTokens.remove(c.need("fcmRegistToken")[0])) throw Reply(4018, "no such push token"); null }
    }

    val devices = CloudDevices(this)
}

private operator fun <T> List<T>.component6() = this[5]
