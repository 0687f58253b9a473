package com.galrenex.sdk.smart.config.api.callback;

import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.bean.QuecResult;

/**
 * 配网回调
 */
public interface QuecSmartConfigListener {


    /**
     * 返回配网结果到客户设置的回调中
     */
    void onUpdateConfigResultCallback(DeviceBean deviceBean, QuecResult deviceTaskQuecResult);


}
