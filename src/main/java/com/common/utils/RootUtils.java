/*
 * Reports whether the device looks rooted. It first looks for an su file in common system
 * directories, and only if none is found does it run which su and check whether that prints
 * anything. execCommand returns the command's standard output as a list of lines, or null if the
 * process cannot be started.
 */
package com.common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 检测设备是否已经root。尽量使用多的方法，因为有些方法对一些设备有效，在另外一些设备上就无效。
 * 
 */

public class RootUtils {
    public static boolean isDeviceRooted() {
        if (hasSuBinary() || hasSuCommand()) {
        	LogUtils.debugWithCaller("current app is run root");
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * 通过使用file.exists() 检查su二进制文件是否存在于以下常规路径.
     * 
     */
    public static boolean hasSuBinary() {
        String exeName = "su";
        // Each path ends in a slash, so appending the name gives paths such as /system/xbin/su;
        // the first one that exists returns true.
        String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        try {
            for (int i = 0; i < paths.length; i++) {
                File su = new File(paths[i] + exeName);
                if (su.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测设备是否有su命令 类似于上述方法,我们可以看壳体脚本的输出which su。 但是，这种方法在某些设备上不起作用。
     */
    public static boolean hasSuCommand() {
        ArrayList<String> output = execCommand(new String[] { "/system/xbin/which", "su" });
        // Any output line counts as su being found; a null result means the command could not
        // start.
        return output != null && !output.isEmpty();
    }

    /**
     * 执行脚本
     * 
     */
    public static ArrayList<String> execCommand(String[] command) {
        ArrayList<String> resultList = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            // Blocks until the process closes its output; after a read error, the lines collected
            // so far are still returned.
            while ((line = reader.readLine()) != null) {
                resultList.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not reading succeeded, so the streams are closed and the process
            // destroyed on every path.
            process.destroy();
        }

        return resultList;
    }
}
