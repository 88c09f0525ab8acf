/*
 * Logs in with a name and password on a worker thread and reports the outcome to the Handler as an
 * empty message whose what is the result code. It sends 5 with no network, and 1 to 4 for success,
 * an inactive account, a mismatch or bad data. Code 6 carries the server's text in obj. JsonToBean
 * turns the request's JSON into a User, and a null User counts as bad data.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

public class LoginThread extends Thread {
	private Context context;
	private String name;
	private String passwd;
	private Handler handler;

	public LoginThread(Context context, String name, String passwd,
                       Handler handler) {
		this.context = context;
		this.name = name;
		this.passwd = passwd;
		this.handler = handler;

	}

	@Override
	public void run() {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			// 请检查网络连接是否正常
			handler.sendEmptyMessage(5);
		}else{
			JSONObject result = null;
			result = HttpImpl.login(context, name, passwd, false);
			User user = JsonToBean.JsonToUser(result);
			if (user == null) {
				// 服务器返回的数据异常
				handler.sendEmptyMessage(4);
			} else if (null != user && User.LOGIN_SUCCESS.equals(user.getCode())) {
				// 登入成功
				CommonUtils.saveLoginStatus(context, user.getUid(),
						Constants.LoginType.def);
				LocalStore.setLoginType(context, 0);
				BookApp.setUser(user);
				handler.sendEmptyMessage(1);
			} else if ("2".equals(user.getCode())) {
				// 该账号未激活
				handler.sendEmptyMessage(2);
			} else if ("3".equals(user.getCode())) {
				// 用户名和密码不匹配
				handler.sendEmptyMessage(3);
			} else if ("4".equals(user.getCode())) {
				// 服务器返回的数据异常
				handler.sendEmptyMessage(4);
			} else if ("6".equals(user.getCode())) {
				Message message = Message.obtain();
				message.what = 6;
				message.obj =user.getMessage();
				handler.sendMessage(message);
			}
		}
	}
}
