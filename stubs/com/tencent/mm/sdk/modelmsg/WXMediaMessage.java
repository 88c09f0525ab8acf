// Stand-in for the WeChat OpenSDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg): what is shared, with title,
// description and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
