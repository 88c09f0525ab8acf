/*
 * Shows one floor of a theme post as the list header, with its replies below, SIZE at a time.
 * Background threads report through one handler keyed by msg.what: 888 the floor, 999 a page of
 * replies with the page count in arg1, 555 a report result, 777 a posted reply; any other message
 * carrying a String is shown as an error. The page counter goes up before a "more" load and back
 * down if that load fails; after a reply is posted, the list reloads from page 1.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.threads.FloorDetailThread;
import com.obdelia.com.threads.ReportThread;
import com.obdelia.com.threads.SonReplyListThread;
import com.obdelia.com.threads.SonReplyThemeThread;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One floor of a theme post (extras "id", "host", "userid") with the replies to it: the floor
 * can be reported and replied to.
 */
public class FloorDetailActivity extends Activity {

	/**
	 * Replies asked for per page.
	 */
	private static final int SIZE = 10;
	private String id;
	private DiscoverBean floor;
	/**
	 * 1-based; raised before each "more" request, not after its reply.
	 */
	private int page = 1;
	/**
	 * Each row has keys "name" and "text", which the SimpleAdapter binds to text1 and text2.
	 */
	private final List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private View header;
	private TextView more;
	private EditText text;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The floor is the first bean of the list; an empty list leaves the header blank and
			// floor null, which blocks replying and the image tap.
			if (msg.what == 888) {
				ArrayList<DiscoverBean> list = (ArrayList<DiscoverBean>) msg.obj;
				if (!list.isEmpty()) {
					floor = list.get(0);
					((TextView) header.findViewById(android.R.id.text1)).setText(
							floor.getUsername() + "  " + time(floor.getTime()));
					((TextView) header.findViewById(android.R.id.text2)).setText(floor.getContent());
				}
			} else if (msg.what == 999) {
				// Page 1 replaces the rows (first load or after a reply); later pages append.
				if (page == 1) {
					replies.clear();
				}
				for (DiscoverBean bean : (ArrayList<DiscoverBean>) msg.obj) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", bean.getUsername() + "  " + time(bean.getTime()));
					row.put("text", bean.getContent());
					replies.add(row);
				}
				adapter.notifyDataSetChanged();
				more.setText("加载更多");
				// arg1 is read as the page count: on page 2 of 3 the footer stays, on page 3 of 3
				// it goes.
				more.setVisibility(page < msg.arg1 ? View.VISIBLE : View.GONE);
			} else if (msg.what == 555) {
				// "1" means reported, "3" already reported; any other value shows nothing.
				if ("1".equals(msg.obj)) {
					Toast.makeText(FloorDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
				} else if ("3".equals(msg.obj)) {
					Toast.makeText(FloorDetailActivity.this, "亲，您已经举报过了哦~", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 777) {
				// The new reply is shown by clearing the box and reloading from page 1.
				text.setText("");
				page = 1;
				new SonReplyListThread(FloorDetailActivity.this, handler, page, SIZE, id).start();
			} else if (msg.obj instanceof String) {
				// The footer text tells whether a "more" load was pending; only then is the page
				// counter rolled back, so errors from other requests just toast.
				if ("加载中...".equals(more.getText().toString())) {
					more.setText("加载更多");
					page--;
				}
				Toast.makeText(FloorDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** Times come as seconds since 1970 or as text ready to show. */
	private static String time(String time) {
		// A digits-only value is taken as seconds and formatted by CommonUtils.getTime;
		// "1700000000" is formatted, while "yesterday", empty or null comes back unchanged.
		return !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time) ? CommonUtils.getTime(Long.parseLong(time)) : time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_list_page);
		CloseActivity.add(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		((TextView) findViewById(R.id.page_title)).setText("楼层详情");
		findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView report = (TextView) findViewById(R.id.page_action);
		report.setText("举报");
		report.setVisibility(View.VISIBLE);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting needs a login; the report carries the user's uid and this floor's id.
				if (BookApp.getUser_2() == null) {
					CommonUtils.goToLogin(FloorDetailActivity.this, "LOGINTAG");
				} else {
					new ReportThread(FloorDetailActivity.this, BookApp.getUser_2().getUid(), id, handler).start();
				}
			}
		});

		ListView list = (ListView) findViewById(R.id.reply_list);
		// The header reuses the two-line list item, filled by the handler once the floor arrives.
		header = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, list, false);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap opens the main picture only after the floor has loaded and has one.
				if (floor != null && !TextUtils.isEmpty(floor.getMainImage())) {
					Intent image = new Intent(FloorDetailActivity.this, ImageActivity.class);
					image.putExtra("url", floor.getMainImage());
					startActivity(image);
				}
			}
		});
		list.addHeaderView(header);
		more = (TextView) getLayoutInflater().inflate(R.layout.list_more_footer, list, false);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more.setText("加载中...");
				page++;
				new SonReplyListThread(FloorDetailActivity.this, handler, page, SIZE, id).start();
			}
		});
		list.addFooterView(more);
		// Bound to the replies list itself, so notifyDataSetChanged picks up the handler's
		// changes.
		adapter = new SimpleAdapter(this, replies, android.R.layout.simple_list_item_2,
				new String[] { "name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);

		text = (EditText) findViewById(R.id.reply_text);
		findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reply = text.getText().toString().trim();
				if (BookApp.getUser_2() == null) {
					CommonUtils.goToLogin(FloorDetailActivity.this, "LOGINTAG");
				} else if (TextUtils.isEmpty(reply)) {
					Toast.makeText(FloorDetailActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (floor != null) {
					new SonReplyThemeThread(FloorDetailActivity.this, handler, BookApp.getUser_2().getUid(),
							reply, id, floor.getUserid()).start();
				}
			}
		});

		// The floor and the first page of replies are requested together; each fills its own
		// views, so their order does not matter.
		new FloorDetailThread(this, handler, id, intent.getStringExtra("host"), intent.getStringExtra("userid")).start();
		new SonReplyListThread(this, handler, page, SIZE, id).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
