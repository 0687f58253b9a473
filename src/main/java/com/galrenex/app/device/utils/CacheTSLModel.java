/*
 * Reads a product's cached object model from the local store and copies its properties, events and
 * services into ProductObjectModelCache under the product key.
 */
package com.galrenex.app.device.utils;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.TSLEvent;
import com.galrenex.app.device.bean.TSLService;
import com.galrenex.app.device.callback.IDeviceTSLCallBack;
import com.galrenex.app.device.deviceservice.IDevService;

import java.util.List;

public class CacheTSLModel {

    public static void saveModelsToMap(String productKey){

        DeviceServiceFactory.getInstance().getService(IDevService.class).getProductTSLFromLocalCache(productKey, new IDeviceTSLCallBack() {
            @Override
            public void onFail(Throwable throwable) {
                // Failures are only printed, so callers such as the request manager go on without
                // the cache being filled.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(List<ModelBasic> properties, List<TSLEvent> TSLEventList, List<TSLService> TSLServiceList) {
                // All three lists go under the same product key, and each list is passed as it was
                // received.
                ProductObjectModelCache.getInstance().saveStructData(productKey, properties);
                ProductObjectModelCache.getInstance().saveEventData(productKey, TSLEventList);
                ProductObjectModelCache.getInstance().saveServiceData(productKey, TSLServiceList);
            }
        });

    }
}
