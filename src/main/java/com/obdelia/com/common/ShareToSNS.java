package com.obdelia.com.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.utils.StringUtil;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat from the share sheet. The int passed to each share method picks
 * the target: odd numbers go to the timeline (3, 5, 7), even ones to a chat (4, 6, 8). Book
 * shares are 3/4 (a book shared from the discover pages) and 5/6 (every other book share, such
 * as the reader's hot red packet); 7/8 share a page given by its url. The Constants share flags
 * are set here for WXEntryActivity, which gets WeChat's reply.
 */
public class ShareToSNS {

    private static final String BOOK_SHARE_URL = "http://t.bookshare.example/book-share_page?articleid=%s&share_source=%s";
    /** WeChat refuses thumbnails over 32 KB; a 100 px JPEG stays well under it. */
    private static final int THUMB_SIZE = 100;

    private final ShareBottomActivity activity;
    private final Context appContext;
    private final String aid;
    private final Handler handler;

    public ShareToSNS(ShareBottomActivity activity, String aid, Handler handler) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.aid = aid;
        this.handler = handler;
    }

    /** Shares the sheet's book (its title, message and cover). */
    public void shareWeixin(int type) {
        boolean fromDiscover = type == 3 || type == 4;
        Constants.isShareFromDiscover = fromDiscover;
        Constants.isShareFromHotBag = !fromDiscover;
        String url = String.format(BOOK_SHARE_URL, aid, fromDiscover ? "1" : "2");
        send(activity.title, activity.message, url, activity.bookcover, type);
    }

    /** Shares a post of the discover pages. */
    public void shareDiscover(String title, String message, String url, String coverUrl, int type) {
        Constants.isShareFromDiscover = true;
        Constants.isShareFromHotBag = false;
        send(title, message, url, coverUrl, type);
    }

    /** Shares a user's page. */
    public void shareMyPage(String title, String message, String url, String coverUrl, int type) {
        Constants.isShareFromDiscover = false;
        Constants.isShareFromHotBag = false;
        send(title, message, url, coverUrl, type);
    }

    /** Shares a campaign page; like the other targets, it goes without the cover image. */
    public void shareActivePage(String title, String message, String url, String coverUrl, int type) {
        Constants.isShareFromDiscover = false;
        Constants.isShareFromHotBag = false;
        send(title, message, url, null, type);
    }

    private void send(final String title, final String message, final String url,
            final String coverUrl, int type) {
        String appId = appContext.getString(R.string.wechat_appid);
        final IWXAPI api = WXAPIFactory.createWXAPI(appContext, appId, false);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        final boolean timeline = type % 2 == 1;
        Constants.isWechatShare = true;
        Constants.isShareTimeline = timeline;
        // The cover is fetched over the network, so the request is built off the main thread.
        new Thread() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = message;
                msg.thumbData = thumbnail(coverUrl);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }.start();
    }

    /** JPEG bytes of the cover at coverUrl, or of the app's share logo without one. */
    private byte[] thumbnail(String coverUrl) {
        Bitmap image = StringUtil.getbitmap(coverUrl);
        if (image == null) {
            image = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.bookcity_share_logo);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
