// Stand-in for the KS ad SDK's KsScene: the position id, size and count of an ad request.
package com.kwad.sdk.api;

public class KsScene {
    public final long posId;
    public final int width;
    public final int height;
    public final int adNum;

    KsScene(long posId, int width, int height, int adNum) {
        this.posId = posId;
        this.width = width;
        this.height = height;
        this.adNum = adNum;
    }

    public static class Builder {
        private final long posId;
        private int width;
        private int height;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, width, height, adNum);
        }
    }
}
