/*
 * Exercises a theme post's screen and the screens it leads to: the reply list, replying to the
 * post and to a floor, a like on a reply, the more menu's reversed and writer-only views, and the
 * minimum length of a reply. post builds the intent that opens a post, and placardReplies and
 * first read the list once the server's rows for post 7001 are in, with reply 7101 on top in the
 * default order. Expected counts come from Records.count over post_replies: parentid 0 picks the
 * replies to the post itself, and a floor's id picks the replies to that floor.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.FloorDetailActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemePostTest {

    /** The extras the hot-post list (FeedFragment) opens a post with. */
    static Intent post(String id, String userid) {
        // TrendsTest also uses this builder to open a post it has just created.
        return new Intent().putExtra("id", id).putExtra("userid", userid).putExtra("characteristic", "1");
    }

    @Test
    public void aThemePostShowsItsRepliesAndTakesOne() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520"); // the post's writer
        // The controller is kept so the placard can be paused, stopped and brought back around the
        // reply, as it would be while another screen covers it.
        ActivityController<ThemePlacardActivity> placard = Robolectric.buildActivity(ThemePlacardActivity.class, post("7001", "10005")).setup();
        final ThemePlacardActivity theme = placard.get();
        final ListView replies = ((PullToRefreshListView) theme.findViewById(R.id.listview)).mRefreshableView;
        // the post on top, then its replies
        final int shown = Records.count("post_replies", "postsId", "7001", "parentid", "0");
        Wait.until("the replies", () -> MyCollectionsTest.rows(replies) == shown);

        theme.findViewById(R.id.replylayout).performClick();
        // The reply button starts the publish screen directly, not for a result, and the test
        // reuses that intent so the reply carries the post's extras.
        Intent reply = shadowOf(theme).getNextStartedActivity();
        assertNotNull(reply);
        placard.pause().stop();
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class, reply).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText("谢谢大家，下期书单再加两本");
        publish.findViewById(R.id.publish).performClick();
        Wait.until("the reply to be sent", () -> publish.isFinishing());

        // The test expects the list to show the new reply once the placard is back in front, with
        // no other refresh triggered.
        placard.restart().start().resume();
        Wait.until("the new reply", () -> MyCollectionsTest.rows(replies) == shown + 1);
        // the next floor, marked as the writer's (楼主)
        DiscoverBean added = (DiscoverBean) replies.getAdapter().getItem(replies.getHeaderViewsCount() + shown);
        assertEquals(String.valueOf(shown + 1), added.getOrderNum());
        // isHost holds because the reply came from the reader signed in at the start, who is the
        // writer passed as userid 10005.
        assertTrue(added.isHost());
    }

    @Test
    public void aLikedReplyKeepsItsNewCountWhenTheDevicesNoteIsGone() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        final ListView replies = placardReplies();
        // drag is the like button of the first reply, 7101; its text holds the count padded with
        // spaces.
        Button like = (Button) replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies).findViewById(R.id.drag);
        // 5 is the like count the server holds for 7101 before this click.
        assertEquals("  5 ", like.getText().toString());
        like.performClick();
        // The like writes supportFloorCount_7101 into MySharedPreferences, and the key showing up
        // is how the test knows the like went through.
        Wait.until("the like to be sent", () -> MySharedPreferences.getMySharedPreferences(replies.getContext()).getValue("supportFloorCount_7101", "").length() > 0);
        // With the key deleted, the reopened list can only get 6 from the server, so that value
        // proves the like was stored there.
        MySharedPreferences.getMySharedPreferences(replies.getContext()).deleteValue("supportFloorCount_7101");
        final ListView again = placardReplies();
        assertEquals("  6 ", ((Button) again.getAdapter().getView(again.getHeaderViewsCount(), null, again).findViewById(R.id.drag)).getText().toString());
    }

    /** Opens post 7001 and waits for its replies, oldest first. */
    private static ListView placardReplies() throws Exception {
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class, post("7001", "10005")).setup().get();
        final ListView replies = ((PullToRefreshListView) theme.findViewById(R.id.listview)).mRefreshableView;
        final int all = Records.count("post_replies", "postsId", "7001", "parentid", "0");
        // The check on the first id keeps the wait going until the list is in its default order,
        // not just at full length.
        Wait.until("the replies", () -> MyCollectionsTest.rows(replies) == all && "7101".equals(first(replies)));
        return replies;
    }

    @Test
    public void theMoreMenuReversesTheRepliesAndShowsTheLandlordsAlone() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class, post("7001", "10005")).setup().get();
        final ListView replies = ((PullToRefreshListView) theme.findViewById(R.id.listview)).mRefreshableView;
        final int all = Records.count("post_replies", "postsId", "7001", "parentid", "0");
        Wait.until("the replies", () -> MyCollectionsTest.rows(replies) == all && "7101".equals(first(replies)));
        theme.findViewById(R.id.more).performClick();
        // The more button opens a popup; revrseView in it flips the order, after which 7103 leads.
        shadowOf(theme.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.revrseView).performClick();
        Wait.until("the last reply first", () -> "7103".equals(first(replies)));
        theme.findViewById(R.id.more).performClick();
        // viewland keeps only the writer's replies.
        shadowOf(theme.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewland).performClick();
        final int landlords = Records.count("post_replies", "postsId", "7001", "parentid", "0", "userid", "10005");
        // landlords < all makes the filter remove some rows, so equal counts can't pass the check
        // by chance.
        Wait.until("the landlord's replies", () -> landlords < all && MyCollectionsTest.rows(replies) == landlords);
    }

    private static String first(ListView replies) {
        // getItem past the header rows gives the DiscoverBean of the first reply, and its id tells
        // which order the list is in.
        return ((DiscoverBean) replies.getAdapter().getItem(replies.getHeaderViewsCount())).getId();
    }

    @Test
    public void aReplyOfFewerThanEightCharactersIsNotSent() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final int before = Records.table("post_replies").size();
        Intent toPost = new Intent().putExtra("type", "reply").putExtra("id", "7003").putExtra("touserid", "10003");
        // a reply to a floor starts with 回复@name, which the count leaves out
        Intent toFloor = new Intent(toPost).putExtra("landnum", "2").putExtra("username", "周岚");
        for (Intent reply : new Intent[] {toPost, toFloor}) {
            // Reset clears the last round's toast, so this round's wait can only pass on a new
            // refusal.
            ShadowToast.reset();
            PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class, reply).setup().get();
            ((EditText) publish.findViewById(R.id.edit_content)).setText("写得好");
            publish.findViewById(R.id.publish).performClick();
            Wait.until("the refusal", () -> "您回复的内容还不足8个字".equals(ShadowToast.getTextOfLatestToast()));
            // A refused reply leaves the screen open and the table unchanged.
            assertFalse(publish.isFinishing());
            assertEquals(before, Records.table("post_replies").size());
        }
    }

    @Test
    public void aFloorShowsItsRepliesAndTakesOne() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        // A reply of a theme post opens as its floor with the extras the post's reply list passes.
        FloorDetailActivity floor = Robolectric.buildActivity(FloorDetailActivity.class, new Intent().putExtra("id", "7101")
                .putExtra("host", "周岚").putExtra("userid", "10002").putExtra("type", "theme")).setup().get();
        final ListView list = (ListView) floor.findViewById(R.id.reply_list);
        // Position 0 is the floor itself, and its text2 shows the floor's text once the server
        // answers.
        final TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        Wait.until("the floor", () -> text.getText().toString().startsWith("补充一本《青梧山记》"));
        // The floor's replies are the rows with parentid 7101, whatever post they belong to.
        final int shown = Records.count("post_replies", "parentid", "7101");
        Wait.until("its replies", () -> MyCollectionsTest.rows(list) == shown);

        ((EditText) floor.findViewById(R.id.reply_text)).setText("我也在追，老桐太好笑了");
        floor.findViewById(R.id.reply_send).performClick();
        // The new row appears without reopening the screen.
        Wait.until("the new reply", () -> MyCollectionsTest.rows(list) == shown + 1);
        // The intent passes only the floor's id 7101, yet the reply is stored under post 7001, so
        // that post id comes from the floor data the screen loaded.
        assertEquals("7001", Records.newest("post_replies").get("postsId"));
        // after the older ones
        assertEquals("我也在追，老桐太好笑了", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + shown, null, list)
                .findViewById(android.R.id.text2)).getText().toString());
    }
}
