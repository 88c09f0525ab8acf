// Stand-in for QQ Connect's QQToken (com.tencent.connect.auth): the signed-in QQ account. QQ is not on this device, so
// no sign-in happens and there is no open id.
package com.tencent.connect.auth;

public class QQToken {

    public String getOpenId() {
        return null;
    }
}
