/*
 * Robolectric tests of the screens that show web pages: GeneralActivity,
 * GeneralWithoutFreshActivity, ADActivity and the book-city page inside MainActivity. Because
 * Robolectric's WebView fetches nothing, page() downloads the address the view last loaded, and
 * each test searches the returned HTML for expected text. The JavaScript bridge registered as
 * obdelia is called directly, standing for the page's script. generalWebView pulls the WebView out
 * of GeneralActivity's pull-to-refresh container. Further tests cover the pop-up starting its page
 * once per tap, a refused subscription, and the retry view shown after a load error.
 */
package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.view.PullRefreshWebView;
import com.obdelia.com.xsdq.activitys.ADActivity;
import com.obdelia.com.xsdq.activitys.GeneralActivity;
import com.obdelia.com.xsdq.activitys.GeneralWithoutFreshActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.PopActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** What a browser gets for the address a screen loaded (Robolectric's WebView loads nothing). */
    public static String page(String url) throws Exception {
        // Passing the address through URI.toASCIIString percent-encodes any non-ASCII characters,
        // such as Chinese text, so URL.openStream receives a valid request.
        InputStream in = new URL(new URI(url).toASCIIString()).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Chunks of up to 4096 bytes are appended until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }

    static WebView generalWebView(GeneralActivity a) {
        // The pull-to-refresh view is the container's first child; getRefreshableView returns the
        // WebView inside it.
        ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
        return ((PullRefreshWebView) container.getChildAt(0)).getRefreshableView();
    }

    @Test
    public void aTagOnTheDetailPageOpensTheBooksWithThatTag() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("Articleid", "3101");
        NovelDetailedActivity detail = Robolectric.buildActivity(NovelDetailedActivity.class,
                new Intent().putExtra("newbook", bundle)).setup().get();
        final Button tag = (Button) detail.findViewById(R.id.biaotian2);
        // The biaotian2 button gets its label only after the detail data arrives, so the test
        // waits for the expected tag text.
        Until.holds("tags", new Callable<Boolean>() {
            public Boolean call() {
                return "亲情".equals(tag.getText().toString());
            }
        });
        tag.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), open.getComponent().getClassName());

        // The web screen is built from the intent the tag click started, so its title and address
        // come from what the detail screen put into that intent.
        GeneralActivity web = Robolectric.buildActivity(GeneralActivity.class, open).setup().get();
        assertEquals("亲情", ((TextView) web.findViewById(R.id.topbar)).getText().toString());
        WebView view = generalWebView(web);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The bridge must be registered under obdelia, the name the page's javascript: links call.
        assertTrue(shadowOf(view).getJavascriptInterface("obdelia") instanceof JavaScript);
        // the books that carry the tag, as plain HTML links that open the book's detail through the page bridge
        assertTrue(page(shadowOf(view).getLastLoadedUrl())
                .contains("<li><a href=\"javascript:obdelia.goBookDetail('3101')\">雾港旧灯</a>"));
    }

    @Test
    public void aBookCityLinkOpensTheBooksDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.main_bookcity)).setup().get();
        WebView view = (WebView) main.findViewById(R.id.webview);
        // Group 1 captures the digits of the first goBookDetail link found in the served HTML.
        Matcher link = Pattern.compile("obdelia\\.goBookDetail\\('(\\d+)'\\)").matcher(page(shadowOf(view).getLastLoadedUrl()));
        assertTrue(link.find());
        // what the link's script calls
        ((JavaScript) shadowOf(view).getJavascriptInterface("obdelia")).goBookDetail(link.group(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NovelDetailedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link.group(1), open.getBundleExtra("newbook").getString("Articleid"));
        // The static isFromCityOrReadpage flag must be true after the bridge call.
        assertTrue(NovelDetailedActivity.isFromCityOrReadpage);
    }

    @Test
    public void thePopUpOpensTheCampaignPageWhosePaymentsAreRefused() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        PopActivity pop = Robolectric.buildActivity(PopActivity.class).setup().get();
        // Both events share now as their down time; the up event comes 50 ms later, which
        // completes the tap.
        long now = SystemClock.uptimeMillis();
        pop.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The pop-up already starts its page on ACTION_DOWN, passing Constants.HUODONG_URL as the
        // url extra.
        Intent open = shadowOf(pop).getNextStartedActivity();
        assertEquals(Constants.HUODONG_URL, open.getStringExtra("url"));
        // the rest of the tap opens no second page
        pop.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(shadowOf(pop).getNextStartedActivity());

        GeneralActivity web = Robolectric.buildActivity(GeneralActivity.class, open).setup().get();
        WebView view = generalWebView(web);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // GeneralActivity loads the given address with &night=0 appended.
        assertTrue(loaded.startsWith(Constants.HUODONG_URL + "&night=0"));
        assertTrue(page(loaded).contains("书友活动"));
        // The page's script subscribes through the bridge; the stand-in refuses, as nothing is paid.
        ((JavaScript) shadowOf(view).getJavascriptInterface("obdelia"))
                .subscribe("http://api.bookshelf.example/book-sub_text?articleid=3102&textid=90005");
        // The subscription answer arrives on a worker thread, so the test waits for any toast
        // before checking its text.
        Until.holds("the answer to the subscription", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("包月失败，请重试.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGiftsPageShowsTheGiftsOfTheLoggedInUser() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        Intent intent = new Intent().putExtra("title", "我的礼物").putExtra("from", "")
                .putExtra("url", "http://app.novelhub.example/user-my_gift&night=0&userid=10002");
        GeneralWithoutFreshActivity web = Robolectric.buildActivity(GeneralWithoutFreshActivity.class, intent).setup().get();
        // Idling the main looper runs any work posted during setup before the WebView is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getJavascriptInterface("obdelia") instanceof JavaScript);
        // The gifts page for userid 10002 is expected to show a count of one gift.
        assertTrue(page(shadowOf(view).getLastLoadedUrl()).contains("我的礼物（1）"));
    }

    @Test
    public void theCharmListRanksTheUsersByCharm() throws Exception {
        Intent intent = new Intent().putExtra("title", "魅力排行").putExtra("from", "")
                .putExtra("url", "http://app.bookhost.example/user-charm_top_list");
        GeneralActivity web = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        // The ranking is matched as a single exact HTML fragment, so both the order, from charm
        // 956 down to 120, and the spacing must match.
        assertTrue(page(shadowOf(generalWebView(web)).getLastLoadedUrl())
                .contains("<ol><li>林晚舟　魅力 956</li><li>陆听澜　魅力 410</li><li>顾青禾　魅力 233</li><li>周岚　魅力 120</li>"));
    }

    @Test
    public void anAdvertOpensItsPageWithJavaScript() throws Exception {
        Intent intent = new Intent().putExtra("title", "书券兑换")
                .putExtra("url", "http://api.bookapp.example/activity-exchange?appid=1");
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        WebView view = (WebView) ad.findViewById(R.id.web_page);
        assertEquals("书券兑换", ((TextView) ad.findViewById(R.id.page_title)).getText().toString());
        // The advert screen must enable JavaScript on its WebView, and its title comes from the
        // title extra.
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(page(shadowOf(view).getLastLoadedUrl()).contains("暂无可兑换的商品"));
    }

    @Test
    public void aPageThatFailsToLoadOffersToLoadItAgain() throws Exception {
        Intent intent = new Intent().putExtra("url", Constants.HUODONG_URL).putExtra("title", "活动").putExtra("from", "push");
        GeneralActivity web = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        WebView view = generalWebView(web);
        View retry = web.findViewById(R.id.network_unvaliable);
        // Calling the client's onReceivedError directly simulates a failed load; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", Constants.HUODONG_URL);
        // On error the retry view replaces the WebView, and tapping retry swaps them back.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
