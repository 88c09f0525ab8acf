package com.obdelia.com.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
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

    @Test
    public void aNewPostShowsInMyTrends() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        final PublishDiscoverActivity publish = Robolectric.buildActivity(PublishDiscoverActivity.class, new Intent()).setup().get();
        ((EditText) publish.findViewById(R.id.biaoti)).setText("周末读完了星河邮差");
        ((EditText) publish.findViewById(R.id.edit_content)).setText("阿澄的冷笑话太好笑了。");
        publish.findViewById(R.id.publish).performClick();
        Wait.until("the post to be sent", () -> publish.isFinishing());

        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "2")).setup().get();
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        Wait.until("my trends", () -> MyCollectionsTest.rows(list) > 0);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("周末读完了星河邮差", ((TextView) first.findViewById(R.id.tv_zhibotie_title)).getText().toString());
    }
}
