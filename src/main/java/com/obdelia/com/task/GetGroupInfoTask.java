/*
 * Loads a chat group's details, falling back to a per-group cache when offline. With no network,
 * doInBackground parses the JSON cached under "cache_group_info_" plus the group id. Otherwise, or
 * if that cache is empty or unparsable, it requests the server, parses the reply with
 * parseGroupInfo and caches the raw reply only when parsing succeeds. onPreExecute shows a
 * progress dialog only when online, and onPostExecute closes it and passes a non-null GroupInfo to
 * the callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.GroupInfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupInfoTask extends EasyTask<Activity, Void, Void, GroupInfo>{
	private String uid;
	private ProgressDialog pd;
	private String token;
	private String groupId; 
	private Activity ctx;
	private DataCallBack<GroupInfo> dataCallBack = null;
	public GetGroupInfoTask(Activity context, String uid, String token, String groupId, DataCallBack<GroupInfo> dataCallBack) {
		super(context);
		ctx = context;
		this.uid = uid;
		this.token = token;
		this.groupId = groupId;
		this.dataCallBack = dataCallBack;
	}

	@Override
	public GroupInfo doInBackground(Void... params) {
		GroupInfo groupInfo = null;
		// The cache is read before the network check so it can serve the offline path; this task
		// writes it only after a reply has parsed successfully.
		String jsonStore = MySharedPreferences.getMySharedPreferences(ctx).getValue("cache_group_info_" + groupId, null);
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(!TextUtils.isEmpty(jsonStore)){
				try {
					return parseGroupInfo(new JSONObject(jsonStore));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Also reached offline when no usable cache exists, so the request is still attempted.
		String url = String.format("http://app.novelapp.example/easemob-get_group_info?groupid=%s&userid=%s&token=%s", groupId, uid, token);
		url += CommonUtils.getPublicArgs(ctx);
		JSONObject json = HttpComm.sendJSONToServer(url);
		LogUtils.debug("GET_GROUP_INFO_URL=" + url);
		if(json != null){
			String result = json.toString();
			groupInfo = parseGroupInfo(json);
			// Caching only successful parses keeps a failed reply from replacing good cached data.
			if(groupInfo != null){
				MySharedPreferences.getMySharedPreferences(ctx).setValue("cache_group_info_" + groupId, result);
			}
		}
		return groupInfo;
	}
	@Override
	public void onPostExecute(GroupInfo result) {
		if(pd!= null){
			pd.cancel();
		}
		// A failed load closes the dialog but does not invoke the callback, so the caller receives
		// nothing.
		if(result != null){
			dataCallBack.callBack(result);
		}
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// With no network no dialog is created, so pd stays null and onPostExecute skips the
		// cancel.
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			pd = ViewUtils.progressLoading(ctx);
		}
	}
	/**
	 * 解析群信息
	 */
	private GroupInfo parseGroupInfo(JSONObject json){
		// Returns null and shows a toast whenever code is not "1". For example, code "0" shows
		// "Response Exception:0" and yields null.
		GroupInfo groupInfo = null;
		String code = json.optString("code");
		if(!code.equals("1")){
			ViewUtils.toastOnUI(caller, "Response Exception:"+code, Toast.LENGTH_SHORT);
		}else{
			groupInfo = new GroupInfo();
			// All scalar fields come from the nested groupInfo object, and optString turns a
			// missing key into an empty string.
			JSONObject object = json.optJSONObject("groupInfo");
			String id = object.optString("id");
			String groupType = object.optString("groupType");
			String itemid = object.optString("itemid");
			String groupid = object.optString("groupid");
			String groupname = object.optString("groupname");
			String logo = object.optString("logo");
			String adminid = object.optString("adminid");
			String desc = object.optString("desc");
			String authordesc = object.optString("authordesc");
			String joinType = object.optString("joinType");
			String groupSum = object.optString("groupSum");
			String is_group_user = object.optString("is_group_user");
			String userNum = object.optString("userNum");
			groupInfo.setGroupid(groupid);
			groupInfo.setId(id);
			groupInfo.setGroupType(groupType);
			groupInfo.setItemid(itemid);
			groupInfo.setGroupDescrition(desc);
			groupInfo.setGroupLogo(logo);
			groupInfo.setAdminid(adminid);
			groupInfo.setGroupname(groupname);
			groupInfo.setAuthorDescription(authordesc);
			groupInfo.setJoinType(joinType);
			groupInfo.setGroupSum(groupSum);
			groupInfo.setIs_group_user(is_group_user);
			groupInfo.setUserNum(userNum);
			try {
				// dynamicCount is set only when present and non-empty; otherwise GroupInfo keeps
				// its own default.
				if(object.has("dynamicCount") && !TextUtils.isEmpty(object.getString("dynamicCount"))){
					groupInfo.setDynamicCount(object.getString("dynamicCount"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// getJSONArray throws when tag is missing or not an array. The catch leaves tags
				// unset, and the rest of the group info is still returned.
				JSONArray tagArray = object.getJSONArray("tag");
				if(tagArray != null){
					String[] tags = new String[tagArray.length()];
					for(int i = 0; i< tagArray.length(); i++){
						// Each element is stored through toString, so a numeric tag becomes its
						// text form.
						tags[i] = tagArray.get(i).toString();
					}
					groupInfo.setTags(tags);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject bookOject = object.optJSONObject("book");
			if(bookOject != null){
				String bookLogo = bookOject.optString("imagefname");
				String bookname = bookOject.optString("title");
				String author = bookOject.optString("author");
				String bookDescription = bookOject.optString("description");
				String articleid = bookOject.optString("articleid");
				groupInfo.setBookDescription(bookDescription);
				groupInfo.setBookLogo(bookLogo);
				groupInfo.setBookname(bookname);
				groupInfo.setAuthor(author);
				groupInfo.setArticleid(articleid);
			}
			// Each groupUser entry becomes a User carrying only logo and userid.
			JSONArray groupUserArray = object.optJSONArray("groupUser");
			if(groupUserArray != null){
				int len = groupUserArray.length();
				List<User> activeUser = new ArrayList<User>();
				for(int i=0; i< len; i++){
					JSONObject userObject = groupUserArray.optJSONObject(i);
					User tmpUser = new User();
					tmpUser.setLogo(userObject.optString("logo"));
					tmpUser.setUid(userObject.optString("userid"));
					activeUser.add(tmpUser);
				}
				groupInfo.setActiveUser(activeUser);
			}
		}
		
		return groupInfo;
	}
}
