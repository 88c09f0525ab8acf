/*
 * Pages through album pictures with a "n/total" counter. The list from extra "album_total" is the
 * pager's only data: deletes remove from it, the adapter reads its size live, and the list is
 * returned as the result after each successful delete. Deleting is offered only when "isMyAlbum"
 * is set; deleting the last picture closes the screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.task.PhotoDeleteTask;

import java.util.ArrayList;

/**
 * Pages through pictures (extras "album_total", starting at "position"). On the user's own
 * album ("isMyAlbum") the shown picture can be deleted; the album left over is then the result,
 * under "album_total".
 */
public class ImageViewPagerActivity extends Activity {

	private ArrayList<PhotoAlbumTask.Album> albums;
	private ViewPager pager;
	private TextView index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_layout);
		CloseActivity.add(this);
		Bundle extras = getIntent().getExtras();
		// The same list is shown, shrunk by deletes and handed back as the result.
		albums = extras.getParcelableArrayList("album_total");
		index = (TextView) findViewById(R.id.image_pager_index);
		pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Read live, so a removal shrinks the pager on the next refresh.
				return albums.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageViewPagerActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page loads its big picture only when the pager builds that page.
				ImageLoader.getInstance().displayImage(albums.get(position).getBigUrl(), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// After a delete every page is built again.
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		// Set after the adapter so the position is valid; showIndex runs directly because no page
		// change fires when the position is already 0.
		pager.setCurrentItem(extras.getInt("position"));
		showIndex();

		if (extras.getBoolean("isMyAlbum")) {
			View delete = findViewById(R.id.image_pager_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCurrent();
				}
			});
		}
	}

	private void showIndex() {
		// Shown 1-based: item 0 of 5 reads "1/5".
		index.setText((pager.getCurrentItem() + 1) + "/" + albums.size());
	}

	private void deleteCurrent() {
		// Captured before the async delete so the right album is removed even if the user swipes
		// meanwhile.
		final PhotoAlbumTask.Album album = albums.get(pager.getCurrentItem());
		new PhotoDeleteTask(this, album.getDeleteId(), new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean deleted) {
				// A failed delete leaves the list, the result and the pages as they were.
				if (!deleted) {
					return;
				}
				albums.remove(album);
				// The result is set on every delete, so closing later still returns the shortened
				// list; after the last delete it returns an empty one.
				setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("album_total", albums));
				if (albums.isEmpty()) {
					finish();
				} else {
					// getItemPosition's POSITION_NONE makes every page rebuild against the
					// shortened list.
					pager.getAdapter().notifyDataSetChanged();
					showIndex();
				}
			}
		}).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
