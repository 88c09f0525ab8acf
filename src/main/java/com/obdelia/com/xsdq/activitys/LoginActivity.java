/*
 * Shows the account login screen and runs a name-and-password login off the UI thread. A click on
 * the login button checks both fields, starts LoginThread with the handler and shows a progress
 * dialog, and results come back to the handler as message codes 1 to 6. On code 1 it refreshes the
 * profile and avatar in the background, fetches privacy settings and starts the chat login task,
 * then opens MainActivity on the bookshelf and closes itself. Any other code dismisses the dialog
 * and shows a toast. Lifecycle methods register the screen with CloseActivity, report page start
 * and end to analytics, and repaint backgrounds for day or night mode.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.obdelia.base.common.NetType;
import com.obdelia.base.openapi.QZoneAble;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.PrivacySettings;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.task.PrivacySettingsTask;
import com.obdelia.com.threads.LoginThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class LoginActivity extends QZoneAble implements View.OnClickListener {
	private static String TAG = "LoginActivity";
	public static QQAuth mQQAuth;
	private TextView registerBtn;
	private Button loginBtn;
	private EditText loginNameEdit;
	private EditText passwordEdit;
	private String name;
	private String password;
	private ImageView backBtn;
	private ImageView phoneLoginBtn, sinaLoginBtn, qqLoginBtn;
	private TextView mUserInfo;
	private UserInfo mInfo;
	private String openId;
	private RelativeLayout topLayout;
	private ProgressDialog progress;
	private RelativeLayout mainlayout;
	private String tag;
	private IWXAPI api;
	private ImageView wechatLoginBtn;
	private boolean hasChecked = false;
	private LinearLayout registLayout;
	private View line1, line2, line3, line4;
	private LoginThread loginThread;

	/**
	 * Created as a field on the main thread, so its messages and posted Runnables run there. It is
	 * passed to LoginThread in onClick, msg.what selects the outcome, and code 6 carries its toast
	 * text in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 登陆成功
				BookApp.isInit = false;
				Constants.isModifyInfo = true;
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// 先更新一下用户信息 获取封面
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs on its own thread because syncUserInfo goes to the network. The
						// request uses the uid plus a login token built from that uid, and
						// everything after is skipped when JsonToUser yields null. Every step
						// reads BookApp.getUser_2(), which must already hold the logged-in user.
						User user = JsonToBean.JsonToUser(HttpImpl
								.syncUserInfo(LoginActivity.this, BookApp
										.getUser_2().getUid(), CommonUtils
										.logInToken(BookApp.getUser_2()
												.getUid())));
						if (user != null) {
							// The avatar address is stored under a per-user key, so for uid 42 the
							// key is logo_42.
							MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue(
									"logo_" + BookApp.getUser_2().getUid(),
									user.getLogo());
							// For uid 42 the icon file is named 42_2clooicon.cach in the user icon
							// cache folder.
							final String fileName = BookApp.getUser_2().getUid()
									+ "_" + "2clooicon.cach";
							try {
								final Drawable d = Util
										.getDrawableFromCache(
												LoginActivity.this,
												user.getLogo());
								if (d != null) {
									// The save is posted through the handler, so it runs on the
									// main thread rather than on this worker. A null drawable
									// skips it.
									handler.post(new Runnable() {
										@Override
										public void run() {
											Util.savePhotoToSd(Util.DrawableToBitmap(d), Constants.OBDELIA_USER_ICON_IMGCACHE, fileName);
										}
									});
								}
							} catch (IOException e) {
								// A failed cache read only prints the trace, and the login flow
								// goes on without the icon.
								e.printStackTrace();
							}
						}
					}
				}).start();
				LocalStore.getFirstLogin(LoginActivity.this);
				// The callback stores the settings only when a result arrives with code "1".
				// Otherwise the previously stored values stay as they were.
				new PrivacySettingsTask(LoginActivity.this, 1, BookApp
						.getUser_2().getUid(), BookApp.getUser_2().getToken(),
						"", "", new DataCallBack<PrivacySettings>() {
							@Override
							public void callBack(PrivacySettings data) {
								if (data == null || !data.getCode().equals("1")) {
									return;
								}
								// Both values are keyed by uid, for example private_chat_set_42
								// and person_data_set_42, so each account keeps its own settings.
								MySharedPreferences.getMySharedPreferences(
										LoginActivity.this).setValue(
												"private_chat_set_" + BookApp
												.getUser_2().getUid(),
												data.getPrivate_chat_set());
								MySharedPreferences.getMySharedPreferences(
										LoginActivity.this).setValue(
										"person_data_set_"
												+ BookApp.getUser_2()
														.getUid(),
										data.getPerson_data_set());
							}
						}).execute();
				// Uses the same uid and token. Like the profile refresh, this task is not awaited
				// before the screen closes.
				new LoginHuanXinTask(LoginActivity.this, BookApp.getUser_2()
						.getUid(), BookApp.getUser_2().getToken(), false, null)
						.execute();
				// Opens the bookshelf, records login type 0 and finishes, so pressing back does
				// not return to the login form.
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				intent.putExtra("id", R.id.main_bookshelf);
				// 将登陆信息存入本地
				LocalStore.setLoginType(getApplicationContext(), 0);
				startActivity(intent);
				finish();
				break;
			case 2:
				// 用户不存在
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(LoginActivity.this, "用户名不存在！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 用户名密码错误
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(LoginActivity.this, "用户名或密码错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// 登陆异常
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(LoginActivity.this, "登录异常，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// 网络连接错误
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(LoginActivity.this, "网络连接错误，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// Unlike codes 2 to 5, the text comes from the message itself and is cast to
				// String.
				Toast.makeText(LoginActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Finishing here means pressing back from registration does not return to this screen.
	 */
	private void goToReg() { 
		Intent intent = new Intent(this, RegistActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Must run before setTopBar and onResume, which both use the views looked up here. All seven
	 * clickable views route to onClick.
	 */
	private void initView() {
		registLayout = (LinearLayout) findViewById(R.id.register_layout);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		loginNameEdit = (EditText) this.findViewById(R.id.name_edit);
		passwordEdit = (EditText) this.findViewById(R.id.password_edit);
		loginBtn = (Button) this.findViewById(R.id.loginBtn);
		registerBtn = (TextView) this.findViewById(R.id.registerbtn);
		backBtn = (ImageView) this.findViewById(R.id.btn_back);
		phoneLoginBtn = (ImageView) this.findViewById(R.id.phonelogin);
		sinaLoginBtn = (ImageView) this.findViewById(R.id.sinalogin);
		qqLoginBtn = (ImageView) this.findViewById(R.id.qqlogin);
		wechatLoginBtn = (ImageView) this.findViewById(R.id.wechatlogin);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		phoneLoginBtn.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		wechatLoginBtn.setOnClickListener(this);
	}

	private void setTopBar() {
		TextView title = (TextView) this.findViewById(R.id.topbar);
		title.setText("用户登录");
		backBtn.setVisibility(View.VISIBLE);
		registerBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.registerbtn:
			goToReg();
			break;
		case R.id.phonelogin:

			break;
		case R.id.sinalogin:

			break;
		case R.id.qqlogin:

			break;
		case R.id.loginBtn:
			// Both inputs are trimmed, so entries made only of whitespace count as empty. The name
			// is checked first, so when both are empty only the name field shakes.
			name = loginNameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Util.shakeAnimation(LoginActivity.this, loginNameEdit);
			} else if (TextUtils.isEmpty(password)) {
				Util.shakeAnimation(LoginActivity.this, passwordEdit);
			} else {
				// The dialog is created after the thread starts. The handler dismisses it only
				// when it is non-null and showing.
				loginThread = new LoginThread(this, name, password, handler);
				loginThread.start();
				progress = ViewUtils.progressLoading(this, "正在登录中...");
			}
			break;
		case R.id.wechatlogin:
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(LoginActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT);
				return;
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Registered here and removed in onDestroy, which keeps CloseActivity's list in step with
		// the screens that are alive.
		CloseActivity.add(this);
		initView();
		// Order matters here, because setTopBar uses backBtn and registerBtn, which initView looks
		// up.
		setTopBar();
		tag = getIntent().getStringExtra("Tag");
		// A type extra of "1" hides the registration area. Any other value, or no extra at all,
		// leaves it visible.
		if (getIntent().getStringExtra("type") != null) {
			if ("1".equals(getIntent().getStringExtra("type"))) {
				registLayout.setVisibility(View.GONE);
			}
		}
		Util.showSoftKeyBoard(LoginActivity.this, loginNameEdit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, the reverse of the order used in
		// onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Marks this as the current screen each time it comes back to the foreground.
		if (CloseActivity.curActivity != this) {
			CloseActivity.curActivity = this;
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Colors are reapplied on every resume, so a day or night change made on another screen
		// shows when the user returns.
		setTopLayout();
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		CommonUtils.setUserCenterTitlebarBackgroundByDayOrNight(this,
				topLayout);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line1);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line2);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line3);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line4);
		CommonUtils.setTopBackgroundByDayOrNight(this, topLayout);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Applies the top bar color stored in LocalStore. topLayout must already have been set by
	 * initView.
	 */
	public void setTopLayout() {
		int color = LocalStore.getTopBackgroundColor(this);
		topLayout.setBackgroundColor(color);
	}
}
