package com.galrenex.app.usersdk.userservice;

import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.IHttpUpLoadFile;
import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack;
import com.galrenex.app.usersdk.QuecResultCallback;
import com.galrenex.app.usersdk.bean.OneKeyBean;
import com.galrenex.app.usersdk.bean.RegisterEmailParams;
import com.galrenex.app.usersdk.bean.RegisterPhoneParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;

import java.io.File;
import java.util.List;

/**
 * 用户服务
 */
public interface IUserService {
    /**
     * 用户退出登录
     */
    void userLogout(IHttpCallBack httpCallBack);

    /**
     * 用户退出登录
     */
    void userLogout2(String userId, IHttpCallBack httpCallBack);

    /**
     * 重置密码（邮箱方式）
     *
     * @param code            验证码
     * @param confirmPassword 确认密码
     * @param email           邮箱
     * @param newPassword     新密码
     * @param httpCallBack    返回数据
     */
    void userPwdResetByEmail(String code, String confirmPassword, String email, String newPassword, IHttpCallBack httpCallBack);

    /**
     * 重置密码（手机号方式）
     */
    void userPwdResetByPhone(String phone, String code, String confirmPassword, String newPassword, IHttpCallBack httpCallBack);

    /**
     * 查询语言
     */
    void queryLanguageList(IHttpCallBack httpCallBack);

    /**
     * 修改登录密码
     */
    void changeUserPassword(String confirmPassword, String oldPassword, IHttpCallBack httpCallBack);

    /**
     * 修改头像
     */
    void updateUserHeadImage(String headImage, IHttpCallBack httpCallBack);

    /**
     * 修改性别
     */
    void updateUserSex(int sex, IHttpCallBack httpCallBack);

    /**
     * 修改家庭住址
     */
    void updateUserAddress(String address, IHttpCallBack httpCallBack);

    /**
     * 获取用户信息
     */
    void queryUserInfo(IHttpCallBack httpCallBack);

    /**
     * 修改用户昵称
     */
    void updateUserNickName(String nickName, IHttpCallBack httpCallBack);

    /**
     * 修改用户语言
     */
    void updateUserLanguage(int languageId, IHttpCallBack httpCallBack);

    /**
     * 修改用户时区
     */
    void updateUserTimezone(int timezoneId, IHttpCallBack httpCallBack);

    /**
     * 修改用户国籍
     */
    void updateUserNationality(int nationalityId, IHttpCallBack httpCallBack);

    /**
     * 获取国家国籍列表
     */
    void queryNationalityList(IHttpCallBack httpCallBack);

    /**
     * 获取国家时区列表
     */
    void queryTimezoneList(IHttpCallBack httpCallBack);

    /**
     * 修改绑定手机号
     */
    void updatePhone(String confirmPassword, String oldPhone, String password, String phone, String oldCode, String code, IHttpCallBack httpCallBack);

    /**
     * 发送邮箱验证码
     */
    void sendEmailRegisterCode(String email, IHttpCallBack httpCallBack);

    /**
     * 发送邮箱找回密码验证码
     */
    void sendEmailRepwdCode(String email, IHttpCallBack httpCallBack);

    /**
     * 检测邮箱是否注册
     */
    void checkEmailRegister(String email, IHttpCallBack httpCallBack);

    /**
     * 邮箱注册
     */
    void emailPwdRegister(String code, String email, String password, int language, int timezone, int nationality, IHttpCallBack httpCallBack);

    /**
     * 邮箱注册v2
     */
    void emailPwdRegister2(String code, String email, String password, int language, int timezone, int nationality,
                           List<RegisterEmailParams.AgreementList> agreementList, IHttpCallBack httpCallBack);

    /**
     * 邮箱密码登录
     */
    void emailPwdLogin(String email, String password, IResponseCallBack httpCallBack);


    /**
     * 手机号一键登录
     */
    void phoneOneKeyLogin(OneKeyBean oneKeyBean, IHttpCallBack httpCallBack);

    /**
     * 手机号是否注册
     */
    void phoneIsRegister(String areaCode, String phone, IHttpCallBack httpCallBack);

    /**
     * 手机号注册
     */
    void phonePwdRegister(String areaCode, String code, String password, String phone, String language, String timezone, String nationality, IHttpCallBack httpCallBack);

    /**
     * 手机号注册v2
     */
    void phonePwdRegister2(String areaCode, String code, String password, String phone, String language, String timezone, String nationality,
                           List<RegisterPhoneParams.AgreementList> agreementList, IHttpCallBack httpCallBack);

    /**
     * 手机号密码登录
     */
    void phonePwdLogin(String areaCode, String password, String phone, IResponseCallBack httpCallBack);

    /**
     * 手机号短信登录
     */
    void phoneSmsCodeLogin(String areaCode, String code, String phone, IResponseCallBack httpCallBack);

    /**
     * 注销用户
     */
    void deleteUser(int type, IHttpCallBack httpCallBack);

    /**
     * 发送短信验证码v1
     */
    void sendPhoneSmsCode(String phone, String areaCode, int type, String ticket, String randstr, IHttpCallBack httpCallBack);

    /**
     * 发送短信验证码v2
     */
    void sendV2PhoneSmsCode(String phone, String areaCode, int type, IHttpCallBack httpCallBack);

    /**
     * 发送邮箱验证码v2
     */
    void sendV2EmailCode(String email, int type, IHttpCallBack httpCallBack);

    /**
     * 发送邮箱验证码
     */
    void sendEmailCode(String email, String language, String ticket, int type, IHttpCallBack httpCallBack);

    /**
     * 用户读取消息
     */
    void userReadMessage(String msgId, int msgType, IHttpCallBack httpCallBack);

    /**
     * 用户删除消息
     */
    void userDeleteMessage(String msgId, String msgType, IHttpCallBack httpCallBack);

    /**
     * 设置消息类型
     */
    void setUserMessageType(String msgType, IHttpCallBack httpCallBack);

    /**
     * 查询消息类型
     */
    void queryUserMessageType(IHttpCallBack httpCallBack);

    /**
     * 查询消息列表
     */
    void queryUserMessageList(String beginTime, String endTime, int pageSize, int size, int msgType, boolean readTag, String keyword, String cid, IHttpCallBack httpCallBack);

    /**
     * 上传文件
     *
     * @param file         需要上传的文件
     */
    void uploadFile(File file, IHttpUpLoadFile httpUpLoadFile);


    /**
     * 获取许可证
     */
    void getLicense(IHttpCallBack callBack);

    /**
     * 获取元数据
     */
    void getOemAppMetadata(List<String> list, IHttpCallBack callBack);

    /**
     * 设置FCM Token
     */
    void setFcmRegistTokenByFcmToken(String fcmToken, IHttpCallBack httpCallBack);

    /**
     * 删除FCM Token
     */
    void deleteFcmRegistTokenByFcmToken(String fcmToken, IHttpCallBack httpCallBack);

    /**
     * 获取用设备bind地址，根据mcc
     */
    void getDeviceMQUrlByMcc(String mcc, IHttpCallBack callBack);

    /**
     * 使用授权码登录
     *
     * @param code     注册或者登录码，
     * @param callback 回调
     */
    void loginByAuthCode(String code, QuecResultCallback<QuecResult<String>> callback);

    /**
     * 查询全部产品列表
     *
     * @param productKey 产品key
     * @param httpCallBack 回调
     **/
    void getAllProductListWithProductKey(String productKey, IHttpCallBack httpCallBack);


    /**
     * 查询消息类型统计
     *
     * @param httpCallBack 回调
     **/
    void getMsgStats(IHttpCallBack httpCallBack);

    /**
     * 查询隐私服务条款
     */
    void getPrivacyOrServiceTerm(String modelId, IHttpCallBack httpCallBack);

    /**
     * 添加协议同意记录
     *
     * @param modelId         分组id
     * @param consentContent  隐私政策或服务条款文件名称
     * @param consentVersion  隐私政策或服务条款文件版本号
     * @param consentType     隐私政策或服务条款文件类型
     * @param consentAgree    是否同意
     */
    void addConsentRecord(int modelId, int consentVersion, String consentContent, int consentAgree, int consentType, IHttpCallBack httpCallBack);

    /**
     * 查询隐私政策或服务条款历史记录
     */
    void queryTermsOfServiceHistoryList(String modelId, IHttpCallBack httpCallBack);

    /**
     * 是否已登录
     */
    boolean isLogin();

    /**
     * 查询token
     */
    String getToken();

    /**
     * 清除所有tokenInfo
     */
    void clearToken();

    /**
     * 查询已登录
     */
    void checkUserLoginState(QuecCallback<Boolean> callback);

    /**
     * 校验邮箱验证码
     */
    void validateEmailCode(String email, String code, int isDisabled, IHttpCallBack httpCallBack);

    /**
     * 校验国际手机号
     */
    void validateInternationalPhone(String nationalCode, String phone, IHttpCallBack httpCallBack);

    /**
     * 校验短信验证码
     */
    void validateSmsCode(String phone, String smsCode, String internationalCode, int isDisabled, IHttpCallBack httpCallBack);
}
