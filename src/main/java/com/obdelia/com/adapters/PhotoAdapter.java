/*
 * Shows the small picture of each PhotoAlbumTask.Album in the caller's list as a bare ImageView,
 * with no layout file. Each cell fills the column width, is 100 dp tall and uses CENTER_CROP, so
 * pictures of any shape fill the same box.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.task.PhotoAlbumTask;

import java.util.ArrayList;

/**
 * The photos of an album as square thumbnails of their small pictures.
 */
public class PhotoAdapter extends BaseAdapter {
	private Activity context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ArrayList<PhotoAlbumTask.Album> list;

	public PhotoAdapter(Activity context, ImageLoader mImageLoader, DisplayImageOptions mOptions,
			ArrayList<PhotoAlbumTask.Album> list) {
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.mOptions = mOptions;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhotoAlbumTask.Album getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is the ImageView itself, so no holder or tag is needed. The cast holds
		// because this adapter never returns any other view type.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Converts 100 dp to pixels. At density 2.0 that is 200 px, and at 1.5 it is 150 px;
			// the int cast truncates any fraction.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			// AbsListView.LayoutParams matches the list-type parent. MATCH_PARENT makes the width
			// follow the column.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		// Runs on every bind, new or recycled, so the loader replaces whatever picture the view
		// showed before.
		mImageLoader.displayImage(list.get(position).getSmallUrl(), imageView, mOptions);
		return imageView;
	}
}
