/*
 * Answers Flutter's "configDevicesSmsCode" message with the outcome of an SMS-code request. On
 * success the raw response string is passed, unparsed, under "result". On failure the throwable's
 * message goes under "msg", and it is null when the error or its message is null.
 */
package app.flutter.bridge;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public final class SmsCodeCallback implements IHttpCallBack {
    public final BasicMessageChannel.Reply reply;
    public final SmartConfigPlugin plugin;

    public SmsCodeCallback(BasicMessageChannel.Reply reply, SmartConfigPlugin plugin) {
        this.reply = reply;
        this.plugin = plugin;
    }

    @Override
    public final void onFail(Throwable error) {
        System.out.println("native--> configDevicesSmsCode onFail " + (error != null ? error.getMessage() : null));
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsCode", "error", new JSONObject(MapsKt.mapOf(new Pair("msg", error != null ? error.getMessage() : null)))));
    }

    @Override
    public final void onSuccess(String response) {
        System.out.println("native--> configDevicesSmsCode onSuccess result=" + response);
        // Any body that arrives is answered as success, with no check of its code field.
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsCode", "success", new JSONObject(MapsKt.mapOf(new Pair("result", response)))));
    }
}
