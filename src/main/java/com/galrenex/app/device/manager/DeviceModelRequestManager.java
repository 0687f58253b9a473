/*
 * Loads a product's property definitions and a device's customized attribute values through two
 * asynchronous requests, then merges them into one list for the caller. request() starts both
 * queries. Each response either appends parsed items to resultList or valueList, or records a
 * Throwable in tlsCacheThrowable or valueThrowable, and then calls handleCallback. handleCallback
 * reports only the first error it sees, or, once both responses have arrived without an error,
 * combines the lists through DataConvertUtils and delivers the result. Nothing resets the counters
 * or lists, so an instance delivers at most one result.
 */
package com.galrenex.app.device.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galrenex.app.device.bean.BusinessValue;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;
import com.galrenex.app.device.callback.IDeviceTSLModelCallback;
import com.galrenex.app.device.deviceservice.IDevService;
import com.galrenex.app.device.utils.CacheTSLModel;
import com.galrenex.app.device.utils.DataConvertUtils;
import com.galrenex.app.device.utils.DeviceServiceFactory;
import com.galrenex.app.device.utils.ObjectModelParse;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.mvvm.ErrorCodeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class DeviceModelRequestManager {
    protected String productKey;
    protected String deviceKey;
    protected String gatewayPk;
    protected String gatewayDk;
    /**
     * Resource codes and types that are forwarded unchanged to the business-attribute query.
     */
    List<String> codeList;
    List<String> typeList;
    private IDeviceTSLModelCallback callback;
    /**
     * Counts responses that arrived with no recorded error; the merged result is built only when
     * it reaches 2.
     */
    protected AtomicInteger requestAtomic = new AtomicInteger(0);
    /**
     * Lets onFail fire only for the first failure seen, even if both requests fail.
     */
    protected AtomicInteger failAtomic = new AtomicInteger(0);
    private static final String TAG = "deviceModelRequest";
    /**
     * Filled by the product definition response with the parsed "properties" entries.
     */
    private List<ModelBasic> resultList = new ArrayList<>();
    /**
     * Filled by the business-attribute response with the "customizeTslInfo" entries.
     */
    private List<BusinessValue> valueList = new ArrayList<>();
    private Throwable tlsCacheThrowable;
    private Throwable valueThrowable;


    /**
     * Assigns the builder's list references themselves, so later changes to those lists by the
     * caller are visible here.
     */
    public DeviceModelRequestManager(Builder builder) {
        this.productKey = builder.productKey;
        this.deviceKey = builder.deviceKey;
        this.gatewayDk = builder.gatewayDk;
        this.gatewayPk = builder.gatewayPk;
        this.callback = builder.callback;
        this.codeList = builder.codeList;
        this.typeList = builder.typeList;
    }

    /**
     * build() validates nothing. A callback must still be set, because handleCallback invokes it
     * without a null check.
     */
    public static final class Builder {
        String productKey;
        String deviceKey;
        String gatewayPk;
        String gatewayDk;
        List<String> codeList;
        IDeviceTSLModelCallback callback;
        List<String> typeList;

        /**
         * Sets the productKey.
         *
         * @param productKey The productKey
         * @return a reference to this Builder
         */
        public Builder setProductKey(String productKey) {
            this.productKey = productKey;
            return this;
        }

        /**
         * Sets the deviceKey.
         *
         * @param deviceKey The deviceKey
         * @return a reference to this Builder
         */
        public Builder setDeviceKey(String deviceKey) {
            this.deviceKey = deviceKey;
            return this;
        }

        /**
         * Sets the gatewayPk.
         *
         * @param gatewayPk The gatewayPk
         * @return a reference to this Builder
         */
        public Builder setGatewayPk(String gatewayPk) {
            this.gatewayPk = gatewayPk;
            return this;
        }

        /**
         * Sets the gatewayDk.
         *
         * @param gatewayDk The gatewayDk
         * @return a reference to this Builder
         */
        public Builder setGatewayDk(String gatewayDk) {
            this.gatewayDk = gatewayDk;
            return this;
        }

        /**
         * Sets the codeList.
         *
         * @param codeList The codeList
         * @return a reference to this Builder
         */
        public Builder setCodeList(List<String> codeList) {
            this.codeList = codeList;
            return this;
        }

        /**
         * Sets the callback.
         *
         * @param callback The callback
         * @return a reference to this Builder
         */
        public Builder setCallback(IDeviceTSLModelCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sets the typeList.
         *
         * @param typeList The typeList
         * @return a reference to this Builder
         */
        public Builder setTypeList(List<String> typeList) {
            this.typeList = typeList;
            return this;
        }

        public DeviceModelRequestManager build() {
            return new DeviceModelRequestManager(this);
        }
    }

    /**
     * Both queries are in flight at the same time, and either may finish first; handleCallback
     * joins them whatever the order.
     */
    public void request() {
        getProductTslWithCache();
        getBusinessAttributesWithCache();
    }


    private void getBusinessAttributesWithCache() {
        DeviceServiceFactory.getInstance().getService(IDevService.class).queryBusinessAttributesWithCache(QuecBaseApp.getInstance(),
                codeList, productKey, deviceKey, typeList, gatewayPk, gatewayDk, new IHttpCallBack() {

                    @Override
                    public void onFail(Throwable e) {
                        // Recording the error before handleCallback lets any later success on the
                        // other request see it and stay silent.
                        valueThrowable = e;
                        handleCallback();
                    }

                    @Override
                    public void onSuccess(String data) {
                        QLog.i(TAG, "queryBusinessAttributesWithCache onSuccess");
                        List<BusinessValue> businessValueList = new ArrayList<>();
                        try {
                            // An empty body, a missing "data" object or a missing
                            // "customizeTslInfo" key sets no error, so the response counts as a
                            // success with no values.
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.length() > 0) {
                                    int code = jsonObject.optInt("code");
                                    // Any code other than 200 is turned into an error using the
                                    // server "msg" text.
                                    if (code == 200) {
                                        JSONObject jsonData = jsonObject.optJSONObject("data");
                                        if (null != jsonData) {
                                            if (jsonData.has("customizeTslInfo")) {
                                                JSONArray array = jsonData.optJSONArray("customizeTslInfo");
                                                Type listType = new TypeToken<List<BusinessValue>>() {
                                                }.getType();
                                                // A null or empty array yields an empty list;
                                                // otherwise Gson maps each element to a
                                                // BusinessValue.
                                                businessValueList = null == array || array.length() <= 0 ? new ArrayList<>() : new Gson().fromJson(array.toString(), listType);
                                                valueList.addAll(businessValueList);
                                            }
                                        }
                                    } else {
                                        String message = jsonObject.optString("msg");
                                        valueThrowable = new Throwable(ErrorCodeUtils.Companion.getErrorMsg(code, message));

                                    }
                                }
                            }
                        } catch (Exception e) {
                            QLog.i("DeviceServiceImp----getProductTslcache", e.toString());
                            // Parse failures are logged and turned into a generic error, so
                            // handleCallback reports a failure rather than a partial result.
                            valueThrowable = new Throwable("");
                        }
                        // Runs exactly once per response, whether it succeeded or not, which the
                        // counters in handleCallback depend on.
                        handleCallback();

                    }
                });
    }

    private void getProductTslWithCache() {
        DeviceServiceFactory.getInstance().getService(IDevService.class).queryProductTSLWithCache(QuecBaseApp.getInstance(), productKey, new IHttpCallBack() {

            @Override
            public void onFail(Throwable e) {
                tlsCacheThrowable = e;
                handleCallback();
            }

            @Override
            public void onSuccess(String jsonData) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject dataJson = object.optJSONObject("data");
                        // An empty "data" object adds no properties but still counts as a success.
                        if (null != dataJson && dataJson.length() > 0) {
                            // Fills the in-memory object-model cache for this product key from the
                            // local store.
                            CacheTSLModel.saveModelsToMap(productKey);
                            JSONArray properties = dataJson.optJSONArray("properties");
                            // A null or empty parse result is skipped, so resultList only ever
                            // grows.
                            List<ModelBasic> list = ObjectModelParse.buildModelListContent(properties);
                            if (null != list && !list.isEmpty()) {
                                resultList.addAll(list);
                            }
                        }
                    } else {
                        String message = object.optString("msg");
                        tlsCacheThrowable = new Throwable(ErrorCodeUtils.Companion.getErrorMsg(code, message));

                    }
                } catch (Exception e) {
                    QLog.i("DeviceServiceImp----getProductTslcache", e.toString());
                    tlsCacheThrowable = new Throwable("");
                }
                handleCallback();
            }
        });
    }

    /**
     * Called once per completed request, so at most twice. The product definition error is checked
     * before the attribute error, so it wins if both are set when the check runs.
     */
    private void handleCallback() {
        if (tlsCacheThrowable != null) {
            // getAndIncrement returns 0 only for the first failing call; later calls, including
            // the other request's success, see an error and stay silent.
            int andAdd = failAtomic.getAndIncrement();
            if (andAdd == 0) {
                callback.onFail(tlsCacheThrowable);
            }
        } else if (valueThrowable != null) {
            int andAdd = failAtomic.getAndIncrement();
            if (andAdd == 0) {
                callback.onFail(valueThrowable);
            }
        } else {
            List<QuecProductTSLPropertyModel> modelBridgeList = new ArrayList<>();
            // Example: definitions succeed first and the count becomes 1, so nothing is sent; the
            // attributes then succeed, the count becomes 2, and the merged list is delivered.
            int andAdd = requestAtomic.incrementAndGet();
            if (andAdd == 2) {
                try {
                    // If merging throws, the error is only logged and an empty list is still
                    // delivered through onResultCallback.
                    modelBridgeList = DataConvertUtils.combineListToModelBridgeBasic(resultList, valueList);
                } catch (Exception e) {
                    QLog.i("DeviceServiceImp----getProductTslcache", e.toString());
                }
                List<QuecProductTSLPropertyModel> list = new ArrayList<>();
                for (QuecProductTSLPropertyModel model : modelBridgeList) {
                    list.add(model);
                }
                callback.onResultCallback(list);
            }
        }

    }
}
