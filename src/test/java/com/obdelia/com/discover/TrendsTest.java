/*
 * Walks through TrendsActivity's lists and what their rows open: friends' trends (type 1), the
 * signed-in reader's own (type 2) and another reader's (type 3). Most tests first create something
 * through another screen (a review, a reply, a shelved book, a post with a picture), then sign in
 * as a friend and open the friends' list through friendsTrends. friendsTrends waits until that
 * list holds one row for each trend whose owner is a friend of the given reader. Rows are built
 * with the adapter's getView past the header rows and clicked, and the screen they start is read
 * from the list's own Activity through its shadow.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.xsdq.activitys.ADActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.obdelia.com.xsdq.activitys.PublishPinglunActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    @Test
    public void friendsTrendsListWhatTheReadersFriendsDid() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // friendsTrends returns only once the list is full, so by now the loading dialog has had
        // its turn to show and close.
        ListView list = friendsTrends("10002");
        // the screen asks for a loading dialog while its first page comes, and it closes once the page is in
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // A dialog that was still showing would mean the first page had not come in.
        assertFalse(loading.isShowing());
        // replies to a friend's review (sent from its trend) and to a friend's post count on their trends
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        ShupingReplyActivity review = Robolectric.buildActivity(ShupingReplyActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
        ((EditText) review.findViewById(R.id.reply_text)).setText("邮差这本我也想读");
        review.findViewById(R.id.reply_send).performClick();
        // The wait expects exactly one reply to review 505 in shuping_replies, the one just sent.
        Wait.until("the review's reply", () -> Records.count("shuping_replies", "tid", "505") == 1);
        // The reply to post 7002 goes straight through PublishDiscoverActivity with the extras
        // used for replies to a post.
        final PublishDiscoverActivity reply = Robolectric.buildActivity(PublishDiscoverActivity.class,
                new Intent().putExtra("type", "reply").putExtra("id", "7002").putExtra("touserid", "10001")).setup().get();
        ((EditText) reply.findViewById(R.id.edit_content)).setText("灯塔那一段我也很期待");
        reply.findViewById(R.id.publish).performClick();
        Wait.until("the reply to be sent", () -> reply.isFinishing());
        // Reopening the list loads the counts again from the server.
        list = friendsTrends("10002");
        View post = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The post row is expected to show 3 comments after this reply, and the review row 1.
        assertEquals("3", ((TextView) post.findViewById(R.id.tv_zhibotie_pingluncount)).getText().toString());
        View reviewed = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("1", ((TextView) reviewed.findViewById(R.id.tv_pingluncount)).getText().toString());
        // 帮TA实现 stands on wish rows alone
        assertNull(reviewed.findViewById(R.id.btn_helpbutton));
    }

    @Test
    public void aFriendsNewReviewShowsInFriendsTrendsAndOpensIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // 写书评 on a book's comments opens this screen so
        final PublishPinglunActivity publish = Robolectric.buildActivity(PublishPinglunActivity.class,
                new Intent().putExtra("articleId", "3103")).setup().get();
        ((EditText) publish.findViewById(R.id.pinglun_text)).setText("最后一袋信送到的时候，我也松了口气。");
        publish.findViewById(R.id.pinglun_send).performClick();
        Wait.until("the review to be sent", () -> publish.isFinishing());
        StandIn.logIn("linwanzhou", "wanzhou2024");
        ListView list = friendsTrends("10001");
        // The newest trend comes first, so the first row after the headers is this review.
        View review = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("最后一袋信送到的时候，我也松了口气。", ((TextView) review.findViewById(R.id.tv_shuping_content)).getText().toString());
        assertEquals("@星河邮差", ((TextView) review.findViewById(R.id.tv_shuping_bookname)).getText().toString());
        assertEquals("@程以安", ((TextView) review.findViewById(R.id.tv_author)).getText().toString());
        review.performClick();
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ShupingReplyActivity.class.getName(), opened.getComponent().getClassName());
        // String.valueOf on both sides compares the tid whatever boxed type the table row holds;
        // the screen gets it as an int in the replytopicinfo bundle.
        assertEquals(String.valueOf(Records.newest("shuping").get("tid")), String.valueOf(opened.getBundleExtra("replytopicinfo").getInt("tid")));
    }

    @Test
    public void aBookAFriendShelvesShowsInFriendsTrendsAndItsCoverOpensIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the shelf keeps its books on the phone's SD card
        Bundle book = new Bundle();
        book.putString("Articleid", "3102");
        // The detail screen reads the book id from the newbook bundle under Articleid.
        NovelDetailedActivity detail = Robolectric.buildActivity(NovelDetailedActivity.class, new Intent().putExtra("newbook", book)).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.novel_sbxxy_title);
        Wait.until("the book's details", () -> title.getText().length() > 0);
        // The favors row for uid 10002 and article 3102 shows that the click reached the server.
        detail.findViewById(R.id.sbxxy_buy).performClick();
        Wait.until("the book to be collected", () -> Records.count("favors", "uid", "10002", "articleid", "3102") == 1);
        StandIn.logIn("linwanzhou", "wanzhou2024");
        ListView list = friendsTrends("10001");
        View shelved = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("青梧山记", ((TextView) shelved.findViewById(R.id.tv_bookname)).getText().toString());
        assertEquals("白露生", ((TextView) shelved.findViewById(R.id.book_author)).getText().toString());
        // The cover click starts the detail screen, which is rebuilt from that intent to check
        // that it loads the same book.
        shelved.findViewById(R.id.iv_collection_bookcover).performClick();
        detail = Robolectric.buildActivity(NovelDetailedActivity.class, shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
        final TextView opened = (TextView) detail.findViewById(R.id.novel_sbxxy_title);
        Wait.until("the shelved book's details", () -> "青梧山记".equals(opened.getText().toString()));
    }

    @Test
    public void anAdInFriendsTrendsOpensItsPage() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ListView list = friendsTrends("10002");
        // The ad is the last row: the header count plus the row count, minus one.
        View ad = list.getAdapter().getView(list.getHeaderViewsCount() + MyCollectionsTest.rows(list) - 1, null, list);
        assertEquals("雾港旧灯", ((TextView) ad.findViewById(R.id.ad_name)).getText().toString());
        ad.findViewById(R.id.adlayout).performClick();
        Intent page = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), page.getComponent().getClassName());
        WebView view = (WebView) Robolectric.buildActivity(ADActivity.class, page).setup().get().findViewById(R.id.web_page);
        // The WebView's last loaded URL is fetched through WebPagesTest.page, and the page must
        // carry the ad's heading.
        assertTrue(WebPagesTest.page(shadowOf(view).getLastLoadedUrl()).contains("<h3>雾港旧灯</h3>"));
    }

    @Test
    public void aLikeOnAReadersTrendsIsNotSentSignedOutAndCountsSignedIn() throws Exception {
        BookApp.cleanUser();
        // a reader's home page opens her trends (动态, type 3) for any visitor
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "3").putExtra("toUser", "10002")).setup().get();
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        // Her trends are the rows of trends whose owner is 10002.
        final int hers = Records.count("trends", "owner", "10002");
        Wait.until("her trends", () -> MyCollectionsTest.rows(list) == hers);
        final int likes = Records.table("feed_zans").size();
        // the oldest, a book she collected
        View oldest = list.getAdapter().getView(list.getHeaderViewsCount() + hers - 1, null, list);
        oldest.findViewById(R.id.collection_agree_layout).performClick();
        // One looper pass gives a stray like time to reach feed_zans before the count is compared.
        Wait.until("nothing", () -> true);
        assertEquals(likes, Records.table("feed_zans").size());
        StandIn.logIn("shenyibai", "yibai123");
        // The same row view is clicked again after signing in, and this time one row must be added
        // to feed_zans.
        oldest.findViewById(R.id.collection_agree_layout).performClick();
        Wait.until("the like", () -> Records.table("feed_zans").size() == likes + 1);
    }

    /** 好友动态 (TrendsActivity of type 1), once it lists the trends of all the reader's friends. */
    private static ListView friendsTrends(String reader) throws Exception {
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "1")).setup().get();
        int friends = 0;
        // For each trend, the friends rows that link the reader to its owner are counted and
        // summed: two trends by a friend and one by a stranger give 2.
        for (Map<String, Object> t : Records.table("trends")) {
            friends += Records.count("friends", "userid", reader, "friendid", String.valueOf(t.get("owner")));
        }
        // A final copy is needed to use the sum inside the lambda.
        final int expected = friends;
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the friends' trends", () -> MyCollectionsTest.rows(list) == expected);
        // The title shows that type 1 opened the friends' list.
        assertEquals("好友动态", ((TextView) trends.findViewById(R.id.topbar)).getText().toString());
        return list;
    }

    @Test
    public void aNewPostWithAPictureShowsItOnItsPageAndInMyTrends() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // 读友圈 → 动态's publish button opens this screen so; it sends each picture in a part named after its file.
        PublishFeedActivity publish = Robolectric.buildActivity(PublishFeedActivity.class, new Intent().putExtra("contentType", 1)).setup().get();
        ((EditText) publish.findViewById(R.id.content_title)).setText("周末读完了星河邮差");
        ((EditText) publish.findViewById(R.id.content)).setText("阿澄的冷笑话太好笑了。");
        // pickFeedPicture attaches one picture to the screen before publishing.
        PostPicturesTest.pickFeedPicture(publish);
        publish.findViewById(R.id.publish).performClick();
        // The screen finishing isn't checked here; the wait goes by the newest post's title on the
        // server instead.
        Wait.until("the post to be sent", () -> "周末读完了星河邮差".equals(Records.newest("posts").get("title")));

        ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post(String.valueOf(Records.newest("posts").get("id")), "10002")).setup().get();
        final ViewGroup pictures = (ViewGroup) theme.findViewById(R.id.pictures);
        // Exactly one picture view has to appear on the post's page.
        Wait.until("the post's picture", () -> pictures.getChildCount() == 1);
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "2")).setup().get();
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("my trends", () -> MyCollectionsTest.rows(list) > 0);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("周末读完了星河邮差", ((TextView) first.findViewById(R.id.tv_zhibotie_title)).getText().toString());
        // The row in my trends shows the same single picture.
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.pictures)).getChildCount());
    }
}
