/*
 * Lists users the signed-in user can add as friends. Recommended users are loaded on start; "找人"
 * runs a search filtered only by the chosen sex, and the search button opens the name search
 * screen. Each result list replaces the users field and gets a new adapter, and row taps index
 * into that same list, so the two must always be swapped together. A tap on the user's own row
 * opens their own user center, any other row opens that user's page.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AddFriendAdapter;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.FriendSearchTask;
import com.obdelia.com.task.RecommendContactlistTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 添加好友: recommended users first; "找人" lists users by sex, the search bar opens the search by
 * name. A row opens the user's page, its icon follows or unfollows the user.
 */
public class AddFriendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AddFriendActivity";
	private ListView listView;
	private RadioGroup sexGroup;
	/**
	 * Starts empty so the list has an adapter before any result arrives.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private String userid, token;
	private ImageLoader imageLoader;
	private DisplayImageOptions logoOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		CloseActivity.add(this);
		User user = BookApp.getUser_2();
		// When no one is signed in, userid and token stay null and are passed on to the tasks and
		// the adapter as they are.
		if (user != null) {
			userid = user.getUid();
			token = user.getToken();
		}
		imageLoader = ImageLoader.getInstance();
		// One option set is shared by all rows: the same default icon shows while loading, for an
		// empty address and on failure, and RGB_565 keeps two bytes per pixel instead of four.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		((TextView) findViewById(R.id.top_title)).setText("添加好友");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.add_friend_search).setOnClickListener(this);
		findViewById(R.id.add_friend_find).setOnClickListener(this);
		sexGroup = (RadioGroup) findViewById(R.id.add_friend_sex);
		listView = (ListView) findViewById(R.id.add_friend_list);
		listView.setAdapter(new AddFriendAdapter(this, users, userid, token, imageLoader, logoOptions, listView));
		listView.setOnItemClickListener(this);

		new RecommendContactlistTask(this, userid, token, new DataCallBack<ArrayList<User>>() {
			@Override
			public void callBack(ArrayList<User> data) {
				// A null recommend result leaves the empty list in place, with no message.
				if (data != null) {
					showUsers(data);
				}
			}
		}).execute();
	}

	private void showUsers(ArrayList<User> data) {
		// The field is replaced, not filled, because onItemClick reads positions from this list.
		users = data;
		listView.setAdapter(new AddFriendAdapter(this, users, userid, token, imageLoader, logoOptions, listView));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.add_friend_search) {
			startActivity(new Intent(this, FriendSearchActivity.class));
		} else if (id == R.id.add_friend_find) {
			// "1" is male and "2" female, as the user lists read sex; empty means any.
			String sex = "";
			int checked = sexGroup.getCheckedRadioButtonId();
			if (checked == R.id.add_friend_sex_male) {
				sex = "1";
			} else if (checked == R.id.add_friend_sex_female) {
				sex = "2";
			}
			// Only sex changes from one search to the next; the other filter strings are always
			// empty here.
			new FriendSearchTask(this, userid, token, "", "", "", "", "", sex, new DataCallBack<ArrayList<User>>() {
				@Override
				public void callBack(ArrayList<User> data) {
					// A null result toasts "not found" and leaves the current list on screen.
					if (data == null) {
						ViewUtils.toastOnUI(AddFriendActivity.this, "没有找到符合条件的书友", Toast.LENGTH_SHORT);
					} else {
						showUsers(data);
					}
				}
			}).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = users.get(position);
		Intent intent;
		// The null check matters because userid may be null when nobody is signed in; a null uid
		// always goes to the other-user branch.
		if (user.getUid() != null && user.getUid().equals(userid)) {
			intent = new Intent(this, MyUserCenterActivity.class);
		} else {
			intent = new Intent(this, TAUserCenterActivity.class);
			intent.putExtra("toUserid", user.getUid());
			intent.putExtra("toUsername", user.getNickname());
		}
		startActivity(intent);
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
