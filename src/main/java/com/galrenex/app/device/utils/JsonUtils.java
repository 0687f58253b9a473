/*
 * Wraps one shared Gson instance and one JsonParser to convert between JSON text, Gson trees, maps
 * and typed objects. Map and object conversions serialize the source to JSON text and parse it
 * back, so the result holds only what Gson writes for the source. The is* checks reuse the to*
 * converters and decide by catching IllegalStateException.
 */
package com.galrenex.app.device.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final JsonParser JSON_PARSER = new JsonParser();

    /**
     * Throws so that even reflective construction fails; the class exposes only static methods.
     */
    private JsonUtils() {
        throw new AssertionError();
    }

    public static Object fromJsonString(String json) {
        return GSON.fromJson(json, Object.class);
    }

    public static <T> T fromMap(Map<String, Object> map, Class<T> classOfT) {
        // Round-trips through JSON text, e.g. a map {"id":3} becomes a classOfT instance with its
        // id field set; keys with no matching field are dropped by Gson.
        return (T) GSON.fromJson(GSON.toJson(map), classOfT);
    }

    public static boolean isJsonArray(String string) {
        try {
            toJsonArray(string);
            return true;
        } catch (IllegalStateException ignore) {
            // Only the not-an-array case is caught; malformed text raises Gson's
            // JsonSyntaxException, which passes to the caller.
            return false;
        }
    }

    public static boolean isJsonObject(String string) {
        try {
            toJsonObject(string);
            return true;
        } catch (IllegalStateException ignore) {
            return false;
        }
    }

    public static JsonElement jsonElementFrom(String json) {
        return JSON_PARSER.parse(json);
    }

    public static JsonArray toJsonArray(String json) {
        return JSON_PARSER.parse(json).getAsJsonArray();
    }

    public static JsonElement toJsonElement(String json) {
        return JSON_PARSER.parse(json);
    }

    public static JsonObject toJsonObject(String json) {
        JsonElement element = JSON_PARSER.parse(json);
        // Rejects arrays, primitives and JSON null with IllegalStateException, the exception
        // isJsonObject catches.
        if (!(element instanceof JsonObject)) {
            throw new IllegalStateException("Not a JSON Object: " + element);
        }
        return (JsonObject) element;
    }

    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }

    public static Map<String, Object> toMap(Object value) {
        // Map.class is raw, so Gson builds its default map with untyped values, nested objects as
        // maps and arrays as lists.
        return (Map) GSON.fromJson(GSON.toJson(value), Map.class);
    }

    public static Map<String, String> toMapString(Object value) {
        Gson gson = new Gson();
        String json = GSON.toJson(value);
        // Values are read as strings, so a serialized Double 1.0 comes back as "1.0", while a
        // nested object or array value fails the read.
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static <T> T fromJsonString(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonString(Object value, Type type) {
        return GSON.toJson(value, type);
    }
}
