// Stand-in for the KS ad SDK's SdkConfig: the app id and name the SDK is initialised with.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final String appName;

    SdkConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public static class Builder {
        private String appId = "";
        private String appName = "";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        /** Download notifications and debug logs do not apply to the stand-in. */
        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(appId, appName);
        }
    }
}
