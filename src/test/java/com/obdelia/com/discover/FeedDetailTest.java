/*
 * Drives the feed detail screen in Robolectric and checks the result against Records: a bar's feed
 * and its replies, comments with a picture, the @ list, a reply tapped twice, comments on events,
 * and the group button on a square recommendation. squareFeed parses one feed out of the square's
 * server answer so that a test can start FeedV2DetailActivity from a "feedinfo" extra. comment
 * opens a detail from an intent, taps 评论 and publishes text. Each test logs in first, because
 * squareFeed needs the user's token. Later steps reuse intents captured from earlier clicks, so
 * the steps within a test must run in order.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarEventActivity;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2CommentBean;
import com.zalvovel.v2.beans.FeedV2Info;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Under RobolectricTestRunner a click does not launch the next screen; the test reads the started
 * intent from the activity's shadow and builds that activity itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @Test
    public void aFeedOpenedFromItsBarShowsThePostsReplies() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // BookBarTest.bar gives the intent for bar 151001. setup() takes the activity through
        // create, start and resume, so its list begins loading.
        BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, BookBarTest.bar("151001", "雾港旧灯书友群")).setup().get();
        // mRefreshableView is the plain ListView inside the pull-to-refresh wrapper. Its adapter
        // counts header and footer views, so positions are offset by getHeaderViewsCount() and
        // sizes go through rows().
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        // The posts load asynchronously, so the adapter is read only after Wait sees at least one
        // data row.
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(posts) > 0);
        // the bar's first feed: 陆听澜's book list (feed 8002, post 7001)
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.trend_v2_feed_personal_layout).performClick();
        // The shadow gives the intent that the click would have started, or null if the click
        // started nothing; assertNotNull catches a row that opened nothing.
        Intent open = shadowOf(bar).getNextStartedActivity();
        assertNotNull(open);

        // The same captured intent is kept and used again below to open a fresh detail.
        FeedV2DetailActivity detail = Robolectric.buildActivity(FeedV2DetailActivity.class, open).setup().get();
        final ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.listview)).mRefreshableView;
        // The expected number of rows is fixed from Records before waiting: replies to post 7001
        // whose parentid is 0.
        final int shown = Records.count("post_replies", "postsId", "7001", "parentid", "0");
        Wait.until("the replies", () -> MyCollectionsTest.rows(replies) == shown);
        // the first one shows its one reply, with no "还有…条回复" left over
        FeedV2CommentBean first = (FeedV2CommentBean) replies.getAdapter().getItem(replies.getHeaderViewsCount());
        // Each comment bean carries its replies in getReplay_list. Their number must equal the
        // Records count of rows whose parentid is this comment's id.
        assertEquals(Records.count("post_replies", "parentid", first.getId()), first.getReplay_list().size());
        // When remain_item_count_layout is GONE, no row reports further replies hidden beyond
        // those shown.
        assertEquals(View.GONE, replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies).findViewById(R.id.remain_item_count_layout).getVisibility());
        // a comment with a picture, from the detail's 评论, shows it among the replies
        detail.findViewById(R.id.comment_layout).performClick();
        // The 评论 tap's captured intent starts PublishFeedActivity, and the comment is written
        // there.
        PublishFeedActivity publish = Robolectric.buildActivity(PublishFeedActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText("灯塔下也拍了一张");
        // pickFeedPicture writes a 640x480 JPEG to the cache directory and attaches it through the
        // first photo cell.
        PostPicturesTest.pickFeedPicture(publish);
        publish.findViewById(R.id.publish).performClick();
        // Sending is asynchronous. The test waits on Records, not on the screen, until there are
        // shown + 1 replies with parentid 0.
        Wait.until("the comment to be sent", () -> Records.count("post_replies", "postsId", "7001", "parentid", "0") == shown + 1);
        // A new detail built from the same intent loads again from the server; the earlier
        // detail's list is not relied on to refresh.
        detail = Robolectric.buildActivity(FeedV2DetailActivity.class, open).setup().get();
        final ListView again = ((PullToRefreshListView) detail.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the replies", () -> MyCollectionsTest.rows(again) == shown + 1);
        // The new comment is expected last: position header count + shown. For example, with one
        // header and 3 earlier comments it sits at adapter position 4.
        FeedV2CommentBean comment = (FeedV2CommentBean) again.getAdapter().getItem(again.getHeaderViewsCount() + shown);
        assertEquals("灯塔下也拍了一张", comment.getText());
        // The stored small-image name ends in the same 640 and 480 as the bitmap that pictureFile
        // creates.
        assertTrue(comment.getSmall_image().endsWith("_640_480.jpg"));
        // the next comment's @ list names each replier once (周岚 has replied twice now)
        detail.findViewById(R.id.comment_layout).performClick();
        PublishFeedActivity next = Robolectric.buildActivity(PublishFeedActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView users = (TextView) next.findViewById(R.id.users);
        // The @ list fills in after loading, so the test waits until the TextView holds any text.
        Wait.until("the @ list", () -> users.length() > 0);
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts every occurrence, even one at the very end. For example, text ending in the name
        // splits into 2 pieces, giving 1; without -1 the empty tail would be dropped and the count
        // would be 0.
        assertEquals(1, users.getText().toString().split("@周岚", -1).length - 1);
        // a reply to a comment is sent once, however often publish is tapped
        again.getAdapter().getView(again.getHeaderViewsCount(), null, again).findViewById(R.id.reply_layout).performClick();
        // A tap on the first comment's reply_layout starts a publish screen aimed at that comment,
        // captured from the detail's shadow.
        final PublishFeedActivity reply = Robolectric.buildActivity(PublishFeedActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The count is taken before publishing, so the check after the double tap can require
        // exactly one more.
        final int before = Records.count("post_replies", "parentid", first.getId());
        ((EditText) reply.findViewById(R.id.content)).setText("同感，灯塔那段写得最好");
        reply.findViewById(R.id.publish).performClick();
        // The second tap comes while the first send is still in progress. It must be answered with
        // the toast below and not with a second send.
        reply.findViewById(R.id.publish).performClick();
        assertEquals("还没发送完成，请稍后！", ShadowToast.getTextOfLatestToast());
        // The publish screen finishes once the send is done, so isFinishing marks the point where
        // Records can be checked.
        Wait.until("the reply to be sent", reply::isFinishing);
        assertEquals(before + 1, Records.count("post_replies", "parentid", first.getId()));
    }

    /** A feed of the square as the square reads it from the server and passes it on. */
    static FeedV2Info squareFeed(String feedId) throws Exception {
        // The query carries only the logged-in user's token, so a caller must log in before
        // calling this.
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("token", BookApp.getUser_2().getToken());
        // The answer body is decoded as UTF-8 and parsed as a JSON page whose "list" array holds
        // the feed objects.
        JSONObject page = new JSONObject(new String(StandIn.start().answers().answer("easemob-dynamic_feed", query).body,
                StandardCharsets.UTF_8));
        JSONArray list = page.getJSONArray("list");
        // This is a linear scan comparing feedId strings; the first match is parsed and returned.
        for (int i = 0; i < list.length(); i++) {
            if (feedId.equals(list.getJSONObject(i).getString("feedId"))) {
                return FeedV2Business.paraseFeedV2Info(new Gson(), list.getJSONObject(i));
            }
        }
        // When no feed matches, the calling test fails with the missing id in the message.
        throw new AssertionError("no feed " + feedId + " in the square");
    }

    /** Sends a comment from a feed's detail (its 评论) and waits for the server to have it. */
    private static void comment(Intent feed, final String text) throws Exception {
        // Each call builds its own detail from the intent, so one intent can serve several
        // comments.
        FeedV2DetailActivity detail = Robolectric.buildActivity(FeedV2DetailActivity.class, feed).setup().get();
        detail.findViewById(R.id.comment_layout).performClick();
        PublishFeedActivity publish = Robolectric.buildActivity(PublishFeedActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText(text);
        publish.findViewById(R.id.publish).performClick();
        // The wait checks the text of the newest post_replies row, not a count, so each call waits
        // for its own comment even after earlier ones.
        Wait.until("the comment to be sent", () -> text.equals(Records.newest("post_replies").get("text")));
    }

    @Test
    public void aCommentOnAnEventStaysWithThatEvent() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarEventActivity events = Robolectric.buildActivity(BookBarEventActivity.class, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) events.findViewById(R.id.listview)).mRefreshableView;
        // The test needs at least two rows, because the first two events are opened below.
        Wait.until("the events", () -> MyCollectionsTest.rows(list) > 1);
        // the newest two: a tip (8008) and a red packet (8009)
        int first = list.getHeaderViewsCount();
        // The first row is opened through its reward layout and the second through its red-packet
        // layout. Each intent is read right after its own click, so it stays paired with its row.
        list.getAdapter().getView(first, null, list).findViewById(R.id.trend_v2_group_max_reward_layout).performClick();
        Intent tip = shadowOf(events).getNextStartedActivity();
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.trend_v2_group_max_redpacket_layout).performClick();
        Intent redPacket = shadowOf(events).getNextStartedActivity();
        comment(tip, "打赏的书友真大方，作者加油");
        comment(redPacket, "手慢了，下次一定抢到");
        // The red-packet detail is reopened after both comments. It must list only its own
        // comment, so the tip's comment must not appear here.
        FeedV2DetailActivity detail = Robolectric.buildActivity(FeedV2DetailActivity.class, redPacket).setup().get();
        final ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("its comments", () -> MyCollectionsTest.rows(replies) > 0);
        // The wait only needs some row; the assertion then requires exactly one.
        assertEquals(1, MyCollectionsTest.rows(replies));
        assertEquals("手慢了，下次一定抢到", ((FeedV2CommentBean) replies.getAdapter().getItem(replies.getHeaderViewsCount())).getText());
    }

    @Test
    public void joiningTheGroupOfARecommendationAddsTheReader() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520");
        // The detail starts from a FeedV2Info in the "feedinfo" extra rather than from a list tap.
        FeedV2DetailActivity detail = Robolectric.buildActivity(FeedV2DetailActivity.class,
                new Intent().putExtra("feedinfo", squareFeed("8006"))).setup().get();
        final TextView join = (TextView) detail.findViewById(R.id.add_group);
        // The logged-in reader (user 10005 in the check below) is not yet a member of group
        // 151002, so the button offers 加群.
        assertEquals("加群", join.getText().toString());
        join.performClick();
        // The call names a fixed address; it reaches the stand-in through the proxy settings.
        Wait.until("the group to take the reader", () -> "已关注".equals(join.getText().toString()));
        // There is exactly one membership row for this reader in group 151002.
        assertEquals(1, Records.count("group_members", "groupid", "151002", "userid", "10005"));
        // the recommendation, opened again, counts her among the members
        detail = Robolectric.buildActivity(FeedV2DetailActivity.class, new Intent().putExtra("feedinfo", squareFeed("8006"))).setup().get();
        assertEquals(String.valueOf(Records.count("group_members", "groupid", "151002")),
                ((TextView) detail.findViewById(R.id.header_group_member_count)).getText().toString());
    }

    @Test
    public void aMemberIsShownAsInTheGroupAndATapSendsNothing() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // Every group_members row is counted, so a row added anywhere by the tap would fail the
        // last check.
        final int members = Records.table("group_members").size();
        FeedV2DetailActivity detail = Robolectric.buildActivity(FeedV2DetailActivity.class,
                new Intent().putExtra("feedinfo", squareFeed("8006"))).setup().get();
        TextView join = (TextView) detail.findViewById(R.id.add_group);
        // This reader is already in the group, so the button reads 已加群 from the start.
        assertEquals("已加群", join.getText().toString());
        join.performClick();
        // The condition is true from the outset. The checks after it confirm that the tap changed
        // neither the label nor the table.
        Wait.until("nothing", () -> true);
        assertEquals("已加群", join.getText().toString());
        assertEquals(members, Records.table("group_members").size());
    }

    @Test
    public void signedOutAFeedsDetailLeavesNoLoadingDialogOverIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The feed is read while logged in, because squareFeed needs the token; the user is
        // cleared only afterwards.
        FeedV2Info feed = squareFeed("8006");
        BookApp.cleanUser();
        // Only the setup matters here, so the activity itself is not kept.
        Robolectric.buildActivity(FeedV2DetailActivity.class, new Intent().putExtra("feedinfo", feed)).setup();
        Wait.until("nothing", () -> true);
        // ShadowDialog lists every dialog shown during the test. Each one, including any loading
        // dialog raised while signed out, must no longer be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
