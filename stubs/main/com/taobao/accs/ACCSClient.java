// Stand-in for the ACCS push channel client: keeps the configuration it is initialised with, by tag;
// no connection is made.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    public static final Map<String, AccsClientConfig> configs = new HashMap<>();

    public static void init(Context context, AccsClientConfig config) {
        configs.put(config.tag, config);
    }
}
