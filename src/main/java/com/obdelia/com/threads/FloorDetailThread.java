/*
 * Loads the entries of one post's detail view on a background thread, using the user id, post id
 * and host value as parameters. Each list entry is mapped to a DiscoverBean, and when the code is
 * "1" it sends message 888 with the list and the server's delete value in arg1. A null response or
 * a JSON error sends message 333 with the network error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  主帖详情 1楼
 */
public class FloorDetailThread extends Thread{

	private Activity act;
	private Handler handler;
	private String id;
	private String host;
	private String userid;
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

	public FloorDetailThread(Activity act, Handler handler,String id,String host,String userid) {
		super();
		this.act = act;
		this.handler = handler;
		this.id = id;
		this.host = host;
		this.userid = userid;
	}

	@Override
	public void run() {
		String Url=null;
		try {
			// Only host is URL-encoded as UTF-8. UTF-8 is always supported by Java, so the catch
			// below is not expected to run; if it did, Url would stay null.
			Url = "http://api.novelapp.example/posts-inform_host_posts?user="+userid+"&postsId="+id+
					"&appid="+1+
					"&host="+ URLEncoder.encode(host, "utf-8")+
					CommonUtils.getPublicArgs(act);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		// Uses HttpComm.sendJSONToServer, which takes no charset argument, instead of
		// HttpImpl.ParseJson.
		JSONObject jsonObject = HttpComm.sendJSONToServer(Url);
		if(jsonObject!=null){
			try {
				String code = jsonObject.getString("code");
				JSONArray jsonArray = jsonObject.getJSONArray("list");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject articleJsonObject = jsonArray.getJSONObject(i);
					DiscoverBean discuz = new DiscoverBean();
					discuz.setContent(articleJsonObject.optString("text"));
					discuz.setGender(articleJsonObject.optString("sex"));
					// time is stored as the raw server string, with no formatting step.
					discuz.setTime(articleJsonObject.optString("time"));
					discuz.setUserlogo(articleJsonObject.optString("logo"));
					discuz.setTitle(articleJsonObject.optString("title"));
					discuz.setId(articleJsonObject.optString("id"));
					discuz.setUserid(articleJsonObject.optString("userid"));
					discuz.setUsername(articleJsonObject.optString("nickname"));
					discuz.setMainImage(articleJsonObject.optString("image"));
					discuz.setSmallImage(articleJsonObject.optString("small_image"));
					discuz.setPostdId(articleJsonObject.optString("postsId"));
					discuz.setOrderNum(articleJsonObject.optString("orderNum"));
					discuz.setUsermark(articleJsonObject.optString("v"));
					// Counts here are read from the camel-case keys zanCount and repCount.
					discuz.setDragCount(articleJsonObject.optString("zanCount"));
					discuz.setRepCount(articleJsonObject.optString("repCount"));
					String hostString = articleJsonObject.optString("host");
					// Only an exact "1" marks the entry as host. A missing key or any other value
					// gives false.
					if("1".equals(hostString)){
						discuz.setHost(true);
					}else{
						discuz.setHost(false);
					}


					list.add(discuz);
				}
				if(code.equals("1")){
					Message message = Message.obtain();
					message.what = 888;
					message.obj = list;
					String delete = jsonObject.optString("delete");
					// arg1 stays 0 when delete is missing or empty.
					if(!TextUtils.isEmpty(delete)){
						message.arg1 = Integer.parseInt(delete);
					}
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
		// No Runnable was given, so this call does nothing.
		super.run();
	}
}
