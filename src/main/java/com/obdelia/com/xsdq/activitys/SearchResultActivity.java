/*
 * Extends BookListActivity and uses its books, adapter, more and page fields. load starts a
 * SearchThread for the keyword and current page, and the handler reads that thread's list when a
 * message arrives: 333 means nothing found, 111 replaces the list, any other code appends. The
 * footer stays visible only while page is below the page count.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obdelia.com.adapters.SearchResultAdapter;
import com.obdelia.com.threads.SearchThread;

/**
 * Books found for a keyword (extra "key_word"), a page at a time; a tap opens the book.
 */
public class SearchResultActivity extends BookListActivity {

	private String keyWord;
	private SearchThread st;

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
			// Example: on page 2 of 3 the footer stays; on page 3 of 3 it hides.
			more.setVisibility(page < st.list.getPageCount() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyWord = getIntent().getStringExtra("key_word");
		setUp(keyWord, new SearchResultAdapter(this, books));
	}

	@Override
	protected void load() {
		st = new SearchThread(this, handler, keyWord, page);
		st.start();
	}
}
