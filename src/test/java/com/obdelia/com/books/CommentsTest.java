/*
 * Tests the book comments screen, PinglunActivity, and the publish, reply, profile and ranking
 * screens reached from it, against the server returned by StandIn.start(). openComments starts the
 * screen with an "articleId" extra and waits until the first page has rows past the list header.
 * messages then reads the comment texts below that header. write() keeps tapping the write button,
 * because the author check answers asynchronously and a tap before that answer starts nothing.
 * Tests that change data reopen the screen so they see what the server now returns.
 */
package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.fragment.BookFriendFragment;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.PinglunActivity;
import com.obdelia.com.xsdq.activitys.PublishPinglunActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Opens the comments of a book as the detail page does and waits for the first page. */
    static PinglunActivity openComments(String articleId) throws Exception {
        PinglunActivity a = Robolectric.buildActivity(PinglunActivity.class,
                new Intent().putExtra("articleId", articleId)).setup().get();
        // The PullToRefreshListView wraps the ListView that holds the rows, and that list's
        // adapter counts the header row as well.
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view_pinglun)).getRefreshableView();
        Until.holds("first comment page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        return a;
    }

    static List<String> messages(PinglunActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view_pinglun)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<String>();
        // Reading starts after the header positions; each item from there on is cast to
        // Shuping_maininfo.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            out.add(((Shuping_maininfo) adapter.getItem(i)).getMessage());
        }
        return out;
    }

    @Test
    public void aPostedCommentAppearsInTheBooksComments() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        PinglunActivity comments = openComments("3102");
        // Book 3102 starts out with two comments.
        assertEquals(2, messages(comments).size());
        // Publishing opens once the author check (user-verify) has passed for zhoulan.
        Intent next = write(comments);
        assertEquals(PublishPinglunActivity.class.getName(), next.getComponent().getClassName());

        final PublishPinglunActivity publish = Robolectric.buildActivity(PublishPinglunActivity.class, next).setup().get();
        ((EditText) publish.findViewById(R.id.pinglun_text)).setText("老桐的台词我能背下来了");
        publish.findViewById(R.id.pinglun_send).performClick();
        // The publish screen finishing is taken as the sign that the post went through.
        Until.holds("publish finished", new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // A new comments screen is opened so the order comes from the server, not from the screen
        // that posted.
        List<String> after = messages(openComments("3102"));
        // newest first: the new comment, then 沈一白's of 1714295000, then 顾青禾's of 1714290000
        assertEquals("老桐的台词我能背下来了", after.get(0));
        // Only the beginnings of the two older comments are compared.
        assertTrue(after.get(1).startsWith("第三章停在这里") && after.get(2).startsWith("一片会吐槽的桐叶"));
        assertEquals(3, after.size());
    }

    @Test
    public void aReplyToACommentAppearsUnderIt() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        PinglunActivity comments = openComments("3101");
        ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.list_view_pinglun)).getRefreshableView();
        // The first comment sits below the list's own header row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(ShupingReplyActivity.class.getName(), next.getComponent().getClassName());
        // The reply screen receives the comment in a "replytopicinfo" bundle, with 501 as its tid.
        assertEquals(501, next.getBundleExtra("replytopicinfo").getInt("tid"));

        final ShupingReplyActivity reply = Robolectric.buildActivity(ShupingReplyActivity.class, next).setup().get();
        ListView list = (ListView) reply.findViewById(R.id.reply_list);
        // The wrapped adapter holds only the replies, so its count leaves out the reply list's
        // header and footer rows.
        final ListAdapter replies = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Until.holds("replies", new Callable<Boolean>() {
            public Boolean call() {
                // The comment starts with two replies, so a count of three below means the new
                // reply has been listed.
                return replies.getCount() == 2;
            }
        });
        ((EditText) reply.findViewById(R.id.reply_text)).setText("纸船那段我也记得");
        reply.findViewById(R.id.reply_send).performClick();
        Until.holds("the reply is listed", new Callable<Boolean>() {
            public Boolean call() {
                return replies.getCount() == 3;
            }
        });
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < replies.getCount(); i++) {
            texts.add(((Shuping_maininfo) replies.getItem(i)).getMessage());
        }
        // by time: the two shipped replies, then the new one
        assertEquals(Arrays.asList("谢谢你读到最后，地铁上哭也不丢人～", "同一句话，我也是在那里停住了。", "纸船那段我也记得"), texts);
    }

    @Test
    public void eachReplyOfACommentIsLikedAndCounted() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        PinglunActivity comments = openComments("3101");
        ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.list_view_pinglun)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        final ShupingReplyActivity reply = Robolectric.buildActivity(ShupingReplyActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        ListView list = (ListView) reply.findViewById(R.id.reply_list);
        final ListAdapter replies = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Until.holds("replies", new Callable<Boolean>() {
            public Boolean call() {
                return replies.getCount() >= 2;
            }
        });
        // getView with a null convertView builds a fresh row for each reply, and each tap goes to
        // that row's like area.
        replies.getView(0, null, list).findViewById(R.id.supportlayout).performClick();
        View second = replies.getView(1, null, list);
        second.findViewById(R.id.supportlayout).performClick();
        // No toast at all means neither tap was refused as a repeat like.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The adapter item still holds its pre-tap count, so both the row text and the server must
        // read one more; an item with 3 likes must show "4".
        final int liked = ((Shuping_maininfo) replies.getItem(1)).getUpcount() + 1;
        assertEquals(liked + "", ((TextView) second.findViewById(R.id.supportTv)).getText().toString());
        Until.holds("the server counts the like", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll fetches the server's reply list again, until the second reply carries
                // the new count.
                return HttpImpl.replyinfo(reply, 501, 501, "3101", 1, 10).getSPlist().get(1).getUpcount() == liked;
            }
        });
    }

    /** Taps 写书评 until the author check has answered and a screen opens; its intent. */
    static Intent write(final PinglunActivity comments) throws Exception {
        // A one-element array carries the intent out of the anonymous Callable, which can only
        // capture final locals.
        final Intent[] started = new Intent[1];
        Until.holds("a screen opens", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll taps again and then reads the queue. Taps made before the author check
                // answers start nothing, and the first screen that does start ends the loop.
                comments.findViewById(R.id.publish_pinglun).performClick();
                started[0] = shadowOf(comments).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void aReaderWithAnIncompleteProfileCompletesItAndMayThenWrite() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        Intent next = write(openComments("3101"));
        // The profile check shows its toast and starts the profile editor instead of the publish
        // screen.
        assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());

        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        final EditText nickname = (EditText) edit.findViewById(R.id.edit_profile_nickname);
        Until.holds("the profile is shown", new Callable<Boolean>() {
            public Boolean call() {
                // The nickname field fills in once the profile has loaded from the server.
                return nickname.getText().toString().equals("沈一白");
            }
        });
        ((EditText) edit.findViewById(R.id.edit_profile_sign)).setText("大一新生，在找入坑的书");
        edit.findViewById(R.id.edit_profile_save).performClick();
        Until.holds("saved", new Callable<Boolean>() {
            public Boolean call() {
                // The editor finishing marks the save as done; the write() call below then reaches
                // the publish screen.
                return edit.isFinishing();
            }
        });
        assertEquals(PublishPinglunActivity.class.getName(), write(openComments("3101")).getComponent().getClassName());
    }

    @Test
    public void signedOutWritingACommentAsksToLogInAndDoesNotCrash() throws Exception {
        PinglunActivity comments = openComments("3101");
        // Without a login, a single tap is refused with a toast and starts no screen.
        comments.findViewById(R.id.publish_pinglun).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    @Test
    public void aRecreatedCommentsScreenShowsTheChosenTabAlone() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        // The controller is kept so the same activity can be recreated after a tab change.
        ActivityController<PinglunActivity> screen = Robolectric.buildActivity(PinglunActivity.class,
                new Intent().putExtra("articleId", "3102")).setup();
        screen.get().findViewById(R.id.shuyou).performClick();
        // Idling completes the fragment change that the tab tap started.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity; the rebuilt one must show the
        // book-friends fragment in mianfrgment and the shuyou tab in white.
        screen.recreate();
        PinglunActivity again = screen.get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.mianfrgment) instanceof BookFriendFragment);
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.shuyou)).getCurrentTextColor());
    }

    @Test
    public void theBookFriendsTabRanksTheBooksReaders() throws Exception {
        // 陆听澜 likes 顾青禾's comment (48 likes): the like counts on his place in the board
        StandIn.logIn("lutinglan", "tinglan520");
        final PinglunActivity comments = openComments("3102");
        ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.list_view_pinglun)).getRefreshableView();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            // Looks for the comment with pid 503 among the rows and taps its like area.
            if (((Shuping_maininfo) rows.getAdapter().getItem(i)).getPid() == 503) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.supportlayout).performClick();
            }
        }
        Until.holds("the like is taken", new Callable<Boolean>() {
            public Boolean call() {
                // The stored count reaching "49" is the sign that the like was accepted.
                return "49".equals(MySharedPreferences.getMySharedPreferences(comments).getValue("supportTotalCount503", ""));
            }
        });
        // A second comments screen with type "1" opens on the reader ranking, which the rest of
        // the test reads.
        PinglunActivity a = Robolectric.buildActivity(PinglunActivity.class,
                new Intent().putExtra("articleId", "3102").putExtra("type", "1")).setup().get();
        final TextView first = (TextView) a.findViewById(R.id.user2);
        final ListView ranking = (ListView) a.findViewById(R.id.drag_pullToRefreshListView);
        Until.holds("the ranking", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until both the top reader's name and the ranking adapter are in place
                // before anything is read.
                return first.getText().length() > 0 && ranking.getAdapter() != null;
            }
        });
        // Readers rank by their likes (49, 7, 4, 2): the top reader stands in the middle slot, the second on the left.
        assertEquals("顾青禾", first.getText().toString());
        assertEquals("49", ((TextView) a.findViewById(R.id.shuzi2)).getText().toString());
        assertEquals("沈一白", ((TextView) a.findViewById(R.id.user1)).getText().toString());
        // Four readers remain once the header and footer rows are taken out of the count.
        assertEquals(4, ranking.getAdapter().getCount() - ranking.getHeaderViewsCount() - ranking.getFooterViewsCount());
        // Position headerCount + 1 is the second-ranked reader.
        assertEquals("沈一白", ((BookFriendBean) ranking.getAdapter().getItem(ranking.getHeaderViewsCount() + 1)).getUsername());
        View second = ranking.getAdapter().getView(ranking.getHeaderViewsCount() + 1, null, ranking);
        // That reader's row shows a like count of 7.
        assertEquals("7", ((TextView) second.findViewById(R.id.likecount)).getText().toString());
    }
}
