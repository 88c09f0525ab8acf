package com.obdelia.com.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdelia.com.StandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;

import server.Answers;

/** Runs the paused main looper while the app's worker threads answer, and drives screens. */
public final class Jobs {
    interface Check {
        boolean done();
    }

    /** The intent of the screen that next() started last. */
    static Intent started;

    private Jobs() {
    }

    static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (check.done()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Starts the screen that the activity asked for, with the intent it built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        started = intent;
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the first view under root that shows the text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A private field of a screen, such as a view that only lives in its popups. */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The first record of the stand-in's table with both values. */
    static Map<String, Object> row(String table, String k1, String v1, String k2, String v2) {
        synchronized (answers()) {
            for (Map<String, Object> r : answers().table(table)) {
                if (v1.equals(String.valueOf(r.get(k1))) && v2.equals(String.valueOf(r.get(k2)))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static Answers answers() {
        try {
            return StandIn.start().answers();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
