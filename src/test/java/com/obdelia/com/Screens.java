package com.obdelia.com;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obdelia.com.widget.listview.PullToRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen as a phone shows it: what a control needs to be used (a size, a place on the screen, the touch at its
 * centre), texts that lie on no other text, a real touch, and, with -Dscreens=DIR, each screen's picture and its
 * views' places, for a person to look at.
 */
public final class Screens {

    private Screens() {
    }

    /** The controls and texts shown in view that are 0 px, off the screen or cut off, covered, or on each other. */
    public static List<String> faults(View view) {
        List<String> faults = new ArrayList<String>();
        View root = view.getRootView();
        List<View> texts = new ArrayList<View>();
        faults(root, view, new Rect(0, 0, root.getWidth(), root.getHeight()), faults, texts);
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) {
                if (Rect.intersects(box(texts.get(i)), box(texts.get(j)))) {
                    faults.add(name(texts.get(j)) + " lies on " + name(texts.get(i)));
                }
            }
        }
        return faults;
    }

    private static void faults(View root, View v, Rect seen, List<String> faults, List<View> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect box = box(v);
        boolean control = v.isClickable() && !(v instanceof AbsListView);
        boolean text = v instanceof TextView && ((TextView) v).length() > 0;
        // what a list, a pager or a pull-to-refresh holds beyond its edges is reached by scrolling
        boolean scrolled = scrolls(v.getParent());
        if (control || text || filled(v)) {
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                if (!scrolled || seen.contains(box.left, box.top)) {
                    faults.add(name(v) + " is 0 px " + box.toShortString());
                }
            } else if (!seen.contains(box)) {
                if (!scrolled) {
                    faults.add(name(v) + " is off the screen or cut off " + box.toShortString());
                }
            } else {
                View hit = control ? target(root, box.centerX(), box.centerY()) : v;
                if (!within(v, hit)) {
                    faults.add(name(v) + " is covered by " + name(hit));
                } else if (text) {
                    texts.add(v);
                }
            }
        }
        if (v instanceof ViewGroup) {
            Rect inner = new Rect(seen);
            if (!inner.intersect(box) && scrolled) {
                return;
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                faults(root, ((ViewGroup) v).getChildAt(i), inner, faults, texts);
            }
        }
    }

    /** A list or a pager that has items to show. */
    private static boolean filled(View v) {
        return v instanceof AbsListView && ((AbsListView) v).getCount() > 0
                || v instanceof ViewPager && ((ViewPager) v).getAdapter() != null
                        && ((ViewPager) v).getAdapter().getCount() > 0;
    }

    private static boolean scrolls(Object parent) {
        for (; parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof ViewPager || parent instanceof PullToRefreshBase
                    || parent instanceof PullToRefreshLayout) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View control, View hit) {
        for (Object v = hit; v instanceof View; v = ((View) v).getParent()) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }

    /** The view that a touch at x, y takes: the last drawn shown child under the point that takes touches. */
    private static View target(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || !box(v).contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = target(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    static String name(View v) {
        if (v == null) {
            return "nothing";
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " " + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " " + v.getId();
            }
        }
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    /** A finger's down and up at the centre of v, through its window, and what the touch runs. */
    public static void tap(View v) {
        Rect box = box(v);
        long now = SystemClock.uptimeMillis();
        View root = v.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.exactCenterX(), box.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.exactCenterX(), box.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // a click runs from the main looper after the finger is up
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With -Dscreens=DIR, writes DIR/name.png, the window's picture, and DIR/name.txt, each shown view's place. */
    public static void look(View root, String name) throws IOException {
        String dir = System.getProperty("screens");
        if (dir == null) {
            return;
        }
        root = root.getRootView();
        new File(dir).mkdirs();
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        StringBuilder places = new StringBuilder();
        places(root, "", places);
        for (String fault : faults(root)) {
            places.append("FAULT ").append(fault).append('\n');
        }
        out = new FileOutputStream(new File(dir, name + ".txt"));
        try {
            out.write(places.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static void places(View v, String indent, StringBuilder places) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        places.append(indent).append(name(v)).append(' ').append(box(v).toShortString())
                .append(v.isClickable() ? " tap" : "").append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                places(((ViewGroup) v).getChildAt(i), indent + " ", places);
            }
        }
    }
}
