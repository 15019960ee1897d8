/*
 * Checks two click guards under Robolectric. SafeClickListener drops a second click made straight
 * after the first. RepeatClickGuard reports a key as repeated until the main looper's clock passes
 * its delay.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void aSecondClickInsideTheWindowIsDropped() {
        final int[] clicks = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });
        button.performClick();
        // No time passes between the two clicks, so the second falls inside the window.
        button.performClick();
        assertEquals(1, clicks[0]);

        assertFalse(RepeatClickGuard.isRepeated(42));
        assertTrue(RepeatClickGuard.isRepeated(42));
    }

    @Test
    public void repeatClickGuardForgetsTheKeyAfterItsDelay() {
        assertFalse(RepeatClickGuard.isRepeated(7));
        // After 999 ms on the looper clock the key is still held, and one more millisecond
        // releases it, so the delay is 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(RepeatClickGuard.isRepeated(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(RepeatClickGuard.isRepeated(7));
    }
}
