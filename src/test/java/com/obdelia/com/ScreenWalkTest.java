/*
 * Walks the app by simulated touches: from LoadingActivity through the guide, each main tab and
 * its inner pages, the discover tab's share dialog, the reader, the side menu, the account switch
 * and the sign-in screen, with native graphics and a fixed screen size. At each stop look idles
 * the looper, taps away help overlays, hands the view tree to Screens.look and collects what
 * Screens.faults reports. tapTo checks that a touch started the expected screen, which is then
 * built from that intent. Faults are only gathered during the walk, so one run reports every
 * screen before the test fails.
 */
package com.obdelia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdelia.com.xsdq.activitys.GuideActivity;
import com.obdelia.com.xsdq.activitys.LoadingActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;
import com.obdelia.com.xsdq.activitys.SwitchingAccountsActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app on a phone of 360 x 740 dp, from its first screen on by touch, as a person finds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Filled over the whole walk, one line per fault prefixed with the screen's name; JUnit makes
     * a new instance per test, so each test starts with an empty list.
     */
    private final List<String> faults = new ArrayList<String>();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static void idle(int millis) throws Exception {
        // Runs millis / 100 rounds of 100 ms looper time plus 20 ms of real sleep, so 1500 gives
        // 15 rounds and any value under 100 idles nothing.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void look(Activity screen, String name) throws Exception {
        // Starts at the decor view so the checks cover the whole window, not only the content
        // area.
        look(screen.getWindow().getDecorView(), name);
    }

    private void look(View screen, String name) throws Exception {
        // 1.5 seconds of looper time first, so loading and animations finish before anything is
        // checked.
        idle(1500);
        // a page's help lies over it on its first load until it is tapped away
        for (int id : new int[] {R.id.guide_completeinfo, R.id.read_help}) {
            View help = shown(screen, id, View.class);
            if (help != null) {
                Screens.tap(help);
                // A help overlay still shown after the tap would cover the page during the checks.
                assertFalse(help.isShown());
            }
        }
        Screens.look(screen, name);
        for (String fault : Screens.faults(screen)) {
            faults.add(name + ": " + fault);
        }
    }

    /** A touch on v that must start the next screen. */
    private static Intent tapTo(Activity screen, View v, Class<?> next) throws Exception {
        Screens.tap(v);
        // 300 ms of looper time lets a click that starts its screen through a post or a delay
        // still be recorded.
        idle(300);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(Screens.name(v) + " opens " + next.getSimpleName(), started);
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void fromTheStartEachScreenShowsItsControlsWhereATouchReachesThem() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        look(loading, "start");
        Intent next = null;
        // Polls up to 100 times, each idling 100 ms, for the start screen to launch its successor:
        // about 10 seconds of looper time at most.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(loading).getNextStartedActivity();
        }
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        look(guide, "guide");
        next = tapTo(guide, guide.findViewById(R.id.guide_start), MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        look(main, "bookshelf");
        int[] tabs = {R.id.tab_bookcity_layout, R.id.tab_discover_layout, R.id.tab_bookfriend_layout,
                R.id.tab_message_layout, R.id.tab_bookshelf_layout};
        int[] marks = {R.id.tab_bookcity_layout_img, R.id.tab_discover_layout_img, R.id.tab_bookfriend_layout_img,
                R.id.tab_message_layout_img, R.id.tab_bookshelf_layout_img};
        // tabs and marks are paired by index: tapping a tab must select its own image.
        for (int i = 0; i < tabs.length; i++) {
            Screens.tap(main.findViewById(tabs[i]));
            // The tab's resource entry name labels its faults and the names of its inner pages.
            String name = main.getResources().getResourceEntryName(tabs[i]);
            look(main, name);
            assertTrue(main.findViewById(marks[i]).isSelected());
            if (tabs[i] == R.id.tab_discover_layout) {
                // a post's share, up the list, opens its dialog, whose cancel closes it
                View posts = shown(main.getWindow().getDecorView(), R.id.listview, View.class);
                // Starts 10 px inside the bottom edge and ends 10 px below the top, at mid-width,
                // so the drag stays inside the list.
                swipe(posts, posts.getWidth() / 2, posts.getHeight() - 10, posts.getWidth() / 2, 10);
                Screens.tap(shown(main.getWindow().getDecorView(), R.id.transmit_layout, View.class));
                Dialog share = ShadowDialog.getLatestDialog();
                assertTrue(share.isShowing());
                look(share.getWindow().getDecorView(), "share");
                Screens.tap(share.findViewById(R.id.cancle));
                assertFalse(share.isShowing());
            }
            // and each page of the tab's own tabs
            View indicator = shown(main.getWindow().getDecorView(), View.NO_ID, TabPageIndicator.class);
            // The first shown TabPageIndicator's first child holds one view per inner tab; page 0
            // is what the tab already showed, so the loop starts at 1.
            ViewGroup pages = indicator == null ? null : (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
            for (int page = 1; pages != null && page < pages.getChildCount(); page++) {
                Screens.tap(pages.getChildAt(page));
                look(main, name + "-" + page);
            }
        }

        // the shelf's book opens in the reader
        next = tapTo(main, ((ListView) main.findViewById(R.id.bookshelf_list)).getChildAt(0), ReadbookDown.class);
        look(Robolectric.buildActivity(ReadbookDown.class, next).setup().get(), "reader");

        // the side menu comes out with a swipe from the left edge
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        // Starting at x = 1 puts the touch on the left edge, where the drawer catches a drag; it
        // ends three quarters across, at mid-height.
        swipe(drawer, 1, drawer.getHeight() / 2, drawer.getWidth() * 3 / 4, drawer.getHeight() / 2);
        assertTrue("the swipe opens the side menu", drawer.isDrawerOpen(GravityCompat.START));
        View menu = main.getMainSlidingMenu().getView();
        look(menu, "side-menu");
        // Whichever of the two is shown is tapped; both must lead to SwitchingAccountsActivity.
        View switchAccount = menu.findViewById(R.id.gologinBtn).isShown() ? menu.findViewById(R.id.gologinBtn)
                : menu.findViewById(R.id.cloo_icon);
        next = tapTo(main, switchAccount, SwitchingAccountsActivity.class);
        Activity accounts = Robolectric.buildActivity(SwitchingAccountsActivity.class, next).setup().get();
        look(accounts, "accounts");
        next = tapTo(accounts, accounts.findViewById(R.id.switch_account), LoginActivity.class);
        look(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), "sign-in");

        // Comparing with an empty string makes a failure print every collected fault, one per
        // line.
        assertEquals("", String.join("\n", faults));
    }

    /** The first view of that id (or any, for NO_ID) and type that is on the screen. */
    private static View shown(View v, int id, Class<?> type) {
        // A match must be shown and have a visible part on screen by getGlobalVisibleRect, not
        // only be attached; the search is depth-first, a parent before its children.
        if ((id == View.NO_ID || v.getId() == id) && type.isInstance(v) && v.isShown()
                && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drawn across root from one point to another (in root's own coordinates), and what follows. */
    private static void swipe(View root, int fromX, int fromY, int toX, int toY) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The ten moves at 16 ms steps advance the finger a tenth of the way each time: from x 0
        // to 100 they fall at 10, 20 and so on up to 100.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, fromY + (toY - fromY) * i / 10f, 0));
        }
        // The up event at 200 ms comes after the last move at 160 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // a drawer settles as it is drawn
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // 60 rounds of 16 ms, about one second of looper time, each followed by computeScroll
            // to advance the settling by hand.
            root.computeScroll();
        }
    }
}
