package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void likingAPostAddsTheReaderToItsLikers() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        final ThemePlacardActivity theme = Robolectric.buildActivity(ThemePlacardActivity.class,
                ThemePostTest.post("7004", "10002")).setup().get();
        final TextView likers = (TextView) theme.findViewById(R.id.dragCount);
        final int before = Records.count("post_zans", "to", "7004");
        Wait.until("the likers", () -> ("等" + before + "人赞过  >").equals(likers.getText().toString()));

        theme.findViewById(R.id.zanlayout).performClick();
        Wait.until("the like", () -> ("等" + (before + 1) + "人赞过  >").equals(likers.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Records.count("post_zans", "to", "7004", "from", "10003"));
    }
}
