/*
 * Merges a product's property definitions with a device's customized values into
 * QuecProductTSLPropertyModel items. Customized properties come first, in the order of the value
 * list, followed by the untouched definitions in their original order. convertToModelBridgeBasic
 * chooses the specs and the attribute value by data type. For STRUCT properties it calls itself
 * once per member, feeding each member its own part of the parsed JSON value.
 */
package com.galrenex.app.device.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BusinessSpecTypeValue;
import com.galrenex.app.device.bean.BusinessValue;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;
import com.galrenex.app.device.bean.TextSpecs;
import com.galrenex.basic.common.utils.QuecGsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConvertUtils {

    private static final String TAG = "DateConvertUtils";

    /**
     * Example: definitions a, b, c and values for c and x give the output c (with its value), then
     * a, then b. x is dropped because no definition matches it.
     */
    public static List<QuecProductTSLPropertyModel> combineListToModelBridgeBasic(List<ModelBasic> modelBasicList,
                                                                                  List<BusinessValue> businessValueList) throws JSONException {
        List<QuecProductTSLPropertyModel> modelBridgeList = new ArrayList<>();
        // If two definitions share a code, the later one wins the lookup.
        HashMap<String, ModelBasic> map = new HashMap<>();
        for (ModelBasic basic : modelBasicList) {
            map.put(basic.getCode(), basic);
        }
        for (BusinessValue value : businessValueList) {
            String type = value.getDataType();
            // Values whose resource code matches no definition produce no output item.
            ModelBasic model = map.get(value.getResourceCode());
            int i = modelBasicList.indexOf(model);
            if (model != null) {
                QuecProductTSLPropertyModel bridgeModel = new QuecProductTSLPropertyModel();
                bridgeModel.setId(model.getId());
                bridgeModel.setCode(model.getCode());
                bridgeModel.setName(model.getName());
                bridgeModel.setSubType(model.getSubType());
                bridgeModel.setDataType(model.getDataType());
                // The definition's data type drives the conversion, not the type carried by the
                // value.
                convertToModelBridgeBasic(value, bridgeModel, model, bridgeModel.getDataType(), null);
                modelBridgeList.add(bridgeModel);
            }
        }
        //过滤掉已经自定义过的资源
        List<ModelBasic> newCopyList = new ArrayList<>();
        // Filtering a copy leaves the caller's definition list unchanged.
        newCopyList.addAll(modelBasicList);
        Log.d(TAG, "newCopyList s1--:" + newCopyList.size());
        filterCode(businessValueList, newCopyList);
        //添加剩余没有自定义过的资源
        for (ModelBasic modelBasic : newCopyList) {
            String dataType = modelBasic.getDataType();
            QuecProductTSLPropertyModel bridgeModel = new QuecProductTSLPropertyModel();
            bridgeModel.setId(modelBasic.getId());
            bridgeModel.setCode(modelBasic.getCode());
            bridgeModel.setName(modelBasic.getName());
            bridgeModel.setSubType(modelBasic.getSubType());
            bridgeModel.setDataType(modelBasic.getDataType());
            // With no business value, only the specs are filled and the attribute value stays
            // unset.
            convertToModelBridgeBasic(null, bridgeModel, modelBasic, dataType, null);
            modelBridgeList.add(bridgeModel);
        }
        return modelBridgeList;
    }

    /**
     * 寻找基础物模型里面结构和数组的specs
     *
     * @param modeBridge     QuecProductTSLPropertyModel
     * @param modelBasicList ModelBasic
     */
    private static void convertToBridgeBasic(QuecProductTSLPropertyModel modeBridge, ModelBasic modelBasicList) {

        Object spec = modelBasicList.getSpecs().get(0);
        if (spec instanceof ArraySpecs) {
            ArraySpecs arraySpecs = (ArraySpecs) spec;
            List<ArraySpecs> list = new ArrayList<>();
            list.add(arraySpecs);
            modeBridge.setSpecs(list);
        } else if (spec instanceof ArrayStructSpecs) {
            ArrayStructSpecs arrayStructSpecs = (ArrayStructSpecs) spec;
            List<ArrayStructSpecs> list = new ArrayList<>();
            list.add(arrayStructSpecs);
            modeBridge.setSpecs(list);
        }
    }

    /**
     * 属性列表中构建 QuecProductTSLPropertyModel
     *
     * @param businessValue BusinessValue
     * @param modeBridge    QuecProductTSLPropertyModel
     * @param basic         ModelBasic
     * @param type          String
     * @param businessValueStruc        businessValueStruc Struc 的信息
     */
    public static QuecProductTSLPropertyModel convertToModelBridgeBasic(BusinessValue businessValue,
                                                                        QuecProductTSLPropertyModel modeBridge,
                                                                        ModelBasic basic, String type,
                                                                        BusinessSpecTypeValue businessValueStruc)
            throws JSONException {
        // A null type throws, because switching on a String needs a non-null value. An unknown
        // type returns the model with only the fields the caller already set.
        switch (type) {
            case "INT":
            case "FLOAT":
            case "DOUBLE":
                List<NumSpecs> numSpecsList = new ArrayList<>();
                // Number properties keep only their first spec, which must be a NumSpecs.
                NumSpecs numSpecs = (NumSpecs) basic.getSpecs().get(0);
                numSpecsList.add(numSpecs);
                modeBridge.setSpecs(numSpecsList);
                // A top-level value is applied only when non-empty. A struct member value, checked
                // next, needs only to be non-null, and it overrides the top-level value.
                if (null != businessValue && !TextUtils.isEmpty(businessValue.getResourceValce())) {
                    modeBridge.setAttributeValue(businessValue.getResourceValce());
                }
                if (businessValueStruc != null && null != businessValueStruc.getResourceValce()) {
                    modeBridge.setAttributeValue(businessValueStruc.getResourceValce());
                }
                break;
            case "BOOL":
            case "ENUM":
                // Boolean and enum properties keep the whole spec list, since each entry is one
                // allowed option.
                modeBridge.setSpecs(basic.getSpecs());
                if (null != businessValue && !TextUtils.isEmpty(businessValue.getResourceValce())) {
                    modeBridge.setAttributeValue(businessValue.getResourceValce());
                }
                if (businessValueStruc != null && null != businessValueStruc.getResourceValce()) {
                    modeBridge.setAttributeValue(businessValueStruc.getResourceValce());
                }
                break;
            case "DATE":
                modeBridge.setSpecs(basic.getSpecs());
                if (businessValue != null) {
                    modeBridge.setSpecs(basic.getSpecs());
                    if (!TextUtils.isEmpty(businessValue.getResourceValce())) {
                        modeBridge.setAttributeValue(businessValue.getResourceValce());
                    }
                }

                if (businessValueStruc != null && null != businessValueStruc.getResourceValce()) {
                    modeBridge.setAttributeValue(businessValueStruc.getResourceValce());
                }
                break;
            case "TEXT":
                // Text properties keep only their first spec, which must be a TextSpecs.
                TextSpecs textSpecs = (TextSpecs) basic.getSpecs().get(0);
                List<TextSpecs> listStr = new ArrayList<>();
                listStr.add(textSpecs);
                modeBridge.setSpecs(listStr);
                if (null != businessValue && !TextUtils.isEmpty(businessValue.getResourceValce())) {
                    modeBridge.setAttributeValue(businessValue.getResourceValce());
                }
                if (businessValueStruc != null && null != businessValueStruc.getResourceValce()) {
                    modeBridge.setAttributeValue(businessValueStruc.getResourceValce());
                }
                break;
            case "STRUCT":
                List<QuecProductTSLPropertyModel> bridgesStruct = new ArrayList<>();
                // For a struct, the specs are the member definitions, and each member is converted
                // into its own child model.
                List<ModelBasic> specs = (List<ModelBasic>) basic.getSpecs();

                if (businessValue != null) {
                    // The stored value must be a JSON object text. A JSONException here travels
                    // up, and the request manager then logs it and delivers an empty list.
                    JSONObject jsonObject = new JSONObject(businessValue.getResourceValce());
                    for (ModelBasic model : specs) {
                        String code = model.getCode();
                        boolean hasKey = jsonObject.has(code);
                        if (hasKey) {
                            // Each present member's raw JSON value is wrapped so the recursive
                            // call applies it as that member's attribute value.
                            BusinessSpecTypeValue value = new BusinessSpecTypeValue();
                            value.setResourceValce(jsonObject.get(code));

                            QuecProductTSLPropertyModel bridge = new QuecProductTSLPropertyModel();
                            bridge.setId(model.getId());
                            bridge.setCode(model.getCode());
                            bridge.setName(model.getName());
                            bridge.setDataType(model.getDataType());
                            convertToModelBridgeBasic(null, bridge, model, model.getDataType(), value);
                            bridgesStruct.add(bridge);
                        } else {
                            QuecProductTSLPropertyModel bridge = new QuecProductTSLPropertyModel();
                            bridge.setId(model.getId());
                            bridge.setCode(model.getCode());
                            bridge.setName(model.getName());
                            bridge.setDataType(model.getDataType());
                            // A member absent from the JSON gets the parent's struct value, which
                            // is null for a top-level struct, so it usually ends up with no value.
                            convertToModelBridgeBasic(null, bridge, model, model.getDataType(), businessValueStruc);
                            bridgesStruct.add(bridge);
                        }
                    }
                } else {
                    for (ModelBasic model : specs) {
                        QuecProductTSLPropertyModel bridge = new QuecProductTSLPropertyModel();
                        bridge.setId(model.getId());
                        bridge.setCode(model.getCode());
                        bridge.setName(model.getName());
                        bridge.setDataType(model.getDataType());
                        convertToModelBridgeBasic(null, bridge, model, model.getDataType(), null);
                        bridgesStruct.add(bridge);
                    }
                }

                // The struct's specs are replaced by the converted child models, not the member
                // definitions. The children's sub-type is not copied.
                modeBridge.setSpecs(bridgesStruct);
                return modeBridge;
            case "ARRAY":
                if (null != businessValue && !TextUtils.isEmpty(businessValue.getResourceValce())) {
                    // A top-level array value is parsed into Java lists or maps, while a struct
                    // member value is stored as the raw JSON value.
                    modeBridge.setAttributeValue(paraseJsonElemnt(businessValue.getResourceValce()));
                }
                if (businessValueStruc != null && null != businessValueStruc.getResourceValce()) {
                    modeBridge.setAttributeValue(businessValueStruc.getResourceValce());
                }
                convertToBridgeBasic(modeBridge, basic);
                return modeBridge;
                default:
                    break;
        }
        return modeBridge;
    }

    /**
     * Changes the given list in place. Removing through the iterator avoids a
     * ConcurrentModificationException while looping over it.
     */
    public static void filterCode(List<BusinessValue> businessValues, List<ModelBasic> modelBasicList) {
        HashMap<String, BusinessValue> map = new HashMap<>();
        for (BusinessValue businessValue : businessValues) {
            map.put(businessValue.getResourceCode(), businessValue);
        }
        Iterator<ModelBasic> iterator = modelBasicList.iterator();
        while (iterator.hasNext()) {
            if (map.containsKey(iterator.next().getCode())) {
                iterator.remove();
            }
        }
    }

    /**
     * Example: text starting with "[" becomes a list of maps, and text starting with "{" becomes a
     * String-to-Object map. Any other JSON, such as a bare number, returns null.
     */
    private static Object paraseJsonElemnt(String jsonData) {
        JsonElement jsonElement = JsonParser.parseString(jsonData);
        Object dataObject = null;
        if (jsonElement instanceof JsonArray) {
            dataObject = QuecGsonUtil.INSTANCE.gsonTolist(jsonData, Map.class);
        } else if (jsonElement instanceof JsonObject) {
            dataObject = QuecGsonUtil.INSTANCE.gsonToMaps(jsonData, String.class, Object.class);
        }
        return dataObject;

    }

    /**
     * Turns the value at key into text: objects become JSON, and strings, numbers and booleans
     * become their string form. Other types, such as Long or JSONArray, return null, and a missing
     * key throws JSONException.
     */
    private static String paraseJsonElemnt(JSONObject jsonObject, String key) throws JSONException {
        Object dataObject = null;
        Object o = jsonObject.get(key);
        if (o instanceof JSONObject) {
            dataObject = QuecGsonUtil.INSTANCE.gsonString(o);
        } else if (o instanceof String) {
            dataObject = (String) o;
        } else if ((o instanceof Double) || (o instanceof Integer) || (o instanceof Float)) {
            dataObject = o + "";
        } else if (o instanceof Boolean) {
            dataObject = o.toString();
        }

        return (String) dataObject;
    }

}
