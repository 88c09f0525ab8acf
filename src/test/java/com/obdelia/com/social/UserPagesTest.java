/*
 * Drives the user pages through Robolectric: another user's profile, friend search with follow and
 * unfollow, the followed, follower and ranking lists reached from the web-view pages, a user's
 * theme posts across two pages and the star page of the book-friend square. Follow state is
 * checked in two places at once, the StubServer's follows table through follows() and the icon
 * resource each row shows, because a row's next tap acts on the state that the task's answer set.
 * The web-view pages are driven by calling their JavaScript bridge directly and then opening the
 * screen it started with Jobs.next. Tests that add records either undo them in finally or, for
 * follows, unfollow again before they end.
 */
package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.adapters.SuperStarAdapter;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.fragment.BookFriendStarFragment;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.AllBookFriendListActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.FriendCenterActivity;
import com.obdelia.com.xsdq.activitys.FriendSearchActivity;
import com.obdelia.com.xsdq.activitys.MyAttentionActivity;
import com.obdelia.com.xsdq.activitys.MyThemeActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.NewFriendActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /**
     * Set once in server() and shared by all tests, which read and edit its answers tables under
     * the answers object's lock.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void userPageShowsAnotherUsersProfile() throws Exception {
        // Most tests here log in with the same account; the follows checks below give it the id
        // 10002.
        StandIn.logIn("zhoulan", "zhoulan88");
        // as NoticeListAdapter opens it from a notice's avatar
        final FriendCenterActivity page = Robolectric.buildActivity(FriendCenterActivity.class,
                new Intent().putExtra("userId", "10003").putExtra("characteristic", "")).setup().get();
        // The profile fields are only filled once the user's name has arrived, so the name is the
        // signal for the remaining asserts.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return "顾青禾".contentEquals(((TextView) page.findViewById(R.id.user_name)).getText());
            }
        });
        assertEquals("射手座", ((TextView) page.findViewById(R.id.user_star)).getText().toString());
        assertEquals("男", ((TextView) page.findViewById(R.id.user_sex)).getText().toString());
        assertEquals("成都", ((TextView) page.findViewById(R.id.user_area)).getText().toString());
        assertEquals("仙侠控", ((TextView) page.findViewById(R.id.biaotian1)).getText().toString());
    }

    @Test
    public void searchAFriendThenFollowAndUnfollow() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.search_listView);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return results.getAdapter() != null;
            }
        });
        final ListAdapter recommended = results.getAdapter();
        // the recommended users show whom she follows; a row's tap acts on its own user, whichever row was drawn last
        View followedRow = null;
        // Each recommended row's icon must match the follows table: the followed icon if 10002
        // follows that uid, otherwise the unfollowed one; the uid is the assert message.
        for (int i = 0; i < recommended.getCount(); i++) {
            String uid = ((User) recommended.getItem(i)).getUid();
            View r = recommended.getView(i, null, new FrameLayout(search));
            assertEquals(uid, follows("10002", uid) ? R.drawable.guanzhu_icon : R.drawable.unguanzhu_icon,
                    shadowOf(((ImageView) r.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
            // Keeps the row drawn for user 10001, whom the account follows at the start, since its
            // first tap below unfollows.
            followedRow = "10001".equals(uid) ? r : followedRow;
        }
        // Drawing 10004's row after 10001's means any tap relying on whatever row was drawn last
        // would act on 10004; the waits below prove the tap acts on 10001.
        recommended.getView(recommendedPosition(recommended, "10004"), null, new FrameLayout(search));
        final ImageView followIcon = (ImageView) followedRow.findViewById(R.id.iv_icon);
        // The first tap unfollows 10001; the wait needs both the server's record gone and the icon
        // switched, since the second tap reads the icon's state.
        followIcon.performClick();
        // the next tap reads the row's state, which the task's answer sets after the server's record
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return !follows("10002", "10001")
                        && shadowOf(followIcon.getDrawable()).getCreatedFromResId() == R.drawable.unguanzhu_icon;
            }
        });
        // The second tap follows 10001 again, leaving the follows table as it was.
        followIcon.performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return follows("10002", "10001")
                        && shadowOf(followIcon.getDrawable()).getCreatedFromResId() == R.drawable.guanzhu_icon;
            }
        });
        ((EditText) search.findViewById(R.id.query)).setText("shenyibai");
        // With text typed, the canceltv tap searches instead of closing the screen.
        search.findViewById(R.id.canceltv).performClick();
        // The search is done when the adapter is no longer the recommendations adapter.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return results.getAdapter() != recommended;
            }
        });
        assertEquals(1, results.getAdapter().getCount());
        User found = (User) results.getAdapter().getItem(0);
        assertEquals("10004", found.getUid());

        View row = results.getAdapter().getView(0, null, new FrameLayout(search));
        // Following the one result first writes the server record, then shows the success toast;
        // both are waited for.
        row.findViewById(R.id.iv_icon).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return follows("10002", "10004");
            }
        });
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the own page counts the follows: three before, four now
        MyUserCenterActivity mine = Robolectric.buildActivity(MyUserCenterActivity.class).setup().get();
        // The own page loads its web page only after the looper runs; the loaded URL's page must
        // then show four follows, the three from before plus 10004.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) Jobs.field(mine, "myUsercenterWebView");
        assertTrue(WebPagesTest.page(shadowOf(page).getLastLoadedUrl()).contains("关注 4</a>"));
        // searched again, he shows as followed, and the first tap unfollows
        final ListAdapter first = results.getAdapter();
        // Searching again replaces the adapter; the fresh row must show 10004 as followed, and its
        // tap unfollows him, undoing this test's follow.
        search.findViewById(R.id.canceltv).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return results.getAdapter() != first;
            }
        });
        row = results.getAdapter().getView(0, null, new FrameLayout(search));
        assertEquals(R.drawable.guanzhu_icon, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.iv_icon).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return !follows("10002", "10004");
            }
        });

        // the add-friend page's rows, too, act on their own user, whichever row was drawn last
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final ListView people = (ListView) add.findViewById(R.id.add_friend_list);
        // The add-friend list fills from the server, so it is waited for before its rows are
        // drawn.
        Jobs.waitFor(() -> people.getAdapter().getCount() > 0);
        ListAdapter users = people.getAdapter();
        final ImageView icon = (ImageView) users.getView(recommendedPosition(users, "10001"), null, new FrameLayout(add)).findViewById(R.id.iv_icon);
        // As with the search rows, 10004's row is drawn after 10001's so that a tap using the last
        // drawn row would act on the wrong user.
        users.getView(recommendedPosition(users, "10004"), null, new FrameLayout(add));
        icon.performClick();
        Jobs.waitFor(() -> !follows("10002", "10001") && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.unguanzhu_icon);
        icon.performClick();
        // Two taps unfollow then follow 10001 again, restoring the follows table.
        Jobs.waitFor(() -> follows("10002", "10001") && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.guanzhu_icon);
    }

    @Test
    public void userPagesListFollowedUsersFollowersAndTheRanking() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // someone else's page, as a search result opens it
        TAUserCenterActivity other = Robolectric.buildActivity(TAUserCenterActivity.class,
                new Intent().putExtra("toUserid", "10003").putExtra("toUsername", "顾青禾")).setup().get();
        // bridge calls the page's JavaScript interface directly, as the web page would;
        // goAttention then starts the followed-users screen.
        JavaScript page = bridge(Jobs.field(other, "taUsercenterWebView"));
        page.goAttention("10003");
        MyAttentionActivity followed = Jobs.next(other, MyAttentionActivity.class);
        // Type "2" marks the list as someone else's followed users.
        assertEquals("2", followed.getIntent().getStringExtra("type"));
        final ListView followedList = (ListView) followed.findViewById(R.id.listview);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return followedList.getAdapter() != null;
            }
        });
        assertEquals(2, followedList.getAdapter().getCount());
        // the latest follow first, as a new one comes
        assertEquals("周岚", ((User) followedList.getAdapter().getItem(0)).getNickname());

        // the own page, as the side menu opens it
        MyUserCenterActivity mine = Robolectric.buildActivity(MyUserCenterActivity.class,
                new Intent().putExtra("show_modify", true)).setup().get();
        page = bridge(Jobs.field(mine, "myUsercenterWebView"));
        // goFans from the own page opens the follower list, which must hold three users.
        page.goFans("10002");
        NewFriendActivity fans = Jobs.next(mine, NewFriendActivity.class);
        final ListView fansList = (ListView) fans.findViewById(R.id.listview);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return fansList.getAdapter() != null;
            }
        });
        assertEquals(3, fansList.getAdapter().getCount());
        assertEquals("林晚舟", ((User) fansList.getAdapter().getItem(0)).getNickname());

        // The ranking starts from the same own page, so Jobs.next looks for the next screen
        // started by mine.
        page.goBookFriendRanking();
        AllBookFriendListActivity ranking = Jobs.next(mine, AllBookFriendListActivity.class);
        final TextView first = (TextView) ranking.findViewById(R.id.user2);
        // The podium name fills once the ranking answer arrives.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return first.length() > 0;
            }
        });
        // ranked by likes (318, 260, ...): the podium puts the first in the middle, the second on the left
        assertEquals("林晚舟", first.getText().toString());
        assertEquals("陆听澜", ((TextView) ranking.findViewById(R.id.user1)).getText().toString());
        // the rows below the podium show each reader's sex
        ListView rows = (ListView) ranking.findViewById(R.id.drag_pullToRefreshListView);
        // The adapter position just past the header views, which is the first row below the
        // podium.
        int fourth = rows.getHeaderViewsCount();
        String uid = ((BookFriendBean) rows.getAdapter().getItem(fourth)).getUserId();
        // Passing uid as both key pairs makes Jobs.row a single-key lookup of this user's record.
        Object sex = Jobs.row("users", "uid", uid, "uid", uid).get("sex");
        ImageView icon = (ImageView) rows.getAdapter().getView(fourth, null, rows).findViewById(R.id.sex);
        // A sex value of "1" must show the boy icon and any other value the girl icon.
        assertEquals("1".equals(String.valueOf(sex)) ? R.drawable.boy_icon : R.drawable.girl_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUsersThemePostsLoadMoreThanOnePage() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // Held while copying, as Jobs.row and follows() also lock on answers, so server threads do
        // not read the table mid-change.
        synchronized (server.answers()) {
            for (int i = 0; i < 10; i++) {
                // Ten copies of post 7005 by user 10004, with ids 80 to 89, make eleven posts with
                // the original: one more than a first page of ten.
                Map<String, Object> post = new java.util.HashMap<String, Object>(Jobs.row("posts", "id", "7005", "userid", "10004"));
                post.put("id", "8" + i);
                server.answers().table("posts").add(post);
            }
        }
        final MyThemeActivity themes = Robolectric.buildActivity(MyThemeActivity.class,
                new Intent().putExtra("id", "10004").putExtra("title", "沈一白")).setup().get();
        final ListView list = (ListView) themes.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The adapter is read from the screen's private field because its count, not the list's,
        // shows what has loaded.
        final ListAdapter rows = (ListAdapter) Jobs.field(themes, "discoverAdapter");
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return rows.getCount() == 10;
            }
        });
        // ten on the first page, the eleventh when the list is pulled up
        themes.onLoad((com.obdelia.com.widget.listview.PullableListView) list);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return rows.getCount() == 11;
            }
        });
    }

    @Test
    public void anAuthorFollowedFromTheStarPageLeavesItsList() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        try {
            final SuperStarAdapter authors = starAuthors();
            // Taps follow on the first listed author, who is user 10001 as the wait shows.
            authors.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.super_star_follow).performClick();
            Jobs.waitFor(() -> follows("10004", "10001"));
            // starAuthors builds a new star page, so its empty list shows the followed author is
            // no longer offered.
            assertEquals(0, starAuthors().getCount());
        } finally {
            synchronized (server.answers()) {
                // Removes the follow this test made, so the follows table is as before even if an
                // assert failed.
                server.answers().table("follows").removeIf(r -> "10004".equals(r.get("userid")) && "10001".equals(r.get("touserid")));
            }
        }
    }

    @Test
    public void theStarPagesRecommendationOpensItsPage() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        Fragment page = starPage();
        ((View) Jobs.field(page, "mSuperStarPopularizeLayout")).performClick();
        Intent banner = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("封推", banner.getStringExtra("title"));
        assertTrue(WebPagesTest.page(banner.getStringExtra("url")).contains("<h3>林晚舟</h3>"));
    }

    @Test
    public void aStarsAvatarOpensTheirPageAndSignedOutAsksToLogIn() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        Fragment page = starPage();
        View first = ((View) Jobs.field(page, "mFlowerStars")).findViewById(R.id.first);
        // Signed in, the first star's avatar opens that user's page.
        first.performClick();
        Intent user = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(TAUserCenterActivity.class.getName(), user.getComponent().getClassName());
        // After signing out, the same tap must show the log-in toast and start no screen.
        BookApp.cleanUser();
        first.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    /** The authors listed on the book-friend star page (the square's second page), once its boards are in. */
    private static SuperStarAdapter starAuthors() throws Exception {
        // Calls starPage each time, so every call reloads the page and its authors from the
        // server.
        return (SuperStarAdapter) Jobs.field(starPage(), "mSuperStarAdapter");
    }

    private static Fragment starPage() throws Exception {
        BookBarBookFriendSquareActivity square = Robolectric.buildActivity(BookBarBookFriendSquareActivity.class).setup().get();
        // Clicking the star tab adds the star fragment; idling the looper lets it attach before
        // the fragments are searched.
        square.findViewById(R.id.star_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : square.getSupportFragmentManager().getFragments()) {
            if (page instanceof BookFriendStarFragment) {
                final TextView first = (TextView) ((View) Jobs.field(page, "mFlowerStars")).findViewById(R.id.first_name);
                // The first star's name fills once the boards have arrived, so the returned page
                // is already loaded.
                Jobs.waitFor(() -> first.length() > 0);
                return page;
            }
        }
        throw new AssertionError("no star page");
    }

    private static JavaScript bridge(Object webView) {
        // The bridge object the web view registered under the name "obdelia".
        return (JavaScript) shadowOf((android.webkit.WebView) webView).getJavascriptInterface("obdelia");
    }

    private static int recommendedPosition(ListAdapter list, String uid) {
        // The loop has no end condition, so the uid must be among the adapter's items.
        for (int i = 0; ; i++) {
            if (uid.equals(((User) list.getItem(i)).getUid())) {
                return i;
            }
        }
    }

    private static boolean follows(String from, String to) {
        // Ids are compared through String.valueOf, so a record matches whether it stores them as
        // strings or as numbers.
        List<Map<String, Object>> rows = server.answers().table("follows");
        synchronized (server.answers()) {
            for (Map<String, Object> r : rows) {
                if (from.equals(String.valueOf(r.get("userid"))) && to.equals(String.valueOf(r.get("touserid")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
