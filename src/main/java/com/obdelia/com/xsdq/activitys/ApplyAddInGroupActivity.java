/*
 * Lets a signed-in user send a request text to join the group whose id arrives in the "groupid"
 * intent extra. Submitting checks the network and login, URL-encodes the text and runs ApplyTask.
 * ApplyTask shows a progress dialog, sends the request, and turns the JSON reply into a ResultBean
 * of code and msg. Code "1" toasts success and closes the screen, and any other code is shown as
 * "code:msg".
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApplyAddInGroupActivity extends Activity implements View.OnClickListener {
	private ImageView backBtn;
	private TextView titleTv;
	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitBtn;
	private  String TAG="ApplyAddInGroupActivity";
	private RelativeLayout topbarlayout;
	private LinearLayout layout_2;
	private ProgressDialog pd = null;
	private String groupid;
	private String userid;
	private String token;
	private String content;
	
	/**
	 * Keeps this activity so the inner task can pass it to the toast and dialog helpers.
	 */
	private Activity activity;

	
	private void initView() {
		topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
		layout_2 = (LinearLayout) findViewById(R.id.mainlayout);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		titleTv = (TextView) findViewById(R.id.topbar);
		contentEdit = (EditText) findViewById(R.id.content);
		submitBtn = (Button) findViewById(R.id.submit);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// 夜间和日间模式
		CommonUtils.setWhiteBackgroundByDayOrNight(this, layout_2);
		CommonUtils.setTopBackgroundByDayOrNight(this, topbarlayout);
		submitBtn.setBackgroundResource(R.drawable.circle_ret_chengse);
	}
	/**
	 * optString returns an empty string for a missing key, so code is never null and the equals in
	 * onPostExecute cannot throw.
	 */
	private ResultBean parseResult(JSONObject object) {
		ResultBean resultBean = new ResultBean();
		String code = object.optString("code");
		String msg = object.optString("msg");
		resultBean.setCode(code);
		resultBean.setMsg(msg);
		return resultBean;
	}

	private void setTopBar() {
		titleTv.setText("申请验证");
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));
	}

	class ApplyTask extends AsyncTask<Void, Void, ResultBean> {

		@Override
		protected ResultBean doInBackground(Void... params) {
			// The four values are put into the query string by String.format. Only content is
			// URL-encoded, in onClick.
			JSONObject object = HttpComm
					.sendJSONToServer(String
							.format("http://app.novelapp.example/easemob-into_group_apply?userid=%s&token=%s&easemob_group_id=%s&text=%s",
									userid, token, groupid, content));
			// No reply object leaves the result null. onPostExecute then only closes the dialog
			// and shows nothing.
			ResultBean resultBean = null;
			if (object != null) {
				resultBean = parseResult(object);
			}
			return resultBean;
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);

			// The dialog is closed before the result is checked, so it goes away whatever the
			// outcome.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}

			if (result != null) {
				// "1" is the only code treated as success.
				if (result.getCode().equals("1")) {
					ViewUtils.toastOnUI(activity, "提交成功，请等待验证", Toast.LENGTH_SHORT);
					finish();
				} else {
					ViewUtils.toastOnUI(activity, result.getCode() + ":" + result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The null check keeps a second submit from opening a second dialog while one is
			// shown.
			if (pd == null) {
				pd = ViewUtils.progressLoading(activity, "提交中...");
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.submit) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(activity, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				// Without a signed-in user the tap does nothing.
				if (BookApp.getUser_2() != null) {
					userid = BookApp.getUser_2().getUid();
					token = BookApp.getUser_2().getToken();
					content = contentEdit.getText().toString();
					try {
						// If encoding fails, content keeps the raw text.
						content = URLEncoder.encode(content, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ApplyTask().execute();
				} 
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_in_group_layout);
		CloseActivity.add(this);
		activity = this;
		// Read once at creation and used for every submit from this screen.
		groupid = getIntent().getStringExtra("groupid");
		initView();
		setTopBar();
		// Runs after initView so contentEdit is already found.
		Util.showSoftKeyBoard(this, contentEdit);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The key is also passed on to super, which handles back as well.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Marks this screen as the current activity in CloseActivity each time it comes to the
		// front.
		CloseActivity.curActivity = this;

	}
}
