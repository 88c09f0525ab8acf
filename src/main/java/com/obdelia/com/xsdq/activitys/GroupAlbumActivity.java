/*
 * Hosts two swipeable tabs, a new-pictures list and an albums list, in a ViewPager fed by a
 * two-fragment adapter, with a header whose buttons follow the current tab. Tab taps and page
 * swipes both go through showItem, which recolors the labels, moves the indicator and swaps the
 * header action: the add icon on tab 0 and the create button on tab 1. The add icon opens a bottom
 * dialog for uploading or viewing your own albums, and create starts CreateAlbumActivity.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.GroupAlbumAlbumFragment;
import com.obdelia.com.fragment.GroupAlbumNewPicturesFragment;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupAlbumActivity extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "GroupAlbumActivity";
	private ImageView mBack;
	private ImageView mAdd;
	private TypefaceTextView mCreate;
	private LinearLayout mNewPictureLayout;
	private TypefaceTextView mNewPictureTxt;
	private View mNewPictureIndicator;
	private LinearLayout mAlbumLayout;
	private TypefaceTextView mAlbumTxt;
	private View mAlbumIndicator;
	private ViewPager mPager;
	/**
	 * Page order matters here: index 0 is the new-pictures fragment and index 1 is the album
	 * fragment, which matches the indices used by showItem and the tab clicks.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ItemPagerAdapter mAdapter;
	private Context mContext;
	/**
	 * Holds the most recent dialog built by showDialog, and each call replaces it with a new one,
	 * so dismissDialog and onDestroy only ever close the latest dialog.
	 */
	private Dialog mDialog;

	/**
	 * Dismisses only a dialog that exists and is showing, so it does nothing before the first
	 * showDialog call or after the dialog has been closed.
	 */
	private void dismissDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}

	/**
	 * Any index other than 0 selects the album tab. For example, showItem(1) gives the album label
	 * the highlight color, shows its indicator, hides the add icon and shows the create button.
	 * The unselected indicator is set INVISIBLE, which keeps its space, while the unused header
	 * button is set GONE.
	 */
	private void showItem(int index) {
		if (index == 0) {
			mNewPictureTxt.setTextColor(0xFF2E9D7C);
			mNewPictureIndicator.setVisibility(View.VISIBLE);
			mAlbumTxt.setTextColor(0xFF666666);
			mAlbumIndicator.setVisibility(View.INVISIBLE);
			mAdd.setVisibility(View.VISIBLE);
			mCreate.setVisibility(View.GONE);
		} else {
			mNewPictureTxt.setTextColor(0xFF666666);
			mNewPictureIndicator.setVisibility(View.INVISIBLE);
			mAlbumTxt.setTextColor(0xFF2E9D7C);
			mAlbumIndicator.setVisibility(View.VISIBLE);
			mAdd.setVisibility(View.GONE);
			mCreate.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.add) {
			showDialog();
		} else if (v.getId() == R.id.create) {
			Intent intent = new Intent();
			intent.setClass(mContext, CreateAlbumActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.new_picture_layout) {
			// The tab state is set here first, then set again by onPageSelected if the pager
			// actually changes page; applying the same state twice changes nothing.
			showItem(0);
			mPager.setCurrentItem(0);
		} else if (v.getId() == R.id.album_layout) {
			showItem(1);
			mPager.setCurrentItem(1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_group_album_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mAdd = (ImageView) findViewById(R.id.add);
		mCreate = (TypefaceTextView) findViewById(R.id.create);
		mNewPictureLayout = (LinearLayout) findViewById(R.id.new_picture_layout);
		mNewPictureTxt = (TypefaceTextView) findViewById(R.id.new_picture_txt);
		mNewPictureIndicator = findViewById(R.id.new_picture_indicator);
		mAlbumLayout = (LinearLayout) findViewById(R.id.album_layout);
		mAlbumTxt = (TypefaceTextView) findViewById(R.id.album_txt);
		mAlbumIndicator = findViewById(R.id.album_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 can occur, because the adapter holds exactly two
				// fragments.
				if (position == 0) {
					showItem(0);
				} else if (position == 1) {
					showItem(1);
				}

			}

		});
		// The fragments are created once here and passed to the adapter by reference, so getCount
		// and getItem read this same list.
		mFragments.add(new GroupAlbumNewPicturesFragment(mContext));
		mFragments.add(new GroupAlbumAlbumFragment(mContext));
		mAdapter = new ItemPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		// ViewPager does not report its initial page through onPageSelected, so the header has to
		// be set for tab 0 explicitly.
		showItem(0);
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mCreate.setOnClickListener(this);
		mNewPictureLayout.setOnClickListener(this);
		mAlbumLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity is torn down so that its window does not
		// outlive the activity.
		dismissDialog();
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

	/**
	 * Serves fragments directly from the list it was given. The list is kept, not copied, so any
	 * change to mFragments changes what this adapter reports.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> mDataSet) {
			super(fm);
			this.mDataes = mDataSet;
		}

		@Override
		public int getCount() {
			return mDataes.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mDataes.get(position);
		}

	}

	/**
	 * Builds a new bottom dialog on each call. Upload opens AlbumUploadSelectPositionActivity,
	 * myalbum opens MyAlbumActivity, and cancel only closes the dialog; each option dismisses the
	 * dialog before doing anything else.
	 */
	public void showDialog() {
		View content = View.inflate(this,
				R.layout.dialog_group_album_layout, null);
		content.findViewById(R.id.upload).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
						Intent intent = new Intent();
						intent.setClass(mContext,
								AlbumUploadSelectPositionActivity.class);
						startActivity(intent);
					}
				});
		content.findViewById(R.id.myalbum).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
						Intent intent = new Intent();
						intent.setClass(mContext, MyAlbumActivity.class);
						startActivity(intent);
					}
				});
		content.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		// Layout, gravity and content are applied after show(), once the dialog's window is set
		// up, so the custom view spans the full width and sits at the bottom of the screen.
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setContentView(content);
		mDialog.setCanceledOnTouchOutside(true);
	}
}
