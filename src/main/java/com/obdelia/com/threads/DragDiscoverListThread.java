/*
 * Fetches one page of the user list for the target id on a background thread and maps each entry
 * to a BookFriendBean. When the server code is "1", it sends message 222 with the list, the total
 * count in arg1 and the page count in arg2. A null response or a JSON error sends 333 with the
 * network error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:   拖动操作获取用户列表
 */
public class DragDiscoverListThread extends Thread {
	private Activity act;
	private Handler handler;
	private int page;
	private int size;
	private String id;
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();

	public DragDiscoverListThread(Activity act, String id, Handler handler, int page, int size) {
		this.act = act;
		this.id = id;
		this.handler = handler;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		// id is appended without URL encoding, and this request uses appid 2.
		final String Url="http://api.novelapp.example/event-get_assist_list?&to="+id+
				"&appid="+2+
				"&page="+page+
				"&pageSize="+size+
				CommonUtils.getPublicArgs(act);
		JSONObject jsonObject = HttpImpl.ParseJson(Url,"gb2312");
		LogUtils.debug("DRAG_USER_LIST="+Url);
		if(jsonObject!=null){
			try {
				String code = jsonObject.getString("code");
				String countStr=jsonObject.optString("count");
				String pageCountStr=jsonObject.optString("page_count");
				// Stays 0 when count is missing or empty.
				int count = 0;
				if(!TextUtils.isEmpty(countStr)){
					count = Integer.parseInt(countStr);
				}
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// Each entry is added to the list regardless of its content, in server order.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject assistJsonObject = jsonArray.getJSONObject(i);
					BookFriendBean dragUser = new BookFriendBean();
					dragUser.setLogo(assistJsonObject.optString("logo"));
					dragUser.setText(jsonObject.optString("text"));
					dragUser.setCount(jsonObject.getString("count"));
					dragUser.setUserId(assistJsonObject.optString("userid"));
					dragUser.setSex(assistJsonObject.optString("sex"));
					dragUser.setTime(assistJsonObject.optString("time"));
					dragUser.setUsername(assistJsonObject.optString("nickname"));

					list.add(dragUser);
				}
				if(code.equals("1")){
					Message message = Message.obtain();
					message.what = 222;
					message.obj = list;
					message.arg1 = count ;
					// arg2 stays 0 when page_count is absent.
					if(!TextUtils.isEmpty(pageCountStr)){
						message.arg2 = Integer.parseInt(pageCountStr);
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
