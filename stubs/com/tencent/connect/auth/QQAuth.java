// Stand-in for QQ Connect's QQAuth (com.tencent.connect.auth): QQ sign-in. QQ is not on this device, so a sign-in
// reports an error and the session never becomes valid.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAuth {
    public static final int ERROR_NO_QQ = -1;

    private final QQToken token = new QQToken();

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return token.getOpenId() != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed on this device"));
    }

    /** No QQ session is ever opened, so there is none to end. */
    public void logout(Context context) {
    }
}
