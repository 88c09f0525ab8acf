/*
 * Shows one row per LikeMoreBookBean, in the order of the list given at construction. getView
 * reuses a recycled row or inflates more_book_item, then sets the title and the reader count
 * formatted by OtherUtils.transferCount followed by "人正在读", and starts loading the cover.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.LikeMoreBookBean;
import com.obdelia.com.utils.OtherUtils;

import java.util.ArrayList;

/**
 * Books like the one shown ("喜欢这本书的人还喜欢"): cover, name and how many are reading it, in
 * the row the book detail page uses for them.
 */
public class AdapterForLikeMoreBook extends BaseAdapter {
	private final Activity act;
	private final ArrayList<LikeMoreBookBean> books;

	public AdapterForLikeMoreBook(Activity act, ArrayList<LikeMoreBookBean> books) {
		this.act = act;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so inflation happens only when the list passes
		// none.
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.more_book_item, parent, false);
		}
		LikeMoreBookBean book = books.get(position);
		((TextView) convertView.findViewById(R.id.bookname)).setText(book.getTitle());
		((TextView) convertView.findViewById(R.id.viewCount)).setText(
				OtherUtils.transferCount(Integer.parseInt(book.getTotalviews())) + "人正在读");
		// Uses the shared loader that CommonApp.onCreate initialises with default settings.
		ImageLoader.getInstance().displayImage(book.getImagefnameUrl(), (ImageView) convertView.findViewById(R.id.book_cover));
		return convertView;
	}
}
