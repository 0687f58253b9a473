/*
 * Completes an SMS login by handling the user-info response and answering Flutter's
 * "configDevicesSmsLogin" message. SmsLoginResponseCallback creates it after login succeeds and
 * shares that callback's reply and plugin. Unlike the login-state check, every answer here carries
 * an empty JSON payload, so Flutter learns only success or error.
 */
package app.flutter.bridge;

import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.quecmmkv.MmkvManager;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public final class SmsLoginCallback implements IHttpCallBack {
    /**
     * This Reply belongs to the original "configDevicesSmsLogin" message, so one branch below must
     * answer it.
     */
    public final BasicMessageChannel.Reply reply;
    public final SmartConfigPlugin plugin;

    public SmsLoginCallback(BasicMessageChannel.Reply reply, SmartConfigPlugin plugin) {
        this.reply = reply;
        this.plugin = plugin;
    }

    @Override
    public final void onFail(Throwable error) {
        System.out.println("native--> phoneSmsCodeLogin  onFail " + (error != null ? error.getMessage() : null));
        // The failure text reaches only stdout; Flutter gets an empty error payload.
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "error", new JSONObject()));
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = response != null ? new JSONObject(response) : null;
            // A code-200 response stores data.uid in MMKV under "uid" before the success reply.
            // Any other code gets the error reply. JSON errors get it too and are rethrown
            // unchecked.
            if (json != null && json.getInt("code") == 200) {
                // The uid is written before the success reply. If data or uid is missing, nothing
                // is stored and only the catch block's error reply goes out.
                MmkvManager.getInstance().put("uid", json.getJSONObject("data").getString("uid"));
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "success", new JSONObject()));
            } else {
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "error", new JSONObject()));
            }
        } catch (Throwable thrown) {
            this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "error", new JSONObject()));
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the caught throwable propagates as is.
        throw (T) thrown;
    }
}
