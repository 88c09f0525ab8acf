package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.fragment.GroupBarInBarFragment;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.BookBarGroupBarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookBarTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void aBookBarFromTheBarListShowsItsPosts() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The square's header opens the bar list with an empty intent.
        final BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        final ListView barList = ((PullToRefreshListView) bars.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the recommended bars", () -> barList.getAdapter() != null && barList.getAdapter().getCount() > 1);
        // A tap on the first recommended bar (after the list's header) opens it.
        barList.getAdapter().getView(1, null, barList).performClick();
        Intent open = shadowOf(bars).getNextStartedActivity();
        assertNotNull(open);
        final BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, open).setup().get();
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        final int shown = 1 + Records.count("feeds", "groupid", "151001");
        Wait.until("the bar's posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == shown);
        assertEquals("雾港旧灯书友群吧", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    }
}
