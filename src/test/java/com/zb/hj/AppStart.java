/*
 * A single test walks the real launch path and makes no assertions. It pumps the main looper until
 * the splash finishes, then builds the one activity the splash started. It lays that screen's
 * decor view out at a fixed 480x800 size, draws it into a bitmap and writes it as a PNG. Its only
 * outputs are that file and one console line.
 */
package com.zb.hj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.NetTestBase;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, with Robolectric as the host: NetTestBase starts the
 * replacement server on a loopback port, points the app's base-URL setting at it and answers the
 * host's process check; then WelcomeActivity is launched from the manifest, the splash runs to its
 * hand-over, and the screen it lands on is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends NetTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs up to 300 rounds. Each round sleeps 20 ms of real time, for work on other threads,
        // and advances the paused main looper by 100 ms. That gives the splash about 30 s of
        // looper time and 6 s of wall time. A splash that never finishes leaves screen as the
        // welcome activity itself.
        for (int i = 0; i < 300 && !welcome.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = welcome;
        if (next != null) {
            // The started component's class is loaded by name, so any destination can be built
            // from the same intent with its extras. The cast is unchecked, hence the suppression
            // on the method.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        View v = screen.getWindow().getDecorView();
        // The view is measured and laid out by hand because nothing in the test runs a display
        // pass. The bitmap below uses the same 480x800 size, so the draw fills it exactly.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // mkdirs returns false when the directory already exists, and that result is ignored. The
        // path is relative to the test run's working directory.
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("App started on " + screen.getClass().getSimpleName() + "; screen saved to target/start.png");
    }
}
