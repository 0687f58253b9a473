/*
 * Answers Flutter's "configDevicesIsLogin" message with whether a user is logged in, using the
 * Reply it holds. Failures, non-200 codes and malformed bodies all answer "error" with loginEd
 * false. A code-200 body has its data.uid stored in MMKV and answers "success" with loginEd true.
 * Every payload is wrapped by SmartConfigPlugin.buildResponse with the plugin passed in.
 */
package app.flutter.bridge;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.quecmmkv.MmkvManager;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public final class LoginStateCallback implements IHttpCallBack {
    /**
     * The Reply for the original Flutter message, so exactly one branch below answers it.
     */
    public final BasicMessageChannel.Reply reply;
    public final SmartConfigPlugin plugin;

    public LoginStateCallback(BasicMessageChannel.Reply reply, SmartConfigPlugin plugin) {
        this.reply = reply;
        this.plugin = plugin;
    }

    @Override
    public final void onFail(Throwable error) {
        System.out.println("native--> queryUserInfo  onFail " + (error != null ? error.getMessage() : null));
        // Flutter sees only loginEd false; the error text goes to stdout alone.
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesIsLogin", "error", new JSONObject(MapsKt.mapOf(new Pair("loginEd", Boolean.FALSE)))));
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = response != null ? new JSONObject(response) : null;
            // The uid is persisted to MMKV before the success reply. A null response falls to the
            // false reply. Unparseable JSON or a missing "code" field gets the false reply too,
            // and is rethrown unchecked.
            if (json != null && json.getInt("code") == 200) {
                // If "data" or "uid" is absent, this throws before anything is stored, and the
                // answer comes from the catch block.
                String uid = json.getJSONObject("data").getString("uid");
                MmkvManager.getInstance().put("uid", uid);
                System.out.println("native--> queryUserInfo code=200 uid=" + uid);
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesIsLogin", "success", new JSONObject(MapsKt.mapOf(new Pair("loginEd", Boolean.TRUE)))));
            } else {
                this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesIsLogin", "error", new JSONObject(MapsKt.mapOf(new Pair("loginEd", Boolean.FALSE)))));
            }
        } catch (Throwable thrown) {
            this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesIsLogin", "error", new JSONObject(MapsKt.mapOf(new Pair("loginEd", Boolean.FALSE)))));
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
