// Stand-in for the GDT ad SDK's BannerView (com.qq.e.ads.banner): an ad banner. There is no ad to show here, so loading
// reports onNoAD and the banner stays empty.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public static final int ERROR_NO_AD = 1;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** With no ad there is nothing to rotate. */
    public void setRefresh(int seconds) {
    }

    /** With no ad there is nothing to close. */
    public void setShowClose(boolean showClose) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(ERROR_NO_AD);
        }
    }
}
