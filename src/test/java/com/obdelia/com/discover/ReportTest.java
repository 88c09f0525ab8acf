/*
 * Checks the report screen for theme post 7003: a reason must be picked, the server records the
 * report with its post, reporter and reason code, a second report is refused, and a signed-out
 * reader is sent to sign in instead. Each check counts the reports table before acting and
 * compares it after, so earlier rows don't matter.
 */
package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.ReportDiscoverActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class, before any test signs in or reads Records.
        StandIn.start();
    }

    @Test
    public void aReportOfAPostReachesTheServerWithItsReason() throws Exception {
        StandIn.logIn("shenyibai", "yibai123");
        // A theme post's menu opens the report screen with the post's id.
        final ReportDiscoverActivity report = Robolectric.buildActivity(ReportDiscoverActivity.class,
                new Intent().putExtra("id", "7003")).setup().get();
        // no reason chosen yet: nothing is sent
        final int before = Records.table("reports").size();
        report.findViewById(R.id.btn_submit).performClick();
        // Pumping the looper once with an always-true condition lets any send finish before the
        // toast and the count are checked.
        Wait.until("nothing", () -> true);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Records.table("reports").size());
        ((RadioButton) report.findViewById(R.id.pornographic)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        Wait.until("the report to be sent", () -> report.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Records.newest("reports");
        assertEquals("7003", sent.get("to"));
        // from is the reporter's id, taken from the session signed in at the start of this test.
        assertEquals("10004", sent.get("from"));
        // type is the code of the chosen reason; the test expects 3 for the pornographic button.
        assertEquals("3", sent.get("type"));
        // a second report of it is refused
        final int reports = Records.table("reports").size();
        final ReportDiscoverActivity again = Robolectric.buildActivity(ReportDiscoverActivity.class,
                new Intent().putExtra("id", "7003")).setup().get();
        ((RadioButton) again.findViewById(R.id.advertisement)).setChecked(true);
        again.findViewById(R.id.btn_submit).performClick();
        // The refusal also finishes the screen, so finishing alone doesn't mean a report was
        // stored; the size check below tells the two apart.
        Wait.until("the refusal", () -> again.isFinishing());
        assertEquals("亲，已经举报过了哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, Records.table("reports").size());
    }

    @Test
    public void signedOutAReportLeadsToSignInAndIsNotSent() throws Exception {
        // cleanUser drops the signed-in user so the submit click takes the sign-in path.
        BookApp.cleanUser();
        final int reports = Records.table("reports").size();
        ReportDiscoverActivity report = Robolectric.buildActivity(ReportDiscoverActivity.class,
                new Intent().putExtra("id", "7003")).setup().get();
        ((RadioButton) report.findViewById(R.id.advertisement)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        // The sign-in screen is started by the click itself, so it is read before any looper
        // pumping.
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Wait.until("nothing", () -> true);
        assertEquals(reports, Records.table("reports").size());
    }
}
