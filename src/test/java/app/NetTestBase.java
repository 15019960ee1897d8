package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zb.hj.DebugSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import app.device.ProcessUtils;
import io.NetworkManager;
import okhttp3.Dispatcher;
import stubserver.AppServer;

/**
 * Starts the replacement server for a test class, points the app at it through its debug
 * setting, and waits for replies on the main looper.
 */
public abstract class NetTestBase {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        // The host's part: under Robolectric /proc/self/cmdline names the JVM, where Android names
        // the app's main process, so the process check that SoftApplication runs is answered here.
        ReflectionHelpers.setStaticField(ProcessUtils.class, "currentProcessName", "com.zb.hj");
        ReflectionHelpers.setStaticField(ProcessUtils.class, "isMainProcess", true);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "initialized", true);
        server = AppServer.start();
        new DebugSettings().setBaseUrl(server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every request of the app is answered and its reply handled. */
    protected static void settle() throws Exception {
        Dispatcher calls = NetworkManager.getInstance().getClient().dispatcher();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    protected static int count(String request) {
        int n = 0;
        for (String r : server.requests()) if (r.equals(request)) n++;
        return n;
    }
}
