package com.obdelia.com.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.VipChapterSubTask;
import com.obdelia.com.xsdq.activitys.AllBookFriendListActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyAttentionActivity;
import com.obdelia.com.xsdq.activitys.MyThemeActivity;
import com.obdelia.com.xsdq.activitys.NewFriendActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

/**
 * The object that the app's web pages reach under the name "obdelia"
 * (webView.addJavascriptInterface(JavaScript.newInstance(..), "obdelia")).
 */
public class JavaScript {

    private final Activity activity;
    private final WebView webView;
    private final DataCallBack<SubResultBean> subCallback;

    private JavaScript(Activity activity, WebView webView, DataCallBack<SubResultBean> subCallback) {
        this.activity = activity;
        this.webView = webView;
        this.subCallback = subCallback;
    }

    public static JavaScript newInstance(Activity activity, WebView webView) {
        return new JavaScript(activity, webView, null);
    }

    /**
     * subCallback receives the result of a subscription started by the page; when it is null, a
     * successful subscription just reloads the page.
     */
    public static JavaScript newInstance(Activity activity, WebView webView,
            DataCallBack<SubResultBean> subCallback) {
        return new JavaScript(activity, webView, subCallback);
    }

    /**
     * Page script: subscribes (a chapter, a book or a monthly package) by requesting url, the
     * complete subscription address that the page built.
     */
    @JavascriptInterface
    public void subscribe(final String url) {
        final DataCallBack<SubResultBean> callback = subCallback != null ? subCallback
                : new DataCallBack<SubResultBean>() {
                    @Override
                    public void callBack(SubResultBean result) {
                        if ("1".equals(result.getCode())) {
                            webView.reload();
                        }
                    }
                };
        // Bridge calls arrive on a background thread; the task starts from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new VipChapterSubTask(activity, url, callback).execute();
            }
        });
    }

    /**
     * Page script of a user's home page: opens the users that touserid follows. The list comes
     * from the home page (from_zhuye); on someone else's page its type is "2".
     */
    @JavascriptInterface
    public void goAttention(String touserid) {
        openUserList(MyAttentionActivity.class, touserid);
    }

    /**
     * Page script of a user's home page: opens the followers (fans) of touserid.
     */
    @JavascriptInterface
    public void goFans(String touserid) {
        openUserList(NewFriendActivity.class, touserid);
    }

    /**
     * Page script of a user's home page: opens the ranking of all book friends by the likes
     * their home pages got.
     */
    @JavascriptInterface
    public void goBookFriendRanking() {
        activity.startActivity(new Intent(activity, AllBookFriendListActivity.class));
    }

    /**
     * Page script of a user's home page: opens the trends of touserid, "我的动态" (type "2") on
     * the user's own page, "动态" (type "3") on someone else's.
     */
    @JavascriptInterface
    public void goTrends(String touserid) {
        User me = BookApp.getUser_2();
        Intent intent = new Intent(activity, TrendsActivity.class);
        intent.putExtra("type", me != null && touserid.equals(me.getUid()) ? "2" : "3");
        intent.putExtra("toUser", touserid);
        activity.startActivity(intent);
    }

    /**
     * Page script of a user's home page: opens the theme posts that touserid published, headed
     * "<nickname>的主题贴".
     */
    @JavascriptInterface
    public void goTheme(String touserid, String nickname) {
        Intent intent = new Intent(activity, MyThemeActivity.class);
        intent.putExtra("id", touserid);
        intent.putExtra("title", nickname);
        activity.startActivity(intent);
    }

    /**
     * Page script of the book city: opens the detail screen of the book articleid, flagged as
     * opened from the city (NovelDetailedActivity.isFromCityOrReadpage), as the reader does.
     */
    @JavascriptInterface
    public void goBookDetail(String articleid) {
        NovelDetailedActivity.isFromCityOrReadpage = true;
        Bundle bundle = new Bundle();
        bundle.putString("Articleid", articleid);
        Intent intent = new Intent(activity, NovelDetailedActivity.class);
        intent.putExtra("newbook", bundle);
        activity.startActivity(intent);
    }

    private void openUserList(Class<?> screen, String touserid) {
        User me = BookApp.getUser_2();
        Intent intent = new Intent(activity, screen);
        intent.putExtra("touserid", touserid);
        intent.putExtra("from_zhuye", true);
        intent.putExtra("type", me != null && touserid.equals(me.getUid()) ? "1" : "2");
        activity.startActivity(intent);
    }

    /**
     * Puts on intent what the chat screens need to know about both sides of a one-to-one chat:
     * the other side's chat id, icon and nickname, the user's own icon and nickname, and the
     * message type.
     */
    public static void setToChatNeedParameter(Intent intent, String userId, String toUserlogo,
            String toNickname, String fromUserlogo, String fromNickname, String msgType) {
        intent.putExtra("userId", userId);
        intent.putExtra("toUserlogo", toUserlogo);
        intent.putExtra("toNickname", toNickname);
        intent.putExtra("fromUserlogo", fromUserlogo);
        intent.putExtra("fromNickname", fromNickname);
        intent.putExtra("msgType", msgType);
    }
}
