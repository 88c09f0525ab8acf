// Stand-in for QQ Connect's UserInfo (com.tencent.connect): the profile of the signed-in QQ account. QQ is not on this
// device, so no account is signed in and the query reports an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(QQAuth.ERROR_NO_QQ, "no QQ account signed in on this device"));
    }
}
