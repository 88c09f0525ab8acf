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
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.adapters.SearchResultAdapter;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.threads.SearchThread;

import java.util.ArrayList;

/**
 * Books found for a keyword (extra "key_word"), a page at a time; a tap opens the book.
 */
public class SearchResultActivity extends Activity {

	private String keyWord;
	private int page = 1;
	private SearchThread st;
	private final ArrayList<NewBook> books = new ArrayList<NewBook>();
	private SearchResultAdapter adapter;
	private TextView more;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 333) {
				more.setVisibility(View.GONE);
				Toast.makeText(SearchResultActivity.this, "没有搜到相关的书，换个方向试试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 111) {
				books.clear();
			}
			books.addAll(st.list.getBookList());
			adapter.notifyDataSetChanged();
			more.setText("加载更多");
			more.setVisibility(page < st.list.getPageCount() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list_page);
		CloseActivity.add(this);
		keyWord = getIntent().getStringExtra("key_word");
		((TextView) findViewById(R.id.page_title)).setText(keyWord);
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
				search();
			}
		});
		list.addFooterView(more);
		adapter = new SearchResultAdapter(this, books);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < books.size()) {
					NewBook book = books.get(position);
					Intent intent = new Intent(SearchResultActivity.this, NovelDetailedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Articleid", book.getArticleid());
					bundle.putString("bookLogo", book.getImgURL());
					intent.putExtra("newbook", bundle);
					startActivity(intent);
				}
			}
		});
		search();
	}

	private void search() {
		st = new SearchThread(this, handler, keyWord, page);
		st.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
