/*
 * Opens one comment thread: onCreate takes tid, pid and aid from the Bundle and turns the comment
 * into a header row, or takes only pid from the extra, then builds the list with a load-more
 * footer and calls load. load fetches one page of SIZE replies on a background thread and posts
 * the result to the handler, which replaces the list on page 1 and appends on later pages. A reply
 * goes through PublishPinglunActivity.send, whose success callback resets to page 1 and reloads.
 * Both adapters share the handler and the user's uid and token.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AdapterForLinearLayout;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.beans.Shupinginfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One book comment (书评) with its replies, and a box to reply. The comment comes in the Bundle
 * "replytopicinfo"; a notice gives only the extra "pid", and then just the replies are shown.
 */
public class ShupingReplyActivity extends Activity {

	/** Set by the book detail page each time it comes to the front. */
	public static boolean isOutway = false;

	/**
	 * Replies per page asked of the server.
	 */
	private static final int SIZE = 10;
	private int tid, pid;
	private String aid;
	/**
	 * 1-based page of replies; the footer raises it and a sent reply resets it to 1.
	 */
	private int page = 1;
	private final ArrayList<Shuping_maininfo> replies = new ArrayList<Shuping_maininfo>();
	private AdapterForLinearLayout adapter;
	private TextView more;
	private EditText text;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Null means the request returned nothing; the footer hides so no further page is
			// requested, and the replies already loaded stay.
			Shupinginfo info = (Shupinginfo) msg.obj;
			if (info == null) {
				more.setVisibility(View.GONE);
				Toast.makeText(ShupingReplyActivity.this, getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Page 1 replaces the list, so a reload after replying does not repeat rows.
			if (page == 1) {
				replies.clear();
			}
			replies.addAll(info.getSPlist());
			adapter.notifyDataSetChanged();
			more.setText("加载更多");
			// Example: on page 2 of 5 the footer stays; on page 5 of 5 it hides.
			more.setVisibility(page < info.getTotal_page_number() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_list_page);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.page_title)).setText("书评详情");
		findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		User user = BookApp.getUser_2();
		// uid and token stay null when no one is signed in; the adapters get them as they are.
		String uid = user == null ? null : user.getUid();
		String token = user == null ? null : user.getToken();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ListView list = (ListView) findViewById(R.id.reply_list);
		Bundle topic = getIntent().getBundleExtra("replytopicinfo");
		if (topic != null) {
			tid = topic.getInt("tid");
			pid = topic.getInt("pid");
			aid = topic.getString("aid");
			// The comment itself is drawn as a row of its own, above the replies.
			Shuping_maininfo s = new Shuping_maininfo();
			s.setTid(tid);
			s.setPid(pid);
			s.setAuthorid(topic.getString("userid"));
			s.setAuthor(topic.getString("author"));
			s.setLogo(topic.getString("icon"));
			s.setMessage(topic.getString("content"));
			s.setReplies(topic.getInt("replies"));
			s.setUpcount(topic.getInt("supportcount"));
			s.setUsermark(topic.getString("characteristics"));
			ArrayList<Shuping_maininfo> one = new ArrayList<Shuping_maininfo>();
			one.add(s);
			// A one-item adapter renders the comment with the same row layout as a reply;
			// getView(0) builds that row, and its time field is then set from the Bundle.
			View header = new AdapterForLinearLayout(this, aid, uid, token, one, handler, options,
					ImageLoader.getInstance()).getView(0, null, list);
			((TextView) header.findViewById(R.id.pingluntime)).setText(topic.getString("time"));
			// Not selectable, so taps on the comment row are not handled as list item clicks.
			list.addHeaderView(header, null, false);
		} else {
			String p = getIntent().getStringExtra("pid");
			// Without a Bundle, tid stays 0 and aid null; an absent or empty pid extra gives 0.
			pid = TextUtils.isEmpty(p) ? 0 : Integer.parseInt(p);
		}
		more = (TextView) getLayoutInflater().inflate(R.layout.list_more_footer, list, false);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more.setText("加载中...");
				// Advanced before load, which reads page when its thread runs.
				page++;
				load();
			}
		});
		list.addFooterView(more, null, true);
		adapter = new AdapterForLinearLayout(this, aid, uid, token, replies, handler, options, ImageLoader.getInstance());
		list.setAdapter(adapter);
		text = (EditText) findViewById(R.id.reply_text);
		findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
		load();
	}

	private void load() {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// Runs off the main thread; the page, tid, pid and aid fields are read when the
				// request is made, and the result goes back through the handler.
				msg.obj = HttpImpl.replyinfo(ShupingReplyActivity.this, tid, pid, aid, page, SIZE);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void reply() {
		String message = text.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after the text, so an empty reply is rejected without sending the user to login.
		if (BookApp.getUser_2() == null) {
			CommonUtils.goToLogin(this, "LOGINTAG");
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("articleid", aid);
		fields.put("tid", tid + "");
		fields.put("pid", pid + "");
		fields.put("message", message);
		PublishPinglunActivity.send(this, "book-shuping_reply_add", fields, new Runnable() {
			@Override
			public void run() {
				text.setText("");
				// Back to page 1 so the handler clears the list and the new reply shows up with
				// the rest.
				page = 1;
				load();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
