package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    @Test
    public void friendsTrendsListWhatTheReadersFriendsDid() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "1")).setup().get();
        int friends = 0;
        for (Map<String, Object> t : Records.table("trends")) {
            friends += Records.count("friends", "userid", "10002", "friendid", String.valueOf(t.get("owner")));
        }
        final int expected = friends;
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("the friends' trends", () -> MyCollectionsTest.rows(list) == expected);
        assertEquals("好友动态", ((TextView) trends.findViewById(R.id.topbar)).getText().toString());
    }
}
