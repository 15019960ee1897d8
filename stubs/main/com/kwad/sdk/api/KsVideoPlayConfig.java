// Stand-in for the KS ad SDK's KsVideoPlayConfig: how a video ad is played.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public final boolean showLandscape;

    KsVideoPlayConfig(boolean showLandscape) {
        this.showLandscape = showLandscape;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(showLandscape);
        }
    }
}
