/*
 * Shared setup for the network tests: one stub server per test class, the app's base URL pointed
 * at it, and helpers that poll a condition while draining the main looper. settle builds on await,
 * and logInAs builds on both.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zb.hj.DebugSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import app.device.ProcessUtils;
import app.session.UserSession;
import io.NetworkManager;
import okhttp3.Dispatcher;
import stubserver.AppServer;

/**
 * Starts the replacement server for a test class, points the app at it through its debug
 * setting, and waits for replies on the main looper.
 */
public abstract class NetTestBase {
    /**
     * Static, so all tests of a class share one server and its request log.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() {
        // The host's part: under Robolectric /proc/self/cmdline names the JVM, where Android names
        // the app's main process, so the process check that SoftApplication runs is answered here.
        ReflectionHelpers.setStaticField(ProcessUtils.class, "currentProcessName", "com.zb.hj");
        ReflectionHelpers.setStaticField(ProcessUtils.class, "isMainProcess", true);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "initialized", true);
        server = AppServer.start();
        // The base URL is set only after the server is up, since its url isn't known before.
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
            // The deadline is checked before each wait, so a condition that stays false fails the
            // test after about 10 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets background threads finish and post their replies, and idle then runs
            // what they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until every request of the app is answered and its reply handled. */
    protected static void settle() throws Exception {
        Dispatcher calls = NetworkManager.getInstance().getClient().dispatcher();
        await(() -> {
            // Idling first runs replies already posted, which may start further calls that the
            // counts then catch.
            shadowOf(Looper.getMainLooper()).idle();
            // Both counts and the looper must be empty at the same moment; a reply posted after
            // the counts drop keeps the loop going.
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** ToastUtils drops a toast within 1.5 s of the last one: wait that out, act, await the text. */
    protected static void toastAfter(Runnable action, String text) throws Exception {
        // 1600 ms leaves a margin over the 1.5 s window.
        Thread.sleep(1600);
        action.run();
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in afresh as the given user, with every request before and after answered. */
    protected static UserSession logInAs(String mobile, String password) throws Exception {
        UserSession session = UserSession.getInstance();
        settle();
        session.logout();
        // A one-element array lets the lambda write the code. -1 means no answer yet, so a failed
        // login keeps await waiting until it times out.
        int[] code = {-1};
        session.login(mobile, password, (c, msg) -> code[0] = c);
        await(() -> code[0] == 0);
        settle();
        return session;
    }

    /** A finger drag over a refresh layout: down at y0, move and up at y1 (upwards: load more). */
    protected static void drag(View layout, float y0, float y1) {
        // All three events share the down time t, 50 ms apart, at x 50.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    protected static int count(String request) {
        int n = 0;
        // Matches are exact, e.g. "GET /uniad/config".
        for (String r : server.requests()) if (r.equals(request)) n++;
        return n;
    }
}
