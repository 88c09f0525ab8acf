/*
 * Lists the users someone follows, with an empty-state screen when there are none. onCreate reads
 * the target user id, the from_zhuye flag and the type extra, prepares avatar image options and
 * binds views. Each onResume then, if a user is logged in, stores their id and token and starts
 * NewFriendsListTask, whose result reaches dataCallBack. The callback parses the JSON with
 * paraseFriendsData and hands the list to showView, which either shows the empty layout or fills
 * the ListView through NewFriendAdapter and opens a user center when an item is tapped.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.NewFriendAdapter;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.NewFriendsListTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends Activity implements OnClickListener {

	private LinearLayout mainlayout;
	private RelativeLayout topbar_layout, emptylayout;
	private TextView topbartv, tv_tishi, tv_goBtn;
	/**
	 * Id of the user whose follows are listed, taken from the "touserid" extra and passed
	 * unchanged to the task.
	 */
	private String toUserid;
	/**
	 * userid and token are filled in onResume from the logged-in user and read later by showView
	 * when it builds the adapter, so they are set before any callback arrives.
	 */
	private String userid;
	private String token;

	private ListView listview;

	private ImageView backBtn;
	private NewFriendAdapter newfriendAdapter;

	private View line;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;
	private boolean fromZhuye = false;

	/**
	 * From the "type" extra; "2" selects the empty-state text for another user's follows.
	 */
	private String type;

	/**
	 * Name under which this screen's page time is reported in onResume and onPause.
	 */
	private static final String mPageName = "MyFansActivity";

	private void initView() {
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		topbar_layout = (RelativeLayout) findViewById(R.id.topbarlayout);
		topbartv = (TextView) findViewById(R.id.topbar);
		backBtn = (ImageView) findViewById(R.id.btn_back);

		listview = (ListView) findViewById(R.id.listview);
		emptylayout = (RelativeLayout) findViewById(R.id.emptylayout);
		tv_tishi = (TextView) findViewById(R.id.tv_empty);
		tv_goBtn = (TextView) findViewById(R.id.tv_goBtn);

		line = findViewById(R.id.line);
		backBtn.setOnClickListener(this);
		tv_goBtn.setOnClickListener(this);


		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line);
	}

	private void setTopBar() {
		topbartv.setText("关注列表");
	}

	/**
	 * Chooses between empty state and list by friendscount, which the callback passes as
	 * datalist.size(). For example a response with an empty list gives count 0, so the empty
	 * layout shows; with type "2" only the message appears and the go button is hidden, otherwise
	 * the message is paired with an underlined find-friend link.
	 */
	private void showView(int friendscount,
						  final ArrayList<User> datalist) {

		if (friendscount == 0) {
			emptylayout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);

			if (type.equals("2")) {// 他关注的
				tv_tishi.setText(getResources().getString(
						R.string.ta_attention_friend_empty));
				tv_goBtn.setVisibility(View.GONE);
			} else {//关注列表
				tv_tishi.setText(getResources().getString(
						R.string.new_friend_empty));
				tv_goBtn.setText(getResources().getString(
						R.string.find_friend));
				tv_goBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 为文本加下划线
				tv_goBtn.getPaint().setAntiAlias(true);
			}


		} else {

			emptylayout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);

			// The adapter gets the same datalist the click listener captures, so an item position
			// indexes the same User in both.
			newfriendAdapter = new NewFriendAdapter(this, datalist, userid,
					token, "1", fromZhuye, mImageLoader, logoOptions);
			listview.setAdapter(newfriendAdapter);

			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Login is checked again on each tap rather than relying on the state seen
					// when the list loaded.
					if (BookApp.getUser_2() == null) {
						ViewUtils
								.toastOnUI(MyAttentionActivity.this, "请先登录", Toast.LENGTH_SHORT);
					} else {
						Intent intent;
						// Tapping your own entry opens your own user center; any other entry opens
						// TAUserCenterActivity with that user's id and nickname as extras.
						if (BookApp.getUser_2().getUid()
								.equals(datalist.get(position).getUid())) {
							intent = new Intent(MyAttentionActivity.this,
									MyUserCenterActivity.class);
						} else {
							intent = new Intent(MyAttentionActivity.this,
									TAUserCenterActivity.class);
							intent.putExtra("toUserid", datalist.get(position)
									.getUid());
							intent.putExtra("toUsername", datalist.get(position)
									.getNickname());
						}
						startActivity(intent);
					}
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backBtn.getId()) {
			finish();
		} else if (id == tv_goBtn.getId()) {
			// The find-friend link opens AddFriendActivity only when NetUtils reports a network;
			// with none it shows the network error toast instead.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(
						MyAttentionActivity.this,
						getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				startActivity(new Intent(this, AddFriendActivity.class));
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friends_layout_hx);
		// Registered with CloseActivity here and removed again in onDestroy.
		CloseActivity.add(this);
		toUserid = this.getIntent().getStringExtra("touserid");

		fromZhuye = getIntent().getBooleanExtra("from_zhuye", false);

		type = getIntent().getStringExtra("type");

		// The avatar options use one default drawable for loading, empty and failed images, cache
		// in memory and on disk, and decode in RGB_565 with integer subsampling to keep bitmap
		// memory down.
		mImageLoader = ImageLoader.getInstance();
		// DisplayImageOptions用于指定小图片的类型
		logoOptions = new DisplayImageOptions.Builder()
				// 设置正在加载的图像
				.showImageOnLoading(R.drawable.usercentericon_nan)
				// 设置图像URI为空或是错误的时候显示的图像
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				// 设置图片加载/解码过程中错误时显示的图像
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		initView();
		setTopBar();


	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

		// The list is fetched on every resume rather than once in onCreate, so it reloads after
		// returning from another screen. Without a logged-in user only a toast appears and no
		// request is made.
		if (BookApp.getUser_2() == null) {
			ViewUtils.toastOnUI(
					MyAttentionActivity.this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			userid = BookApp.getUser_2().getUid();

			token = BookApp.getUser_2().getToken();

			NewFriendsListTask task = new NewFriendsListTask(
					MyAttentionActivity.this, userid, token, toUserid, "1",
					dataCallBack);
			task.execute();
		}

	}

	private DataCallBack<String> dataCallBack = new DataCallBack<String>() {

		@Override
		public void callBack(String result) {
			// An empty or null result goes straight to the empty layout; its message and button
			// text are left as they were.
			if (TextUtils.isEmpty(result)) {
				emptylayout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				ArrayList<User> mdatalist = paraseFriendsData(result);
				int count = mdatalist.size();
				showView(count, mdatalist);
			}
		}
	};

	/**
	 * Builds one User per element of "list" when "code" is "1"; any other code, a missing list or
	 * an empty string yields an empty list. A JSONException is printed and the users parsed so far
	 * are returned. Example: {"code":"1","list":[{"userid":"7","loginTime":0}]} gives one User
	 * with uid "7" and time "很久以前".
	 */
	public ArrayList<User> paraseFriendsData(String data) {
		ArrayList<User> list = new ArrayList<User>();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.optString("code");
				if (code.equals("1") && jsonObject.has("list")) {
					JSONArray jsonArray = jsonObject.optJSONArray("list");
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						User u = new User();
						String userid = object.optString("userid");
						String logo = object.optString("logo");
						String nickname = object.optString("nickname");
						String sign = object.optString("sign");
						long logintime = object.optLong("loginTime");
						String age = object.optString("age");
						String sex = object.optString("sex");
						String is_group = object.optString("is_group");
						String is_author = object.optString("is_author");
						String is_bonus = object.optString("is_bonus");

						String user_getTime = null;
						// A loginTime of 0, including a missing or non-numeric field since optLong
						// then returns 0, is shown as a fixed text instead of being formatted by
						// CommonUtils.getTime.
						if (logintime == 0) {
							user_getTime = "很久以前";
						} else {
							user_getTime = CommonUtils.getTime(logintime);
						}

						u.setTime(user_getTime);
						u.setSex(sex);
						u.setAge(age);
						u.setSignature(sign);
						u.setUid(userid);
						u.setNickname(nickname);
						u.setLogo(logo);
						u.setHasGroup(is_group);
						u.setIdentity(is_author);
						u.setSendHongbao(is_bonus);

						list.add(u);
					}

				} else {
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
