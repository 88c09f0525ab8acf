/*
 * Sends the like request on its own thread. A parsed reply always goes to the handler as 777. A
 * failed request goes to the handler as 333, unless isFromDongtai is true; then a toast is shown
 * instead and no message is sent.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

/**
 * 给主题帖（type "4"）或楼层（type "7"）点赞：what 777，obj 为返回码（"1" 成功，"3" 已赞过）。
 * 成功后把新的赞数记在 "supportFloorCount_" + id 下，楼层列表从那里读。
 */
public class SupportArticleDiscoverThread extends Thread {
	private Activity act;
	private Handler handler;
	private String uid, id, orderNum, postId, type;
	private int newCount;
	private boolean isFromDongtai;

	public SupportArticleDiscoverThread(Activity act, Handler handler, String uid, String id, String orderNum,
			String postId, int newCount, String type, boolean isFromDongtai) {
		this.act = act;
		this.handler = handler;
		this.uid = uid;
		this.id = id;
		this.orderNum = orderNum;
		this.postId = postId;
		this.newCount = newCount;
		this.type = type;
		this.isFromDongtai = isFromDongtai;
	}

	@Override
	public void run() {
		// from, to, postsId, orderNum and type go into the URL as given, with the signed-in user's
		// token, so a user must be signed in.
		String url = "http://app.novelreader.example/event-add?&appid=2&token=" + BookApp.getUser_2().getToken()
				+ "&from=" + uid + "&to=" + id + "&postsId=" + postId + "&orderNum=" + orderNum + "&type=" + type
				+ CommonUtils.getPublicArgs(act);
		JSONObject result = HttpImpl.ParseJson(url, "gb2312");
		if (result != null) {
			String code = result.optString("code");
			if ("1".equals(code)) {
				// Stores newCount as passed, in text; for example, 6 becomes "6". Nothing is
				// stored for code "3" or any other code, although the code is still sent on.
				MySharedPreferences.getMySharedPreferences(act).setValue("supportFloorCount_" + id, newCount + "");
			}
			Message message = Message.obtain();
			message.what = 777;
			message.obj = code;
			handler.sendMessage(message);
		} else if (!isFromDongtai) {
			Message message = Message.obtain();
			message.what = 333;
			message.obj = act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);
		} else {
			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}
	}
}
