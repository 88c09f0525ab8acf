// Stand-in for the GDT ad SDK's SplashADListener (com.qq.e.ads.splash): what became of a splash ad.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(int errorCode);
}
