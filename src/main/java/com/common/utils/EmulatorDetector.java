/*
 * Heuristic checks for an emulator. They compare telephony IDs with fixed values, test Build
 * fields against fixed strings, and look for fixed file paths, socket paths and a keyword in the
 * tty driver list. isEmulator ORs only the device ID, Build and file checks and logs when one
 * matches. The socket, driver and subscriber checks are separate public methods.
 */
package com.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class EmulatorDetector {

    private static String[] qemuSockets = new String[]{
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    private static String[] driverKeywords = new String[]{
            "goldfish"
    };

    private static String[] fakeSubscriberIds = new String[]{
            "310260000000000"
    };

    private static String[] qemuFiles = new String[]{
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    private static String[] fakeDeviceIds = new String[]{
            "000000000000000"
    };

    public static boolean isEmulator(Context context) {
        boolean result = false;
        // Short-circuit OR: once one check returns true, the later ones do not run.
        if (
                hasFakeDeviceId(context)
                        || hasEmulatorBuildProps()
                        || hasQemuFiles()
        ) {
            result = true;
            LogUtils.debugWithCaller("current app is emulator");
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static boolean hasFakeDeviceId(Context context) {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        for (String fakeDeviceId : fakeDeviceIds) {
            if (fakeDeviceId.equalsIgnoreCase(deviceId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean hasQemuFiles() {
        boolean result = false;
        for (int i = 0; i < qemuFiles.length; i++) {
            String file = qemuFiles[i];
            File qemuFile = new File(file);
            if (qemuFile.exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean hasEmulatorBuildProps() {
        // Any single matching field is enough for true.
        return "unknown".equals(Build.BOARD)
                || "unknown".equals(Build.BOOTLOADER)
                || "generic".equals(Build.BRAND)
                || "generic".equals(Build.DEVICE)
                || "sdk".equals(Build.MODEL)
                || "sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE);
    }

    public static boolean hasQemuSockets() {
        boolean result = false;
        for (int i = 0; i < qemuSockets.length; i++) {
            String socket = qemuSockets[i];
            File socketFile = new File(socket);
            if (socketFile.exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean hasQemuDrivers() {
        File driverFile = new File("/proc/tty/drivers");
        // Reads only the first 1024 bytes. If the read throws, the error is logged and the search
        // runs on whatever was read.
        if (driverFile.exists() && driverFile.canRead()) {
            byte[] data = new byte[1024];
            try {
                InputStream inStream = new FileInputStream(driverFile);
                inStream.read(data);
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decoded with the platform default charset; bytes never filled stay zero characters
            // and do not form the keyword.
            String driverData = new String(data);
            for (String keyword : driverKeywords) {
                if (driverData.indexOf(keyword) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFakeSubscriberId(Context context) {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber ID never matches, the same as in hasFakeDeviceId.
        String subscriberId = tm.getSubscriberId();
        for (String fakeId : fakeSubscriberIds) {
            if (fakeId.equalsIgnoreCase(subscriberId)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
