/*
 * Fetches a group's member list as a raw JSON string, falling back to a cache when offline. The
 * constructor reads the reply cached under "cache_group_member_" plus the group id. doInBackground
 * returns that cache when there is no network and it is non-empty. Otherwise it requests the
 * server and overwrites the cache with any non-empty reply. onPostExecute closes the dialog that
 * onPreExecute shows when online and always calls the callback, possibly with null.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

public class GetGroupMembersTask extends EasyTask<Activity, Void, Void, String>{
	private Activity ctx;
	private String uid;
	private String token;
	private ProgressDialog pd;
	private DataCallBack<String> dataCallBack = null;
	private String groupId; 
	private String cache = null;
	public GetGroupMembersTask(Activity context, String uid, String token, String groupId, DataCallBack<String> dataCallBack) {
		super(context);
		ctx = context;
		this.uid = uid;
		this.token = token;
		this.groupId = groupId;
		this.dataCallBack = dataCallBack;
		// The cache is read at construction time, so the offline path uses it as it stood when the
		// task was created.
		cache = MySharedPreferences.getMySharedPreferences(ctx).getValue("cache_group_member_" + groupId, null);
	}

	@Override
	public String doInBackground(Void... params) {
		String result = null;
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(!TextUtils.isEmpty(cache)){
				return cache;
			}
		}
		String url = String.format("http://app.novelapp.example/easemob-get_group_users?easemob_group_id=%s&userid=%s&token=%s", groupId, uid, token);
		url += CommonUtils.getPublicArgs(ctx);
		result = HttpHelper.get(url, null);
		if(!TextUtils.isEmpty(result)){
			MySharedPreferences.getMySharedPreferences(ctx).setValue("cache_group_member_" + groupId, result);
		}
		return result;
	}
	@Override
	public void onPostExecute(String result) {
		if(pd!= null){
			pd.cancel();
		}
		dataCallBack.callBack(result);
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			pd = ViewUtils.progressLoading(ctx);
		}
	}

}
