/*
 * Fetches one ad picture descriptor through HttpImpl.getAdPicUrl on a worker thread. It posts what
 * 100 to the Handler with image, url and name in the message Bundle.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdThread extends Thread {
	public static final String TAG = "LoadAdThread";

	private Context mContext;
	private Handler mHandler;
	private String pt;
	private String version;
	private String versionCode;
	private String srcid;
	private String type;

	public LoadAdThread(Context mContext, Handler mHandler, String pt,
                        String version, String versionCode, String srcid, String type) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.pt = pt;
		this.version = version;
		this.versionCode = versionCode;
		this.srcid = srcid;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();
		Bundle b = new Bundle();

		JSONObject json = HttpImpl.getAdPicUrl(mContext, pt, version,
				versionCode, srcid, type);

		String imgUrl = null;
		String url = null;
		String name = null;
		try {
			// Fields are read in order, so a reply with image and url but no title keeps those two
			// values and leaves name null after the JSONException. Any code other than 1 leaves
			// all three null.
			if (json.getInt("code") == 1) {
				imgUrl = json.getString("image");
				url = json.getString("url");
				name = json.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// obtainMessage binds the message to mHandler, which sendToTarget relies on to deliver it.
		Message message = mHandler.obtainMessage();
		message.what = 100;
		b.putString("image", imgUrl);
		b.putString("url", url);
		b.putString("name", name);
		message.setData(b);
		message.sendToTarget();
	}

}
