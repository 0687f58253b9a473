/*
 * Rewrites an incoming data-point report using the product's cached object model, looked up by the
 * report's pk. transform first tags points whose id matches a cached service or event with that
 * entry's type and sets the report action. Then, when a cached list of ModelBasic definitions
 * exists, it replaces dps with fresh DataModel copies built by transDataTTLV. transDataTTLV
 * matches each point by id, takes dataType and code from the definition, recurses through STRUCT
 * members and ARRAY elements (via getArrayValue), decodes TEXT byte lists and passes other values
 * through checkNumberLimit. The static isAttr flag carries "some point matched a definition" back
 * to transform, which is why transform resets it and is synchronized.
 */
package com.galrenex.app.device.ws;

import android.text.TextUtils;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.bean.TSLEvent;
import com.galrenex.app.device.bean.TSLService;
import com.galrenex.app.device.utils.NumberConvertUtil;
import com.galrenex.app.device.utils.NumberRangeUtil;
import com.galrenex.app.device.utils.ProductObjectModelCache;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TTLV_TypeDataToDPS {

    private static final String TAG = "TTLV_TypeDataToDPS";

    /**
     * Shared across calls: set to true by transDataTTLV, at any nesting depth, whenever a point id
     * matches a definition, and read once by transform after the rebuild.
     */
    private static boolean isAttr = false;

    /**
     * Mutates and returns the same model; fields are set in a fixed order, so a later stage's
     * action overrides an earlier one.
     */
    public static synchronized QuecIotDataPointsModel transform(QuecIotDataPointsModel quecIotDataPointsModel) {

        // Must be cleared first because the flag is static, so a match from the previous report
        // would otherwise force TSL_REPORT onto this one.
        isAttr = false;
        // A missing or empty service list skips this stage and leaves dataType and action as they
        // arrived.
        List<TSLService> serviceList = ProductObjectModelCache.getInstance().getServiceCacheMap().get(quecIotDataPointsModel.pk);
        int id;
        if (null != serviceList && serviceList.size() > 0) {
            for (TSLService tslService : serviceList) {
                id = tslService.getId();
                for (QuecIotDataPointsModel.DataModel dataModel : quecIotDataPointsModel.dps) {
                    if (id == dataModel.id) {
                        dataModel.dataType = tslService.getType();
                        quecIotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionSERVICE_RESP;
                    }
                }
            }
        }

        List<TSLEvent> eventList = ProductObjectModelCache.getInstance().getEventCacheMap().get(quecIotDataPointsModel.pk);
        String subType;
        if (null != eventList && eventList.size() > 0) {
            for (TSLEvent tslEvent : eventList) {
                id = tslEvent.getId();
                for (QuecIotDataPointsModel.DataModel dataModel : quecIotDataPointsModel.dps) {
                    if (id == dataModel.id) {
                        dataModel.dataType = tslEvent.getType();
                        subType = tslEvent.getSubType();
                        // Subtypes other than INFO, WARN and ERROR set dataType but leave action
                        // unchanged.
                        switch (subType) {
                            case "INFO":
                                quecIotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_INFO;
                                break;
                            case "WARN":
                                quecIotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_WARN;
                                break;
                            case "ERROR":
                                quecIotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_ERROR;
                                break;
                        }
                    }
                }
            }
        }

        // Without a definition list, dps are returned untouched, with no TTLV decoding and no
        // limit checks.
        List<ModelBasic> structList = ProductObjectModelCache.getInstance().getStructCacheMap().get(quecIotDataPointsModel.pk);
        if (null != structList && structList.size() > 0) {
            List<QuecIotDataPointsModel.DataModel> dataModelList = new ArrayList<>();
            // Every input point yields one output point, matched or not, so the list length is
            // preserved; the originals are not reused.
            quecIotDataPointsModel.dps = transDataTTLV(structList, quecIotDataPointsModel.dps, dataModelList);
            // TSL_REPORT overrides any SERVICE_RESP or EVENT action set above if even one point
            // matched a definition.
            if (isAttr) {
                quecIotDataPointsModel.action = QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT;
            }
        }
        return quecIotDataPointsModel;
    }

    /**
     * Normalises dataModel.value in place against the first spec(s) of basic; on any exception the
     * value keeps whatever was assigned before the failure and the details are only logged.
     */
    private static void checkNumberLimit(QuecIotDataPointsModel.DataModel dataModel, ModelBasic basic, String dataType) {
        try {
            if (dataType.equals("INT")) {
                // Numeric types read min and max from the first spec, which must be a NumSpecs
                // holding parseable strings.
                NumSpecs numSpecs = (NumSpecs) basic.getSpecs().get(0);
                long max = Long.parseLong(numSpecs.getMax());
                long min = Long.parseLong(numSpecs.getMin());
                long sourceValue = NumberConvertUtil.numberToLong(dataModel.value);
                // Both value and stringValue get the result of NumberRangeUtil.limit applied to
                // the spec's min and max.
                long aimValue = NumberRangeUtil.limit(sourceValue, min, max);
                dataModel.value = aimValue;
                dataModel.stringValue = aimValue + "";
            } else if (dataType.equals("FLOAT") || dataType.equals("DOUBLE")) {
                NumSpecs numSpecs = (NumSpecs) basic.getSpecs().get(0);
                double max = Double.parseDouble(numSpecs.getMax());
                double min = Double.parseDouble(numSpecs.getMin());
                double sourceValue = Double.parseDouble(dataModel.value + "");
                double aimValue = NumberRangeUtil.limit(sourceValue, min, max);
                dataModel.value = aimValue;
                dataModel.stringValue = aimValue + "";
            } else if (dataType.equals("BOOL") || dataType.equals("1")) {
                // Only the text "true" in any case counts as true: "TRUE" becomes true, while 1 or
                // "yes" become false. A String input stays a String ("true"/"false") and anything
                // else becomes a Boolean.
                Boolean value = "true".equalsIgnoreCase("" + dataModel.value);
                if (dataModel.value instanceof String) {
                    dataModel.value = String.valueOf(value);
                } else {
                    dataModel.value = value;
                }
            } else if (dataType.equals("ENUM") || dataType.equals("5")) {

                // If the value equals any EnumSpecs or BooleanSpecs value, nothing changes.
                // Otherwise it falls back to the value of the spec at index 0, provided that spec
                // is one of those two kinds. Example: specs 0,1,2 and value 5 give "0" at i=0 and
                // no later match, so value becomes 0.
                List<?> specs = basic.getSpecs();
                String codeValueStr = null;
                for (int i = 0; i < specs.size(); i++) {
                    Object spec = specs.get(i);
                    if (spec instanceof EnumSpecs) {
                        EnumSpecs enumSpecs = (EnumSpecs) spec;
                        String value = enumSpecs.getValue() + "";
                        if (TextUtils.equals(value, dataModel.value + "")) {
                            codeValueStr = null;
                            break;
                        } else {
                            if (0 == i) {
                                codeValueStr = enumSpecs.getValue() + "";
                            }
                        }
                    } else if (spec instanceof BooleanSpecs) {
                        BooleanSpecs booleanSpecs = (BooleanSpecs) spec;
                        String value = booleanSpecs.getValue() + "";
                        if (TextUtils.equals(value, dataModel.value + "")) {
                            codeValueStr = null;
                            break;
                        } else {
                            if (0 == i) {
                                codeValueStr = booleanSpecs.getValue() + "";
                            }
                        }
                    }
                }
                // The replacement keeps the original's Java type where it is String, Long or
                // Integer, and anything else (such as a Double) becomes an Integer.
                if (codeValueStr != null) {
                    if (dataModel.value instanceof String) {
                        dataModel.value = codeValueStr;
                    } else if (dataModel.value instanceof Long) {
                        dataModel.value = Long.parseLong(codeValueStr);
                    } else if (dataModel.value instanceof Integer) {
                        dataModel.value = Integer.parseInt(codeValueStr);
                    } else {
                        dataModel.value = Integer.parseInt(codeValueStr);
                    }
                }
            }
        } catch (Exception e) {
            QLog.e(TAG, "checkNumberLimit:" + e.getMessage());
            QLog.e(TAG, "checkNumberLimitb DataModel:" + QuecGsonUtil.INSTANCE.gsonString(dataModel));
            QLog.e(TAG, "checkNumberLimitb ModelBasic:" + QuecGsonUtil.INSTANCE.gsonString(basic));
        }
    }

    /**
     * Types each array element in place from the array spec's element dataType and appends the
     * same objects to listDataModel; elements of any other element type keep their value.
     */
    private static void getArrayValue(List<QuecIotDataPointsModel.DataModel> dataModelList, List<QuecIotDataPointsModel.DataModel> listDataModel, ModelBasic basic) {

        for (QuecIotDataPointsModel.DataModel dataModel : dataModelList) {
            dataModel.dataType = ((ArraySpecs) basic.getSpecs().get(0)).getDataType();
            if ("TEXT".equals(dataModel.dataType)) {
                if (dataModel.value instanceof List) {
                    // Each number is narrowed to a byte before UTF-8 decoding: 72.0, 105.0 give
                    // "Hi", and 200.0 becomes the byte -56 (0xC8), so multi-byte UTF-8 sequences
                    // survive.
                    List<Double> values = (List<Double>) dataModel.value;
                    byte[] bytes = new byte[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        Double aDouble = values.get(i);
                        bytes[i] = aDouble.byteValue();
                    }
                    dataModel.value = new String(bytes, StandardCharsets.UTF_8);
                }
            } else if ("STRUCT".equals(dataModel.dataType)) {

                // A JSON round trip turns whatever object form the element value holds into typed
                // DataModel members; an empty result leaves an empty list as the value.
                String value = QuecGsonUtil.INSTANCE.gsonString(dataModel.value);
                List<QuecIotDataPointsModel.DataModel> dataModelListArray = QuecGsonUtil.INSTANCE.gsonTolist(value, QuecIotDataPointsModel.DataModel.class);
                List<QuecIotDataPointsModel.DataModel> listModels = new ArrayList<>();
                if (null != dataModelListArray && dataModelListArray.size() > 0) {
                    transDataTTLV(((ArrayStructSpecs) basic.getSpecs().get(0)).getSpecs(), dataModelListArray, listModels);
                }
                dataModel.value = listModels;
            }
            listDataModel.add(dataModel);
        }
    }

    /**
     * Appends one new DataModel per input to listDataModel and returns that same list, so callers
     * pass a fresh accumulator; inputs are mutated only by checkNumberLimit.
     */
    private static List<QuecIotDataPointsModel.DataModel> transDataTTLV(List<ModelBasic> modelList, List<QuecIotDataPointsModel.DataModel> dataModelList, List<QuecIotDataPointsModel.DataModel> listDataModel) {
        for (QuecIotDataPointsModel.DataModel dataModel : dataModelList) {
            ModelBasic mdbasic = null;
            QuecIotDataPointsModel.DataModel dataModelNew = new QuecIotDataPointsModel.DataModel();
            dataModelNew.id = dataModel.id;
            // The first definition with the same id supplies dataType and code; unmatched points
            // keep the new model's default dataType and no code.
            for (ModelBasic basic : modelList) {
                if (dataModelNew.id == basic.getId()) {
                    mdbasic = basic;
                    dataModelNew.dataType = basic.getDataType();
                    dataModelNew.code = basic.getCode();
                    isAttr = true;
                    break;
                }
            }
            if (dataModelNew.dataType.equals("STRUCT")) {
                if (dataModel.value != null && !dataModel.value.toString().isEmpty()) {
                    // Serialising and re-parsing converts the nested value into DataModel members,
                    // which are then decoded recursively against the struct's member definitions
                    // in mdbasic.specs.
                    String value = QuecGsonUtil.INSTANCE.gsonString(dataModel.value);
                    List<QuecIotDataPointsModel.DataModel> dataModelListStruct = QuecGsonUtil.INSTANCE.gsonTolist(value, QuecIotDataPointsModel.DataModel.class);
                    List<QuecIotDataPointsModel.DataModel> listModels = new ArrayList<>();
                    if (null != dataModelListStruct && dataModelListStruct.size() > 0) {
                        transDataTTLV(mdbasic.specs, dataModelListStruct, listModels);
                    }
                    dataModelNew.value = listModels;
                } else {
                    // A null or empty struct value is copied through as is, together with its
                    // stringValue.
                    dataModelNew.value = dataModel.value;
                    dataModelNew.stringValue = dataModel.stringValue;
                }
            } else if (dataModelNew.dataType.equals("ARRAY")) {
                if (dataModel.value != null && !dataModel.value.toString().isEmpty()) {
                    String value = QuecGsonUtil.INSTANCE.gsonString(dataModel.value);
                    List<QuecIotDataPointsModel.DataModel> dataModelListArray = QuecGsonUtil.INSTANCE.gsonTolist(value, QuecIotDataPointsModel.DataModel.class);
                    List<QuecIotDataPointsModel.DataModel> listModels = new ArrayList<>();
                    // Array elements are typed and decoded by getArrayValue against the first spec
                    // of the matched definition.
                    getArrayValue(dataModelListArray, listModels, mdbasic);
                    dataModelNew.value = listModels;
                } else {
                    dataModelNew.value = dataModel.value;
                }
            } else { //**"TEXT"****
                if ("TEXT".equals(dataModelNew.dataType)) {
                    if (dataModel.value != null && !dataModel.value.toString().isEmpty()) {
                        // TEXT may arrive as raw bytes or as a list of numbers; both are decoded
                        // as UTF-8, and any other non-empty value is copied unchanged.
                        if (dataModel.value instanceof byte[]) {
                            byte[] bytes = (byte[]) dataModel.value;
                            dataModelNew.value = new String(bytes, StandardCharsets.UTF_8);
                        } else if (dataModel.value instanceof List) {
                            List<Double> values = (List<Double>) dataModel.value;
                            byte[] bytes = new byte[values.size()];
                            for (int i = 0; i < values.size(); i++) {
                                Double aDouble = values.get(i);
                                bytes[i] = aDouble.byteValue();
                            }
                            dataModelNew.value = new String(bytes, StandardCharsets.UTF_8);
                        } else {
                            dataModelNew.value = dataModel.value;
                        }
                    } else {
                        dataModelNew.value = dataModel.value;
                    }
                } else {
                    // Limits are applied to the original point, and only its adjusted value is
                    // copied; the new point's stringValue is not set here.
                    checkNumberLimit(dataModel, mdbasic, dataModelNew.dataType);
                    dataModelNew.value = dataModel.value;
                }
            }
            listDataModel.add(dataModelNew);
        }
        return listDataModel;
    }

}
