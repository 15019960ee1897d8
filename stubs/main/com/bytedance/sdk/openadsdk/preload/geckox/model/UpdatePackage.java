// Stand-in for the CSJ (bytedance) SDK's preload UpdatePackage: the URL lists of a full package and
// of a patch.
package com.bytedance.sdk.openadsdk.preload.geckox.model;

import java.util.List;

public class UpdatePackage {
    private final Package fullPackage;
    private final Package patch;

    public UpdatePackage(Package fullPackage, Package patch) {
        this.fullPackage = fullPackage;
        this.patch = patch;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    public Package getPatch() {
        return patch;
    }

    public static class Package {
        private final List<String> urlList;

        public Package(List<String> urlList) {
            this.urlList = urlList;
        }

        public List<String> getUrlList() {
            return urlList;
        }
    }
}
