/*
 * Produces the full request URLs for the user service's HTTP endpoints, one static method per
 * endpoint, each building a new string on every call and keeping no state of its own. The base
 * part comes from one of several sources. GlobalConfig.BASE_BASE_URL serves the v2 oemapp and mail
 * paths, and LogHelper.buildUrl serves most enduserapi paths. GlobalConfig.getBaseSmsUrl serves
 * the SMS endpoints, GlobalConfig.getBaseMsgUrl the message and push-token endpoints, and
 * bootstrapUrl with bootstrapPath the lookup by mcc. Moving an endpoint to another base changes
 * which host it reaches, so the choice in each method matters.
 */
package com.galrenex.app.usersdk.constant;

import helper.LogHelper;

import com.galrenex.app.common.tools.utils.GlobalConfig;

/**
 * User服务
 **/
public class HttpUrl {
    //版本更新
    public static String getLicenseUrl() {
        // Unlike the enduserapi methods, the first three paths carry their own /v2 prefix and are
        // appended straight to BASE_BASE_URL without going through LogHelper.buildUrl.
        return GlobalConfig.BASE_BASE_URL + "/v2/oemapp/enduserapi/app/version/license";
    }

    /**
     * 元数据
     */
    public static String getOemAppMetadata() {
        return GlobalConfig.BASE_BASE_URL + "/v2/oemapp/enduserapi/metadata";
    }

    /**
     * 发送验证码到邮箱
     */
    public static String getV2UserSendEmail() {
        // This mail-service endpoint is separate from the one in getUserSendEmail, which goes
        // through LogHelper.buildUrl with the path /enduserapi/sendEmail.
        return GlobalConfig.BASE_BASE_URL + "/v2/mail/enduserapi/v2/sendEmail";
    }

    /**
     * 用户注销
     */
    public static String getUserDelete() {
        // A new StringBuilder is passed on each call, so no builder is shared between calls or
        // threads; only the relative path is given, and the returned string is used as the whole
        // URL.
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/userDelete");
    }

    //文件上传
    public static String getFileUpload() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/fileUpload");
    }

    //邮箱登录
    public static String getEmailPwdLogin() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/emailPwdLogin");
    }

    //判断邮箱是否注册
    public static String getCheckEmailRegister() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/checkEmailRegister");
    }

    //邮箱注册
    public static String getEmailPwdRegister() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/emailPwdRegister");
    }

    //邮箱注册v2
    public static String getEmailPwdRegister2() {
        // The v2 register paths sit beside the v1 ones rather than replacing them, so
        // getEmailPwdRegister and this method both stay available.
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/v2/emailPwdRegister");
    }

    //发送邮箱注册验证码
    public static String getSendEmailRegisterCode() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/sendEmailRegisterCode");
    }

    //重置密码
    public static String getUserPwdReset() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/userPwdReset");
    }

    //发送找回密码验证码
    public static String getSendEmailRepwdCode() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/sendEmailRepwdCode");
    }

    //手机号一键登录
    public static String getPhoneOneKeyLogin() {
        // The method name says one-key login, but the path it builds is phoneAuthLogin.
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/phoneAuthLogin");
    }

    //手机号密码登录
    public static String getPhonePwdLogin() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/phonePwdLogin");
    }

    //获取国际区号列表
    public static String getNationalityList() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/getNationalityList");
    }

    //判断手机号是否注册
    public static String getPhoneIsRegister() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/phoneIsRegister");
    }

    //手机号密码注册
    public static String getPhonePwdRegister() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/phonePwdRegister");
    }

    //手机号密码注册v2
    public static String getPhonePwdRegister2() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/v2/phonePwdRegister");
    }

    //手机号短信验证码登录
    public static String getPhoneSmsCodeLogin() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/phoneSmsCodeLogin");
    }

    //登出
    public static String getUserLogout() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/userLogout");
    }

    //获取用户信息
    public static String getQueryUserInfo() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/userInfo");
    }

    //修改用户信息
    public static String getUpdateUserInfor() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/setUserInfo");
    }

    //获取国家时区列表
    public static String getTimezoneList() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/getTimezoneList");
    }

    //获取国家语言列表
    public static String getQueryLanguageList() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/getLanguageList");
    }

    //修改登录密码
    public static String getChangeUserPassword() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/setUserPwd");
    }

    //发送短信验证码
    public static String getSendPhoneSmsCode() {
        // The SMS send and validate endpoints, including validateInternationalPhone, use the SMS
        // base from GlobalConfig.getBaseSmsUrl, while email code validation in
        // getValidateEmailCode goes through LogHelper.buildUrl.
        return GlobalConfig.getBaseSmsUrl() + "/enduserapi/sendPhoneSmsCode";
    }

    //发送短信验证码V2
    public static String getV2SendPhoneSmsCode() {
        return GlobalConfig.getBaseSmsUrl() + "/enduserapi/v2/sendPhoneSmsCode";
    }

    //校验短信验证码
    public static String getValidateSmsCode() {
        return GlobalConfig.getBaseSmsUrl() + "/enduserapi/validateSmsCode";
    }

    //校验邮箱验证码
    public static String getValidateEmailCode() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/validateEmailCode");
    }

    //校验国际手机号
    public static String getValidateInternationalPhone() {
        return GlobalConfig.getBaseSmsUrl() + "/enduserapi/validateInternationalPhone";
    }

    //查询用户消息列表
    public static String getMessage_list() {
        // The message list, read, delete, push-type and statistics endpoints, and both FCM token
        // endpoints, share the message base from GlobalConfig.getBaseMsgUrl.
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/userMsgList";
    }

    //用户读取消息
    public static String getUser_read_message() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/readMsg";
    }

    //删除单个用户消息
    public static String getUserDeleteMessage() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/deleteMsg";
    }

    //绑定手机号
    public static String getUpdatePhone() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/setPhone");
    }

    //获取消息推送类型
    public static String getQueryMessageType() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/getRecvMsgPushType";
    }

    //保存消息推送类型
    public static String getMessage_type() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/setRecvMsgPushType";
    }

    //发送绑定解绑确认邮箱验证码
    public static String getUserSendEmail() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/sendEmail");
    }

    //fcm token 参数设置
    public static String getFcmRegistTokenByFcmToken() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/setFcmRegistToken";
    }

    //删除 fcm 参数
    public static String getDeleteFcmRegistTokenByFcmToken() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/deleteFcmRegistToken";
    }

    //第三方登录
    public static String getLoginByAuthCode() {
        // Third-party login has only this v2 path in this class.
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/v2/thirdpartyLogin");
    }

    //添加同意记录
    public static String addConsentRecord() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/addConsentRecord");
    }

    //查询隐私政策与服务条款
    public static String getPrivacyOrServer() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/queryTermsOfServiceList");
    }

    //查询全部产品列表
    public static String getProductList() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/getProductList");
    }

    //查询消息类型统计
    public static String getMsgStats() {
        return GlobalConfig.getBaseMsgUrl() + "/enduserapi/getMsgStats";
    }

    //刷新token
    public static String refreshToken() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/refreshToken");
    }

    //查询隐私政策与服务条款历史列表
    public static String queryTermsOfServiceHistoryList() {
        return LogHelper.buildUrl(new StringBuilder(), "/enduserapi/queryTermsOfServiceHistoryList");
    }


    /**
     * 获取平台地址
     */
    public static String getDeviceBindAddressByMcc(String mcc) {
        // String.replace swaps every literal occurrence of "mcc" in bootstrapPath, not just one
        // placeholder. For a path "/bootstrap/mcc" and mcc "460", the result is bootstrapUrl +
        // "/bootstrap/460". A null mcc makes replace throw NullPointerException.
        return GlobalConfig.bootstrapUrl + GlobalConfig.bootstrapPath.replace("mcc", mcc);
    }
}
