package com.zallefen.wst.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON with fastjson: objects and lists from text, one top-level field as text, text from an
 * object. Malformed text throws com.alibaba.fastjson.JSONException. The callers name the same
 * reading several ways; each name below is one of those.
 */
public class JsonUtils2 {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseBean(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    /**
     * The top-level field of a JSON object as text (objects and arrays as their JSON text), or
     * null when it is absent.
     */
    public static String getString(String json, String key) {
        return JSON.parseObject(json).getString(key);
    }

    public static String getField(String json, String key) {
        return getString(json, key);
    }

    public static String getValue(String json, String key) {
        return getString(json, key);
    }

    public static String getJsonString(String json, String key) {
        return getString(json, key);
    }

    public static String getJsonField(String json, String key) {
        return getString(json, key);
    }

    public static String getStringField(String json, String key) {
        return getString(json, key);
    }

    public static String extractValue(String json, String key) {
        return getString(json, key);
    }

    public static String parseField(String json, String key) {
        return getString(json, key);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
