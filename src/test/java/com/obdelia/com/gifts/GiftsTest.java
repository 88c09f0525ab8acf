/*
 * Drives the chat screen's gift, book-present and wish flows end to end under Robolectric and
 * checks what they leave behind: the attributes of the last chat message, the giver's and wisher's
 * balances read back through Steps.user, and the pages that the trend and account screens load.
 * Each test starts signed in and opens a screen from the chat or from a freshly built wish wall.
 * It then polls view state with idleUntil until the data has arrived, and hands each finished
 * screen's result back with giveResult in the reverse of the order the screens were opened.
 * Balances are read before and after an action and compared within 0.001, so each expectation
 * counts on the server state changing only by the action under test.
 */
package com.obdelia.com.gifts;

import static com.obdelia.com.gifts.Steps.OTHER_CHAT;
import static com.obdelia.com.gifts.Steps.ME;
import static com.obdelia.com.gifts.Steps.giveResult;
import static com.obdelia.com.gifts.Steps.idleUntil;
import static com.obdelia.com.gifts.Steps.idleUntilFinished;
import static com.obdelia.com.gifts.Steps.lastMessage;
import static com.obdelia.com.gifts.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.Gift;
import com.obdelia.com.beans.Wish;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.view.PullRefreshWebView;
import com.obdelia.com.xsdq.activitys.BfMLActivity;
import com.obdelia.com.xsdq.activitys.ChatBookActivity;
import com.obdelia.com.xsdq.activitys.ChatGiftActivity;
import com.obdelia.com.xsdq.activitys.ChatHongbaoActivity;
import com.obdelia.com.xsdq.activitys.ChatMakeWishActivity;
import com.obdelia.com.xsdq.activitys.ChatPresentBookActivity;
import com.obdelia.com.xsdq.activitys.ChatWishWallActivity;
import com.obdelia.com.xsdq.activitys.GeneralActivity;
import com.obdelia.com.xsdq.activitys.MyaccountActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gifts, books as presents and wishes, started from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test begins signed in; a test switches accounts only
        // through an explicit log-in partway through.
        Steps.signIn();
    }

    @Test
    public void theGiftCentreListsTheServersGiftsAndTheOneSentGoesIntoTheChat() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_gift).performClick();
        ChatGiftActivity gifts = next(chat, ChatGiftActivity.class);
        final GridView grid = (GridView) gifts.findViewById(R.id.hot_gift_gridview);
        // The gift grid fills asynchronously, so the test polls until the adapter exists and holds
        // exactly three gifts; clicking before that would hit an empty grid.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });

        // Position 1 is the second gift; the id 2, name and charm 50 asserted below are what that
        // gift carries into the message.
        grid.performItemClick(null, 1, 1);
        idleUntilFinished(gifts);
        // The chat sees the gift screen's outcome only through giveResult, so this must come after
        // the gift screen has finished and before the message is read.
        giveResult(chat, gifts);

        EMMessage message = lastMessage(OTHER_CHAT);
        assertEquals("2", message.getStringAttribute("giftid", null));
        assertEquals("打赏", message.getStringAttribute("giftname", null));
        assertEquals("50", message.getStringAttribute("giftcharm", null));
        // her friend sees it in 好友圈; its 我的礼物 opens the friend's own gifts
        View row = Steps.givenTrend("打赏");
        // Tapping the row's type label leads to the friend's gift page, whose URL is fetched and
        // must list the gift name as an item.
        row.findViewById(R.id.tv_trendstype).performClick();
        GeneralActivity mine = next((Activity) row.getContext(), GeneralActivity.class);
        assertTrue(WebPagesTest.page(mine.getIntent().getStringExtra("url")).contains("<li>打赏</li>"));
    }

    @Test
    public void chaptersOfABookChosenOnTheWheelArePresentedInTheChat() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_book).performClick();
        ChatPresentBookActivity present = next(chat, ChatPresentBookActivity.class);
        final LinearLayout shelf = (LinearLayout) present.findViewById(R.id.ll_bookshelf);
        // The shelf gets its book views only once loading completes; tapping child 0 earlier would
        // fail on a missing child.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shelf.getChildCount() > 0;
            }
        });
        shelf.getChildAt(0).performClick();

        ChatBookActivity book = next(present, ChatBookActivity.class);
        final TextView vip = (TextView) book.findViewById(R.id.viptv);
        // Waiting for the counter to read 1VIP makes sure the book's chapter data has loaded
        // before the wheel is used.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1VIP".equals(vip.getText().toString());
            }
        });
        // Opening the chapter selector must make the wheel layout visible, which the next
        // assertion checks before the drag.
        book.findViewById(R.id.chapter_select_layout).performClick();
        assertTrue(book.findViewById(R.id.wv_layout).isShown());
        // One wheel step changes the counter to 3VIP and the price to 30, the values the two
        // assertions below pin down.
        turnOneItemOn((WheelView) book.findViewById(R.id.wheelview));
        book.findViewById(R.id.confirmBtn).performClick();
        assertEquals("3VIP", vip.getText().toString());
        assertEquals("30点券", ((TextView) book.findViewById(R.id.dianquantv)).getText().toString());
        ((EditText) book.findViewById(R.id.content_edit)).setText("送你三章");
        // The balance is read just before sending; the 30 shown on screen matches the 0.3 drop in
        // remain_num checked after the send.
        double money = balance(ME, "remain_num");
        book.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(book);
        assertEquals(money - 0.3, balance(ME, "remain_num"), 0.001);
        // Results go back innermost first, book screen to present screen and then present screen
        // to chat, the reverse of the order they were opened.
        giveResult(present, book);
        giveResult(chat, present);

        EMMessage message = lastMessage(OTHER_CHAT);
        assertEquals("3103", message.getStringAttribute("articleid", null));
        assertEquals("3", message.getStringAttribute("chapternum", null));
        assertEquals("送你三章", message.getStringAttribute("sendDesc", null));
        // her friend sees it in 好友圈; the book's picture opens the book
        View row = Steps.givenTrend("星河邮差");
        row.findViewById(R.id.iv_image).performClick();
        // The detail screen gets the book id inside the newbook bundle extra, so the check reads
        // Articleid from that bundle.
        assertEquals("3103", next((Activity) row.getContext(), NovelDetailedActivity.class).getIntent().getBundleExtra("newbook").getString("Articleid"));
    }

    @Test
    public void aWishMadeFromTheChatShowsOnTheWishWall() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_make_wish).performClick();
        ChatGiftActivity gifts = next(chat, ChatGiftActivity.class);
        gifts.findViewById(R.id.hongbao).performClick();
        ChatMakeWishActivity wish = next(gifts, ChatMakeWishActivity.class);
        assertEquals("红包", ((TextView) wish.findViewById(R.id.wishname)).getText().toString());
        ((EditText) wish.findViewById(R.id.content_edit)).setText("想攒钱买一盏马灯");
        // with no network the screen says so and sends nothing (the tasks queued before this mark have run)
        ConnectivityManager net = (ConnectivityManager) wish.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored afterwards; setting it to null
        // makes the connectivity check see no network.
        NetworkInfo on = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        wish.findViewById(R.id.sendBtn).performClick();
        // Any work the send click queued on AsyncTask's serial executor runs before this latch
        // task, so once the latch reaches zero the offline attempt is done; idling the main looper
        // then lets its toast show.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        idleUntil(() -> queued.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wish.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
        // The screen staying open shows the offline attempt did not complete the wish.
        assertFalse(wish.isFinishing());
        shadowOf(net).setActiveNetworkInfo(on);
        wish.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(wish);
        assertEquals("已添加到心愿墙", ShadowToast.getTextOfLatestToast());

        // The other user's chat opens this user's wall.
        ChatWishWallActivity wall = Robolectric.buildActivity(ChatWishWallActivity.class,
                new Intent().putExtra("toUserid", ME)).setup().get();
        // The wall is built directly with the wisher's id in toUserid, as the other user's chat
        // would open it, and the list is polled until its adapter is set.
        final ListView list = (ListView) wall.findViewById(R.id.wishlistview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The new wish can be anywhere on the wall, so every item is scanned; found is OR-ed so a
        // later non-matching item cannot clear it, and type 1 is the red-packet wish made above.
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Wish item = (Wish) list.getAdapter().getItem(i);
            found |= "想攒钱买一盏马灯".equals(item.getDescription()) && "1".equals(item.getType());
        }
        assertTrue(found);
        // a wall lists the newest wish first, as a new one comes
        ListView other = (ListView) Robolectric.buildActivity(ChatWishWallActivity.class,
                new Intent().putExtra("toUserid", "10002")).setup().get().findViewById(R.id.wishlistview);
        idleUntil(() -> other.getAdapter() != null);
        // On another user's wall, item 0 must be wish 303, the newest one there.
        assertEquals("303", ((Wish) other.getAdapter().getItem(0)).getWishid());
    }

    @Test
    public void aWishForAGiftOfTheCentreNamesThatGift() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_make_wish).performClick();
        ChatGiftActivity gifts = next(chat, ChatGiftActivity.class);
        final GridView grid = (GridView) gifts.findViewById(R.id.hot_gift_gridview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        // Each gift is tapped in turn, and next is called once per tap, so each wish screen is
        // matched to the gift whose name it must show.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            ChatMakeWishActivity wish = next(gifts, ChatMakeWishActivity.class);
            assertEquals(((Gift) grid.getAdapter().getItem(i)).getGiftName(), ((TextView) wish.findViewById(R.id.wishname)).getText().toString());
        }
    }

    @Test
    public void aGiftWishShowsInTheFriendsTrendsWhereHelpingGivesTheGift() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_make_wish).performClick();
        ChatGiftActivity gifts = next(chat, ChatGiftActivity.class);
        GridView grid = (GridView) gifts.findViewById(R.id.hot_gift_gridview);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        ChatMakeWishActivity wish = next(gifts, ChatMakeWishActivity.class);
        ((EditText) wish.findViewById(R.id.content_edit)).setText("想吃一块桂花糕");
        wish.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(wish);

        // a friend's 好友圈 shows it first; 帮TA实现 gives the gift into their chat
        StandIn.logIn("linwanzhou", "wanzhou2024");
        // The friend's account and chat log-in make the trends and the help button below act as
        // the friend, not the wisher.
        Steps.chatLogin(OTHER_CHAT, "hx7f3a10001");
        TrendsActivity trends = Steps.friendsTrends();
        View row = Steps.newestTrend(trends);
        assertEquals("想吃一块桂花糕", ((TextView) row.findViewById(R.id.tv_wishcontent)).getText().toString());
        row.findViewById(R.id.btn_helpbutton).performClick();
        // The help button starts the chat asynchronously, so the test waits until a started
        // activity is queued before taking it.
        idleUntil(() -> shadowOf(trends).peekNextStartedActivity() != null);
        next(trends, ChatActivity.class);
        // The gift lands in the conversation whose id is the wisher's id with the prefix rd.
        assertEquals("蛋糕", lastMessage("rd" + ME).getStringAttribute("giftname", null));
        assertTrue(WebPagesTest.page("http://app.novelhub.example/user-my_wish&night=0&userid=" + ME).contains("想吃一块桂花糕（已实现）</li>"));
        // and her friends see the gift she was given
        assertEquals("送我的蛋糕", ((TextView) Steps.newestTrend(Steps.friendsTrends()).findViewById(R.id.tv_giftname)).getText().toString());
    }

    private static double balance(String uid, String field) throws Exception {
        // Steps.user returns the field as a string, parsed here as a double; a non-numeric value
        // fails the test with a NumberFormatException.
        return Double.parseDouble(Steps.user(uid, field));
    }

    /** Taps the first wish of that kind on the user's wish wall, as the chat with that user opens it. */
    private static ChatWishWallActivity fulfil(String userid, String type) throws Exception {
        ChatWishWallActivity wall = Robolectric.buildActivity(ChatWishWallActivity.class,
                new Intent().putExtra("toUserid", userid)).setup().get();
        final ListView list = (ListView) wall.findViewById(R.id.wishlistview);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Scans from the top for the first wish of the given type; there is no bound on i, so the
        // wall must hold a wish of that type.
        int i = 0;
        while (!type.equals(((Wish) list.getAdapter().getItem(i)).getType())) {
            i++;
        }
        // The item click starts fulfilment; the wall is returned so callers can wait for it to
        // finish or take the screen it opens.
        list.performItemClick(null, i, i);
        return wall;
    }

    @Test
    public void aGiftWishFulfilledChargesTheGiverAndGivesTheWisherTheGiftsCharm() throws Exception {
        // Both balances are taken first; fulfilling the type 3 wish must cost the giver 10 and add
        // 10 charm to the wisher.
        double money = balance(ME, "remain_num"), charm = balance("10002", "charm_num");
        idleUntilFinished(fulfil("10002", "3"));
        assertEquals(money - 10, balance(ME, "remain_num"), 0.001);
        assertEquals(charm + 10, balance("10002", "charm_num"), 0.001);
        // the wisher's 我的心愿 page (the side menu's) tells it came true
        assertTrue(WebPagesTest.page("http://app.novelhub.example/user-my_wish&night=0&userid=10002").contains("蛋糕庆祝一下。（已实现）</li>"));
        // A wish comes true once: a second gift for it is refused, costs nothing and leaves the wall open.
        ChatWishWallActivity again = fulfil("10002", "3");
        // A refused gift never finishes the wall, so there is nothing to wait for; twenty idles 50
        // ms apart, about one second, give the answer time to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(again.isFinishing());
        // Comparing with the balance after the first gift makes any second charge show.
        assertEquals(money - 10, balance(ME, "remain_num"), 0.001);
    }

    @Test
    public void aBookWishFulfilledChargesTheChaptersGiven() throws Exception {
        double money = balance(ME, "remain_num");
        // Fulfilling the type 2 wish opens the book screen; sending once the one-chapter default
        // has loaded costs 0.1.
        ChatBookActivity book = next(fulfil("10003", "2"), ChatBookActivity.class);
        final TextView vip = (TextView) book.findViewById(R.id.viptv);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1VIP".equals(vip.getText().toString());
            }
        });
        book.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(book);
        assertEquals(money - 0.1, balance(ME, "remain_num"), 0.001);
        // the wisher's catalogue marks the chapter given as paid
        StandIn.logIn("guqinghe", "qinghe66");
        // After switching to the wisher's account, the catalogue is built for book 3102 with the
        // extras it reads from its intent.
        Intent catalogue = new Intent().putExtra("aid", "3102").putExtra("WEB", "0").putExtra("isFromBaseReadbook", true);
        ListView chapters = (ListView) Robolectric.buildActivity(BfMLActivity.class, catalogue).setup().get().findViewById(R.id.catalog_list);
        // Polls until the catalogue has four chapters and the row at index 3, the chapter given,
        // shows the subscribed label.
        idleUntil(() -> chapters.getAdapter().getCount() == 4 && "已订阅".contentEquals(
                ((TextView) chapters.getAdapter().getView(3, null, chapters).findViewById(R.id.novel_sbxxy_muitem_vip)).getText()));
    }

    @Test
    public void aRedPacketWishFulfilledMovesTheMoneyToTheWisher() throws Exception {
        double money = balance(ME, "remain_num"), theirs = balance("10002", "remain_num");
        // Fulfilling the type 1 wish opens the red packet screen, where 2.5 is sent.
        ChatHongbaoActivity packet = next(fulfil("10002", "1"), ChatHongbaoActivity.class);
        ((EditText) packet.findViewById(R.id.edit)).setText("2.5");
        packet.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(packet);
        // The giver loses exactly what the wisher gains, 2.5 each way.
        assertEquals(money - 2.5, balance(ME, "remain_num"), 0.001);
        assertEquals(theirs + 2.5, balance("10002", "remain_num"), 0.001);
        // the giver's spending records list it
        Activity account = Robolectric.buildActivity(MyaccountActivity.class).setup().get();
        account.findViewById(R.id.xiaofei_layout).performClick();
        GeneralActivity records = next(account, GeneralActivity.class);
        // The records page's WebView sits inside a pull-to-refresh wrapper in the container; its
        // last loaded URL is fetched again to look for the red packet line.
        WebView view = ((PullRefreshWebView) ((ViewGroup) records.findViewById(R.id.container)).getChildAt(0)).getRefreshableView();
        assertTrue(WebPagesTest.page(shadowOf(view).getLastLoadedUrl()).contains("<li>红包　2.5元宝</li>"));
    }

    /** Drags the wheel up by one item and lets go. */
    private static void turnOneItemOn(WheelView wheel) {
        // One item is taken as 40 dp; at a density of 1.5 the step is 60 px, so the drag runs from
        // y 120 to y 58, a little over one step.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * step, 0));
        // The move and the up share the end point 50 ms apart; the up ends the drag so the wheel
        // settles on the next item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, step - 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, step - 2, 0));
    }
}
