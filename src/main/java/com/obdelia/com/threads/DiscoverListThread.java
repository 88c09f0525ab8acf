/*
 * Runs on a background thread to load one page of discover posts, optionally reading or refreshing
 * a cached copy of the raw response, and hands the parsed posts to the caller's Handler. The
 * constructor opens a database adapter that run() closes in its finally block, so the adapter is
 * only released if the thread is started. run() builds a request URL from type, then chooses
 * between cache and network using isFromDiscover and loadType, then parses the resulting JSON into
 * DiscoverBean objects. It sends message 999 with the list and the page count when the server code
 * is "1", or message 333 with an error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.db.DiscoverTable;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现列表
 */
public class DiscoverListThread extends Thread {
	private Activity act;
	private Handler handler;
	private int page;
	private int size;
	private int type;
	private String user;
	/**
	 * Collects the parsed posts for one run and is sent as the message object. Posts without a
	 * userid are left out.
	 */
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();
	/**
	 * Values 1 to 5 are type values that select the endpoint. IS_REFRESH and IS_INIT are loadType
	 * values, and any other loadType is handled as load-more.
	 */
	public static int HOT_ARTICLE = 1;
	public static int LIVE_ARTICLE = 4;
	public static int MY_CLLLECTION_ARTICLE = 3;
	public static int MY_ARTICLE = 2;
	public static int IS_REFRESH = 6;
	public static int IS_INIT = 7;
	public static int NEWEST_ARTICLE = 5;
	private int pageCount;
	private DBAdapter dbAdapter;
	private DiscoverTable sTable;
	/**
	 * When true, loadType decides how the cache is used. When false, every run goes to the network
	 * and only writes to the cache.
	 */
	private boolean isFromDiscover;
	private int loadType;

	public DiscoverListThread(Activity act, Handler handler, int page, int size, int type,int loadType,boolean isFromDiscover) {
		super();
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
		this.type = type;
		this.loadType = loadType;
		this.isFromDiscover=isFromDiscover;
		// The database is opened here on the constructing thread and closed in run()'s finally
		// block.
		dbAdapter=new DBAdapter(act);
		dbAdapter.open();
		sTable=new DiscoverTable(act, dbAdapter.getDB());

		if(BookApp.getUser_2() != null){
			user=BookApp.getUser_2().getUid();
		}
	}
	/**
	 * Same as the first constructor, except that the user id is passed in instead of being read
	 * from BookApp.
	 */
	public DiscoverListThread(Activity act, Handler handler, int page, int size, int type,String user,int loadType,boolean isFromDiscover) {
		super();
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
		this.type = type;
		this.user = user;
		this.isFromDiscover=isFromDiscover;
		this.loadType = loadType;

		dbAdapter=new DBAdapter(act);
		dbAdapter.open();
		sTable=new DiscoverTable(act, dbAdapter.getDB());
	}
	@Override
	public void run() {
		try {
		String URL=null;
		JSONObject jsonObject = null;
		// LIVE_ARTICLE and any unlisted type leave URL null.
		if (type == HOT_ARTICLE) {
			URL = "http://api.novelapp.example/posts-hot_top"+ "?page=" + page + "&pageSize=" + size+
					"&appid="+1+
					"&is_images=1"+
					CommonUtils.getPublicArgs(act);
		}else if (type == MY_ARTICLE) {
			URL = "http://api.novelapp.example/posts-my_posts"+ "?page=" + page + "&pageSize=" + size+
					"&appid="+1+
					"&user="+user+
					"&is_images=1"+
					CommonUtils.getPublicArgs(act);
		}else if (type == MY_CLLLECTION_ARTICLE) {
			// Collection requests always re-read the uid from BookApp, overriding any user passed
			// to the constructor. This request also uses appid 3 and the from parameter.
			user=BookApp.getUser_2().getUid();
			URL="http://api.novelapp.example/posts-my_islove_posts"+"?page=" + page + "&pageSize=" + size+"&appid=3&from="+user+
					"&is_images=1"+
					CommonUtils.getPublicArgs(act);

		}else if(type == LIVE_ARTICLE){
			// 直播类型没有请求地址
		}else if(type == NEWEST_ARTICLE){
			URL = "http://api.novelapp.example/posts-top"+ "?page=" + page + "&pageSize=" + size+
					"&appid="+1+
					"&is_images=1"+
					CommonUtils.getPublicArgs(act);
		}
		if(isFromDiscover){
			// Refresh always fetches from the network and overwrites the cached row ("hottheme" or
			// "newtest"). The early returns send no message, so the handler hears nothing when
			// there is no network or the response is null.
			if(loadType==IS_REFRESH){//刷新
				if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					return;//没网络请求连网络错误都不走
				}
				jsonObject=HttpImpl.ParseJson(URL, "gb2312");
				if(jsonObject==null){
					return;
				}
				if(type == HOT_ARTICLE ){
					// Update when a row already exists, otherwise insert, so each key holds one
					// refreshed copy.
					if(!TextUtils.isEmpty(sTable.selectRecord("hottheme"))){
						sTable.updateRecord("hottheme", jsonObject.toString());
					}else{
						sTable.insert("hottheme", jsonObject.toString());
					}
				}else if(type == NEWEST_ARTICLE){
					if(!TextUtils.isEmpty(sTable.selectRecord("newtest"))){
						sTable.updateRecord("newtest", jsonObject.toString());
					}else{
						sTable.insert("newtest", jsonObject.toString());
					}
				}
			}else if(loadType==IS_INIT){//初始化
				try{
					if(type == HOT_ARTICLE){
						if(!TextUtils.isEmpty(sTable.selectRecord("hottheme"))){
							jsonObject=new JSONObject(sTable.selectRecord("hottheme"));
						}else{
							if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
								return;//没网络请求连网络错误都不走
							}
							jsonObject=HttpImpl.ParseJson(URL, "gb2312");
							if(jsonObject!=null){
								sTable.insert("hottheme", jsonObject.toString());//数据库没有记录就插入内容
							}
						}
					}else if(type == NEWEST_ARTICLE){
						if(!TextUtils.isEmpty(sTable.selectRecord("newtest"))){
							jsonObject=new JSONObject(sTable.selectRecord("newtest"));
						}else{
							if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
								return;//没网络请求连网络错误都不走
							}
							jsonObject=HttpImpl.ParseJson(URL, "gb2312");
							if(jsonObject!=null){
								sTable.insert("newtest", jsonObject.toString());
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{//加载更多
				if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					return;//没网络请求连网络错误都不走
				}
				jsonObject=HttpImpl.ParseJson(URL, "gb2312");
				if(jsonObject!=null){
					if(type == HOT_ARTICLE ){
						sTable.insert("hottheme", jsonObject.toString());
					}else if(type == NEWEST_ARTICLE){
						sTable.insert("newtest", jsonObject.toString());
					}
				}
			}
		}else{
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				return;//没网络请求连网络错误都不走
			}
			jsonObject=HttpImpl.ParseJson(URL, "gb2312");
			if(jsonObject!=null){
				if(type == HOT_ARTICLE ){
					sTable.insert("hottheme", jsonObject.toString());
				}else if(type == NEWEST_ARTICLE){
					sTable.insert("newtest", jsonObject.toString());
				}
			}
		}


		// Each list entry becomes a DiscoverBean. optString yields "" for missing keys, so absent
		// fields become empty strings.
		if(jsonObject!=null){
			try {
				String code = jsonObject.getString("code");
				String pageCountStr=jsonObject.optString("page_count");
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject articleJsonObject = jsonArray.getJSONObject(i);
					DiscoverBean discuz = new DiscoverBean();
					discuz.setContent(articleJsonObject.optString("text"));
					discuz.setDragCount(articleJsonObject.optString("zancount"));
					discuz.setGender(articleJsonObject.optString("sex"));
					if(!TextUtils.isEmpty(articleJsonObject.optString("time"))){
						// time is a numeric string that is formatted through CommonUtils.getTime.
						// An empty value leaves the time unset.
						discuz.setTime(CommonUtils.getTime(Long.parseLong(articleJsonObject.optString("time"))));
					}
					discuz.setUserlogo(articleJsonObject.optString("logo"));
					discuz.setTitle(articleJsonObject.optString("title"));
					discuz.setId(articleJsonObject.optString("id"));
					discuz.setPostdId(articleJsonObject.optString("postsId"));
					discuz.setUserid(articleJsonObject.optString("userid"));
					discuz.setUsername(articleJsonObject.optString("nickname"));
					discuz.setNewImage(articleJsonObject.optString("big_image"));
					discuz.setDescription(articleJsonObject.optString(""));
					discuz.setLoveCount(articleJsonObject.optString("islovecount"));
					discuz.setHostmax(articleJsonObject.optString("hostmax"));
					discuz.setUsermark(articleJsonObject.optString("v"));

					// Image arrays are read only when is_images is exactly "1". Each array is
					// joined with "&", so ["a","b"] becomes "a&b" once the trailing "&" is cut.
					if(articleJsonObject.has("is_images") && !TextUtils.isEmpty(articleJsonObject.getString("is_images")) && articleJsonObject.getString("is_images").equals("1")){
						discuz.setIsImages("1");

						if(articleJsonObject.has("new_image")){
							JSONArray img = articleJsonObject.getJSONArray("new_image");
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < img.length(); j++) {
								sb.append(img.get(j)).append("&");
							}
							if (sb.length() > 0) {
								discuz.setNewImages(sb.substring(0, sb.length()-1));
							}
						}

						if(articleJsonObject.has("new_small_image")){
							JSONArray sm = articleJsonObject.getJSONArray("new_small_image");
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < sm.length(); j++) {
								sb.append(sm.get(j)).append("&");
							}
							if (sb.length() > 0) {
								discuz.setNewSmallImages(sb.substring(0, sb.length()-1));
							}
						}

					}

					// The image and small_image arrays are copied into three-slot arrays. Fewer
					// entries leave the remaining slots null.
					JSONArray img = articleJsonObject.optJSONArray("image");
					if(img!=null){
						String image[] = new String[3];
						for (int j = 0; j < img.length(); j++) {
							image[j] = img.optString(j);
						}
						JSONArray sm = articleJsonObject.optJSONArray("small_image");
						String smallImage[] = new String[3];
						for (int k = 0; k < sm.length(); k++) {
							smallImage[k] = sm.optString(k);
						}
						discuz.setImage(image);
						discuz.setSmallImages(smallImage);
					}
					// The love flag is set after the add, but it still shows in the list because
					// the same bean object is referenced.
					if(!TextUtils.isEmpty(discuz.getUserid())){
						list.add(discuz);
					}

					String love = articleJsonObject.optString("islove");
					if(love != null){
						if("1".equals(love)){
							discuz.setLove(true);
						}else{
							discuz.setLove(false);
						}
					}
				}

				// pageCount keeps its default of 0 when page_count is absent.
				if(!TextUtils.isEmpty(pageCountStr)){
					pageCount = Integer.parseInt(pageCountStr);
				}

				// Any code other than "1" sends no message at all.
				if(code.equals("1")){
					Message message = Message.obtain();
					message.what = 999;
					message.obj = list;
					message.arg1 = pageCount;
					handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = 333;
				message.obj = act.getResources().getString(R.string.network_err);
				handler.sendMessage(message);
			}
		}else{
			Message message = Message.obtain();
			message.what = 333;
			message.obj = act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);
		}

		// No Runnable was given to this Thread, so super.run() does nothing.
		super.run();
		} finally {
			// Runs on every exit, including the early returns above.
			dbAdapter.close();
		}
	}
}
