/*
 * Tests flowers and tips against the server through the Steps helpers and StandIn: picking a
 * recipient from the group chat, free flowers and the price charged, the group's rankings and the
 * star page's flower board, and author tips with and without effects. Steps.signIn runs before
 * every test, and some tests then switch reader with StandIn.logIn. flowers, send, ranking and
 * flowerStar open a screen and wait until the server's data shows, and text reads a TextView by
 * id. Balances are read back with Steps.user and compared with what the screen charged.
 */
package com.obdelia.com.gifts;

import static com.obdelia.com.gifts.Steps.giveResult;
import static com.obdelia.com.gifts.Steps.idleUntil;
import static com.obdelia.com.gifts.Steps.idleUntilFinished;
import static com.obdelia.com.gifts.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.fragment.BookFriendStarFragment;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.GroupActivitiesRankingActivity;
import com.obdelia.com.xsdq.activitys.GroupRewardActivity;
import com.obdelia.com.xsdq.activitys.SelectReceiveFlowerUserActivity;
import com.obdelia.com.xsdq.activitys.SendFlowerActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Flowers for a group member, chosen from the group chat, and tips for an author. */
@RunWith(RobolectricTestRunner.class)
public class FlowersAndTipsTest {

    @Before
    public void signIn() throws Exception {
        Steps.signIn();
    }

    @Test
    public void flowersGoToTheMemberChosenInTheGroupChat() throws Exception {
        ChatActivity chat = Steps.groupChat();
        chat.findViewById(R.id.chat_flower).performClick();
        // next gives the SelectReceiveFlowerUserActivity that the chat's flower button opened.
        SelectReceiveFlowerUserActivity select = next(chat, SelectReceiveFlowerUserActivity.class);
        final ListView members = (ListView) select.findViewById(R.id.members);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chat's group is expected to list three members.
                return members.getAdapter().getCount() == 3;
            }
        });
        // The row position follows the server's order, so the member with uid 10003 is found by
        // scanning the adapter rather than by a fixed index.
        int position = 0;
        while (!"10003".equals(((User) members.getAdapter().getItem(position)).getUid())) {
            position++;
        }
        members.performItemClick(null, position, position);
        // Choosing a member finishes the picker at once, with no wait.
        assertEquals(true, select.isFinishing());
        // Once the picker's result is handed back, the chat opens SendFlowerActivity for the
        // chosen member.
        giveResult(chat, select);

        final SendFlowerActivity flowers = next(chat, SendFlowerActivity.class);
        // The name is read before any wait, so it comes with the result from the picker and not
        // from the server.
        assertEquals("顾青禾", text(flowers, R.id.receive_flower_name));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "每天前3朵免费".equals(text(flowers, R.id.receive_flower_free));
            }
        });
        flowers.findViewById(R.id.receive_flower_select_second_layout).performClick();
        // The second choice comes to 9 flowers in all.
        assertEquals("共9朵", text(flowers, R.id.receive_flower_total_count));
        flowers.findViewById(R.id.receive_flower_send).performClick();
        idleUntilFinished(flowers);
    }

    @Test
    public void aTipOfTheChosenAmountIsTakenForTheAuthor() throws Exception {
        Intent intent = new Intent().putExtra("articleid", "3101").putExtra("author", "林晚舟");
        GroupRewardActivity reward = Robolectric.buildActivity(GroupRewardActivity.class, intent).setup().get();
        final GridView amounts = (GridView) reward.findViewById(R.id.moneygridlayout);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least two amounts must be loaded so that position 1 exists.
                return amounts.getAdapter().getCount() > 1;
            }
        });
        amounts.performItemClick(null, 1, 1);
        reward.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(reward);

        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        Intent result = shadowOf(reward).getResultIntent();
        // The money text is 500 while the message says 5.0, a factor of 100 between the two.
        assertEquals("500", result.getStringExtra("ds_moneyText"));
        assertEquals("写得很好，朕打赏5.0元宝", result.getStringExtra("ds_Text"));
        // The footer names the sender signed in by Steps.signIn and the author from the intent.
        assertEquals("陆听澜打赏了作者林晚舟", result.getStringExtra("ds_footText"));

        // with the effects open, the total follows the amount chosen, and that total is taken
        reward = Robolectric.buildActivity(GroupRewardActivity.class, intent).setup().get();
        final GridView others = (GridView) reward.findViewById(R.id.moneygridlayout);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Position 2 needs at least three amounts in the grid.
                return others.getAdapter().getCount() > 2;
            }
        });
        reward.findViewById(R.id.close_effects_layout).performClick();
        others.performItemClick(null, 2, 2);
        // Position 2 shows 10.0 as the total.
        assertEquals("10.0元宝", ((TextView) reward.findViewById(R.id.reward_total_count)).getText().toString());
        String before = Steps.user("10005", "remain_num");
        reward.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(reward);
        // The balance of 10005 has to drop by exactly 10, within 0.001 since it is compared as a
        // double.
        assertEquals(Double.parseDouble(before) - 10, Double.parseDouble(Steps.user("10005", "remain_num")), 0.001);
    }

    /** The flower screen for 林晚舟 in her readers' group, once the server's prices and free flowers are in. */
    private static SendFlowerActivity flowers(final String free) throws Exception {
        Intent intent = new Intent().putExtra("userId", "10001").putExtra("userName", "林晚舟").putExtra("groupId", "151003")
                .putExtra("userAvater", "http://img.novelhub.example/avatar/10001.jpg");
        final SendFlowerActivity flowers = Robolectric.buildActivity(SendFlowerActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns only once the free-flower line matches free, so each call also checks
                // that text.
                return free.equals(text(flowers, R.id.receive_flower_free));
            }
        });
        return flowers;
    }

    @Test
    public void flowersAreWeighedAgainstTheBalanceInTheirPricesUnitAndAFractionLeftIsRead() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        SendFlowerActivity flowers = flowers("每天前3朵免费");
        flowers.findViewById(R.id.receive_flower_select_fourth_layout).performClick();
        TextView cost = (TextView) flowers.findViewById(R.id.receive_flower_goldCount);
        // The fourth choice costs 9.99 here, shown in grey 0xff666666.
        assertEquals("共9.99元宝", cost.getText().toString());
        assertEquals(0xff666666, cost.getCurrentTextColor());
        flowers.findViewById(R.id.receive_flower_send).performClick();
        idleUntilFinished(flowers);
        // The balance left keeps its fraction after the fractional cost is taken.
        assertEquals("530.04", Steps.user("10003", "remain_num"));
        // The second screen must report that the day's free flowers are used up.
        flowers("今天免费花已用完");
    }

    @Test
    public void theDaysFirstThreeFlowersAreFree() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        SendFlowerActivity flowers = flowers("每天前3朵免费");
        flowers.findViewById(R.id.receive_flower_send).performClick();
        idleUntilFinished(flowers);
        assertEquals("260", Steps.user("10002", "remain_num"));
        // After one send the next screen must report two free flowers left.
        flowers("今天剩余2朵免费花");
    }

    /** Sends the flowers of one choice to a member of the group chat, once the screen shows the sender's free flowers. */
    private static void send(String uid, String name, String free, int choice) throws Exception {
        // The group is Steps.GROUP, the same one ranking reads.
        Intent intent = new Intent().putExtra("userId", uid).putExtra("userName", name).putExtra("groupId", Steps.GROUP);
        final SendFlowerActivity flowers = Robolectric.buildActivity(SendFlowerActivity.class, intent).setup().get();
        idleUntil(() -> free.equals(text(flowers, R.id.receive_flower_free)));
        flowers.findViewById(choice).performClick();
        flowers.findViewById(R.id.receive_flower_send).performClick();
        idleUntilFinished(flowers);
    }

    private static String ranking(String dynamicId) throws Exception {
        Intent intent = new Intent().putExtra("dynamicId", dynamicId).putExtra("groupId", Steps.GROUP);
        GroupActivitiesRankingActivity ranking = Robolectric.buildActivity(GroupActivitiesRankingActivity.class, intent).setup().get();
        // The ranking screen's WebView URL is fetched through WebPagesTest.page and returned as
        // the page text.
        return WebPagesTest.page(shadowOf((WebView) ranking.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theGroupsMonthAndRunningActivityFlowerListsRankTheFlowersSent() throws Exception {
        StandIn.logIn("linwanzhou", "wanzhou2024");
        send("10002", "周岚", "每天前3朵免费", R.id.receive_flower_select_first_layout);
        send("10005", "陆听澜", "今天剩余2朵免费花", R.id.receive_flower_select_third_layout);
        // dynamicId 0 and 8007 give the two boards the test checks, and both must rank 陆听澜 first
        // with 99 and 周岚 with 1.
        for (String dynamicId : new String[] {"0", "8007"}) {
            String page = ranking(dynamicId);
            assertTrue(page, page.contains("<ol><li>陆听澜　99 朵</li>") && page.contains("<li>周岚　1 朵</li>"));
        }
    }

    /** The first name on the flower board of the book-friend star page (the square's second page), once it is in. */
    private static String flowerStar() throws Exception {
        BookBarBookFriendSquareActivity square = Robolectric.buildActivity(BookBarBookFriendSquareActivity.class, new Intent()).setup().get();
        // star_layout switches to the star page, and idle lets its fragment attach before the
        // views are looked up.
        square.findViewById(R.id.star_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : square.getSupportFragmentManager().getFragments()) {
            if (page instanceof BookFriendStarFragment) {
                ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).mRefreshableView;
                // getHeaderViewsCount() - 1 is the last header row, where the flower board sits.
                TextView first = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list)
                        .findViewById(R.id.flower_stars).findViewById(R.id.first_name);
                idleUntil(() -> first.length() > 0);
                return first.getText().toString();
            }
        }
        // Gives null when no BookFriendStarFragment is attached.
        return null;
    }

    @Test
    public void theStarPagesFlowerBoardPutsFirstWhoReceivedTheMostFlowers() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        // 顾青禾 must not lead before the send, so the final check shows that the send moved her to
        // the top.
        assertNotEquals("顾青禾", flowerStar());
        Intent intent = new Intent().putExtra("userId", "10003").putExtra("userName", "顾青禾").putExtra("groupId", "151002");
        SendFlowerActivity flowers = Robolectric.buildActivity(SendFlowerActivity.class, intent).setup().get();
        idleUntil(() -> "每天前3朵免费".equals(text(flowers, R.id.receive_flower_free)));
        flowers.findViewById(R.id.receive_flower_select_fourth_layout).performClick();
        // The fourth choice plus one added flower is sent to 顾青禾 in group 151002.
        flowers.findViewById(R.id.receive_flower_add).performClick();
        flowers.findViewById(R.id.receive_flower_send).performClick();
        idleUntilFinished(flowers);
        assertEquals("顾青禾", flowerStar());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
