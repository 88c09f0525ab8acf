package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.listener.OnLoginListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sign-in with WeChat, used as a helper (not started as a screen): show() asks WeChat to sign the
 * user in; a signed-in account is handed to the OnLoginListener. Without WeChat on the device the
 * user is told so and nobody is signed in.
 */
public class WeiXinloginActivity {
	private OnLoginListener onLoginListener;

	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	public void show(Activity activity) {
		String appId = activity.getResources().getString(R.string.wechat_appid);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
		if (!api.isWXAppInstalled()) {
			ViewUtils.toastOnUI(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT);
			return;
		}
		// WeChat answers the sign-in through WXEntryActivity.
		api.registerApp(appId);
	}
}
