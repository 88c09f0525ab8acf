/*
 * Checks that several lists load further pages, that a list is not doubled when a search result
 * arrives, that the flower board starts the podium on its tab, and that logging in stores a user's
 * privacy setting. StandIn.start is called before each test. A test that needs a second page adds
 * copies of a user's rows to a table with addCopies; tearDown takes exactly those copies out again
 * and clears the user, so later tests see the tables and session unchanged. until and settle drive
 * the main looper in small steps while worker threads answer.
 */
package com.obdelia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.fragment.BookFriendStarFragment;
import com.obdelia.com.fragment.GroupBarInBarFragment;
import com.obdelia.com.fragment.MyCollectionFragment;
import com.obdelia.com.fragment.MyCommentFragment;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.widget.listview.PullableListView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.BookBarGroupBarActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MyCollectionCenterActivity;
import com.obdelia.com.xsdq.activitys.RewardPodiumActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lists that load their next page, a bar list that is not doubled after a search, the flower board's tab and the privacy settings kept at login. */
@RunWith(RobolectricTestRunner.class)
public class OdditiesTest {
    /**
     * The copies this test added and the table they went to; tearDown uses both to remove them.
     */
    private final List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
    private String addedTo;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        // addedTo stays null in tests that add nothing, so no table is touched for them.
        if (addedTo != null) {
            StandIn.start().answers().table(addedTo).removeAll(added);
        }
        BookApp.cleanUser();
    }

    /**
     * Polls condition until it is true, failing after 15 seconds with what in the message; each
     * round runs 250 ms of main-looper time, then sleeps 40 ms so worker threads can post their
     * replies.
     */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(40);
        }
    }

    /** Lets the workers answer for a while, for checks that a reply changed nothing more. */
    static void settle() throws Exception {
        // 20 rounds of 100 ms looper time and 50 ms sleep: about 2 seconds of looper time and 1
        // second of real time, with no condition to end early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Returns the first fragment of that type held by the activity's support fragment manager, or
     * null; fragments nested inside other fragments are not searched.
     */
    static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Counts data rows only, without header and footer views, and returns -1 to tell a list with
     * no adapter yet from an empty one; for example, 12 adapter items with 1 header and 1 footer
     * give 10.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Copies of a user's records of a table, under new ids, kept in the stand-in for this test. */
    private int addCopies(String table, String userKey, String user, String idKey, int copies) throws Exception {
        // The returned list is changed in place below, and tearDown takes the copies back out of
        // the same table.
        List<Map<String, Object>> rows = StandIn.start().answers().table(table);
        Map<String, Object> model = null;
        int mine = 0;
        for (Map<String, Object> row : rows) {
            // String.valueOf makes a numeric user id and a string one compare alike.
            if (user.equals(String.valueOf(row.get(userKey)))) {
                // The user's last row is the model for the copies; the table must hold at least
                // one row of that user, since the copy is made from model.
                model = row;
                mine++;
            }
        }
        for (int i = 0; i < copies; i++) {
            Map<String, Object> copy = new HashMap<String, Object>(model);
            if (idKey != null) {
                // New ids 90000, 90001 and so on keep copies apart from each other and from the
                // model; with idKey null the copies keep the model's own values.
                copy.put(idKey, String.valueOf(90000 + i));
            }
            added.add(copy);
        }
        addedTo = table;
        rows.addAll(added);
        // The user's total after the copies: for example, 2 own rows plus 10 copies give 12, the
        // count the tests expect once every page is loaded.
        return mine + copies;
    }

    @Test
    public void collectedPostsLoadTheirSecondPage() throws Exception {
        // Adds ten loved posts to the user's own, so with 10 rows on the first page a second page
        // must exist.
        final int loved = addCopies("post_loves", "userid", "10002", null, 10);
        StandIn.logIn("zhoulan", "zhoulan88");
        MyCollectionCenterActivity center = Robolectric.buildActivity(MyCollectionCenterActivity.class, new Intent()).setup().get();
        ((ViewPager) center.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        // Idles so the page change takes effect before the collection fragment's view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        MyCollectionFragment collection = page(center, MyCollectionFragment.class);
        final PullableListView list = (PullableListView) collection.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        until("the first page", () -> rows(list) == 10);
        // Pulling up asks for page 2, as long as the total pages of the first reply say there is one.
        collection.onLoad(list);
        until("the second page", () -> rows(list) == loved);
    }

    @Test
    public void myReviewsLoadMoreOfMyOwnReviews() throws Exception {
        final int mine = addCopies("shuping", "userid", "10002", "tid", 10);
        StandIn.logIn("zhoulan", "zhoulan88");
        MyCollectionCenterActivity center = Robolectric.buildActivity(MyCollectionCenterActivity.class, new Intent()).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) page(center, MyCommentFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // mRefreshableView is the ListView inside the pull-to-refresh wrapper, the one whose
        // adapter holds the rows.
        final ListView list = view.mRefreshableView;
        until("the first page", () -> rows(list) == 10);
        // Calls the fragment's own pull-up handler, asking for the next page without a touch
        // gesture.
        page(center, MyCommentFragment.class).onPullUpToRefresh(view);
        until("the second page", () -> rows(list) > 10);
        settle();
        // After settle no further reply can add rows, so the count must equal mine exactly.
        assertEquals(mine, rows(list));
    }

    @Test
    public void theBarListIsNotDoubledWhenTheSearchReturns() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarGroupBarActivity bars = Robolectric.buildActivity(BookBarGroupBarActivity.class, new Intent()).setup().get();
        final ListView list = ((PullToRefreshListView) bars.findViewById(R.id.listview)).mRefreshableView;
        until("the recommended bars", () -> rows(list) > 0);
        settle();
        // The row count before the result, taken after settle has let the first load finish.
        int shown = rows(list);
        // The search screen answers RESULT_OK once a bar was followed from it.
        page(bars, GroupBarInBarFragment.class).onActivityResult(0, Activity.RESULT_OK, null);
        until("the bars again", () -> rows(list) > 0);
        settle();
        // Once the result has reloaded the list, it must hold the same count, not the old rows
        // plus the new ones.
        assertEquals(shown, rows(list));
    }

    @Test
    public void theFlowerBoardOpensThePodiumOnItsTab() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BookBarBookFriendSquareActivity square = Robolectric.buildActivity(BookBarBookFriendSquareActivity.class, new Intent()).setup().get();
        ((ViewPager) square.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching to the second page, index 1, and idling lets BookFriendStarFragment create its
        // view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) page(square, BookFriendStarFragment.class).getView()
                .findViewById(R.id.listview)).mRefreshableView;
        // The fragment's header comes after the pull-to-refresh list's own loading row.
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.flower_layout).performClick();
        Intent podium = shadowOf(square).getNextStartedActivity();
        assertEquals(RewardPodiumActivity.class.getName(), podium.getComponent().getClassName());
        // The podium must open on tab index 1; the default of -1 would show that no index was
        // passed.
        assertEquals(1, podium.getIntExtra("index", -1));
    }

    @Test
    public void loggingInKeepsTheUsersPrivacySettings() throws Exception {
        final MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
        // Removes the stored setting first, so only the login can make it "1".
        prefs.deleteValue("private_chat_set_10003");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.goToLogin(from, "test");
        // The intent goToLogin started is handed to LoginActivity, so the login screen starts as
        // the app would start it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.name_edit)).setText("guqinghe");
        ((EditText) login.findViewById(R.id.password_edit)).setText("qinghe66");
        login.findViewById(R.id.loginBtn).performClick();
        // guqinghe's records say she takes private chats only from friends ("1").
        until("the privacy settings", () -> "1".equals(prefs.getValue("private_chat_set_10003", "")));
    }
}
