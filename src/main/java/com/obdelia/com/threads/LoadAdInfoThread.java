/*
 * Requests ad data through HttpImpl.getAdInfo on a worker thread and posts what 100 to the given
 * Handler. The message Bundle carries the ad list's JSON text under the result key.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdInfoThread extends Thread {
	public static final String TAG = "LoadAdInfoThread";

	private Context mContext;
	private Handler mHandler;
	private String pt;
	private String ct;
	private String srcid;
	private String versionname;

	public LoadAdInfoThread(Context mContext, Handler mHandler, String pt,
			String ct, String versionname, String srcid) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.pt = pt;
		this.ct = ct;
		this.versionname = versionname;
		this.srcid = srcid;
	}

	@Override
	public void run() {
		super.run();
		Message message = mHandler.obtainMessage();
		Bundle b = new Bundle();

		JSONObject json = HttpImpl.getAdInfo(mContext, pt, ct, versionname,
				srcid);
		if (null != json) {
			try {
				// optInt yields 0 when code is missing, so such replies fall to the null-result
				// branch.
				int code = json.optInt("code");
				if (code == 1) {
					if(json.has("list")){
						b.putString("result", json.getJSONArray("list").toString());
					}else{
						b.putString("result", null);
					}
				}else{
					b.putString("result", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// When the request returns null, or list is not an array, the Bundle has no result entry
		// at all. This differs from an explicit null only to containsKey.
		message.what = 100;
		message.setData(b);
		message.sendToTarget();
	}

}
