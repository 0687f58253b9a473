package com.galrenex.app.quecnetwork.httpservice;

import java.io.IOException;

/**
 * Description: 自定义接口实现的方法[包含刷新Token接口]
 *
 */
public interface IHttpNetService {
    /**
     * refresh Token
     *
     * @param userToken user token
     * @return new Token
     */
    String refreshToken(String userToken) throws IOException;

    /**
     * search user info
     */
    void queryUserInfo(IHttpCallBack callBack);
}
