/*
 * Reads the AppConfig.CHANNEL build constant on each call, with no caching or fallback.
 */
package app.device;

import com.zb.hj.AppConfig;

/**
 * The channel that the build was packaged for.
 */
public class ChannelSource {

    public static String getChannel() {
        return AppConfig.CHANNEL;
    }
}
