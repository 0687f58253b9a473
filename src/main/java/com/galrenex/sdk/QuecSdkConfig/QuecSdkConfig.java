/*
 * Sets the SDK's endpoints, user domain and secret, and the stid, eaid and etid values its account
 * flows use. Most setters assign a public static field of GlobalConfig, so the last call wins for
 * the whole process. The user domain and secret go to QuecCommonManager's singleton instead. The
 * config object itself holds no state.
 */
package com.galrenex.sdk.QuecSdkConfig;

import com.galrenex.app.common.tools.utils.GlobalConfig;
import com.galrenex.app.common.tools.utils.QuecCommonManager;

/**
 * The SDK's config setters: each value goes where the SDK reads it, GlobalConfig or QuecCommonManager.
 */
public class QuecSdkConfig {
    private static final QuecSdkConfig instance = new QuecSdkConfig();

    public static QuecSdkConfig getInstance() {
        return instance;
    }

    public void setQuecBaseUrl(String url) {
        // Stored as given, null included, with no check of the URL's form.
        GlobalConfig.BASE_BASE_URL = url;
    }

    public void setQuecWebSocketUrl(String url) {
        GlobalConfig.WEB_SOCKET = url;
    }

    public void setQuecWebSocketV2Url(String url) {
        GlobalConfig.WEB_SOCKET_V2 = url;
    }

    public void setUserDomain(String userDomain) {
        // Unlike the fields above, the domain is handed to QuecCommonManager, which decides how it
        // is kept.
        QuecCommonManager.getInstance().configUserDomain(userDomain);
    }

    public void setUserDomainSecret(String secret) {
        QuecCommonManager.getInstance().configDomainSecret(secret);
    }

    public void setQuecSsid(String ssid) {
        GlobalConfig.SSID = ssid;
    }

    public void setQuecStidResetPassword(String stid) {
        GlobalConfig.STID_RESET_PASSWORD = stid;
    }

    public void setQuecStidLogin(String stid) {
        GlobalConfig.STID_LOGIN = stid;
    }

    public void setQuecStidRegister(String stid) {
        GlobalConfig.STID_REGISTER = stid;
    }

    public void setQuecAccountCancellation(String stid) {
        GlobalConfig.Account_Cancellation = stid;
    }

    public void setQuecEaid(String eaid) {
        GlobalConfig.EAID = eaid;
    }

    public void setQuecEtidResetPassword(String etid) {
        GlobalConfig.ETID_RESET_PASSWORD = etid;
    }

    public void setQuecEtidRegister(String etid) {
        GlobalConfig.ETID_REGISTER = etid;
    }

    public void setQuecEtidDeleteAccouont(String etid) {
        GlobalConfig.ETID_DELETE_ACCOUNT = etid;
    }
}
