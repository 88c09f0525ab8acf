/*
 * Robolectric tests that drive the app's real screens against the StubServer started once per
 * class, with each test starting with no user in BookApp. They check the refusal and fallback
 * paths: a login with an unknown name, registration with mismatched passwords or a taken name,
 * automatic login at start from a stored uid, a privacy toggle the server refuses, recharge with
 * no user, and how a WeChat share response and the share flags in Constants decide whether a
 * reward is asked for. Results that come from the server are waited for through Until after the
 * click, not asserted straight away.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.LoadingActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.PrivacySettingsActivity;
import com.obdelia.com.xsdq.activitys.RechargeWayActivity;
import com.obdelia.com.xsdq.activitys.RegistActivity;
import com.obdelia.com.xsdq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The branches and error paths that login, registration, settings, money and sharing rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Kept so the share test can read the server's recorded shares table directly.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandIn.start();
    }

    @Before
    public void loggedOut() {
        // BookApp keeps the current user in static state across tests, so each test clears it
        // first; otherwise a login in one test would carry into the next.
        BookApp.cleanUser();
    }


    @Test
    public void anUnknownNameGetsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name_edit)).setText("nobody");
        ((EditText) login.findViewById(R.id.password_edit)).setText("whatever");
        login.findViewById(R.id.loginBtn).performClick();
        // The toast text comes from the server, so the test waits for it, and the null user then
        // shows that a failed lookup leaves nobody logged in.
        Until.toasted("该用户名不存在");
        assertNull(BookApp.getUser_2());
    }

    @Test
    public void registrationRefusesAMismatchedPasswordAndATakenName() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_username)).setText("zhoulan");
        ((EditText) regist.findViewById(R.id.regist_password)).setText("abc123");
        ((EditText) regist.findViewById(R.id.regist_confirm)).setText("abc124");
        regist.findViewById(R.id.regist_submit).performClick();
        // The mismatch is asserted right after the click with no wait, so it is decided on the
        // device before anything reaches the server.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) regist.findViewById(R.id.regist_confirm)).setText("abc123");
        regist.findViewById(R.id.regist_submit).performClick();
        // With matching passwords the name goes to the server, which reports it as taken; the
        // screen stays open and no user is set.
        Until.toasted("该用户名已被注册");
        assertFalse(regist.isFinishing());
        assertNull(BookApp.getUser_2());
    }

    @Test
    public void theStartLogsTheLastUserInAgain() throws Exception {
        // LoadingActivity reads this stored uid at start to log the user in again without asking
        // for a password.
        LocalStore.setLastUid(RuntimeEnvironment.getApplication(), "10001");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // That login finishes only after setup returns, so the test waits for BookApp to have a
        // user before it reads the nickname the server holds for 10001.
        Until.holds("auto login", new Callable<Boolean>() {
            public Boolean call() {
                return BookApp.getUser_2() != null;
            }
        });
        assertEquals("林晚舟", BookApp.getUser_2().getNickname());
    }

    @Test
    public void aSettingTheServerRefusesFallsBackToTheKeptOne() throws Exception {
        // This user is placed straight into BookApp with uid 99999 and token "t", never logged in
        // through the server, and the server refuses the change for it.
        User stranger = new User();
        stranger.setUid("99999");
        stranger.setToken("t");
        BookApp.setUser(stranger);
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        CheckBox data = (CheckBox) privacy.findViewById(R.id.privacy_data);
        data.performClick();
        Until.toasted("设置失败，请重试");
        // After the refusal the box is unchecked again, the value it had before the click.
        assertFalse(data.isChecked());
    }

    @Test
    public void rechargeWithoutALoginGoesToTheLogin() {
        RechargeWayActivity recharge = Robolectric.buildActivity(RechargeWayActivity.class).setup().get();
        // With no user, RechargeWayActivity finishes during setup and starts LoginActivity
        // instead.
        assertTrue(recharge.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a WXEntryActivity and gives its onResp a response of type 2 that carries the given
     * error code, and returns the activity.
     */
    private static WXEntryActivity answer(final int errCode) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatsAnswerDecidesWhichRewardIsAsked() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520");
        LocalStore.setAid(RuntimeEnvironment.getApplication(), "3102");
        // This is the server's live list, so the later asserts see shares that are appended after
        // this line runs.
        List<Map<String, Object>> shares = server.answers().table("shares");
        // These Constants flags are static. The test sets them by hand to choose each branch that
        // onResp takes.
        Constants.isWechatShare = true;

        Constants.isShareTimeline = false;
        // Not shared to the timeline and OK: only the plain success toast, with no reward.
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Constants.isShareTimeline = true;
        // A cancelled share gives the cancel toast even though the timeline flag is now set.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // Gives any request from the two answers time to reach the server before the check that no
        // share from user 10005 was recorded.
        Thread.sleep(300);
        for (Map<String, Object> share : shares) {
            assertFalse("10005".equals(share.get("from")));
        }

        // With the hot-bag flag set and the discover flag cleared, an OK answer asks for the
        // reward. The first recorded share then runs from user 10005 to aid 3102, the one stored
        // above, with type "book".
        Constants.isShareFromDiscover = false;
        Constants.isShareFromHotBag = true;
        answer(BaseResp.ErrCode.ERR_OK);
        Until.toasted("分享成功,恭喜您获得5书券");
        assertEquals("10005", shares.get(0).get("from"));
        assertEquals("3102", shares.get(0).get("to"));
        assertEquals("book", shares.get(0).get("type"));
    }
}
