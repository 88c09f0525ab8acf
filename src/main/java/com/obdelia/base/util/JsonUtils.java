package com.obdelia.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean conversion by field name (the bean's field names are the JSON keys).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Returns the bean read from json, or null when json is null or not valid for cls.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.error("JSON not readable as " + cls.getSimpleName(), e);
            return null;
        }
    }
}
