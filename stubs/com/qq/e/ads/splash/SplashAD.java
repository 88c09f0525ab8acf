// Stand-in for the GDT ad SDK's SplashAD (com.qq.e.ads.splash): a full-screen ad at start. There is no ad to show here,
// so it reports onNoAD (after the caller's setup has finished) and the splash moves on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
    public static final int ERROR_NO_AD = 1;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(ERROR_NO_AD);
            }
        });
    }
}
