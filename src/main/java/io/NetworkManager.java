/*
 * Keeps one process-wide network config and the OkHttp client built from it. Before init both are
 * defaults, so getClient never returns null, but requests made then go through a client without
 * the configured interceptors.
 */
package io;

import android.app.Application;

import app.network.NetworkConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the network config and the OkHttp client built from its interceptors.
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();
    private NetworkConfig config = new NetworkConfig();
    private OkHttpClient client = new OkHttpClient();

    public static NetworkManager getInstance() {
        return instance;
    }

    public void init(Application application, NetworkConfig config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in list order, and the extra one is added last, so it sits nearest the
        // network of all of them.
        for (Interceptor interceptor : config.getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        // Added as an application interceptor, the only kind that may proceed more than once.
        if (config.getNetworkInterceptor() != null) {
            builder.addInterceptor(config.getNetworkInterceptor());
        }
        client = builder.build();
    }

    public NetworkConfig getConfig() {
        return config;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
