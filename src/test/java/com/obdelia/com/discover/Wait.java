/*
 * Pumps Robolectric's paused main looper for 250 ms at a time and checks the condition after each
 * pass, sleeping 40 ms of real time in between so worker threads can answer, until the condition
 * holds or 15 s of wall time have passed.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the paused main looper while the app's worker threads answer, until a condition holds. */
final class Wait {
    private Wait() {
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(40);
        }
    }
}
