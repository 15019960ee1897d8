/*
 * Map helpers: one sets values that StringUtils.isEmpty flags to "" in place, and one writes a map
 * as a flat JSON object of string values.
 */
package com.common.utils;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class MapUtils {

    public static Map<String, String> replaceBlankValues(Map<String, String> params) {
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (StringUtils.isEmpty(entry.getValue())) {
                // Replacing the value of a key already present is not a structural change, so the
                // entry-set iteration can go on.
                params.put(entry.getKey(), "");
            }
        }
        return params;
    }

    public static String toJsonString(Map<String, Object> map) {
        JsonObject object = new JsonObject();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            // Each value becomes its toString text and null becomes "", so numbers end up as JSON
            // strings.
            object.addProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return object.toString();
    }

}
