/*
 * Checks two custom layouts under Robolectric by measuring and laying them out and feeding them
 * synthetic touches. The flow-layout test checks line wrapping and that GONE children take no
 * space. The pull-to-refresh test checks that the refresh listener fires only on a full pull when
 * not already refreshing, and that refreshFinish sets the header text.
 */
package com.obdelia.com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.widget.listview.PullToRefreshLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the app's own views that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * A fully set-up Activity gives the views a context, and gives setContentView a window to
     * attach the pull layout to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Width is EXACTLY and height AT_MOST, so the view picks its own height up to the cap, and the
     * layout uses that measured height.
     */
    private static void layOut(View v, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        v.layout(0, 0, width, v.getMeasuredHeight());
    }

    @Test
    public void aFlowLayoutWrapsWhatDoesNotFitAndGivesGoneChildrenNoSpace() {
        AutoResizeFlowLayout flow = new AutoResizeFlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            // The screens add their pictures with plain ViewGroup.LayoutParams.
            flow.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        // At 250 px wide, two 100 px tiles fit on a line (200) but a third (300) does not, so the
        // expected height is at least two rows of 40.
        layOut(flow, 250, 1000);
        assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(1).getTop());
        assertTrue(flow.getChildAt(1).getLeft() >= 100);
        assertTrue("the third tile goes to the next line", flow.getChildAt(2).getTop() >= 40);
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertTrue(flow.getMeasuredHeight() >= 80);

        // Changing visibility alone does not re-run measure and layout here, so the next line
        // repeats them by hand.
        flow.getChildAt(1).setVisibility(View.GONE);
        layOut(flow, 250, 1000);
        assertEquals("with the second gone, the third fits the first line",
                flow.getChildAt(0).getTop(), flow.getChildAt(2).getTop());
        assertTrue(flow.getMeasuredHeight() < 80);
    }

    private static void touch(View v, int action, float y) {
        // Every event is at x = 100 with no meta state; down and up times both come from the same
        // clock.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(e);
        // Recycling returns the event to the shared pool once the view has consumed it.
        e.recycle();
    }

    @Test
    public void pullingDownRefreshesOnceAndTheFinishTellsTheResult() {
        PullToRefreshLayout pull = new PullToRefreshLayout(activity);
        pull.addView(new ListView(activity));
        final int[] refreshes = new int[1];
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                refreshes[0]++;
            }
        });
        activity.setContentView(pull);
        layOut(pull, 480, 800);
        // The header is the TextView child the layout adds itself; if there are several, the loop
        // keeps the last one.
        TextView header = null;
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof TextView) {
                header = (TextView) pull.getChildAt(i);
            }
        }

        // The first move starts a drag, and the second moves it to 4 header heights plus 20, well
        // past the header's own height.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 30);
        touch(pull, MotionEvent.ACTION_MOVE, 20 + 4 * header.getHeight());
        touch(pull, MotionEvent.ACTION_UP, 20 + 4 * header.getHeight());
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新...", header.getText().toString());

        // A second pull while refreshing starts nothing.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 20 + 4 * header.getHeight());
        touch(pull, MotionEvent.ACTION_UP, 20 + 4 * header.getHeight());
        assertEquals(1, refreshes[0]);

        pull.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("刷新成功", header.getText().toString());
        // Runs whatever the main looper has queued for the next second, so the finished state has
        // settled before the next pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Once finished: a short pull, less than the header, refreshes nothing; a full one does.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        // The finger goes from 10 to 40, only 30 px, which the test counts on being less than the
        // header's height.
        touch(pull, MotionEvent.ACTION_MOVE, 30);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_UP, 40);
        assertEquals(1, refreshes[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 30);
        touch(pull, MotionEvent.ACTION_MOVE, 20 + 4 * header.getHeight());
        touch(pull, MotionEvent.ACTION_UP, 20 + 4 * header.getHeight());
        assertEquals(2, refreshes[0]);
        pull.refreshFinish(PullToRefreshLayout.FAIL);
        assertEquals("刷新失败", header.getText().toString());
    }
}
