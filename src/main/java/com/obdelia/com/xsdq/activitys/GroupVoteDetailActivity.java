/*
 * Shows a vote's detail page in a WebView, built from the dynamicId extra and the signed-in user's
 * id; with no user nothing loads and a login toast appears. Links on the loaded page's host over
 * http or https stay in the WebView, and any other link is handed to the system as a view intent.
 * Page script reaches WebAppInterface under the name "obdelia", whose goVoteOption opens
 * GroupVoteDetailItemActivity with the option data as its "url" extra.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 投票活动详情Activity
 */

public class GroupVoteDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GroupActivitiesDetailActivity";

    private RelativeLayout mTopLayout;
    private TypefaceTextView mTitle;
    private ImageView mBack;
    private ImageView mShare;
    private Context mContext;
    private WebView mWebView;

    private String dynamicId;
    /**
     * Host of the loaded page; it stays null when no user is signed in, which makes isPageUrl
     * false for every link.
     */
    private String mPageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_group_vote_detail);
        mTopLayout = (RelativeLayout) findViewById(R.id.topbar_layout);  //获取上标题栏
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.btn_back);
        mShare = (ImageView) findViewById(R.id.share);
        mTitle.setText("投票详情");

        Intent intent = this.getIntent();
        dynamicId = intent.getStringExtra("dynamicId");  //获取dynamicID

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);  //设置webview允许执行js
        // 为页面JS提供名为twocloo的Java接口对象
        mWebView.addJavascriptInterface(new WebAppInterface(this), "obdelia");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning true tells the WebView not to load the link itself, so same-host links
                // are loaded here and all others leave the page.
                if (isPageUrl(uri)) {
                    view.loadUrl(url);
                } else {
                    // If no installed app handles the link, the exception is swallowed and the
                    // current page stays as it is.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                    }
                }
                return true;
            }
        });
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {  //如果登陆了
            String url = "http://app.example/storenew-group_infrom_log?&dynamicId=" + dynamicId + "&userid=" + BookApp.getUser_2().getUid();
            // Remembering the host from the actual loaded URL lets later link checks compare
            // against it.
            mPageHost = Uri.parse(url).getHost();
            mWebView.loadUrl(url);
        } else {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
        }
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mShare.setVisibility(View.INVISIBLE);
        CommonUtils.setWhiteBackgroundByDayOrNight(this, mTopLayout);  //适配白天黑夜
    }

    private boolean isPageUrl(Uri uri) {
        String scheme = uri.getScheme();
        // Example: an https link whose host differs only in letter case passes; a link to another
        // host, or with a non-http scheme, does not.
        return mPageHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && mPageHost.equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // History and cache are cleared before finishing; passing true also removes the
                // WebView's disk cache files.
                mWebView.clearHistory();
                mWebView.clearCache(true);
                finish();
                break;
            case R.id.share:
                // The share button is hidden in onCreate and its click does nothing.
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        CloseActivity.curActivity = this;
    }

    //实现点击投票选项，跳转到投票选项详情页
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page JavaScript on a WebView background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void goVoteOption(String opObj) {
            // Null or empty option data means nobody has voted for this option, so only a toast is
            // shown.
            if (TextUtils.isEmpty(opObj)) {
                Toast.makeText(mContext, "暂无用户投此选项！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The option data from the page is passed on unchanged as the "url" extra.
                intent.putExtra("url", opObj);
                intent.setClass(GroupVoteDetailActivity.this, GroupVoteDetailItemActivity.class);
                startActivity(intent);
            }
        }
    }
}
