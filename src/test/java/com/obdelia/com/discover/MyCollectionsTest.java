/*
 * Checks the collection centre's pages against Records counts: own posts, own reviews and
 * collected posts. It also checks collecting a post and taking it out again. page finds a page's
 * fragment by type among those the centre's fragment manager holds. rows counts a list's items
 * without its header and footer views. Both helpers are also used by the other tests in this
 * package. The collections page is selected in the pager before its fragment is looked up.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.fragment.MyCollectionFragment;
import com.obdelia.com.fragment.MyCommentFragment;
import com.obdelia.com.fragment.MyThemeArticleFragment;
import com.obdelia.com.xsdq.activitys.BookBarEventActivity;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.MyCollectionCenterActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionsTest {

    /**
     * Returns the first fragment of the given type, or null if the manager holds none. The manager
     * holds none when the pager has not created that page yet.
     */
    static <T extends Fragment> T page(MyCollectionCenterActivity center, Class<T> type) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Rows of a list without its header and footer views (the pullable lists keep a footer). */
    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so waits for a count of 0 or more cannot pass before
        // the list exists. For example, 5 items with one header and one footer give 3.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myPostsReviewsAndCollectedPostsAreListed() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // her own post (7004) takes a first floor
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class,
                new Intent().putExtra("type", "reply").putExtra("id", "7004").putExtra("touserid", "10002")).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText("补一张藤椅的近照，周末再拍");
        publish.findViewById(R.id.publish).performClick();
        // The publish screen finishes itself once the reply has been sent.
        Wait.until("the reply to be sent", () -> publish.isFinishing());
        // The side menu opens the centre with an empty intent.
        final MyCollectionCenterActivity center = Robolectric.buildActivity(MyCollectionCenterActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager);

        // The posts page's list is a plain ListView, while the reviews page wraps its list in a
        // PullToRefreshListView; this is why the casts differ.
        final ListView posts = (ListView) page(center, MyThemeArticleFragment.class).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The expected count is the number of posts with userid 10002, the logged-in user's id in
        // these checks.
        final int myPosts = Records.count("posts", "userid", "10002");
        Wait.until("my posts", () -> rows(posts) == myPosts);
        // Post 7004, which was just replied to, is expected at the top.
        assertEquals("7004", ((DiscoverBean) posts.getAdapter().getItem(posts.getHeaderViewsCount())).getId());
        assertTrue(((TextView) posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.dingtext)).getText().toString().startsWith("1楼"));
        // its two pictures show small in its row
        assertEquals(2, ((ViewGroup) posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.multipics)).getChildCount());

        final ListView reviews = ((PullToRefreshListView) page(center, MyCommentFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview)).mRefreshableView;
        final int myReviews = Records.count("shuping", "userid", "10002");
        Wait.until("my reviews", () -> rows(reviews) == myReviews);

        // Page index 2 is selected before the lookup, so the pager has created the collections
        // fragment.
        pager.setCurrentItem(2);
        final ListView loved = (ListView) page(center, MyCollectionFragment.class).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        final int myLoved = Records.count("post_loves", "userid", "10002");
        Wait.until("my collected posts", () -> rows(loved) == myLoved);
        // the one collected last first
        assertEquals("7001", ((DiscoverBean) loved.getAdapter().getItem(loved.getHeaderViewsCount())).getId());
        // marked as collected
        Button collected = (Button) loved.getAdapter().getView(loved.getHeaderViewsCount(), null, loved).findViewById(R.id.collection);
        // The collected state shows as the left compound drawable, identified by the resource id
        // that the shadow records it was created from.
        assertEquals(R.drawable.collection_aly, shadowOf(collected.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void collectingAPostPutsItAmongMyCollectionsAndTheReopenedPostTakesItOut() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        // Reader 10004 opens post 7002 by user 10001.
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post("7002", "10001")).setup().get();
        final TextView loves = (TextView) theme.findViewById(R.id.love_txt);
        final int before = Records.count("post_loves", "postsId", "7002");
        // The count text is the number, a space, then 收藏; for example, 2 becomes "2 收藏".
        Wait.until("the post", () -> (before + " 收藏").equals(loves.getText().toString()));
        theme.findViewById(R.id.lovelayout).performClick();
        Wait.until("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((before + 1) + " 收藏", loves.getText().toString());
        // Exactly one post_loves row is stored for this reader and post.
        assertEquals(1, Records.count("post_loves", "userid", "10004", "postsId", "7002"));
        // an event collected on its feed page is no post, and leaves the list whole
        BookBarEventActivity events = Robolectric.buildActivity(BookBarEventActivity.class, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) events.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the events", () -> rows(list) > 0);
        // The first event is opened through its reward layout and collected with store_layout. Its
        // toast ends in ！, unlike the post's 收藏成功.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.trend_v2_group_max_reward_layout).performClick();
        FeedV2DetailActivity event = Robolectric.buildActivity(FeedV2DetailActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
        event.findViewById(R.id.store_layout).performClick();
        Wait.until("the event collected", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

        MyCollectionCenterActivity center = Robolectric.buildActivity(MyCollectionCenterActivity.class, new Intent()).setup().get();
        ((ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        final ListView loved = (ListView) page(center, MyCollectionFragment.class).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only one row is listed, although an event was collected too. This shows that the
        // collected event is not added to the collected posts.
        Wait.until("the collected post", () -> rows(loved) == 1);

        final ThemePlacardActivity again = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post("7002", "10001")).setup().get();
        final TextView lovesAgain = (TextView) again.findViewById(R.id.love_txt);
        Wait.until("the post reopened", () -> ((before + 1) + " 收藏").equals(lovesAgain.getText().toString()));
        // Reopened, the post shows the collected drawable on its love icon.
        assertEquals(R.drawable.collection_aly, shadowOf(((ImageView) again.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.lovelayout).performClick();
        // A second tap on lovelayout takes the post out. The toast reads 取消收藏, and the count falls
        // back to its value before the collect.
        Wait.until("the post taken out", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + " 收藏", lovesAgain.getText().toString());
        assertEquals(0, Records.count("post_loves", "userid", "10004", "postsId", "7002"));
    }
}
