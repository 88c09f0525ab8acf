/*
 * Opens MainActivity on its discover tab under Robolectric and checks the square page: its feed
 * list and header, the review and hot-post pages nested in it, and the sign-in button shown when
 * signed out. The child helper finds nested fragments by type through each fragment's child
 * fragment manager. It returns null until one exists, so waits use it as a readiness check. The
 * After hook tears down the activity a test built. Counts are checked against Records, and feed
 * order reuses BookBarTest.newestFirst.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.QualityReviewBean;
import com.obdelia.com.fragment.DiscoverMainFragment;
import com.obdelia.com.fragment.SquareFragment;
import com.obdelia.com.fragment.FeedFragment;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @BeforeClass
    public static void server() throws Exception {
        // StandIn.start runs once for the class, before any test signs in.
        StandIn.start();
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // getFragments is checked for null before iterating. A null result also comes back when no
        // child matches the type.
        if (parent.getChildFragmentManager().getFragments() != null) {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /**
     * Each test sets this field so that leave can tear down the activity the test built.
     */
    private ActivityController<MainActivity> main;

    /** Leaves the main screen as a reader would; the discover tab loads again on the next visit. */
    @After
    public void leave() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void discoverTabListsTheSquareFeedsFromTheServer() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The id extra selects the discover tab at start-up, and its fragment is then looked up by
        // tag "2".
        Intent intent = new Intent().putExtra("id", R.id.tab_discover_layout);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final DiscoverMainFragment discover = (DiscoverMainFragment) main.get().getSupportFragmentManager().findFragmentByTag("2");
        // The square fragment and its view only appear after setup, so both must exist before its
        // list is read.
        Wait.until("the square page", () -> child(discover, SquareFragment.class) != null
                && child(discover, SquareFragment.class).getView() != null);
        final ListView list = ((PullToRefreshListView) child(discover, SquareFragment.class).getView().findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the square feeds", () -> MyCollectionsTest.rows(list) > 0);
        // the square's feeds (a page of 10 at most) under its header
        assertEquals(Math.min(10, Records.count("feeds", "scope", "square")), MyCollectionsTest.rows(list));
        BookBarTest.newestFirst(list);

        // The pages under it: reviews first, then the hot posts once their page is shown.
        final SquareFragment square = child(discover, SquareFragment.class);
        final ListView reviews = ((PullToRefreshListView) child(square, QualityReviewFragment.class).getView()
                .findViewById(R.id.list_view_pinglun)).mRefreshableView;
        Wait.until("the reviews", () -> MyCollectionsTest.rows(reviews) > 0);
        // Reviews are capped at 10 as well, counted over every shuping row.
        assertEquals(Math.min(10, Records.table("shuping").size()), MyCollectionsTest.rows(reviews));
        for (int i = 1; i < MyCollectionsTest.rows(reviews); i++) { // newest first
            // Row i-1 is compared with row i by their time text parsed as long, so equal times
            // pass.
            assertTrue(Long.parseLong(((QualityReviewBean) reviews.getAdapter().getItem(reviews.getHeaderViewsCount() + i - 1)).getTime())
                    >= Long.parseLong(((QualityReviewBean) reviews.getAdapter().getItem(reviews.getHeaderViewsCount() + i)).getTime()));
        }
        ((ViewPager) square.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        final ListView hot = ((PullToRefreshListView) child(square, FeedFragment.class).getView()
                .findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the hot posts", () -> MyCollectionsTest.rows(hot) > 0);
        // Every hot post is expected, with no page cap.
        assertEquals(Records.count("posts", "hot", "1"), MyCollectionsTest.rows(hot));

        // A post's single picture takes the size its file name carries (…_160_90.jpg).
        ViewGroup pictures = (ViewGroup) hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.pictures);
        assertEquals(1, pictures.getChildCount());
        // The numbers in the file name become the layout width and height unchanged.
        assertEquals(160, pictures.getChildAt(0).getLayoutParams().width);
        assertEquals(90, pictures.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void signedOutTheSquaresSignInButtonOpensTheLogin() throws Exception {
        // With no user signed in, the square shows goLogin and hides its list.
        BookApp.cleanUser();
        Intent intent = new Intent().putExtra("id", R.id.tab_discover_layout);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final DiscoverMainFragment discover = (DiscoverMainFragment) main.get().getSupportFragmentManager().findFragmentByTag("2");
        Wait.until("the square page", () -> child(discover, SquareFragment.class) != null
                && child(discover, SquareFragment.class).getView() != null);
        View square = child(discover, SquareFragment.class).getView();
        assertEquals(View.VISIBLE, square.findViewById(R.id.goLogin).getVisibility());
        assertEquals(View.GONE, square.findViewById(R.id.listview).getVisibility());
        square.findViewById(R.id.goLogin).performClick();
        // The login screen is started from the main activity, so the intent is read from that
        // activity's shadow.
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void theSquaresHeaderShowsOnlyTheTopicsItHas() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.tab_discover_layout)).setup();
        final DiscoverMainFragment discover = (DiscoverMainFragment) main.get().getSupportFragmentManager().findFragmentByTag("2");
        Wait.until("the square page", () -> child(discover, SquareFragment.class) != null
                && child(discover, SquareFragment.class).getView() != null);
        final ListView list = ((PullToRefreshListView) child(discover, SquareFragment.class).getView().findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the square feeds", () -> MyCollectionsTest.rows(list) > 0);
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        // one topic is set on top; the empty rows for a second and third stay hidden
        assertEquals(1, Records.count("feeds", "scope", "square", "top", "1"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.trend_v2_header_news_first_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.trend_v2_header_news_second_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.trend_v2_header_news_third_layout).getVisibility());
        // the 热帖 line names the hottest of the square's hot posts' feeds (8002: most replies and likes) and opens it
        header.findViewById(R.id.trend_v2_header_news_layout).performClick();
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FeedV2DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the feed under feedinfo, and its id is read back through
        // FeedV2Business.
        assertEquals("8002", FeedV2Business.getFeedInfo((FeedV2Info) detail.getSerializableExtra("feedinfo"), FeedV2Business.FIELD_FEEDID));
    }
}
