// Stand-in for the WeChat OpenSDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
