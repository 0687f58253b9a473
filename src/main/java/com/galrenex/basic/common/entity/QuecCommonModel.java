/*
 * Builds a JSON object by chaining with* calls onto a Gson JsonObject, optionally nested under one
 * wrapper key given to the constructor. toString and toJsonObject expose the outer wrapper when
 * there is one, otherwise the plain object. The opt* readers serialize through toString and
 * reparse with org.json on every call, so they see only top-level keys. toJsonArray appends the
 * current object to an array that is either created lazily or supplied by setJsonArray, and
 * toJsonArrayString serializes that array.
 */
package com.galrenex.basic.common.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galrenex.basic.queclog.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用模型
 */
public class QuecCommonModel {
    /**
     * Set only by the keyed constructor; it holds mJsonObject itself under the key, so fields
     * added later by with* still appear inside the wrapper.
     */
    private JsonObject mJson;
    /**
     * Target of every with* call; created up front so the builders work with either constructor.
     */
    private JsonObject mJsonObject = new JsonObject();
    private JsonArray mJsonArray;

    public QuecCommonModel() {
    }

    public QuecCommonModel(String object) {
        mJson = new JsonObject();
        mJson.add(object, mJsonObject);
    }

    public JsonArray getJsonArray() {
        if (mJsonArray == null) {
            mJsonArray = new JsonArray();
        }
        return mJsonArray;
    }

    /**
     * With the keyed constructor the only top-level key is the wrapper name, so new
     * QuecCommonModel("a").withBoolean("b", true).optBoolean("b") returns false, while
     * optJSONObject("a") holds b; a missing key gives false.
     */
    public boolean optBoolean(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optBoolean(key);
    }

    /**
     * A missing or non-numeric key gives NaN here, and 0 from optInt and optLong.
     */
    public double optDouble(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optDouble(key);
    }

    public int optInt(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optInt(key);
    }

    /**
     * Returns null when the key is missing or holds something other than an array; optJSONObject
     * behaves the same way for objects.
     */
    public JSONArray optJSONArray(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optJSONArray(key);
    }

    public JSONObject optJSONObject(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            object = null;
        }
        return object.optJSONObject(key);
    }

    public long optLong(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optLong(key);
    }

    public String optString(String key) {
        JSONObject object;
        try {
            object = new JSONObject(toString());
        } catch (JSONException e) {
            QLog.e(e.getMessage());
            object = null;
        }
        return object.optString(key);
    }

    public void setJsonArray(JsonArray jsonArray) {
        this.mJsonArray = jsonArray;
    }

    /**
     * Creates the array if needed, then appends the wrapper when present or else the plain object;
     * each call appends again, so two calls add the same object twice.
     */
    public JsonArray toJsonArray() {
        getJsonArray();
        if (mJson != null) {
            mJsonArray.add(mJson);
        } else {
            mJsonArray.add(mJsonObject);
        }
        return mJsonArray;
    }

    /**
     * Does not build anything: it returns an empty string until toJsonArray, getJsonArray or
     * setJsonArray has supplied an array.
     */
    public String toJsonArrayString() {
        if (mJsonArray == null) {
            return "";
        } else {
            return mJsonArray.toString();
        }
    }

    /**
     * Hands out the live object rather than a copy, so changes made through it change this model.
     */
    public JsonObject toJsonObject() {
        return mJson == null ? mJsonObject : mJson;
    }

    @Override
    public String toString() {
        return mJson == null ? mJsonObject.toString() : mJson.toString();
    }

    /**
     * A null value is stored as JSON null rather than skipped, so the key still appears; a
     * repeated key replaces the earlier value, and each with* returns this for chaining.
     */
    public QuecCommonModel withBoolean(String key, Boolean value) {
        mJsonObject.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }

    public QuecCommonModel withCharacter(String key, Character value) {
        mJsonObject.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }

    /**
     * Unlike the typed with* methods, the element is passed through without wrapping.
     */
    public QuecCommonModel withJsonElement(String key, JsonElement jsonElement) {
        mJsonObject.add(key, jsonElement);
        return this;
    }

    public QuecCommonModel withNumber(String key, Number value) {
        mJsonObject.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }

    public QuecCommonModel withString(String key, String value) {
        mJsonObject.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return this;
    }
}
