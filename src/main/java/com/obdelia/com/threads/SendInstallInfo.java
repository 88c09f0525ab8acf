/*
 * Gathers device details on its own thread and sends them with sendPhoneInfoInstall. When that
 * call returns true, it stores the activated flag through LocalStore. The memory figures are byte
 * counts from ActivityManager.MemoryInfo, and a signed-out user is sent as uid "0".
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obdelia.base.util.PhoneUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

/**
 * 发送安装信息（设备、版本、内存），服务器收到后记为已激活，以后不再发送。
 */
public class SendInstallInfo extends Thread {
	private Activity act;

	public SendInstallInfo(Activity act) {
		this.act = act;
	}

	@Override
	public void run() {
		String mac = PhoneUtils.getMacAddress(act);
		String imei = PhoneUtils.getPhoneImei(act);
		String appVer = CommonUtils.getAppVersionName(act);
		// 手机类型：1 GSM（IMEI），2 CDMA（MEID），0 无
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// getPhoneType returns one of the TelephonyManager PHONE_TYPE constants. With no telephony
		// service, PHONE_TYPE_NONE is used instead. The value is sent as its number in text.
		String imeiType = String.valueOf(tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType());
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
		String appId = act.getResources().getString(R.string.apptype);
		String uid = "0";
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
		}
		// 只有未激活时才会发送，所以是新安装
		if (HttpImpl.sendPhoneInfoInstall(act, mac, imei, appVer, "1", imeiType,
				String.valueOf(mem.totalMem), String.valueOf(mem.availMem), appId, uid)) {
			// Stored only when the call returns true. On failure nothing is written, so activation
			// stays unset.
			LocalStore.setActivate(act, true);
		}
	}
}
