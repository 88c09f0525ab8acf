/*
 * Lists one author's books a page of ten at a time on top of BookListActivity, which owns the
 * books list, page, adapter and the "more" button. load() starts GetOtherBookTask for the current
 * page; the handler turns each returned OtherBook into a NewBook, appends it and hides "more" when
 * a page comes back short.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdelia.com.adapters.AuthorWorkAdapter;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.beans.OtherBook;
import com.obdelia.com.beans.OtherBookInfo;
import com.obdelia.com.task.GetOtherBookTask;

import java.util.ArrayList;

/**
 * The books of one author (extras "authorid", "title" = the author's name), a page at a time; a
 * tap opens the book.
 */
public class AuthorWorksActivity extends BookListActivity {

	/**
	 * Page size sent to the server and used to decide when the last page has arrived.
	 */
	private static final int SIZE = 10;
	private String authorId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 2000 is read as a page result. On any other code the page is stepped back by
			// one, unless the list is still empty.
			if (msg.what != 2000) {
				if (!books.isEmpty()) {
					page--;
				}
				more.setText("加载更多");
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
			// A short page means there is no more: 7 books hides the button, 10 keeps it for
			// another page.
			more.setVisibility(list.size() < SIZE ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authorId = getIntent().getStringExtra("authorid");
		// The title is the author's name from the extras followed by "的作品".
		setUp(getIntent().getStringExtra("title") + "的作品", new AuthorWorkAdapter(this, books));
	}

	@Override
	protected void load() {
		new GetOtherBookTask(this, authorId, page, SIZE, handler, "").execute();
	}
}
