/*
 * Converts a decoded data-point report into JSON for message delivery. transformKV walks dps
 * through dataModelToKv to build a code-keyed kv object, stores {"kv": …} as rawData, then uses
 * rawDataToOriginData to wrap it in a message envelope tagged by the report's action. The
 * recursion expects STRUCT and ARRAY values to already be lists of DataModel with codes, in the
 * shape transDataTTLV produces.
 */
package com.galrenex.app.device.ws;

import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WsMessageUtil {

    /**
     * Adds one entry to kv under model.code. Example: an INT "temp" of 25 gives "temp":25, a
     * STRUCT "pos" with members x=1 and y=2 gives "pos":{"x":1,"y":2}, and an ARRAY of ints gives
     * a JSON array. A JSONException abandons only this entry.
     */
    private static void dataModelToKv(QuecIotDataPointsModel.DataModel model, JSONObject kv) {
        try {
            switch (model.dataType) {
                case "ARRAY": {
                    JSONArray arrayObject = new JSONArray();
                    for (Object o : (List<?>) model.value) {
                        QuecIotDataPointsModel.DataModel model1 = (QuecIotDataPointsModel.DataModel) o;
                        // STRUCT elements inside an array become one JSON object each, built from
                        // their member codes; all other element types contribute their raw value.
                        if (model1.dataType.equals("STRUCT")) {
                            List<?> arrayValue = (List<?>) model1.value;
                            JSONObject object = new JSONObject();
                            for (Object value : arrayValue) {
                                dataModelToKv((QuecIotDataPointsModel.DataModel) value, object);
                            }
                            arrayObject.put(object);
                        } else {
                            arrayObject.put(model1.value);
                        }
                    }
                    kv.put(model.code, arrayObject);
                    break;
                }
                case "STRUCT": {
                    List<?> value = (List<?>) model.value;
                    JSONObject object = new JSONObject();
                    for (Object o : value) {
                        dataModelToKv((QuecIotDataPointsModel.DataModel) o, object);
                    }
                    kv.put(model.code, object);
                    break;
                }
                default: {
                    kv.put(model.code, model.value);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"cmd":"message","data":{productKey, deviceKey, type, subtype, data: rawData}}; type
     * and subtype come only from the five actions checked, so SERVICE_RESP and any other action
     * get neither key.
     */
    private static JSONObject rawDataToOriginData(QuecIotDataPointsModel model, JSONObject rawData) {
        JSONObject originData = new JSONObject();
        try {
            originData.put("cmd", "message");
            JSONObject data = new JSONObject();
            data.put("productKey", model.pk);
            data.put("deviceKey", model.dk);
            if (model.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT) {
                data.put("type", "MATTR");
                data.put("subtype", "REPORT");
            } else if (model.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionLOCATION_INFO_KV) {
                data.put("type", "LOCATION");
                data.put("subtype", "INFO-KV");
            } else if (model.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_INFO) {
                data.put("type", "MEVENT");
                data.put("subtype", "INFO");
            } else if (model.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_WARN) {
                data.put("type", "MEVENT");
                data.put("subtype", "WARN");
            } else if (model.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_ERROR) {
                data.put("type", "MEVENT");
                data.put("subtype", "ERROR");
            }
            data.put("data", rawData);
            originData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return originData;
    }

    /**
     * Overwrites rawData and originData on the given model and returns it; dps is iterated in
     * order, so a later point with the same code replaces an earlier one in kv.
     */
    public static QuecIotDataPointsModel transformKV(QuecIotDataPointsModel model) {
        List<QuecIotDataPointsModel.DataModel> dps = model.dps;
        JSONObject rawData = new JSONObject();
        JSONObject kv = new JSONObject();
        for (QuecIotDataPointsModel.DataModel dataModel : dps) {
            dataModelToKv(dataModel, kv);
        }
        try {
            rawData.put("kv", kv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.rawData = rawData;
        model.originData = rawDataToOriginData(model, rawData);

        QLog.i("WsMessageUtil", "rawData:" + model.rawData);
        QLog.i("WsMessageUtil", "originData:" + model.originData);
        return model;
    }

}
