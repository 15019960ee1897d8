/*
 * Process-wide static key/value store rendered into a "key=value;...;deviceId=uuid" string. Every
 * change rebuilds the cached string while holding the map's lock, and readers get the last built
 * string without locking. getEncodedQuery escapes that string for the Cookie header in
 * DeviceInfo.getHeaders.
 */
package app.device;

import java.util.HashMap;
import java.util.Map;

import com.common.utils.StringUtils;

public class RequestParams {
    private static Map<String, String> params = new HashMap<String, String>();
    private static String cachedQuery = "";

    public static void putParam(String key, String value) {
        synchronized (params) {
            params.put(key, value);
            rebuildQuery();
        }
    }

    public static void removeParam(String key) {
        synchronized (params) {
            if (params.containsKey(key)) {
                params.remove(key);
                rebuildQuery();
            }
        }
    }

    private static void rebuildQuery() {
        synchronized (params) {
            String query = "";
            // HashMap order is unspecified, so parameter order can differ between rebuilds.
            for (Map.Entry<String, String> pair : params.entrySet()) {
                if (StringUtils.isNotEmpty(query))
                    query += ";";
                query += pair.getKey() + "=" + pair.getValue();
            }
            // deviceId is always last and read at rebuild time. An empty map with UUID U gives
            // ";deviceId=U", and {num=1} gives "num=1;deviceId=U". A UUID resolved later shows up
            // only after the next put or remove.
            query += ";deviceId=" + DeviceInfo.getInstance().getDeviceUuid();
            cachedQuery = query;
        }
    }

    public static String getQuery() {
        return cachedQuery;
    }

    public static String getEncodedQuery() {
        return escapeValue(cachedQuery);
    }

    private static String escapeValue(String value) {
        if (value == null||value.isEmpty())
            return "";
        StringBuilder b = new StringBuilder();
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            char c = value.charAt(i);
            // Keeps printable ASCII plus tab and replaces every other character with the
            // String.format result for its code.
            if ((c > 31 || c == '\t') && c < 127)
                b.append(c);
            else
                b.append(String.format("", (int) c));
        }
        return b.toString();
    }
}
