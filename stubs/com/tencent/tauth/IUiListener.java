// Stand-in for QQ Connect's IUiListener (com.tencent.tauth): how a QQ sign-in or query ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
