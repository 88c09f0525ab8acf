/*
 * Robolectric tests for the book-friend tab of the main screen, opened by passing the tab's layout
 * id. Signed in, the tab's first page lists author and book groups and its second page lists
 * people whose rows open their user page; signed out, the tab shows a login button that starts
 * LoginActivity. The lists fill after the server answers, so the test waits on their adapters, and
 * list() reaches the inner ListView whether a page uses a plain or a pull-to-refresh list.
 */
package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.Group;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.fragment.ChatRecommendFragment;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookFriendTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void bookFriendTabListsRecommendedGroupsAndFriends() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The "id" extra picks which tab the main screen shows; the tab's fragment is then found
        // under tag "3".
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_bookfriend_layout)).setup().get();
        ChatRecommendFragment tab = (ChatRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        // mFragments holds the groups page at 0 and the people page at 1.
        final Fragment groups = tab.mFragments[0];
        final Fragment friends = tab.mFragments[1];
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                // The book group list gets its adapter only after the server answers, so it marks
                // the whole page as loaded.
                return list(groups, R.id.bookgrouplistView).getAdapter() != null;
            }
        });
        ListAdapter authorGroups = list(groups, R.id.authorgrouplistView).getAdapter();
        ListAdapter bookGroups = list(groups, R.id.bookgrouplistView).getAdapter();
        assertEquals("林晚舟的读者圈", ((Group) authorGroups.getItem(0)).getGroupname());
        // Two book groups are recommended to this account.
        assertEquals(2, bookGroups.getCount());
        // both lists are titled
        assertEquals(android.view.View.VISIBLE, groups.getView().findViewById(R.id.authorgrouptv).getVisibility());
        assertEquals(android.view.View.VISIBLE, groups.getView().findViewById(R.id.bookgrouptv).getVisibility());

        ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Paging to item 1 loads the people page; its list is empty of an adapter until then.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return list(friends, R.id.listView).getAdapter() != null;
            }
        });
        ListView peopleList = list(friends, R.id.listView);
        // The list has header rows, so counts and items come from the wrapped adapter.
        ListAdapter people = ((HeaderViewListAdapter) peopleList.getAdapter()).getWrappedAdapter();
        // One fewer person than there are rows in the server's users table.
        assertEquals(StandIn.start().answers().table("users").size() - 1, people.getCount());
        // the last seen first: 林晚舟, then 陆听澜
        assertEquals("10005", ((UserCenterNewbean) people.getItem(1)).getUid());
        // Position 1 of the ListView includes one header row, so the click opens the user page for
        // the wrapped adapter's item 0, which the asserts below compare against.
        peopleList.performItemClick(null, 1, 0);
        TAUserCenterActivity page = Jobs.next(main, TAUserCenterActivity.class);
        UserCenterNewbean first = (UserCenterNewbean) people.getItem(0);
        assertEquals(first.getUid(), page.getIntent().getStringExtra("toUserid"));
        assertEquals(first.getNickname(), page.getIntent().getStringExtra("toUsername"));
    }

    @Test
    public void signedOutTheBookFriendTabsSignInButtonOpensTheLogin() throws Exception {
        BookApp.cleanUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_bookfriend_layout)).setup().get();
        // Signed out, the same tab shows the goLogin button.
        android.view.View signIn = main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.goLogin);
        assertEquals(android.view.View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView list(Fragment f, int id) {
        // Pages use either a plain ListView or a PullToRefreshListView; for the latter, the inner
        // list is mRefreshableView.
        android.view.View v = f.getView().findViewById(id);
        if (v instanceof ListView) {
            return (ListView) v;
        }
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).mRefreshableView;
    }
}
