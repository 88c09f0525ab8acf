/*
 * Lets a logged-in user post a comment on a book and closes the screen once the server accepts it.
 * publish checks the text and the login, then hands the fields to send. send posts them on a
 * worker thread and reports the outcome back on the main thread.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a comment (书评) on a book (extra "articleId").
 */
public class PublishPinglunActivity extends Activity {

	private String articleId;
	private EditText text;

	/**
	 * POSTs fields to a book-comment endpoint for the logged-in user on a worker thread, then
	 * tells the outcome and, on success, runs onSent on the main thread. Also used by
	 * ShupingReplyActivity for replies.
	 */
	static void send(final Activity act, final String endpoint, final Map<String, String> fields,
			final Runnable onSent) {
		// The dialog and the user are taken on the calling thread before the worker starts. The
		// dialog is closed on the main thread whatever the outcome.
		final ProgressDialog pd = ViewUtils.progressLoading(act, "正在发表...");
		final User user = BookApp.getUser_2();
		new Thread() {
			@Override
			public void run() {
				String url = "http://api.bookshelf.example/" + endpoint + "?userid=" + user.getUid()
						+ "&token=" + user.getToken() + CommonUtils.getPublicArgs(act);
				final JSONObject json = HttpComm.post(url, fields);
				// Toasts and the dialog belong to the main thread, so the result is handed over
				// with runOnUiThread.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.cancelProgressDialog(pd);
						// There are three outcomes. Code "1" shows 发表成功 and runs onSent. Otherwise
						// a non-empty msg from the server is shown as it is. With no JSON at all,
						// or no msg, the network error string is shown.
						if (json != null && "1".equals(json.optString("code"))) {
							Toast.makeText(act, "发表成功", Toast.LENGTH_SHORT).show();
							onSent.run();
						} else if (json != null && !TextUtils.isEmpty(json.optString("msg"))) {
							Toast.makeText(act, json.optString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(act, act.getResources().getString(R.string.network_err),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_pinglun_layout);
		CloseActivity.add(this);
		articleId = getIntent().getStringExtra("articleId");
		((TextView) findViewById(R.id.page_title)).setText("写书评");
		findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text = (EditText) findViewById(R.id.pinglun_text);
		findViewById(R.id.pinglun_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void publish() {
		String message = text.getText().toString().trim();
		// Text of only spaces trims to empty and is refused before the login check, so an empty
		// comment never sends the user to login.
		if (TextUtils.isEmpty(message)) {
			Toast.makeText(this, "书评内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (BookApp.getUser_2() == null) {
			CommonUtils.goToLogin(this, "LOGINTAG");
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("articleid", articleId);
		fields.put("message", message);
		// onSent finishes this screen, so it closes only after a successful post. On failure it
		// stays open with the text kept for another try.
		send(this, "book-shuping_add", fields, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
