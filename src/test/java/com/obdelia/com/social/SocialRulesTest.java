/*
 * Checks the group-member, group-application, publishing, search and follower screens against the
 * StubServer that StandIn.start() returns, each test logging in with StandIn.logIn and then
 * building a screen from an intent. Screens whose data comes from worker threads are polled
 * through Jobs.waitFor, which idles the main looper until a condition on views or server tables
 * holds. The member-removal test changes the group_members table and puts the row back in a
 * finally block, so the later tests in the class start from the same three members. The helpers
 * members, followers, waitForCount and pickTime hold the waits and picker answers that several
 * tests share.
 */
package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.FriendSearchActivity;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.GroupMembersActivity;
import com.obdelia.com.xsdq.activitys.GroupSearchActivity;
import com.obdelia.com.xsdq.activitys.NewFriendActivity;
import com.obdelia.com.xsdq.activitys.PublishGroupActivitiesActivity;
import com.obdelia.com.xsdq.activitys.PublishGroupVoteActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The rules that the book-friend and group jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {
    /**
     * Set once before any test and shared by all of them; the publishing and search tests read its
     * answers tables directly to compare counts.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void aRemovedMemberStaysOutOfTheDefaultOrder() throws Exception {
        // Both member tests log in with the same account, which the second test describes as an
        // administrator of group 151001.
        StandIn.logIn("zhoulan", "zhoulan88");
        // members only returns once the list holds three rows, so every later count in this test
        // starts from three.
        GroupMembersActivity members = members("151001");
        ListView list = (ListView) members.findViewById(R.id.memberlist);
        // Switches to join-time order before the removal, so the test can later return to default
        // order and see whether the removed member comes back.
        members.findViewById(R.id.moreButton).performClick();
        ((View) Jobs.field(members, "joingrouptimeview")).performClick();
        // A snapshot of member 10003's row, taken before removal so that finally can add the same
        // record back.
        Map<String, Object> member = Jobs.row("group_members", "groupid", "151001", "userid", "10003");
        try {
            // Long-pressing the first row in join-time order raises a confirm dialog, whose button
            // is then found and clicked by its text.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            // The removal is done when the list falls from three rows to two.
            waitForCount(list, 2);
            members.findViewById(R.id.moreButton).performClick();
            ((View) Jobs.field(members, "defaultview")).performClick();
            // After switching back to default order the list must still show two rows, not the
            // three it first loaded.
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            // The row is added back only when it is missing, so a removal that failed does not
            // leave a second copy of the record.
            if (Jobs.row("group_members", "groupid", "151001", "userid", "10003") == null) {
                server.answers().table("group_members").add(member);
            }
        }
    }

    @Test
    public void onlyAnAdministratorRemovesMembersAndNeverTheOwnerOrAdministrators() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ListView list = (ListView) members("151001").findViewById(R.id.memberlist);
        // The latest dialog before any long-press; assertSame then shows that long-pressing an
        // administrator's row raised no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // herself, an administrator
        assertSame(before, ShadowDialog.getLatestDialog());
        // Position 2 is a plain member, so the long-press must raise a new dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2); // a plain member
        assertTrue(ShadowDialog.getLatestDialog() != before);

        // With the second account the screen sets no long-press listener at all, so nobody can be
        // removed from it.
        StandIn.logIn("guqinghe", "qinghe66");
        list = (ListView) members("151001").findViewById(R.id.memberlist);
        assertNull(list.getOnItemLongClickListener());
    }

    @Test
    public void aGroupClosedToNewMembersTakesNoApplication() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        final GroupDetailedActivity group = Robolectric.buildActivity(GroupDetailedActivity.class,
                new Intent().putExtra("groupid", "151001").putExtra("from_group", "2")).setup().get();
        final Button apply = (Button) group.findViewById(R.id.apply_button);
        // The button only shows the apply text once the group's details have arrived, so clicking
        // before that would test an unloaded screen.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return group.getString(R.string.group_apply_add_in).contentEquals(apply.getText());
            }
        });
        apply.performClick();
        assertEquals("此群暂未开放", ShadowToast.getTextOfLatestToast());
        // The click shows the toast and starts no screen, so no application form opens.
        assertNull(shadowOf(group).getNextStartedActivity());
    }

    @Test
    public void publishingChecksTheTitleLengthAndTheVoteOptions() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // The feed count before both publish attempts; it must be unchanged at the end, showing
        // neither rejected form reached the server.
        int feeds = server.answers().table("feeds").size();
        Intent caller = new Intent().putExtra("groupId", "151001");
        PublishGroupActivitiesActivity activity = Robolectric.buildActivity(PublishGroupActivitiesActivity.class, caller).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("读书");
        ((EditText) activity.findViewById(R.id.content)).setText("一起读");
        activity.findViewById(R.id.publish).performClick();
        assertEquals("标题字数不在有效范围（4-30字）内，请检查！", ShadowToast.getTextOfLatestToast());

        PublishGroupVoteActivity vote = Robolectric.buildActivity(PublishGroupVoteActivity.class, caller).setup().get();
        ((EditText) vote.findViewById(R.id.title)).setText("下一本读什么");
        // Two clicks add two option rows, and only the first gets text, leaving one non-empty
        // option where two are needed.
        vote.findViewById(R.id.add_item_layout).performClick();
        vote.findViewById(R.id.add_item_layout).performClick();
        ((EditText) ((LinearLayout) vote.findViewById(R.id.item_layout)).getChildAt(0).findViewById(R.id.item)).setText("青梧山记");
        vote.findViewById(R.id.publish).performClick();
        assertEquals("选项设置有误，至少要有2项不为空！", ShadowToast.getTextOfLatestToast());
        // Gives any worker-thread publish time to reach the server before the feed count is
        // compared.
        Thread.sleep(300);
        assertEquals(feeds, server.answers().table("feeds").size());
    }

    @Test
    public void anEndBeforeTheStartMovesToADayAfterTheStart() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        PublishGroupActivitiesActivity activity = Robolectric.buildActivity(PublishGroupActivitiesActivity.class,
                new Intent().putExtra("groupId", "151001")).setup().get();
        // Clicking a time field starts a picker screen; pickTime answers that request as the
        // picker would.
        activity.findViewById(R.id.start_time).performClick();
        pickTime(activity, 2030, 4, 10, 20, 0);
        activity.findViewById(R.id.end_time).performClick();
        // The end, 18:00, lies before the start, 20:00, on the same day, so the screen moves it to
        // the start plus one day: 2030-5-11 20:0, with month 4 shown as 5 and the minute unpadded.
        pickTime(activity, 2030, 4, 10, 18, 0);
        assertEquals("2030-5-11 20:0", ((TextView) activity.findViewById(R.id.end_time)).getText().toString());
    }

    @Test
    public void friendSearchNeedsAQueryAndClearingBringsBackTheRecommendations() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.search_listView);
        // The adapter stays null until the recommended users arrive.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return results.getAdapter() != null;
            }
        });
        EditText query = (EditText) search.findViewById(R.id.query);
        // A search action with an empty query must be refused with a toast instead of querying the
        // server.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        query.setText("顾青禾");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCount(results, 1);
        search.findViewById(R.id.search_clear).performClick();
        // Clearing restores the recommendations, which list every user in the users table but one.
        assertEquals(server.answers().table("users").size() - 1, results.getAdapter().getCount());
        assertEquals("", query.getText().toString());
    }

    @Test
    public void anUntouchedSearchReadsCancelAndItsTapClosesIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        Activity friends = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
        Activity groups = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        // Both search screens share this behaviour: with nothing typed, canceltv reads as cancel
        // and its tap finishes the screen.
        for (Activity search : new Activity[] {friends, groups}) {
            TextView cancel = (TextView) search.findViewById(R.id.canceltv);
            assertEquals("取消", cancel.getText().toString());
            cancel.performClick();
            assertTrue(search.isFinishing());
        }
    }

    @Test
    public void aGroupSearchWithoutMatchSaysSo() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText("没有这个群");
        // With text in the query box, the same canceltv tap runs the search instead of closing the
        // screen.
        search.findViewById(R.id.canceltv).performClick();
        // emptytv only gets text once the search answer has come back with no match.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return ((TextView) search.findViewById(R.id.emptytv)).getText().length() > 0;
            }
        });
        assertEquals("没有找到符合条件的群，请尝试其他关键字", ((TextView) search.findViewById(R.id.emptytv)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptytv).getVisibility());
        // With no match the message shows and the result scroll view is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.scrollview).getVisibility());
    }

    @Test
    public void anEmptyFollowerListOffersFindingFriendsOnlyOnTheOwnPage() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        // Type "2" is another user's follower page, where the button to go find friends stays
        // hidden.
        NewFriendActivity others = followers("2");
        assertEquals(View.GONE, others.findViewById(R.id.tv_goBtn).getVisibility());

        NewFriendActivity own = followers("1");
        own.findViewById(R.id.tv_goBtn).performClick();
        // Jobs.next throws unless the tap started AddFriendActivity, so the own page's button is
        // checked by where it leads.
        Jobs.next(own, AddFriendActivity.class);
    }

    private static NewFriendActivity followers(String type) throws Exception {
        // Opens the follower list of user 10004 as the user page does; the type extra picks
        // between own and other's page.
        final NewFriendActivity fans = Robolectric.buildActivity(NewFriendActivity.class, new Intent()
                .putExtra("touserid", "10004").putExtra("from_zhuye", true).putExtra("type", type)).setup().get();
        // tv_empty gets text once the list's answer is in, which is when the go button's
        // visibility is decided.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return ((TextView) fans.findViewById(R.id.tv_empty)).getText().length() > 0;
            }
        });
        return fans;
    }

    private static GroupMembersActivity members(String groupid) throws Exception {
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class,
                new Intent().putExtra("groupid", groupid)).setup().get();
        // Group 151001 loads three members; tests that remove one rely on this starting count.
        waitForCount((ListView) members.findViewById(R.id.memberlist), 3);
        return members;
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                // The adapter is null until the first answer is set, so it is checked before its
                // count.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Answers the time picker that the screen just asked for. */
    private static void pickTime(Activity screen, int year, int month, int day, int hour, int minute) {
        // The picker request the screen just started; answering it with RESULT_OK delivers the
        // chosen time, with the month under the "mouth" key.
        Intent request = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("year", year)
                .putExtra("mouth", month).putExtra("day", day).putExtra("hour", hour).putExtra("minute", minute));
    }
}
