/*
 * Robolectric tests of LastRecommendActivity, the end-of-book screen, built from an intent that
 * carries lastArticleid and chaptername. StandIn is started once for the class, and the tests wait
 * with Until.holds, which idles the main looper while the app's worker threads fetch data, until
 * the screen or a toast shows the reply. One test checks the author, chapter, group name and
 * recommendation grid, and checks that tapping a grid item opens that book's detail screen. The
 * other two drive the tip dialog: the amount actually sent, a choice made in a dialog that was
 * cancelled, and the login screen that opens when no user is set.
 */
package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.RecommendBook;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.LastRecommendActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LastRecommendTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, so every test shares whatever StandIn holds.
        StandIn.start();
    }

    @Test
    public void theEndOfABookShowsItsAuthorGroupAndOtherBooks() throws Exception {
        LastRecommendActivity a = Robolectric.buildActivity(LastRecommendActivity.class, new Intent()
                .putExtra("lastArticleid", "3101").putExtra("chaptername", "第三章 灯亮着")).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The grid's adapter is null until the recommendations arrive, so waiting for a non-null
        // adapter ensures the header texts below have also been filled in.
        Until.holds("recommendations", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals("作者：林晚舟", ((TextView) a.findViewById(R.id.authornametv)).getText().toString());
        assertEquals("第三章 灯亮着", ((TextView) a.findViewById(R.id.chapterinfotv)).getText().toString());
        assertEquals("《雾港旧灯书友群》书友群", ((TextView) a.findViewById(R.id.bookgroupname)).getText().toString());
        // Article 3101 is expected to have exactly three recommended books.
        assertEquals(3, grid.getAdapter().getCount());

        // The item is read before the click so the started intent can be compared with that book's
        // own article id rather than a fixed value.
        RecommendBook other = (RecommendBook) grid.getAdapter().getItem(1);
        grid.performItemClick(null, 1, 1);
        // getNextStartedActivity takes the intent the click started; the detail screen receives
        // the id inside a bundle extra named newbook.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NovelDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(other.getArticleid(), detail.getBundleExtra("newbook").getString("Articleid"));
    }

    @Test
    public void theTipDialogSendsTheAmountItShowsNotOneTappedInADialogClosedBefore() throws Exception {
        // A user must be logged in; otherwise confirming the dialog opens the login screen, as the
        // last test shows.
        StandIn.logIn("zhoulan", "zhoulan88");
        LastRecommendActivity a = Robolectric.buildActivity(LastRecommendActivity.class, new Intent()
                .putExtra("lastArticleid", "3101").putExtra("chaptername", "")).setup().get();
        a.findViewById(R.id.dashanglayout).performClick();
        // The thousand button is chosen and the dialog is then cancelled, so that choice must not
        // carry over to the next dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.thousandbtn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        a.findViewById(R.id.dashanglayout).performClick();
        // The new dialog is confirmed without choosing an amount, so whatever it shows by default
        // is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbutton).performClick();
        Until.holds("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "打赏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first row of the book_rewards table holds the amount recorded; 50 rather than the
        // thousand choice shows the cancelled dialog's pick was dropped.
        assertEquals("50", StandIn.start().answers().table("book_rewards").get(0).get("money"));
    }

    @Test
    public void tippingTheAuthorAsksForALoginThenTakesTheTip() throws Exception {
        // With no user set, confirming in the tip dialog must start LoginActivity instead of
        // sending a tip.
        BookApp.cleanUser();
        LastRecommendActivity a = Robolectric.buildActivity(LastRecommendActivity.class, new Intent()
                .putExtra("lastArticleid", "3102").putExtra("chaptername", "")).setup().get();
        a.findViewById(R.id.dashanglayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbutton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        StandIn.logIn("zhoulan", "zhoulan88");
        a.findViewById(R.id.dashanglayout).performClick();
        // Keeping a reference to this dialog makes both clicks act on the same dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.hundredbtn).performClick();
        tip.findViewById(R.id.confirmbutton).performClick();
        Until.holds("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "打赏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
