package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.common.CloseActivity;

import java.util.ArrayList;

/**
 * A list of books, a page at a time (layout book_list_page): the "more" footer loads the next page
 * and a tap opens the book. Subclasses say what they list in load().
 */
public abstract class BookListActivity extends Activity {

	protected int page = 1;
	protected final ArrayList<NewBook> books = new ArrayList<NewBook>();
	protected BaseAdapter adapter;
	protected TextView more;

	/** Loads the books of the current page. */
	protected abstract void load();

	/** Builds the page with its title and the adapter over books, then loads the first page. */
	protected void setUp(String title, BaseAdapter adapter) {
		setContentView(R.layout.book_list_page);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.page_title)).setText(title);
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
		this.adapter = adapter;
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < books.size()) {
					NewBook book = books.get(position);
					Intent intent = new Intent(BookListActivity.this, NovelDetailedActivity.class);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
