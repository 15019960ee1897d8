/*
 * Builds full request URLs by joining the changeable BASE_URL with a path.
 */
package base;

import com.zb.hj.AppConfig;

/**
 * Server addresses. BASE_URL starts as AppConfig.SERVER_HOST and follows the base URL that the
 * debug settings set.
 */
public class ApiUrls {

    public static String BASE_URL = AppConfig.SERVER_HOST;

    public static String buildUrl(String path) {
        // Adds a slash only when the path lacks one: "user" and "/user" both give BASE_URL +
        // "/user".
        return BASE_URL + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    public static String getPopUpUrl(String path) {
        // getPopUpUrl("/x") gives BASE_URL + "/popup/x", but "x" gives BASE_URL + "/popupx".
        return buildUrl("/popup" + path);
    }
}
