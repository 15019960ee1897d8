/*
 * Compile-time build settings: the debug switch, server host, build type, flavor, channel, and the
 * version code and name.
 */
package com.zb.hj;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String SERVER_HOST = "";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.4";
    public static final String CHANNEL = "";
}
