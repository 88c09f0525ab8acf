/*
 * Loads the claim details of one group bonus, identified by bonusId. doInBackground requests the
 * server only when a network is available. parseHongbaoList builds a GroupHongbaoResult when code
 * is "1", taking totals from groupBonusInfo and one entry per user from userList. The dialog shown
 * in onPreExecute is closed in onPostExecute, which always calls the callback and passes null when
 * offline or when parsing fails.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.GroupHongbaoListInfo;
import com.obdelia.com.beans.GroupHongbaoResult;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupHongbaoListTask extends AsyncTask<Void, Void, GroupHongbaoResult>{
	
	private final Activity context;
	DataCallBack<GroupHongbaoResult> mDataCallBack;
	private String bonusId;
	private String userid;
	private String token;
	public GroupHongbaoListTask(Activity context, String bonusId, String userid, String token,
			DataCallBack<GroupHongbaoResult> dataCallBack) {
		super();
		this.context = context;
		this.bonusId = bonusId;
		this.userid = userid;
		this.token = token;
		mDataCallBack = dataCallBack;
	}

	private ProgressDialog pd = null;
	@Override
	protected GroupHongbaoResult doInBackground(Void... params) {
		String url = null;
		String json = null;
		GroupHongbaoResult result = null;
		if(!NetType.TYPE_NONE.equals(NetUtils.checkNet())){
			url = String.format("http://app.novelapp.example/easemob-group_bonus_show?bonusId=%s&userid=%s&token=%s", bonusId, userid, token);
			url += CommonUtils.getPublicArgs(context);
			json = HttpHelper.get(url, null);
			if(json != null){
				result = parseHongbaoList(json);
			}
		}
		return result;
	}
	@Override
	protected void onPostExecute(GroupHongbaoResult result) {
		if(pd != null){
			pd.cancel();
			pd = null;
		}
		// Null is passed through here, so the callback must handle a null result.
		mDataCallBack.callBack(result);
	}
	@Override
	protected void onPreExecute() {
		pd = ViewUtils.progressLoading(context, "载入中...");
		super.onPreExecute();
	}
	
	private GroupHongbaoResult parseHongbaoList(String createJson){
		GroupHongbaoResult result = null;
		if(!TextUtils.isEmpty(createJson)){
			try {
				JSONObject object = new JSONObject(createJson);
				if(object.optString("code").equals("1")){
					GroupHongbaoResult parsed = new GroupHongbaoResult();
					//获取红包使用情况
					JSONObject list_info_item = object.optJSONObject("groupBonusInfo");
					if(list_info_item != null){
						String countAll = list_info_item.optString("countAll");
						String countGet = list_info_item.optString("countGet");
						String coinNum = list_info_item.optString("coinNum");
						String coinNumGet = list_info_item.optString("coinNumGet");
						// Server keys map to differently named setters: countAll to hbCount,
						// coinNum to totalmoney, countGet to obtainedCount and coinNumGet to
						// obtainedMoney.
						parsed.setHbCount(countAll);
						parsed.setTotalmoney(coinNum);
						parsed.setObtainedCount(countGet);
						parsed.setObtainedMoney(coinNumGet);
					}
					//获取红包列表
					JSONArray dataArray = object.optJSONArray("userList");
					if(dataArray != null){
						List<GroupHongbaoListInfo> list = new ArrayList<GroupHongbaoListInfo>();;
						for(int i = 0; i< dataArray.length(); i++){
							GroupHongbaoListInfo info = new GroupHongbaoListInfo();
							// getJSONObject throws if an entry is not an object. Because result is
							// assigned only after the loop, one bad entry makes the whole method
							// return null.
							JSONObject jo_item = dataArray.getJSONObject(i);
							String nickname = jo_item.optString("nickname");
							String userid = jo_item.optString("userid");
							String userlogo = jo_item.optString("logo");
							// The per-user coinNum goes to obtainmoney, while the top-level
							// coinNum above becomes the total.
							String obtainmoney = jo_item.optString("coinNum");
							String time = jo_item.optString("time");
							info.setNickname(nickname);
							info.setObtainmoney(obtainmoney);
							info.setUserid(userid);
							info.setUserlogo(userlogo);
							// time is parsed as a long and passed through CommonUtils.getTime, so
							// the entry holds getTime's result rather than the raw number.
							info.setTime(CommonUtils.getTime(Long.parseLong(time)));
							list.add(info);
						}
						parsed.setHbListInfo(list);;
					}
					result = parsed;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
