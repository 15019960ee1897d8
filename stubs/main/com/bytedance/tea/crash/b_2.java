// Stand-in for the CSJ (bytedance) crash module's custom data holder (obfuscated b_2): keeps the extra
// providers and custom params it is given, in memory.
package com.bytedance.tea.crash;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    private final List<f_2> providers = new CopyOnWriteArrayList<>();
    private final Map<String, String> params = new ConcurrentHashMap<>();

    public void a(f_2 provider) {
        providers.add(provider);
    }

    public void a(Map<? extends String, ? extends String> customParams) {
        params.putAll(customParams);
    }
}
