/*
 * Robolectric tests of the money screens for the user "zhoulan" (uid 10002), who is logged in
 * again before each test. They cover the balance reached through the side menu, the recharge
 * button and channel choice, an unpaid recharge check, and a tip that then shows up in the
 * spending records page. Values that come from the server are waited for through the shows helper,
 * which hands Until a check on the text.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.books.WebPagesTest;
import com.obdelia.com.view.PullRefreshWebView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GeneralActivity;
import com.obdelia.com.xsdq.activitys.GroupRewardActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.MyaccountActivity;
import com.obdelia.com.xsdq.activitys.RechargeWayActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        StandIn.start();
    }

    @Before
    public void logIn() throws Exception {
        // Clears any user left from a previous test and logs in fresh, so the balances asserted
        // below start from the server's records for 10002.
        BookApp.cleanUser();
        StandIn.logIn("zhoulan", "zhoulan88");
    }


    /**
     * Waits until the view's text contains the given string. It uses contains, not equals, so
     * labels around the number do not break the match.
     */
    private static void shows(final TextView view, final String text) throws Exception {
        Until.holds(text, new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        });
    }

    @Test
    public void theAccountPageFromTheSideMenuShowsTheBalance() throws Exception {
        // The "id" extra picks the bookshelf tab at start; the menu's account entry is then read
        // from that screen.
        Intent start = new Intent().putExtra("id", R.id.main_bookshelf);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        shows((TextView) main.findViewById(R.id.moneyname), "我的账户");
        main.findViewById(R.id.moneylayout).performClick();
        MyaccountActivity account = Until.opened(main, MyaccountActivity.class);

        // The point balance 260 comes from the server, so it is waited for; the coupon count 80
        // and the user name are filled in by the same answer and are then checked without waiting.
        shows((TextView) account.findViewById(R.id.dianquan_count), "260");
        assertEquals("80", ((TextView) account.findViewById(R.id.shuquan_count)).getText().toString());
        assertEquals("zhoulan", ((TextView) account.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void theSideMenuShowsTheBalanceAtTheAccountEntryAlone() throws Exception {
        Intent start = new Intent().putExtra("id", R.id.main_bookshelf);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        final ListView menu = (ListView) main.findViewById(R.id.mSlidinglistview);
        Until.holds("the menu rows", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 1);
        // Row 1 of the menu is the collections entry. Its money count is hidden, so the balance
        // appears only at the account entry.
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals("我的收藏", ((TextView) row.findViewById(R.id.gongnengname)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.moneyCount).getVisibility());
    }

    @Test
    public void theAccountPagesRechargeButtonOpensTheRecharge() {
        Activity account = Robolectric.buildActivity(MyaccountActivity.class).setup().get();
        account.findViewById(R.id.btn_chongzhi).performClick();
        Until.opened(account, RechargeWayActivity.class);
    }

    @Test
    public void aRechargeStaysUnpaid() throws Exception {
        Activity account = Robolectric.buildActivity(MyaccountActivity.class).setup().get();
        account.findViewById(R.id.chongzhi_layout1).performClick();
        RechargeWayActivity recharge = Until.opened(account, RechargeWayActivity.class);
        // The channel buttons are added after the server answers. Two of them are expected, with
        // Alipay first.
        final LinearLayout channels = (LinearLayout) recharge.findViewById(R.id.recharge_channels);
        Until.holds("channels", new Callable<Boolean>() {
            public Boolean call() {
                return channels.getChildCount() == 2;
            }
        });
        Button alipay = (Button) channels.getChildAt(0);
        assertEquals("支付宝", alipay.getText().toString());
        // Choosing 50 and then Alipay opens a GeneralActivity whose url carries uid 10002, money
        // 50 and a literal %s where the token goes.
        recharge.findViewById(R.id.recharge_money_50).performClick();
        alipay.performClick();
        Intent page = shadowOf(recharge).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("alipay-alipay_pay?uid=10002&money=50&token=%s"));

        // Asking about the payment without having paid gets the server's "no record" toast, and
        // the stored balance stays at 260.
        recharge.findViewById(R.id.recharge_check).performClick();
        Until.holds("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("未查询到到账记录", ShadowToast.getTextOfLatestToast());
        assertEquals("260", Until.record("users", "uid", "10002").get("remain_num"));
    }

    @Test
    public void theSpendingRecordsListATipJustGiven() throws Exception {
        // The tip is given as "guqinghe", replacing the user logged in before the test, and the
        // records page is then read as that user.
        StandIn.logIn("guqinghe", "qinghe66");
        Intent intent = new Intent().putExtra("articleid", "3104").putExtra("author", "林晚舟");
        GroupRewardActivity reward = Robolectric.buildActivity(GroupRewardActivity.class, intent).setup().get();
        final GridView amounts = (GridView) reward.findViewById(R.id.moneygridlayout);
        Until.holds("the amounts", () -> amounts.getAdapter().getCount() > 1);
        // Picks the amount at position 1; the records later show it as 5, against the article 3104
        // named in the intent.
        amounts.performItemClick(null, 1, 1);
        reward.findViewById(R.id.sendBtn).performClick();
        Until.finished(reward);

        Activity account = Robolectric.buildActivity(MyaccountActivity.class).setup().get();
        account.findViewById(R.id.xiaofei_layout).performClick();
        GeneralActivity records = Until.opened(account, GeneralActivity.class);
        ViewGroup container = (ViewGroup) records.findViewById(R.id.container);
        // The records page is a WebView inside a pull-to-refresh wrapper. WebPagesTest.page
        // fetches the html for the last loaded url so that the test can look for the new line in
        // it.
        WebView view = ((PullRefreshWebView) container.getChildAt(0)).getRefreshableView();
        String page = WebPagesTest.page(shadowOf(view).getLastLoadedUrl());
        assertTrue(page, page.contains("<li>打赏《北巷茶事》　5元宝</li>"));
    }
}
