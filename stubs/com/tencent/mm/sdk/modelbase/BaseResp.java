// Stand-in for the WeChat OpenSDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer to a request.
// getType() is 1 for a sign-in, 2 for a sent message.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;

    public abstract int getType();
}
