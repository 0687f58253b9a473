/*
 * Handles the result of an SMS login request for Flutter's "configDevicesSmsLogin" message.
 * onError and onFail answer at once with an empty error payload. onSuccess sets the SDK country
 * code to "86" and queries user info. It hands the same reply and plugin to a SmsLoginCallback,
 * which sends the final answer.
 */
package app.flutter.bridge;

import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack;
import com.galrenex.app.usersdk.userservice.IUserService;
import com.galrenex.app.usersdk.utils.UserServiceFactory;
import com.galrenex.sdk.iot.QuecIotAppSdk;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONObject;

public final class SmsLoginResponseCallback implements IResponseCallBack {
    public final BasicMessageChannel.Reply reply;
    public final SmartConfigPlugin plugin;

    public SmsLoginResponseCallback(BasicMessageChannel.Reply reply, SmartConfigPlugin plugin) {
        this.reply = reply;
        this.plugin = plugin;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        System.out.println("native--> configDevicesSmsLogin onError code=" + code + " errorMsg=" + errorMsg);
        // The numeric code and message reach only stdout, not Flutter.
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "error", new JSONObject()));
    }

    @Override
    public final void onFail(Throwable error) {
        System.out.println("native--> configDevicesSmsLogin onFail " + (error != null ? error.getMessage() : null));
        this.reply.reply(SmartConfigPlugin.buildResponse(this.plugin, "configDevicesSmsLogin", "error", new JSONObject()));
    }

    @Override
    public final void onSuccess() {
        System.out.println("native--> configDevicesSmsLogin onSuccess");
        QuecIotAppSdk.getInstance().setCountryCode("86");
        // No reply is sent here, so Flutter's answer waits until SmsLoginCallback has handled the
        // user info.
        UserServiceFactory.getInstance().getService(IUserService.class).queryUserInfo(new SmsLoginCallback(this.reply, this.plugin));
    }
}
