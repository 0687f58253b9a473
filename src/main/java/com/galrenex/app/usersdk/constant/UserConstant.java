/*
 * Holds shared user-service constants: the implementation class name as a string, numeric type
 * codes for SMS and email verification, and key names for token expiry times and the product list.
 */
package com.galrenex.app.usersdk.constant;

/**
 * 用户服务常量配置
 */
public class UserConstant {
    public static final String USER_SERVICE_IMPL = "com.galrenex.app.usersdk.userservice.IUserServiceImpl";
    public static final int TYPE_SMS_CODE_RESET_PASSWORD = 1;   //重置登录密码
    public static final int TYPE_SMS_CODE_LOGIN = 2;            //登录
    public static final int TYPE_SMS_CODE_REGISTER = 3;          //注册
    public static final int TYPE_SMS_CODE_LOGOFF = 4;          //注销
    /**
     * Email codes restart at 1, so 1 means register here but password reset for SMS; a type value
     * has meaning only together with its channel.
     */
    public static final int TYPE_SEND_EMAIL_REGISTER = 1;      //发送邮箱注册验证码
    public static final int TYPE_SEND_EMAIL_RESET_PASSWORD = 2;//邮箱重置登录密码
    public static final int TYPE_SEND_EMAIL_LINK = 3;          //使用邮箱链接登录
    public static final int TYPE_SEND_EMAIL_DEL = 4;          //邮箱注销
    public static final int TYPE_SEND_EMAIL_REMOVE = 5;        //解绑或修改邮箱
    public static final String TOKEN_EXPERTIME = "token_expireation_time";
    public static final String REFRESH_TOKEN_EXPERTIME = "refresh_token_expireation_time";
    public static final String All_PRODUCT_LIST = "user_all_product_list_";

    public final static String MOBILE_APPID = "YOUR_MOBILE_APP_ID";
    public final static String MOBILE_APP_SECRET = "YOUR_MOBILE_APP_SECRET";

}
