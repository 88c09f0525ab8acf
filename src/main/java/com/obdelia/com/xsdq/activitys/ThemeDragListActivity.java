/*
 * Shows a paged list of users for a theme id in a pull-to-refresh list that only pulls from the
 * end, with a header taken from the first entry. onCreate starts DragDiscoverListThread for page 1
 * with mark set to INIT, and each pull for more starts it for the next page with mark set to
 * LOADING. Replies come to the main-thread handler, which uses mark to decide whether to replace
 * or extend the list. Tapping the header opens ThemePlacardActivity for the same id when the
 * network is up.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.DragUserListAdapter;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.DragDiscoverListThread;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

/** 拖列表 **/
public class ThemeDragListActivity extends Activity {
	private static final int REFRESH = 1;
	private static final int LOADING = 2;
	private static final int INIT = 3;
	private ImageView btn_back;
	private TextView title;
	private TextView text;
	private RelativeLayout layout;
	private PullToRefreshListView listView;
	private DragUserListAdapter adapter;
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();
	private String themeId;
	private int page = 1;
	private int mark = 0;
	/**
	 * Message 222 carries a page of BookFriendBean in obj and the total page count in arg2;
	 * message 999 only stops the refresh animation.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 222) {
				// LOADING appends to the list kept so far, rebinds it and ends the pull animation.
				if (mark == LOADING) {
					list.addAll((ArrayList<BookFriendBean>) msg.obj);
					tol_page = msg.arg2;
					adapter.bindData(list);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else if (mark == INIT) {
					// INIT replaces the list with the first page. An empty page changes no views
					// and leaves tol_page at 0, so later pulls only send 999.
					list = (ArrayList<BookFriendBean>) msg.obj;
					if (list.size() != 0) {
						tol_page = msg.arg2;
						title.setText("有" + list.get(0).getCount()
								+ "个人觉得这个贴子很赞");
						text.setText("【记录贴】  " + list.get(0).getText());
						adapter.bindData(list);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == 999) {
				listView.onRefreshComplete();
			}
		};
	};
	private RelativeLayout mainlayout;
	private RelativeLayout toplLayout;
	private View line;
	/**
	 * Page size passed to every fetch.
	 */
	private int size = 10;
	private String dynamicId;
	private int tol_page;

	private void initview() {
		toplLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mainlayout = (RelativeLayout) findViewById(R.id.mainLayout);
		listView = (PullToRefreshListView) findViewById(R.id.playing_listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		text = (TextView) findViewById(R.id.text);
		layout = (RelativeLayout) findViewById(R.id.layout);
		line = findViewById(R.id.line);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ThemeDragListActivity.this.finish();
			}
		});
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpComm.isNetworkAvalible(ThemeDragListActivity.this)) {
					Intent intent = new Intent(ThemeDragListActivity.this,
							ThemePlacardActivity.class);
					intent.putExtra("id", themeId);
					startActivity(intent);
				} else {
					ViewUtils
							.toastOnUI(ThemeDragListActivity.this, getResources()
									.getString(R.string.network_err),
									Toast.LENGTH_SHORT);
					
				}

				
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the pull ends at once with no fetch and no change to page.
				if (!HttpComm.isNetworkAvalible(ThemeDragListActivity.this)) {
					listView.onRefreshComplete();
				} else {
					// page counts pages requested and rises as soon as the thread starts, not when
					// data arrives. Example: with page 1 and tol_page 3, pulls fetch page 2, then
					// page 3, and a third pull sends 999.
					if (page < tol_page) {
						mark = LOADING;
						new DragDiscoverListThread(ThemeDragListActivity.this,
								themeId, handler, page + 1, size).start();
						page++;
					} else {
						handler.sendEmptyMessage(999);
					}

				}

			}
		});
		CommonUtils.setWhiteBackgroundByDayOrNight(this,mainlayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this,layout);
		CommonUtils.setTopBackgroundByDayOrNight(this, toplLayout);  
		CommonUtils.setFengexianBackgroundByDayOrNight(this,line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_drag_list);
		initview();
		themeId = this.getIntent().getStringExtra("id");
		adapter = new DragUserListAdapter(this);
		// Pulling only from the end makes every refresh a load-more request, so there is no pull
		// to reload.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setAdapter(adapter);
		// mark must be INIT before the first thread starts so its reply replaces the list instead
		// of appending to it.
		mark = INIT;
		if (getIntent().hasExtra("dynamicId")) {
			dynamicId = getIntent().getStringExtra("dynamicId");
			new DragDiscoverListThread(this, themeId, handler, 1, size).start();
			// When dynamicId is given, the header row that opens ThemePlacardActivity is hidden.
			layout.setVisibility(View.GONE);
		} else {
			new DragDiscoverListThread(this, themeId, handler, 1, size).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
