/*
 * Shows two privacy checkboxes for the logged-in user and keeps them in step with both the
 * preferences and the server. The boxes are first filled from the preferences keyed by uid. A
 * PrivacySettingsTask in mode 1 then fetches the server's values, which are stored and shown when
 * the code is "1". Each later tick sends both values in mode 2 and stores them only on code "1";
 * otherwise the boxes go back to the stored values. Without a logged-in user with a uid, the
 * screen closes at once.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.PrivacySettings;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PrivacySettingsTask;
import com.obdelia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 隐私设置: private chats and the profile, each open to everyone ("0") or to friends only ("1").
 * The values are kept per user in the preferences that login fills, and sent to the server on
 * every change.
 */
public class PrivacySettingsActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "PrivacySettingsActivity";
	private CheckBox chatBox, dataBox;
	private User user;
	/** true while the boxes are set from stored values, so that no change is sent */
	private boolean showing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_settings);
		CloseActivity.add(this);
		user = BookApp.getUser_2();
		// This returns before any view is set up, so no listener is attached when the screen
		// closes here. CloseActivity.add has already run, and onDestroy still removes it.
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		((TextView) findViewById(R.id.top_title)).setText("隐私设置");
		findViewById(R.id.top_back).setOnClickListener(this);
		chatBox = (CheckBox) findViewById(R.id.privacy_chat);
		dataBox = (CheckBox) findViewById(R.id.privacy_data);
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(this);
		show(prefs.getValue("private_chat_set_" + user.getUid(), "0"),
				prefs.getValue("person_data_set_" + user.getUid(), "0"));
		// The listeners are attached only after the stored values are shown, so filling the boxes
		// the first time sends nothing.
		chatBox.setOnCheckedChangeListener(this);
		dataBox.setOnCheckedChangeListener(this);

		// Mode 1 reads the settings, so it passes empty strings where mode 2 passes the two
		// values.
		new PrivacySettingsTask(this, 1, user.getUid(), user.getToken(), "", "", new DataCallBack<PrivacySettings>() {
			@Override
			public void callBack(PrivacySettings data) {
				if (data != null && "1".equals(data.getCode())) {
					store(data);
					show(data.getPrivate_chat_set(), data.getPerson_data_set());
				}
			}
		}).execute();
	}

	/**
	 * setChecked fires onCheckedChanged whenever it changes a box, even from code, so the flag
	 * makes that call return without sending. Any value other than "1", including null, leaves a
	 * box unchecked.
	 */
	private void show(String privateChatSet, String personDataSet) {
		showing = true;
		chatBox.setChecked("1".equals(privateChatSet));
		dataBox.setChecked("1".equals(personDataSet));
		showing = false;
	}

	private void store(PrivacySettings data) {
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(this);
		prefs.setValue("private_chat_set_" + user.getUid(), data.getPrivate_chat_set());
		prefs.setValue("person_data_set_" + user.getUid(), data.getPerson_data_set());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (showing) {
			return;
		}
		// Both boxes are sent on every change, not only the one tapped. For example, chat ticked
		// and profile unticked sends "1" and "0".
		final String privateChatSet = chatBox.isChecked() ? "1" : "0";
		final String personDataSet = dataBox.isChecked() ? "1" : "0";
		new PrivacySettingsTask(this, 2, user.getUid(), user.getToken(), privateChatSet, personDataSet,
				new DataCallBack<PrivacySettings>() {
					@Override
					public void callBack(PrivacySettings data) {
						// The values sent are held in finals, so on success the stored values are
						// the ones the server accepted, even if the boxes changed in the meantime.
						MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this);
						if (data != null && "1".equals(data.getCode())) {
							prefs.setValue("private_chat_set_" + user.getUid(), privateChatSet);
							prefs.setValue("person_data_set_" + user.getUid(), personDataSet);
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置成功", Toast.LENGTH_SHORT);
						} else {
							// Not saved: back to the last stored values.
							show(prefs.getValue("private_chat_set_" + user.getUid(), "0"),
									prefs.getValue("person_data_set_" + user.getUid(), "0"));
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT);
						}
					}
				}).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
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
