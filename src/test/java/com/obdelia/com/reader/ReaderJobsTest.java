package com.obdelia.com.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void opensABookFromTheShelf() throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        BFBook book = new BFBook();
        book.setArticleid("3101");
        book.setTitle("雾港旧灯");
        book.setUid("0");
        db.insertBook(book);
        db.insertGx("3101", "0", 0);
        db.close();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = (ListView) main.get().findViewById(R.id.bookshelf_list);
        waitFor(new Check() { public boolean ok() { return list.getAdapter() != null && list.getAdapter().getCount() > 0; } });
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ReadbookDown.class.getName(), next.getComponent().getClassName());
        final ReadbookDown reader = Robolectric.buildActivity(ReadbookDown.class, next).setup().get();
        waitFor(new Check() { public boolean ok() { return pageText(reader).contains("港城的雾"); } });
        System.out.println("PAGE: " + pageText(reader));
    }

    static String pageText(ReadbookDown reader) {
        if (reader.getPagefactory() == null) return "";
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        reader.getPagefactory().onDraw(canvas, false);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            sb.append(shadow.getDrawnTextEvent(i).text).append('\n');
        }
        return sb.toString();
    }

    interface Check { boolean ok() throws Exception; }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
