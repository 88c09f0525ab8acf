// Stand-in for the GDT ad SDK's AbstractBannerADListener (com.qq.e.ads.banner): whether a banner got an ad.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
