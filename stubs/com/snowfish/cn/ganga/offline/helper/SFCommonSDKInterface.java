// Stand-in for the Snowfish billing SDK's SFCommonSDKInterface (com.snowfish.cn.ganga.offline.helper). No billing
// service is on this device: nothing is set up and nothing is ever paid.
package com.snowfish.cn.ganga.offline.helper;

import android.app.Activity;

public class SFCommonSDKInterface {

    public static void onInit(Activity activity) {
    }
}
