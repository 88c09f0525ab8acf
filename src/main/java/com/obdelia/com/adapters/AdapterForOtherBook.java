/*
 * Backs a list of other books, showing each book's title, total views and total word count in one
 * row. Each call to getView inflates a new row, so convertView is never reused.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.OtherBook;

import java.util.ArrayList;

public class AdapterForOtherBook extends BaseAdapter {

	private Activity act;
	private ArrayList<OtherBook> datas;
	public AdapterForOtherBook(Activity act, ArrayList<OtherBook> books) {
		this.act = act;
		this.datas = books;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		// The holder only groups the lookups inside this call. It is never stored in a tag,
		// because the row is rebuilt every time.
		BookHolder bookHolder = new BookHolder();
		View row = act.getLayoutInflater().inflate(R.layout.other_book_layout, null);
		bookHolder.title = (TextView)row.findViewById(R.id.title);
		bookHolder.description = (TextView)row.findViewById(R.id.desc);
		bookHolder.totalwords = (TextView)row.findViewById(R.id.totalwords);
		OtherBook book = datas.get(i);
		bookHolder.title.setText(book.getTitle());
		// The description field receives the book's view total, not a description text.
		bookHolder.description.setText(book.getTotalview());
		bookHolder.totalwords.setText(book.getTotalwords());
		return row;
	}
	
	private static final class BookHolder {
		TextView title;
		TextView description;
		TextView totalwords;
	}
}
