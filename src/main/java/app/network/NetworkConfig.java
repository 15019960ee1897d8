/*
 * Collects settings for building network clients: base URL, API config, ordered lists of ordinary
 * and custom interceptors, one network interceptor and a common header provider. Getters return
 * the live lists, so later additions are visible to whoever holds them. Logging is a global switch
 * on LogUtils rather than a stored field.
 */
package app.network;

import com.common.utils.LogUtils;

import app.config.ApiConfig;
import app.interceptor.CustomInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 网络配置项目
 */

public class NetworkConfig {

    private ApiConfig apiConfig;
    private List<Interceptor> interceptors;
    private List<CustomInterceptor> customInterceptors;
    private Interceptor networkInterceptor;

    private String baseUrl;
    private CommonHeaderProvider commonHeaderProvider;

    public NetworkConfig() {
        interceptors = new ArrayList<>();
        customInterceptors = new ArrayList<>();
        // The base URL starts empty rather than null; the other single-value settings stay null
        // until set.
        baseUrl = "";
    }

    /**
     * logging 请求数据日志
     *
     * @param loggingEnabled true 则开启请求数据日志
     */
    public void setLoggingEnabled(boolean loggingEnabled) {
        // Sets a static flag, so it affects every user of LogUtils, not just this config.
        LogUtils.debuggable = loggingEnabled;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public ApiConfig getApiConfig() {
        return this.apiConfig;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Only one network interceptor is kept; setting it again replaces it.
     */
    public void setNetworkInterceptor(Interceptor interceptor) {
        networkInterceptor = interceptor;
    }

    public Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    public void addCustomInterceptor(CustomInterceptor interceptor) {
        this.customInterceptors.add(interceptor);
    }

    public List<CustomInterceptor> getCustomInterceptors() {
        return customInterceptors;
    }

    public void setCommonHeaderProvider(CommonHeaderProvider commonHeaderProvider) {
        this.commonHeaderProvider = commonHeaderProvider;
    }

    public CommonHeaderProvider getCommonHeaderProvider() {
        return this.commonHeaderProvider;
    }
}
