package com.samsung.sds.fido.uaf.message.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The one Gson instance that every message uses. Absent fields are left out of the JSON, and
 * Gson's JsonSyntaxException and JsonIOException reach the caller unchanged.
 */
public final class GsonHelper {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private GsonHelper() {
        throw new AssertionError();
    }

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
