/*
 * Supplies a ViewPager with one GridView per emoticon page, each backed by a new
 * EmotionPageAdapter over that page's items. setDataes must be called before the pager queries the
 * adapter, and the listener must be set before any item is tapped. Taps inside a page are
 * forwarded with that page's bean added. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPageBean;

import java.util.ArrayList;

public class EmotionAdapter extends PagerAdapter {

	private ArrayList<EmotionPageBean> dataes;
	/**
	 * Holds only the page adapter built most recently, overwritten by each instantiateItem; update
	 * refreshes just that one grid directly.
	 */
	private EmotionPageAdapter adapter;
	private Context mContext;
	private EmotionAdapterListener listener;

	public EmotionAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
	
	@Override
	public int getCount() {
		return dataes.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as changed, so notifyDataSetChanged destroys and
		// recreates each instantiated page instead of keeping stale grids.
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		GridView view = new GridView(mContext);
		// Only the column count differs between page types.
		if (dataes.get(position).getPageType() == 1) {
			view.setColumnWidth(10);
			view.setNumColumns(7);
			view.setVerticalSpacing(10);
			view.setHorizontalSpacing(10);
			view.setGravity(Gravity.CENTER);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		} else if(dataes.get(position).getPageType() == 2){
			view.setColumnWidth(10);
			view.setNumColumns(3);
			view.setVerticalSpacing(10);
			view.setHorizontalSpacing(10);
			view.setGravity(Gravity.CENTER);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		} else if(dataes.get(position).getPageType() == 3){
			view.setColumnWidth(10);
			view.setNumColumns(4);
			view.setVerticalSpacing(10);
			view.setHorizontalSpacing(10);
			view.setGravity(Gravity.CENTER);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		}	
		// Resource id 0 is passed because EmotionPageAdapter inflates its own layout in getView.
		adapter = new EmotionPageAdapter(mContext, 0, dataes.get(position).getList());
		adapter.setEmotionPageAdapterListener(new EmotionPageAdapter.EmotionPageAdapterListener() {
			@Override
			public void onEmotionPageAdapterListener(EmotionBean bean, int type, int pos) {
				// position is captured when the grid is built, so taps report the page that was at
				// that index at instantiation.
				listener.onEmotionAdapterListener(dataes.get(position), bean, type, pos);
			}
		});
		adapter.notifyDataSetChanged();
		view.setAdapter(adapter);
		// Index 0 places the grid first among the container's children; isViewFromObject matches
		// it back by identity.
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	
	public void setDataes(ArrayList<EmotionPageBean> dataes) {
		this.dataes = dataes;
	}

	public void setEmotionContainerPageAdapterListener(EmotionAdapterListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Refreshes the pager and then the page adapter built most recently; the null check covers
	 * calls made before any page exists.
	 */
	public void update() {
		notifyDataSetChanged();
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	
	public interface EmotionAdapterListener {
		void onEmotionAdapterListener(EmotionPageBean pb, EmotionBean b, int type, int pos);
	}



}
