/*
 * Keeps every device, share, group, timer and plan in memory and serves them through handlers
 * registered in init. User calls go through cloud::authed, while the device-side OTA calls use
 * cloud.route and are checked by signed. Both report and a successful write record history and
 * then push a message to each websocket session that subscribed the device. Websocket messages,
 * register and report all lock on the shared cloud object, while sessions is a concurrent map
 * because the open, closing and failure callbacks change it outside that lock. A session must log
 * in with a live, non-refresh token before subscribe, unsubscribe or send are answered.
 */
package com.lorvivia.standin

import com.lorvivia.standin.CloudStandIn.Call
import com.lorvivia.standin.CloudStandIn.Reply
import com.lorvivia.standin.CloudStandIn.User
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Stands in for the IoT cloud's device API and its websocket (the device part of [CloudStandIn]):
 * devices, their owners and property values, thing models, controls, shares, groups, timers,
 * history, associations, panels and OTA plans, kept in memory. A device comes into being with
 * [register] (as a provisioned device does once it reaches the cloud) and then reports with
 * [report]; binding needs its pk, dk and authCode (5460 until it has registered). The websocket
 * (the OEM config's webSocketUrl path) logs a user in by access token, subscribes the user's
 * devices and pushes their messages; writes change the stored values.
 */
class CloudDevices(private val cloud: CloudStandIn) {
    class Device(val pk: String, val dk: String, val authCode: String, val sn: String?, val gateway: Device?) {
        var owner: User? = null
        var name = dk
        var finishTips = true
        var autoUpgrade = false
        var version = "1.0"
        var upgrade = 0
        var confirmed = 0
        var master: Device? = null
        val props = JSONObject()
        val history = mutableListOf<JSONObject>()
    }

    class Share(val code: String, val owner: User, val device: Device?, val group: Group?, val expire: Long) {
        var receiver: User? = null
        var name: String? = null
    }

    class Group(val dgid: String, val owner: User, val info: JSONObject) { val devices = mutableListOf<Device>() }
    class Session { var token: String? = null; val subs = mutableSetOf<Device>() }

    val devices = mutableListOf<Device>()
    val tsl = mutableMapOf("pk1" to JSONObject(LAMP))
    val shares = mutableMapOf<String, Share>()
    val groups = mutableMapOf<String, Group>()
    val cron = mutableMapOf<String, JSONObject>()
    var cronLimit = 2
    val plans = mutableMapOf("pk1" to JSONObject().put("planId", 7).put("version", "2.0").put("componentNo", "fw"))
    val upgrades = mutableSetOf<Device>()
    val userSwitch = mutableMapOf<User, Boolean>()
    val associable = mutableMapOf("pk1" to listOf("pk2"))
    val panels = mutableMapOf("pk1" to JSONObject(PANEL))
    var latestApp = "1.2.0"
    val sessions = ConcurrentHashMap<WebSocket, Session>()
    private var seq = 0

    /** The device side: a provisioned device reaches the cloud and can then be bound with its authCode (or sn). */
    fun register(pk: String, dk: String, authCode: String, sn: String? = null, gateway: Device? = null) =
        synchronized(cloud) { Device(pk, dk, authCode, sn, gateway).also { devices.add(it) } }

    /** The device reports: kind "attr" (a property value), "event", "locate" ({lat, lng, type}) or "online". */
    fun report(pk: String, dk: String, kind: String, code: String, value: Any, ts: Long = System.currentTimeMillis()) = synchronized(cloud) {
        val d = devices.first { it.pk == pk && it.dk == dk }
        if (kind == "attr") d.props.put(code, value)
        d.history.add(JSONObject().put("kind", kind).put("ts", ts).put("code", code).put("value", value))
        push(d, mapOf("attr" to "MATTR", "event" to "MEVENT", "locate" to "LOCATION", "online" to "ONLINE")[kind]!!, JSONObject().put(code, value))
    }

    private fun push(d: Device, type: String, data: JSONObject) = sessions.forEach { (ws, s) ->
        if (d in s.subs) send(ws, "message", JSONObject().put("type", type).put("productKey", d.pk).put("deviceKey", d.dk).put("data", data))
    }

    private fun send(ws: WebSocket, cmd: String, data: Any) = ws.send(JSONObject().put("cmd", cmd).put("data", data).toString())
    private fun now() = System.currentTimeMillis()
    private fun objs(a: JSONArray) = (0 until a.length()).map { a.getJSONObject(it) }
    /** A list of one-member objects ([{"x":3},{"y":4}]) as one object. */
    private fun merged(a: JSONArray) = objs(a).fold(JSONObject()) { o, m -> m.keys().forEach { o.put(it, m[it]) }; o }
    private fun shared(d: Device, u: User) = shares.values.any { it.device == d && it.receiver == u }
    private fun find(pk: String?, dk: String?, u: User, own: Boolean = false) =
        devices.find { it.pk == pk && it.dk == dk && (it.owner == u || !own && shared(it, u)) }
    private fun Call.dev(pk: String = "pk", dk: String = "dk", own: Boolean = false) =
        find(this[pk], this[dk], user, own) ?: throw Reply(4020, "no such device")
    private fun Call.share(owner: Boolean) = shares[need("shareCode")[0]]?.takeIf { (if (owner) it.owner else it.receiver) == user }
        ?: throw Reply(4028, "no such share")
    private fun Call.group() = groups[need("dgid")[0]]?.takeIf { it.owner == user } ?: throw Reply(4029, "no such group")
    private fun Call.family() = cloud.families[need("fid")[0]]!!.let { u -> devices.filter { it.owner == u } }
    private fun page(c: Call, list: List<Any>): JSONObject {
        val size = c["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val from = ((c["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * size
        return JSONObject().put("total", list.size).put("list", JSONArray(list.drop(from).take(size)))
    }

    private fun json(d: Device, u: User? = null) = JSONObject().put("productKey", d.pk).put("deviceKey", d.dk)
        .put("deviceName", shares.values.find { it.device == d && it.receiver == u }?.name ?: d.name).put("shared", u != null && d.owner != u)
        .put("onlineStatus", d.history.lastOrNull { it["kind"] == "online" }?.get("value") ?: 0)

    private fun props(pk: String) = tsl[pk]?.let { objs(it.getJSONArray("properties")) } ?: throw Reply(4022, "no such product")

    /** Checks a value against its thing-model property; STRUCT members (a JSON object by code, or a list of one-member objects) too. */
    private fun check(p: JSONObject, v: Any) {
        val ok = when (p.getString("dataType")) {
            "INT", "FLOAT", "DOUBLE" -> p.getJSONObject("specs").let { s -> v.toString().toDoubleOrNull()?.let { it >= s.getDouble("min") && it <= s.getDouble("max") } }
            "BOOL", "ENUM" -> objs(p.getJSONArray("specs")).any { it["value"].toString() == v.toString() }
            "TEXT" -> v.toString().length <= p.getJSONObject("specs").getInt("length")
            "STRUCT" -> ((v as? JSONArray)?.let(::merged) ?: v as? JSONObject)?.let { o -> o.keys().forEach { k -> check(objs(p.getJSONArray("specs")).find { it["code"] == k } ?: throw Reply(4024, "no member $k"), o[k]) }; true }
            else -> true
        }
        if (ok != true) throw Reply(4024, "${p["code"]}: $v out of range")
    }

    private fun write(d: Device, values: JSONObject) {
        val ps = props(d.pk)
        // a STRUCT sent as a list of one-member objects is kept as one object
        values.keys().forEach { k -> if (ps.find { it["code"] == k }?.get("dataType") == "STRUCT") (values[k] as? JSONArray)?.let { values.put(k, merged(it)) } }
        values.keys().forEach { k -> check(ps.find { it["code"] == k } ?: throw Reply(4024, "no property $k"), values[k]) }
        values.keys().forEach { k -> d.props.put(k, values[k]); d.history.add(JSONObject().put("kind", "attr").put("ts", now()).put("code", k).put("value", values[k])) }
        push(d, "MATTR", values)
    }

    /** A websocket KValue list ({id, value}; STRUCT values are member KValues) as values by code. */
    private fun kv(ps: List<JSONObject>, list: JSONArray): JSONObject = JSONObject().also { o ->
        objs(list).forEach { k ->
            val p = ps.find { it.getInt("id") == k.getInt("id") } ?: throw Reply(4024, "no property ${k["id"]}")
            o.put(p.getString("code"), if (p["dataType"] == "STRUCT") kv(objs(p.getJSONArray("specs")), k.getJSONArray("value")) else k["value"])
        }
    }

    private fun bind(c: Call, d: Device?, mode: Int, authCode: String?): JSONObject {
        if (d == null) throw Reply(5460, "device not registered yet")
        if (authCode != null && d.authCode != authCode) throw Reply(5461, "authCode error")
        if (d.owner != null && d.owner != c.user) throw Reply(4021, "device bound by another user")
        d.owner = c.user
        c["deviceName"]?.let { d.name = it }
        val product = cloud.products.find { it["productKey"] == d.pk }
        return json(d, c.user).put("productName", product?.opt("productName")).put("productLogo", "/logo/${d.pk}.png").put("bindingMode", mode)
    }

    private fun unshare(s: Share) = shares.remove(s.code)

    private fun details(d: Device) = JSONObject().put("productKey", d.pk).put("deviceKey", d.dk).put("currentVersion", d.version)
        .put("status", d.upgrade).put("confirm", d.confirmed).also { o -> plan(d)?.let { o.put("planId", it["planId"]).put("version", it["version"]) } }

    private fun plan(d: Device) = plans[d.pk]?.takeIf { newer(it.getString("version"), d.version) }
    private fun newer(a: String, b: String) = a.split('.').map(String::toInt).zip(b.split('.').map(String::toInt)).firstOrNull { it.first != it.second }?.let { it.first > it.second } ?: false
    private fun signed(c: Call): Device {
        val (pk, dk) = c.need("productKey", "deviceKey")
        val sign = MessageDigest.getInstance("SHA-256").digest((pk + dk + cloud.domainSecret).toByteArray()).joinToString("") { "%02x".format(it) }
        if (!sign.equals(c["signature"], true)) throw Reply(4005, "signature error")
        return devices.find { it.pk == pk && it.dk == dk } ?: throw Reply(4020, "no such device")
    }

    private fun history(c: Call, kind: String, from: String, to: String) = c.dev().history
        .filter { it["kind"] == kind && it.getLong("ts") >= c.need(from)[0].toLong() && it.getLong("ts") <= c.need(to)[0].toLong() }
    private fun slot(g: String) = mapOf("1" to 3_600_000L, "2" to 86_400_000L, "3" to 604_800_000L)[g] ?: throw Reply(4000, "timeGranularity $g")
    private fun agg(vs: List<Double>, type: Int?) = if (vs.isEmpty()) 0.0 else when (type) { 1 -> vs.max(); 2 -> vs.min(); 4 -> vs.sum(); 5 -> vs.size.toDouble(); else -> vs.average() }

    init {
        val D = "/v2/binding/enduserapi"; val G = "/v2/devicegroup/enduserapi"; val U = "/v2/enduser/enduserapi"
        val a = cloud::authed
        // binding and the user's devices
        a("POST", "$D/bindDeviceWifi") { c -> val (pk, dk) = c.need("pk", "dk"); bind(c, devices.find { it.pk == pk && it.dk == dk }, 1, c["authCode"] ?: "") }
        a("POST", "$D/bindDeviceBt") { c -> val (pk, dk) = c.need("pk", "dk"); bind(c, devices.find { it.pk == pk && it.dk == dk }, 2, c["authCode"] ?: "") }
        a("POST", "$D/bindDeviceSn") { c -> val (pk, sn) = c.need("pk", "sn"); bind(c, devices.find { it.pk == pk && it.sn == sn }, 3, null) }
        a("DELETE", "$D/unbundlingDeviceDk") { c ->
            val d = c.dev(own = true); d.owner = null; shares.values.removeIf { it.device == d }; groups.values.forEach { it.devices.remove(d) }; null
        }
        a("GET", "$D/userDeviceList") { c -> page(c, devices.filter { (it.owner == c.user || shared(it, c.user)) && it.name.contains(c["deviceName"] ?: "") }.map { json(it, c.user) }) }
        a("GET", "$D/deviceInfo") { c -> val d = c["shareCode"]?.let { shares[it]?.device } ?: c.dev(); json(d, c.user).put("finishTips", d.finishTips) }
        a("PUT", "$D/setDeviceInfo") { c -> c.dev(own = true).name = c.need("deviceName")[0]; null }
        a("GET", "$D/getDeviceInfoByBinding") { c -> cloud.products.find { it["productKey"] == c.need("pk")[0] } ?: throw Reply(4022, "no such product") }
        a("POST", "$D/closeFinishTips") { c -> c.dev().finishTips = false; null }
        // thing model, values and control
        a("GET", "$D/productTSL") { c -> tsl[c.need("pk")[0]] ?: throw Reply(4022, "no such product") }
        a("GET", "$D/deviceBusinessAttributes") { c ->
            val d = c.dev(); val codes = c["codeList"]?.split(',')
            JSONObject().put("customizeTslInfo", JSONArray(props(d.pk).filter { d.props.has(it.getString("code")) && (codes == null || it["code"] in codes) }.map {
                JSONObject().put("resourceCode", it["code"]).put("dataType", it["dataType"]).put("resourceValce", d.props[it.getString("code")].toString())
            }))
        }
        a("POST", "$D/batchControlDevice") { c ->
            val values = merged(JSONArray(c.need("data")[0]))
            val (ok, failed) = objs(JSONArray(c.need("deviceList")[0])).partition { t ->
                runCatching { write(find(t["productKey"] as String, t["deviceKey"] as String, c.user) ?: throw Reply(4020, "no such device"), values) }
                    .onFailure { t.put("msg", it.message) }.isSuccess
            }
            JSONObject().put("successList", JSONArray(ok)).put("failureList", JSONArray(failed))
        }
        // sharing a device or a group
        a("POST", "$D/shareInfo") { c -> Share("s${++seq}", c.user, c.dev(own = true), null, c.need("acceptingExpireAt")[0].toLong()).also { shares[it.code] = it }.let { JSONObject().put("shareCode", it.code) } }
        a("POST", "$G/shareInfo") { c -> Share("s${++seq}", c.user, null, c.group(), c.need("acceptingExpireAt")[0].toLong()).also { shares[it.code] = it }.let { JSONObject().put("shareCode", it.code) } }
        for (p in listOf("$D/shareDevice", "$G/acceptDeviceGroupShare")) a("POST", p) { c ->
            val s = shares[c.need("shareCode")[0]]?.takeIf { it.receiver == null && it.owner != c.user } ?: throw Reply(4028, "no such share")
            if (s.expire < now()) throw Reply(4030, "share expired")
            s.receiver = c.user; s.name = c["deviceName"]; null
        }
        a("GET", "$D/deviceShareUserList") { c -> val d = c.dev(own = true); JSONArray(shares.values.filter { it.device == d && it.receiver != null }.map { JSONObject().put("shareCode", it.code).put("uid", it.receiver!!.uid).put("deviceName", it.name) }) }
        a("GET", "$G/deviceGroupShareUserList") { c -> val g = c.group(); JSONArray(shares.values.filter { it.group == g && it.receiver != null }.map { JSONObject().put("shareCode", it.code).put("uid", it.receiver!!.uid) }) }
        a("GET", "$G/shareUserGetAcceptingDeviceGroupInfo") { c -> shares[c.need("shareCode")[0]]?.group?.info ?: throw Reply(4028, "no such share") }
        for (p in listOf("$D/ownerUserUnshareDevice", "$G/owerUserUnshare")) a("DELETE", p) { c -> unshare(c.share(true)); null }
        for (p in listOf("$D/shareUserUnshareDevice", "$G/shareUserUnshare")) a("DELETE", p) { c -> unshare(c.share(false)); null }
        a("PUT", "$D/changeShareDeviceName") { c -> c.share(false).name = c.need("deviceName")[0]; null }
        a("POST", "$G/shareUserSetDeviceName") { c -> c.share(false).name = c.need("deviceName")[0]; null }
        a("POST", "$G/shareUserSetDeviceGroupName") { c -> c.share(false).name = c.need("deviceGroupName")[0]; null }
        // groups and membership
        a("POST", "$G/addDeviceGroup") { c ->
            val name = c.need("name")[0]
            if (groups.values.any { it.owner == c.user && it.info["name"] == name }) throw Reply(4023, "group name exists")
            Group("g${++seq}", c.user, JSONObject().put("name", name)).also { groups[it.dgid] = it; it.info.put("dgid", it.dgid) }.info
        }
        a("PUT", "$G/setDeviceGroup") { c -> val g = c.group(); c.params.forEach { (k, v) -> g.info.put(k, v) }; null }
        a("DELETE", "$G/deleteDeviceGroup") { c -> groups.remove(c.group().dgid); null }
        a("GET", "$G/deviceGroupInfo") { c -> c.group().info }
        a("GET", "$G/deviceGroupList") { c ->
            page(c, groups.values.filter { it.owner == c.user }.map { it.info } + shares.values.filter { it.group != null && it.receiver == c.user }.map { JSONObject(it.group!!.info.toString()).put("name", it.name ?: it.group!!.info["name"]).put("shareCode", it.code) })
        }
        a("GET", "$G/getDeviceGroupList") { c -> val d = c.dev(); JSONArray(groups.values.filter { it.owner == c.user && d in it.devices }.map { it.info }) }
        a("POST", "$G/addDeviceToGroup") { c -> val g = c.group(); objs(JSONArray(c.need("json")[0])).forEach { o -> find(o.getString("productKey"), o.getString("deviceKey"), c.user)?.takeIf { it !in g.devices }?.let(g.devices::add) ?: throw Reply(4020, "no such device") }; null }
        a("DELETE", "$G/deleteDeviceToGroup") { c -> val g = c.group(); objs(JSONArray(c.need("json")[0])).forEach { o -> g.devices.removeIf { it.pk == o["productKey"] && it.dk == o["deviceKey"] } }; null }
        a("GET", "$G/getGroupDeviceList") { c -> page(c, c.group().devices.filter { c["pk"] == null || it.pk == c["pk"] }.map { json(it, c.user) }) }
        a("GET", "$G/getDeviceListByNotInDeviceGroup") { c -> val g = c.group(); page(c, devices.filter { it.owner == c.user && it !in g.devices }.map { json(it, c.user) }) }
        // cloud timers
        a("POST", "$D/addCornJob") { c ->
            val d = c.dev("productKey", "deviceKey")
            if (cron.values.count { it["deviceKey"] == d.dk && it["productKey"] == d.pk } >= cronLimit) throw Reply(4025, "timer limit reached")
            JSONObject(c.need("action")[0]).let { o -> o.keys().forEach { k -> check(props(d.pk).find { it["code"] == k } ?: throw Reply(4024, "no property $k"), o[k]) } }
            val id = "r${++seq}"; cron[id] = JSONObject(c.params).put("ruleId", id); JSONObject().put("ruleId", id)
        }
        a("PUT", "$D/setCronJob") { c -> val id = c.need("ruleId")[0]; c.dev("productKey", "deviceKey"); cron[id] ?: throw Reply(4026, "no such timer"); cron[id] = JSONObject(c.params); null }
        a("DELETE", "$D/batchDeleteCronJob") { c -> JSONArray(c.need("ruleIdList")[0]).let { ids -> (0 until ids.length()).forEach { cron.remove(ids.getString(it)) } }; null }
        a("GET", "$D/getCronJobList") { c -> val d = c.dev("productKey", "deviceKey"); page(c, cron.values.filter { it["productKey"] == d.pk && it["deviceKey"] == d.dk }) }
        a("GET", "$D/getCronJobInfo") { c -> cron[c.need("ruleId")[0]] ?: throw Reply(4026, "no such timer") }
        a("GET", "$D/getProductCornJobLimit") { c -> c.need("pk"); JSONObject().put("limit", cronLimit) }
        // gateway children, history, events
        a("GET", "$D/getGatewayDeviceChildList") { c -> val g = c.dev(); page(c, devices.filter { it.gateway == g }.map { json(it) }) }
        a("GET", "$D/getLocationHistory") { c -> val types = c["locateTypes"]?.split(',')
            JSONArray(history(c, "locate", "startTimestamp", "endTimestamp").filter { types == null || (it["value"] as JSONObject)["type"] in types }.map { JSONObject(it["value"].toString()).put("ts", it["ts"]) }) }
        a("GET", "$D/getPropertyDataList") { c -> page(c, history(c, "attr", "startTimestamp", "endTimestamp").filter { it["code"] == c["attributeCode"] }.map { JSONObject().put("ts", it["ts"]).put("value", it["value"]) }) }
        a("GET", "$D/getPropertyChartList") { c -> val size = slot(c["timeGranularity"] ?: "1")
            JSONArray(history(c, "attr", "startTimestamp", "endTimestamp").filter { it["code"] == c["attributeCode"] }.groupBy { it.getLong("ts") / size * size }
                .map { (t, l) -> JSONObject().put("ts", t).put("value", agg(l.map { it.getDouble("value") }, c["countType"]?.toInt())) }) }
        a("GET", "$D/getPropertyStatistics") { c -> val d = c.dev(); val cur = c.need("currentTimestamp")[0].toLong()
            val vs = { from: Long, to: Long -> d.history.filter { it["kind"] == "attr" && it["code"] == c["attributeCode"] && it.getLong("ts") in from until to }.map { it.getDouble("value") } }
            JSONArray(c.need("timeGranularities")[0].split(',').map { g -> val s = slot(g)
                JSONObject().put("timeGranularity", g).put("current", agg(vs(cur - s, cur), c["countType"]?.toInt())).put("previous", agg(vs(cur - 2 * s, cur - s), c["countType"]?.toInt())) }) }
        a("POST", "$D/v2/deviceEventList") { c -> val d = c.dev("productKey", "deviceKey"); val codes = c["codeList"]?.let { JSONArray(it) }?.let { l -> (0 until l.length()).map(l::getString) }
            page(c, d.history.filter { it["kind"] == "event" && it.getLong("ts") in c.need("startTime")[0].toLong()..c.need("endTime")[0].toLong() && (codes.isNullOrEmpty() || it["code"] in codes) }) }
        // sub-device association
        a("GET", "/v2/cep/enduserapi/association/configs") { c -> JSONArray((associable[c.need("productKey")[0]] ?: listOf()).map { JSONObject().put("productKey", it) }) }
        a("POST", "/v2/cep/enduserapi/association") { c ->
            val m = c.dev("masterProductKey", "masterDeviceKey", own = true)
            objs(JSONArray(c.need("slaveList")[0])).map { o -> find(o.getString("productKey"), o.getString("deviceKey"), c.user, true)?.takeIf { it.pk in (associable[m.pk] ?: listOf()) } ?: throw Reply(4027, "cannot associate ${o["deviceKey"]}") }
                .forEach { it.master = m }; null
        }
        a("DELETE", "/v2/cep/enduserapi/disassociation") { c -> c.dev("productKey", "deviceKey", own = true).master = null; null }
        a("GET", "$D/getDeviceAssociationInfo") { c -> val m = c.dev("productKey", "deviceKey"); val codes = c["codeList"]?.split(',')
            json(m, c.user).put("slaves", JSONArray(devices.filter { it.master == m }.map { s -> json(s).put("values", JSONObject(s.props.toString()).also { v -> v.keys().asSequence().toList().filter { codes != null && it !in codes }.forEach(v::remove) }) })) }
        // panels
        val usable = { pk: String, app: String -> objs((panels[pk] ?: throw Reply(4022, "no panel")).getJSONArray("versions")).filter { !newer(it.getString("minAppVersion"), app) } }
        a("GET", "$D/v2/appQueryProductPanel") { c -> val (pk, app) = c.need("pk", "appVersion"); usable(pk, app).lastOrNull()?.put("panelId", panels[pk]!!["panelId"]) ?: throw Reply(4031, "no panel for this app version") }
        a("GET", "/v2/category/enduserapi/panel/getAvailablePanelVersionById") { c -> val pk = panels.entries.find { it.value["panelId"] == c.need("panelId")[0] }?.key ?: throw Reply(4022, "no panel"); JSONArray(usable(pk, c.need("appVersion")[0])) }
        a("GET", "/v2/category/enduserapi/panel/getAppPanelI18n") { c -> panels.values.find { it["panelId"] == c.need("panelId")[0] }?.getJSONObject("i18n") ?: throw Reply(4022, "no panel") }
        a("GET", "$D/appQueryLanguage") { c -> JSONArray(panels[c.need("pk")[0]]?.getJSONObject("i18n")?.keys()?.asSequence()?.toList() ?: listOf<String>()) }
        // OTA: the device side (signed) and the user side
        cloud.route("POST", "$D/getFetchPlan") { c -> plan(signed(c)) ?: throw Reply(4026, "no upgrade plan") }
        cloud.route("POST", "$D/reportUpgradeStatus") { c -> val d = signed(c); d.upgrade = c.need("reportStatus")[0].toInt(); if (d.upgrade == 2) plan(d)?.let { d.version = it.getString("version") }; null }
        a("GET", "$D/getUpgradeStatus") { c -> c.dev().let { JSONObject().put("status", it.upgrade).put("version", it.version) } }
        a("GET", "$D/v2/getDeviceUpgradePlan") { c -> plan(c.dev("productKey", "deviceKey")) }
        a("GET", "$D/v2/getBatchUpgradeDetails") { c -> details(c.dev("productKey", "deviceKey")) }
        a("POST", "$D/v2/getBatchUpgradeDetails") { c -> JSONArray(objs(JSONArray(c.need("json")[0])).map { details(find(it.getString("productKey"), it.getString("deviceKey"), c.user) ?: throw Reply(4020, "no such device")) }) }
        a("GET", "$D/getUpgradeDetailsByPlanId") { c -> details(c.dev("productKey", "deviceKey")).takeIf { it.optString("planId") == c["planId"] } ?: throw Reply(4026, "no such plan") }
        a("GET", "$D/v2/haveUpgradePlanDeviceList") { c -> page(c, c.family().filter { plan(it) != null }.map(::details)) }
        a("GET", "$D/getUpgradeDeviceList") { c -> page(c, c.family().filter { it in upgrades }.map(::details)) }
        a("GET", "$D/v2/getDeviceUpgradeNumber") { c -> JSONObject().put("number", c.family().count { plan(it) != null }) }
        for (m in listOf("POST", "DELETE")) a(m, "$D/${if (m == "POST") "add" else "delete"}DeviceUpgrade") { c ->
            objs(JSONArray(c.need("deviceList")[0])).forEach { o -> (find(o.getString("productKey"), o.getString("deviceKey"), c.user) ?: throw Reply(4020, "no such device")).let { if (m == "POST") upgrades.add(it) else upgrades.remove(it) } }; null
        }
        a("POST", "$D/v2/userBatchConfirmUpgrade") { c ->
            (c["json"]?.let { objs(JSONArray(it)) } ?: listOf(JSONObject(c.params))).forEach { o ->
                val d = find(o.getString("productKey"), o.getString("deviceKey"), c.user) ?: throw Reply(4020, "no such device")
                if (plan(d)?.get("planId")?.toString() != o["planId"].toString()) throw Reply(4026, "no such plan")
                d.confirmed = o.getInt("operType")
            }; null
        }
        a("GET", "$D/getAutoUpgradeSwitch") { c -> JSONObject().put("autoUpgrade", c.dev().autoUpgrade) }
        a("PUT", "$D/setAutoUpgradeSwitch") { c -> c.dev(own = true).autoUpgrade = c.need("autoUpgrade")[0].toBoolean(); null }
        a("GET", "$U/getUserDeviceUpgradeSwitch") { c -> JSONObject().put("userUpgradeSwitch", userSwitch[c.user] ?: true) }
        a("PUT", "$U/setUserDeviceUpgradeSwitch") { c -> userSwitch[c.user] = c.need("userUpgradeSwitch")[0].toBoolean(); null }
        a("POST", "$U/checkOemAppVersion") { c -> val (_, _, v) = c.need("appId", "appType", "appVersion"); JSONObject().put("hasNewVersion", newer(latestApp, v)).put("latestVersion", latestApp) }
        // the websocket
        cloud.route("GET", "/ws/v1") { MockResponse().withWebSocketUpgrade(socket) }
    }

    private val socket = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { sessions[webSocket] = Session() }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { sessions.remove(webSocket); webSocket.close(1000, null) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sessions.remove(webSocket) }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(cloud) { answer(webSocket, JSONObject(text)) }

        private fun answer(webSocket: WebSocket, m: JSONObject) {
            val s = sessions[webSocket] ?: return
            val user = { t: String? -> cloud.tokens[t ?: ""]?.takeIf { !it.refresh && it.exp > now() / 1000 }?.user }
            if (m["cmd"] == "login") {
                s.token = m.getJSONObject("data").optString("token").takeIf { user(it) != null }
                send(webSocket, "login_resp", JSONObject().put("code", if (s.token != null) 200 else 4008))
                return
            }
            val u = user(s.token)
            if (u == null) {
                send(webSocket, "error", JSONObject().put("code", 4010).put("msg", "token invalid"))
                return
            }
            when (m["cmd"]) {
                "subscribe", "unsubscribe" -> send(webSocket, "${m["cmd"]}_resp", JSONArray(objs(m.getJSONArray("data")).map { o ->
                    val d = find(o.getString("productKey"), o.getString("deviceKey"), u)
                    d?.let { if (m["cmd"] == "subscribe") s.subs.add(it) else s.subs.remove(it) }
                    JSONObject().put("productKey", o["productKey"]).put("deviceKey", o["deviceKey"]).put("code", if (d != null) 200 else 4011)
                }))
                "send" -> m.getJSONObject("data").let { o ->
                    val ack = JSONObject().put("productKey", o["productKey"]).put("deviceKey", o["deviceKey"]).put("code", 200)
                    try {
                        val d = find(o.getString("productKey"), o.getString("deviceKey"), u) ?: throw Reply(4011, "no such device")
                        write(d, kv(props(d.pk), JSONArray(o.getString("kv"))))
                    } catch (e: Reply) { ack.put("code", e.code).put("msg", e.message) }
                    send(webSocket, "send_ack", ack)
                }
            }
        }
    }

    companion object {
        private const val LAMP = """{"properties":[
            {"id":1,"code":"power","name":"Power","dataType":"BOOL","subType":"RW","specs":[{"dataType":"BOOL","name":"off","value":"false"},{"dataType":"BOOL","name":"on","value":"true"}]},
            {"id":2,"code":"brightness","name":"Brightness","dataType":"INT","subType":"RW","specs":{"min":0,"max":100,"step":1,"unit":"%"}},
            {"id":3,"code":"mode","name":"Mode","dataType":"ENUM","subType":"RW","specs":[{"dataType":"ENUM","name":"day","value":"1"},{"dataType":"ENUM","name":"night","value":"2"}]},
            {"id":4,"code":"label","name":"Label","dataType":"TEXT","subType":"RW","specs":{"length":16}},
            {"id":5,"code":"color","name":"Color","dataType":"STRUCT","subType":"RW","specs":[
                {"id":1,"code":"r","name":"Red","dataType":"INT","specs":{"min":0,"max":255,"step":1}},
                {"id":2,"code":"g","name":"Green","dataType":"INT","specs":{"min":0,"max":255,"step":1}}]}],
            "events":[{"id":10,"code":"overheat","name":"Overheat","type":"WARN","subType":"WARN"}],
            "services":[{"id":20,"code":"reset","name":"Reset","type":"SERVICE"}]}"""
        private const val PANEL = """{"panelId":"panel-lamp","versions":[
            {"version":"1.0","minAppVersion":"1.0.0","url":"/panels/lamp/1.0.zip"},{"version":"1.1","minAppVersion":"2.0.0","url":"/panels/lamp/1.1.zip"}],
            "i18n":{"en":{"power":"Power"},"zh":{"power":"电源"}}}"""
    }
}
