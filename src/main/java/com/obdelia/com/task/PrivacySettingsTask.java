/*
 * Either fetches a user's two privacy settings or submits new values for them, chosen by type, and
 * hands the parsed result to a callback on the UI thread. Type 1 sends a GET with userid and token
 * in the query; any other type POSTs the four fields built by editprofile. Both replies go through
 * parseSettings, which copies code, private_chat_set and person_data_set into a PrivacySettings.
 * With no network, onPreExecute only shows a toast and doInBackground returns null, so the
 * callback then receives null.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.PrivacySettings;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsTask extends AsyncTask<Void, Void, PrivacySettings>{
	private final Activity context;
	private ProgressDialog pd = null;
	private DataCallBack<PrivacySettings> mDatacallback = null;
	
	//1，传参调用数据，2提交数据
	private int type;
	/**
	 * Any type other than 1 is handled as a submit in doInBackground, but only 2 shows the
	 * progress dialog.
	 */
	private String userid;
	private String token;
	private String private_chat_set;
	private String person_data_set;
	
	public PrivacySettingsTask(Activity context,int type,String userid, String token, String private_chat_set,
			String person_data_set, DataCallBack<PrivacySettings> datacallback) {
		super();
		this.context = context;
		this.type = type;
		this.userid = userid;
		this.token = token;
		this.private_chat_set = private_chat_set;
		this.person_data_set = person_data_set;
		mDatacallback = datacallback;
	}
	
	/**
	 * Returns null for an empty string or text that is not a JSON object; keys missing from valid
	 * JSON become empty strings through optString rather than null.
	 */
	private PrivacySettings parseSettings(String data){
		if(!TextUtils.isEmpty(data)){
			PrivacySettings privacySettings = new PrivacySettings();
			try {
				JSONObject obj = new JSONObject(data);
				String code = obj.optString("code");
				String privacy_chat_set = obj.optString("private_chat_set");
				String person_data_set = obj.optString("person_data_set");
				
				privacySettings.setCode(code);
				privacySettings.setPrivate_chat_set(privacy_chat_set);
				privacySettings.setPerson_data_set(person_data_set);
				
				return privacySettings;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected PrivacySettings doInBackground(Void... params) {
		if(!NetType.TYPE_NONE.equals(NetUtils.checkNet())){
			if(type==1){
				String url = String.format("http://app.reader.example/user-user_index?userid=%s&token=%s",userid,token);
				url += CommonUtils.getPublicArgs(context);
				String data = HttpHelper.get(url, null);
				// A null reply skips parsing, and the method ends with null.
				if(null != data){
					return parseSettings(data);
				}
			}else{
				String url = "http://app.reader.example/user-update_info?";
				String data = HttpHelper.post(url + CommonUtils.getPublicArgs(context),
						editprofile(userid,token,private_chat_set,person_data_set));
				if(null != data){
					return parseSettings(data);
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds the POST form; a null argument is stored as a null value in the map.
	 */
	public Map<String, String> editprofile(String userid,String token,String private_chat_set,
			String person_data_set){
		Map<String,String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("token", token);
		map.put("private_chat_set", private_chat_set);
		map.put("person_data_set", person_data_set);
		return map;
	}
	
	@Override
	protected void onPostExecute(PrivacySettings result) {
		// Only type 2 ever creates pd, so for reads this block is skipped.
		if (null != pd) {
			pd.cancel();
			pd = null;
		}
		mDatacallback.callBack(result);
	}
	@Override
	protected void onPreExecute() {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {// 没有网络
			ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
		}else{
			if (null == pd && type==2) {
				pd = ViewUtils.progressLoading(context, "载入中...");
			}
			super.onPreExecute();
		}
	}
}
