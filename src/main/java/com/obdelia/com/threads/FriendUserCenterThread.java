/*
 * Fetches another user's profile page on a background thread with a single request carrying the
 * target user id and a token. It copies the like count, the profile fields and a three-slot book
 * array into one FriendUserCenterBean. That bean is sent as message 666 when the code is "1". A
 * null response or a JSON error sends message 333 with the network error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.beans.FriendUserCenterBean;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:  其它用户主页
 */
public class FriendUserCenterThread extends Thread {

	private Activity act;
	private Handler handler;
	private FriendUserCenterBean friendUserCenterBean = new FriendUserCenterBean();
	/**
	 * Three fixed slots. When the list has fewer books, the remaining slots stay null and are
	 * still passed to the bean.
	 */
	private NewBook books [] = new NewBook[3];
	private String userId ;

	public FriendUserCenterThread(Activity act, String userId,Handler handler) {
		super();
		this.act = act;
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public void run(){
		// The token is Util.md5 of the user id followed by a fixed suffix, so the same user id
		// always yields the same token.
		String token = Util.md5(userId+"TOKEN_SALT_PLACEHOLDER");
		String Url="http://api.novelapp.example/user-other_main_page_info?touserid="+userId+
				"&token="+token+
				CommonUtils.getPublicArgs(act);
		JSONObject jsonObject = HttpImpl.ParseJson(Url, "gb2312");
		if(jsonObject!=null){
			try {
				String code = jsonObject.getString("code");

				// getString and getJSONObject throw when zan_num, user_info_list or list is
				// missing, which ends in message 333. The optString profile fields default to "".
				friendUserCenterBean.setSupportCount(jsonObject.getString("zan_num"));

				JSONObject userInfoJsonObject = jsonObject.getJSONObject("user_info_list");
				friendUserCenterBean.setAge(userInfoJsonObject.optString("age"));
				friendUserCenterBean.setBiaoqian(userInfoJsonObject.optString("mark"));
				friendUserCenterBean.setLogo(userInfoJsonObject.optString("logo"));
				friendUserCenterBean.setSex(userInfoJsonObject.optString("sex"));
				friendUserCenterBean.setSign(userInfoJsonObject.optString("sign"));
				friendUserCenterBean.setStar(userInfoJsonObject.optString("star"));
				friendUserCenterBean.setUsername(userInfoJsonObject.optString("nickname"));
				friendUserCenterBean.setBg(userInfoJsonObject.optString("bg_icon"));
				friendUserCenterBean.setUsermark(userInfoJsonObject.optString("v"));
				friendUserCenterBean.setCity(userInfoJsonObject.optString("home_city"));
				friendUserCenterBean.setProvince(userInfoJsonObject.optString("home_province"));
				friendUserCenterBean.setDistrict(userInfoJsonObject.optString("home_area"));

				JSONArray arrayBook = jsonObject.getJSONArray("list");
				for (int i = 0; i < arrayBook.length(); i++) {	
					JSONObject objectInfo = arrayBook.optJSONObject(i);
					NewBook book = new NewBook();
					book.setArticleid(objectInfo.optString("articleid"));
					book.setImgURL(objectInfo.optString("coverimg"));
					book.setTitle(objectInfo.optString("title"));
					books[i] = book;
				}
				// The books are set on the bean before the code is checked, but the bean is only
				// sent when the code is "1".
				friendUserCenterBean.setBooks(books);

				if(code.equals("1")){
					Message message = Message.obtain();
					message.what = 666;
					message.obj = friendUserCenterBean;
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
