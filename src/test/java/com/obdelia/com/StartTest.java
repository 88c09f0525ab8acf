package com.obdelia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.common.LocalStore;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GuideActivity;
import com.obdelia.com.xsdq.activitys.LoadingActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void noUser() {
        BookApp.cleanUser();
        BookApp.isInit = false;
    }

    /** Runs LoadingActivity until the splash moves on, and returns the Intent it starts. */
    static Intent splash() {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(loading.get()).getNextStartedActivity();
        }
        assertNotNull("the splash moves on", next);
        return next;
    }

    /** Lets the main looper and the worker threads run until done holds (at most 10 s). */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    static MainActivity open(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static ListView shelf(final MainActivity main) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.bookshelf_list);
        until(new Callable<Boolean>() {
            public Boolean call() {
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
        splash();
        MainActivity main = open(splash());
        ListView list = shelf(main);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
        System.out.println("title " + ((TextView) main.findViewById(R.id.bookshelf_titletv)).getText());
    }
}
