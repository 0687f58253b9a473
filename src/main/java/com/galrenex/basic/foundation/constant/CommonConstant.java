package com.galrenex.basic.foundation.constant;

/**
 * The string values are keys QuecCommonManager stores under; renaming one hides values already saved under
 * the old key.
 */
public class CommonConstant {

    /**
     * 用户租户名
     */
    public static final String USER_DOMAIN = "USER_DOMAIN";
    /**
     * DOMAIN_SECRET
     */
    public static final String DOMAIN_SECRET = "DOMAIN_SECRET";

    public static final String SelfUserDomain = "";
    public static final String SelfDomainSecret = "";

    /**
     * token
     */
    public static final String LOGIN_TOKEN = "token";
    /**
     * refresh_token
     */
    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * 环境类型
     */
    public static final String SERVICE_TYPE = "service_type";
}
