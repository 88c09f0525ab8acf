/*
 * Shows the signed-in user's account screen: name, id, avatar and three counters, plus rows that
 * open recharge, history, sign-in, subscription and an external plugin activity. onCreate binds
 * views and click handlers once. Each onResume re-reads the current user from BookApp, redraws the
 * header, reapplies the day/night colours and starts a SyncUserInfoThread. That thread reports
 * back through the handler, which reads the thread's userinfo field to fill the counters. The
 * cached user field gates most row clicks, so its value depends on the latest onResume.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tencent.connect.UserInfo;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.DownloadOffwallPlugService;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.SyncUserInfoThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyaccountActivity extends Activity implements View.OnClickListener{

	/**
	 * Refreshed from BookApp.getUser_2() in every onResume; null means no one is logged in, and
	 * most click branches then route to login.
	 */
	private User user;
	private String uid;
	private String token;
	private CircleImageView photo;
	private TextView username,email;
	private RelativeLayout huodongLayout,qiandaoLayout,dianquanLayout,renwuLayout,baoyueLayout,yuepiaoLayout,chongzhi,xiaofeiLayout, topLayout,chongzhiLayout;
	private Button btn_chongzhi;
	private View line,line1,line2,line3,line4,line5,line6,line7,line8,line9,line10,line0,orderHistoryLayout;
	private LinearLayout mainLayout;
	private ImageView btn_back;
	private TextView yuepiaoTextView,dianquanTextView,shuquanTextView;
	private SyncUserInfoThread info;
	private UserCenterNewbean userbean;
	private UserInfo mInfo;
	/**
	 * Stays null unless the launching intent carried a non-empty "loadapkurl" extra, in which case
	 * onClick falls back to a built-in download address.
	 */
	private String loadapkurl;
	private final String mPageName = "MyaccountActivity";
	private Bitmap bitmap = null;
	private int sex = 0;

	/**
	 * Runs on the main thread; what 0 shows a failure toast and what 1 pulls the result from the
	 * thread's userinfo field, so info must still reference the thread that posted the message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(getApplicationContext()!=null)
					Toast.makeText(getApplicationContext(),"获取信息失败",Toast.LENGTH_SHORT).show();
				break;
			case 1:
				userbean=info.userinfo;
				// A null bean leaves the counters and avatar exactly as onResume drew them.
				if(userbean == null)break;
				dianquanTextView.setText(userbean.getYuedubi_count());
				yuepiaoTextView.setText(userbean.getYuepiao_count());
				shuquanTextView.setText(userbean.getShuquan_count());
				// An empty logo URL shows the bundled default icon; otherwise Picasso loads the
				// URL, with the same icon as placeholder until it arrives.
				if(TextUtils.isEmpty(userbean.getLogoUrl())){
					photo.setImageResource(R.drawable.usercentericon_nan);
				}else{
					Picasso.with(MyaccountActivity.this).load(userbean.getLogoUrl()).placeholder(R.drawable.usercentericon_nan).into(photo);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Starts a fetch only when there is a user with a non-empty uid and a network connection;
	 * otherwise it does nothing and no message reaches the handler. A new thread is created on
	 * every call, so every resume triggers one request.
	 */
	private void getInfo() {
		if(user!=null){
			uid=user.getUid();
			token=user.getToken();
			if(getApplicationContext()!=null&&!TextUtils.isEmpty(uid)){
				if(HttpComm.isNetworkAvalible(getApplicationContext())){
					info=new SyncUserInfoThread(MyaccountActivity.this, handler, uid, token);
					info.start();
				}
			}
		}
	}

	private void initView(){

		chongzhiLayout=(RelativeLayout)findViewById(R.id.chongzhi_layout1);
		topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		btn_chongzhi=(Button)findViewById(R.id.btn_chongzhi);
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		line0 = findViewById(R.id.line0);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);
		line7 = findViewById(R.id.line7);
		line8 = findViewById(R.id.line8);
		line9 = findViewById(R.id.line9);
		line10 = findViewById(R.id.line10);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		photo=(CircleImageView)findViewById(R.id.user_logo);
		username=(TextView)findViewById(R.id.username);
		email=(TextView)findViewById(R.id.user_email);

		huodongLayout=(RelativeLayout)findViewById(R.id.huodong_layout);

		qiandaoLayout = (RelativeLayout)findViewById(R.id.qiandao_layout);

		dianquanLayout = (RelativeLayout)findViewById(R.id.dianquan_layout);

		renwuLayout=(RelativeLayout)findViewById(R.id.renwu_layout);
		baoyueLayout=(RelativeLayout)findViewById(R.id.baoyue_layout);
		yuepiaoLayout=(RelativeLayout)findViewById(R.id.yuepiao_layout);
		chongzhi=(RelativeLayout)findViewById(R.id.chongzhi_layout);
		xiaofeiLayout=(RelativeLayout)findViewById(R.id.xiaofei_layout);
		yuepiaoTextView=(TextView)findViewById(R.id.yuepiao_count);
		dianquanTextView=(TextView)findViewById(R.id.dianquan_count);
		shuquanTextView=(TextView)findViewById(R.id.shuquan_count);
		orderHistoryLayout = findViewById(R.id.order_history_layout);
		// Every clickable row routes to this activity's onClick, which tells them apart by view
		// identity.
		huodongLayout.setOnClickListener(this);
		qiandaoLayout.setOnClickListener(this);
		dianquanLayout.setOnClickListener(this);
		renwuLayout.setOnClickListener(this);
		baoyueLayout.setOnClickListener(this);
		yuepiaoLayout.setOnClickListener(this);
		chongzhiLayout.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		photo.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
		xiaofeiLayout.setOnClickListener(this);
		orderHistoryLayout.setOnClickListener(this);
		// For the "zbxs" app type the row's visibility follows the "show_offerwall" preference:
		// "0", which is also the default, hides it and any other value shows it.
		if(getResources().getString(R.string.apptype).equals("zbxs")) {
			MySharedPreferences prefers = MySharedPreferences.getMySharedPreferences(this);
			String show_offerwall = prefers.getValue("show_offerwall", "0");
			boolean showdianquan = (show_offerwall.equals("0") ? false : true);
			if (showdianquan) {
				dianquanLayout.setVisibility(View.VISIBLE);
			} else {
				dianquanLayout.setVisibility(View.GONE);
			}
		}

		// The intent can only widen visibility: "isshow" true forces the row visible for any app
		// type. Otherwise non-"zbxs" builds hide it and "zbxs" keeps the preference result.
		// Example: "zbxs" with preference "1" and no extra gives VISIBLE; another app type without
		// the extra gives GONE.
		Intent intent = getIntent();
		if(intent.getBooleanExtra("isshow", false)){
			dianquanLayout.setVisibility(View.VISIBLE);
		}else if(!getResources().getString(R.string.apptype).equals("zbxs")){
			dianquanLayout.setVisibility(View.GONE);
		}

		String link = intent.getStringExtra("loadapkurl");
		if(!TextUtils.isEmpty(link)){
			loadapkurl = intent.getStringExtra("loadapkurl");
		}

	}

	/**
	 * Called from onResume rather than onCreate, so a day/night change made on another screen is
	 * applied when the user returns.
	 */
	private void setDayOrNightMode(){

		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainLayout);

		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line1);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line8);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line2);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line3);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line4);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line5);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line6);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line7);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line0);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line9);
		CommonUtils.setMoreSetFengexianBackgroundByDayOrNight(this, line10);
		CommonUtils.setTopBackgroundByDayOrNight(this, topLayout);

		CommonUtils.setItemBackgroundByDayOrNight(this, huodongLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, qiandaoLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, dianquanLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, baoyueLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, chongzhi);
		CommonUtils.setItemBackgroundByDayOrNight(this, xiaofeiLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, renwuLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, yuepiaoLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, chongzhiLayout);
		CommonUtils.setItemBackgroundByDayOrNight(this, orderHistoryLayout);
	}

	@Override
	public void onClick(View v) {
		if(v==huodongLayout){
			if(BookApp.getUser_2() == null){
				CommonUtils.goToLogin(MyaccountActivity.this, "");
				return;
			}
			String url = Constants.HUODONG_DUIHUAN_URL + "&userid=" + BookApp.getUser_2().getUid();
			Intent intent = new Intent(getApplicationContext(),GeneralActivity.class);
			intent.putExtra("url",url);
			intent.putExtra("title","活动兑换");
			intent.putExtra("from", "push");
			intent.putExtra("from", "duijiang");
			startActivity(intent);

		}else if(v==qiandaoLayout){
			// Checks the field cached at onResume, not BookApp directly, so a login since the last
			// resume is not yet seen here.
			if(user != null && !TextUtils.isEmpty(user.getUid())){
				CommonUtils.goSignIn(MyaccountActivity.this);

			}else{
				CommonUtils.goToLogin(MyaccountActivity.this, "SignInActivity");
			}

		}else if(v==dianquanLayout){
			// Targets the plugin's activity by explicit package and class name. It is launched
			// only when the user has both a uid and a token, and it receives the stored
			// per-provider point totals, app version code and public request arguments.
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.obdelia.AdWall", "activities.MainActivity"));
			intent.setAction(Intent.ACTION_MAIN);
			if(BookApp.getUser_2() != null && !TextUtils.isEmpty(BookApp.getUser_2().getUid()) && !TextUtils.isEmpty(BookApp.getUser_2().getToken())){
				intent.putExtra("userId", BookApp.getUser_2().getUid());
				intent.putExtra("token", BookApp.getUser_2().getToken());
				intent.putExtra("YoumiLastPosints", LocalStore.getYoumiPoints(this));
				intent.putExtra("WanpuLastPoints", LocalStore.getWanpuPoints(this));
				intent.putExtra("DianleLastPoints", LocalStore.getDianlePoints(this));
				intent.putExtra("DuomengLastPoints",LocalStore.getDuomengSdkPoints(this));
				intent.putExtra("v", CommonUtils.getAppVersionCode(this));
				intent.putExtra("params", CommonUtils.getPublicArgs(this));
				try{
					// If the plugin cannot be started, the catch first tries to install a local
					// copy and then falls back to downloading one.
					startActivity(intent);
				}catch(Exception e){
					// Ad wall plugin not installed: install a downloaded copy or fetch it
					String onNetExStat = Environment.getExternalStorageState();
					// A local copy is used only when external storage is mounted, the plug
					// directory and apk both exist and Util.isApkFile accepts the file. The
					// installer is then opened and the method returns without downloading.
					if(Environment.MEDIA_MOUNTED.equals(onNetExStat)){
						File file = new File(Environment.getExternalStorageDirectory(),"2cloo/plug");
						if(file.exists()){
							File apk = new File(file.getAbsolutePath(), "2cloo_adwall.apk");
							if(apk.exists() && Util.isApkFile(this, file.getAbsolutePath(), "2cloo_adwall.apk")) {
								Uri uri = Uri.fromFile(apk);
								Intent it = new Intent(Intent.ACTION_VIEW);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								it.setDataAndType(uri,"application/vnd.android.package-archive");
								startActivity(it);
								return;
							}
						}
					}
					// With no network nothing further happens and no message is shown.
					if(CommonUtils.isNetWorkAvailable(this)){
						Intent pluIntent = new Intent();
						pluIntent.setClass(MyaccountActivity.this, DownloadOffwallPlugService.class);
						Bundle data = new Bundle();
						if(loadapkurl != null){
							data.putString("url", loadapkurl);
						}else{
							data.putString("url", "https://cdn.example/2cloo_adwall.apk");
						}
						data.putInt("show", 1);
						data.putInt("ID", 5000);
						pluIntent.putExtras(data);
						// The static isRunning flag is set before startService so that repeated
						// taps while a download is under way do not start it again or repeat the
						// toast.
						if(!DownloadOffwallPlugService.isRunning){
							DownloadOffwallPlugService.isRunning = true;
							startService(pluIntent);
							Toast.makeText(this, "插件下载中...", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else{
				ViewUtils.toastOnUI(MyaccountActivity.this, "用户名为空，请登录！", Toast.LENGTH_SHORT);
			}
		}else if(v==renwuLayout){

		}else if(v==baoyueLayout){
			// The "newflag" preference is written before the login check, so it is set even when
			// the user is sent to login instead.
			MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue("newflag", "1");
			if(user != null && !TextUtils.isEmpty(user.getUid())){
				CommonUtils.goBaoyue(MyaccountActivity.this);
			}else{
				CommonUtils.goToLogin(MyaccountActivity.this, "LOGINTAG");
			}

		}else if(v==yuepiaoLayout){

		}else if(v==chongzhi){
			if(user == null){
				CommonUtils.goToLogin(MyaccountActivity.this,"");
			}else {
				// Only a null user is checked here; the URL is passed as a template with a %s slot
				// for goGeneralActivity.
				CommonUtils.goGeneralActivity(MyaccountActivity.this,"充值记录","http://app.example/user-user_recharge_detail?token=%s");
			}
		}else if(v==xiaofeiLayout){
			if(user == null){
				CommonUtils.goToLogin(MyaccountActivity.this,"");
			}else {
				CommonUtils.goGeneralActivity(MyaccountActivity.this, "消费记录", "http://app.example/user-user_expend_detail?token=%s");
			}
		}else if(v==photo){
			MobclickAgent.onEvent(MyaccountActivity.this, "bianji_ziliao");
			Intent intent=new Intent(MyaccountActivity.this,EditProfileActivity.class);
			startActivity(intent);
		} else if(v==chongzhiLayout || v==btn_chongzhi) {
			// Unlike the other rows, this reads BookApp directly and treats only a null uid, not
			// an empty one, as logged out.
			if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
				Intent intent=new Intent(getApplicationContext(), RechargeWayActivity.class);
				startActivity(intent);
			} else {
				CommonUtils.goToLogin(MyaccountActivity.this, "");
			}
		} else if(v==btn_back){
			finish();
		} else if(v.getId() == R.id.order_history_layout){
			if(user == null){
				CommonUtils.goToLogin(MyaccountActivity.this,"");
			}else {
				CommonUtils.goGeneralActivity(MyaccountActivity.this, "我的订阅", "http://app.example/user-bookcase?token=%s");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_activity);
		// Registers the activity with CloseActivity.
		CloseActivity.add(this);
		initView();
		// These two rows are hidden after initView has run, whatever the intent or preferences
		// say.
		renwuLayout.setVisibility(View.GONE);
		yuepiaoLayout.setVisibility(View.GONE);
		// The top bar colour is read only here, so a change made while this screen stays alive is
		// not picked up until it is recreated.
		setTopLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so each visible period is reported
		// as one page session.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {

		user=BookApp.getUser_2();
		// A user with an empty uid leaves the name, id and avatar untouched; only a missing user
		// resets the avatar to the default icon.
		if(user!=null){
			if(!TextUtils.isEmpty(user.getUid())){
				username.setText(user.getUsername());
				email.setText(user.getUid());
				if(TextUtils.isEmpty(user.getLogo())){
					photo.setImageResource(R.drawable.usercentericon_nan);
				}else{
					Picasso.with(this).load(user.getLogo()).placeholder(R.drawable.usercentericon_nan).into(photo);
				}
			}
		}else{
			photo.setImageResource(R.drawable.usercentericon_nan);
		}

		// The header is drawn from local user data first; getInfo then asynchronously updates the
		// avatar and counters once the thread reports back.
		getInfo();
		setDayOrNightMode();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void setTopLayout(){

		// The stored value is applied directly as a colour int.
		int topColor = LocalStore.getTopBackgroundColor(getApplicationContext());
		topLayout.setBackgroundColor(topColor);
	}


}
