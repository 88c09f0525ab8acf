// Stand-in for ShareSDK's WeChat WXMediaMessage (cn.sharesdk.wechat.utils): a message that WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
