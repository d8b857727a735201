/*
 * Wraps one shared Gson instance; fromJson returns null instead of throwing on malformed or
 * mismatched JSON.
 */
package com.solterix.rds.library.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String ToJson(Object obj) {
        return gson.toJson(obj);
    }
}
