/*
 * Feeds a list of emoticon packages into a list with one cell per package, showing each package's
 * icon and highlighting the selected one. Icons for packageType 1 and 2 come from fixed drawables;
 * other packages use a thumbnail cached under EmotionSystem.EmotionRootPath on external storage,
 * or the network URL through Picasso when no cached file exists. Taps on an icon report the
 * position to the listener, and setSelected moves the highlight. setDataes must run before the
 * list queries the count.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;

public class EmotionItemsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<EmotionPackageBean> datas;
	private EmotionItemsAdapterListener listener;

	public EmotionItemsAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Returns the live list, so changes made through it show after the next notifyDataSetChanged.
	 */
	public ArrayList<EmotionPackageBean> getDataes() {
		return datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses recycled cells through the ViewHolder tag, so findViewById runs only when a cell
		// is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_emotion_package, null);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (datas.get(position).getPackageType() == 1) {
			viewHolder.img.setImageResource(R.drawable.chat_emotion_bottom_item_default);
		} else if (datas.get(position).getPackageType() == 2) {
			viewHolder.img.setImageResource(R.drawable.chat_emotion_bottom_recommand_default);
		} else {
			String url = datas.get(position).getThumbnailUrl();
			// The cache file name is the URL's last path segment: a URL ending in /pkg1.png maps
			// to pkg1.png in the root folder, and a URL without a slash keeps its whole text
			// because lastIndexOf returns -1.
			File f = new File(Environment.getExternalStorageDirectory().getPath() + EmotionSystem.EmotionRootPath, url.substring(url.lastIndexOf("/")+1, url.length()));
			if (!f.exists()) {
				// Both branches resize to 30 dp square, so network and cached icons come out the
				// same size.
				Picasso.with(mContext)
				.load(datas.get(position).getThumbnailUrl())
				.resize(DisplayUtil.dip2px(30), DisplayUtil.dip2px(30)).into(viewHolder.img);
			} else {
				Picasso.with(mContext)
				.load(f)
				.resize(DisplayUtil.dip2px(30), DisplayUtil.dip2px(30)).into(viewHolder.img);
			}
		}
		// Both colors are set on every bind because recycled cells keep whatever background they
		// had last.
		if (datas.get(position).isSelected()) {
			viewHolder.container.setBackgroundColor(0xffdedede);
		} else {
			viewHolder.container.setBackgroundColor(0xfff8f8f8);
		}
		// A new listener per bind captures this cell's position, replacing the one left from a
		// recycled cell.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEmotionItemsAdapterListener(position);
			}
		});
		return convertView;
	}
	
	
	public void setDataes(ArrayList<EmotionPackageBean> datas) {
		this.datas = datas;
	}
	
	/**
	 * Clears every flag before setting one, so exactly one package is highlighted; an out-of-range
	 * position throws after the flags are already cleared.
	 */
	public void setSelected(int position) {
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).setSelected(false);
		}
		datas.get(position).setSelected(true);
		notifyDataSetChanged();
	}
	
	
	public void setonEmotionItemsListener(EmotionItemsAdapterListener listener) {
		this.listener = listener;
	}


	static class ViewHolder {
		RelativeLayout container;
		ImageView img;
	}
	
	
	public interface EmotionItemsAdapterListener {
		void onEmotionItemsAdapterListener(int position);
	}

}
