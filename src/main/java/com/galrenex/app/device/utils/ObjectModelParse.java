/*
 * Turns an org.json array of thing-model definitions into a list of ModelBasic objects, choosing a
 * builder by each entry's dataType. Every builder first copies the shared fields through
 * setJsonContent, then fills the specs list in a shape that depends on the type: number ranges,
 * text length, Gson-mapped boolean or enum items, or nested models. STRUCT entries, and ARRAY
 * entries whose elements are STRUCT, call buildModelListContent again on their inner specs array,
 * so nesting is parsed recursively. Missing required keys surface as JSONException and unknown
 * types as IllegalStateException, abandoning the whole list.
 */
package com.galrenex.app.device.utils;

import com.google.gson.Gson;
import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.bean.TextSpecs;
import com.galrenex.basic.common.entity.QuecBaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class ObjectModelParse {

    private static ModelBasic buildArrayChild(JSONObject childSon) throws JSONException {
        ModelBasic<QuecBaseModel> modelBasic = new ModelBasic<>();
        setJsonContent(modelBasic, childSon);
        // For arrays, specs is an object describing the element: its dataType is the element type,
        // alongside a size, while the entry's own dataType stays ARRAY.
        JSONObject specJsonObject = childSon.getJSONObject("specs");
        String dateType = specJsonObject.getString("dataType");
        if (!dateType.equals("STRUCT")) {
            // Scalar elements: one ArraySpecs carries size and element type, with no nested
            // models.
            List<QuecBaseModel> datasList = new ArrayList<>();
            ArraySpecs arraySpecs = new ArraySpecs();
            arraySpecs.setSize(specJsonObject.getString("size"));
            arraySpecs.setDataType(dateType);
            datasList.add(arraySpecs);
            modelBasic.setSpecs(datasList);
        } else {
            ArrayStructSpecs specs = new ArrayStructSpecs();
            specs.setDataType(dateType);
            specs.setSize(specJsonObject.getString("size"));

            JSONArray dataJsonArray = specJsonObject.getJSONArray("specs");

            List<ModelBasic> stringBasicList = buildModelListContent(dataJsonArray);
            // An empty member list is not set, leaving ArrayStructSpecs with whatever specs value
            // it starts with.
            if (stringBasicList != null && stringBasicList.size() > 0) {
                specs.setSpecs(stringBasicList);
            }
            List<QuecBaseModel> datasList = new ArrayList<>();
            datasList.add(specs);
            modelBasic.setSpecs(datasList);
        }
        return modelBasic;
    }

    private static ModelBasic<BooleanSpecs> buildBooleanChild(JSONObject childSon) throws JSONException {
        ModelBasic<BooleanSpecs> basicBooleanSpecsModelBasic = new ModelBasic<>();
        List<BooleanSpecs> booleanSpecsList = new ArrayList<>();
        setJsonContent(basicBooleanSpecsModelBasic, childSon);
        // BOOL and ENUM both keep their specs as an array; Gson turns each element into one
        // BooleanSpecs by matching field names, ignoring keys with no matching field.
        JSONArray jsonArray = childSon.getJSONArray("specs");
        Type listObject = new TypeToken<List<BooleanSpecs>>() {
        }.getType();
        Gson gson = new Gson();
        List<BooleanSpecs> setList = gson.fromJson(jsonArray.toString(), listObject);
        booleanSpecsList.addAll(setList);
        basicBooleanSpecsModelBasic.setSpecs(booleanSpecsList);
        return basicBooleanSpecsModelBasic;
    }

    private static ModelBasic<? extends QuecBaseModel> buildDateChild(JSONObject childSon) throws JSONException {
        // DATE carries no specs, so only the shared fields are set.
        ModelBasic<QuecBaseModel> basicModelBasic = new ModelBasic<>();
        setJsonContent(basicModelBasic, childSon);
        return basicModelBasic;
    }

    //组合物模型
    public static List<ModelBasic> buildModelListContent(JSONArray dataJsonArray) throws JSONException {
        // Output order follows the input array, except that RAW entries add nothing, so indexes of
        // the result and the input can differ.
        List<ModelBasic> stringBasicList = new ArrayList<>();
        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject childSon = dataJsonArray.getJSONObject(i);
            String value = childSon.getString("dataType");
            switch (value) {
                case "INT":
                case "FLOAT":
                case "DOUBLE":
                    stringBasicList.add(buildNumChild(childSon));
                    break;
                case "BOOL":
                case "ENUM":
                    stringBasicList.add(buildBooleanChild(childSon));
                    break;
                case "DATE":
                    stringBasicList.add(buildDateChild(childSon));
                    break;
                case "TEXT":
                    stringBasicList.add(buildTextChild(childSon));
                    break;
                case "STRUCT":
                    stringBasicList.add(buildStructChild(childSon));
                    break;
                case "ARRAY":
                    stringBasicList.add(buildArrayChild(childSon));
                    break;
                case "RAW":
                    break;
                default:
                    // Any other type, including a lowercase spelling such as "int", aborts the
                    // whole parse.
                    throw new IllegalStateException("Unexpected value: " + value);
            }
        }
        return stringBasicList;
    }

    private static ModelBasic<? extends QuecBaseModel> buildNumChild(JSONObject childSon) throws JSONException {
        ModelBasic<QuecBaseModel> modelBasic = new ModelBasic<>();
        List<QuecBaseModel> datasList = new ArrayList<>();
        setJsonContent(modelBasic, childSon);
        JSONObject specJsonObject = childSon.getJSONObject("specs");
        NumSpecs numSpecs = new NumSpecs();
        // max, min and step are required and kept as strings; getString throws JSONException when
        // one is absent.
        numSpecs.setMax(specJsonObject.getString("max"));
        numSpecs.setMin(specJsonObject.getString("min"));
        if (specJsonObject.has("unit")) {
            numSpecs.setUnit(specJsonObject.getString("unit"));
        }else{
            // A missing unit becomes an empty string rather than staying unset.
            numSpecs.setUnit("");
        }
        numSpecs.setStep(specJsonObject.getString("step"));
        datasList.add(numSpecs);
        modelBasic.setSpecs(datasList);
        return modelBasic;
    }

    private static ModelBasic buildStructChild(JSONObject childSon) throws JSONException {
        ModelBasic basicModelBasic = new ModelBasic<>();
        setJsonContent(basicModelBasic, childSon);
        // For STRUCT, specs is an array of member definitions parsed with the same dispatcher, so
        // members can themselves be structs or arrays.
        JSONArray dataJsonArray = childSon.getJSONArray("specs");
        List<ModelBasic> stringBasicList = buildModelListContent(dataJsonArray);
        if (stringBasicList != null) {
            basicModelBasic.setSpecs(stringBasicList);
        }
        return basicModelBasic;
    }

    private static ModelBasic<TextSpecs> buildTextChild(JSONObject childSon) throws JSONException {
        ModelBasic<TextSpecs> basicModelBasic = new ModelBasic<>();
        List<TextSpecs> textSpecsList = new ArrayList<>();
        setJsonContent(basicModelBasic, childSon);
        JSONObject specJsonObject = childSon.getJSONObject("specs");
        TextSpecs mTextSpecs = new TextSpecs();
        // length is required; a TEXT entry without it throws JSONException.
        mTextSpecs.setLength(specJsonObject.getString("length"));
        textSpecsList.add(mTextSpecs);
        basicModelBasic.setSpecs(textSpecsList);
        return basicModelBasic;
    }

    private static void setJsonContent(ModelBasic<? extends QuecBaseModel> modelBasic, JSONObject
            childSon) throws JSONException {
        // id, name, code and dataType are required; the four optional keys below are set only when
        // present, so absent ones keep the model's defaults.
        modelBasic.setId(childSon.getInt("id"));
        modelBasic.setName(childSon.getString("name"));
        modelBasic.setCode(childSon.getString("code"));
        modelBasic.setDataType(childSon.getString("dataType"));
        if (childSon.has("sort")) {
            modelBasic.setSort(childSon.getInt("sort"));
        }
        if (childSon.has("subType")) {
            modelBasic.setSubType(childSon.getString("subType"));
        }
        if (childSon.has("type")) {
            modelBasic.setType(childSon.getString("type"));
        }
        if (childSon.has("desc")) {
            modelBasic.setDesc(childSon.getString("desc"));
        }
    }
}
