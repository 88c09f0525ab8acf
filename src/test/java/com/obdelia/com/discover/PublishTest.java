/*
 * Drives three publish screens under Robolectric against the server that StandIn runs, then reads
 * that server's tables through Records to see what arrived. Each test signs in with StandIn.logIn,
 * builds the screen with the intent its caller would pass, fills in the fields and clicks publish.
 * Wait.until then pumps the main looper until the screen finishes or the record shows up. Counts
 * are read just before acting and compared after, so rows that earlier tests added don't break the
 * checks.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;


import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Test
    public void aNewPostReachesTheServer() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The post list's publish button opens the screen with an empty intent.
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class, new Intent()).setup().get();
        ((EditText) publish.findViewById(R.id.biaoti)).setText("雨天书单");
        ((EditText) publish.findViewById(R.id.edit_content)).setText("下雨天适合读《北巷茶事》。");
        publish.findViewById(R.id.publish).performClick();
        // The screen finishing is the sign that the send came back, so the newest row can be read
        // straight after.
        Wait.until("the post to be sent", () -> publish.isFinishing());
        Map<String, Object> post = Records.newest("posts");
        assertEquals("雨天书单", post.get("title"));
        // The userid is not typed into the form; it comes from the session opened by logIn, and
        // the test expects 10002 for that reader.
        assertEquals("10002", post.get("userid"));
    }

    @Test
    public void aFeedPublishedInABookBarShowsThereAndReachesTheServer() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, BookBarTest.bar("151002", "青梧山记书友群")).setup().get();
        // mRefreshableView is the plain ListView inside the pull-to-refresh wrapper, and rows are
        // counted on it.
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        // The expected number is read from the server's feeds for group 151002, so the wait holds
        // however many feeds are already there.
        final int shown = Records.count("feeds", "groupid", "151002");
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(posts) == shown);

        bar.findViewById(R.id.publish).performClick();
        // The bar starts the publish screen for a result, and that same intent is replayed into
        // PublishFeedActivity so the feed carries what the bar set; the groupid check below
        // depends on it.
        Intent open = shadowOf(bar).getNextStartedActivityForResult().intent;
        final PublishFeedActivity publish = Robolectric.buildActivity(PublishFeedActivity.class, open).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText("老桐到底是谁？我猜是祖师本人。");
        publish.findViewById(R.id.publish).performClick();
        // RESULT_OK is set by the click itself, before any upload, which is why no wait comes
        // first.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The screen hands the new feed back to the bar at once; the upload goes on behind.
        shadowOf(bar).receiveResult(open, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        // The count grows by one right after receiveResult with no looper pumping, so the bar adds
        // the returned feed to its list on its own.
        assertEquals(shown + 1, MyCollectionsTest.rows(posts));
        // Only this text check waits for the upload, which still runs after the screen has closed.
        Wait.until("the feed on the server", () -> "老桐到底是谁？我猜是祖师本人。".equals(Records.newest("feeds").get("text")));
        assertEquals("151002", Records.newest("feeds").get("groupid"));
        // the bar opened again shows it first, with her marks (she is in a group: 群)
        final BookBarActivity again = Robolectric.buildActivity(BookBarActivity.class, BookBarTest.bar("151002", "青梧山记书友群")).setup().get();
        final ListView list = ((PullToRefreshListView) again.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(list) == shown + 1);
        // The position getHeaderViewsCount() is the first data row; its user_info group holds the
        // author's badges.
        ViewGroup marks = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.user_info);
        boolean group = false;
        for (int i = 0; i < marks.getChildCount(); i++) {
            // The |= keeps group true once any child reads 群, and the instanceof check skips
            // children that are not TextViews.
            group |= marks.getChildAt(i) instanceof TextView && "群".contentEquals(((TextView) marks.getChildAt(i)).getText());
        }
        assertTrue(group);
    }

    @Test
    public void aFeedWithNoTextIsNotSent() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final int feeds = Records.table("feeds").size();
        PublishFeedActivity publish = Robolectric.buildActivity(PublishFeedActivity.class,
                new Intent().putExtra("contentType", 1).putExtra("groupid", "151002")).setup().get();
        ((EditText) publish.findViewById(R.id.content_title)).setText("只有标题");
        publish.findViewById(R.id.publish).performClick();
        // The empty-content check fires on the click with only the title filled in, and the screen
        // stays open.
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // An always-true condition runs the looper once for 250 ms, giving any stray upload time
        // to land before the table size is compared.
        Wait.until("nothing", () -> true);
        assertEquals(feeds, Records.table("feeds").size());
    }
}
