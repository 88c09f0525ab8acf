/*
 * Lists book bars from a list the adapter owns. The list grows only through addDates, which
 * appends with duplicates kept, and getDates returns that same list. Each bind sets the logo,
 * name, description and the follow and post counts, then replaces both click listeners so a
 * recycled row acts on its current bar.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.xsdq.activitys.BookBarActivity;

import java.util.ArrayList;

/**
 * Book bars (书吧) to follow: each row shows the bar and a follow button, whose tap goes to the
 * listener with the row's position; a tap on the row opens the bar.
 */
public class BookBarAdapter extends BaseAdapter {

	public interface onBookBarAdapterListener {
		void onBookBarListener(int position);
	}

	private final Context context;
	private final ArrayList<BookBarBean> dates = new ArrayList<BookBarBean>();
	private onBookBarAdapterListener listener;

	public BookBarAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends to the list. The caller still has to call notifyDataSetChanged for new rows to show.
	 */
	public void addDates(ArrayList<BookBarBean> list) {
		dates.addAll(list);
	}

	public ArrayList<BookBarBean> getDates() {
		return dates;
	}

	public void setonListener(onBookBarAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_book_bar_row, parent, false);
		}
		final BookBarBean bean = dates.get(position);
		ImageLoader.getInstance().displayImage(bean.getLogo(), (ImageView) convertView.findViewById(R.id.bookbar_logo));
		((TextView) convertView.findViewById(R.id.bookbar_name)).setText(bean.getGroupname());
		((TextView) convertView.findViewById(R.id.bookbar_desc)).setText(bean.getRecDesc());
		((TextView) convertView.findViewById(R.id.bookbar_counts)).setText(
				"关注 " + bean.getLoveNum() + "  帖子 " + bean.getPostNum());
		// Passes the row's position and leaves the follow action to the listener. If no listener
		// is set, the tap does nothing.
		convertView.findViewById(R.id.bookbar_follow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBookBarListener(position);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookBarActivity.class);
				// The whole bean travels in the intent under "bookinfo" for BookBarActivity to
				// read.
				intent.putExtra("bookinfo", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
