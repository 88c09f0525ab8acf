/*
 * Renders each emoticon of one page as a grid cell and reports taps through
 * EmotionPageAdapterListener. Items with a non-empty id are shown as downloadable entries with a
 * thumbnail, name and download button, and their taps report type 1; items with an empty id are
 * usable emoticons whose taps report type 0. A page holding a single item with id "0" shows a
 * no-more-recommendations message instead. The listener must be set before any cell is tapped.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmotionPageAdapter extends ArrayAdapter<EmotionBean> {
	
	private Context mContext;
	private ArrayList<EmotionBean> dataes;
	private EmotionPageAdapterListener listener;
	
	public EmotionPageAdapter(Context context, int resource, List<EmotionBean> objects) {
		super(context, resource, objects);
		mContext = context;
		// The cast requires callers to pass an ArrayList; the same list also backs ArrayAdapter,
		// so both see the same items.
		dataes = (ArrayList<EmotionBean>) objects;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.chat_emotion_item, null);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.emotion);
			viewHolder.brief = (TextView) convertView.findViewById(R.id.brief);
			viewHolder.down = (TextView) convertView.findViewById(R.id.down);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because cells are recycled across item kinds.
		viewHolder.container.setBackgroundColor(Color.WHITE);
		if (!TextUtils.isEmpty(dataes.get(position).getId())) {
			// Only a page with exactly one item whose id is "0" shows the message; any other id
			// renders as a download entry.
			if (dataes.size()  == 1 && dataes.get(0).getId().equals("0")) {
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.brief.setVisibility(View.VISIBLE);
				viewHolder.brief.setText("没有更多推荐！");
				viewHolder.down.setVisibility(View.GONE);
			} else {
				viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)));
				Picasso.with(mContext).load(dataes.get(position).getThumbnailUrl()).into(viewHolder.img);
				viewHolder.brief.setVisibility(View.VISIBLE);
				viewHolder.brief.setText(dataes.get(position).getName());
				viewHolder.down.setVisibility(View.VISIBLE);
				// The label reflects isLoading at bind time, so the adapter must be notified after
				// the flag changes for the label to update.
				if (dataes.get(position).isLoading()) {
					viewHolder.down.setText("下载中...");
				} else {
					viewHolder.down.setText("下载");
				}
				viewHolder.down.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rechecks isLoading at tap time, so a second tap during a download does
						// not request another.
						if (!dataes.get(position).isLoading()) {
							listener.onEmotionPageAdapterListener(dataes.get(position), 1, position);
						} 
					}
				});
			}
		} else {
			if (dataes.get(position).getType() == 1) {
				viewHolder.container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onEmotionPageAdapterListener(dataes.get(position), 0, position);
					}
				});
				String imageName = dataes.get(position).getName();  
				// Looks up a drawable by the item's name in the app's own package; getIdentifier
				// returns 0 when no drawable has that name.
				int reId = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());  
				viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40)));
				viewHolder.img.setImageResource(reId);
				viewHolder.brief.setVisibility(View.GONE);
				viewHolder.down.setVisibility(View.GONE);
			} else {
				viewHolder.container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onEmotionPageAdapterListener(dataes.get(position), 0, position);
					}
				});
				viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40)));
				// Prefers the PNG already saved on disk and decodes it directly; otherwise Picasso
				// fetches url.
				File f = new File(dataes.get(position).getLocalPathPng());
				if (f.exists()) { 
					viewHolder.img.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
				} else {
					Picasso.with(mContext).load(dataes.get(position).getUrl()).into(viewHolder.img);
				}
				viewHolder.brief.setVisibility(View.VISIBLE);
				viewHolder.brief.setText(dataes.get(position).getName());
				viewHolder.down.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	

	public void setEmotionPageAdapterListener(EmotionPageAdapterListener listener) {
		this.listener = listener;
	}



	static class ViewHolder {
		RelativeLayout container;
		ImageView img;
		TextView brief;
		TextView down;
	}
	
	
	public interface EmotionPageAdapterListener {
		void onEmotionPageAdapterListener(EmotionBean bean, int type, int pos);
	}
	
}
