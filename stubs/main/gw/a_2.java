// Stand-in for the CSJ (bytedance) crash module's callback registry (obfuscated gw.a_2): keeps the
// registered callbacks in memory.
package gw;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<c_2> callbacks = new CopyOnWriteArrayList<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(c_2 callback) {
        callbacks.add(callback);
    }
}
