package app.config;

import org.json.JSONObject;

public interface ConfigListener {
    /**
     * 单个键值对配置。
     *
     * @param key  配置项的键。
     * @param value 与该键关联的值。
     */
    void onConfigValue(String key, String value);

    /**
     * JSON 形式的配置。
     *
     * @param config 配置的 JSON 对象。
     */
    void onConfigJson(JSONObject config);
}
