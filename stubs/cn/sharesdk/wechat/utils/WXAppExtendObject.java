// Stand-in for ShareSDK's WeChat WXAppExtendObject (cn.sharesdk.wechat.utils): app-defined content with extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
