package app.flutter.bridge;

import kotlin.collections.MapsKt;

import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.quecmmkv.MmkvManager;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

import kotlin.Pair;

/**
 * Answers the configDevicesGetToken request once the user info query finishes. Both the success
 * and error replies echo back the token this callback was built with.
 */
public final class TokenUserInfoCallback implements IHttpCallBack {
    public final BasicMessageChannel.Reply reply;
    public final SmartConfigPlugin plugin;
    public final String token;

    public TokenUserInfoCallback(BasicMessageChannel.Reply reply, SmartConfigPlugin plugin, String token) {
        this.reply = reply;
        this.plugin = plugin;
        this.token = token;
    }

    @Override
    public final void onFail(Throwable error) {
        System.out.println("native--> queryUserInfo  onFail " + (error != null ? error.getMessage() : null));
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesGetToken", "error", new JSONObject(MapsKt.mapOf(new Pair("token", this.token)))));
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = response != null ? new JSONObject(response) : null;
            // On code 200, data.uid is stored in MMKV under "uid" before replying, so it is
            // readable once Flutter sees success. Any other code gets an error reply. A missing
            // "code" or "data" field throws a JSONException, which gets an error reply and is
            // rethrown unchecked.
            if (json != null && json.getInt("code") == 200) {
                String uid = json.getJSONObject("data").getString("uid");
                MmkvManager.getInstance().put("uid", uid);
                System.out.println("native--> queryUserInfo code=200 uid=" + uid);
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesGetToken", "success", new JSONObject(MapsKt.mapOf(new Pair("token", this.token)))));
            } else {
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesGetToken", "error", new JSONObject(MapsKt.mapOf(new Pair("token", this.token)))));
            }
        } catch (Throwable thrown) {
            this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesGetToken", "error", new JSONObject(MapsKt.mapOf(new Pair("token", this.token)))));
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
