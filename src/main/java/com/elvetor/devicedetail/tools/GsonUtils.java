/*
 * Parses a JSON string into the given class through one shared Gson instance.
 */
package com.elvetor.devicedetail.tools;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
