/*
 * Routes JSON messages from Dart on SmartConfigPluginChannel by their action field to BLE
 * scanning, user login and device Wi-Fi configuration services. Quick actions answer through reply
 * with a buildResponse envelope. Login and SMS actions pass reply to callback objects that answer
 * later, and configuration results are pushed back with channel.send. The devices map is read by
 * mac in configDevicesStart and cleared on release; this class never adds to it.
 * onAttachedToEngine must run before any message reaches onMessage.
 */
package app.flutter.bridge

import com.lorvivia.app.assistant.DeviceUtil
import com.galrenex.app.blesdk.ble.ScanDevice
import com.galrenex.app.blesdk.bleservice.IBleService
import com.galrenex.app.blesdk.utils.BleServiceLocater
import com.galrenex.app.usersdk.userservice.IUserService
import com.galrenex.app.usersdk.utils.UserServiceFactory
import com.galrenex.sdk.smart.config.api.QuecSmartConfigServiceManager
import com.galrenex.sdk.smart.config.api.bean.DeviceBean
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class SmartConfigPlugin(private val messenger: BinaryMessenger) : BasicMessageChannel.MessageHandler<Any>, FlutterPlugin {

    /**
     * Created on first access. Dart must use the same channel name and a JSON codec, or messages
     * will not decode.
     */
    val channel: BasicMessageChannel<Any> by lazy {
        BasicMessageChannel<Any>(messenger, "SmartConfigPluginChannel", JSONMessageCodec.INSTANCE)
    }

    /**
     * Keyed by mac. A mac with no entry, or one mapped to null, makes configDevicesStart build its
     * DeviceBean from a null device.
     */
    val devices: MutableMap<String, ScanDevice?> by lazy {
        HashMap()
    }

    companion object {
        /**
         * Every reply and push uses this envelope, and msg is always empty. The plugin argument is
         * not read. With data null, JSONObject.put removes the key, so data is absent rather than
         * JSON null.
         */
        @JvmStatic
        fun buildResponse(plugin: SmartConfigPlugin,
                          action: String,
                          result: String,
                          data: JSONObject?): JSONObject {
            return JSONObject().apply {
                put("action", action)
                put("result", result)
                put("msg", "")
                put("data", data)
            }
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Without this handler, onMessage never receives Dart messages.
        channel.setMessageHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // do nothing
    }


    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {
        println(message?.toString())

        // A message that is not a JSON object is dropped with no reply. A missing action makes
        // getString throw.
        val jsonObject = message as? JSONObject ?: return
        val action = jsonObject.getString("action")
        // isNull is true for both an absent key and JSON null, so either case sends every data?.
        // lookup below to its fallback.
        val data = if (!jsonObject.isNull("data")) jsonObject.getJSONObject("data") else null

        when (action) {
            "configDevicesScan" -> {
                // The fallback only covers missing data; getString throws when data lacks the key.
                // Name and mac filter the scan. No reply is sent from this branch.
                val name = data?.getString("name") ?: ""
                val mac = data?.getString("mac") ?: ""
                val desc = "name = $name, mac = $mac"
                println(desc)
                val service = BleServiceLocater.getService(IBleService::class.java)
                // Scan results reach Dart through ScanResultHandler, which is given this plugin.
                service.scan(name, mac, ScanResultHandler(this))
            }
            "configDevicesStop" -> {
                val service = BleServiceLocater.getService(IBleService::class.java)
                service.stopScan()
                reply.reply(buildResponse(this, "configDevicesStop", "success", JSONObject()))
            }
            "configDevicesRelease" -> {
                // Cached devices are cleared before any running config is cancelled and BLE is
                // released. After this, configDevicesStart finds no device for any mac.
                devices.clear()

                QuecSmartConfigServiceManager.getInstance().cancelConfigDevices()

                val service = BleServiceLocater.getService(IBleService::class.java)
                service.release()
                reply.reply(buildResponse(this, "configDevicesRelease", "success", JSONObject()))
            }
            "configDevicesCancel" -> {
                // No reply is sent, so Dart should not await a response to cancel.
                QuecSmartConfigServiceManager.getInstance().cancelConfigDevices()
            }
            "configDevicesIsLogin" -> {
                val token = UserServiceFactory.getInstance().getService(IUserService::class.java).getToken()
                println("native--> configDevicesIsLogin hasToken=${!token.isNullOrEmpty()}")
                // A null or empty token gets an immediate error with loginEd false. Otherwise
                // LoginStateCallback answers once queryUserInfo completes.
                if (token.isNullOrEmpty()) {
                    reply.reply(buildResponse(this, "configDevicesIsLogin", "error",
                            JSONObject(mapOf("loginEd" to false))))
                } else {
                    println("native--> queryUserInfo")
                    UserServiceFactory.getInstance().getService(IUserService::class.java)
                            .queryUserInfo(LoginStateCallback(reply, this))
                }
            }
            "configDevicesGetToken" -> {
                val token = UserServiceFactory.getInstance().getService(IUserService::class.java).getToken()
                println("native--> configDevicesGetToken hasToken=${!token.isNullOrEmpty()}")
                if (token.isNullOrEmpty()) {
                    // The token here is null or empty, so data carries no usable token.
                    reply.reply(buildResponse(this, "configDevicesGetToken", "error",
                            JSONObject(mapOf("token" to token))))
                } else {
                    println("native--> queryUserInfo")
                    UserServiceFactory.getInstance().getService(IUserService::class.java)
                            .queryUserInfo(TokenUserInfoCallback(reply, this, token))
                }
            }
            "configDevicesSmsCode" -> {
                val phone = data?.getString("phone") ?: ""
                println("native--> configDevicesSmsCode phone=$phone")
                // The country code and the numeric type argument are fixed. SmsCodeCallback sends
                // the reply.
                UserServiceFactory.getInstance().getService(IUserService::class.java)
                        .sendV2PhoneSmsCode("86",
                                phone,
                                2,
                                SmsCodeCallback(reply, this))
            }
            "configDevicesSmsLogin" -> {
                val phone = data?.getString("phone") ?: ""
                val code = data?.getString("code") ?: ""
                println("native--> configDevicesSmsCode phone=$phone")
                // SmsLoginResponseCallback sends the reply once the login call completes.
                UserServiceFactory.getInstance().getService(IUserService::class.java)
                        .phoneSmsCodeLogin(phone, code, "86", SmsLoginResponseCallback(reply, this))
            }
            "configDevicesStart" -> {
                val mac = data?.getString("mac") ?: ""
                val ssid = data?.getString("ssid") ?: ""
                val pwd = data?.getString("pwd") ?: ""
                // Any running scan is stopped before configuration starts.
                BleServiceLocater.getService(IBleService::class.java).stopScan()
                // A mac not found in devices gives null, so DeviceUtil gets null, the name is null
                // and the mac becomes an empty string.
                val device: ScanDevice? = devices[mac]

                // The listener removes itself once the config result arrives.
                val listenerRef = Ref.ObjectRef<QuecSmartConfigListener>()
                val listener = SmartConfigListener(this, listenerRef)
                listenerRef.element = listener

                // Registering before startConfigDevices means the result callback cannot arrive
                // with no listener attached.
                QuecSmartConfigServiceManager.getInstance().addSmartConfigListener(listener)

                val deviceBean = DeviceBean()
                deviceBean.deviceType = 1
                deviceBean.setProductKey(DeviceUtil.getPk(device))
                deviceBean.setName(device?.name)
                deviceBean.setMac(device?.mac ?: "")
                deviceBean.setDeviceKey(DeviceUtil.getDK(device))
                deviceBean.setCapabilitiesBitmask(DeviceUtil.getCapabilitiesBitmask(device))
                deviceBean.endpoint = DeviceUtil.getEndPointType(device)
                // The list always holds exactly one device.
                val configDevices = arrayListOf(deviceBean)

                // This call sends no reply. The outcome arrives later as the
                // notifyResponseStartConfigDevices push from SmartConfigListener.
                QuecSmartConfigServiceManager.getInstance()
                        .startConfigDevices(configDevices, ssid, pwd)
            }
            "test" -> {
                // When data is absent the value is -2. If data exists without an event key, getInt
                // throws.
                val event = data?.getInt("event") ?: -2
                println("native-->  event = $event")
                // Tests both directions: a reply carrying responseTest, then a push carrying
                // notifyTest, with the same event value.
                reply.reply(buildResponse(this, "responseTest", "success",
                        JSONObject(mapOf("event" to event))))

                channel.send(buildResponse(this, "notifyTest", "success",
                        JSONObject(mapOf("event" to event))))
            }
            else -> {
                // An unknown action gets an error reply, so Dart is not left waiting.
                reply.reply(buildResponse(this, "responseReply", "error",
                        JSONObject(mapOf("msg" to "action not found"))))
            }
        }
    }
}
