package com.obdelia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.beans.BFBook;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GuideActivity;
import com.obdelia.com.xsdq.activitys.LoadingActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Answers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Runs LoadingActivity until the splash moves on, and returns the Intent it starts. */
    static Intent splash() {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent next = null;
        // At most 100 steps of 100 ms, about 10 s of looper time; the loop ends as soon as any
        // started activity appears.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(loading.get()).getNextStartedActivity();
        }
        assertNotNull("the splash moves on", next);
        return next;
    }

    /** Lets the main looper and the worker threads run until done holds (at most 10 s). */
    static void until(Callable<Boolean> done) throws Exception {
        // 200 rounds of 100 ms looper time plus 50 ms of real sleep, about 10 s of waiting; the
        // sleep is what lets worker threads run, since idling the looper alone does not wait for
        // them.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checking done once more after the loop turns a timeout into a failing assertion instead
        // of a silent return.
        assertTrue(done.call());
    }

    static MainActivity open(Intent intent) {
        // Fails fast if the splash went elsewhere, for example to the guide on a first run.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static ListView shelf(final MainActivity main) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.bookshelf_list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The shelf fills asynchronously, so an empty or missing adapter means the load is
                // still pending.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheBookshelf() throws Exception {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        MainActivity main = open(shadowOf(guide).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.tab_bookshelf_layout_img).isSelected());
        assertTrue(main.findViewById(R.id.bookshelf_titletv).isShown());
    }

    @Test
    public void laterRunOpensTheBookshelfWithTheFreeBook() throws Exception {
        // The first run goes to the guide, as the test above shows; the second splash is a later
        // run, which open() requires to lead to MainActivity.
        splash();
        MainActivity main = open(splash());
        ListView list = shelf(main);
        assertTrue(main.findViewById(R.id.tab_bookshelf_layout_img).isSelected());
        assertTrue(list.isShown());
        String title = ((TextView) main.findViewById(R.id.bookshelf_titletv)).getText().toString();
        // getChildAt(0) is the first row on screen; it exists only because setup() laid the list
        // out and shelf() waited for items.
        String book = ((TextView) list.getChildAt(0).findViewById(R.id.bookshelf_title)).getText().toString();
        assertEquals("书架(1)", title);
        assertEquals("免费秘籍", book);
        // what the README's start command shows
        System.out.println("Start: LoadingActivity -> MainActivity, tab 书架 (bookshelf): " + title + " 《" + book + "》");
    }

    @Test
    public void backDuringTheSplashOpensNoScreenAfterIt() throws Exception {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Back is pressed and the activity torn down before the looper runs, so any start that the
        // splash had scheduled would fire during the 10 s below.
        loading.get().onBackPressed();
        loading.pause().stop().destroy();
        // 10 s matches splash()'s limit, which is long enough for the splash to move on if it
        // still were going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
    }

    @Test
    public void theIdExtraPicksTheTabAndTheSideMenuOpens() throws Exception {
        // Logging in first gives the side menu a user, whose nickname is checked at the end.
        StandIn.logIn("zhoulan", "zhoulan88");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.main_bookcity)).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.webview).isShown());
        assertEquals("书城", ((TextView) main.findViewById(R.id.topbar)).getText().toString());
        assertEquals("https://app.bookstore.example/store-default",
                shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

        // NovelDetailedActivity's family of ids, to the running (singleTask) activity
        controller.newIntent(new Intent().putExtra("id", R.id.tab_message_layout));
        // newIntent reaches the running activity; idling lets it switch tabs and commit the
        // fragment transactions before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The tags "1" to "4" name MainActivity's tab fragments; "1" is the bookshelf (see the
        // delete test).
        assertTabShown(main, "4");
        assertFalse(main.findViewById(R.id.webview).isShown());
        main.findViewById(R.id.tab_discover_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabShown(main, "2");
        main.findViewById(R.id.tab_bookfriend_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabShown(main, "3");

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        // false opens the drawer without animation, so it is open at once and needs no looper
        // time.
        drawer.openDrawer(GravityCompat.START, false);
        View menuView = main.getMainSlidingMenu().getView();
        final ListView menu = (ListView) menuView.findViewById(R.id.mSlidinglistview);
        final TextView name = (TextView) menuView.findViewById(R.id.name);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return menu.getAdapter() != null && menu.getAdapter().getCount() > 1 && name.length() > 0;
            }
        });
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(menu.isShown());
        // the user's head and the first four entries of storenew-app_left_option in the list's header
        assertEquals("周岚", name.getText().toString());
        assertEquals("充值", ((TextView) menuView.findViewById(R.id.rechargename)).getText().toString());
    }

    @Test
    public void aBookIsDeletedFromTheShelf() throws Exception {
        splash();
        MainActivity main = open(splash());
        ListView list = shelf(main);
        final BookShelfFragment shelf = (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        View row = list.getChildAt(0);
        // The listener is called directly for row 0, which opens the shelf's delete popup.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertTrue(shelf.getCurpop().isShowing());
        // A click on the popup's content confirms the delete; the popup closes when the work is
        // done, which until() waits for.
        shelf.getCurpop().getContentView().performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !shelf.getCurpop().isShowing();
            }
        });
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("书架(0)", ((TextView) main.findViewById(R.id.bookshelf_titletv)).getText().toString());
        // The count in the database for the last signed-in user is checked too, not only what the
        // list shows.
        assertEquals(0, shelf.getDbAdapter().queryMyBFCount(LocalStore.getLastUid(main)));
    }

    @Test
    public void aBookWithNewChaptersOnTheServerIsMarkedOnTheShelf() throws Exception {
        // The book is written before MainActivity is built, so the shelf reads it on its first
        // load.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        BFBook book = new BFBook();
        book.setArticleid("3102");
        book.setTitle("青梧山记");
        db.insertBook(book);
        db.insertGx("3102", "0", 0);
        // downloaded before the server's last update, which brought two chapters
        db.updateSetBookFile("/book", "3102", "1713900000");
        db.close();
        ListView list = shelf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("2章更新", ((TextView) list.getChildAt(0).findViewById(R.id.bookshelf_state)).getText().toString());
    }

    @Test
    public void startUpWorkersGetTheirAnswersFromTheStandIn() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final Answers records = StandIn.start().answers();
        // Taking the count first makes the wait below look for a new record, whatever earlier
        // tests left in that table.
        final int starts = records.table("starts").size();
        splash();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Each clause is the result of one start-up worker, so all of them must have
                // finished before the checks below.
                return BookApp.getUser_2() != null && LocalStore.getActivate(app)
                        && LocalStore.getSpalshImage(app).length() > 0
                        && AdSystem.getInstance().getAdInfoAtPosition(0) != null
                        && records.table("starts").size() > starts;
            }
        });
        // DownSplashTask: storenew-app_landing
        assertEquals("http://img.novelhub.example/splash/landing.jpg", LocalStore.getSpalshImage(app));
        // LoadAdInfoThread: storenew-advertisements_list
        assertEquals("雾港旧灯·完本", AdSystem.getInstance().getAdInfoAtPosition(0).getAdName());
        // AotoLoginThread: user-physical_login gives the device its user, user-info logs it in
        assertEquals(LocalStore.getLastUid(app), BookApp.getUser_2().getUid());
        // The nickname is built from the uid, so it is checked against the user's own uid rather
        // than a fixed value.
        assertEquals("书友" + BookApp.getUser_2().getUid(), BookApp.getUser_2().getNickname());
        // SendInstallInfo (user-installed) and SendActiveThread (user-start) were taken

        // a later run with that user: GuideLanguageTask (easemob-prompt_inform)
        splash();
        // This splash is a later run with the signed-in user, which is when the guide texts are
        // fetched.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return BookApp.getGuide() != null;
            }
        });
        assertEquals("向右滑动，打开个人中心", BookApp.getGuide().getSlidingGuide());
    }

    static void assertTabShown(MainActivity main, String tag) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Both are needed: the fragment can count as visible while its view is not shown on
        // screen.
        assertTrue(tab.isVisible());
        assertTrue(tab.getView().isShown());
    }
}
