/*
 * Walks from one screen to the next: each test builds a first activity with the extras its caller
 * would pass, then triggers a click, an activity result or a JavaScript bridge call. next builds
 * the activity that Robolectric recorded as started, using that very intent. Data shows up later
 * than setup, so waitFor polls a condition while idling the main looper, and field reads private
 * state by reflection. Every test except the reader one logs in through StandIn.logIn first.
 */
package com.obdelia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.fragment.ChatRecommendFragment;
import com.obdelia.com.fragment.ChatRecommendTrendsFragment;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GroupActivitiesRankingActivity;
import com.obdelia.com.xsdq.activitys.GroupActivitiesRegisteManageActivity;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.GroupHomePageActivity;
import com.obdelia.com.xsdq.activitys.GroupHongbaoResultActivity;
import com.obdelia.com.xsdq.activitys.GroupRewardActivity;
import com.obdelia.com.xsdq.activitys.LastRecommendActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.MyThemeActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens reached from the reader, the group chat, the book-friend tab, the ranking menu and a user's page, opened from there. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    /**
     * The group id used by the three chat tests; it goes into the chat intent, the conversation
     * lookup and the home-page extra.
     */
    private static final String GROUP = "151001";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any screen is built.
        StandIn.start();
    }

    @Test
    public void turningPastTheLastChapterOpensTheEndOfTheBook() throws Exception {
        // Starts without a logged-in user, unlike the other tests here.
        BookApp.cleanUser();
        // the last chapter of the book, as the catalogue opens it
        final ReadbookDown reader = Robolectric.buildActivity(ReadbookDown.class,
                new Intent().putExtra("aid", "3101").putExtra("textid", "90003")).setup().get();
        // Waits until the reader's page widget exists and is attached to a parent, before its
        // next-page button is clicked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reader.getmPageWidget() != null && reader.getmPageWidget().getParent() != null;
            }
        });
        // Turning on from the last chapter must start LastRecommendActivity, carrying the book id
        // as lastArticleid.
        reader.btnReadjp2.performClick();
        LastRecommendActivity end = next(reader, LastRecommendActivity.class);
        assertEquals("3101", end.getIntent().getStringExtra("lastArticleid"));
        final TextView author = (TextView) end.findViewById(R.id.authornametv);
        // A non-empty author name is taken as the sign that the end screen's data has been shown;
        // the chapter line is checked only after it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return author.getText().length() > 0;
            }
        });
        assertEquals("第三章 归航", ((TextView) end.findViewById(R.id.chapterinfotv)).getText().toString());
    }

    @Test
    public void tappingAGroupRedPacketGrabsItAndShowsTheResult() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        String token = BookApp.getUser_2().getToken();
        // Sends a packet of 300 coins in 3 shares to the group with the logged-in user's token,
        // and takes the bonusId from the JSON reply.
        String sent = HttpHelper.get("http://app.novelreader.example/easemob-group_bonus_start?coinNum=300&num=3&to=" + GROUP
                + "&type=1&userid=10002&token=" + token + "&sort=0", null);
        String bonusId = new JSONObject(sent).getString("bonusId");
        // the chat as the send screen's result leaves it: the packet is the last message
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", GROUP)
                .putExtra("groupHBTYPE", "1").putExtra("groupHBsort", "0").putExtra("bonusId", bonusId)
                .putExtra("rewardValue", "300").putExtra("rewardText", "恭喜发财")).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // Clicks the last row of the chat list, which is the packet message; both position and id
        // are that index.
        int last = messages.getAdapter().getCount() - 1;
        messages.performItemClick(null, last, last);
        final Activity c = chat;
        // The result screen is not started during the click itself, so the test waits for any
        // recorded start before taking it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(c).peekNextStartedActivity() != null;
            }
        });
        GroupHongbaoResultActivity result = next(chat, GroupHongbaoResultActivity.class);
        // The result screen gets the packet id under the key boundsId, together with code "1".
        assertEquals(bonusId, result.getIntent().getStringExtra("boundsId"));
        assertEquals("1", result.getIntent().getStringExtra("code"));
        assertEquals("1.00元宝", ((TextView) result.findViewById(R.id.grab_money)).getText().toString());
        assertEquals("恭喜发财", ((TextView) result.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aBookGroupChatTipsItsAuthorAndShowsTheGroup() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", GROUP)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.chat_reward).getVisibility() == View.VISIBLE;
            }
        });
        chat.findViewById(R.id.chat_reward).performClick();
        // peekNextStartedActivity leaves the intent in place, so next below still finds this same
        // start.
        Intent tip = shadowOf(chat).peekNextStartedActivity();
        assertEquals("3101", tip.getStringExtra("articleid"));
        assertEquals("林晚舟", tip.getStringExtra("author"));
        GroupRewardActivity reward = next(chat, GroupRewardActivity.class);
        // what the tip screen hands back goes into the chat as a tip message
        Intent given = new Intent(reward.getIntent()).putExtra("ds_footText", "周岚打赏了作者林晚舟")
                .putExtra("ds_Text", "写得真好").putExtra("ds_moneyText", "100");
        // Feeds the tip screen's answer back to the chat as the result of the request that started
        // it; the chat must then put a tip message into the group's conversation.
        shadowOf(chat).receiveResult(reward.getIntent(), Activity.RESULT_OK, given);
        EMMessage sent = EMChatManager.getInstance().getConversation(GROUP).getLastMessage();
        assertEquals("100", sent.getStringAttribute("ds_moneyText", null));
        // The tip message carries the amount but no book id.
        assertEquals(null, sent.getStringAttribute("articleid", null));

        // the group's page, opened for a member of the group
        chat.findViewById(R.id.chat_settings).performClick();
        // Clicking the settings icon must open the group's detail screen, whose settings button is
        // visible.
        GroupDetailedActivity group = next(chat, GroupDetailedActivity.class);
        assertEquals(View.VISIBLE, group.findViewById(R.id.settings_button).getVisibility());
    }

    @Test
    public void aGroupChatsTitleOpensTheGroupsHomePage() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", GROUP)).setup().get();
        chat.findViewById(R.id.chat_title).performClick();
        GroupHomePageActivity home = next(chat, GroupHomePageActivity.class);
        assertEquals(GROUP, home.getIntent().getStringExtra("groupid"));
    }

    @Test
    public void theBookFriendTabShowsTheTrendsOfRecommendedPeople() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // as the screens that go back to the main screen leave it
        ChatRecommendTrendsFragment.isLoaded = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_bookfriend_layout)).setup().get();
        // The book-friend tab's fragment is found by the tag "3"; the third page of its pager,
        // index 2, is the trends fragment.
        ChatRecommendFragment tab = (ChatRecommendFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        final ChatRecommendTrendsFragment trends = (ChatRecommendTrendsFragment) tab.mFragments[2];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // trendList is private and read through field; the wait ends once it holds any
                // entry.
                return !((List<?>) field(trends, "trendList")).isEmpty();
            }
        });
        // the feed of the others (an ad among them), not the user's own
        assertEquals(4, ((List<?>) field(trends, "trendList")).size());
    }

    @Test
    public void theRankingMenuOpensTheSignUpManagement() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        GroupActivitiesRankingActivity ranking = Robolectric.buildActivity(GroupActivitiesRankingActivity.class,
                new Intent().putExtra("dynamicId", "0")).setup().get();
        // The manage button opens a popup held in the private mPop; its registe_manage item must
        // start the sign-up management screen, which next checks.
        ranking.findViewById(R.id.manage).performClick();
        ((PopupWindow) field(ranking, "mPop")).getContentView().findViewById(R.id.registe_manage).performClick();
        next(ranking, GroupActivitiesRegisteManageActivity.class);
    }

    @Test
    public void aUserPageOpensTheUsersTrendsAndThemePosts() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        TAUserCenterActivity page = Robolectric.buildActivity(TAUserCenterActivity.class,
                new Intent().putExtra("toUserid", "10003").putExtra("toUsername", "顾青禾")).setup().get();
        // Takes the object the page registered on its WebView as the JavaScript interface named
        // obdelia, and calls its methods directly as the page's script would.
        JavaScript script = (JavaScript) shadowOf((WebView) field(page, "taUsercenterWebView")).getJavascriptInterface("obdelia");

        script.goTrends("10003");
        final TrendsActivity trends = next(page, TrendsActivity.class);
        // The trends screen must be started with type "3", and its list must then hold exactly one
        // trend for user 10003.
        assertEquals("3", trends.getIntent().getStringExtra("type"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !((List<?>) field(trends, "trendList")).isEmpty();
            }
        });
        assertEquals(1, ((List<?>) field(trends, "trendList")).size());

        script.goTheme("10003", "顾青禾");
        final MyThemeActivity themes = next(page, MyThemeActivity.class);
        assertEquals("顾青禾的主题贴", ((TextView) field(themes, "titleView")).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The empty-list layout is hidden once posts are shown, so the count below is read
                // only after that.
                return themes.findViewById(R.id.nonelayout).getVisibility() == View.GONE;
            }
        });
        ListView posts = (ListView) themes.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Footer rows are subtracted so only post rows are counted.
        assertEquals(1, posts.getAdapter().getCount() - posts.getFooterViewsCount());
    }

    /** Opens the screen that from started last, with the intent it was started with. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start is consumed once and
        // a later call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compares class names so a start of the wrong screen fails here, showing both names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new screen through create, start and resume with the recorded intent, so
        // it sees every extra the caller put.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Gives up after 15 seconds; the failure message carries the latest toast text, which may
        // tell why the data did not arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Sleeps to let worker threads progress, then runs 50 ms of main-looper time so the
            // results they posted are delivered.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through each superclass, so a private field declared in
        // a base class is found as well; the match nearest the runtime class wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class up to Object declares the name.
        throw new NoSuchFieldException(name);
    }
}
