package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.User;
import com.obdelia.com.xsdq.activitys.FriendCenterActivity;
import com.obdelia.com.xsdq.activitys.FriendSearchActivity;
import com.obdelia.com.xsdq.activitys.MyAttentionActivity;
import com.obdelia.com.xsdq.activitys.NewFriendActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void userPageShowsAnotherUsersProfile() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // as NoticeListAdapter opens it from a notice's avatar
        final FriendCenterActivity page = Robolectric.buildActivity(FriendCenterActivity.class,
                new Intent().putExtra("userId", "10003").putExtra("characteristic", "")).setup().get();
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
        ((EditText) search.findViewById(R.id.query)).setText("shenyibai");
        search.findViewById(R.id.canceltv).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return results.getAdapter() != recommended;
            }
        });
        assertEquals(1, results.getAdapter().getCount());
        User found = (User) results.getAdapter().getItem(0);
        assertEquals("10004", found.getUid());

        View row = results.getAdapter().getView(0, null, new FrameLayout(search));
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
        row.findViewById(R.id.iv_icon).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return !follows("10002", "10004");
            }
        });
    }

    @Test
    public void listsNewFriendsAndFollowedUsers() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // as the own user page opens them
        final NewFriendActivity fans = Robolectric.buildActivity(NewFriendActivity.class, new Intent()
                .putExtra("touserid", "10002").putExtra("from_zhuye", true).putExtra("type", "1")).setup().get();
        final ListView fansList = (ListView) fans.findViewById(R.id.listview);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return fansList.getAdapter() != null;
            }
        });
        assertEquals(3, fansList.getAdapter().getCount());

        final MyAttentionActivity followed = Robolectric.buildActivity(MyAttentionActivity.class, new Intent()
                .putExtra("touserid", "10003").putExtra("from_zhuye", true).putExtra("type", "2")).setup().get();
        final ListView followedList = (ListView) followed.findViewById(R.id.listview);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return followedList.getAdapter() != null;
            }
        });
        assertEquals(2, followedList.getAdapter().getCount());
        assertEquals("林晚舟", ((User) followedList.getAdapter().getItem(0)).getNickname());
    }

    private static boolean follows(String from, String to) {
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
