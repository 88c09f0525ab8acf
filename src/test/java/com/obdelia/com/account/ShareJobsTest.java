/*
 * Checks that sharing from the app's screens credits book coupons on the server, using real
 * activities under Robolectric while no WeChat client is installed. Each test logs in and reads
 * the user's remain2_num from the server's users table as a baseline. It then reaches the reward
 * in one of two ways: it sets static Constants share flags and calls WXEntryActivity.onResp with a
 * hand-made BaseResp, or it calls a fragment's getAward directly. Waits go through Until.holds, so
 * the asynchronous server replies land before the toasts, started activities and coupon counts are
 * asserted. Every test expects the baseline plus 5.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Constants;
import com.obdelia.com.fragment.BookFriendTrendFragment;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyaccountActivity;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;
import com.obdelia.com.xsdq.activitys.ShareResultActivity;
import com.obdelia.com.xsdq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * The StubServer returned by StandIn.start(); the first test reads its "shares" table through
     * answers() to see who shared which tid.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, so all three tests use the server this call returns; the
        // logged-in user is set inside each test instead.
        server = StandIn.start();
    }

    @Test
    public void aReviewSharedToTheTimelineEarnsBookCouponsAtTheServer() throws Exception {
        BookApp.cleanUser();
        StandIn.logIn("zhoulan", "zhoulan88");
        // Baseline read before any share. String.valueOf lets the field hold either a number or
        // text, and parseInt fails the test if the value is not numeric. With a baseline of 20,
        // the test later expects the row to read "25".
        final int coupons = Integer.parseInt(String.valueOf(Until.record("users", "uid", "10002").get("remain2_num")));
        // The share sheet of a review, with the extras the quality review list gives it.
        Intent sheet = new Intent().putExtra("aid", "3101").putExtra("tid", "7001").putExtra("type", "1")
                .putExtra("title", "雾港旧灯").putExtra("message", "港城起雾的那年").putExtra("bookcover", "");
        // setup() takes the sheet through create, start and resume, so its views exist for the
        // click below.
        final ShareBottomActivity bottom = Robolectric.buildActivity(ShareBottomActivity.class, sheet).setup().get();
        // Runs the tasks the sheet posted during setup before the share button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a WeChat client the tap ends in a toast rather than a share; any toast ends the
        // wait, and the next line checks which one it was.
        bottom.findViewById(R.id.share_weixin).performClick();
        Until.holds("WeChat's absence told", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(bottom.isFinishing());
        // The sheet keeps the tid in LocalStore before it finishes; the shares row checked further
        // down names the same 7001 as its target.
        assertEquals("7001", LocalStore.getTid(bottom));

        // WeChat is not on this device: the test gives the answer it would send after a timeline share.
        Constants.isWechatShare = true;
        // The flags are set before onResp, because that call is what handles the response as a
        // timeline share.
        Constants.isShareTimeline = true;
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // onResp is called directly with an anonymous BaseResp whose only override is getType; no
        // WeChat round trip takes place.
        entry.onResp(new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        });
        Until.holds("the reward", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below still receives it.
                return shadowOf(entry).peekNextStartedActivity() != null;
            }
        });
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareResultActivity.class.getName(), result.getComponent().getClassName());
        // get(0) takes the first row of the server's shares table, which this test expects to be
        // the one its share created.
        Map<String, Object> share = server.answers().table("shares").get(0);
        assertEquals("10002", share.get("from"));
        assertEquals("7001", share.get("to"));
        assertEquals("9", result.getStringExtra("count"));
        // The server's users row, not just the result screen, must show the five extra coupons.
        assertEquals(String.valueOf(coupons + 5), Until.record("users", "uid", "10002").get("remain2_num"));
        // Building ShareResultActivity from the received intent checks that the result screen sets
        // up with the extras it was given.
        Robolectric.buildActivity(ShareResultActivity.class, result).setup();
    }

    @Test
    public void aBookSharedFromTheHotRedPacketAddsTheFiveBookCouponsItPromises() throws Exception {
        BookApp.cleanUser();
        StandIn.logIn("zhoulan", "zhoulan88");
        final int coupons = Integer.parseInt(String.valueOf(Until.record("users", "uid", "10002").get("remain2_num")));
        Constants.isWechatShare = true;
        Constants.isShareTimeline = true;
        // The hot red packet flag joins the two share flags before onResp runs.
        Constants.isShareFromHotBag = true;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        });
        // Waits for this exact toast text, which is the sign that onResp finished handling the
        // reward.
        Until.toasted("分享成功,恭喜您获得5书券");
        // The account screen is built after the toast and then polled, because its coupon count
        // can arrive after setup; the text must equal the baseline plus 5 exactly.
        final TextView shown = (TextView) Robolectric.buildActivity(MyaccountActivity.class).setup().get().findViewById(R.id.shuquan_count);
        Until.holds("the coupons", new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(coupons + 5).equals(shown.getText().toString());
            }
        });
    }

    @Test
    public void aTrendSharedFromTheFriendsSquareAddsTheFiveBookCouponsItsToastTells() throws Exception {
        BookApp.cleanUser();
        StandIn.logIn("guqinghe", "qinghe66");
        final int coupons = Integer.parseInt(String.valueOf(Until.record("users", "uid", "10003").get("remain2_num")));
        BookBarBookFriendSquareActivity square = Robolectric.buildActivity(BookBarBookFriendSquareActivity.class, new Intent()).setup().get();
        // getAward is called on every BookFriendTrendFragment the square has added; if none is
        // present, no toast appears and the wait below times out.
        for (Fragment f : square.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookFriendTrendFragment) {
                ((BookFriendTrendFragment) f).getAward(); // what the trend's share runs once WeChat tells it is done
            }
        }
        Until.toasted("恭喜您获取5书券！");
        // The server row for uid 10003 is checked as well as the toast, so the coupons were stored
        // and not only announced.
        assertEquals(String.valueOf(coupons + 5), Until.record("users", "uid", "10003").get("remain2_num"));
    }
}
