/*
 * Thin wrappers over one shared Gson instance created when the class loads. parseList reads a JSON
 * array one element at a time into a list of the given class.
 */
package com.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static Gson gson;

    static {
        // When the static block runs the field is still null, so one Gson is created at class
        // load.
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Any failure, including input that is not a JSON array, is logged. It then returns the
     * elements converted so far, which may be an empty list.
     */
    public static <T> List<T> parseList(String json, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                list.add(gson.fromJson(jsonElement, tClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
