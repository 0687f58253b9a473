/*
 * Implements the user-account service as a set of thin wrappers around HttpServiceManager. Each
 * method builds a map of string parameters, sends it to an endpoint taken from HttpUrl, and hands
 * the raw response body or the failure to the caller's callback. Password-bearing calls encrypt
 * the password with AES under a key derived from a fresh random string, and send that string in
 * the random parameter. Several login calls also attach a SHA-256 or MD5 signature. The login,
 * auth-code login and token-refresh paths write the access and refresh tokens through
 * QuecCommonManager and their expiry times into MMKV; checkUserLoginState, isLogin and getToken
 * read that shared state back. A few methods add local behaviour: an offline product-list cache, a
 * profile query that must succeed before a file upload, and token clearing after account deletion
 * or a clearToken call.
 */
package com.galrenex.app.usersdk.userservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galrenex.app.common.tools.utils.GlobalConfig;
import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.http.RequestMethod;
import com.galrenex.app.quecnetwork.httpservice.AbstractHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.HttpServiceManager;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.IHttpUpLoadFile;
import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.app.usersdk.QuecResultCallback;
import com.galrenex.app.usersdk.bean.LoginSuccess;
import com.galrenex.app.usersdk.bean.LoginTokenBean;
import com.galrenex.app.usersdk.bean.OneKeyBean;
import com.galrenex.app.usersdk.bean.RegisterEmailParams;
import com.galrenex.app.usersdk.bean.RegisterPhoneParams;
import com.galrenex.app.usersdk.constant.HttpUrl;
import com.galrenex.app.usersdk.constant.UserConstant;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.QuecNetUtils;
import com.galrenex.basic.foundation.utils.QuecOemUtil;
import com.galrenex.basic.quecEncypt.AESUtils;
import com.galrenex.basic.quecEncypt.MD5STo16Byte;
import com.galrenex.basic.quecEncypt.Md5Utils;
import com.galrenex.basic.quecEncypt.RandomUtil;
import com.galrenex.basic.quecEncypt.SHA256Util;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.oem.config.QuecOemAppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. All session state lives in the QuecCommonManager and MmkvManager
 * singletons, so every instance of this class reads and writes the same tokens and expiry times.
 */
public class IUserServiceImpl implements IUserService {

    /**
     * Converts epoch milliseconds to whole seconds by integer division, so the fraction is
     * dropped: 12345 ms gives 12. The String round-trip yields the same value as the plain
     * quotient, only boxed. checkUserLoginState compares this result with the stored expiry times,
     * so those times must also be in seconds for the comparison to mean anything.
     */
    private static Long getSecondTimestampTwo(long timeMillis) {
        return Long.valueOf(String.valueOf(timeMillis / 1000));
    }

    /**
     * Shared by the token-refresh and auth-code login paths. A non-null result stores the new
     * session, and null wipes it. Callers pass null on any failure, so a failed refresh or login
     * never leaves an old token in place next to fresh expiry times.
     */
    private void handleTokenResponse(QuecResult<LoginTokenBean> resultInfo) {
        if (resultInfo != null) {
            // The non-null branch dereferences data, accessToken and refreshToken without checks.
            // Callers call it only after successCode() is true, so they rely on a successful
            // response always carrying both tokens.
            QuecCommonManager.getInstance().saveToken(resultInfo.getData().getAccessToken().getToken());
            QuecCommonManager.getInstance().saveRefreshToken(resultInfo.getData().getRefreshToken().getToken());
            MmkvManager.getInstance().put(UserConstant.TOKEN_EXPERTIME, resultInfo.getData().getAccessToken().getExpirationTime());
            MmkvManager.getInstance().put(UserConstant.REFRESH_TOKEN_EXPERTIME, resultInfo.getData().getRefreshToken().getExpirationTime());
        } else {
            // Empty strings rather than null are saved. checkUserLoginState and isLogin test with
            // TextUtils.isEmpty, which treats both the same way, so either value reads as logged
            // out.
            QuecCommonManager.getInstance().saveRefreshToken("");
            QuecCommonManager.getInstance().saveToken("");
            // -1 is also the default that checkUserLoginState uses when a key is missing. Any
            // current time in seconds is at least -1, so after this reset the refresh-token check
            // reports expiry, even if a token were somehow still present.
            MmkvManager.getInstance().put(UserConstant.TOKEN_EXPERTIME, -1L);
            MmkvManager.getInstance().put(UserConstant.REFRESH_TOKEN_EXPERTIME, -1L);
        }
    }


    @Override
    public void addConsentRecord(int type, int protocolType, String privacyVersion,
                                 int status, int mode, IHttpCallBack callBack) {
        // Every value goes out as a string. The ints are turned into text with + "", so type 2
        // becomes "2", and privacyVersion is put as given, null included. The response body is
        // forwarded without inspection.
        Map<String, String> param = new HashMap<>();
        param.put("type", type + "");
        param.put("protocolType", protocolType + "");
        param.put("privacyVersion", privacyVersion);
        param.put("status", status + "");
        param.put("mode", mode + "");
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.addConsentRecord(), RequestMethod.POST, param, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callBack.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callBack.onSuccess(result);
                    }
                });

    }

    @Override
    public void changeUserPassword(String newPwd, String oldPwd, IHttpCallBack callback) {

        // These start as null and are assigned only inside the try. If random generation or
        // encryption throws, the null values are still put into the map and the request is still
        // sent.
        String value = null;
        String randomStr = null;
        String newPWD = null;
        try {

            // Key derivation used by every password call in this class. A 16-character random
            // string is hashed by md5By16 into a 16-character key. Its two 8-character halves are
            // swapped to form the second key argument: if randomKey were 0123456789abcdef,
            // cryptKey would be 89abcdef01234567. Only randomStr is sent, under random, so the
            // receiver must repeat the same hash and swap to decrypt.
            randomStr = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(randomStr);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            // The new and old passwords are encrypted with the same randomKey and cryptKey pair.
            // This is why a single random value in the request is enough for the server to recover
            // both.
            newPWD = AESUtils.Encrypt(newPwd, randomKey, cryptKey);
            value = AESUtils.Encrypt(oldPwd, randomKey, cryptKey);

        } catch (Exception e) {
            // Failures are only printed here, whereas the other password methods log through QLog.
            // Either way the caller is not told, and the request below goes ahead.
            e.printStackTrace();
        }

        Map<String, String> pars = new HashMap<String, String>();
        pars.put("newPwd", newPWD);
        pars.put("oldPwd", value);
        pars.put("random", randomStr);
        // The password change is sent as a PUT. The body is passed to the callback as-is, and the
        // stored tokens are never touched here, whatever the outcome.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getChangeUserPassword(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 邮箱找回密码验证邮箱的存在方法权
     *
     * @param email
     * @param callback
     */
    @Override
    public void checkEmailRegister(String email, IHttpCallBack callback) {
        // userDomain from GlobalConfig scopes the lookup, so the same email can be checked
        // separately under different user domains. The request is a GET, so the values are
        // presumably sent as query parameters by HttpServiceManager.
        Map<String, String> pars = new HashMap<>();
        pars.put("email", email);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getCheckEmailRegister(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    @Override
    public void checkUserLoginState(QuecCallback<Boolean> resultCallback) {

        // The checks run in a fixed order, and each one can end the call. First a missing token
        // gives false with code 0. Then an expired refresh token gives false with code 400. Then
        // an expired access token triggers a network refresh that answers asynchronously.
        // Otherwise the method answers true at once. The callback is invoked exactly once on every
        // path.
        String token = QuecCommonManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            resultCallback.onResult(new QuecResult<>(false, false, 0, "token does`t exist"));
            return;
        }
        // A missing key reads as -1. Since the current time in seconds is always at least -1, a
        // token saved without expiry times is reported as refresh token expire on the next check.
        long accessTokenDate = MmkvManager.getInstance().get(UserConstant.TOKEN_EXPERTIME, -1L);
        long refreshTokenDate = MmkvManager.getInstance().get(UserConstant.REFRESH_TOKEN_EXPERTIME, -1L);
        Long currentDate = getSecondTimestampTwo(System.currentTimeMillis());
        // The refresh-token check must come before the access-token check. A refresh call made
        // with an expired refresh token could not renew the session, so the method reports failure
        // without any network traffic. Equality counts as expired: if the current time is 100 and
        // the expiry is 100, it is expired.
        if (currentDate >= refreshTokenDate) {
            resultCallback.onResult(new QuecResult<>(false, false, 400, "refresh token expire"));
            return;
        }
        // Reached only while the refresh token is still valid. With an access expiry of 90, a
        // current time of 95 and a refresh expiry of 200, this branch is taken and the refresh
        // request is sent.
        if (currentDate >= accessTokenDate) {
            /**
             * 去刷新 token
             */
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("refreshToken", QuecCommonManager.getInstance().getRefreshToken());
            HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                    .request(HttpUrl.refreshToken(), RequestMethod.PUT, params, new IHttpCallBack() {
                        @Override
                        public void onFail(Throwable ex) {
                            // A transport failure also wipes the stored tokens. After this, the
                            // next checkUserLoginState call stops at the empty-token check and the
                            // user has to log in again.
                            handleTokenResponse(null);
                            resultCallback.onResult(new QuecResult<>(ex));
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The refresh answer is parsed into the same LoginTokenBean shape that
                            // auth-code login uses, so handleTokenResponse can store both the new
                            // access and refresh tokens together with their expiry times.
                            QuecResult<LoginTokenBean> requestResult = QuecGsonUtil.INSTANCE.getResult(result, LoginTokenBean.class);
                            if (requestResult.successCode()) {
                                handleTokenResponse(requestResult);
                                resultCallback.onResult(new QuecResult<>(true, true));
                            } else {
                                handleTokenResponse(null);
                                // A rejected refresh passes the server's code and msg on to the
                                // caller, so callers can tell a server refusal here from the local
                                // 0 and 400 results above.
                                resultCallback.onResult(new QuecResult<>(false, false, requestResult.getCode(), requestResult.getMsg()));
                            }
                        }
                    });
            // This return keeps the synchronous true result below from being sent while the
            // refresh is still pending. Without it the callback would fire twice, once with true
            // before the refresh had finished.
            return;
        }
        // access token still valid
        resultCallback.onResult(new QuecResult<>(true, true));
    }

    /**
     * @description 清除本地token
     */
    @Override
    public void clearToken() {
        // Only the two token strings are cleared, not the expiry entries in MMKV. This is harmless
        // for checkUserLoginState, which returns at the empty-token check before it reads any
        // expiry time.
        QuecCommonManager.getInstance().saveToken("");
        QuecCommonManager.getInstance().saveRefreshToken("");
    }

    @Override
    public void deleteFcmRegistTokenByFcmToken(String fcmToken, IHttpCallBack callback) {
        // The FCM token is sent under the key fcmRegistToken, the same key that
        // setFcmRegistTokenByFcmToken uses to register it.
        Map<String, String> pars = new HashMap<>();
        pars.put("fcmRegistToken", fcmToken);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getDeleteFcmRegistTokenByFcmToken(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });

    }

    @Override
    public void deleteUser(int type, IHttpCallBack callback) {
        // The type argument is sent as its decimal string. Which values the server accepts is not
        // decided here.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("type", String.valueOf(type));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserDelete(), RequestMethod.DELETE, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        // Local tokens are cleared whenever processStringCallBack runs, before the
                        // caller is told. The stored expiry times are left as they are, but the
                        // empty token is enough to make isLogin and checkUserLoginState report no
                        // session.
                        QuecCommonManager.getInstance().saveToken("");
                        QuecCommonManager.getInstance().saveRefreshToken("");
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void emailPwdLogin(String email, String pwd, IResponseCallBack callback) {

        // Same random-key encryption as changeUserPassword. Here a failure is logged through QLog,
        // and cipher and randomStr stay null for the map and the signature below.
        String cipher = null;
        String randomStr = null;
        try {

            randomStr = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(randomStr);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            cipher = AESUtils.Encrypt(pwd, randomKey, cryptKey);

        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pwd", cipher);
        params.put("email", email);
        params.put("random", randomStr);
        params.put("userDomain", GlobalConfig.getUserDomain());
        // The signature input is email, cipher, random string and user-domain secret, concatenated
        // in that order and hashed with SHA-256. The secret itself is not sent, so the server can
        // only verify the request by concatenating in exactly this order.
        String signdata = email + cipher + randomStr + GlobalConfig.getUserDomainSecret();
        signdata = SHA256Util.getSHA256StrJava(signdata);
        params.put("signature", signdata);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getEmailPwdLogin(), RequestMethod.POST, params, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {

                        // The body is parsed with Gson into LoginSuccess. A code of 200 counts as
                        // success, and any other code goes to the JSONObject path below.
                        Gson gson = new Gson();
                        LoginSuccess loginSuccess = (LoginSuccess) gson.fromJson(result, LoginSuccess.class);
                        int code = loginSuccess.getCode();
                        if (code == 200) {
                            // The tokens and both expiry times are stored before
                            // callback.onSuccess, so a caller that reacts by calling isLogin or
                            // checkUserLoginState already sees the new session.
                            String token = loginSuccess.getData().getAccessToken().getToken();
                            QuecCommonManager.getInstance().saveToken(token);
                            String refreshToken = loginSuccess.getData().getRefreshToken().getToken();
                            QuecCommonManager.getInstance().saveRefreshToken(refreshToken);
                            // The expiry values are cast to long before storing, because
                            // checkUserLoginState reads these keys with a long default.
                            MmkvManager.getInstance().put(UserConstant.TOKEN_EXPERTIME, (long) loginSuccess.getData().getAccessToken().getExpirationTime());
                            MmkvManager.getInstance().put(UserConstant.REFRESH_TOKEN_EXPERTIME, (long) loginSuccess.getData().getRefreshToken().getExpirationTime());
                            callback.onSuccess();
                            return;
                        }

                        // For a non-200 code the body is parsed again as JSON to pull out code and
                        // msg for onError. If either field is missing, the JSONException is logged
                        // and the caller receives no callback at all for this request.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errcode = jsonObject.getInt("code");
                            String message = jsonObject.getString("msg");
                            callback.onError(errcode, message);
                        } catch (Exception e) {
                            QLog.e(e.getMessage());
                        }
                    }
                });
    }


    @Override
    public void emailPwdRegister(String emailCode, String email, String pwd, int lang, int nationality, int
            timezone, IHttpCallBack callback) {
        // Same key derivation as the other password methods. A failure is logged, and null values
        // are then sent.
        String cipher = null;
        String randomStr = null;
        try {

            randomStr = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(randomStr);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            cipher = AESUtils.Encrypt(pwd, randomKey, cryptKey);

        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("code", emailCode);
        pars.put("email", email);
        pars.put("pwd", cipher);
        pars.put("random", randomStr);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        // Only positive values are sent, so 0 or a negative number works as "not set" and that
        // parameter is left out of the request entirely.
        if (lang > 0) {
            pars.put("lang", String.valueOf(lang));
        }
        if (nationality > 0) {
            pars.put("nationality", String.valueOf(nationality));
        }
        if (timezone > 0) {
            pars.put("timezone", String.valueOf(timezone));
        }

        // Registration does not log the user in: the body is forwarded and no token is stored, so
        // a separate login call is still needed afterwards.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getEmailPwdRegister(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    @Override
    public void emailPwdRegister2(String emailCode, String email, String pwd, int lang, int nationality, int
            timezone, List<RegisterEmailParams.AgreementList> agreementList, IHttpCallBack callback) {

        // The random seed is kept in key and stored on the bean through setRandom, so the server
        // receives it next to the ciphertext.
        String cipher = null;
        String key = null;
        try {
            key = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(key);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            cipher = AESUtils.Encrypt(pwd, randomKey, cryptKey);

        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        // Unlike emailPwdRegister, the fields are gathered into a RegisterEmailParams bean so that
        // the agreement list, which is not a flat string, can be sent together with them.
        RegisterEmailParams registerEmailParams = new RegisterEmailParams();
        registerEmailParams.setCode(emailCode);
        registerEmailParams.setPwd(cipher);
        registerEmailParams.setEmail(email);
        registerEmailParams.setRandom(key);
        registerEmailParams.setUserDomain(GlobalConfig.getUserDomain());
        if (lang > 0) {
            registerEmailParams.setLang(String.valueOf(lang));
        }
        if (nationality > 0) {
            registerEmailParams.setNationality(String.valueOf(nationality));
        }
        if (timezone > 0) {
            registerEmailParams.setTimezone(String.valueOf(timezone));
        }
        // An empty list is treated like null and not set on the bean, so it is presumably omitted
        // from the JSON by Gson's default null handling rather than sent as an empty array.
        if (agreementList != null && (!agreementList.isEmpty())) {
            registerEmailParams.setAgreementList(agreementList);
        }
        Map<String, String> pars = new HashMap<String, String>();
        // The whole bean is serialised into one parameter named json. How that value reaches the
        // server is decided inside HttpServiceManager.
        pars.put("json", new Gson().toJson(registerEmailParams));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getEmailPwdRegister2(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 离线时从本地缓存读取产品列表
     *
     * @param pk
     * @param callback
     */
    @Override
    public void getAllProductListWithProductKey(String pk, IHttpCallBack callback) {

        // The product list is cached under a key built from pk, so each product key has its own
        // offline copy: pk p1 uses user_all_product_list_p1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pk", pk);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getProductList(), RequestMethod.GET, params, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        // The cache is read only when the failure happens while no network is
                        // connected. With a connection, the original error is passed on, so server
                        // errors are never hidden behind stale data.
                        if (QuecNetUtils.isNetworkConnected(QuecBaseApp.getInstance())) {
                            callback.onFail(ex);
                        } else {
                            String cacheKey = "user_all_product_list_" + pk;
                            String localData = MmkvManager.getInstance().get(cacheKey, "");
                            if (!TextUtils.isEmpty(localData)) {
                                // A cached list is delivered through onSuccess, so callers cannot
                                // tell offline data from a fresh response by the callback alone.
                                callback.onSuccess(localData);
                                return;
                            }
                            // With no network and no cache, the result is still onSuccess but with
                            // an empty string. Callers have to handle an empty body as no products
                            // rather than wait for onFail.
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        // The caller is told first and the cache is written afterwards. Every
                        // successful body, including one that carries a server error code,
                        // replaces the cached copy.
                        callback.onSuccess(result);
                        String cacheKey = "user_all_product_list_" + pk;
                        MmkvManager.getInstance().put(cacheKey, result);
                    }
                });
    }

    /**
     * 获取 MQTT 服务器域名地址
     *
     * @param mcc
     * @param callBack
     */
    @Override
    public void getDeviceMQUrlByMcc(String mcc, IHttpCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        // GlobalConfig.bootstrapToken is sent instead of the user token. The mcc argument goes
        // into the URL itself, not into the parameter map.
        param.put("token", GlobalConfig.bootstrapToken);
        // This overload takes null for the parameter map and the token map in the next position.
        // The fourth map is handed to HttpServiceManager in a slot separate from the usual
        // parameters.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getDeviceBindAddressByMcc(mcc), RequestMethod.GET, null, param,
                        new AbstractHttpCallBack<String>() {
                            @Override
                            public void onFail(Throwable ex) {
                                callBack.onFail(ex);
                            }

                            @Override
                            public void processStringCallBack(String result) {
                                callBack.onSuccess(result);
                            }
                        });
    }

    @Override
    public void getLicense(IHttpCallBack callback) {
        // An empty map is passed, where some other query methods pass null. Both forms send no
        // parameters of their own.
        Map<String, String> pars = new HashMap<String, String>();
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getLicenseUrl(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String json) {
                        callback.onSuccess(json);
                    }
                });


    }

    @Override
    public void getMsgStats(IHttpCallBack callback) {
        // Takes no filter; the message statistics are requested with an empty parameter map and
        // the body is forwarded unchanged.
        Map<String, String> pars = new HashMap<String, String>();
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getMsgStats(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String json) {
                        callback.onSuccess(json);
                    }
                });

    }

    @Override
    public void getOemAppMetadata(List<String> fieldNameList, IHttpCallBack callback) {

        Map<String, String> pars = new HashMap<String, String>();
        // The field names are wrapped in an object under fieldNames, so ["a","b"] becomes
        // {"fieldNames":["a","b"]}. That text is then sent as the single json parameter, like the
        // register2 methods.
        Map<String, List<String>> fairs = new HashMap<String, List<String>>();
        fairs.put("fieldNames", fieldNameList);
        String json = QuecGsonUtil.INSTANCE.gsonString(fairs);
        pars.put("json", json);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getOemAppMetadata(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 获取服务条款或者隐私政策
     *
     * @param type
     * @param callBack
     */
    @Override
    public void getPrivacyOrServiceTerm(String type, IHttpCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        // The app id comes from QuecOemAppConfig unless QuecOemUtil reports isQuecApp, in which
        // case the fixed string 1 is used instead. The platform is always APP.
        String enterpriseId = String.valueOf(QuecOemAppConfig.INSTANCE.getConfigId());
        enterpriseId = QuecOemUtil.INSTANCE.isQuecApp() ? "1" : enterpriseId;
        param.put("appId", enterpriseId);
        param.put("platform", "APP");
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPrivacyOrServer(), RequestMethod.GET, param, new IHttpCallBack() {
                    @Override
                    public void onFail(Throwable ex) {
                        callBack.onFail(ex);
                    }

                    @Override
                    public void onSuccess(String result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    @Override
    public String getToken() {
        // Returns whatever QuecCommonManager holds, which is an empty string after logout handling
        // or clearToken. Expiry is not checked, so the token may already be stale.
        return QuecCommonManager.getInstance().getToken();
    }

    /**
     * 判断当前是否有登录
     *
     * @return boolean
     */
    @Override
    public boolean isLogin() {

        // Only checks that a token string is present. An expired token still counts as logged in
        // here, while checkUserLoginState also checks the expiry times and can refresh the token.
        String token = QuecCommonManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    /**
     * 授权码登录
     *
     * @param authCode
     * @param resultCallback
     */
    @Override
    public void loginByAuthCode(String authCode, QuecResultCallback<QuecResult<String>> resultCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("authCode", authCode);
        // The user domain and secret come from QuecCommonManager, whereas most other methods read
        // the domain from GlobalConfig. Both sources must agree for the signature to match the
        // userDomain parameter.
        param.put("userDomain", QuecCommonManager.getInstance().getUserDomain());
        // The signature input is user domain, then domain secret, then authCode, hashed with
        // SHA-256. The order differs from the password logins, which put the secret last.
        String sign = QuecCommonManager.getInstance().getUserDomain() + QuecCommonManager.getInstance().getDomainSecret() + authCode;
        sign = SHA256Util.getSHA256StrJava(sign);
        param.put("sign", sign);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getLoginByAuthCode(), RequestMethod.POST, param, new IHttpCallBack() {
                    @Override
                    public void onFail(Throwable ex) {
                        resultCallback.onFail(new QuecResult<>(ex));
                    }

                    @Override
                    public void onSuccess(String result) {
                        QuecResult<LoginTokenBean> resultInfo = QuecGsonUtil.INSTANCE.getResult(result, LoginTokenBean.class);
                        // successCode() decides the outcome. On success the tokens are stored
                        // through handleTokenResponse and the caller receives a fixed success
                        // message rather than the body.
                        if (resultInfo.successCode()) {
                            handleTokenResponse(resultInfo);
                            resultCallback.onSuccess(new QuecResult<>(true, "success"));
                        } else {
                            handleTokenResponse(null);
                            // A rejection clears any earlier session and passes the raw body back
                            // as the failure payload, so the caller has to parse it to get the
                            // server's code and message.
                            resultCallback.onFail(new QuecResult<>(false, result));
                        }
                    }
                });


    }

    /**
     * @param internationalCode
     * @param phone
     */
    @Override
    public void phoneIsRegister(String internationalCode, String phone, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<>();
        // internationalCode is sent only when non-empty, so the server falls back to its own
        // default for the phone's country.
        if (!TextUtils.isEmpty(internationalCode)) {

            pars.put("internationalCode", internationalCode);
        }
        pars.put("phone", phone);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhoneIsRegister(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    /**
     * 一键登录  登录网关合一接口
     *
     * @param bean
     * @param callback
     */
    @Override
    public void phoneOneKeyLogin(OneKeyBean bean, IHttpCallBack callback) {
        // The timestamp has millisecond precision with no separators, 17 digits in all. The same
        // string is both signed and sent as systemtime, so the two always match.
        String systemTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        Random random = new Random();
        // msgId is a random integer from 0 to 999999999, sent as decimal text. It is not tracked
        // anywhere, so repeated values are possible.
        String msgId = String.valueOf(random.nextInt(1000000000));
        // The signature input is built in a fixed order: app id, version 2.0, msgId, system time,
        // strictcheck, the one-key token and the secret literal. The result is hashed with
        // getMD5Str32. Every value except the secret also appears in the parameter map below, so
        // the receiver can rebuild the same string.
        String signData = "YOUR_APP_ID" + "2.0" + msgId; // appid + version
        signData += systemTime;
        // strictcheck is fixed at 0 and enters both the signature and the request, so changing it
        // in only one place would break verification.
        String strictcheck = "0";
        signData += strictcheck;
        signData += bean.getToken();
        signData += "YOUR_APP_SECRET";//secretKey
        String signature = MD5STo16Byte.getMD5Str32(signData);
        Map<String, String> pars = new HashMap<>();
        pars.put("version", "2.0");
        pars.put("strictcheck", strictcheck);
        // bean.getToken() is read twice, for the signature and for the map. A bean that returns a
        // different value on the second read would make the two disagree.
        pars.put("token", bean.getToken());
        pars.put("sign", signature);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        pars.put("systemtime", systemTime);
        pars.put("appid", "YOUR_APP_ID");
        pars.put("msgid", msgId);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhoneOneKeyLogin(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * @param phone
     * @param pwd
     * @param internationalCode
     * @param callback
     * @description 手机号+密码登录
     */
    @Override
    public void phonePwdLogin(String phone, String pwd, String internationalCode, IResponseCallBack callback) {
        // Everything is built inside the try, so a failure partway leaves a partial map, possibly
        // without pwd or signature. It is logged, and the request is still sent with whatever was
        // put.
        Map<String, String> pars = new HashMap<>();
        try {

            String randomStr = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(randomStr);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            String cipher = AESUtils.Encrypt(pwd, randomKey, cryptKey);

            // An empty internationalCode is left out of the map, but the signature below still
            // concatenates it. A null code therefore enters the signature input as the text null,
            // so the server must concatenate the same way.
            if (!TextUtils.isEmpty(internationalCode)) {
                pars.put("internationalCode", internationalCode);
            }
            pars.put("phone", phone);
            pars.put("pwd", cipher);
            pars.put("random", randomStr);
            pars.put("userDomain", GlobalConfig.getUserDomain());
            // The order is international code, phone, ciphertext, random string, domain secret.
            // This is the email login order with the country code and phone in front.
            String signature = internationalCode + phone + cipher + randomStr + GlobalConfig.getUserDomainSecret();
            signature = SHA256Util.getSHA256StrJava(signature);
            pars.put("signature", signature);
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhonePwdLogin(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        // The response handling is identical to emailPwdLogin: on code 200 tokens
                        // and expiry times are stored before onSuccess, otherwise code and msg go
                        // to onError, and an unparsable body produces no callback.
                        Gson gson = new Gson();
                        LoginSuccess loginSuccess = (LoginSuccess) gson.fromJson(result, LoginSuccess.class);
                        int code = loginSuccess.getCode();
                        if (code == 200) {
                            String token = loginSuccess.getData().getAccessToken().getToken();
                            QuecCommonManager.getInstance().saveToken(token);
                            String refreshToken = loginSuccess.getData().getRefreshToken().getToken();
                            QuecCommonManager.getInstance().saveRefreshToken(refreshToken);
                            MmkvManager.getInstance().put(UserConstant.TOKEN_EXPERTIME, (long) loginSuccess.getData().getAccessToken().getExpirationTime());
                            MmkvManager.getInstance().put(UserConstant.REFRESH_TOKEN_EXPERTIME, (long) loginSuccess.getData().getRefreshToken().getExpirationTime());
                            callback.onSuccess();
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errcode = jsonObject.getInt("code");
                            String message = jsonObject.getString("msg");
                            callback.onError(errcode, message);
                        } catch (Exception e) {
                            QLog.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * @param callback
     * @description 手机号注册
     */
    @Override
    public void phonePwdRegister(String phone, String pwd, String smsCode, String internationalCode, String lang, String
            nationality, String timezone, IHttpCallBack callback) {
        // The optional values here are strings, so the emptiness check decides inclusion, unlike
        // emailPwdRegister, which tests for positive ints. An empty lang is omitted, while "0" is
        // sent.
        Map<String, String> pars = new HashMap<>();
        String value = null;
        String key = null;
        try {
            key = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(key);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            value = AESUtils.Encrypt(pwd, randomKey, cryptKey);
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        // pwd and random stay null if encryption failed. The values are put anyway, and the server
        // receives the request without a usable password.
        pars.put("phone", phone);
        pars.put("pwd", value);
        pars.put("smsCode", smsCode);
        pars.put("random", key);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        if (!TextUtils.isEmpty(internationalCode)) {
            pars.put("internationalCode", internationalCode);
        }
        if (!TextUtils.isEmpty(lang)) {
            pars.put("lang", lang);
        }
        if (!TextUtils.isEmpty(nationality)) {

            pars.put("nationality", nationality);
        }
        if (!TextUtils.isEmpty(timezone)) {
            pars.put("timezone", timezone);

        }


        // As with email registration, no token is stored; the body is forwarded and the caller
        // must log in separately.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhonePwdRegister(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * @param phone
     * @param pwd
     * @param smsCode
     * @param internationalCode
     * @param lang
     * @param nationality
     * @param timezone
     * @param agreementList
     * @param callback
     * @description 手机注册2
     */
    @Override
    public void phonePwdRegister2(String phone, String pwd, String smsCode, String internationalCode, String lang, String nationality, String timezone, List<RegisterPhoneParams.AgreementList> agreementList, IHttpCallBack callback) {

        // Same random-key encryption as the other password paths. The seed ends up in the bean's
        // random field next to the ciphertext.
        String value = null;
        String key = null;
        try {

            key = RandomUtil.randomLen16();
            String randomKey = Md5Utils.md5By16(key);
            String subKey1 = randomKey.substring(0, 8);
            String subKey2 = randomKey.substring(8, 16);
            String cryptKey = subKey2 + subKey1;
            value = AESUtils.Encrypt(pwd, randomKey, cryptKey);

        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        // The bean is filled in the same way as in phonePwdRegister, but it is sent as one json
        // parameter so that the agreement list can travel with the other fields.
        RegisterPhoneParams registerPhoneParams = new RegisterPhoneParams();
        registerPhoneParams.setPhone(phone);
        registerPhoneParams.setPwd(value);
        registerPhoneParams.setSmsCode(smsCode);
        registerPhoneParams.setRandom(key);
        registerPhoneParams.setUserDomain(GlobalConfig.getUserDomain());
        if (!TextUtils.isEmpty(internationalCode)) {
            registerPhoneParams.setInternationalCode(internationalCode);
        }
        if (!TextUtils.isEmpty(lang)) {
            registerPhoneParams.setLang(lang);
        }
        if (!TextUtils.isEmpty(nationality)) {
            registerPhoneParams.setNationality(nationality);
        }
        if (!TextUtils.isEmpty(timezone)) {
            registerPhoneParams.setTimezone(timezone);
        }

        // The agreement list is set only when it has entries. A null or empty list both leave the
        // bean's field unset.
        if (agreementList != null && (!agreementList.isEmpty())) {
            registerPhoneParams.setAgreementList(agreementList);
        }

        Map<String, String> pars = new HashMap<String, String>();
        pars.put("json", new Gson().toJson(registerPhoneParams));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhonePwdRegister2(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    /**
     * @param callback
     * @description 手机号+短信验证登录（注册）
     */
    @Override
    public void phoneSmsCodeLogin(String phone, String smsCode, String internationalCode, IResponseCallBack callback) {
        // No password or random key here: the SMS code itself authenticates the user, and the
        // signature covers it instead.
        Map<String, String> pars = new HashMap<>();
        pars.put("phone", phone);
        pars.put("smsCode", smsCode);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        if (!TextUtils.isEmpty(internationalCode)) {
            pars.put("internationalCode", internationalCode);
        }

        // The signature input is international code, phone, SMS code, then domain secret. As in
        // phonePwdLogin, an empty code is omitted from the map but still concatenated.
        String signData = internationalCode + phone + smsCode + GlobalConfig.getUserDomainSecret();
        signData = SHA256Util.getSHA256StrJava(signData);
        pars.put("signature", signData);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getPhoneSmsCodeLogin(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {

                        // The success and failure handling is the same as the other two login
                        // methods, so an SMS login leaves the same stored session state as a
                        // password login.
                        Gson gson = new Gson();
                        LoginSuccess loginSuccess = (LoginSuccess) gson.fromJson(result, LoginSuccess.class);
                        int code = loginSuccess.getCode();
                        if (code == 200) {
                            String token = loginSuccess.getData().getAccessToken().getToken();
                            QuecCommonManager.getInstance().saveToken(token);
                            String refreshToken = loginSuccess.getData().getRefreshToken().getToken();
                            QuecCommonManager.getInstance().saveRefreshToken(refreshToken);
                            MmkvManager.getInstance().put(UserConstant.TOKEN_EXPERTIME, (long) loginSuccess.getData().getAccessToken().getExpirationTime());
                            MmkvManager.getInstance().put(UserConstant.REFRESH_TOKEN_EXPERTIME, (long) loginSuccess.getData().getRefreshToken().getExpirationTime());
                            callback.onSuccess();
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errcode = jsonObject.getInt("code");
                            String message = jsonObject.getString("msg");
                            callback.onError(errcode, message);
                        } catch (Exception e) {
                            QLog.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询系统语言列表
     *
     * @param callback
     */
    @Override
    public void queryLanguageList(IHttpCallBack callback) {
        // Passes null instead of an empty map for the parameters; this endpoint takes no input.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getQueryLanguageList(), RequestMethod.GET, null, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 查询系统国家列表
     *
     * @param callback
     */

    @Override
    public void queryNationalityList(IHttpCallBack callback) {
        // Also sends no parameters; the nationality list is fetched and forwarded as raw text.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getNationalityList(), RequestMethod.GET, null, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void queryTermsOfServiceHistoryList(String type, IHttpCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        // type is optional, unlike getPrivacyOrServiceTerm, which always sends it. Leaving it
        // empty asks for the history without a type filter.
        if (!TextUtils.isEmpty(type)) {
            param.put("type", type);
        }
        // The same app id choice as getPrivacyOrServiceTerm: the fixed 1 when isQuecApp is true,
        // otherwise the OEM config id.
        String enterpriseId = String.valueOf(QuecOemAppConfig.INSTANCE.getConfigId());
        enterpriseId = QuecOemUtil.INSTANCE.isQuecApp() ? "1" : enterpriseId;
        param.put("platform", "APP");
        param.put("appId", enterpriseId);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.queryTermsOfServiceHistoryList(), RequestMethod.GET, param, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callBack.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 查询系统时区列表
     *
     * @param callback
     */
    @Override
    public void queryTimezoneList(IHttpCallBack callback) {
        // Sends no parameters; the timezone list arrives as raw text for the caller to parse.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getTimezoneList(), RequestMethod.GET, null, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 查询用户信息
     *
     * @param callback
     */
    @Override
    public void queryUserInfo(IHttpCallBack callback) {
        // Returns the profile as raw text. uploadFile calls the same endpoint as a check before
        // uploading.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getQueryUserInfo(), RequestMethod.GET, null, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 查询用户消息
     * Description: 根据消息类别，获取用户消息内容
     *
     * @param pk
     * @param dk
     * @param callback
     */
    @Override
    public void queryUserMessageList(String pk, String dk, int msgType, int page, int pageSize, boolean isRead, String content, String title, IHttpCallBack callback) {

        // Each optional text filter is sent only when non-empty, so an empty title means no title
        // filter rather than a search for empty titles.
        Map<String, String> pars = new HashMap<String, String>();
        if (!TextUtils.isEmpty(content)) {
            pars.put("content", content);
        }
        if (!TextUtils.isEmpty(title)) {
            pars.put("title", title);
        }
        if (!TextUtils.isEmpty(pk)) {
            pars.put("pk", pk);
        }
        if (!TextUtils.isEmpty(dk)) {
            pars.put("dk", dk);
        }
        // Paging values are always sent, even when zero or negative. Checking their range is left
        // to the server.
        pars.put("page", String.valueOf(page));
        pars.put("pageSize", String.valueOf(pageSize));

        // Only true is sent. Passing false leaves isRead out, so the query cannot ask for unread
        // messages only through this flag.
        if (isRead) {
            pars.put("isRead", String.valueOf(isRead));
        }
        // msgType 0 or below means all types, because the parameter is then omitted.
        if (msgType > 0) {
            pars.put("msgType", String.valueOf(msgType));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getMessage_list(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void queryUserMessageType(IHttpCallBack callback) {
        // Sends an empty parameter map; the message types are read for the current user and the
        // body is forwarded.
        Map<String, String> pars = new HashMap<String, String>();
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getQueryMessageType(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 发送邮箱验证码
     *
     * @param eaid
     * @param email
     * @param etid
     * @param type     1注册；2重置密码；3注销账号
     * @param callback
     */
    @Override
    public void sendEmailCode(String eaid, String email, String etid, int type, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("email", email);

        // An empty eaid falls back to GlobalConfig.EAID, so the parameter is always present.
        if (!TextUtils.isEmpty(eaid)) {
            pars.put("eaid", eaid);

        } else {
            pars.put("eaid", GlobalConfig.EAID);
        }
        // An explicit etid wins over type. Otherwise type 1, 2 or 3 picks the register,
        // reset-password or delete-account template from GlobalConfig.
        if (!TextUtils.isEmpty(etid)) {
            pars.put("etid", etid);
        } else {
            switch (type) {
                case 1:
                    pars.put("etid", GlobalConfig.ETID_REGISTER);
                    break;
                case 2:
                    pars.put("etid", GlobalConfig.ETID_RESET_PASSWORD);
                    break;
                case 3:
                    pars.put("etid", GlobalConfig.ETID_DELETE_ACCOUNT);
                    break;
                // Any other type with no explicit etid sends no etid at all. The server then
                // answers without a template id, for example when type is 0.
                default:
                    break;
            }
        }

        String userDomain = GlobalConfig.getUserDomain();
        pars.put("userDomain", userDomain);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserSendEmail(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void sendEmailRegisterCode(String email, IHttpCallBack callback) {
        // Sends only the email, with no userDomain or template id, unlike sendEmailCode.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("email", email);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getSendEmailRegisterCode(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void sendEmailRepwdCode(String email, IHttpCallBack callback) {
        // Like sendEmailRegisterCode, this sends only the email; the two differ only in the
        // endpoint used.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("email", email);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getSendEmailRepwdCode(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    /**
     * 发送短信验证码
     *
     * @param internationalCode
     * @param phone
     * @param reqType           1新用户注册；2忘记密码；3登录； 4账号注销
     * @param callback
     */
    @Override
    public void sendPhoneSmsCode(String internationalCode, String phone, int reqType, String ssid, String
            stid, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // internationalCode and phone are put unconditionally here, null included, unlike the
        // login and register methods, which skip an empty code.
        pars.put("internationalCode", internationalCode);
        pars.put("phone", phone);
        // An empty ssid falls back to GlobalConfig.SSID, so ssid is always sent.
        if (!TextUtils.isEmpty(ssid)) {

            pars.put("ssid", ssid);
        } else {
            pars.put("ssid", GlobalConfig.SSID);
        }
        if (!TextUtils.isEmpty(stid)) {
            pars.put("stid", stid);
        } else {
            // reqType 1 to 4 maps to the register, reset-password, login and account-cancellation
            // template ids. An explicit stid skips this mapping.
            switch (reqType) {
                case 1:
                    pars.put("stid", GlobalConfig.STID_REGISTER);
                    break;
                case 2:
                    pars.put("stid", GlobalConfig.STID_RESET_PASSWORD);
                    break;
                case 3:
                    pars.put("stid", GlobalConfig.STID_LOGIN);
                    break;
                case 4:
                    pars.put("stid", GlobalConfig.Account_Cancellation);
                    break;
                // Any other reqType with an empty stid leaves stid out, for example reqType 5.
                default:
                    break;
            }
        }

        String userDomain = GlobalConfig.getUserDomain();
        pars.put("userDomain", userDomain);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getSendPhoneSmsCode(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void sendV2EmailCode(String email, int emailType, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("email", email);
        // emailType is sent as its number without checking. Unlike sendEmailCode, no template id
        // is chosen on this side.
        pars.put("emailType", String.valueOf(emailType));
        pars.put("userDomain", GlobalConfig.getUserDomain());
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getV2UserSendEmail(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void sendV2PhoneSmsCode(String internationalCode, String phone, int codeType, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("internationalCode", internationalCode);
        pars.put("phone", phone);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        // codeType is passed through as a decimal string, with no mapping to template ids as in
        // sendPhoneSmsCode.
        pars.put("codeType", String.valueOf(codeType));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getV2SendPhoneSmsCode(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 绑定用户fcm的端推送token值，通过fcmToken方式
     *
     * @param fcmToken
     * @param callback
     */
    @Override
    public void setFcmRegistTokenByFcmToken(String fcmToken, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // Registration and deletion share the key fcmRegistToken and differ only in endpoint, so
        // the same token value must be passed to both.
        pars.put("fcmRegistToken", fcmToken);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getFcmRegistTokenByFcmToken(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    @Override
    public void setUserMessageType(String recvMsgPushType, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // An empty value sends a POST with no parameters. Whether that changes the setting is up
        // to the server.
        if (!TextUtils.isEmpty(recvMsgPushType)) {
            pars.put("recvMsgPushType", recvMsgPushType);
        }
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getMessage_type(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 更换手机号码
     *
     * @param newPhoneCode
     * @param oldPhoneCode
     * @param callback
     */
    @Override
    public void updatePhone(String originCountryCode, String phone, String newPhoneCode, String
            destCountryCode, String newPhone, String oldPhoneCode, IHttpCallBack callback) {
        // All six values are put unconditionally under fixed keys, null included. Each key
        // receives exactly the argument named on its line, so the caller's argument order alone
        // decides what the server sees.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("newInternationalCode", originCountryCode);
        pars.put("newPhone", phone);
        pars.put("newPhoneCode", newPhoneCode);
        pars.put("oldInternationalCode", destCountryCode);
        pars.put("oldPhone", newPhone);
        pars.put("oldPhoneCode", oldPhoneCode);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdatePhone(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void updateUserAddress(String address, IHttpCallBack callback) {
        // One of several methods that PUT a single field to the same update endpoint. Each call
        // changes only the field it sends.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("address", address);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 更新用户头像
     * Description: 修改用户头像
     *
     * @param headImage
     * @param callback
     */

    @Override
    public void updateUserHeadImage(String headImage, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // headImage is sent as given. Producing the value, for example from an uploadFile
        // response, is left to the caller.
        pars.put("headImage", headImage);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 修改用户语言配置
     *
     * @param lang
     * @param callback
     */
    @Override
    public void updateUserLanguage(int lang, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // The language id is sent as a decimal string without a range check.
        pars.put("lang", String.valueOf(lang));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void updateUserNationality(int nationality, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // Like updateUserLanguage, this sends a single numeric field as text to the shared update
        // endpoint.
        pars.put("nationality", String.valueOf(nationality));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    @Override
    public void updateUserNickName(String nickName, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // The key is nikeName as written here. Every other profile method uses its own single key
        // on the same endpoint.
        pars.put("nikeName", nickName);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 修改用户性别
     *
     * @param sex      用户性别
     * @param callback
     */
    @Override
    public void updateUserSex(int sex, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // sex is sent as its decimal value. The meaning of each number is not defined in this
        // class.
        pars.put("sex", String.valueOf(sex));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 修改用户时区
     *
     * @param timezoneId
     * @param callback
     */
    @Override
    public void updateUserTimezone(int timezoneId, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();

        // The timezone id goes under the key timezone, the same key that the register methods use
        // for the initial value.
        pars.put("timezone", String.valueOf(timezoneId));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUpdateUserInfor(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 先查询用户信息，成功后再上传文件
     *
     * @param file
     * @param callback
     */

    @Override
    public void uploadFile(File file, IHttpUpLoadFile callback) {
        // A two-step chain: the upload starts only after the user-info query returns code 200, so
        // an invalid session fails before any file data is sent.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getQueryUserInfo(), RequestMethod.GET, null, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // The inner listener forwards every progress and result event one
                                // to one, so the caller sees a single upload lifecycle and never
                                // sees the preceding query.
                                HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                                        .upLoadFile(HttpUrl.getFileUpload(), "file", file, null, new IHttpUpLoadFile() {
                                            @Override
                                            public void onStart() {
                                                callback.onStart();
                                            }

                                            @Override
                                            public void onLoading(long total, long current) {
                                                callback.onLoading(total, current);
                                            }

                                            @Override
                                            public void onFinished() {
                                                callback.onFinished();
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                callback.onSuccess(result);
                                            }

                                            @Override
                                            public void onFail(Throwable ex) {
                                                callback.onFail(ex);
                                            }
                                        });
                                // This return keeps the generic failure below from firing after a
                                // successful hand-off. Without it the caller would get onFail
                                // while the upload was still running.
                                return;
                            }
                        } catch (JSONException e) {
                            QLog.e(e.getMessage());
                        }
                        // Reached when the query code is not 200 or the body is not valid JSON.
                        // The raw body becomes the exception message, so the caller can still read
                        // the server's error.
                        callback.onFail(new Exception(result));
                    }
                });
    }

    /**
     * 删除消息中心指定消息
     *
     * @param callback
     */
    @Override
    public void userDeleteMessage(String message_id, String language, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // Both filters are optional. With neither set, a DELETE goes out with no parameters, and
        // its effect depends on the server.
        if (!TextUtils.isEmpty(message_id)) {
            pars.put("msgId", message_id);
        }
        if (!TextUtils.isEmpty(language)) {
            pars.put("language", language);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserDeleteMessage(), RequestMethod.DELETE, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 用户登出
     *
     * @param callback
     */
    @Override
    public void userLogout(IHttpCallBack callback) {

        // Delegates with an empty deviceId, which userLogout2 treats as absent. Neither method
        // clears the stored tokens, so clearToken must be called separately if local state should
        // be reset.
        userLogout2("", callback);
    }

    /**
     * 用户登出2
     *
     * @param deviceId 可为空
     * @param callback
     */
    @Override
    public void userLogout2(String deviceId, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // deviceId is sent only when non-empty, which makes userLogout the no-device case of this
        // method.
        if (!TextUtils.isEmpty(deviceId)) {
            pars.put("deviceId", deviceId);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserLogout(), RequestMethod.DELETE, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }


    /**
     * 用户密码重置
     * Description: 用户忘记密码后重新设置用户密码
     *
     * @param newPwd   明文密码，在此处加密
     * @param callback
     */
    @Override
    public void userPwdResetByEmail(String internationalCode, String emailCode, String email, String newPwd, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // The password is encrypted only when one is supplied. With an empty newPwd neither pwd
        // nor random is sent, and only the code, email and domain go to the reset endpoint.
        if (!TextUtils.isEmpty(newPwd)) {
            String value = null;
            String key = null;
            try {

                key = RandomUtil.randomLen16();
                String randomKey = Md5Utils.md5By16(key);
                String subKey1 = randomKey.substring(0, 8);
                String subKey2 = randomKey.substring(8, 16);
                String cryptKey = subKey2 + subKey1;
                value = AESUtils.Encrypt(newPwd, randomKey, cryptKey);
            } catch (Exception e) {
                QLog.e(e.getMessage());
            }
            pars.put("pwd", value);
            pars.put("random", key);
        }

        pars.put("code", emailCode);
        pars.put("email", email);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        // internationalCode is optional here too and is included only when non-empty.
        if (!TextUtils.isEmpty(internationalCode)) {
            pars.put("internationalCode", internationalCode);
        }


        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserPwdReset(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        // The body is printed to standard output as well as forwarded, so it also
                        // appears in the device log.
                        System.out.println("userPwdResetByEmail---:" + result);
                        callback.onSuccess(result);
                    }
                });


    }

    /**
     * @param smsCode
     * @param phone
     * @param pwd
     * @param callback
     */
    @Override
    public void userPwdResetByPhone(String internationalCode, String smsCode, String phone, String pwd, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // Same rule as the email reset: with an empty pwd, pwd and random are left out, and only
        // the SMS code, phone and domain go out.
        if (!TextUtils.isEmpty(pwd)) {
            String value = null;
            String key = null;
            try {

                key = RandomUtil.randomLen16();
                String randomKey = Md5Utils.md5By16(key);
                String subKey1 = randomKey.substring(0, 8);
                String subKey2 = randomKey.substring(8, 16);
                String cryptKey = subKey2 + subKey1;
                value = AESUtils.Encrypt(pwd, randomKey, cryptKey);
            } catch (Exception e) {
                QLog.e(e.getMessage());
            }

            pars.put("pwd", value);
            pars.put("random", key);
        }
        // The SMS code goes under the key code, not smsCode as in the login and register methods.
        // Phone and email resets share this endpoint and this key.
        pars.put("code", smsCode);
        pars.put("phone", phone);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        if (!TextUtils.isEmpty(internationalCode)) {
            pars.put("internationalCode", internationalCode);
        }
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUserPwdReset(), RequestMethod.PUT, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 设置用户消息已读
     *
     * @param messageIds
     * @param msgType
     * @param callback
     */
    @Override
    public void userReadMessage(String messageIds, int msgType, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // messageIds is sent as one string under msgIdList. Any list formatting, such as
        // separators, is up to the caller.
        if (!TextUtils.isEmpty(messageIds)) {
            pars.put("msgIdList", messageIds);
        }
        // msgType 0 or below is omitted, leaving the scope of the read mark to the server.
        if (msgType > 0) {
            pars.put("msgType", String.valueOf(msgType));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getUser_read_message(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * @param email
     * @param code
     * @param isDisabled 仅在大于 0 时发送
     * @param callback
     */
    @Override
    public void validateEmailCode(String email, String code, int isDisabled, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("email", email);
        pars.put("code", code);
        // The email check sends isDisabled only when positive. validateSmsCode always sends it, so
        // 0 reaches the server only for SMS codes.
        if (isDisabled > 0) {
            pars.put("isDisabled", String.valueOf(isDisabled));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getValidateEmailCode(), RequestMethod.GET, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * @param nationalCode
     * @param phone
     * @param callback
     * @description 验证国际手机号是否合法
     */
    @Override
    public void validateInternationalPhone(String nationalCode, String phone, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<String, String>();
        // The phone is checked by the server; nothing is validated on this side, and the raw
        // verdict is forwarded.
        pars.put("nationalCode", nationalCode);
        pars.put("phone", phone);
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getValidateInternationalPhone(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * @param phone
     * @param smsCode
     * @param internationalCode
     * @param isDisabled
     * @param callback
     */
    @Override
    public void validateSmsCode(String phone, String smsCode, String internationalCode, int isDisabled, IHttpCallBack callback) {
        Map<String, String> pars = new HashMap<>();
        pars.put("phone", phone);
        pars.put("smsCode", smsCode);
        pars.put("userDomain", GlobalConfig.getUserDomain());
        // Sent unconditionally, so 0 and negative values reach the server as their decimal text.
        pars.put("isDisabled", String.valueOf(isDisabled));
        if (!TextUtils.isEmpty(internationalCode)) {
            pars.put("internationalCode", internationalCode);
        }
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class)
                .request(HttpUrl.getValidateSmsCode(), RequestMethod.POST, pars, new AbstractHttpCallBack<String>() {
                    @Override
                    public void onFail(Throwable ex) {
                        callback.onFail(ex);
                    }

                    @Override
                    public void processStringCallBack(String result) {
                        callback.onSuccess(result);
                    }
                });
    }

}
