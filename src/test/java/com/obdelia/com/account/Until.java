/*
 * Polling helpers for Robolectric tests. holds keeps checking a condition until it is true, or
 * throws an AssertionError named after what was awaited once 15 seconds pass. toasted and finished
 * are conditions built on holds, opened turns the next started intent into a set-up activity, and
 * record finds a row in the server's answers.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdelia.com.StandIn;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Runs the paused main looper, with short sleeps for the worker threads, until a condition holds. */
final class Until {

    private Until() {
    }

    static void holds(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever worker threads posted to the main looper, so a result
            // delivered there is seen by the check in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as not yet true instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The deadline is only checked after a failed check, so a condition that turns true on
            // the last round still passes; at 20 ms sleeps, that allows at most about 750 rounds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what);
            }
            Thread.sleep(20);
        }
    }

    static void toasted(final String text) throws Exception {
        holds(text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts: a matching toast that was followed by another one
                // does not end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void finished(final Activity activity) throws Exception {
        holds(activity.getLocalClassName() + " done", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Opens the screen that from started last, with the intent it was started with. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The server stand-in's record of table whose field has value, or null. */
    static Map<String, Object> record(String table, String field, String value) throws Exception {
        // Field values are compared through String.valueOf, so numbers and text both match; value
        // must not be null, and the first matching row wins.
        for (Map<String, Object> row : StandIn.start().answers().table(table)) {
            if (value.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }
}
