/*
 * Turns each device-service call into one HTTP request through the HttpServiceManager from
 * HttpServiceFactory, and hands back the raw reply string or the failure. Most methods build a
 * string-to-string parameter map, leave out optional values that are empty or not positive, pick
 * an HttpUrl address and a verb, and forward onFail and the body to the caller's IHttpCallBack
 * without reading it. Structured input goes as one "json" entry serialized by Gson, QuecGsonUtil
 * or JsonUtils. TSL definitions, business attributes and gateway child lists also go through local
 * caches keyed by product key, device key and the stored uid, so these can answer offline. The
 * deprecated getProductTSLValueWithProductKey chains the cached TSL and business-attribute
 * queries, merges property definitions with current values, and returns them as one JSON array
 * string.
 */
package com.galrenex.app.device.deviceservice;

import helper.LogHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galrenex.app.common.tools.utils.GlobalConfig;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BatchControlDevice;
import com.galrenex.app.device.bean.BatchDeleteCloudTiming;
import com.galrenex.app.device.bean.BatchParam;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.BusinessValue;
import com.galrenex.app.device.bean.CloudTiming;
import com.galrenex.app.device.bean.CloudTimingList;
import com.galrenex.app.device.bean.DeviceAssociationBean;
import com.galrenex.app.device.bean.DeviceChartListBean;
import com.galrenex.app.device.bean.DeviceCodeList;
import com.galrenex.app.device.bean.DeviceCompareBean;
import com.galrenex.app.device.bean.DeviceDisassociationBean;
import com.galrenex.app.device.bean.DeviceUpgrade;
import com.galrenex.app.device.bean.FetchPlan;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.ModelBridgeBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.bean.PlanUpdateStatus;
import com.galrenex.app.device.bean.TSLEvent;
import com.galrenex.app.device.bean.TSLService;
import com.galrenex.app.device.bean.TextSpecs;
import com.galrenex.app.device.bean.TrackBean;
import com.galrenex.app.device.bean.UpdateGroup;
import com.galrenex.app.device.bean.UpgradeDeviceBean;
import com.galrenex.app.device.bean.UpgradePlan;
import com.galrenex.app.device.callback.IDeviceTSLCallBack;
import com.galrenex.app.device.callback.IDeviceTSLModelCallback;
import com.galrenex.app.device.constant.HttpUrl;
import com.galrenex.app.device.manager.DeviceModelRequestManager;
import com.galrenex.app.device.param.AddDeviceParam;
import com.galrenex.app.device.param.QuecEventParam;
import com.galrenex.app.device.utils.CacheTSLModel;
import com.galrenex.app.device.utils.DeviceServiceFactory;
import com.galrenex.app.device.utils.JsonUtils;
import com.galrenex.app.device.utils.ObjectModelParse;
import com.galrenex.app.device.utils.ReplaceUtils;
import com.galrenex.app.quecnetwork.http.RequestMethod;
import com.galrenex.app.quecnetwork.httpservice.AbstractHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.HttpServiceManager;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.IResponseCallBack;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.QuecCacheDataUtils;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.QuecNetUtils;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.quecEncypt.SHA256Util;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.oem.config.utils.NetworkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class IDevServiceImpl implements IDevService {
    /**
     * Log tag for the QLog and Log calls in the TSL merging code near the end of the class.
     */
    private static final String TAG = "IDevServiceImpl";

    /**
     * Delegates to queryUserDeviceListV2 with the association flag false and an empty association
     * type, so the request still carries isAssociation=false and an empty secondItemCode next to
     * the paging values.
     */
    @Override
    public void queryUserDeviceList(String deviceName, int page, int pageSize, IHttpCallBack back) {
        queryUserDeviceListV2(false, "", deviceName, page, pageSize, back);
    }

    @Override
    public void shareDeviceInfo(long acceptingExpireAt, String pk, String dk, int coverMark, long sharingExpireAt, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("acceptingExpireAt", String.valueOf(acceptingExpireAt));
        paramMap.put("pk", pk);
        paramMap.put("dk", dk);
        if (coverMark > 0) {
            paramMap.put("coverMark", String.valueOf(coverMark));
        }
        if (sharingExpireAt > 0) {
            paramMap.put("sharingExpireAt", String.valueOf(sharingExpireAt));
        }

        // The anonymous AbstractHttpCallBack<String> used in every request here does no parsing: a
        // failure goes unchanged to the caller's onFail, and the body string, whatever code it
        // carries, goes to onSuccess.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareDeviceInfo(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void shareGroupInfo(long acceptingExpireAt, String dgid, int coverMark, long sharingExpireAt, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("acceptingExpireAt", String.valueOf(acceptingExpireAt));
        paramMap.put("dgid", dgid);
        if (coverMark > 0) {
            paramMap.put("coverMark", String.valueOf(coverMark));
        }
        if (sharingExpireAt > 0) {
            paramMap.put("sharingExpireAt", String.valueOf(sharingExpireAt));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareGroupInfo(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void bindDeviceByWifi(String deviceName, String pk, String dk, String authCode, IHttpCallBack callback) {
        // The map from LogHelper.mapOf gets more entries put into it straight after, so it must
        // accept further puts.
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);
        paramMap.put("authCode", authCode);
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("deviceName", deviceName);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBindDeviceWifi(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void bindDeviceByWifiWithCapabilitiesBitmask(String deviceName, String pk, String dk, String authCode, int capabilitiesBitmask, IHttpCallBack callback) {

        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);
        paramMap.put("authCode", authCode);
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("deviceName", deviceName);
        }
        paramMap.put("capabilitiesBitmask", String.valueOf(capabilitiesBitmask));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBindDeviceWifi(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });

    }

    @Override
    public void bindDeviceByWifi(String deviceName, String pk, String dk, String authCode, int capabilitiesBitmask, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);
        paramMap.put("authCode", authCode);
        // Concatenating with "" gives the same decimal text as String.valueOf, for example 5
        // becomes "5".
        paramMap.put("capabilitiesBitmask", "" + capabilitiesBitmask);
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("deviceName", deviceName);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBindDeviceWifi(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void bindDeviceByBlueTooth(String authCode, String pk, String dk, String pwd, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("authCode", authCode, "pk", pk);
        paramMap.put("dk", dk);
        paramMap.put("pwd", pwd);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBindDeviceByBlueTooth(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryUserDeviceListV2(boolean associationFlag, String associationType, String deviceName, int page, int pageSize, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("deviceName", deviceName);
        }
        paramMap.put("page", String.valueOf(page));
        paramMap.put("pageSize", String.valueOf(pageSize));
        paramMap.put("isAssociation", String.valueOf(associationFlag));
        paramMap.put("secondItemCode", associationType);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryUserDeviceList(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryProductPanelPath(String appId, String appVersion, String language, String pk, String platform, String whitelist, IHttpCallBack back) {
        Map<String, String> paramMap = LogHelper.mapOf("appId", appId,
                "appVersion", appVersion);
        paramMap.put("language", language);
        paramMap.put("pk", pk);
        paramMap.put("platform", platform);
        paramMap.put("whitelist", whitelist);
        queryProductPanelPath(paramMap, back);
    }

    @Override
    public void queryProductPanelPath(Map<String, String> maps, IHttpCallBack callback) {
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryProductPanelPath(), RequestMethod.GET, maps, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryAvailablePanelVersionById(String panelId, int usage, String extra, String appVersion, int platform, IHttpCallBack back) {
        Map<String, String> paramMap = LogHelper.singleMap("panelId", panelId);
        paramMap.put("usage", String.valueOf(usage));
        paramMap.put("appVersion", appVersion);
        paramMap.put("platform", String.valueOf(platform));
        queryAvailablePanelVersionById(paramMap, back);
    }

    @Override
    public void queryAvailablePanelVersionById(Map<String, String> maps, IHttpCallBack callback) {
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAvailablePanelVersionById(), RequestMethod.GET, maps, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void bindDeviceSn(String pk, String sn, String deviceName, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "sn", sn);
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("deviceName", deviceName);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBindDeviceSn(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryProductTSL(String pk, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.singleMap("pk", pk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryProductTSL(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryProductTSLWithCache(Context context, String productKey, IHttpCallBack callback) {
        String pkContent = "";

        // The phone's network state decides the offline path.
        boolean isOnline = QuecNetUtils.isNetworkConnected(context);

        // The cache is keyed by product key alone, so every device of one product shares the same
        // cached TSL text.
        pkContent = QuecCacheDataUtils.getDeviceTSLCacheData(productKey);
        if (!TextUtils.isEmpty(pkContent)) {
            callback.onSuccess(pkContent);
        }
        // An empty string is the "no TSL available" answer, so callers must cope with "" before
        // they parse. The early return skips the request.
        if (!isOnline && TextUtils.isEmpty(pkContent)) {
            callback.onSuccess("");
            return;
        }


        Map<String, String> map = LogHelper.singleMap("pk", productKey);

        // pkContent is reassigned above, so it is not effectively final; the anonymous callback
        // can only capture this final copy.
        String finalPkContent = pkContent;
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryProductTSL(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                // A failure is reported only when nothing came from the cache. Once the cached
                // copy has been delivered, a network error is dropped quietly.
                if (TextUtils.isEmpty(finalPkContent)) {
                    callback.onFail(t);
                }
            }

            @Override
            public void processStringCallBack(String s) {
                // Every successful reply overwrites the cache, whatever code its body carries. It
                // is written before the caller hears of it, so callers that read the cache (for
                // example CacheTSLModel.saveModelsToMap) see this reply.
                QuecCacheDataUtils.saveDeviceTSLData(context, productKey, s);
                // The caller hears the fresh reply only when the cache was empty; otherwise it
                // already has the cached version and the fresh one stays in the cache for the next
                // call.
                if (TextUtils.isEmpty(finalPkContent)) {
                    callback.onSuccess(s);
                }
            }
        });
    }

    @Override
    public void queryDeviceInfo(String pk, String dk, String shareCode, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(pk)) {
            paramMap.put("pk", pk);
        }
        if (!TextUtils.isEmpty(dk)) {
            paramMap.put("dk", dk);
        }
        if (!TextUtils.isEmpty(shareCode)) {
            paramMap.put("shareCode", shareCode);
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryDeviceInfo(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });

    }

    @Override
    public void closeFinishTips(String dk, String pk, IHttpCallBack callBack) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getCloseFinishTips(), RequestMethod.POST, paramMap, new AbstractHttpCallBack<String>() {

            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }


    @Override
    public void changeDeviceInfo(String deviceName, String pk, String dk, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("deviceName", deviceName,
                "pk", pk);
        paramMap.put("dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getChangeDeviceInfo(), RequestMethod.PUT, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });

    }

    @Override
    public void unBindDevice(String pk, String dk, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUnBindDevice(), RequestMethod.DELETE, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryBusinessAttributesWithCache(Context context, List<String> codeList, String pk, String dk, List<String> typeList, String gatewayPk, String gatewayDk, IHttpCallBack callback) {
        NetworkUtil.getCurrentNetworkStatus(isNetOnline -> {
            if (!isNetOnline) {
                // The cache key includes the user id read from MmkvManager. With no stored uid
                // there is nothing to look up, so an offline caller gets "" and not a failure.
                String uid = MmkvManager.getInstance().get("uid", "");
                if (!TextUtils.isEmpty(uid)) {
                    // The cache entry is keyed by uid, pk, dk, gatewayPk and gatewayDk together,
                    // so the same device seen through a different gateway has its own entry.
                    String businessAttributesCacheData = QuecCacheDataUtils.getDeviceBusinessAttributes(uid, pk, dk, gatewayPk, gatewayDk);
                    if (!TextUtils.isEmpty(businessAttributesCacheData)) {
                        callback.onSuccess(businessAttributesCacheData);
                    } else {
                        callback.onSuccess("");
                    }
                } else {
                    callback.onSuccess("");
                }
                return;
            }

            Map<String, String> paramMap = new HashMap<>();

            // Joins the codes with commas and cuts the last character: ["a","b"] builds "a,b," and
            // becomes "a,b". A null or empty list leaves codeStr null, and the codeList key is
            // left out below.
            String codeStr = null;
            if (codeList != null && codeList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String str : codeList) {
                    builder.append(str).append(",");
                }

                String tempStr = builder.toString();
                codeStr = tempStr.substring(0, tempStr.length() - 1);
            }

            // Same joining for the type filter: ["1","2"] becomes "1,2", and no list means no type
            // key.
            String typeStr = null;
            if (typeList != null && typeList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String str : typeList) {
                    builder.append(str).append(",");
                }

                String tempStr = builder.toString();
                typeStr = tempStr.substring(0, tempStr.length() - 1);
            }

            // The gateway keys are only for sub-devices reached through a gateway and are sent
            // only when given.
            if (!TextUtils.isEmpty(gatewayPk)) {
                paramMap.put("gatewayPk", gatewayPk);
            }
            if (!TextUtils.isEmpty(gatewayDk)) {
                paramMap.put("gatewayDk", gatewayDk);
            }
            if (!TextUtils.isEmpty(codeStr)) {
                paramMap.put("codeList", codeStr);
            }
            if (!TextUtils.isEmpty(typeStr)) {
                paramMap.put("type", typeStr);
            }
            // pk and dk are always sent, even when null.
            paramMap.put("pk", pk);
            paramMap.put("dk", dk);


            HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryBusinessAttributes(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
                @Override
                public void processStringCallBack(String s) {
                    // The caller is told before the cache write. The reply is stored whatever code
                    // its body carries, and only when a uid exists to key it.
                    callback.onSuccess(s);
                    String uid = MmkvManager.getInstance().get("uid", "");
                    if (!TextUtils.isEmpty(uid)) {
                        QuecCacheDataUtils.saveDeviceBusinessAttributes(context, uid, pk, dk, gatewayPk, gatewayDk, s);
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    // A network failure falls back to the cached attributes. The caller sees
                    // onFail only when there is no uid or nothing cached for this key.
                    String uid = MmkvManager.getInstance().get("uid", "");
                    if (!TextUtils.isEmpty(uid)) {
                        String businessAttributesCacheData = QuecCacheDataUtils.getDeviceBusinessAttributes(uid, pk, dk, gatewayPk, gatewayDk);
                        if (!TextUtils.isEmpty(businessAttributesCacheData)) {
                            callback.onSuccess(businessAttributesCacheData);
                        } else {
                            callback.onFail(t);
                        }
                    } else {
                        callback.onFail(t);
                    }
                }
            });
        }, context);
    }

    @Override
    public void queryBusinessAttributes(List<String> codeList, String pk, String dk, List<String> typeList, String gatewayPk, String gatewayDk, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();

        // Comma-joins the codes and drops the trailing comma: ["temp","hum"] gives "temp,hum". A
        // null or empty list keeps codeStr null, so no codeList key is sent.
        String codeStr = null;
        if (codeList != null && codeList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String str : codeList) {
                builder.append(str).append(",");
            }

            String tempStr = builder.toString();
            codeStr = tempStr.substring(0, tempStr.length() - 1);
        }

        // The type list is joined the same way; null or empty leaves the key out.
        String typeStr = null;
        if (typeList != null && typeList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String str : typeList) {
                builder.append(str).append(",");
            }

            String tempStr = builder.toString();
            typeStr = tempStr.substring(0, tempStr.length() - 1);
        }

        if (!TextUtils.isEmpty(gatewayPk)) {
            paramMap.put("gatewayPk", gatewayPk);
        }
        if (!TextUtils.isEmpty(gatewayDk)) {
            paramMap.put("gatewayDk", gatewayDk);
        }
        if (!TextUtils.isEmpty(codeStr)) {
            paramMap.put("codeList", codeStr);
        }
        if (!TextUtils.isEmpty(typeStr)) {
            paramMap.put("type", typeStr);
        }
        paramMap.put("pk", pk);
        paramMap.put("dk", dk);


        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryBusinessAttributes(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getProductTSLValueWithProductKey(String productKey, String deviceKey, String gatewayPk, String gatewayDk, List<String> codeList, List<String> typeList, IDeviceTSLModelCallback callback) {
        new DeviceModelRequestManager
                .Builder()
                .setDeviceKey(deviceKey)
                .setGatewayDk(gatewayDk)
                .setProductKey(productKey)
                .setGatewayPk(gatewayPk)
                .setCodeList(codeList)
                .setTypeList(typeList)
                .setCallback(callback)
                .build().request();
    }

    @Override
    public void updateDeviceGroup(UpdateGroup updateGroup, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("name", updateGroup.getName());
        map.put("dgid", updateGroup.getDgid());
        if (!TextUtils.isEmpty(updateGroup.getAddress())) {
            map.put("address", updateGroup.getAddress());
        }
        if (!TextUtils.isEmpty(updateGroup.getContactPhoneList())) {
            map.put("contactPhoneList", updateGroup.getContactPhoneList());
        }
        if (!TextUtils.isEmpty(updateGroup.getCoordinate())) {
            map.put("coordinate", updateGroup.getCoordinate());
        }
        if (!TextUtils.isEmpty(updateGroup.getCoordinateSystem())) {
            map.put("coordinateSystem", updateGroup.getCoordinateSystem());
        }

        if (!TextUtils.isEmpty(updateGroup.getDescription())) {
            map.put("description", updateGroup.getDescription());
        }


        if (!TextUtils.isEmpty(updateGroup.getExtend())) {
            map.put("extend", updateGroup.getExtend());
        }

        if (!TextUtils.isEmpty(updateGroup.getManager())) {
            map.put("manager", updateGroup.getManager());
        }
        if (!TextUtils.isEmpty(updateGroup.getManagerType())) {
            map.put("managerType", updateGroup.getManagerType());
        }
        if (!TextUtils.isEmpty(updateGroup.getParentId())) {
            map.put("parentId", updateGroup.getParentId());
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUpdateDeviceGroup(), RequestMethod.PUT, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryDeviceGroup(String dgid, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("dgid", dgid);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryDeviceGroup(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryDeviceGroupList(int page, int pageSize, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryDeviceGroupList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void addDeviceToGroup(String dgid, List<AddDeviceParam> deviceList, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(deviceList));

        // dgid is concatenated into the URL as given, so the address ends in "?dgid=" followed by
        // its text.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAddDeviceToGroup() + "?dgid=" + dgid, RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void deleteDeviceToGroup(String dgid, List<AddDeviceParam> deviceList, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(deviceList));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeleteDeviceToGroup() + "?dgid=" + dgid, RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void deleteDeviceGroup(String dgid, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("dgid", dgid);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeleteDeviceGroup(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void addDeviceGroup(String name, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("name", name);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAddDeviceGroup(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }


    @Override
    public void setCronJob(CloudTiming timing, IHttpCallBack callback) {

        Map<String, String> map = new HashMap<>();
        map.put("json", ReplaceUtils.replaceDkAndPk(JsonUtils.toJsonString(timing)));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlSetCornJob(), RequestMethod.PUT, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void addCornJob(CloudTiming timing, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("json", ReplaceUtils.replaceDkAndPk(JsonUtils.toJsonString(timing)));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlAddCornJob(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void batchDeleteCronJob(BatchDeleteCloudTiming deleteCloudTimingJson, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("json", JsonUtils.toJsonString(deleteCloudTimingJson));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlBatchDeleteCornJob(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getCronJobList(CloudTimingList timingList, IHttpCallBack callback) {

        //获取定时列表
        String url = HttpUrl.getUrlGetCornJobList();
        // JsonUtils.toMapString flattens the bean into a string map, so its fields become GET
        // query parameters rather than one json body.
        Map<String, String> jsonString = JsonUtils.toMapString(timingList);

        // The replaced map is passed straight in as the request parameters, in place of a map
        // built here.
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(url, RequestMethod.GET, ReplaceUtils.replaceDkAndPk(jsonString), new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getCronJobInfo(String ruleId, IHttpCallBack callback) {

        Map<String, String> map = LogHelper.singleMap("ruleId", ruleId);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlGetCornJobInfo(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getProductCornJobLimit(String pk, IHttpCallBack callback) {

        Map<String, String> map = LogHelper.singleMap("pk", pk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlGetProductCornJobLimit(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getDeviceInfoByBinding(String pk, String fid, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.mapOf("pk", pk,
                "fid", fid);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUrlGetDeviceInfoByBinding(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getGroupDeviceList(String dgid, String pk, int page, int pageSize, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pk)) map.put("pk", pk);
        map.put("dgid", dgid);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetGroupDeviceList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void deviceAssociationConfig(String productKey, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("productKey", productKey);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceAssociationConfigUrl(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getDeviceAssociationInfo(String codeList, String deviceKey, String productKey, String fid, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("productKey", productKey,
                "deviceKey", deviceKey);
        map.put("codeList", codeList);
        map.put("fid", fid);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceAssociationInfoUrl(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void deviceAssociationWithList(DeviceAssociationBean info, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("json", QuecGsonUtil.INSTANCE.gsonString(info));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceAssociationUrl(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void deviceDisassociation(DeviceDisassociationBean info, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("json", QuecGsonUtil.INSTANCE.gsonString(info));
        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceDisassociationUrl(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void addDeviceUpgrade(String fid, List<AddDeviceParam> deviceList, IHttpCallBack callBack) {
        DeviceUpgrade deviceUpgrade = new DeviceUpgrade();
        deviceUpgrade.setFid(fid);
        deviceUpgrade.setDeviceList(deviceList);

        Map<String, String> map = new HashMap<>();
        map.put("json", JsonUtils.toJsonString(deviceUpgrade));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.addDeviceUpgrade(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void deleteDeviceUpgrade(String fid, List<AddDeviceParam> deviceList, IHttpCallBack callBack) {
        DeviceUpgrade deviceUpgrade = new DeviceUpgrade();
        deviceUpgrade.setFid(fid);
        deviceUpgrade.setDeviceList(deviceList);

        Map<String, String> map = new HashMap<>();
        map.put("json", JsonUtils.toJsonString(deviceUpgrade));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.deleteDeviceUpgrade(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUpgradeDeviceList(String fid, int page, int pageSize, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("fid", fid);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUpgradeDeviceList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getDeviceListByNotInDeviceGroup(int page, int pageSize, String dgid, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("dgid", dgid);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetDeviceListByNotInDeviceGroup(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getDeviceUpgradePlan(String dk, String pk, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("deviceKey", dk,
                "productKey", pk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceUpgradePlan(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getLatestUpgradeDetails(String dk, String pk, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("productKey", pk,
                "deviceKey", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getLatestUpgradeDetails(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUpgradeDetailsByPlanId(String dk, String pk, String planId, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("productKey", pk,
                "deviceKey", dk);
        map.put("planId", planId);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUpgradeDetailsByPlanId(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUpgradePlanDeviceList(String fid, int page, int pageSize, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("fid", fid);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUpgradePlanDeviceList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void userBatchConfirmUpgradeWithList(List<UpgradePlan> upgradePlans, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(upgradePlans));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.userBatchConfirmUpgradeWithList(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void userConfirmUpgrade(UpgradePlan upgradePlan, IHttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceKey", upgradePlan.getDeviceKey());
        map.put("productKey", upgradePlan.getProductKey());
        map.put("operType", String.valueOf(upgradePlan.getOperType()));
        map.put("appointEndTime", String.valueOf(upgradePlan.getAppointEndTime()));
        map.put("appointStartTime", String.valueOf(upgradePlan.getAppointStartTime()));
        map.put("planId", String.valueOf(upgradePlan.getPlanId()));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.userConfirmUpgrade(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getGatewayChildList(String pk, String dk, int page, int pageSize, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);
        if (page > 0) {
            paramMap.put("page", String.valueOf(page));
        }
        if (pageSize > 0) {
            paramMap.put("pageSize", String.valueOf(pageSize));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetGatewayChildList(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getGatewayChildListWithCache(String pk, String dk, int page, int pageSize, IHttpCallBack callback) {
        // The phone's network state, as for the TSL cache.
        boolean isOnline = QuecNetUtils.isNetworkConnected(QuecBaseApp.getInstance());
        if (!isOnline) {
            String gateWayDevicesCacheData = "";

            // The key is built from pk and dk only, for example pk "p1" and dk "d1" give
            // "device_gate_way_list_p1_d1". page and pageSize are not part of it, so it holds
            // whichever page was fetched last.
            String key = "device_gate_way_list" + "_" + pk + "_" + dk;

            gateWayDevicesCacheData = MmkvManager.getInstance().get(key, "");
            if (!TextUtils.isEmpty(gateWayDevicesCacheData)) {
                callback.onSuccess(gateWayDevicesCacheData);

            } else {
                callback.onSuccess("");
            }
            return;
        }

        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);
        if (page > 0) {
            paramMap.put("page", String.valueOf(page));
        }
        if (pageSize > 0) {
            paramMap.put("pageSize", String.valueOf(pageSize));
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetGatewayChildList(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
                // This key must be built exactly as in the offline branch, or the cached list
                // would never be read back.
                String key = "device_gate_way_list" + "_" + pk + "_" + dk;
                MmkvManager.getInstance().put(key, s);
            }
        });
    }

    @Override
    public void getLocationHistory(TrackBean trackBean, IHttpCallBack callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pk", trackBean.getPk());
        paramMap.put("dk", trackBean.getDk());
        if (!TextUtils.isEmpty(trackBean.getLocateTypes())) {
            paramMap.put("locateTypes", trackBean.getLocateTypes());
        }
        paramMap.put("startTimestamp", trackBean.getStartTimestamp());
        paramMap.put("endTimestamp", trackBean.getEndTimestamp());
        if (!TextUtils.isEmpty(trackBean.getGatewayPk())) {
            paramMap.put("gatewayPk", trackBean.getGatewayPk());

        }
        if (!TextUtils.isEmpty(trackBean.getGatewayDk())) {
            paramMap.put("gatewayDk", trackBean.getGatewayDk());

        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetLocationHistory(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });

    }

    @Override
    public void getDeviceShareUserList(String pk, String dk, IHttpCallBack callback) {
        Map<String, String> paramMap = LogHelper.mapOf("pk", pk,
                "dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceShareUserList(), RequestMethod.GET, paramMap, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void cancelShareByOwner(String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getCancelShareByOwner(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void cancelShareByReceiver(String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getCancelShareByReceiver(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void shareUserSetDeviceName(String deviceName, String pk, String dk, String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.mapOf("deviceName", deviceName,
                "shareCode", shareCode);
        map.put("pk", pk);
        map.put("dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareUserSetDeviceName(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void shareUserUnshare(String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareUserUnshare(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void owerUserUnshare(String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getOwerUserUnshare(), RequestMethod.DELETE, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryGroupListByDevice(String pk, String dk, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.mapOf("pk", pk, "dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryGroupListByDevice(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void changeShareDeviceName(String deviceName, String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.mapOf("deviceName", deviceName,
                "shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getChangeShareDeviceName(), RequestMethod.PUT, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void acceptShareDevice(String shareCode, String deviceName, IHttpCallBack callback) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("deviceName", deviceName);
        }
        map.put("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAcceptShareDevice(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void acceptDeviceGroupShare(String dgidShareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", dgidShareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAcceptDeviceGroupShare(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryAcceptSharedDeviceGroup(String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareUserGetAcceptingDeviceGroupInfo(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void deviceGroupShareUserList(String dgidShare, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.singleMap("dgid", dgidShare);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getDeviceGroupShareUserList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void shareUserSetDeviceGroupName(String deviceGroupName, String shareCode, IHttpCallBack callback) {
        Map<String, String> map = LogHelper.mapOf("deviceGroupName", deviceGroupName,
                "shareCode", shareCode);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getShareUserSetDeviceGroupName(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getPropertyChartList(DeviceChartListBean searchBean, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pk", searchBean.getPk());
        map.put("dk", searchBean.getDk());
        map.put("attributeCode", searchBean.getAttributeCode());
        if (searchBean.getCountType() > 0) {
            map.put("countType", "" + searchBean.getCountType());
        }

        if (searchBean.getTimeGranularity() > 0) {
            map.put("timeGranularity", "" + searchBean.getTimeGranularity());
        }
        map.put("startTimestamp", searchBean.getStartTimestamp());
        map.put("endTimestamp", searchBean.getEndTimestamp());
        if (!TextUtils.isEmpty(searchBean.getGatewayPk())) {
            map.put("gatewayPk", searchBean.getGatewayPk());

        }
        if (!TextUtils.isEmpty(searchBean.getGatewayDk())) {
            map.put("gatewayDk", searchBean.getGatewayDk());
        }


        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetPropertyChartList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getPropertyDataList(DeviceCodeList listSearchBean, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pk", listSearchBean.getPk());
        map.put("dk", listSearchBean.getDk());
        map.put("attributeCode", listSearchBean.getAttributeCode());
        map.put("startTimestamp", listSearchBean.getStartTimestamp());
        map.put("endTimestamp", listSearchBean.getEndTimestamp());
        map.put("page", String.valueOf(listSearchBean.getPage()));
        map.put("pageSize", String.valueOf(listSearchBean.getPageSize()));
        if (!TextUtils.isEmpty(listSearchBean.getGatewayPk())) {
            map.put("gatewayPk", listSearchBean.getGatewayPk());

        }
        if (!TextUtils.isEmpty(listSearchBean.getGatewayDk())) {
            map.put("gatewayDk", listSearchBean.getGatewayDk());
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetPropertyDataList(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void getPropertyCompare(DeviceCompareBean comparisonBean, IHttpCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pk", comparisonBean.getPk());
        map.put("dk", comparisonBean.getDk());
        map.put("attributeCode", comparisonBean.getAttributeCode());
        map.put("currentTimestamp", comparisonBean.getCurrentTimestamp());
        if (comparisonBean.getCountType() > 0) {
            map.put("countType", "" + comparisonBean.getCountType());
        }
        if (!TextUtils.isEmpty(comparisonBean.getTimeGranularity())) {
            map.put("timeGranularities", comparisonBean.getTimeGranularity());
        }
        if (!TextUtils.isEmpty(comparisonBean.getGatewayPk())) {
            map.put("gatewayPk", comparisonBean.getGatewayPk());
        }
        if (!TextUtils.isEmpty(comparisonBean.getGatewayDk())) {
            map.put("gatewayDk", comparisonBean.getGatewayDk());
        }

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getGetPropertyCompare(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callback.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callback.onSuccess(s);
            }
        });
    }

    @Override
    public void listDeviceEvent(List<String> codeList, String productKey, String deviceKey, long startTime, long endTime, int page, int pageSize, IHttpCallBack callBack) {
        String url = HttpUrl.getUrlDeviceEventList();

        QuecEventParam eventParam = new QuecEventParam();
        eventParam.setCodeList(codeList);
        eventParam.setProductKey(productKey);
        eventParam.setDeviceKey(deviceKey);
        eventParam.setPage(page);
        eventParam.setPageSize(pageSize);
        eventParam.setStartTime(startTime);
        eventParam.setEndTime(endTime);

        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(eventParam));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(url, RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUpgradeStatus(String dk, String pk, IHttpCallBack callBack) {

        Map<String, String> map = LogHelper.mapOf("dk", dk,
                "pk", pk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUpgradeStatus(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void queryFetchPlan(String pk, String dk, IHttpCallBack callBack) {
        FetchPlan fetchPlan = new FetchPlan();
        fetchPlan.setSignType("SHA256");
        fetchPlan.setDeviceKey(dk);
        fetchPlan.setProductKey(pk);
        // The signature is the SHA-256 of pk, dk and GlobalConfig.getUserDomainSecret() joined in
        // that order, so changing the order or any part changes the hash.
        String sha256Signature = SHA256Util.getSHA256StrJava(pk + dk + GlobalConfig.getUserDomainSecret());
        fetchPlan.setSignature(sha256Signature);

        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(fetchPlan));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryFetchPlan(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void reportUpgradeStatus(String pk, String dk, String componentNo, int status, IHttpCallBack callBack) {
        PlanUpdateStatus updateStatus = new PlanUpdateStatus();
        updateStatus.setReportStatus(status);
        updateStatus.setDeviceKey(dk);
        updateStatus.setProductKey(pk);
        updateStatus.setComponentNo(componentNo);
        // Same concatenation order as in queryFetchPlan: pk, then dk, then the secret.
        String sha256Signature = SHA256Util.getSHA256StrJava(pk + dk + GlobalConfig.getUserDomainSecret());
        updateStatus.setSignature(sha256Signature);

        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(updateStatus));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getReportUpgradeStatus(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void batchControlDevice(String data, List<BatchControlDevice> deviceList, int cacheTime, int isCache, int isCover, int dataFormat, int type, IHttpCallBack httpCallBack) {
        BatchParam batchParam = new BatchParam();
        batchParam.setData(data);
        batchParam.setDeviceList(deviceList);
        if (cacheTime > 0) {
            batchParam.setCacheTime(cacheTime);
        }
        if (isCache > 0) {
            batchParam.setIsCache(isCache);
        }
        if (isCover > 0) {
            batchParam.setIsCover(isCover);
        }
        if (dataFormat > 0) {
            batchParam.setDataFormat(dataFormat);
        }
        batchParam.setType(type);

        // The whole BatchParam is serialized by Gson into one "json" entry for the POST.
        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(batchParam));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBatchControlDevice(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                httpCallBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                httpCallBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getBatchUpgradeDetailsWithList(List<UpgradeDeviceBean> deviceList, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("json", new Gson().toJson(deviceList));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getBatchUpgradeDetailsWithList(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getCheckOemAppVersion(String appId, String appType, String appVersion, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("appId", appId,
                "appType", appType);
        map.put("appVersion", appVersion);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getCheckOemAppVersion(), RequestMethod.POST, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getAppPanelI18n(String panelId, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("panelId", panelId);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAppPanelI18n(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getAutoUpgradeSwitch(String dk, String pk, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("pk", pk,
                "dk", dk);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getAutoUpgradeSwitch(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void setAutoUpgradeSwitch(String autoUpgrade,String dk, String pk,  IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("pk", pk,
                "dk", dk);
        map.put("autoUpgrade", autoUpgrade);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.autoUpgradeSwitch(), RequestMethod.PUT, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUserIsHaveDeviceUpgrade(String fid, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.singleMap("fid", fid);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUserIsHaveDeviceUpgrade(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getQueryProductPanelLanguage(String pk, String language, IHttpCallBack callBack) {
        Map<String, String> map = LogHelper.mapOf("pk", pk,
                "language", language);

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getQueryProductPanelLanguage(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void getUserDeviceUpgradeSwitch(IHttpCallBack callBack) {

        Map<String, String> map = new HashMap<>();

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.getUserDeviceUpgradeSwitch(), RequestMethod.GET, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    @Override
    public void setUserDeviceUpgradeSwitch(boolean userUpgradeSwitch, IHttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userUpgradeSwitch", String.valueOf(userUpgradeSwitch));

        HttpServiceFactory.getInstance().getService(HttpServiceManager.class).request(HttpUrl.setUserDeviceUpgradeSwitch(), RequestMethod.PUT, map, new AbstractHttpCallBack<String>() {
            @Override
            public void onFail(Throwable t) {
                callBack.onFail(t);
            }

            @Override
            public void processStringCallBack(String s) {
                callBack.onSuccess(s);
            }
        });
    }

    /**
     * Parses the body and calls onSuccess only when its code is 200. Any other code, a missing
     * code (read as -1) or unparsable text leads to no callback at all, so the caller gets no
     * failure signal.
     */
    private void doSuccessCallBack(String response, IResponseCallBack callback) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);
            if (code == 200) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getProductTSLFromLocalCache(String pk, IDeviceTSLCallBack callback) {
        String tslData = QuecCacheDataUtils.getDeviceTSLCacheData(pk);
        List<ModelBasic> properties = null;
        List<TSLEvent> events = null;
        List<TSLService> services = null;
        try {
            // A missing or empty cache entry can't be parsed, and neither can a body without
            // "code" (getInt throws). The catch below turns each of these into three empty lists.
            JSONObject jsonObject = new JSONObject(tslData);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                // If "data" is absent, optJSONObject returns null and this call throws; the catch
                // then gives three empty lists.
                JSONArray pptJsonArray = data.optJSONArray("properties");
                JSONArray eventJsonArray = data.optJSONArray("events");
                JSONArray serviceJsonArray = data.optJSONArray("services");

                if (pptJsonArray != null && pptJsonArray.length() > 0) {
                    // Properties go through ObjectModelParse, which picks spec classes by data
                    // type; events and services are plain Gson beans.
                    properties = ObjectModelParse.buildModelListContent(pptJsonArray);
                }
                if (eventJsonArray != null && eventJsonArray.length() > 0) {
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // TSLEvent objects rather than generic maps.
                    Type eventType = new TypeToken<List<TSLEvent>>() {
                    }.getType();
                    events = new Gson().fromJson(eventJsonArray.toString(), eventType);
                }
                if (serviceJsonArray != null && serviceJsonArray.length() > 0) {
                    Type serviceType = new TypeToken<List<TSLService>>() {
                    }.getType();
                    services = new Gson().fromJson(serviceJsonArray.toString(), serviceType);
                }

                // Lists that are null or empty become fresh empty lists, so the callback never
                // gets null.
                if (events == null || events.size() == 0) {
                    events = new ArrayList<>();
                }
                if (properties == null || properties.size() == 0) {
                    properties = new ArrayList<>();
                }
                if (services == null || services.size() == 0) {
                    services = new ArrayList<>();
                }

                callback.onSuccess(properties, events, services);
            } else {
                callback.onSuccess(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            }


        } catch (Exception e) {
            callback.onSuccess(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            e.printStackTrace();
        }

    }

    @Override
    public void getProductTSLWithCache(String pk, IDeviceTSLCallBack iDeviceTSLCallBack) {
        DeviceServiceFactory.getInstance().getService(IDevService.class).queryProductTSLWithCache(QuecBaseApp.getInstance(), pk, new IHttpCallBack() {
            @Override
            public void onFail(Throwable t) {
                // A failure reaches this callback only when no cached copy was delivered, so
                // onFail means there is no TSL at all.
                t.printStackTrace();
                iDeviceTSLCallBack.onFail(t);
            }

            @Override
            public void onSuccess(String tslResult) {

                // The lists are created up front, so every early exit and every partial parse
                // returns non-null lists.
                List<ModelBasic> properties = new ArrayList<>();
                List<TSLEvent> events = new ArrayList<>();
                List<TSLService> services = new ArrayList<>();
                try {
                    // The "" sent when offline with no cache can't be parsed and ends in the
                    // catch, which answers with three empty lists rather than a failure.
                    JSONObject jsonObject = new JSONObject(tslResult);
                    // optInt gives 0 when code is missing, which gives three empty lists like any
                    // other code but 200.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A code-200 body whose data is missing or an empty object counts as a
                        // product with no properties, events or services.
                        if (data == null || data.length() == 0) {
                            iDeviceTSLCallBack.onSuccess(properties, events, services);
                            return;
                        }
                        JSONArray pptJsonArray = data.optJSONArray("properties");
                        // Each of properties, events and services is optional; an absent or empty
                        // array leaves that list empty while the others are still filled.
                        if (pptJsonArray != null && pptJsonArray.length() > 0) {
                            List<ModelBasic> propertyList = ObjectModelParse.buildModelListContent(pptJsonArray);
                            properties.addAll(propertyList);
                        }
                        JSONArray eventJsonArray = data.optJSONArray("events");
                        if (eventJsonArray != null && eventJsonArray.length() > 0) {
                            Type eventType = new TypeToken<List<TSLEvent>>() {
                            }.getType();
                            List<TSLEvent> eventList = new Gson().fromJson(eventJsonArray.toString(), eventType);
                            events.addAll(eventList);
                        }
                        JSONArray serviceJsonArray = data.optJSONArray("services");
                        if (serviceJsonArray != null && serviceJsonArray.length() > 0) {
                            Type serviceType = new TypeToken<List<TSLService>>() {
                            }.getType();
                            List<TSLService> serviceList = new Gson().fromJson(serviceJsonArray.toString(), serviceType);
                            services.addAll(serviceList);
                        }
                    }

                    iDeviceTSLCallBack.onSuccess(properties, events, services);

                } catch (Exception e) {
                    iDeviceTSLCallBack.onSuccess(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    @Deprecated
    public void getProductTSLValueWithProductKey(Context context, String productKey, String deviceKey, String gatewayPk, String gatewayDk, IHttpCallBack callback) {
        // The one service instance from the factory makes both chained calls, so the TSL and the
        // attributes go through the same cache rules.
        IDevService devService = DeviceServiceFactory.getInstance().getService(IDevService.class);

        devService.queryProductTSLWithCache(context, productKey, new IHttpCallBack() {
            @Override
            public void onFail(Throwable t) {
                QLog.e(TAG, t);
                callback.onFail(t);
            }

            @Override
            public void onSuccess(String s) {
                QLog.i(TAG, "queryProductTSLWithCache onSuccess");

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when code is missing, so such a reply also ends in "" below.
                    int code = jsonObject.optInt("code");

                    if (code != 200) {
                        callback.onSuccess("");
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null || data.length() == 0) {
                        callback.onSuccess("");
                        return;
                    }

                    // Runs only after the TSL reply has code 200 and non-empty data, and before
                    // the properties are parsed here.
                    CacheTSLModel.saveModelsToMap(productKey);
                    // getJSONArray throws when "properties" is missing. The outer catch then
                    // reports onFail, and the attribute request is never made.
                    JSONArray pptJsonArray = data.getJSONArray("properties");
                    List<ModelBasic> modelBasics = ObjectModelParse.buildModelListContent(pptJsonArray);


                    // Both lists are empty, so the attribute request sends neither codeList nor
                    // type, only pk, dk and any gateway keys.
                    List<String> codeList = new ArrayList<>();
                    List<String> typeList = new ArrayList<>();
                    devService.queryBusinessAttributesWithCache(context, codeList, productKey, deviceKey, typeList, gatewayPk, gatewayDk, new IHttpCallBack() {
                        @Override
                        public void onFail(Throwable t) {

                            QLog.e(TAG, t);
                            callback.onFail(t);
                        }

                        @Override
                        public void onSuccess(String contentState) {
                            QLog.i(TAG, "queryBusinessAttributesWithCache onSuccess");

                            try {
                                // An empty answer means offline with nothing cached, or no uid,
                                // and is passed on as "".
                                if (TextUtils.isEmpty(contentState)) {
                                    callback.onSuccess("");
                                    return;
                                }
                                JSONObject tslResultJsonObj = new JSONObject(contentState);
                                if (data.length() == 0) {
                                    callback.onSuccess("");

                                    return;
                                }
                                // A non-200 code becomes onFail carrying the server's msg. If msg
                                // is missing, getString throws and the catch reports that
                                // exception.
                                if (tslResultJsonObj.optInt("code") != 200) {
                                    callback.onFail(new Throwable(tslResultJsonObj.getString("msg")));
                                    return;
                                }

                                // Without a data object there are no values to merge, and the
                                // caller gets "" instead of a bare property list.
                                JSONObject dataJsonObj = tslResultJsonObj.optJSONObject("data");
                                if (dataJsonObj == null || dataJsonObj.length() == 0) {
                                    callback.onSuccess("");

                                    return;
                                }
                                // customizeTslInfo holds the device's current values. If it is
                                // absent, customizeTslInfos stays empty and every property takes
                                // the "no value" path below.
                                JSONArray pptCustomizeJsonArray = dataJsonObj.optJSONArray("customizeTslInfo");


                                Type customizeTslInfoType = new TypeToken<List<BusinessValue>>() {
                                }.getType();
                                List<BusinessValue> customizeTslInfos = new ArrayList<>();
                                if (pptCustomizeJsonArray != null) {
                                    if (pptCustomizeJsonArray.length() > 0) {
                                        customizeTslInfos = new Gson().fromJson(pptCustomizeJsonArray.toString(), customizeTslInfoType);
                                    }
                                }


                                // A shallow copy: removing entries from it leaves modelBasics
                                // whole for the lookups below. It ends up holding only the
                                // properties with no business value. Example: properties A, B, C
                                // with a value for B gives [A, C].
                                List<ModelBasic> newCopyList = new ArrayList<>();
                                newCopyList.addAll(modelBasics);
                                String s1 = "newCopyList s1--:" + newCopyList.size();
                                Log.d(TAG, s1);

                                for (BusinessValue item : customizeTslInfos) {
                                    String identifier = item.getResourceCode();

                                    Iterator<ModelBasic> iterator = newCopyList.iterator();
                                    while (iterator.hasNext()) {
                                        ModelBasic model = iterator.next();
                                        // Removal goes through the iterator because removing from
                                        // the list inside a for-each would throw
                                        // ConcurrentModificationException.
                                        if (model.getCode().equals(identifier)) {
                                            iterator.remove(); // 使用iterator移除元素
                                        }
                                    }
                                }


                                String s2 = "newCopyList s2--:" + newCopyList.size();
                                Log.d(TAG, s2);


                                // Final order: first the properties that have values, in the order
                                // of customizeTslInfos, then the rest in TSL order. With the
                                // example above the result is [B, A, C].
                                List<ModelBridgeBasic> resultList = new ArrayList<>();

                                // Properties that have a business value carry it as their attribute value
                                for (BusinessValue item : customizeTslInfos) {
                                    // The branch is chosen by the business value's own dataType,
                                    // while the entry keeps the TSL's dataType. Two values with
                                    // the same resourceCode give two entries for one property.
                                    String type = item.getDataType();
                                    String identifier = item.getResourceCode();

                                    for (ModelBasic basicModel : modelBasics) {
                                        if (identifier.equals(basicModel.getCode())) {

                                            ModelBridgeBasic basicModelList = new ModelBridgeBasic();

                                            basicModelList.setId(basicModel.getId());
                                            basicModelList.setCode(basicModel.getCode());
                                            basicModelList.setName(basicModel.getName());
                                            basicModelList.setSubType(basicModel.getSubType());
                                            basicModelList.setDataType(basicModel.getDataType());

                                            // BOOL and ENUM keep the TSL's whole spec list, since
                                            // each spec is one allowed value with its name.
                                            if (type.equals("BOOL") || type.equals("ENUM")) {
                                                basicModelList.setSpecs(basicModel.getSpecs());
                                                basicModelList.setAttributeValue(item.getResourceValce());

                                                resultList.add(basicModelList);
                                            } else if (type.equals("INT") || type.equals("FLOAT") || type.equals("DOUBLE")) {
                                                List<NumSpecs> specifications = new ArrayList<>();
                                                specifications.add((NumSpecs) basicModel.getSpecs().get(0));
                                                basicModelList.setSpecs(specifications);
                                                basicModelList.setAttributeValue(item.getResourceValce());

                                                resultList.add(basicModelList);
                                            } else if (type.equals("DATE")) {
                                                basicModelList.setAttributeValue(item.getResourceValce());

                                                resultList.add(basicModelList);
                                            } else if (type.equals("TEXT")) {
                                                List<TextSpecs> specifications = new ArrayList<>();
                                                specifications.add((TextSpecs) basicModel.getSpecs().get(0));
                                                basicModelList.setSpecs(specifications);
                                                basicModelList.setAttributeValue(item.getResourceValce());

                                                resultList.add(basicModelList);
                                            } else if (type.equals("ARRAY")) {
                                                ArraySpecs arraySpecs = (ArraySpecs) basicModel.getSpecs().get(0);

                                                if ("STRUCT".equals(arraySpecs.dataType)) {
                                                    ArrayStructSpecs arrayStructSpecs = (ArrayStructSpecs) arraySpecs;
                                                    List<ArraySpecs> list = new ArrayList<>();
                                                    list.add(arrayStructSpecs);
                                                    basicModelList.setSpecs(list);
                                                } else {
                                                    List<ArraySpecs> list = new ArrayList<>();
                                                    list.add(arraySpecs);
                                                    basicModelList.setSpecs(list);
                                                }
                                                basicModelList.setAttributeValue(item.getResourceValce());

                                                resultList.add(basicModelList);
                                            } else if (type.equals("STRUCT")) {

                                                List<ModelBridgeBasic> specifications = new ArrayList<>();
                                                // A value that is not a JSON object throws here, and
                                                // the whole chain ends in onFail.
                                                JSONObject structValueJson = new JSONObject(item.getResourceValce());

                                                for (ModelBasic item1 : (List<ModelBasic>) basicModel.getSpecs()) {
                                                    String code2 = item1.getCode();
                                                    ModelBridgeBasic basicModel2 = new ModelBridgeBasic();
                                                    basicModel2.setId(item1.getId());
                                                    basicModel2.setCode(item1.getCode());
                                                    basicModel2.setName(item1.getName());
                                                    basicModel2.setDataType(item1.getDataType());
                                                    if (structValueJson.has(code2)) {
                                                        // getString turns a JSON number into text, so
                                                        // {"f1":3} also gives "3".
                                                        basicModel2.setAttributeValue(structValueJson.getString(code2));
                                                    }

                                                    String type2 = item1.getDataType();

                                                    // Only BOOL, ENUM, INT, FLOAT, DOUBLE, DATE and TEXT
                                                    // fields are added; fields of other types are left
                                                    // out of the struct.
                                                    if (type2.equals("BOOL") || type2.equals("ENUM")) {
                                                        basicModel2.setSpecs(item1.getSpecs());
                                                        specifications.add(basicModel2);
                                                    } else if (type2.equals("INT") || type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                        List<NumSpecs> list1 = new ArrayList<>();
                                                        list1.add(((NumSpecs) item1.getSpecs().get(0)));
                                                        basicModel2.setSpecs(list1);
                                                        specifications.add(basicModel2);
                                                    } else if (type2.equals("DATE")) {
                                                        specifications.add(basicModel2);
                                                    } else if (type2.equals("TEXT")) {
                                                        List<TextSpecs> list1 = new ArrayList<>();
                                                        list1.add(((TextSpecs) item1.getSpecs().get(0)));
                                                        basicModel2.setSpecs(list1);
                                                        specifications.add(basicModel2);
                                                    }
                                                }

                                                basicModelList.setSpecs(specifications);

                                                resultList.add(basicModelList);
                                            }
                                        }
                                    }
                                }

                                // Remaining properties have no business value
                                for (ModelBasic basicModel : newCopyList) {

                                    ModelBridgeBasic basicModelList = new ModelBridgeBasic();

                                    basicModelList.setId(basicModel.getId());
                                    basicModelList.setCode(basicModel.getCode());
                                    basicModelList.setName(basicModel.getName());
                                    basicModelList.setSubType(basicModel.getSubType());
                                    basicModelList.setDataType(basicModel.getDataType());

                                    String type = basicModel.getDataType();

                                    if (type.equals("BOOL") || type.equals("ENUM")) {
                                        // BOOL and ENUM reuse the TSL's spec list object itself,
                                        // not a copy.
                                        List<BooleanSpecs> specifications = basicModel.getSpecs();
                                        basicModelList.setSpecs(specifications);

                                        resultList.add(basicModelList);
                                    } else if (type.equals("INT") || type.equals("FLOAT") || type.equals("DOUBLE")) {
                                        List<NumSpecs> specifications = new ArrayList<>();
                                        specifications.add((NumSpecs) basicModel.getSpecs().get(0));
                                        basicModelList.setSpecs(specifications);


                                        resultList.add(basicModelList);

                                    } else if (type.equals("DATE")) {

                                        resultList.add(basicModelList);
                                    } else if (type.equals("TEXT")) {

                                        List<TextSpecs> specifications = new ArrayList<>();
                                        specifications.add((TextSpecs) basicModel.getSpecs().get(0));
                                        basicModelList.setSpecs(specifications);

                                        resultList.add(basicModelList);
                                    } else if (type.equals("ARRAY")) {


                                        ArraySpecs arraySpecs = (ArraySpecs) basicModel.getSpecs().get(0);
                                        Log.e("dataType", "dataType=" + arraySpecs.dataType);

                                        if ("STRUCT".equals(arraySpecs.dataType)) {
                                            ArrayStructSpecs arrayStructSpecs = (ArrayStructSpecs) arraySpecs;
                                            List<ArraySpecs> list = new ArrayList<>();
                                            list.add(arrayStructSpecs);
                                            basicModelList.setSpecs(list);
                                        } else {
                                            List<ArraySpecs> list = new ArrayList<>();
                                            list.add(arraySpecs);
                                            basicModelList.setSpecs(list);

                                        }

                                        resultList.add(basicModelList);
                                    } else if (type.equals("STRUCT")) {

                                        List<ModelBridgeBasic> specifications = new ArrayList<>();

                                        for (ModelBasic item1 : (List<ModelBasic>) basicModel.getSpecs()) {
                                            ModelBridgeBasic basicModel2 = new ModelBridgeBasic();
                                            basicModel2.setId(item1.getId());
                                            basicModel2.setCode(item1.getCode());
                                            basicModel2.setName(item1.getName());
                                            basicModel2.setDataType(item1.getDataType());
                                            // Struct fields with no value get "", which
                                            // serialization below treats as empty and leaves out.
                                            basicModel2.setAttributeValue("");

                                            String type2 = item1.getDataType();

                                            if (type2.equals("BOOL") || type2.equals("ENUM")) {

                                                basicModel2.setSpecs(item1.getSpecs());
                                                specifications.add(basicModel2);

                                            } else if (type2.equals("INT") || type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                List<NumSpecs> list1 = new ArrayList<>();
                                                list1.add(((NumSpecs) item1.getSpecs().get(0)));
                                                basicModel2.setSpecs(list1);

                                                specifications.add(basicModel2);

                                            } else if (type2.equals("DATE")) {


                                                specifications.add(basicModel2);

                                            } else if (type2.equals("TEXT")) {

                                                List<TextSpecs> list1 = new ArrayList<>();
                                                list1.add(((TextSpecs) item1.getSpecs().get(0)));

                                                basicModel2.setSpecs(list1);


                                                specifications.add(basicModel2);
                                            }
                                        }


                                        basicModelList.setSpecs(specifications);

                                        resultList.add(basicModelList);

                                    }
                                }

                                String s = "size--:" + resultList.size();
                                Log.d(TAG, s);


                                // Serializes each merged entry by its TSL dataType into a
                                // JSONObject with id, name, code, dataType, subType,
                                // attributeValue and specs. An entry whose type is outside the
                                // listed ones adds nothing to the array.
                                JSONArray tslValueJSONArray = new JSONArray();
                                for (ModelBridgeBasic basicModel : resultList) {
                                    String type = basicModel.getDataType();

                                    JSONObject basicJson = new JSONObject();
                                    basicJson.put("id", basicModel.getId());
                                    basicJson.put("name", basicModel.getName());
                                    basicJson.put("code", basicModel.getCode());
                                    basicJson.put("dataType", basicModel.getDataType());
                                    basicJson.put("subType", basicModel.getSubType());

                                    if (type.equals("BOOL") || type.equals("ENUM")) {
                                        List<BooleanSpecs> specifications = basicModel.getSpecs();
                                        if (TextUtils.isEmpty(basicModel.getAttributeValue())) {
                                            // In org.json, put with a null value removes the key,
                                            // so an empty value leaves attributeValue out of the
                                            // object.
                                            basicJson.put("attributeValue", null);
                                        } else if (type.equals("BOOL")) {
                                            // parseBoolean gives true only for "true" in any case;
                                            // every other text, such as "1", gives false.
                                            basicJson.put("attributeValue", Boolean.parseBoolean(basicModel.getAttributeValue()));
                                        } else if (type.equals("ENUM")) {
                                            // ENUM values must be integer text: "2" becomes 2,
                                            // while "on" throws, and the catch turns that into
                                            // onFail.
                                            basicJson.put("attributeValue", Integer.parseInt(basicModel.getAttributeValue()));
                                        }
                                        JSONArray specificationsJSONArray = new JSONArray();
                                        // BooleanSpecs serves for both BOOL and ENUM entries, each
                                        // spec written as dataType, name and value.
                                        for (BooleanSpecs num : specifications) {
                                            JSONObject numJson = new JSONObject();
                                            numJson.put("dataType", num.getDataType());
                                            numJson.put("name", num.getName());
                                            numJson.put("value", num.getValue());
                                            specificationsJSONArray.put(numJson);
                                        }
                                        basicJson.put("specs", specificationsJSONArray);


                                        tslValueJSONArray.put(basicJson);
                                    } else if (type.equals("INT") || type.equals("FLOAT") || type.equals("DOUBLE")) {
                                        if (TextUtils.isEmpty(basicModel.getAttributeValue())) {
                                            basicJson.put("attributeValue", null);
                                        } else if (type.equals("INT")) {
                                            // INT values must parse as whole numbers: "3" is fine,
                                            // but "3.5" throws and ends in onFail. FLOAT and
                                            // DOUBLE below turn "3" into 3.0.
                                            basicJson.put("attributeValue", Integer.parseInt(basicModel.getAttributeValue()));
                                        } else if (type.equals("FLOAT") || type.equals("DOUBLE")) {
                                            basicJson.put("attributeValue", Double.parseDouble(basicModel.getAttributeValue()));
                                        }
                                        // Only the first numeric spec is written, as a one-element
                                        // specs array holding unit, min, max and step.
                                        NumSpecs num = (NumSpecs) basicModel.getSpecs().get(0);

                                        JSONArray specificationsJSONArray = new JSONArray();
                                        JSONObject numJson = new JSONObject();
                                        numJson.put("unit", num.getUnit());
                                        numJson.put("min", num.getMin());
                                        numJson.put("max", num.getMax());
                                        numJson.put("step", num.getStep());
                                        specificationsJSONArray.put(numJson);

                                        basicJson.put("specs", specificationsJSONArray);


                                        tslValueJSONArray.put(basicJson);
                                    } else if (type.equals("DATE")) {

                                        // DATE values pass through as text with no conversion.
                                        if (TextUtils.isEmpty(basicModel.getAttributeValue())) {
                                            basicJson.put("attributeValue", null);
                                        } else {
                                            basicJson.put("attributeValue", basicModel.getAttributeValue());
                                        }
                                        tslValueJSONArray.put(basicJson);
                                    } else if (type.equals("TEXT")) {

                                        if (TextUtils.isEmpty(basicModel.getAttributeValue())) {
                                            basicJson.put("attributeValue", null);
                                        } else {
                                            basicJson.put("attributeValue", basicModel.getAttributeValue());
                                        }

                                        // TEXT specs carry only the length limit, taken from the
                                        // first spec.
                                        TextSpecs textSpecs = (TextSpecs) basicModel.getSpecs().get(0);

                                        JSONArray specificationsJSONArray = new JSONArray();
                                        JSONObject objinfo = new JSONObject();
                                        objinfo.put("length", textSpecs.getLength());

                                        specificationsJSONArray.put(objinfo);
                                        basicJson.put("specs", specificationsJSONArray);
                                        tslValueJSONArray.put(basicJson);
                                    } else if (type.equals("ARRAY")) {

                                        // The entry is written only when its first spec is an
                                        // ArraySpecs; otherwise this ARRAY property is left out of
                                        // the output entirely.
                                        Object obj = basicModel.getSpecs().get(0);
                                        if (obj instanceof ArraySpecs) {

                                            ArraySpecs arraySpecs = (ArraySpecs) obj;
                                            // The value of a struct array is a JSON array of
                                            // items, each with an id and a value string that
                                            // itself holds a JSON array of {id, value} fields.
                                            // Example:
                                            // [{"id":1,"value":"[{\"id\":2,\"value\":\"5\"}]"}]
                                            // with field 2 of type INT becomes
                                            // [{"id":1,"value":[{"id":2,"value":5}]}].
                                            if ("STRUCT".equals(arraySpecs.dataType)) {
                                                ArrayStructSpecs arrayStructSpecs = (ArrayStructSpecs) arraySpecs;
                                                List<ModelBasic> fieldList = arrayStructSpecs.getSpecs();
                                                JSONArray attributeValueJSONArray = new JSONArray();

                                                String attributeValueJson = basicModel.getAttributeValue();
                                                if (!TextUtils.isEmpty(attributeValueJson)) {

                                                    JSONArray jsonArray = new JSONArray(attributeValueJson);
                                                    for (int x = 0; x < jsonArray.length(); x++) {

                                                        JSONObject object = (JSONObject) jsonArray.get(x);
                                                        JSONObject objectInfo = new JSONObject();
                                                        JSONArray structAttributeValueJSONArray = new JSONArray();

                                                        objectInfo.put("id", object.getInt("id"));
                                                        String value = object.getString("value");
                                                        // The inner value is read as a string and parsed
                                                        // again, so it must be JSON array text, not an
                                                        // embedded array.
                                                        JSONArray valuejsonArray = new JSONArray(value);
                                                        for (int d = 0; d < valuejsonArray.length(); d++) {

                                                            JSONObject structObject = (JSONObject) valuejsonArray.get(d);

                                                            JSONObject structObjectInfo = new JSONObject();
                                                            int id = structObject.getInt("id");

                                                            // Each field is matched to its definition by id. If
                                                            // no definition matches, structObjectInfo stays an
                                                            // empty object but is still appended.
                                                            for (ModelBasic structModel : fieldList) {
                                                                String type2 = structModel.getDataType();
                                                                if (structModel.getId() == id) {


                                                                    structObjectInfo.put("id", id);
                                                                    // org.json's getInt also reads numeric strings, so
                                                                    // both "5" and 5 give 5. BOOL uses parseBoolean,
                                                                    // FLOAT and DOUBLE parseDouble, and any other type
                                                                    // keeps the text.
                                                                    if (type2.equals("INT") || type2.equals("ENUM")) {
                                                                        structObjectInfo.put("value", structObject.getInt("value"));
                                                                    } else if (type2.equals("BOOL")) {
                                                                        structObjectInfo.put("value", Boolean.parseBoolean(structObject.getString("value")));
                                                                    } else if (type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                                        structObjectInfo.put("value", Double.parseDouble(structObject.getString("value")));
                                                                    } else {
                                                                        structObjectInfo.put("value", structObject.getString("value"));
                                                                    }
                                                                }

                                                            }
                                                            structAttributeValueJSONArray.put(structObjectInfo);

                                                        }
                                                        objectInfo.put("value", structAttributeValueJSONArray);
                                                        attributeValueJSONArray.put(objectInfo);
                                                    }

                                                    basicJson.put("attributeValue", attributeValueJSONArray);

                                                } else {
                                                    basicJson.put("attributeValue", null);
                                                }


                                                JSONObject object = new JSONObject();
                                                // The array size is stored as text in the spec and
                                                // parsed here; non-numeric text throws and ends in
                                                // onFail.
                                                object.put("size", Integer.parseInt(arrayStructSpecs.getSize()));
                                                object.put("dataType", arrayStructSpecs.getDataType());
                                                JSONArray specificationsJSONArray = new JSONArray();


                                                JSONArray structJSONArray = new JSONArray();
                                                // Writes the field definitions of the struct
                                                // element; fields whose type is outside the listed
                                                // ones are left out of the specs.
                                                for (ModelBasic structModel : fieldList) {
                                                    String type2 = structModel.getDataType();


                                                    JSONObject structModelJson = new JSONObject();
                                                    structModelJson.put("id", structModel.getId());
                                                    structModelJson.put("name", structModel.getName());
                                                    structModelJson.put("dataType", structModel.getDataType());
                                                    structModelJson.put("subType", structModel.getSubType());
                                                    structModelJson.put("code", structModel.getCode());

                                                    if (type2.equals("BOOL") || type2.equals("ENUM")) {
                                                        List<BooleanSpecs> structSpecifications = structModel.getSpecs();

                                                        JSONArray structSpecificationsJSONArray = new JSONArray();
                                                        for (BooleanSpecs num : structSpecifications) {
                                                            JSONObject numJson = new JSONObject();
                                                            numJson.put("dataType", num.getDataType());
                                                            numJson.put("name", num.getName());
                                                            numJson.put("value", num.getValue());
                                                            structSpecificationsJSONArray.put(numJson);
                                                        }
                                                        structModelJson.put("specs", structSpecificationsJSONArray);


                                                        structJSONArray.put(structModelJson);
                                                    } else if (type2.equals("INT") || type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                        NumSpecs num = (NumSpecs) structModel.getSpecs().get(0);

                                                        JSONArray structSpecificationsJSONArray = new JSONArray();
                                                        JSONObject numJson = new JSONObject();
                                                        numJson.put("unit", num.getUnit());
                                                        numJson.put("min", num.getMin());
                                                        numJson.put("max", num.getMax());
                                                        numJson.put("step", num.getStep());
                                                        structSpecificationsJSONArray.put(numJson);
                                                        structModelJson.put("specs", structSpecificationsJSONArray);


                                                        structJSONArray.put(structModelJson);
                                                    } else if (type2.equals("DATE")) {
                                                        structJSONArray.put(structModelJson);
                                                    } else if (type2.equals("TEXT")) {

                                                        TextSpecs textSpecs = (TextSpecs) structModel.getSpecs().get(0);

                                                        JSONArray structSpecificationsJSONArray = new JSONArray();
                                                        JSONObject objinfo = new JSONObject();
                                                        objinfo.put("length", textSpecs.getLength());

                                                        structSpecificationsJSONArray.put(objinfo);
                                                        structModelJson.put("specs", structSpecificationsJSONArray);
                                                        structJSONArray.put(structModelJson);
                                                    }
                                                }

                                                object.put("specs", structJSONArray);

                                                specificationsJSONArray.put(object);
                                                basicJson.put("specs", specificationsJSONArray);


                                                tslValueJSONArray.put(basicJson);
                                            } else {

                                                // The value of a simple array is a JSON array of
                                                // objects with a value and an optional type. Each
                                                // output item has id 0, and type falls back to ""
                                                // through optString. Example: [{"value":"2.5"}] with
                                                // element type FLOAT gives
                                                // [{"id":0,"value":2.5,"type":""}].
                                                JSONArray attributeValueJSONArray = new JSONArray();

                                                String attributeValueJson = basicModel.getAttributeValue();
                                                if (!TextUtils.isEmpty(attributeValueJson)) {

                                                    JSONArray jsonArray = new JSONArray(attributeValueJson);

                                                    String dataType = arraySpecs.getDataType();
                                                    for (int x = 0; x < jsonArray.length(); x++) {

                                                        JSONObject object = (JSONObject) jsonArray.get(x);
                                                        JSONObject objectInfo = new JSONObject();
                                                        objectInfo.put("id", 0);
                                                        // Only INT and FLOAT/DOUBLE elements are converted;
                                                        // every other element type keeps its value as text.
                                                        if (dataType.equals("INT")) {
                                                            objectInfo.put("value", object.getInt("value"));
                                                        } else if (dataType.equals("FLOAT") || dataType.equals("DOUBLE")) {

                                                            objectInfo.put("value", Double.parseDouble(object.getString("value")));
                                                        } else {
                                                            objectInfo.put("value", object.getString("value"));
                                                        }
                                                        objectInfo.put("type", object.optString("type"));
                                                        attributeValueJSONArray.put(objectInfo);
                                                    }

                                                    basicJson.put("attributeValue", attributeValueJSONArray);

                                                } else {
                                                    basicJson.put("attributeValue", null);
                                                }


                                                JSONArray specificationsJSONArray = new JSONArray();


                                                JSONObject object = new JSONObject();
                                                // The spec for a simple array carries just its
                                                // parsed size and element dataType, with no element
                                                // specs.
                                                object.put("size", Integer.parseInt(arraySpecs.getSize()));
                                                object.put("dataType", arraySpecs.getDataType());

                                                specificationsJSONArray.put(object);
                                                basicJson.put("specs", specificationsJSONArray);

                                                tslValueJSONArray.put(basicJson);
                                            }


                                        }


                                    } else if (type.equals("STRUCT")) {

                                        // A top-level STRUCT gets no attributeValue of its own.
                                        // Its values sit on the fields built in the merge step,
                                        // each field being a ModelBridgeBasic with its own
                                        // attributeValue.
                                        List<ModelBridgeBasic> fieldList = basicModel.getSpecs();
                                        JSONArray structJSONArray = new JSONArray();
                                        for (ModelBridgeBasic structModel : fieldList) {
                                            String type2 = structModel.getDataType();


                                            JSONObject structModelJson = new JSONObject();
                                            structModelJson.put("id", structModel.getId());
                                            structModelJson.put("dataType", structModel.getDataType());
                                            structModelJson.put("code", structModel.getCode());
                                            structModelJson.put("name", structModel.getName());

                                            if (type2.equals("BOOL") || type2.equals("ENUM")) {
                                                // Fields with no value have "" from the merge step,
                                                // so the key is left out here as for top-level
                                                // properties.
                                                if (TextUtils.isEmpty(structModel.getAttributeValue())) {
                                                    structModelJson.put("attributeValue", null);
                                                } else if (type2.equals("BOOL")) {
                                                    structModelJson.put("attributeValue", Boolean.parseBoolean(structModel.getAttributeValue()));
                                                } else if (type2.equals("ENUM")) {
                                                    structModelJson.put("attributeValue", Integer.parseInt(structModel.getAttributeValue()));
                                                }

                                                List<BooleanSpecs> structSpecifications = structModel.getSpecs();

                                                JSONArray structSpecificationsJSONArray = new JSONArray();
                                                for (BooleanSpecs num : structSpecifications) {
                                                    JSONObject numJson = new JSONObject();
                                                    numJson.put("dataType", num.getDataType());
                                                    numJson.put("name", num.getName());
                                                    numJson.put("value", num.getValue());
                                                    structSpecificationsJSONArray.put(numJson);
                                                }
                                                structModelJson.put("specs", structSpecificationsJSONArray);


                                                structJSONArray.put(structModelJson);
                                            } else if (type2.equals("INT") || type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                if (TextUtils.isEmpty(structModel.getAttributeValue())) {
                                                    structModelJson.put("attributeValue", null);
                                                } else if (type2.equals("INT")) {
                                                    structModelJson.put("attributeValue", Integer.parseInt(structModel.getAttributeValue()));
                                                } else if (type2.equals("FLOAT") || type2.equals("DOUBLE")) {
                                                    structModelJson.put("attributeValue", Double.parseDouble(structModel.getAttributeValue()));
                                                }
                                                NumSpecs num = (NumSpecs) structModel.getSpecs().get(0);

                                                JSONArray structSpecificationsJSONArray = new JSONArray();
                                                JSONObject numJson = new JSONObject();
                                                numJson.put("unit", num.getUnit());
                                                numJson.put("min", num.getMin());
                                                numJson.put("max", num.getMax());
                                                numJson.put("step", num.getStep());
                                                structSpecificationsJSONArray.put(numJson);
                                                structModelJson.put("specs", structSpecificationsJSONArray);


                                                structJSONArray.put(structModelJson);
                                            } else if (type2.equals("DATE")) {
                                                if (TextUtils.isEmpty(structModel.getAttributeValue())) {
                                                    structModelJson.put("attributeValue", null);
                                                } else {
                                                    structModelJson.put("attributeValue", structModel.getAttributeValue());
                                                }
                                                structJSONArray.put(structModelJson);
                                            } else if (type2.equals("TEXT")) {

                                                if (TextUtils.isEmpty(structModel.getAttributeValue())) {
                                                    structModelJson.put("attributeValue", null);
                                                } else {
                                                    structModelJson.put("attributeValue", structModel.getAttributeValue());
                                                }

                                                TextSpecs textSpecs = (TextSpecs) structModel.getSpecs().get(0);

                                                JSONArray structSpecificationsJSONArray = new JSONArray();
                                                JSONObject objinfo = new JSONObject();
                                                objinfo.put("length", textSpecs.getLength());

                                                structSpecificationsJSONArray.put(objinfo);
                                                structModelJson.put("specs", structSpecificationsJSONArray);
                                                structJSONArray.put(structModelJson);
                                            }
                                        }
                                        basicJson.put("specs", structJSONArray);

                                        tslValueJSONArray.put(basicJson);
                                    }

                                }

                                // On success the caller gets the merged properties as JSON array
                                // text, in the order of resultList.
                                callback.onSuccess(tslValueJSONArray.toString());


                            } catch (Exception e) {
                                // Any parse, cast or number error during merging or serialization
                                // ends the whole call with onFail, and no partial array is
                                // returned.
                                QLog.e(TAG, e);
                                callback.onFail(e);

                            }
                        }

                    });


                } catch (Exception e) {
                    // Reached when the TSL body can't be parsed or has no properties array; the
                    // business attributes are then never queried.
                    QLog.e(TAG, e);
                    callback.onFail(e);

                }
            }

        });
    }


}
