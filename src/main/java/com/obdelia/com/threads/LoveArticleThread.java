/*
 * Sends one request on a worker thread from the logged-in user about the target id, and hands the
 * result back to the caller. run() builds the query from the current user's token and uid plus id,
 * then parses the reply as JSON. When the reply has a "code", that string goes to the handler as
 * what 111. A null reply or a missing "code" leads to the network error text, which goes either to
 * the handler as what 333 or, when isFromDongtai is true, to a toast shown on the UI thread.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveArticleThread extends Thread{
	private Activity act;
	private Handler handler;
	private String id;
	/**
	 * Chooses the error path: true shows a toast directly instead of messaging the handler.
	 */
	private boolean isFromDongtai = false;

	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

	public LoveArticleThread(Activity act, Handler handler,String uid,String id,boolean isFromDongtai){
		this.act=act;
		this.handler=handler;
		this.id = id;
		this.isFromDongtai = isFromDongtai;
	}

	@Override
	public void run() {
		// Token and sender come from BookApp.getUser_2() when run() executes, so if it returns
		// null this line throws before any message is sent.
		String url="http://app.novelreader.example/event-add_report?&appid=3&token="+BookApp.getUser_2().getToken()+"&from="+BookApp.getUser_2().getUid()+"&to="+id+CommonUtils.getPublicArgs(act);
		JSONObject result = HttpImpl.ParseJson(url,"gb2312");
		if (result!=null) {
			try {
				// Any code value, success or not, is forwarded as what 111, and the handler
				// interprets it.
				String code = result.getString("code");
				Message message = Message.obtain();
				message.what = 111;
				message.obj = code;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
				if (!isFromDongtai) {
					Message message = Message.obtain();
					message.what = 333;
					message.obj = act.getResources().getString(R.string.network_err);
					handler.sendMessage(message);
				} else {
					// A toast must be shown from the UI thread, so it is posted through
					// runOnUiThread rather than shown from this worker thread.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
						}
					});
				}
			}
		} else {
			Message message = Message.obtain();
			if (!isFromDongtai) {
				message.what = 333;
				message.obj=act.getResources().getString(R.string.network_err);
				handler.sendMessage(message);
			}else {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
					}
				});
			}
		}
		super.run();
	}

}
