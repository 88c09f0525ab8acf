/*
 * Sends an activation statistics report on a background thread, and nothing is reported back to
 * the caller. run gathers device details: IMEI, model, screen size, SIM operator, MAC address and
 * OS release. It also gathers app details (version code and name, app type, channel, bundled book
 * id from resources) and the current user id. All of these go as one parameter map to
 * HttpImpl.sendActiveCount.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;

import com.obdelia.base.util.PhoneUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.PhoneInfo;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送激活统计
 */
public class SendActiveThread extends Thread {
	/**
	 * Must be an Activity, because PhoneInfo and DisplayUtil receive it cast.
	 */
	private Context context;

	public SendActiveThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// super.run does nothing because this thread was built without a Runnable target.
		super.run();
		// 获取手机信息
		PhoneInfo phoneInfo = new PhoneInfo((Activity) context);
		// 手机序列码
		String imei = PhoneUtils.getPhoneImei(this.context);
		// 手机型号
		String phoType = phoneInfo.getModel();
		// 手机分辨率
		String screenpix = phoneInfo.getScreenPix();
		// 软件版本号
		String v = phoneInfo.getCurrentVersion() + "";
		// 应用类型
		String apptype = context.getResources().getString(R.string.apptype);
		// 书籍id
		String bookid = context.getResources().getString(R.string.insertbookid);
		// uid
		String uid = "0";
		// uid stays "0" when no user is logged in.
		if (BookApp.getUser_2() != null) {
			uid = BookApp.getUser_2().getUid();
		}
		// token
		String token = Util.md5(uid + "<TOKEN_SALT>").substring(0, 10);
		// 渠道ID
		String channel = context.getResources().getString(R.string.channel);

		String system_release = Util.getSystemRelease();
		// Screen size is taken from two helpers, PhoneInfo and DisplayUtil, and both values are
		// sent, as "screenpix" and "pix".
		String screenpix2 = DisplayUtil.getScreenPix((Activity) context);
		String simOperator = Util.getSIMOperator(context);
		String actCode = LocalStore.getActivateCode(context);
		String macAddr = PhoneUtils.getMacAddress(context);
		String versionName = CommonUtils.getAppVersionName(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("screenpix", screenpix);
		params.put("model", phoType);
		params.put("imei", imei);
		params.put("srcid", channel);// 渠道
		// The version code is sent twice, under "versioncode" and under "v".
		params.put("versioncode", v);
		params.put("pt", apptype);
		params.put("ct", "android");
		params.put("articleid", bookid); // 书籍id
		params.put("uid", uid);// 用户id
		params.put("token", token);

		params.put("system_release", system_release);
		params.put("pix", screenpix2);
		params.put("op", simOperator);
		params.put("active_code", actCode);
		params.put("mac_address", macAddr);
		params.put("versionname", versionName);
		params.put("v", v);

		HttpImpl.sendActiveCount(params);

	}
}
