/*
 * Shows each RecommendBook in the activity's list as a more_book_item cell with its name and
 * cover. Cells are inflated through the activity's own LayoutInflater. The list, options and
 * loader are kept as final references, so changes to the list belong to the caller.
 */
package com.obdelia.com.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.RecommendBook;
import com.obdelia.com.xsdq.activitys.LastRecommendActivity;

import java.util.ArrayList;

/**
 * Grid of the books recommended at the end of a book: cover and name. Taps are handled by the
 * activity's item click listener.
 */
public class LastRecommendAdapter extends BaseAdapter {
	private final LastRecommendActivity act;
	private final ArrayList<RecommendBook> books;
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public LastRecommendAdapter(LastRecommendActivity act, ArrayList<RecommendBook> books,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.act = act;
		this.books = books;
		this.options = options;
		this.imageLoader = imageLoader;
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
		// Cells are recycled without a holder, so each bind looks up its views with findViewById.
		// viewCount is hidden only when a cell is inflated, and no code here shows it again.
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the layout root's params for the
			// grid without adding the view to it.
			convertView = act.getLayoutInflater().inflate(R.layout.more_book_item, parent, false);
			convertView.findViewById(R.id.viewCount).setVisibility(View.GONE);
		}
		RecommendBook book = books.get(position);
		((TextView) convertView.findViewById(R.id.bookname)).setText(book.getBookname());
		// Name and cover are set on every bind, so a recycled cell never keeps the previous book's
		// text or image.
		imageLoader.displayImage(book.getBookurl(), (ImageView) convertView.findViewById(R.id.book_cover), options);
		return convertView;
	}
}
