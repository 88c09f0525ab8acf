/*
 * Sends one ad statistic for an ad, app and user on its own thread. If a handler was given, it
 * then posts message 100, whose bundle holds "result" as "1" when the reply's code equals 1 and
 * "0" otherwise.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticThread extends Thread {
	
	private Context mContext;
	private String adId;
	private String appId;
	private String userId;
	private Handler mHandler;
	private static final String TAG = "AdStatisticThread";
	
	public AdStatisticThread(Context context,String adId,String appId,String userId,Handler handler){
		this.mContext = context;
		this.adId = adId;
		this.appId = appId;
		this.userId = userId;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		super.run();
		JSONObject jsonStaticBack = HttpImpl.sendAdStatistic(mContext, adId, appId, userId);
		if(null!=mHandler){
		Message message = mHandler.obtainMessage();
		Bundle b = new Bundle();
		try {
			if( jsonStaticBack.getInt("code")==1){
				b.putString("result", "1");
			}
			else{
				b.putString("result", "0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.what = 100;
		message.setData(b);
		message.sendToTarget();
		}
	}
}
