/*
 * Fetches recommended chat groups in the background and hands them to a callback as a two-element
 * list, author groups first and book groups second. doInBackground reads the last raw response
 * from shared preferences, requests a fresh one, caches it and parses it with parseRecommend. When
 * the request returns null, it parses the cached text instead. onPreExecute shows a loading dialog
 * on the context Activity, and onPostExecute cancels it before passing the result, null included,
 * to the callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.Group;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询推荐的圈子
 *
 */
public class RecommendGroupsTask extends AsyncTask<Void, Void, ArrayList<ArrayList<Group>>> {

	/**
	 * Used for the preferences lookup, the public URL arguments and the loading dialog.
	 */
	private final Activity context;
	DataCallBack<ArrayList<ArrayList<Group>>> mDataCallBack;
	private String userid;
	private String token;
	/**
	 * Created in onPreExecute, then cancelled and cleared in onPostExecute.
	 */
	private ProgressDialog pd = null;

	public RecommendGroupsTask(Activity context, String userid,
							   String token, DataCallBack<ArrayList<ArrayList<Group>>> mDataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.token=token;
		this.mDataCallBack = mDataCallBack;
	}

	/**
	 * json数据解析, 返回 [作者圈子, 书籍圈子]; code 不为 "1" 时返回 null
	 */
	private ArrayList<ArrayList<Group>> parseRecommend(String data) {
		// Stays null for empty input or a code other than "1", and only in those cases does the
		// method return null.
		ArrayList<ArrayList<Group>> authorGroups=null;
			if (!TextUtils.isEmpty(data)) {
				ArrayList<ArrayList<Group>> groups= new ArrayList<ArrayList<Group>>();
				ArrayList<Group> authorGroupList=new ArrayList<Group>();
				ArrayList<Group> bookGroupList=new ArrayList<Group>();
				JSONObject json;
				try {
					json = new JSONObject(data);
					// With code "1" the outer list always gets exactly two entries, author list
					// then book list. A missing key or a value that is not an array adds an empty
					// list, so the book list always stays at index 1.
					if (json.optString("code").equals("1")) {
						//作者圈子
						if(json.has("authorGroupList")){
						JSONArray array=json.optJSONArray("authorGroupList");
						if(array!=null){
						for (int i = 0; i < array.length(); i++) {
							Group group=new Group();
							JSONObject item=array.optJSONObject(i);
							String groupid=item.optString("groupid");
							String groupLogo=item.optString("logo");
							String groupname=item.optString("groupname");
							String description=item.optString("desc");
							String userCount=item.optString("userCount");
							group.setGroupid(groupid);
							group.setGroupname(groupname);
							group.setGroupLogo(groupLogo);
							group.setDescription(description);
							group.setUserCount(userCount);
							authorGroupList.add(group);
						}
						groups.add(authorGroupList);
						}else{
							groups.add(authorGroupList);
						}
						}else{
							groups.add(authorGroupList);
						}
						//书籍圈子
						if(json.has("bookGroupList")){
						JSONArray array=json.optJSONArray("bookGroupList");
						  if(array!=null){
						  for (int i = 0; i < array.length(); i++) {
							  Group group=new Group();
							  JSONObject item=array.optJSONObject(i);
							  String groupid=item.optString("groupid");
							  String groupLogo=item.optString("logo");
							  String groupname=item.optString("groupname");
							  String description=item.optString("desc");
							  String userCount=item.optString("userCount");
							  // Only book groups carry a member total; author groups leave it
							  // unset.
							  String groupSum=item.optString("groupSum");//群成员
							  group.setGroupid(groupid);
							  group.setGroupname(groupname);
							  group.setGroupLogo(groupLogo);
							  group.setDescription(description);
							  group.setUserCount(userCount);
							  group.setGroupSum(groupSum);
							  bookGroupList.add(group);
						  }
							groups.add(bookGroupList);
						  }else{
							  groups.add(bookGroupList);
						  }
						}else{
							groups.add(bookGroupList);
						}
						authorGroups=groups;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only the JSONObject constructor can throw here, and it does so before
					// anything is added, so malformed JSON yields an empty outer list rather than
					// null.
					authorGroups=groups;
				}
			}
			return authorGroups;
	}

	@Override
	protected ArrayList<ArrayList<Group>> doInBackground(Void... params) {
		String data=null;
		ArrayList<ArrayList<Group>> authorGroups=null;
		//读取缓存数据
		MySharedPreferences mySharedPreferences=MySharedPreferences.getMySharedPreferences(context);
		String cacheData=mySharedPreferences.getValue("recommend_group_cache", null);
		// The request runs when online or when a cache exists; offline with no cache, the method
		// skips it and returns null.
		if(!NetType.TYPE_NONE.equals(NetUtils.checkNet())||!TextUtils.isEmpty(cacheData)){
		String url=String.format("http://app.readingapp.example/easemob-group_rec?userid=%s&token=%s", userid,token);
		url=url+CommonUtils.getPublicArgs(context);
		LogUtils.info("RECOMMEND_GROUP_URL userid="+userid);
		data = HttpHelper.get(url,  null);
		// A null response falls back to the cached text; with no cache the result stays null.
		if (data==null) {
			if(!TextUtils.isEmpty(cacheData)){
				authorGroups=parseRecommend(cacheData);	
			}
			return authorGroups;
		}
		//存入到缓存中
		mySharedPreferences.setValue("recommend_group_cache", data);
		// The raw response was cached just above, before parsing, so a reply with a code other
		// than "1" also replaces the cache, and later fallbacks parse it to null.
		authorGroups=parseRecommend(data);
		}
		return authorGroups;
	}

	@Override
	protected void onPostExecute(ArrayList<ArrayList<Group>> result) {
		if(pd!=null){
			pd.cancel();
			pd=null;
		} 
		mDataCallBack.callBack(result);
		
	}

	@Override
	protected void onPreExecute() {
		pd=ViewUtils.progressLoading(context,"载入中...");
		super.onPreExecute();
	}


}
