/*
 * Robolectric tests for groups: searching for a group and applying to join it, listing, searching,
 * sorting and removing members, and publishing a group activity and a vote. The last test follows
 * both through every screen that shows them: the activity's placard page, the group's bar feed, a
 * comment on that feed, and the vote pages served as HTML. Tests move from screen to screen with
 * Jobs.next, poll with Jobs.waitFor and read results from the server's tables through Jobs.row.
 * Each test undoes its writes in finally: it deletes the rows it added, puts back a removed
 * member, or keeps only copied rows and empties votes and dynamic_applies. The shared tables are
 * changed inside synchronized(server.answers()) during this cleanup.
 */
package com.obdelia.com.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.discover.PostPicturesTest;
import com.obdelia.com.xsdq.activitys.ApplyAddInGroupActivity;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.GroupDynamicActivity;
import com.obdelia.com.xsdq.activitys.GroupMemberSearchActivity;
import com.obdelia.com.xsdq.activitys.GroupMembersActivity;
import com.obdelia.com.xsdq.activitys.GroupSearchActivity;
import com.obdelia.com.xsdq.activitys.GroupVoteDetailActivity;
import com.obdelia.com.xsdq.activitys.GroupVoteDetailItemActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.obdelia.com.xsdq.activitys.PublishGroupActivitiesActivity;
import com.obdelia.com.xsdq.activitys.PublishGroupDynamicTimeSelect;
import com.obdelia.com.xsdq.activitys.PublishGroupVoteActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Kept from StandIn.start() so tests can read and restore the server's tables.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void searchAGroupOpenItAndApplyToJoin() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        // The search screen first fills its list with recommended groups.
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        final ListView found = (ListView) search.findViewById(R.id.bookgrouplistView);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return found.getAdapter() != null;
            }
        });
        // The recommended list's adapter is kept so that the wait below can tell when the search
        // results replace it with a new adapter.
        final Object recommended = found.getAdapter();
        ((EditText) search.findViewById(R.id.query)).setText("读者圈");
        // The search runs from the canceltv click once the query text is set.
        search.findViewById(R.id.canceltv).performClick();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return found.getAdapter() != recommended;
            }
        });
        // One group matches the query.
        assertEquals(1, found.getAdapter().getCount());
        // Builds the single result's row into a throwaway parent and clicks it, which opens that
        // group's detail page.
        found.getAdapter().getView(0, null, new FrameLayout(search)).performClick();

        final GroupDetailedActivity group = Jobs.next(search, GroupDetailedActivity.class);
        final Button apply = (Button) group.findViewById(R.id.apply_button);
        final String applyText = group.getString(R.string.group_apply_add_in);
        // The button shows the apply text only once the detail has loaded.
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                return applyText.contentEquals(apply.getText());
            }
        });
        apply.performClick();

        ApplyAddInGroupActivity form = Jobs.next(group, ApplyAddInGroupActivity.class);
        ((EditText) form.findViewById(R.id.content)).setText("我是仙侠老读者");
        form.findViewById(R.id.submit).performClick();
        try {
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    // The apply is a row in group_applies for group 151003 and uid 10003, holding
                    // the text typed into the form.
                    return Jobs.row("group_applies", "groupid", "151003", "userid", "10003") != null;
                }
            });
            assertEquals("我是仙侠老读者", Jobs.row("group_applies", "groupid", "151003", "userid", "10003").get("text"));
        } finally {
            // Deletes the row whatever happened, so other tests see no pending apply.
            remove("group_applies", "groupid", "151003", "userid", "10003");
        }
    }

    @Test
    public void listSortAndRemoveMembers() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class,
                new Intent().putExtra("groupid", "151001")).setup().get();
        final ListView list = (ListView) members.findViewById(R.id.memberlist);
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                // Group 151001 has three members.
                return list.getAdapter().getCount() == 3;
            }
        });
        // Default order from the server: 10002, 10005, 10003.
        assertEquals("10002,10005,10003", uids(list));
        members.findViewById(R.id.search_bar_view).performClick();
        GroupMemberSearchActivity search = Jobs.next(members, GroupMemberSearchActivity.class);
        ((EditText) search.findViewById(R.id.query)).setText("顾");
        assertEquals("10003", uids((ListView) search.findViewById(R.id.search_listView)));

        // The more menu exposes the join-time sort (joingrouptimeview), which gives 10003, 10005,
        // 10002; the ascending option brings the first order back.
        members.findViewById(R.id.moreButton).performClick();
        ((View) Jobs.field(members, "joingrouptimeview")).performClick();
        assertEquals("10003,10005,10002", uids(list));
        members.findViewById(R.id.sortbytimeasclayout).performClick();
        assertEquals("10002,10005,10003", uids(list));

        // The row is kept before removal so that finally can put it back.
        Map<String, Object> member = Jobs.row("group_members", "groupid", "151001", "userid", "10003");
        try {
            // Long-pressing position 2, uid 10003 in the current order, asks for confirmation in a
            // dialog.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
            Dialog confirm = ShadowDialog.getLatestDialog();
            Jobs.clickText(confirm.getWindow().getDecorView(), "确定");
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return list.getAdapter().getCount() == 2;
                }
            });
            // After confirming, the list drops to two members and the server's row is gone.
            assertEquals(null, Jobs.row("group_members", "groupid", "151001", "userid", "10003"));
        } finally {
            // Re-adds the member only when it is missing, so a failed removal does not leave two
            // rows.
            if (Jobs.row("group_members", "groupid", "151001", "userid", "10003") == null) {
                server.answers().table("group_members").add(member);
            }
        }
    }

    @Test
    public void publishAGroupActivityAndAVote() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final GroupDynamicActivity dynamics = Robolectric.buildActivity(GroupDynamicActivity.class,
                new Intent().putExtra("groupId", "151001")).setup().get();
        Jobs.waitFor(new Jobs.Check() {
            public boolean done() {
                // The show button becomes visible only after the group's page has loaded.
                return dynamics.findViewById(R.id.show).getVisibility() == View.VISIBLE;
            }
        });
        // Copies so finally can drop every feed and reply this test adds.
        List<Map<String, Object>> feeds = new ArrayList<Map<String, Object>>(server.answers().table("feeds"));
        List<Map<String, Object>> replied = new ArrayList<Map<String, Object>>(server.answers().table("post_replies"));
        // Collects local broadcasts sent under PublishGroupActivitiesActivity.ACTION: the first
        // should carry type 15 for the activity and the second type 16 for the vote.
        final List<Intent> told = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(dynamics).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(PublishGroupActivitiesActivity.ACTION));
        try {
            // show opens the menu holding mCreateActivities, which starts the activity form.
            dynamics.findViewById(R.id.show).performClick();
            ((View) Jobs.field(dynamics, "mCreateActivities")).performClick();
            final PublishGroupActivitiesActivity activity = Jobs.next(dynamics, PublishGroupActivitiesActivity.class);
            ((EditText) activity.findViewById(R.id.title)).setText("周末共读雾港旧灯");
            ((EditText) activity.findViewById(R.id.content)).setText("一起读完第三章");
            activity.findViewById(R.id.activities_type_flower).performClick();
            // Attaches a picture through PostPicturesTest's helpers; it later shows as the
            // placard's main image and as one picture in the feed row.
            PostPicturesTest.pickPicture(activity, activity.findViewById(R.id.picture), PostPicturesTest.pictureFile(activity));
            activity.findViewById(R.id.start_time).performClick();
            // The start time is chosen on a separate screen.
            PublishGroupDynamicTimeSelect picker = Jobs.next(activity, PublishGroupDynamicTimeSelect.class);
            picker.findViewById(R.id.time_select_ok).performClick();
            // Hands the picker's result code and data back to the form under the intent
            // Jobs.started holds, as the form would receive it on return.
            shadowOf(activity).receiveResult(Jobs.started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            activity.findViewById(R.id.publish).performClick();
            // The form finishes once the server has accepted the publish.
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return activity.isFinishing();
                }
            });
            // Activities are feeds rows of type "1"; votes further down are type "2".
            Map<String, Object> published = Jobs.row("feeds", "groupid", "151001", "title", "周末共读雾港旧灯");
            assertEquals("1", published.get("type"));
            assertEquals("15", told.get(0).getStringExtra("type"));
            // the group's page opens it (goDynamicActivity); a member signs up there, and the reopened page says so
            final String activityId = String.valueOf(published.get("feedId"));
            ((GroupDynamicActivity.WebAppInterface) shadowOf((WebView) dynamics.findViewById(R.id.webview))
                    .getJavascriptInterface("obdelia")).goDynamicActivity(activityId);
            final TextView register = (TextView) Jobs.field(Jobs.next(dynamics, ThemePlacardActivity.class), "mRegiste");
            // Jobs.Check is taken here as a lambda; the sign-up label appears once the placard has
            // loaded.
            Jobs.waitFor(() -> "我要报名".contentEquals(register.getText()));
            register.performClick();
            // Signing up writes a dynamic_applies row for this activity and uid 10002.
            Jobs.waitFor(() -> Jobs.row("dynamic_applies", "dynamicId", activityId, "userid", "10002") != null);
            // A new placard built from the same intent loads again and must show the count 1, the
            // pending label, the group's name and the main image.
            ThemePlacardActivity reopened = Robolectric.buildActivity(ThemePlacardActivity.class, Jobs.started).setup().get();
            final TextView count = (TextView) Jobs.field(reopened, "mRegisterCount");
            Jobs.waitFor(() -> "已报名(1)人".contentEquals(count.getText()));
            assertEquals("等待审核", ((TextView) Jobs.field(reopened, "mRegiste")).getText().toString());
            assertEquals("雾港旧灯书友群", ((TextView) Jobs.field(reopened, "mGroupName")).getText().toString());
            assertEquals(View.VISIBLE, ((View) Jobs.field(reopened, "mainImage")).getVisibility());
            // a reply on its page and a comment on its feed (the bar's row, named after the group) are one set of comments
            Intent placard = Jobs.started;
            reopened.findViewById(R.id.replylayout).performClick();
            PublishDiscoverActivity reply = Jobs.next(reopened, PublishDiscoverActivity.class);
            ((EditText) reply.findViewById(R.id.edit_content)).setText("周六下午我带茶点来");
            reply.findViewById(R.id.publish).performClick();
            // The reply screen finishes once the reply is stored.
            Jobs.waitFor(reply::isFinishing);
            // A bean carrying only the groupid opens that group's bar.
            BookBarBean bar = new BookBarBean();
            bar.setGroupid("151001");
            BookBarActivity barPage = Robolectric.buildActivity(BookBarActivity.class, new Intent().putExtra("bookinfo", bar)).setup().get();
            final ListView rows = ((PullToRefreshListView) barPage.findViewById(R.id.listview)).mRefreshableView;
            // Waits until the list holds more than its headers plus one row, so the activity's
            // feed row has arrived.
            Jobs.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + 1);
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
            // The first row after the headers is the activity's feed: its nickname is the group
            // name and its comment count is 1, from the reply just posted, joined here as "name
            // 1".
            assertEquals("雾港旧灯书友群 1", ((TextView) row.findViewById(R.id.group_nickname)).getText() + " " + ((TextView) row.findViewById(R.id.comment_txt)).getText());
            // One picture view, from the picture attached to the activity.
            assertEquals(1, ((ViewGroup) row.findViewById(R.id.pictures)).getChildCount());
            row.findViewById(R.id.trend_v2_feed_group_activities_layout).performClick();
            FeedV2DetailActivity feed = Jobs.next(barPage, FeedV2DetailActivity.class);
            feed.findViewById(R.id.comment_layout).performClick();
            PublishFeedActivity comment = Jobs.next(feed, PublishFeedActivity.class);
            ((EditText) comment.findViewById(R.id.content)).setText("我也去，带上第三章的笔记");
            comment.findViewById(R.id.publish).performClick();
            // A top-level comment is stored in post_replies with parentid "0".
            Jobs.waitFor(() -> Jobs.row("post_replies", "text", "我也去，带上第三章的笔记", "parentid", "0") != null);
            final ListView replies = ((PullToRefreshListView) Robolectric.buildActivity(ThemePlacardActivity.class, placard).setup().get().findViewById(R.id.listview)).mRefreshableView;
            // A fresh placard from the kept intent must list two replies beyond its headers and
            // footers: the reply posted from the placard and the comment posted on the feed.
            Jobs.waitFor(() -> replies.getAdapter().getCount() == replies.getHeaderViewsCount() + replies.getFooterViewsCount() + 2);

            dynamics.findViewById(R.id.show).performClick();
            ((View) Jobs.field(dynamics, "mCreateVote")).performClick();
            final PublishGroupVoteActivity vote = Jobs.next(dynamics, PublishGroupVoteActivity.class);
            ((EditText) vote.findViewById(R.id.title)).setText("下一本读什么");
            // Two clicks add two option rows, filled in order as children 0 and 1.
            vote.findViewById(R.id.add_item_layout).performClick();
            vote.findViewById(R.id.add_item_layout).performClick();
            android.widget.LinearLayout items = (android.widget.LinearLayout) vote.findViewById(R.id.item_layout);
            ((EditText) items.getChildAt(0).findViewById(R.id.item)).setText("青梧山记");
            ((EditText) items.getChildAt(1).findViewById(R.id.item)).setText("北巷茶事");
            vote.findViewById(R.id.publish).performClick();
            Jobs.waitFor(new Jobs.Check() {
                public boolean done() {
                    return vote.isFinishing();
                }
            });
            published = Jobs.row("feeds", "groupid", "151001", "title", "下一本读什么");
            assertEquals("2", published.get("type"));
            // The options are stored as a JSON array in the feed's text.
            assertEquals("[\"青梧山记\",\"北巷茶事\"]", published.get("text"));
            assertEquals("16", told.get(1).getStringExtra("type"));

            // the group's page lists both; the vote's page tells the vote's own state and options
            String list = WebPagesTest.page(shadowOf((WebView) dynamics.findViewById(R.id.webview)).getLastLoadedUrl());
            assertTrue(list.contains("活动：<a href=\"javascript:obdelia.goDynamicActivity('"));
            assertTrue(list.contains("goDynamicVote('" + published.get("feedId") + "')\">下一本读什么</a>"));
            ((GroupDynamicActivity.WebAppInterface) shadowOf((WebView) dynamics.findViewById(R.id.webview))
                    .getJavascriptInterface("obdelia")).goDynamicVote(String.valueOf(published.get("feedId")));
            GroupVoteDetailActivity detail = Jobs.next(dynamics, GroupVoteDetailActivity.class);
            WebView view = (WebView) detail.findViewById(R.id.webview);
            String url = shadowOf(view).getLastLoadedUrl();
            String page = WebPagesTest.page(url);
            // A new single-choice vote is open and its first option has 0 votes.
            assertTrue(page.contains("单选　投票进行中</p><ul><li><a href=\"javascript:obdelia.goVoteOption('')\">青梧山记</a>　0 票　<a href="));
            // the member votes by the page's link (loaded twice, counted once); the option's voters page lists him
            String link = page.substring(page.indexOf("http://"), page.indexOf("\">投票</a>"));
            // The WebView client loads the vote link into the view instead of leaving it to the
            // system.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
            assertEquals(link, shadowOf(view).getLastLoadedUrl());
            page = WebPagesTest.page(link);
            // The page is fetched twice in a row (once at 872, once here), and the count still
            // reads 1.
            assertTrue(WebPagesTest.page(link).contains("青梧山记</a>　1 票</li><li><a href=\"javascript:obdelia.goVoteOption('')\">北巷茶事</a>　0 票</li>"));
            GroupVoteDetailActivity.WebAppInterface bridge = (GroupVoteDetailActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("obdelia");
            // The option id sits between "goVoteOption('" and the option's title; indexOf + 14
            // skips those 14 characters (12 for the name, then the bracket and the quote).
            bridge.goVoteOption(page.substring(page.indexOf("goVoteOption('") + 14, page.indexOf("')\">青梧山记")));
            view = (WebView) Jobs.next(detail, GroupVoteDetailItemActivity.class).findViewById(R.id.web_view);
            // The option's voters page lists the voting account.
            assertTrue(WebPagesTest.page(shadowOf(view).getLastLoadedUrl()).contains("<h3>青梧山记</h3><ul><li>周岚</li></ul>"));
            // An empty option id gets the no-voters toast instead of a new page.
            bridge.goVoteOption("");
            assertEquals("暂无用户投此选项！", ShadowToast.getTextOfLatestToast());
            // Setting finishTime on the feed row in memory is enough: the vote page, fetched again
            // from the same URL, reports that the vote has ended.
            published.put("finishTime", "1700000000");
            assertTrue(WebPagesTest.page(url).contains("投票已结束"));
        } finally {
            // The cleanup runs under the answers lock so that the server does not see the tables
            // halfway through being restored.
            List<Map<String, Object>> t = server.answers().table("feeds");
            synchronized (server.answers()) {
                t.retainAll(feeds);
                server.answers().table("post_replies").retainAll(replied);
                server.answers().table("votes").clear();
                server.answers().table("dynamic_applies").clear();
            }
        }
    }

    private static String uids(ListView list) {
        // Joins the uids of all rows with commas, for example "10002,10005,10003" for three rows;
        // an empty list gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : ",").append(((User) list.getAdapter().getItem(i)).getUid());
        }
        return b.toString();
    }

    private static void remove(String table, String k1, String v1, String k2, String v2) {
        // Holds the answers lock while iterating, and removes through the iterator so the list is
        // not changed behind it.
        synchronized (server.answers()) {
            Iterator<Map<String, Object>> it = server.answers().table(table).iterator();
            while (it.hasNext()) {
                Map<String, Object> r = it.next();
                // String.valueOf lets string arguments match numeric cells; a missing cell becomes
                // "null" and matches nothing passed here.
                if (v1.equals(String.valueOf(r.get(k1))) && v2.equals(String.valueOf(r.get(k2)))) {
                    it.remove();
                }
            }
        }
    }
}
