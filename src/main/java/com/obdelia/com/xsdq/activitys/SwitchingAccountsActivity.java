/*
 * onCreate opens the login when no account is signed in, otherwise shows the nickname or, if that
 * is empty, the user name. The switch button signs out of the chat SDK first, then clears the
 * stored user, opens the login and finishes.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 切换账号: shows the signed-in account; switching signs it out (app and chat) and opens the
 * login. Without a signed-in account the login opens at once.
 */
public class SwitchingAccountsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SwitchingAccountsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switching_accounts);
		CloseActivity.add(this);
		User user = BookApp.getUser_2();
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			CommonUtils.goToLogin(this, TAG);
			finish();
			return;
		}
		((TextView) findViewById(R.id.top_title)).setText("切换账号");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.switch_account).setOnClickListener(this);
		// Example: an empty nickname and user name "reader01" show "当前账号：reader01".
		String name = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
		((TextView) findViewById(R.id.switch_current)).setText("当前账号：" + name);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.switch_account) {
			// The chat logout runs while the app user still exists; cleanUser then drops the
			// account before the login screen opens.
			BookApp.hxSDKHelper.logout(null);
			BookApp.cleanUser();
			CommonUtils.goToLogin(this, TAG);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
