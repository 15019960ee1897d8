/*
 * Checks two carried third-party pieces through their entry points. The crash init is checked for
 * its null-argument messages and its one-time setup, read back through
 * com.bytedance.tea.crash.h_2. Three update step classes are checked for which Package entries
 * they pass to a given function, and what they do with its results and exceptions. The function
 * records the first element of each Pair it receives and throws or returns according to the call
 * count.
 */
package com.bytedance;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.b.a_2;
import com.bytedance.sdk.openadsdk.preload.geckox.b.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.g_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.h_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.i_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.tea.crash.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/** The CSJ crash init and the gecko update steps that the app carries. */
@RunWith(RobolectricTestRunner.class)
public class ByteDanceTest {

    @Test
    public void crashInitChecksItsArgumentsThenRunsOnceWithTheAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty anonymous subclass of d_2 is enough, since only the identity of the stored
        // object is checked.
        d_2 params = new d_2() {};
        assertEquals("context must be not null.", assertThrows(IllegalArgumentException.class,
                () -> com.bytedance.tea.crash.g_2.a(null, params, true, false)).getMessage());
        assertEquals("params must be not null.", assertThrows(IllegalArgumentException.class,
                () -> com.bytedance.tea.crash.g_2.a(app, null, true, false)).getMessage());

        // An activity is passed in, yet the application comes back, so the stored context is the
        // application rather than the argument.
        com.bytedance.tea.crash.g_2.a(Robolectric.buildActivity(Activity.class).get(), params, true, false);
        assertSame(app, com.bytedance.tea.crash.h_2.d());
        assertSame(params, com.bytedance.tea.crash.h_2.a().params);
        // Two nulls threw before the first success; here the call returns quietly and params stays
        // the same object.
        com.bytedance.tea.crash.g_2.a(null, null, false, false); // once done, later calls are ignored
        assertSame(params, com.bytedance.tea.crash.h_2.a().params);
    }

    @Test
    public void geckoUpdateTriesEachUrlInTurnOnlyAfterItsTwoRetryFailures() throws Throwable {
        // The expected lists show that g_2 takes entries from the first Package (f1 to f3) and h_2
        // from the second (p1, p2).
        UpdatePackage pkg = new UpdatePackage(new UpdatePackage.Package(asList("f1", "f2", "f3")),
                new UpdatePackage.Package(asList("p1", "p2")));
        List<String> tried = new ArrayList<>();
        assertEquals("done", new g_2().a(in -> {
            tried.add(((Pair<?, ?>) in).first.toString());
            // Call 1 throws a_2 and call 2 throws b_2; only call 3 returns. "done" with three
            // entries tried means each of those exceptions led on to the next entry.
            if (tried.size() == 1) throw new a_2("timeout");
            if (tried.size() == 2) throw new b_2("bad file");
            return "done";
        }, pkg));
        assertEquals(asList("f1", "f2", "f3"), tried);

        tried.clear();
        IOException other = new IOException("disk full");
        // An exception of any other type stops after f1 and is rethrown as the very same object.
        assertSame(other, assertThrows(IOException.class, () -> new g_2().a(in -> {
            tried.add(((Pair<?, ?>) in).first.toString());
            throw other;
        }, pkg)));
        assertEquals(asList("f1"), tried);

        tried.clear();
        // When every call throws a_2, both p entries are tried and an a_2 still escapes.
        assertThrows(a_2.class, () -> new h_2().a(in -> {
            tried.add(((Pair<?, ?>) in).first.toString());
            throw new a_2("timeout");
        }, pkg));
        assertEquals(asList("p1", "p2"), tried);

        Pair<String, Long> done = Pair.create("channel", 7L);
        // i_2 returns what the function returns, here the input Pair itself.
        assertSame(done, new i_2().a(in -> in, done));
    }
}
