/*
 * Matches device data points against a product's object-model definitions, which are ModelBasic
 * lists cached per product key in ProductObjectModelCache. transform is the entry point for
 * incoming points: WebSocket reports and events have their "kv" JSON turned into typed DataModel
 * trees by transModelData, while Wi-Fi and BLE points go through TTLV_TypeDataToDPS.
 * coverModelData works on DataModel lists that already exist, filling in each point's code by id
 * and, when asked, normalising its value with checkNumberLimit. Both paths recurse into STRUCT
 * values and arrays of structs, using the nested specs of the matching definition. Definitions are
 * only read from the cache, while DataModel objects passed in are changed in place.
 */
package com.galrenex.app.device.ws;

import android.text.TextUtils;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.utils.NumberConvertUtil;
import com.galrenex.app.device.utils.NumberRangeUtil;
import com.galrenex.app.device.utils.ProductObjectModelCache;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataModelUtils {
    private static final String TAG = "DataModelUtils";

    // Clamps numeric values to the spec range and falls back to the first spec value for unknown enum values
    private static void checkNumberLimit(QuecIotDataPointsModel.DataModel dataModel, ModelBasic modelBasic) {
        try {
            // Concatenation turns a null value into the text "null", which is why the check below
            // tests both the reference and that text, plus the empty string.
            String s = dataModel.value + "";
            if (dataModel.value != null && !TextUtils.equals("null", s) && !TextUtils.equals("", s)) {
                String dataType = modelBasic.getDataType();
                if (dataType.equals("INT")) {
                    List specs = modelBasic.getSpecs();
                    // Numeric definitions keep their range in the first spec entry; a missing
                    // entry, another spec class or an unparsable bound throws and ends in the
                    // catch below.
                    NumSpecs numSpecs = (NumSpecs) specs.get(0);
                    long max = Long.parseLong(numSpecs.getMax());
                    long min = Long.parseLong(numSpecs.getMin());
                    // The limited result is written back as a string to both value and
                    // stringValue, so an Integer or Long value leaves here as a String.
                    long longValue = NumberRangeUtil.limit(NumberConvertUtil.strToLong(dataModel.value + ""), min, max);
                    dataModel.value = longValue + "";
                    dataModel.stringValue = longValue + "";
                    return;
                }
                // FLOAT and DOUBLE share one path; Java's double-to-string form means a value that
                // limits to 5 is stored as "5.0".
                if (dataType.equals("FLOAT") || dataType.equals("DOUBLE")) {
                    List specs2 = modelBasic.getSpecs();
                    NumSpecs numSpecs2 = (NumSpecs) specs2.get(0);
                    double max = Double.parseDouble(numSpecs2.getMax());
                    double min = Double.parseDouble(numSpecs2.getMin());
                    double doubleValue = NumberRangeUtil.limit(NumberConvertUtil.strToDouble(dataModel.value + ""), min, max);
                    dataModel.value = doubleValue + "";
                    dataModel.stringValue = doubleValue + "";
                    return;
                }
                if (dataType.equals("BOOL") || dataType.equals("1")) {
                    // Only the text "true", in any case, gives true: "TRUE" becomes true, while
                    // "1" or "yes" become false.
                    Boolean valueOf = Boolean.valueOf("true".equalsIgnoreCase(dataModel.value + ""));
                    // The value keeps its kind: a String stays a String holding "true" or "false",
                    // and anything else becomes a Boolean.
                    if (dataModel.value instanceof String) {
                        dataModel.value = String.valueOf(valueOf);
                        return;
                    } else {
                        dataModel.value = valueOf;
                        return;
                    }
                } else if (dataType.equals("ENUM") || dataType.equals("5")) {
                    // An ENUM value is kept when its text equals the text of any EnumSpecs or
                    // BooleanSpecs entry; otherwise it is replaced by the value of the entry at
                    // index 0.
                    List specs3 = modelBasic.getSpecs();
                    String defaultValue = null;
                    // Example: entries with values 1, 2 and 3 and an incoming value 7 find no
                    // match, so defaultValue stays "1" and the value becomes 1 of the same boxed
                    // kind.
                    for (int i2 = 0; i2 < specs3.size(); i2++) {
                        if (specs3.get(i2) instanceof EnumSpecs) {
                            EnumSpecs enumSpecs = (EnumSpecs) specs3.get(i2);
                            if (TextUtils.equals(enumSpecs.getValue() + "", s)) {
                                return;
                            }
                            // Only index 0 supplies the default; if that entry is of neither spec
                            // class, defaultValue stays null and an unmatched value is left as it
                            // is.
                            if (i2 == 0) {
                                defaultValue = enumSpecs.getValue() + "";
                            }
                        } else if (specs3.get(i2) instanceof BooleanSpecs) {
                            BooleanSpecs booleanSpecs = (BooleanSpecs) specs3.get(i2);
                            if (TextUtils.equals(booleanSpecs.getValue() + "", s)) {
                                return;
                            }
                            if (i2 == 0) {
                                defaultValue = booleanSpecs.getValue() + "";
                            }
                        }
                    }
                    if (defaultValue != null) {
                        // The replacement copies the value's original kind (String, Long or
                        // Integer) so later consumers see the same Java type; any other kind falls
                        // back to Integer.
                        Object obj = dataModel.value;
                        if (obj instanceof String) {
                            dataModel.value = defaultValue;
                        } else if (obj instanceof Long) {
                            dataModel.value = Long.parseLong(defaultValue);
                        } else if (obj instanceof Integer) {
                            dataModel.value = Integer.parseInt(defaultValue);
                        } else {
                            dataModel.value = Integer.valueOf(Integer.parseInt(defaultValue));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged together with both objects as JSON and swallowed, leaving the
            // value as it was before the failing step.
            QLog.e(TAG, "checkNumberLimit:" + e.getMessage());
            QLog.e(TAG, "checkNumberLimitb DataModel:" + QuecGsonUtil.INSTANCE.gsonString(dataModel));
            QLog.e(TAG, "checkNumberLimitb ModelBasic:" + QuecGsonUtil.INSTANCE.gsonString(modelBasic));
        }
    }

    /**
     * Assigns codes to a list of data points in place by id, optionally checks values, and
     * descends into STRUCT values and arrays of structs using the nested definitions.
     */
    private static void coverDataModelCode(List<QuecIotDataPointsModel.DataModel> list, List<ModelBasic> modelBasics, boolean checkLimit) {
        for (QuecIotDataPointsModel.DataModel dataModel : list) {
            // Only the first definition with an equal id is used; a point with no matching id
            // keeps its code and value untouched.
            Iterator it = modelBasics.iterator();
            while (true) {
                if (it.hasNext()) {
                    ModelBasic modelBasic = (ModelBasic) it.next();
                    if (dataModel.getId() == modelBasic.getId()) {
                        dataModel.setCode(modelBasic.getCode());
                        // The value check runs before the recursion, and checkNumberLimit has no
                        // branch for STRUCT or ARRAY, so container values reach the recursion
                        // unchanged.
                        if (checkLimit) {
                            checkNumberLimit(dataModel, modelBasic);
                        }
                        String dataType = modelBasic.getDataType();
                        if (dataType.equals("STRUCT")) {
                            Object obj = dataModel.value;
                            // A STRUCT value is only walked when it is already a list of nested
                            // DataModel objects; null or a String payload is skipped.
                            if (obj != null && !(obj instanceof String)) {
                                coverDataModelCode((List) dataModel.getValue(), modelBasic.getSpecs(), checkLimit);
                            }
                        } else if (dataType.equals("ARRAY")) {
                            Object obj2 = dataModel.value;
                            if (obj2 != null && !(obj2 instanceof String)) {
                                Iterator it2 = ((List) obj2).iterator();
                                while (it2.hasNext()) {
                                    QuecIotDataPointsModel.DataModel next = (QuecIotDataPointsModel.DataModel) it2.next();
                                    // The first spec of an ARRAY definition describes its
                                    // elements; only arrays of structs are descended into, and
                                    // each element's value is taken as that struct's field list.
                                    ArraySpecs arraySpecs = (ArraySpecs) modelBasic.getSpecs().get(0);
                                    if (arraySpecs.getDataType().equals("STRUCT")) {
                                        coverDataModelCode((List) next.value, ((ArrayStructSpecs) arraySpecs).getSpecs(), checkLimit);
                                    }
                                }
                            }
                        }
                        // Stops the search over definitions once a match has been handled, so
                        // later definitions with the same id are ignored.
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Looks up the product's definitions by pk and fills codes into the given list, returning that
     * same list instance whether or not anything changed.
     */
    public static List<QuecIotDataPointsModel.DataModel> coverModelData(String pk, List<QuecIotDataPointsModel.DataModel> list, boolean checkLimit) {
        try {
            List list2 = (List) ProductObjectModelCache.getInstance().getStructCacheMap().get(pk);
            // Without cached definitions for this product nothing can be matched, so the list is
            // returned as received.
            if (list2 == null || list2.isEmpty()) {
                QLog.e(TAG, "coverModelData: ModelBasic is empty! pk:" + pk);
                return list;
            }
            coverDataModelCode(list, list2, checkLimit);
            return list;
        } catch (Exception e) {
            // An exception during the walk may leave some points already updated; the list is
            // still returned after logging.
            QLog.e(TAG, "coverModelData:" + e.getMessage());
            QLog.e(TAG, "coverModelData: DataModel list:" + QuecGsonUtil.INSTANCE.gsonString(list));
            return list;
        }
    }

    // Converts the key/value JSON into data models using the first model definition whose code matches each key
    private static List<QuecIotDataPointsModel.DataModel> transModelData(List<ModelBasic> list, JSONObject jSONObject, List<QuecIotDataPointsModel.DataModel> list2) {
        // Holds each element built for a simple array before it is added to that array's list.
        QuecIotDataPointsModel.DataModel dataModel;
        try {
            // Each JSON key is one property; keys with no definition of the same code are skipped
            // and produce no data point.
            Iterator<String> keys = jSONObject.keys();
            while (true) {
                if (!keys.hasNext()) {
                    break;
                }
                String next = keys.next();
                Object obj = jSONObject.get(next);
                Iterator<ModelBasic> it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ModelBasic next2 = it.next();
                        String code = next2.getCode();
                        if (code.equals(next)) {
                            // The new point copies id, code and data type from the first
                            // definition whose code equals the key.
                            QuecIotDataPointsModel.DataModel dataModel2 = new QuecIotDataPointsModel.DataModel();
                            dataModel2.id = next2.getId();
                            dataModel2.code = code;
                            String dataType = next2.getDataType();
                            dataModel2.dataType = dataType;
                            // The selector starts at a value that matches none of the cases below,
                            // so an unknown data type adds a point whose value stays null.
                            char c = 65535;
                            // Each case compares the type's hash code and then confirms the exact
                            // name with equals, giving one selector value per known type.
                            switch (dataType.hashCode()) {
                                case -1838645291:
                                    if (!dataType.equals("STRUCT")) {
                                        break;
                                    } else {
                                        c = 0;
                                        break;
                                    }
                                case 62552633:
                                    if (!dataType.equals("ARRAY")) {
                                        break;
                                    } else {
                                        c = 2;
                                        break;
                                    }
                                case 72655:
                                    if (!dataType.equals("INT")) {
                                        break;
                                    } else {
                                        c = 3;
                                        break;
                                    }
                                case 2044650:
                                    if (!dataType.equals("BOOL")) {
                                        break;
                                    } else {
                                        c = 4;
                                        break;
                                    }
                                case 2090926:
                                    if (!dataType.equals("DATE")) {
                                        break;
                                    } else {
                                        c = 5;
                                        break;
                                    }
                                case 2133249:
                                    if (!dataType.equals("ENUM")) {
                                        break;
                                    } else {
                                        c = 6;
                                        break;
                                    }
                                case 2571565:
                                    if (!dataType.equals("TEXT")) {
                                        break;
                                    } else {
                                        c = 7;
                                        break;
                                    }
                                case 66988604:
                                    if (!dataType.equals("FLOAT")) {
                                        break;
                                    } else {
                                        c = '\b';
                                        break;
                                    }
                                case 2022338513:
                                    if (!dataType.equals("DOUBLE")) {
                                        break;
                                    } else {
                                        c = '\t';
                                        break;
                                    }
                            }
                            switch (c) {
                                case 0:
                                    ArrayList arrayList = new ArrayList();
                                    // A STRUCT value is a JSON object converted recursively with
                                    // the struct's own field definitions; a value that is not an
                                    // object throws, and this level returns null.
                                    dataModel2.value = transModelData(next2.getSpecs(), jSONObject.getJSONObject(next), arrayList);
                                    break;
                                case 2:
                                    // The array's first spec decides the element form;
                                    // ArrayStructSpecs is tested first, so struct arrays are never
                                    // handled by the simple-array branch.
                                    Object obj2 = next2.getSpecs().get(0);
                                    if (obj2 instanceof ArrayStructSpecs) {
                                        ArrayList arrayList2 = new ArrayList();
                                        List<ModelBasic> specs = ((ArrayStructSpecs) obj2).getSpecs();
                                        JSONArray jSONArray = jSONObject.getJSONArray(next);
                                        // Each array element is an object converted with the
                                        // struct fields and wrapped in a DataModel marked STRUCT,
                                        // which carries no id or code.
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            ArrayList arrayList3 = new ArrayList();
                                            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                                            List<QuecIotDataPointsModel.DataModel> transModelData = transModelData(specs, jSONObject2, arrayList3);
                                            QuecIotDataPointsModel.DataModel dataModel3 = new QuecIotDataPointsModel.DataModel();
                                            dataModel3.dataType = "STRUCT";
                                            dataModel3.value = transModelData;
                                            arrayList2.add(dataModel3);
                                        }
                                        dataModel2.value = arrayList2;
                                        break;
                                    } else if (obj2 instanceof ArraySpecs) {
                                        List<QuecIotDataPointsModel.DataModel> arrayList4 = new ArrayList<>();
                                        String dataType2 = ((ArraySpecs) obj2).getDataType();
                                        JSONArray jSONArray2 = jSONObject.getJSONArray(next);
                                        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                            // Simple arrays store INT as Integer, FLOAT and DOUBLE
                                            // as Double with the decimal text in stringValue, and
                                            // any other element type as TEXT strings.
                                            if (dataType2.equals("INT")) {
                                                dataModel = new QuecIotDataPointsModel.DataModel();
                                                dataModel.dataType = "INT";
                                                dataModel.value = Integer.valueOf(jSONArray2.getInt(i2));
                                            } else if (dataType2.equals("FLOAT")) {
                                                dataModel = new QuecIotDataPointsModel.DataModel();
                                                dataModel.dataType = "FLOAT";
                                                dataModel.value = Double.valueOf(jSONArray2.getDouble(i2));
                                                dataModel.stringValue = "" + jSONArray2.getDouble(i2);
                                            } else if (dataType2.equals("DOUBLE")) {
                                                dataModel = new QuecIotDataPointsModel.DataModel();
                                                dataModel.dataType = "DOUBLE";
                                                dataModel.value = Double.valueOf(jSONArray2.getDouble(i2));
                                                dataModel.stringValue = "" + jSONArray2.getDouble(i2);
                                            } else {
                                                dataModel = new QuecIotDataPointsModel.DataModel();
                                                dataModel.dataType = "TEXT";
                                                dataModel.value = jSONArray2.getString(i2);
                                            }
                                            arrayList4.add(dataModel);
                                        }
                                        dataModel2.value = arrayList4;
                                        break;
                                    }
                                    break;
                                case 3:
                                    try {
                                        // Top-level INT and ENUM values are parsed from the raw
                                        // value's text and stored as Long; a parse failure stores
                                        // Integer 0 instead.
                                        dataModel2.value = Long.valueOf(NumberConvertUtil.strToLong(String.valueOf(obj)));
                                        break;
                                    } catch (Exception e) {
                                        dataModel2.value = 0;
                                        e.printStackTrace();
                                        break;
                                    }
                                case 4:
                                    try {
                                        // Boolean.parseBoolean accepts only "true" in any case, so
                                        // "1" gives false; if reading the text fails, the value
                                        // becomes the String "false".
                                        dataModel2.value = Boolean.valueOf(Boolean.parseBoolean(jSONObject.getString(next)));
                                        break;
                                    } catch (Exception e2) {
                                        dataModel2.value = "false";
                                        e2.printStackTrace();
                                        break;
                                    }
                                case 5:
                                    try {
                                        // DATE values are read as text and parsed into a Long;
                                        // text that is not a whole number stores Integer 0.
                                        dataModel2.value = Long.valueOf(Long.parseLong(jSONObject.getString(next)));
                                        break;
                                    } catch (Exception e3) {
                                        dataModel2.value = 0;
                                        e3.printStackTrace();
                                        break;
                                    }
                                case 6:
                                    try {
                                        dataModel2.value = Long.valueOf(NumberConvertUtil.strToLong(String.valueOf(obj)));
                                        break;
                                    } catch (Exception e4) {
                                        dataModel2.value = 0;
                                        e4.printStackTrace();
                                        break;
                                    }
                                case 7:
                                    try {
                                        // TEXT values keep the JSON text; a read failure stores
                                        // the empty string.
                                        dataModel2.value = jSONObject.getString(next);
                                        break;
                                    } catch (Exception e5) {
                                        dataModel2.value = "";
                                        e5.printStackTrace();
                                        break;
                                    }
                                case 8:
                                    try {
                                        // FLOAT becomes a Float while stringValue keeps the
                                        // received text, so a value sent as "0.10" is still shown
                                        // as "0.10" even though the number loses its trailing
                                        // digit.
                                        dataModel2.value = Float.valueOf(Float.parseFloat(jSONObject.getString(next)));
                                        dataModel2.stringValue = jSONObject.optString(next, "");
                                        break;
                                    } catch (Exception e7) {
                                        dataModel2.value = 0;
                                        e7.printStackTrace();
                                        break;
                                    }
                                case '\t':
                                    try {
                                        // DOUBLE follows the same pattern as FLOAT but with Double
                                        // precision, and falls back to Integer 0 on failure.
                                        dataModel2.value = Double.valueOf(Double.parseDouble(jSONObject.getString(next)));
                                        dataModel2.stringValue = jSONObject.optString(next, "");
                                        break;
                                    } catch (Exception e8) {
                                        dataModel2.value = 0;
                                        e8.printStackTrace();
                                        break;
                                    }
                            }
                            // The point is added for any matching definition, including one whose
                            // data type matched no case, and the search over definitions stops
                            // here.
                            list2.add(dataModel2);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            return list2;
        } catch (Exception e9) {
            // Any exception outside the per-type guards discards the whole result for this level
            // and returns null; a failed nested struct therefore gets a null value.
            e9.printStackTrace();
            return null;
        }
    }

    /**
     * Turns an incoming data-point model into one whose dps list is built from the product
     * definitions, choosing the route by channel and action.
     */
    public static QuecIotDataPointsModel transform(QuecIotDataPointsModel quecIotDataPointsModel) {
        QuecIotDataPointsModel.QuecIotDataPointAction quecIotDataPointAction = quecIotDataPointsModel.action;
        // Only device reports, location key/value reports and the three event kinds (info, error
        // and warn) are converted with the product definitions.
        boolean z = quecIotDataPointAction == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionTSL_REPORT || quecIotDataPointAction == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionLOCATION_INFO_KV || quecIotDataPointAction == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_INFO || quecIotDataPointAction == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_ERROR || quecIotDataPointAction == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionEVENT_WARN;
        if (quecIotDataPointsModel.channelType == QuecIotChannelType.QuecIotChannelTypeWS && z) {
            // WebSocket points need the product's definitions; without them the model is returned
            // unchanged and dps is left as received.
            List<ModelBasic> list2 = (List) ProductObjectModelCache.getInstance().getStructCacheMap().get(quecIotDataPointsModel.pk);
            if (list2 == null || list2.isEmpty()) {
                QLog.i("ModelBasic is empty");
                return quecIotDataPointsModel;
            }
            // When no raw JSON came with the message, the TTLV payload is first converted and then
            // passed through WsMessageUtil.transformKV before the "kv" object is read.
            if (quecIotDataPointsModel.rawData == null) {
                quecIotDataPointsModel = WsMessageUtil.transformKV(TTLV_TypeDataToDPS.transform(quecIotDataPointsModel));
            }
            ArrayList<QuecIotDataPointsModel.DataModel> dataModels = new ArrayList<>();
            try {
                // optJSONObject yields null when "kv" is missing or not an object; transModelData
                // then fails inside its own catch and dps is set to null.
                quecIotDataPointsModel.dps = transModelData(list2, quecIotDataPointsModel.rawData.optJSONObject("kv"), dataModels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return quecIotDataPointsModel;
        }
        // Any other WebSocket action falls through to here and is returned unchanged, since only
        // Wi-Fi and BLE channels take the TTLV conversion.
        QuecIotChannelType quecIotChannelType = quecIotDataPointsModel.channelType;
        return (quecIotChannelType == QuecIotChannelType.QuecIotChannelTypeWifi || quecIotChannelType == QuecIotChannelType.QuecIotChannelTypeBLE) ? TTLV_TypeDataToDPS.transform(quecIotDataPointsModel) : quecIotDataPointsModel;
    }
}
