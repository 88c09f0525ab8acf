/*
 * Backs a grid of chosen photo file paths that ends with an "add" placeholder tile while there is
 * room, up to six tiles unless setMaxCount changes the limit. addData and deleteData keep the
 * placeholder last, or drop it once the grid is full, and getSelectedFiles returns the paths
 * without it. getView draws the placeholder with a fixed drawable and each path as a 300 by 300
 * center-cropped image of that file. Taps on a tile or its delete badge go to the single
 * registered listener with a TYPE constant, the position and the path. The listener must be set
 * before any tile is tapped.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obdelia.com.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

	private ItemPhotoGridAdapetListener mItemPhotoGridAdapetListener;
	public interface ItemPhotoGridAdapetListener {

		void onItemPhotoGridAdapetListener(int type, int position,
				String filePath);
	}
	public final static int TYPE_ADD = -1;
	public final static int TYPE_PREVIEW = 0;
	public final static int TYPE_DELETE = 1;
	public final static int DEFAULT_MAX_COUNT = 6;

	private ArrayList<String> mCollections;
	private Context mContext;

	/**
	 * Counts tiles including the placeholder, so with the default of six at most six photos fit
	 * once the placeholder is gone.
	 */
	private int MAX_COUNT;

	public PhotoGridAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.MAX_COUNT = DEFAULT_MAX_COUNT;
		this.mCollections = new ArrayList<String>();
		// Starts with only the placeholder, so an empty selection still shows one add tile.
		mCollections.add("add");

	}

	public void addData(String filePath) {
		if (MAX_COUNT > 1) {
			// For example, with MAX_COUNT 6, a list of two paths plus the placeholder gets the new
			// path at index 2, keeping the placeholder last.
			if (mCollections.size() == MAX_COUNT) {

				// When the sixth tile is the placeholder, it is swapped for the new path and the
				// grid holds only files; if the last tile is already a file, that file is
				// replaced.
				mCollections.remove(MAX_COUNT - 1);
				mCollections.add(filePath);
			} else {
				mCollections.add(mCollections.size() - 1, filePath);
			}
		} else if (MAX_COUNT == 1) {
			// With a single slot, whatever fills it is replaced by the new path; a max count below
			// 1 makes addData do nothing.
			mCollections.remove(0);
			mCollections.add(filePath);
		}
	}

	public void clearData() {
		// Removes the placeholder as well as every path, leaving no tiles at all.
		mCollections.clear();
	}

	public void deleteData(int index) {
		if (MAX_COUNT > 1) {
			// A full grid with no placeholder gets one appended after the removal, so room to add
			// appears again; for example, six files become five files and the add tile.
			if (mCollections.size() == MAX_COUNT
					&& !mCollections.get(MAX_COUNT - 1).equals("add")) {
				mCollections.remove(index);
				mCollections.add("add");

			} else {

				mCollections.remove(index);
			}
		} else if (MAX_COUNT == 1) {
			// With a single slot the index is ignored and the slot always reverts to the
			// placeholder.
			mCollections.remove(0);

			mCollections.add("add");
		}
	}

	@Override
	public int getCount() {
		return mCollections.size();
	}

	public ArrayList<String> getDatas() {
		// Returns the live list, placeholder included, so changes made through it change the grid
		// directly.
		return mCollections;
	}

	@Override
	public Object getItem(int position) {
		return mCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public ArrayList<String> getSelectedFiles() {
		ArrayList<String> selectedFiles = new ArrayList<String>();
		for (int i = 0; i < mCollections.size(); i++) {
			// Paths equal to the placeholder marker are skipped, leaving only real file paths in
			// order.
			if (mCollections.get(i).equals("add")) {
				continue;
			} else {
				selectedFiles.add(mCollections.get(i));
			}
		}
		return selectedFiles;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_publish_theme_comment_photo, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.imgDelete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mCollections.get(position).equals("add")) {
			Picasso.with(mContext).load(R.drawable.add_dis_photo)
					.into(holder.img);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemPhotoGridAdapetListener.onItemPhotoGridAdapetListener(TYPE_ADD, position, mCollections.get(position));
				}
			});
			// INVISIBLE keeps the badge's layout space, so add and photo tiles stay the same size.
			holder.imgDelete.setVisibility(View.INVISIBLE);
		} else {
			Picasso.with(mContext).load(new File(mCollections.get(position)))
					.resize(300, 300).centerCrop().into(holder.img);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemPhotoGridAdapetListener
							.onItemPhotoGridAdapetListener(TYPE_PREVIEW,
									position, mCollections.get(position));
				}
			});
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemPhotoGridAdapetListener
							.onItemPhotoGridAdapetListener(TYPE_DELETE,
									position, mCollections.get(position));
				}
			});
		}
		return convertView;
	}

	/**
	 * Affects only later add and delete comparisons; tiles already in the list are not trimmed or
	 * padded.
	 */
	public void setMaxCount(int maxCount) {
		this.MAX_COUNT = maxCount;
	}

	public void setOnItemPhotoGridAdapetListener(
			ItemPhotoGridAdapetListener mItemPhotoGridAdapetListener) {
		this.mItemPhotoGridAdapetListener = mItemPhotoGridAdapetListener;
	}

	static class ViewHolder {
		ImageView img;
		ImageView imgDelete;
	}

}
