/*
 * Fetches the users linked to one article off the main thread and delivers them as what 888. arg1
 * is set to 1 when is_full is "1" and to 0 otherwise. Only logo and userid are read for each
 * entry. A null response or a parse failure sends what 333 with a fixed error text, and a code
 * other than "1" sends nothing.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFriendThread extends Thread {
	private Activity act;
	private String articleId;
	private Handler handler ;
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();
	public BookFriendThread(Activity act,String articleId,Handler handler){
		super();
		this.act = act;
		this.articleId=articleId;
		this.handler = handler ;
	}
	@Override
	public void run() {
		JSONObject json = HttpImpl.ParseJson("http://app.novelsite.example/book-user_top?articleid="+articleId
				+ CommonUtils.getPublicArgs(act), "gb2312");
		if(json!=null){
			try {
				String code = json.getString("code");
				// is_full is required. If it is missing, JSONException is thrown and what 333 is
				// sent.
				String is_full = json.getString("is_full");
				//书友
				JSONArray jsonArray = json.getJSONArray("list");
				JSONObject bookobj;
				// Each entry needs both logo and userid, and one missing key discards the whole
				// list through the catch below.
				for(int i= 0;i<jsonArray.length();i++){
					bookobj = jsonArray.getJSONObject(i) ;
					
					BookFriendBean bean = new BookFriendBean();
					bean.setLogo(bookobj.getString("logo"));
					bean.setUserId(bookobj.getString("userid"));
					this.list.add(bean);
				}
				if(code.equals("1")){
					Message msg =Message.obtain();
					msg.what = 888;
					// Any is_full value other than "1", such as "0" or "", yields arg1 0.
					if(is_full.equals("1")){
						msg.arg1=1;
					}else{
						msg.arg1=0;
					}
					msg.obj = this.list;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 333;
				msg.obj = "网络连接异常，请检查后重试";
				handler.sendMessage(msg);
			}
		}else{
			Message msg =Message.obtain();
			msg.what=333;
			msg.obj="网络连接异常，请检查后重试";
			handler.sendMessage(msg);
		}
		super.run();
	}

}
