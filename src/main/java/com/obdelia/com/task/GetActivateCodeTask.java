/*
 * Fetches an activation code from the given URL and saves it locally. doInBackground keeps the
 * active_code value only when the JSON reply's code is the string "1". onPostExecute writes a
 * non-empty code to LocalStore and otherwise leaves any stored code unchanged.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.common.LocalStore;

import org.json.JSONObject;

public class GetActivateCodeTask extends EasyTask<Activity, Void, Void, String>{
	private Activity act;
	private String url;
	public GetActivateCodeTask(Activity context, String url) {
		super(context);
		act = context;
		this.url = url;
	}

	@Override
	public String doInBackground(Void... params) {
		String code = null;
		String ret = HttpHelper.get(url, null);
		// A reply that cannot be parsed lands in the catch below and leaves code null, so nothing
		// is stored.
		try {
			JSONObject json = new JSONObject(ret);
			if(!json.isNull("code") && "1".equals(json.opt("code"))){
				if(!json.isNull("active_code")){
					code = json.optString("active_code");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return code;
	}
	@Override
	public void onPostExecute(String result) {
		if(!TextUtils.isEmpty(result)){
			LocalStore.setActivateCode(act, result);
		}
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

}
