/*
 * Lets a signed-in user report the post named by the "id" intent extra by choosing one of three
 * reasons. Checking a reason stores its code in select and turns the submit button red. Submit
 * then shows a prompt, opens the login screen, or starts a ReportArticleThread with the uid,
 * postId and select. That thread replies through handler, which shows a toast and closes the
 * screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.threads.ReportArticleThread;
import com.obdelia.com.utils.CommonUtils;

public class ReportDiscoverActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private RadioButton advertisement, pornographic, head;
	private ImageView btn_back;
	private ScrollView scrollView;
	private Button submit;
	private String postId;
	/**
	 * Reason code sent with the report: 0 means no reason chosen yet, and onCheckedChanged sets it
	 * to 2, 3 or 4.
	 */
	private int select;
	private RelativeLayout toplaLayout;
	/**
	 * Receives the report thread's result. Only messages with what 444 are handled, and they carry
	 * a text reply in obj. A reply of "1" or "3" gets its own toast, any other text shows none,
	 * and the screen closes in every handled case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				String text = (String) msg.obj;
				if ("1".equals(text)) {
					Toast.makeText(getApplicationContext(), "举报成功",
							Toast.LENGTH_SHORT).show();
				} else if ("3".equals(text)) {
					Toast.makeText(getApplicationContext(), "亲，已经举报过了哦！",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	};

	private void initview() {
		toplaLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		CommonUtils.setTopBackgroundByDayOrNight(this,toplaLayout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		submit = (Button) findViewById(R.id.btn_submit);
		radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		submit.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.mainLayout);
		CommonUtils.setBackgroundByDayOrNight(this, scrollView);
		advertisement = (RadioButton) findViewById(R.id.advertisement);
		pornographic = (RadioButton) findViewById(R.id.pornographic);
		head = (RadioButton) findViewById(R.id.head_icon);
		advertisement.setOnCheckedChangeListener(this);
		pornographic.setOnCheckedChangeListener(this);
		head.setOnCheckedChangeListener(this);

	}

	/**
	 * Only a button that becomes checked changes select, so the uncheck event of an earlier choice
	 * leaves the newest choice in place. For example, picking pornographic sets select to 3.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == advertisement) {
			if (buttonView.isChecked()) {
				select = 2;
				 submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		} else if (buttonView == pornographic) {
			if (buttonView.isChecked()) {
				select = 3;
				 submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		} else if (buttonView == head) {
			if (buttonView.isChecked()) {
				select = 4;
				 submit.setBackgroundResource(R.drawable.circle_ret_red);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		} else if (v == submit) {
			// Login is checked first: a signed-out user goes to login whatever select holds, while
			// a signed-in user with select 0 only sees a prompt.
			if (BookApp.getUser_2() != null && select == 0) {
				Toast.makeText(getApplicationContext(), "请选择举报原因",
						Toast.LENGTH_SHORT).show();
			} else if (BookApp.getUser_2() != null) {
				new ReportArticleThread(this, handler, BookApp.getUser_2()
						.getUid(), postId, select).start();
			} else {
				CommonUtils.goToLogin(this, "LOGINTAG");
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);
		initview();
		postId = getIntent().getStringExtra("id");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
