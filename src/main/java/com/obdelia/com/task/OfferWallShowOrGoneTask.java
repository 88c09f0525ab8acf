/*
 * Sends the app version code and package name to the server, reads the is_show field from the
 * reply and stores it in MySharedPreferences under the key show_offerwall.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.common.Util;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import org.json.JSONObject;

/** 
 * 异步任务  赚金币积分墙是否隐藏任务
 * 
 **/
public class OfferWallShowOrGoneTask extends AsyncTask<Void, Void, String> {
	private final Activity context;
	public OfferWallShowOrGoneTask(Activity activity){
		this.context=activity;
	}

	@Override
	protected String doInBackground(Void... params) {	
		String result = null;
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            return null;
        }
		String pkn= CommonUtils.getAppPackageName(context);
		String url = String.format("http://api.readerapp.example/ver-integral_wall?ct=android&version=%s&packagename=%s",Util.getVersionCode(), pkn);
        url += CommonUtils.getPublicArgs(context);
        String resultStr = HttpHelper.get(url, null);
        if (resultStr != null) {
		try {
			JSONObject jsonObj = new JSONObject(resultStr);
			if (jsonObj != null){
				// getString throws when is_show is absent, and the catch then leaves result null.
				result = jsonObj.getString("is_show");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        }
		return result;
	}
	
	@Override  
    protected void onPostExecute(String result) {  
		// A null result, whether from being offline, a failed request or a missing field, leaves
		// the stored value unchanged.
		if(result != null){
			MySharedPreferences.getMySharedPreferences(context).setValue("show_offerwall", result);
		}

    } 
	
}
