// Stand-in for the GDT ad SDK's GDTADManager: keeps the app id it is initialised with, in memory.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return appId != null;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId == null ? "" : appId;
    }
}
