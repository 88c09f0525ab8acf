// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils): the Activity that WeChat opens with its
// requests. WeChat is not on this device, so the two hooks are never called; subclasses override them.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
