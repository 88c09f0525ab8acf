/*
 * Shows a pull-to-refresh feed of book-comment posts with a header above the list, and lets the
 * user share a post to the WeChat timeline or to QZone. onCreate builds the header views, shows
 * any cached first-page JSON, then calls getData, whose async callback passes the response to
 * paraseData; paraseData updates the page counters, the header slots and the adapter. A share goes
 * from the adapter's item click to showShareDialog, then getShareUrl, then shareToWechat or
 * shareToQzone. A QZone result comes back through its listener, while a WeChat result arrives as a
 * local broadcast, which mBroadcastReceive matches using the isShareToWeChat and infoBeanToWeChat
 * fields set in shareToWechat. On a code "1" reply, both paths report the share to the server and
 * add 1 to that post's count in place.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.v2.beans.FeedV2BannerBean;
import com.zalvovel.v2.beans.FeedV2BookCommentBean;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedV2Adapter;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for the header and back views, the adapter's
 * item-action listener and the list's refresh listener for both pull directions.
 */
public class BookBarBookCommentActivitiesEventActivity extends Activity implements View.OnClickListener, FeedV2Adapter.FeedV2AdapterItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The same value is the log tag, the analytics page name and the key for writing and reading
     * the cached feed response, so changing it means earlier cached data is no longer found.
     */
    private static final String TAG = "BookBarBookCommentActivity";
    private Context mContext;

    private ImageView mBack;
    private Dialog mSharedDialog;
    private TypefaceTextView mTitle;
    private TypefaceTextView mScreenOut;
    private PullToRefreshListView mListView;
    private LinearLayout mHeaderLayout;
    private LinearLayout TrendV2HeaderNewsLayout;
    private LinearLayout TrendV2HeaderNewsFirstLayout;
    private LinearLayout TrendV2HeaderNewsSecondLayout;
    private LinearLayout TrendV2HeaderNewsThirdLayout;
    /**
     * Holds the posts parsed from the response's topList. Header slots 0 to 2 display it, and
     * onClick reads it by the same indices.
     */
    private ArrayList<FeedV2Info> mTopListNews = new ArrayList<>();
    private TypefaceTextView TrendV2HeaderNewsFirstSettop;
    private TypefaceTextView TrendV2HeaderNewsSecondSettop;
    private TypefaceTextView TrendV2HeaderNewsThirdSettop;
    private TypefaceTextView TrendV2HeaderNewsTitle;
    private TypefaceTextView TrendV2HeaderNewsContent;
    private TypefaceTextView TrendV2HeaderNewsFirstContent;
    private TypefaceTextView TrendV2HeaderNewsSecondContent;
    private TypefaceTextView TrendV2HeaderNewsThirdContent;
    /**
     * Replaced as a whole each time a response contains visitList, so a response without that key
     * keeps the previous value. Only element 0 is ever shown or opened.
     */
    private ArrayList<FeedV2BannerBean> mVisitNews;
    private FeedV2Adapter mFeedAdapter;
    /**
     * The 1-based page number the server returned last. getData adds 1 to its argument, so passing
     * this value asks for the next page. Example: after page 2 has loaded, a pull-up calls
     * getData(2), which requests page=3.
     */
    private int mCurrentPageIndex;
    private int mCurrentPageItemCount;
    /**
     * The total page count from the server. When mCurrentPageIndex equals it, paraseData turns off
     * pull-up loading.
     */
    private int mTotalPageCount;
    private ProgressDialog mLoadingDialog;
    private Gson gson = new Gson();
    private Platform Qzone;
    /**
     * Adapter index of the post whose action was tapped last. The share dialog's buttons read it
     * when they are clicked, not when the dialog is built.
     */
    private int mSelectedItem;
    private IWXAPI mWeChat;
    private int needUpdateAtPosition;
    /**
     * The exact FeedV2Info object taken from the adapter's list, so the receiver can raise its
     * count in place and a redraw shows the change.
     */
    private FeedV2Info infoBeanToWeChat;
    /**
     * Set only after a WeChat request is sent. The receiver ignores broadcasts while it is false,
     * and it is cleared on the first matching reply, so each WeChat share is reported at most
     * once.
     */
    private boolean isShareToWeChat;
    /**
     * When true, feed requests add topPosts=1. The screen_out header button flips it.
     */
    private boolean isSort = false;
    /**
     * Registered in onCreate for the local action "WeChat" and unregistered in onDestroy. It reads
     * the integer extras "action" and "responseCode".
     */
    private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (isShareToWeChat) {
                    Bundle bundle = intent.getExtras();
                    // Only action value 2 is handled. Any other value leaves isShareToWeChat set,
                    // so a later action-2 broadcast can still be matched.
                    if (bundle.getInt("action") == 2) {
                        // On ERR_OK, the share is reported to the server with the post's type, id
                        // and item id and the current user. Any other response code just closes
                        // the dialog and clears the flag.
                        if (bundle.getInt("responseCode") == BaseResp.ErrCode.ERR_OK) {
                            isShareToWeChat = false;
                            dismissDialog();
                            String type = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
                            String to = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
                            String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
                            String itemId = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
                            String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken()
                                    : null;
                            StringBuilder sb = new StringBuilder();
                            sb.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemId).append("&appid=").append("19").append("&token=").append(token);
                            String url = "https://app.bookbar.example/event-share_dynamic_set?" + sb.toString() + CommonUtils.getPublicArgs(mContext);
                            // A failed report is ignored and the post's count stays unchanged.
                            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                                @Override
                                public void onFailure(Request request, IOException e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.has("code")) {
                                                // Only a code "1" reply adds 1 to the post's count
                                                // and redraws the list.
                                                if (jsonObject.getString("code").equals("1")) {
                                                    FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
                                                    mFeedAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            dismissDialog();
                            isShareToWeChat = false;
                        }
                    }
                }
            }

        }
    };

    /**
     * Does nothing when no share dialog has been built yet or it is already hidden, so every share
     * path can call it without checking.
     */
    private void dismissDialog() {
        if (mSharedDialog != null && mSharedDialog.isShowing()) {
            mSharedDialog.dismiss();
        }
    }

    /**
     * currentPage is zero-based and the request asks for page currentPage + 1; a successful
     * response is handled by paraseData. Without a logged-in user that has a uid, no request is
     * made: the loader is hidden, the refresh indicator stops and a login prompt is shown.
     */
    private void getData(int currentPage) {
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
            String url;
            if (isSort) {
                url = "https://app.bookbar.example/easemob-dynamic_feed?&type=2&page=" + String.valueOf(currentPage + 1) + "&topPosts=1" + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();

            } else {
                url = "https://app.bookbar.example/easemob-dynamic_feed?&type=2&page=" + String.valueOf(currentPage + 1) + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();

            }
            // Logs only the part before '?', so the token and other query values are not written
            // to the log.
            SimpleLog.Log(TAG, url.substring(0, url.indexOf('?')));
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                // On a network failure, the loader and the refresh indicator are stopped here
                // because paraseData never runs.
                @Override
                public void onFailure(Request request, IOException e) {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mListView.onRefreshComplete();
                    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(String response) {
                    paraseData(response);

                }
            });

        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mListView.onRefreshComplete();
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 微信、QQ空间分享前获取分享的地址
     *
     * @param position
     * @param info
     * @param plat     0--微信  1--qq空间
     */
    private void getShareUrl(final int position, final FeedV2Info info, final int plat) {
        // Without a network, only a toast is shown and the share dialog stays open.
        if (HttpComm.isNetworkAvalible(mContext)) {
            String to = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
            String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken()
                    : null;
            StringBuilder sb = new StringBuilder();
            // The request needs only the post id and the user's token. The reply carries both
            // share addresses, and plat picks which one is used.
            sb.append("to=").append(to).append("&token=").append(token);
            String url = "https://app.bookbar.example/storenew-share_dynamic_url?" + sb.toString() + CommonUtils.getPublicArgs(mContext);
            SimpleLog.Log(TAG, url.substring(0, url.indexOf('?')));

            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dismissDialog();
                    Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    // The dialog is closed before the reply is parsed, so it closes even when the
                    // reply is empty, malformed or not code "1".
                    dismissDialog();
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("code")) {
                                if (jsonObject.getString("code").equals("1")) {
                                    if (jsonObject.has("list")) {
                                        if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                                            // "list" is read as a string and parsed again as an
                                            // object holding the share addresses.
                                            JSONObject listObject = new JSONObject(jsonObject.getString("list"));
                                            // Both keys must be present even though only one is
                                            // used. A plat value other than 0 or 1 leads to no
                                            // share.
                                            if (listObject.has("url")&&listObject.has("url_zone")) {
                                                if (plat==0){
                                                    String shareUrl = listObject.getString("url");
                                                    shareToWechat(position, info, shareUrl);
                                                }else if (plat==1){
                                                    String shareUrlZone = listObject.getString("url_zone");
                                                    shareToQzone(position,info,shareUrlZone);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both live responses and the cached JSON read in onCreate. The method first updates
     * the paging fields, then parses the three arrays, then fills the header views, and finally
     * replaces or extends the adapter data and sets the refresh mode.
     */
    private void paraseData(String response) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (!TextUtils.isEmpty(response)) {
            ArrayList<FeedV2Info> nextPageFeedData = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when "page" or "page_count" is absent, and the catch below then
                // ends the refresh without changing the list. When both are empty strings, the
                // page index is set to the total, so the response counts as the last page.
                if (TextUtils.isEmpty(jsonObject.getString("page")) && TextUtils.isEmpty(jsonObject.getString("page_count"))) {
                    mCurrentPageIndex = mTotalPageCount;
                } else {
                    if (jsonObject.has("page")) {
                        // Example: page "2" and page_count "5" give index 2 and total 5, so
                        // pull-up loading stays on further below.
                        mCurrentPageIndex = Integer.parseInt(jsonObject.getString("page"));

                    }
                    if (jsonObject.has("page_count")) {
                        mTotalPageCount = Integer.parseInt(jsonObject.getString("page_count"));
                    }
                    if (jsonObject.has("count")) {
                        mCurrentPageItemCount = Integer.parseInt(jsonObject.getString("count"));
                    }
                }
                if (jsonObject.has("code")) {
                    if (jsonObject.getString("code").equals("1")) {
                        if (jsonObject.has("visitList")) {
                            // JSONArray.toString returns at least "[]", so this check passes for
                            // an empty array too. An empty topList therefore still clears the
                            // pinned posts and hides all three slots.
                            if (!TextUtils.isEmpty(jsonObject.getJSONArray("visitList").toString())) {
                                mVisitNews = gson.fromJson(jsonObject.getString("visitList"), new TypeToken<List<FeedV2BannerBean>>() {
                                }.getType());
                            }
                        }
                        if (jsonObject.has("topList")) {
                            if (!TextUtils.isEmpty(jsonObject.getJSONArray("topList").toString())) {
                                // The slots are hidden before they are refilled, so a slot whose
                                // entry is now missing does not keep showing the old post.
                                mTopListNews.clear();
                                TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
                                TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
                                TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("topList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mTopListNews.add(FeedV2Business.paraseFeedV2Info(gson, jsonArray.getJSONObject(i)));
                                }
                            }
                        }
                        if (jsonObject.has("list")) {
                            if (!TextUtils.isEmpty(jsonObject.getJSONArray("list").toString())) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Only feed_type 2 gets a type assigned here. An info whose
                                    // getType() is still 0 is skipped by the check below, so other
                                    // feed types never reach the adapter.
                                    int type = Integer.parseInt(jsonObject1.getString("feed_type"));
                                    FeedV2Info info = new FeedV2Info();
                                    switch (type) {

                                        case 2:
                                            info.setType(FeedV2Adapter.TREND_V2_FEED_BOOK_COMMENT);
                                            FeedV2BookCommentBean bookCommentBean = gson.fromJson(jsonObject1.toString(), FeedV2BookCommentBean.class);
                                            info.setBookCommentBean(bookCommentBean);
                                            break;


                                    }
                                    if (info.getType() != 0) {
                                        nextPageFeedData.add(info);
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // On a JSON error, the method returns before any header or adapter change; the
                // loader was already hidden at the top.
                e.printStackTrace();
                mListView.onRefreshComplete();
                return;
            }

            // The interview row shows the comment of the first visitList entry. It is hidden when
            // the list is null or empty.
            if (mVisitNews != null && mVisitNews.size() > 0) {
                TrendV2HeaderNewsLayout.setVisibility(View.VISIBLE);
                TrendV2HeaderNewsContent.setText(mVisitNews.get(0).getComment());
            } else {
                TrendV2HeaderNewsLayout.setVisibility(View.GONE);
            }
            // Index z goes to the first, second or third slot, and entries past index 2 are kept
            // in the list but not displayed. A slot is shown only when field 20 of its post is
            // non-empty. When field 21 is empty or "1" the badge reads "置顶" in green; otherwise it
            // reads "热帖" in white on the coloured background.
            if (mTopListNews != null && mTopListNews.size() > 0) {
                for (int z = 0; z < mTopListNews.size(); z++) {
                    if (z == 0 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20))) {
                        TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(z), 21).equals("1")) {
                            TrendV2HeaderNewsFirstSettop.setText("置顶");
                            TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
                            TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
                        } else {
                            TrendV2HeaderNewsFirstSettop.setText("热帖");
                            TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
                            TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
                        }
                        TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20));
                    } else if (z == 1 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20))) {
                        TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(z), 21).equals("1")) {
                            TrendV2HeaderNewsSecondSettop.setText("置顶");
                            TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
                            TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
                        } else {
                            TrendV2HeaderNewsSecondSettop.setText("热帖");
                            TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
                            TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
                        }
                        TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20));
                    } else if (z == 2 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20))) {
                        TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(z), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(z), 21).equals("1")) {
                            TrendV2HeaderNewsThirdSettop.setText("置顶");
                            TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91);
                            TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
                        } else {
                            TrendV2HeaderNewsThirdSettop.setText("热帖");
                            TrendV2HeaderNewsThirdSettop.setTextColor(0xFFFFFFFF);
                            TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
                        }
                        TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(z), 20));
                    }

                }
            }

            // Page 1 replaces the list and stores the raw response under TAG, which is what
            // onCreate reads back on the next launch. Any later page is appended.
            if (mCurrentPageIndex == 1) {
                mFeedAdapter.getDataes().clear();
                mFeedAdapter.addDataes(nextPageFeedData);
                FileUtils.persistentDataToFile(this, response, TAG);
            } else {
                mFeedAdapter.addDataes(nextPageFeedData);
            }

            mFeedAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            // Example: on page 5 of 5 only pull-down remains; on page 2 of 5 both directions stay
            // enabled.
            if (mCurrentPageIndex == mTotalPageCount) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

        } else {
            // An empty response leaves the list unchanged and shows a network hint.
            mListView.onRefreshComplete();
            Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a text post whose title links to shareUrlZone. The listener is set on the shared
     * Qzone platform object before each share, so it replaces the previous one.
     */
    private void shareToQzone(final int position, final FeedV2Info info, String shareUrlZone) {
        Platform.ShareParams qzone = new Platform.ShareParams();
        qzone.setTitle("");
        qzone.setText("您的好友在嗨阅发布了动态");
        qzone.setImageUrl("");
        qzone.setTitleUrl(shareUrlZone);
        Qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // On completion the share is reported to the server the same way as the WeChat
                // path. A code "1" reply raises the post's count and also requests the reward
                // through getAward.
                dismissDialog();
                String type = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDTYPE);
                String to = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
                String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
                String itemId = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDITEMID);
                String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken()
                        : null;
                StringBuilder sb = new StringBuilder();
                sb.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemId).append("&appid=").append("19").append("&token=").append(token);
                String url = "https://app.bookbar.example/event-share_dynamic_set?" + sb.toString() + CommonUtils.getPublicArgs(mContext);
                // Logs only the path, leaving out the query that contains the token.
                Log.d(TAG, url.substring(0, url.indexOf('?')));
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("code")) {
                                    if (jsonObject.getString("code").equals("1")) {
                                        FeedV2Business.addFeedInfoCount(info, 1);
                                        mFeedAdapter.notifyDataSetChanged();//更新数据源在刷新界面
                                        getAward();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dismissDialog();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dismissDialog();
            }
        });
        Qzone.share(qzone);
    }

    //分享成功后请求书券奖励
    public void getAward() {
        String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken()
                : null;
        String url = "https://app.bookbar.example/event-dynamic_back?userid=" + BookApp.getUser_2().getUid() + "&token=" + token + "&appid=20" + CommonUtils.getPublicArgs(mContext);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        if (dataJson.has("code")) {
                            if (dataJson.getString("code").equals("1")) {
                                if (dataJson.has("money")) {
                                    Toast.makeText(mContext, "恭喜您获取" + dataJson.getString("money") + "书券！", Toast.LENGTH_SHORT).show();
                                }
                            } else if (dataJson.getString("code").equals("102")) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // This row is made visible only when mVisitNews has at least one entry, and tapping it
            // opens that entry's url in the detail screen.
            case R.id.trend_v2_header_news_layout:
                //查看详情
                Intent intent = new Intent();
                intent.putExtra("url", mVisitNews.get(0).getUrl());
                intent.putExtra("title", "专访");
                intent.setClass(mContext, BannerItemDetailActivity.class);
                startActivity(intent);
                break;
            // Each slot is visible only when mTopListNews has an entry at its index, so a tap
            // reads an existing element.
            case R.id.trend_v2_header_news_first_layout:
                startItemDetail(mTopListNews.get(0));
                break;
            case R.id.trend_v2_header_news_second_layout:
                startItemDetail(mTopListNews.get(1));
                break;
            case R.id.trend_v2_header_news_third_layout:
                startItemDetail(mTopListNews.get(2));
                break;
            // Shows the loader, flips isSort and reloads from the first page. The label names the
            // mode the next tap switches to. The reply is page 1, so paraseData replaces the whole
            // list instead of appending.
            case R.id.screen_out:
                mLoadingDialog.show();
                if (!isSort) {
                    mScreenOut.setText("查看全部");
                    isSort = true;
                    getData(0);
                } else {
                    mScreenOut.setText("热门书评");
                    isSort = false;
                    getData(0);
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_bookbar_bookcomment_activities_event_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        // The header is inflated by itself and added to the list as a header view, so it scrolls
        // together with the posts.
        mHeaderLayout = (LinearLayout) View.inflate(mContext, R.layout.header_bookbar_common_layout, null);
        TrendV2HeaderNewsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_layout);
        TrendV2HeaderNewsFirstLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_layout);
        TrendV2HeaderNewsSecondLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_layout);
        TrendV2HeaderNewsThirdLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_layout);
        TrendV2HeaderNewsFirstSettop = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_settop);
        TrendV2HeaderNewsSecondSettop = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_settop);
        TrendV2HeaderNewsThirdSettop = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_settop);
        TrendV2HeaderNewsTitle = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_title);
        TrendV2HeaderNewsContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_content);
        TrendV2HeaderNewsFirstContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_content);
        TrendV2HeaderNewsSecondContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_content);
        TrendV2HeaderNewsThirdContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_content);
        mScreenOut = (TypefaceTextView) mHeaderLayout.findViewById(R.id.screen_out);
        TrendV2HeaderNewsLayout.setOnClickListener(this);
        TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
        TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
        TrendV2HeaderNewsThirdLayout.setOnClickListener(this);
        TrendV2HeaderNewsLayout.setVisibility(View.GONE);
        TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
        TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
        TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
        TrendV2HeaderNewsTitle.setText("专访");
        mScreenOut.setText("热门书评");
        mScreenOut.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mFeedAdapter = new FeedV2Adapter(mContext);
        // Starts the adapter with an empty list so that getDataes() has a list to clear or append
        // to when the first page arrives.
        mFeedAdapter.addDataes(new ArrayList<FeedV2Info>());
        mFeedAdapter.setFeedV2AdapterItemClickListener(this);
        mListView.setAdapter(mFeedAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().addHeaderView(mHeaderLayout);
        mFeedAdapter.notifyDataSetChanged();

        mFeedAdapter.setFeedV2AdapterItemClickListener(this);
        mBack.setOnClickListener(this);

        String weChatApp_id = getResources().getString(R.string.wechat_appid);
        // Creates and registers the WeChat API with the app id from resources; shareToWechat later
        // uses this instance.
        mWeChat = WXAPIFactory.createWXAPI(mContext, weChatApp_id, false);
        mWeChat.registerApp(weChatApp_id);
        ShareSDK.initSDK(mContext);
        Qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
        mLoadingDialog = ViewUtils.progressLoading(mContext);
        mLoadingDialog.show();
        // Cached first-page JSON written by paraseData under TAG. When it exists it is shown right
        // away while the network request runs.
        String json = FileUtils.getDataFromFile(this, TAG);
        if (!TextUtils.isEmpty(json)) {
            paraseData(json);
            mLoadingDialog.dismiss();
        }
        getData(0);
        IntentFilter filter = new IntentFilter();
        // Must match the action used for the WeChat result broadcast; otherwise mBroadcastReceive
        // never runs.
        filter.addAction("WeChat");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
        CloseActivity.remove(this);
    }

    @Override
    public void onFeedV2AdapterItemClickListener(int position, int type) {
        mSelectedItem = position;
        if (type == FeedV2Adapter.ACTION_SHARE) {
            //分享
            showShareDialog();

        } else if (type == FeedV2Adapter.ACTION_COMMENT) {
            Toast.makeText(mContext, position + "comment", Toast.LENGTH_SHORT).show();
        } else if (type == FeedV2Adapter.ACTION_AGREE) {
            Toast.makeText(mContext, position + "argee", Toast.LENGTH_SHORT).show();
        } else if (type == FeedV2Adapter.ACTION_ADD_GROUP) {
            Toast.makeText(mContext, "add group", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts under the same name.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(mCurrentPageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Records this instance in CloseActivity's static curActivity field each time the activity
        // comes to the front.
        CloseActivity.curActivity = this;
    }


    /**
     * Builds a new full-width dialog at the bottom of the screen on every call and stores it in
     * mSharedDialog, the field that dismissDialog closes. The content view is set after show() so
     * that it replaces the default content AlertDialog installs when it is created.
     */
    public void showShareDialog() {
        View view = View.inflate(mContext, R.layout.dialog_social_share, null);
        view.findViewById(R.id.social_share_to_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem), 0);

            }
        });
        view.findViewById(R.id.social_share_to_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem), 1);

            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mSharedDialog = new AlertDialog.Builder(mContext).create();
        mSharedDialog.show();
        mSharedDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
        mSharedDialog.getWindow().setContentView(view);
        mSharedDialog.setCanceledOnTouchOutside(true);
    }


    private void shareToWechat(final int position, FeedV2Info bookBarFeedInfo, String shareUrl) {

        // When WeChat is not installed, only a toast is shown and no flag is set.
        if (mWeChat.isWXAppInstalled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.bookcity_share_logo);
            // The bundled logo is encoded as PNG bytes for the thumbnail; PNG ignores the quality
            // value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = "您的好友在嗨阅发布了动态";
            msg.description = "您的好友在嗨阅发布了动态";
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The message goes to the timeline scene instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mWeChat.sendReq(req);
            // The state is set after sendReq so that the broadcast receiver can later match the
            // result to this post.
            isShareToWeChat = true;
            infoBeanToWeChat = bookBarFeedInfo;
            needUpdateAtPosition = position;
        } else {
            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开动态详情
     *
     * @param feedV2Info
     */
    private void startItemDetail(FeedV2Info feedV2Info) {
        // FeedV2Info is passed whole as the "feedinfo" extra, which putExtra accepts only for a
        // Serializable or Parcelable type.
        Intent intent = new Intent();
        intent.setClass(this, FeedV2DetailActivity.class);
        intent.putExtra("feedinfo", feedV2Info);
        startActivity(intent);
    }
}
