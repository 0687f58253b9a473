/*
 * Looks up a bound device by product key in a caller-supplied map. A null map, an empty map or a
 * missing key all give null instead of an exception.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import com.galrenex.basic.common.entity.QuecDeviceModel;

import java.util.Map;

public class QuecConnectUtil {

    public static QuecDeviceModel channelCheck(Map<String ,QuecDeviceModel> bindedDeviceModelMap, String productKey) {
        if (bindedDeviceModelMap == null || bindedDeviceModelMap.isEmpty() || !bindedDeviceModelMap.containsKey(productKey)){
            return null;
        }
        QuecDeviceModel quecDeviceModel = bindedDeviceModelMap.get(productKey);
        return quecDeviceModel;
    }

    /**
     * A key that is present must map to a non-null model, because getBindingkey is called on it
     * without a check.
     */
    public static String getBindingKey(Map<String ,QuecDeviceModel> bindedDeviceModelMap, String productKey){
        if (bindedDeviceModelMap == null || bindedDeviceModelMap.isEmpty() || !bindedDeviceModelMap.containsKey(productKey)){
            return null;
        }
        QuecDeviceModel quecDeviceModel = bindedDeviceModelMap.get(productKey);
        return quecDeviceModel.getBindingkey();
    }

}
