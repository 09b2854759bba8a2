/*
 * Null-tolerant readers over org.json. Each one returns the given default, or null for objects and
 * arrays, when the JSON object is null, the key is absent or the value cannot be read as the
 * wanted type.
 */
package com.lz.localgameyesd.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全读取 JSON 字段，不抛异常。
 */
public class JsonUtil {

    public static int getIntInJson(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String getStringInJson(JSONObject json, String key, String def) {
        // JSON null is checked here because optString would otherwise return the text "null"
        // rather than def.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    /** 不存在则 null */
    public static JSONObject getJsonInJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** 不存在则 null */
    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
