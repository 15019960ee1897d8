/*
 * Names of the app's custom permissions, kept as constants in one nested class so manifest-related
 * code can refer to them from one place.
 */
package com.zb.hj;

public final class PermissionConstants {

    public static final class ManifestPermissions {
        public static final String C2D_MESSAGE_PERMISSION = "com.zb.hj.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE_PERMISSION = "com.zb.hj.push.permission.MESSAGE";
        public static final String KW_SDK_BROADCAST_PERMISSION = "com.zb.hj.permission.KW_SDK_BROADCAST";
        //小米通道
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.zb.hj.permission.MIPUSH_RECEIVE";
    }
}
