package com.drararix.commons.util;

import com.google.gson.Gson;

/**
 * JSON through Gson, which honours @SerializedName.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
