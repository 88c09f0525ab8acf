/*
 * Signs the user in automatically on a worker thread. It reuses the stored uid, or, when that uid
 * is "0", sends hardware info to get a new one. It then syncs the user with a token built from
 * that uid. On a successful sync it saves the login state and publishes the user through BookApp.
 * It then starts two async tasks: one loads the privacy settings into shared preferences, and the
 * other runs LoginHuanXinTask. The context must be an Activity because it is cast for the sync and
 * the tasks, and the handler is used only to toast on the main thread when there is no network.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.PrivacySettings;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.task.PrivacySettingsTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

public class AotoLoginThread extends Thread {
	private Context context;
	private Handler handler;

	public AotoLoginThread(Context context, Handler han) {
		super();
		this.context = context;
		this.handler = han;
	}

	/**
	 *  若用户的uid为0时，发送一次获取硬件信息的请求，成功后得到uid，保存，以便以后使用
	 */

	@Override
	public void run() {
        try {
			String uid;
			// A stored uid other than "0" is reused as it is, so the network check below applies
			// only when no uid has been saved yet.
			if(!"0".equals(LocalStore.getLastUid(context))){
				uid=LocalStore.getLastUid(context);
			} else {
				NetType checkNet = NetUtils.checkNet(context);
				if(NetType.TYPE_NONE.equals(checkNet)) {
					LogUtils.info("无网络，不发送网络请求");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				JSONObject sendHardInfo = HttpImpl.sendHardInfo(context);
				// If the hardware request fails or yields no user, uid stays "0" and the sync
				// below is still attempted with it.
				if(sendHardInfo!=null&&JsonToBean.JsonToUser(sendHardInfo)!=null) {
					User user = JsonToBean.JsonToUser(sendHardInfo);
					if (user != null) {
						uid = user.getUid();
						LocalStore.setLastUid(context, user.getUid());
					} else {
						uid = "0";
					}
				} else {
					uid = "0";
				}
			} 
			// The sync runs for every uid, including "0". A non-Activity context makes this cast
			// throw ClassCastException, which the Throwable handler below catches.
			JSONObject syncUserInfo = HttpImpl.syncUserInfo((Activity)context, uid,CommonUtils.logInToken(uid));
			User user = JsonToBean.JsonToUser(syncUserInfo);
			if(user!=null){
				// The logo is cached under the uid of the user returned by the sync.
				MySharedPreferences.getMySharedPreferences(context).setValue("logo_"+user.getUid(), user.getLogo());
				}
			if (user != null&&User.LOGIN_SUCCESS.equals(user.getCode())) {
				// The token is recomputed from the uid returned by the sync, which need not be the
				// uid that was sent.
				user.setToken(CommonUtils.logInToken(user.getUid()));
				CommonUtils.saveLoginStatus(context, user.getUid());
				BookApp.setUser(user);
				LocalStore.getVisitsSuccessful(context);
				
				//获取之前设置过的私聊模式
				new PrivacySettingsTask((Activity)context, 1, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),"","", new DataCallBack<PrivacySettings>() {
					
					@Override
					public void callBack(PrivacySettings data) {
						// Settings are stored only when the response code is "1". They are keyed
						// by uid so that each account keeps its own values.
						if(data!=null&&data.getCode().equals("1")){
							
							MySharedPreferences.getMySharedPreferences(context).setValue("private_chat_set_"+BookApp.getUser_2().getUid(),data.getPrivate_chat_set());
							MySharedPreferences.getMySharedPreferences(context).setValue("person_data_set_"+BookApp.getUser_2().getUid(), data.getPerson_data_set());
													
						}
					}
				}).execute();
				new LoginHuanXinTask((Activity)context,user.getUid(), user.getToken(), false, null).execute();
			}
		} catch (Throwable e) {
			// Every failure, including network and parse errors, is only logged, and nothing is
			// sent to the handler.
			LogUtils.error(e.getMessage(), e);
		}
	}
}
