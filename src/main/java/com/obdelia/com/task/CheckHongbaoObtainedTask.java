/*
 * Looks up who has claimed one bonus and delivers the result to a DataCallBack. doInBackground
 * builds the URL from bonusId, uid and token, adds the common arguments and issues a GET.
 * parseJson then maps code and userList into a GroupHongbaoResult. onPostExecute calls back only
 * when parsing produced a non-null result.
 */
package com.obdelia.com.task;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.beans.GroupHongbaoListInfo;
import com.obdelia.com.beans.GroupHongbaoResult;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckHongbaoObtainedTask extends EasyTask<Context, Void, String, GroupHongbaoResult>{

	private Context caller;
	private String uid;
	private String token;
	private String bonusId;
	
	private DataCallBack<GroupHongbaoResult> datacallback = null;
	public CheckHongbaoObtainedTask(Context ctx, String userid, 
			String mtoken, String mbonusId, DataCallBack<GroupHongbaoResult> callback){
		super(ctx);
		this.caller = ctx;
		this.uid = userid;
		this.token = mtoken;
		this.bonusId = mbonusId;
		this.datacallback = callback;
	}
	
	@Override
	public GroupHongbaoResult  doInBackground(Void... params) {
		String hbUrl = String.format("http://app.bookfeed.example/easemob-user_bonus_show?bonusId=%s&userid=%s&token=%s", bonusId, uid, token);
		hbUrl = hbUrl + CommonUtils.getPublicArgs(caller);
		String result = HttpHelper.get(hbUrl, null);
		// The log line is written after the request returns. The token is masked in the log text
		// only.
		LogUtils.d("CHECK_BOUNS_OBTAINED_URL="+hbUrl.replace("token=" + token, "token=***"));
		return parseJson(result);
	}

	@Override
	public void onPostExecute(GroupHongbaoResult result) {
		// A null result comes from no reply or a JSONException. In that case the callback is never
		// called, so the caller gets no signal at all.
		if(result != null){
			datacallback.callBack(result);
		}
	}
	
	private GroupHongbaoResult parseJson(String result){
		if(result == null){
			return null;
		}
		// The code is stored whatever its value. userList is read only when it is present as an
		// array, and otherwise hbListInfo stays unset.
		GroupHongbaoResult item = new GroupHongbaoResult();
		try {
			JSONObject jso = new JSONObject(result);
			item.setCode(jso.optString("code"));
			
			JSONArray jarrList = jso.optJSONArray("userList");
			if(jarrList != null){
				JSONObject jos = null;
				List<GroupHongbaoListInfo> listBean = new ArrayList<GroupHongbaoListInfo>();
				for(int i = 0;i < jarrList.length();i++){
					GroupHongbaoListInfo bean = new GroupHongbaoListInfo();
					// getJSONObject throws for a non-object entry, which discards the whole
					// result.
					jos = jarrList.getJSONObject(i);
					String nickName = jos.optString("nickname");
					String userId = jos.optString("userid");
					String logo = jos.optString("logo");
					String coin = jos.optString("coinNum");
					String time = jos.optString("time");
					
					bean.setNickname(nickName);
					bean.setObtainmoney(coin);
					bean.setUserid(userId);
					bean.setUserlogo(logo);
					// time must be numeric. A missing time gives "", and Long.parseLong("") throws
					// NumberFormatException, which this catch does not handle.
					bean.setTime(CommonUtils.getTime(Long.parseLong(time)));
					listBean.add(bean);
				}
				item.setHbListInfo(listBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
}
