/*
 * Checks likes on a forum post and on a bar feed. A post is liked through its like button and its
 * likers list; a feed is liked through its row's agree button. Each test reads the expected count
 * from Records before tapping. It then waits for the screen text built from that number and checks
 * the stored like rows.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.xsdq.activitys.BookBarActivity;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.xsdq.activitys.ThemeDragListActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @Test
    public void likingAPostAddsTheReaderToItsLikers() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        // ThemePostTest.post gives the intent for post 7001 by user 10005.
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post("7001", "10005")).setup().get();
        final TextView likers = (TextView) theme.findViewById(R.id.dragCount);
        // The expected label is built from this count. With 3 earlier likers it must read "等3人赞过
        // >", with two spaces before the >, and "等4人赞过  >" after the tap.
        final int before = Records.count("post_zans", "to", "7001");
        final TextView author = (TextView) theme.findViewById(R.id.username);
        // The wait also requires the author's name, so the post itself has loaded and not only the
        // count.
        Wait.until("the post and its likers", () -> author.length() > 0 && ("等" + before + "人赞过  >").equals(likers.getText().toString()));

        theme.findViewById(R.id.zanlayout).performClick();
        Wait.until("the like", () -> ("等" + (before + 1) + "人赞过  >").equals(likers.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Exactly one like row from reader 10004 to post 7001 is stored.
        assertEquals(1, Records.count("post_zans", "to", "7001", "from", "10004"));

        // A second tap is refused on the device; nothing more is sent.
        theme.findViewById(R.id.zanlayout).performClick();
        assertEquals(theme.getString(R.string.already_support), ShadowToast.getTextOfLatestToast());
        Wait.until("nothing more", () -> true);
        assertEquals(before + 1, Records.count("post_zans", "to", "7001"));

        // The likers open as a list of their own.
        theme.findViewById(R.id.draglist).performClick();
        ThemeDragListActivity likersList = Robolectric.buildActivity(ThemeDragListActivity.class,
                shadowOf(theme).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) likersList.findViewById(R.id.title);
        // The title is built from the number of likers. For example, 4 likers give "有4个人觉得这个贴子很赞".
        Wait.until("the likers' list", () -> ("有" + (before + 1) + "个人觉得这个贴子很赞").equals(title.getText().toString()));
        ListView rows = ((PullToRefreshListView) likersList.findViewById(R.id.playing_listview)).mRefreshableView;
        // The likers' list has one row per like, including the new one.
        assertEquals(before + 1, MyCollectionsTest.rows(rows));
        // newest first: the reader, then the earlier likers
        assertEquals("10004", ((BookFriendBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getUserId());
        // i starts at 1 so that each pair (i-1, i) is compared. Each row's time must not be later
        // than the row above it. The times are parsed as longs so that strings of different
        // lengths compare by value.
        for (int i = 1; i < before + 1; i++) {
            assertTrue(Long.parseLong(((BookFriendBean) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i - 1)).getTime())
                    >= Long.parseLong(((BookFriendBean) rows.getAdapter().getItem(rows.getHeaderViewsCount() + i)).getTime()));
        }
    }

    @Test
    public void likingAFeedInABookBarCountsIt() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        // Bar 151003 is opened for the reader whose like is recorded below as 10003.
        BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, BookBarTest.bar("151003", "林晚舟的读者圈")).setup().get();
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(posts) > 0);
        // the bar's only feed, a review of 星河邮差 (8005)
        final int before = Records.count("feed_zans", "to", "8005");
        final int first = posts.getHeaderViewsCount();
        View row = posts.getAdapter().getView(first, null, posts);
        // Before the tap, the row's agree count equals the feed_zans count for feed 8005.
        assertEquals(String.valueOf(before), ((TextView) row.findViewById(R.id.agree_txt)).getText().toString());

        row.findViewById(R.id.agree_layout).performClick();
        // getView is called on every poll, so each check reads a fresh row from the adapter's
        // current data; the row built before the tap is not reused.
        Wait.until("the like", () -> String.valueOf(before + 1).equals(
                ((TextView) posts.getAdapter().getView(first, null, posts).findViewById(R.id.agree_txt)).getText().toString()));
        assertEquals(1, Records.count("feed_zans", "to", "8005", "from", "10003"));
    }
}
