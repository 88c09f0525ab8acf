/*
 * Fills list rows with recommended groups, showing the logo, name, description, member count and
 * an optional groupSum text. Tapping a row opens GroupDetailedActivity. getView binds the Group
 * bean's strings and loads the logo through the caller's Universal Image Loader, which fades in
 * only on a URI's first successful load. It then picks the divider and name colour from
 * LocalStore.getMrnt. The click listener captures the row's id and name, so it is attached again
 * on every bind instead of kept with the recycled view.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.beans.Group;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendGroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	private Context context;
	private final ArrayList<Group> grouplist;
	/**
	 * One listener per adapter, backed by a static list shared by all instances of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public RecommendGroupAdapter(Context context, ArrayList<Group> grouplist,
			ImageLoader imageLoader, DisplayImageOptions logoOptions) {
		this.context = context;
		this.grouplist = grouplist;
		this.mImageLoader = imageLoader;
		this.mLogoOptions = logoOptions;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return grouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.recommend_groups_item, null);
			vh.groupname = (TextView) convertView
					.findViewById(R.id.group_name);
			vh.groupicon = (RoundImageView) convertView.findViewById(R.id.group_logo);
			vh.description = (TextView) convertView
					.findViewById(R.id.description);
			vh.membercount = (TextView) convertView.findViewById(R.id.membercount);
			vh.line = convertView.findViewById(R.id.line);
			vh.groupSum = (TextView) convertView.findViewById(R.id.groupSum);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Group bean = grouplist.get(position);
		final String groupid = bean.getGroupid();
		final String groupName = bean.getGroupname();
		String groupLogo = bean.getGroupLogo();
		String description = bean.getDescription();
		String userCount = bean.getUserCount();
		String groupSum = bean.getGroupSum();
		// Visibility is set in both branches because a recycled row may have hidden or shown
		// groupSum for a different group.
		if(TextUtils.isEmpty(groupSum)){
			vh.groupSum.setVisibility(View.GONE);
		}else{
			vh.groupSum.setVisibility(View.VISIBLE);
			vh.groupSum.setText(groupSum);
		}
		vh.membercount.setText(userCount);
		vh.groupname.setText(groupName);
		// An empty or null description is replaced by a fixed placeholder text.
		if (TextUtils.isEmpty(description)) {
			description = "群主很懒，还没有写简介~";
		}
		vh.description.setText(description);
		// Called on every bind so a recycled row's icon is retargeted to this group's logo URL,
		// using the stub images defined in mLogoOptions.
		mImageLoader.displayImage(groupLogo, vh.groupicon, mLogoOptions,
				animateFirstListener);
		// A new listener replaces the old one on each bind, so a recycled row opens the group it
		// now shows rather than the one it first showed. The detail screen receives groupid,
		// groupname and from_group set to "2".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GroupDetailedActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("groupname", groupName);
				intent.putExtra("from_group", "2");
				context.startActivity(intent);
				
			}
		});
		// A getMrnt value of 1 selects the dark divider and the discover_night name colour. Any
		// other value selects the plain divider and two_black. Both are set every time so recycled
		// rows don't keep the other scheme.
		if (LocalStore.getMrnt(context) == 1) {
			vh.line.setBackgroundResource(R.drawable.book_grade_line_black);
			vh.groupname.setTextColor(context.getResources().getColor(R.color.discover_night));
		}else{
			vh.line.setBackgroundResource(R.drawable.line);
			vh.groupname.setTextColor(context.getResources().getColor(R.color.two_black));
		}
		return convertView;
	}
	private static final class ViewHolder{
		TextView groupname;
		RoundImageView groupicon;
		TextView description;
		TextView membercount;
		TextView groupSum;
		View line;
	}
	/**
	 * A 500 ms fade runs only on a URI's first non-null load. The URI is then recorded in a static
	 * list that only grows, so each later display of it skips the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

	}

}
