package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.call()) return;
            Thread.sleep(50);
        }
    }

    @Test
    public void detailShowsTheBookAndAddsItToTheShelf() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        Bundle bundle = new Bundle();
        bundle.putString("Articleid", "3101");
        bundle.putString("bookLogo", "http://img.novelhub.example/cover/3101.jpg");
        final NovelDetailedActivity a = Robolectric.buildActivity(NovelDetailedActivity.class,
                new Intent().putExtra("newbook", bundle)).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.novel_sbxxy_title);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return name.getText().length() > 0; }
        });
        assertEquals("雾港旧灯", name.getText().toString());
        a.findViewById(R.id.sbxxy_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DBAdapter db = new DBAdapter(a);
        db.open();
        assertTrue(db.existBookBF("3101", "10002"));
    }
}
