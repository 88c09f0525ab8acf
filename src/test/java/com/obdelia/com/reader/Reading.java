package com.obdelia.com.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obdelia.com.R;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.BookPageFactory;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Steps the reader tests share: open the reader as its callers do, read the shown page, tap it. */
final class Reading {

    interface Check {
        boolean ok() throws Exception;
    }

    private Reading() {
    }

    /**
     * Sets the reader's settings for a test: a large font (so that a chapter of the stand-in's
     * books fills two pages). Nobody is logged in and no reading positions are left by an earlier
     * test: each test starts as a new process (StandIn.newProcess).
     */
    static void settings() throws Exception {
        LocalStore.setFontsize(RuntimeEnvironment.getApplication(), 80);
    }

    /** Waits (running the main looper) until check holds, for at most 15 s. */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the reader the way the shelf and the book page do (CommonUtils.readOnline). */
    static ActivityController<ReadbookDown> readOnline(String aid, String firstChapterId) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.readOnline(caller, aid, firstChapterId, "0", null, null, null, false);
        return open(shadowOf(caller).getNextStartedActivity());
    }

    /** Starts the reader with the intent a screen started, and waits for its first page. */
    static ActivityController<ReadbookDown> open(Intent intent) throws Exception {
        final ActivityController<ReadbookDown> reader = Robolectric.buildActivity(ReadbookDown.class, intent).setup();
        waitFor(new Check() {
            public boolean ok() {
                String text = page(reader.get());
                return !text.isEmpty() && !text.contains("正在加载");
            }
        });
        // The first book ever opened shows the help over the page; the reader taps it away.
        View help = reader.get().findViewById(R.id.read_help);
        if (help.isShown()) {
            help.performClick();
        }
        return reader;
    }

    /** The text drawn on the shown page: chapter title, lines, progress. */
    static String page(ReadbookDown reader) {
        if (reader.getPagefactory() == null || reader.getCurChapterinfo() == null) {
            return "";
        }
        return page(reader.getPagefactory());
    }

    static String page(BookPageFactory factory) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        factory.onDraw(canvas, false);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }

    /** A tap on the page at the given share of its width (0.9 right side, 0.1 left side). */
    static void tap(ReadbookDown reader, float share) throws Exception {
        float x = reader.getmPageWidget().getWidth() * share;
        float y = reader.getmPageWidget().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        reader.dispatchTouchEvent(down);
        reader.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
