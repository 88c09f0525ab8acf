/*
 * Robolectric tests of the login paths as a user moves through them: opening login the way callers
 * do, logging in to MainActivity and its side menu, switching accounts from the drawer, a wrong
 * password, and registering a new account and then logging in with it. Each test starts with no
 * user, and it waits through Until for results that arrive from the StubServer before asserting on
 * BookApp or on the next started activity.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.RegistActivity;
import com.obdelia.com.xsdq.activitys.SwitchingAccountsActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedOut() {
        // Clears the static user so that a login in one test cannot carry over to the next.
        BookApp.cleanUser();
    }

    /** Opens the login screen the way the app's callers do, from a screen that needs a user. */
    private static LoginActivity openLogin() {
        // A bare Activity stands in for the screen that needs a user. The intent that
        // CommonUtils.goToLogin starts from it, with its extras, is then used to build
        // LoginActivity, so the login screen sees the same input it gets in the app.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.goToLogin(from, "test");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills in both fields and clicks login; the result arrives later, so callers wait for it
     * themselves.
     */
    private static void logIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void aKnownUserLogsInAndTheSideMenuShowsHer() throws Exception {
        final LoginActivity login = openLogin();
        logIn(login, "zhoulan", "zhoulan88");
        // A successful login finishes the screen and starts MainActivity; the uid 10002 in BookApp
        // comes from the server's answer for "zhoulan".
        Until.finished(login);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", BookApp.getUser_2().getUid());

        // MainActivity is built from the very intent the login started, and the nickname in the
        // menu is filled in later, so the test waits for it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final TextView name = (TextView) main.findViewById(R.id.name);
        Until.holds("the menu shows the user", new Callable<Boolean>() {
            public Boolean call() {
                return "周岚".equals(name.getText().toString());
            }
        });
        // Once logged in, the layout for a logged-in user shows and the one for a logged-out user
        // is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginlayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.unloginlayout).getVisibility());
    }

    @Test
    public void aSignedInUserSwitchesToAnotherAccountFromTheSideMenu() throws Exception {
        StandIn.logIn("linwanzhou", "wanzhou2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.main_drawer)).openDrawer(GravityCompat.START, false);
        View switchAccount = main.findViewById(R.id.cloo_icon);
        assertTrue(switchAccount.isShown());
        switchAccount.performClick();
        // The path goes side menu, then the switching screen, then login. The second login
        // replaces the first user, 10002 taking the place of "linwanzhou".
        SwitchingAccountsActivity switching = Until.opened(main, SwitchingAccountsActivity.class);
        switching.findViewById(R.id.switch_account).performClick();
        LoginActivity login = Until.opened(switching, LoginActivity.class);
        logIn(login, "zhoulan", "zhoulan88");
        Until.finished(login);
        assertEquals("10002", BookApp.getUser_2().getUid());
    }

    @Test
    public void aWrongPasswordIsToldAndNobodyIsLoggedIn() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "zhoulan", "zhoulan99");
        // The failure arrives only as a toast, so the test waits for any toast and then checks its
        // text, that no user is set and that no screen was started.
        Until.holds("a message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertNull(BookApp.getUser_2());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aNewAccountIsRegisteredSignedInAndCanLogInAgain() throws Exception {
        // 周岚, who collected post 7002, used this phone before
        StandIn.logIn("zhoulan", "zhoulan88");
        // Logging in as "zhoulan" and then clearing leaves that user's use recorded on the device
        // while BookApp holds nobody.
        BookApp.cleanUser();
        LoginActivity login = openLogin();
        login.findViewById(R.id.registerbtn).performClick();
        Intent toRegist = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());

        final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        ((EditText) regist.findViewById(R.id.regist_username)).setText("xinshu");
        ((EditText) regist.findViewById(R.id.regist_nickname)).setText("新书友");
        ((EditText) regist.findViewById(R.id.regist_password)).setText("xinshu2024");
        ((EditText) regist.findViewById(R.id.regist_confirm)).setText("xinshu2024");
        regist.findViewById(R.id.regist_submit).performClick();
        Until.finished(regist);
        // Registering both finishes the screen and signs the new account in, going straight on to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        String uid = BookApp.getUser_2().getUid();
        assertEquals("新书友", BookApp.getUser_2().getNickname());
        // the post, which knows its reader by the phone, shows it uncollected for the new account
        ThemePlacardActivity post = Robolectric.buildActivity(ThemePlacardActivity.class, new Intent()
                .putExtra("id", "7002").putExtra("userid", "10001").putExtra("characteristic", "1")).setup().get();
        final TextView loves = (TextView) post.findViewById(R.id.love_txt);
        // The post's collect count shows 1, yet the icon is the grey one, which means that
        // collection is not taken as the new account's.
        Until.holds("the post", () -> "1 收藏".equals(loves.getText().toString()));
        assertEquals(R.drawable.collection_gray, shadowOf(((ImageView) post.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());

        BookApp.cleanUser();
        // Logging in again with the new credentials gives the uid that registration assigned,
        // showing the account was stored at the server.
        StandIn.logIn("xinshu", "xinshu2024");
        assertEquals(uid, BookApp.getUser_2().getUid());
    }
}
