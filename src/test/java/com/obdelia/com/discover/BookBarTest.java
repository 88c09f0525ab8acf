/*
 * Drives the book-bar screens under Robolectric with a signed-in user and checks their lists
 * against counts worked out from Records. The screens covered are the bar list and a bar's posts,
 * the square's header screens, the event filters, the only-hot toggles, and following or leaving
 * bars. Each test builds an activity and waits on the inner list of its PullToRefreshListView. It
 * then taps views and reads the started intents, toasts, popups and dialogs through Robolectric
 * shadows. Static helpers build a bar's intent, count expected feeds and check newest-first order;
 * DiscoverTabTest reuses the order check.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.fragment.BookFriendTrendFragment;
import com.obdelia.com.fragment.GroupBarFeedFragment;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarActivitiesActivity;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.BookBarBookCommentActivitiesEventActivity;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.BookBarEventActivity;
import com.obdelia.com.xsdq.activitys.BookBarGroupBarActivity;
import com.obdelia.com.xsdq.activitys.SearchBookBarActivity;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookBarTest {

    /** A bar as the bar lists pass it on (extra "bookinfo"). */
    static Intent bar(String groupid, String name) {
        BookBarBean bean = new BookBarBean();
        bean.setGroupid(groupid);
        bean.setGroupname(name);
        return new Intent().putExtra("bookinfo", bean);
    }

    @Test
    public void aBookBarFromTheBarListShowsItsPosts() throws Exception {
        // The signed-in user decides which bars count as followed, and followed bars are left out
        // of the recommended list.
        StandIn.logIn("zhoulan", "zhoulan88");
        // The square's header opens the bar list with an empty intent.
        final BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        // The actual ListView sits in the mRefreshableView field of PullToRefreshListView. Every
        // wait in this class compares rows of such an inner list.
        final ListView barList = ((PullToRefreshListView) bars.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the recommended bars", () -> MyCollectionsTest.rows(barList) > 0);
        // they leave out 雾港旧灯书友群, which she follows
        assertEquals(1, MyCollectionsTest.rows(barList));
        // A tap on the first recommended bar (after the list's headers) opens it.
        barList.getAdapter().getView(barList.getHeaderViewsCount(), null, barList).performClick();
        // Robolectric records a started activity instead of launching it. So the intent is taken
        // from the shadow and the bar screen is built from it by hand, carrying the tapped row's
        // extra.
        Intent open = shadowOf(bars).getNextStartedActivity();
        assertNotNull(open);
        final BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, open).setup().get();
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        // The expected posts are the feeds of group 151002, so the tapped first recommended bar
        // must be that one.
        final int shown = Records.count("feeds", "groupid", "151002");
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(posts) == shown);
        // The title is the bar's name followed by 吧.
        assertEquals("青梧山记书友群吧", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    }

    /** How many feeds of these bars (any bar when none is named) are of hot posts, of a kind (wire feed_type, null: any). */
    static int hotFeeds(String type, String... bars) throws Exception {
        // A feed counts when four things hold: it is in one of the named bars, it matches the
        // type, it is not marked is_official 1, and its postsid has a posts row with hot 1. For
        // example, a bar feed whose post is hot but which is official is not counted.
        int n = 0;
        for (Map<String, Object> feed : Records.table("feeds")) {
            if ((bars.length == 0 || java.util.Arrays.asList(bars).contains(feed.get("groupid"))) && (type == null || type.equals(feed.get("feed_type")))
                    && !"1".equals(feed.get("is_official")) && Records.count("posts", "id", String.valueOf(feed.get("postsid")), "hot", "1") > 0) {
                n++;
            }
        }
        return n;
    }

    /** Taps 只看热门 in the header that a fragment put over its list, and waits for the hot ones alone. */
    static void onlyHot(final ListView list, final int hot) throws Exception {
        // The total is taken before the tap, so the wait can require the filter to shrink the
        // list: hot must be above zero and below all.
        final int all = MyCollectionsTest.rows(list);
        // The header holding screen_out is the last header view, at index getHeaderViewsCount() -
        // 1.
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.screen_out).performClick();
        Wait.until("the hot posts only", () -> hot > 0 && hot < all && MyCollectionsTest.rows(list) == hot);
    }

    @Test
    public void theBarListsSecondPageShowsTheFeedsOfAllBarsOrOfHotPosts() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        // Tapping lookfeed_layout switches to the feed page, and the loop then finds
        // GroupBarFeedFragment among the added fragments. The last match wins.
        bars.findViewById(R.id.lookfeed_layout).performClick();
        GroupBarFeedFragment page = null;
        for (Fragment f : bars.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupBarFeedFragment) {
                page = (GroupBarFeedFragment) f;
            }
        }
        final ListView feeds = ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).mRefreshableView;
        int inBars = 0;
        for (String bar : new String[] {"151001", "151002", "151003"}) {
            inBars += Records.count("feeds", "groupid", bar);
        }
        // The expected count is one page, so it is capped at 10. For example, 14 feeds across the
        // three bars would show 10.
        final int shown = Math.min(10, inBars);
        Wait.until("the bars' feeds", () -> MyCollectionsTest.rows(feeds) == shown);
        newestFirst(feeds);
        // The hot count covers feeds of every type in the same three bars.
        onlyHot(feeds, hotFeeds(null, "151001", "151002", "151003"));
    }

    @Test
    public void onlyHotOnTheFriendsSquareShowsTheTrendsOfHotPosts() throws Exception {
        // signed out, both pages of the square ask for a sign-in and leave no loading dialog up
        BookApp.cleanUser();
        Robolectric.buildActivity(BookBarBookFriendSquareActivity.class, new Intent()).setup().get()
                .findViewById(R.id.star_layout).performClick();
        // Idling the main looper runs the queued sign-in prompts and any dialog dismissal before
        // the shown dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarBookFriendSquareActivity square = Robolectric.buildActivity(BookBarBookFriendSquareActivity.class, new Intent()).setup().get();
        for (Fragment f : square.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookFriendTrendFragment) {
                final ListView trends = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).mRefreshableView;
                Wait.until("the trends", () -> MyCollectionsTest.rows(trends) > 0);
                // Only the trend fragment's list is checked. hotFeeds("1") counts the hot feeds of
                // type 1 across all bars.
                onlyHot(trends, hotFeeds("1"));
            }
        }
    }

    /** Opens a screen of the square's header (they take an empty intent) and counts its feeds. */
    static int feedsOn(Class<? extends Activity> screen) throws Exception {
        Activity a = Robolectric.buildActivity(screen, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the feeds of " + screen.getSimpleName(), () -> MyCollectionsTest.rows(list) > 0);
        // The order is checked before counting, so every screen opened through feedsOn must list
        // newest first.
        newestFirst(list);
        return MyCollectionsTest.rows(list);
    }

    /** The feeds a list shows come newest first. */
    static void newestFirst(ListView list) throws Exception {
        // Starting at Long.MAX_VALUE lets the first row pass. Each later row's time must not
        // exceed the one before, so equal times are allowed.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < MyCollectionsTest.rows(list); i++) {
            // Rows are read after the headers, and each feed id comes from FeedV2Business by
            // FIELD_FEEDID so it can be matched to feedId in Records.
            String id = FeedV2Business.getFeedInfo((FeedV2Info) list.getAdapter().getItem(list.getHeaderViewsCount() + i), FeedV2Business.FIELD_FEEDID);
            for (Map<String, Object> feed : Records.table("feeds")) {
                if (id.equals(feed.get("feedId"))) {
                    // The time is parsed from its string form, so a record may hold it as a number
                    // or as text.
                    long time = Long.parseLong(String.valueOf(feed.get("time")));
                    assertTrue(id + " after a newer feed", time <= last);
                    last = time;
                }
            }
        }
    }

    @Test
    public void reviewFeedsCountTheReviewsRepliesAndHotReviewsShowTheTopOnesAlone() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarBookCommentActivitiesEventActivity reviews = Robolectric.buildActivity(BookBarBookCommentActivitiesEventActivity.class, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.listview)).mRefreshableView;
        // Every feed of type 2 is expected, with no 10-row cap.
        final int all = Records.count("feeds", "feed_type", "2");
        Wait.until("the reviews' feeds", () -> MyCollectionsTest.rows(list) == all);
        // the 专访 line names the interview with the records' author (林晚舟) and opens her page
        View news = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.trend_v2_header_news_layout);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertTrue(((TextView) news.findViewById(R.id.trend_v2_header_news_content)).getText().toString().contains("林晚舟"));
        news.performClick();
        // The tap starts a page whose extras carry a title and a url. The page is then fetched
        // through WebPagesTest.page.
        Intent interview = shadowOf(reviews).getNextStartedActivity();
        assertEquals("专访", interview.getStringExtra("title"));
        assertTrue(WebPagesTest.page(interview.getStringExtra("url")).contains("<h3>林晚舟</h3>"));
        // the newest, 顾青禾's review of 青梧山记 (8003), counts the review's replies (its row opens them)
        assertEquals(String.valueOf(Records.count("shuping_replies", "tid", "503")),
                ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.comment_txt)).getText().toString());
        // The expected top reviews are the type 2 feeds whose tid has a shuping row with is_top 1.
        int top = 0;
        for (Map<String, Object> feed : Records.table("feeds")) {
            if ("2".equals(feed.get("feed_type")) && Records.count("shuping", "tid", String.valueOf(feed.get("tid")), "is_top", "1") > 0) {
                top++;
            }
        }
        final int shown = top;
        // Here screen_out belongs to the activity's own layout, not to a list header as in
        // onlyHot.
        reviews.findViewById(R.id.screen_out).performClick();
        // shown must be strictly between 0 and all, so the filter is seen to remove some rows but
        // not every row.
        Wait.until("the top reviews only", () -> shown > 0 && shown < all && MyCollectionsTest.rows(list) == shown);
    }

    @Test
    public void theSquaresHeaderScreensListTheirKindOfFeed() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // Events are feed types 11 through 21, reviews are type 2 and activities are type 22.
        assertEquals(kinds("11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21"), feedsOn(BookBarEventActivity.class));
        assertEquals(Records.count("feeds", "feed_type", "2"), feedsOn(BookBarBookCommentActivitiesEventActivity.class));
        assertEquals(Records.count("feeds", "feed_type", "22"), feedsOn(BookBarActivitiesActivity.class));
    }

    /** How many feeds of the stand-in have one of these kinds (wire feed_type). */
    static int kinds(String... types) throws Exception {
        // One Records count is added per type. For example, kinds("11", "18") is the count of type
        // 11 plus the count of type 18.
        int n = 0;
        for (String type : types) {
            n += Records.count("feeds", "feed_type", type);
        }
        return n;
    }

    @Test
    public void theEventListsFiltersFindTheirKindsOfEvent() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final BookBarEventActivity events = Robolectric.buildActivity(BookBarEventActivity.class, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) events.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the events", () -> MyCollectionsTest.rows(list) > 0);
        // filters and shown are parallel arrays. Official takes types 18–21 and group takes 11–16.
        // Reward, red packet and flowers each take one group type and one official type: 11/18,
        // 12/19 and 13/20.
        int[] filters = {R.id.sort_officialevent, R.id.sort_groupevent, R.id.sort_rewardtrend, R.id.sort_redpacketrend, R.id.sort_sendflowertrend};
        int[] shown = {kinds("18", "19", "20", "21"), kinds("11", "12", "13", "14", "15", "16"), kinds("11", "18"), kinds("12", "19"), kinds("13", "20")};
        for (int k = 0; k < filters.length; k++) {
            // The popup is opened anew for each filter, and the option is tapped in the latest
            // popup window.
            events.findViewById(R.id.screen_out).performClick();
            shadowOf(events.getApplication()).getLatestPopupWindow().getContentView().findViewById(filters[k]).performClick();
            final int n = shown[k];
            // Requiring n > 0 stops a filter with no matching records from passing on an empty
            // list.
            Wait.until("filter " + k, () -> n > 0 && MyCollectionsTest.rows(list) == n);
        }
        // 热帖 asks the server again for hot posts only, and no event is one
        events.findViewById(R.id.screen_out).performClick();
        shadowOf(events.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_hotnews).performClick();
        // the list empties at the tap; the answer has come when the loading dialog is gone
        Wait.until("no hot posts", () -> MyCollectionsTest.rows(list) == 0 && !ShadowDialog.getLatestDialog().isShowing());
        // after 热帖 the other filters still pick from all the events
        events.findViewById(R.id.screen_out).performClick();
        shadowOf(events.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_officialevent).performClick();
        final int official = shown[0];
        Wait.until("filter 0 after 热帖", () -> MyCollectionsTest.rows(list) == official);
    }

    @Test
    public void onlyHotShowsTheBarsFeedsOfHotPosts() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The bar is opened directly with the intent from bar(), without going through the list.
        BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, bar("151001", "雾港旧灯书友群")).setup().get();
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        final int all = Records.count("feeds", "groupid", "151001");
        Wait.until("all the bar's posts", () -> MyCollectionsTest.rows(posts) == all);
        newestFirst(posts);
        // This count keeps official feeds, unlike hotFeeds.
        int hot = 0;
        for (Map<String, Object> feed : Records.table("feeds")) {
            if ("151001".equals(feed.get("groupid")) && Records.count("posts", "id", String.valueOf(feed.get("postsid")), "hot", "1") > 0) {
                hot++;
            }
        }
        final int shown = hot;
        bar.findViewById(R.id.screen_out).performClick();
        // Unlike onlyHot, shown may be 0 here, but it must still be below all.
        Wait.until("the hot posts only", () -> shown < all && MyCollectionsTest.rows(posts) == shown);
    }

    @Test
    public void aBarIsFollowedFromItsHeader() throws Exception {
        // This user does not yet follow 151002, so the header starts with 关注.
        StandIn.logIn("shenyibai", "yibai123");
        BookBarActivity bar = Robolectric.buildActivity(BookBarActivity.class, bar("151002", "青梧山记书友群")).setup().get();
        final ListView posts = ((PullToRefreshListView) bar.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the bar's posts", () -> MyCollectionsTest.rows(posts) > 0);
        final TextView follow = (TextView) bar.findViewById(R.id.attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The follow row for user 10004 must appear in the records, and after that the header text
        // must turn to 已关注.
        Wait.until("the follow", () -> Records.count("group_follows", "groupid", "151002", "userid", "10004") == 1);
        Wait.until("the header's answer", () -> "已关注".contentEquals(follow.getText()));
    }

    @Test
    public void theEventsFilterNamesItsOptions() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarEventActivity events = Robolectric.buildActivity(BookBarEventActivity.class, new Intent()).setup().get();
        events.findViewById(R.id.screen_out).performClick();
        View menu = shadowOf(events.getApplication()).getLatestPopupWindow().getContentView();
        // options and names are parallel arrays, read from the popup that screen_out opens.
        int[] options = {R.id.sort_hotnews, R.id.sort_officialevent, R.id.sort_groupevent, R.id.sort_rewardtrend,
            R.id.sort_redpacketrend, R.id.sort_sendflowertrend};
        String[] names = {"热帖", "官方活动", "小组活动", "悬赏", "红包", "送花"};
        for (int k = 0; k < options.length; k++) {
            assertEquals(names[k], ((TextView) menu.findViewById(options[k])).getText().toString());
        }
    }

    @Test
    public void aFollowedBarIsLeftThroughTheEditButton() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520");
        BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        final ListView barList = ((PullToRefreshListView) bars.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the bars", () -> MyCollectionsTest.rows(barList) > 0);
        // Measuring and laying out at 480x1600 gives the list real child views.
        barList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        barList.layout(0, 0, 480, 1600); // as on screen, where 编辑 acts only on what is shown
        View header = barList.getAdapter().getView(barList.getHeaderViewsCount() - 1, null, barList);
        // Followed bars sit in the header's attention_bookbars group, and its first child is the
        // bar this user follows.
        View followed = ((android.view.ViewGroup) header.findViewById(R.id.attention_bookbars)).getChildAt(0);
        assertEquals("雾港旧灯书友群", ((TextView) followed.findViewById(R.id.item)).getText().toString());
        // its delete mark shows only once 编辑 is tapped
        assertEquals(View.INVISIBLE, followed.findViewById(R.id.delete).getVisibility());
        header.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, followed.findViewById(R.id.delete).getVisibility());
        followed.findViewById(R.id.delete).performClick();
        // Tapping delete must remove this user's follow of 151001.
        Wait.until("the unfollow", () -> Records.count("group_follows", "groupid", "151001", "userid", "10005") == 0);
        // back among the recommended bars; following both of them at once takes each out of the list
        Wait.until("the bar recommended again", () -> MyCollectionsTest.rows(barList) == 2);
        int first = barList.getHeaderViewsCount();
        // Both follow taps happen before either answer arrives. The wait then needs two follow
        // rows for 10005 and an empty list.
        barList.getAdapter().getView(first, null, barList).findViewById(R.id.bookbar_follow).performClick();
        barList.getAdapter().getView(first + 1, null, barList).findViewById(R.id.bookbar_follow).performClick();
        Wait.until("both follows", () -> Records.count("group_follows", "userid", "10005") == 2 && MyCollectionsTest.rows(barList) == 0);
    }

    @Test
    public void theSearchPageTakesTwoFollowsAtOnceAndSignedOutAFollowAsksToLogIn() throws Exception {
        StandIn.logIn("linwanzhou", "wanzhou2024");
        BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        final ListView barList = ((PullToRefreshListView) bars.findViewById(R.id.listview)).mRefreshableView;
        // This user's recommended list holds two bars.
        Wait.until("the bars", () -> MyCollectionsTest.rows(barList) == 2);
        bars.findViewById(R.id.search).performClick();
        // The search screen is built from the intent that the search tap recorded.
        SearchBookBarActivity search = Robolectric.buildActivity(SearchBookBarActivity.class,
                shadowOf(bars).getNextStartedActivity()).setup().get();
        final ListView found = ((PullToRefreshListView) search.findViewById(R.id.listview)).mRefreshableView;
        int first = found.getHeaderViewsCount();
        // Signing out only after both lists are built means the follow buttons are tapped on
        // loaded rows.
        BookApp.cleanUser();
        barList.getAdapter().getView(barList.getHeaderViewsCount(), null, barList).findViewById(R.id.bookbar_follow).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The search list's follow button gives the same sign-in toast as the bar list's.
        found.getAdapter().getView(first, null, found).findViewById(R.id.bookbar_follow).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // signed in again, both bars followed before either answer is back leave the list
        StandIn.logIn("linwanzhou", "wanzhou2024");
        // Both search rows are followed before either answer is back, and the wait requires both
        // follows and an empty result list.
        found.getAdapter().getView(first, null, found).findViewById(R.id.bookbar_follow).performClick();
        found.getAdapter().getView(first + 1, null, found).findViewById(R.id.bookbar_follow).performClick();
        Wait.until("both follows", () -> Records.count("group_follows", "userid", "10001") == 2 && MyCollectionsTest.rows(found) == 0);
    }
}
