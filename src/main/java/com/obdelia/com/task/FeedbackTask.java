package com.obdelia.com.task;

import android.app.Activity;
import android.widget.Toast;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.PhoneUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;

/**
 * Sends the user's feedback, with the user name as contact and the device's id and model, then
 * thanks the user and closes the feedback screen.
 */
public class FeedbackTask extends EasyTask<Activity, Void, Void, Void> {
	/** feedback of the kind "suggestion", the only one the app sends */
	private static final int TYPE_FEEDBACK = 1;
	private Activity act;
	private String uid;
	private String token;
	private String username;
	private String content;

	public FeedbackTask(Activity act, String uid, String token, String username, String content) {
		super(act);
		this.act = act;
		this.uid = uid;
		this.token = token;
		this.username = username;
		this.content = content;
	}

	@Override
	public Void doInBackground(Void... params) {
		HttpImpl.sendPhoneInfoFeedBack(act, uid, token, username, content, PhoneUtils.getPhoneImei(act),
				PhoneUtils.getPhoneModel(), TYPE_FEEDBACK, act.getResources().getString(R.string.apptype), "android");
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		ViewUtils.toastOnUI(act, "感谢您的反馈", Toast.LENGTH_SHORT);
		act.finish();
	}
}
