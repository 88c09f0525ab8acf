package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.adapters.AuthorWorkAdapter;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.beans.OtherBook;
import com.obdelia.com.beans.OtherBookInfo;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.task.GetOtherBookTask;

import java.util.ArrayList;

/**
 * The books of one author (extras "authorid", "title" = the author's name), a page at a time; a
 * tap opens the book.
 */
public class AuthorWorksActivity extends Activity {

	private static final int SIZE = 10;
	private String authorId;
	private int page = 1;
	private final ArrayList<NewBook> books = new ArrayList<NewBook>();
	private AuthorWorkAdapter adapter;
	private TextView more;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 2000) {
				return;
			}
			ArrayList<OtherBook> list = ((OtherBookInfo) msg.obj).getList();
			for (OtherBook other : list) {
				NewBook book = new NewBook();
				book.setArticleid(other.getAid());
				book.setTitle(other.getTitle());
				book.setAuthor(other.getAuthor());
				book.setImgURL(other.getImagefileurl());
				book.setDescription(other.getDescription());
				book.setTotalviews(other.getTotalview());
				books.add(book);
			}
			adapter.notifyDataSetChanged();
			more.setText("加载更多");
			more.setVisibility(list.size() < SIZE ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list_page);
		CloseActivity.add(this);
		authorId = getIntent().getStringExtra("authorid");
		((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("title") + "的作品");
		findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.book_list);
		more = (TextView) getLayoutInflater().inflate(R.layout.list_more_footer, list, false);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more.setText("加载中...");
				page++;
				load();
			}
		});
		list.addFooterView(more);
		adapter = new AuthorWorkAdapter(this, books);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < books.size()) {
					NewBook book = books.get(position);
					Intent intent = new Intent(AuthorWorksActivity.this, NovelDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Articleid", book.getArticleid());
					bundle.putString("bookLogo", book.getImgURL());
					intent.putExtra("newbook", bundle);
					startActivity(intent);
				}
			}
		});
		load();
	}

	private void load() {
		new GetOtherBookTask(this, authorId, page, SIZE, handler, "").execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
