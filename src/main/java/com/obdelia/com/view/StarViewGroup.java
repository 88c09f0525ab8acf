/*
 * Shows up to five users as avatar-and-name slots inflated from item_star_layout, and opens a user
 * page when an avatar is tapped. setData stores the list in mList and fills slots one to n from
 * list entries 0 to n-1. Each avatar's click listener reads the same mList at tap time and passes
 * the matching entry to startItemActivity. setConetxt must be called before any tap reaches an
 * entry, since mContext is set nowhere else and startItemActivity uses it for both the toast and
 * startActivity.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.SuperStarBean;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;

public class StarViewGroup extends FrameLayout {
	private CircleImageView mFlowerFirstUserAvater;
	private CircleImageView mFlowerSecondUserAvater;
	private CircleImageView mFlowerThirdUserAvater;
	private CircleImageView mFlowerForthUserAvater;
	private CircleImageView mFlowerFifthUserAvater;

	private TypefaceTextView mFlowerFirstUserName;
	private TypefaceTextView mFlowerSecondUserName;
	private TypefaceTextView mFlowerThirdUserName;
	private TypefaceTextView mFlowerForthUserName;
	private TypefaceTextView mFlowerFifthUserName;
	/**
	 * Shared between setData and the five click listeners; while it is null, every tap does
	 * nothing.
	 */
	private ArrayList<SuperStarBean> mList;
	/**
	 * Set only by setConetxt, not from the constructor's context argument.
	 */
	private Context mContext;
	public StarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Passing this as root attaches the inflated children to this view, which is why the
		// findViewById calls below can find the slot views.
		LayoutInflater.from(context).inflate(R.layout.item_star_layout, this);

		mFlowerFirstUserAvater = (CircleImageView) this
				.findViewById(R.id.first);
		mFlowerSecondUserAvater = (CircleImageView) this
				.findViewById(R.id.second);
		mFlowerThirdUserAvater = (CircleImageView) this
				.findViewById(R.id.third);
		mFlowerForthUserAvater = (CircleImageView) this
				.findViewById(R.id.forth);
		mFlowerFifthUserAvater = (CircleImageView) this
				.findViewById(R.id.fifth);

		mFlowerFirstUserName = (TypefaceTextView) this
				.findViewById(R.id.first_name);
		mFlowerSecondUserName = (TypefaceTextView) this
				.findViewById(R.id.second_name);
		mFlowerThirdUserName = (TypefaceTextView) this
				.findViewById(R.id.third_name);
		mFlowerForthUserName = (TypefaceTextView) this
				.findViewById(R.id.forth_name);
		mFlowerFifthUserName = (TypefaceTextView) this
				.findViewById(R.id.fifth_name);
		// Each listener checks the size before indexing, so tapping slot k with fewer than k
		// entries does nothing; with a three-entry list, the fourth and fifth avatars ignore taps.
		mFlowerFirstUserAvater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mList!=null&&mList.size()>=1){
					startItemActivity(mList.get(0));
				}
			}
		});

		mFlowerSecondUserAvater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() >= 2) {
					startItemActivity(mList.get(1));
				}
			}
		});

		mFlowerThirdUserAvater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() >= 3) {
					startItemActivity(mList.get(2));
				}
			}
		});

		mFlowerForthUserAvater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() >= 4) {
					startItemActivity(mList.get(3));
				}
			}
		});

		mFlowerFifthUserAvater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() >= 5) {
					startItemActivity(mList.get(4));
				}
			}
		});

	}

	/**
	 * Always reads index 4, so it is only called when the list has five entries. A null or empty
	 * logo (TextUtils.isEmpty treats both alike) shows the default usercentericon_nan drawable
	 * instead of loading a URL.
	 */
	private void setFifthUserAvater() {
		if (!TextUtils.isEmpty(mList.get(4).getLogo())) {

			ImageLoader.getInstance().displayImage(mList.get(4).getLogo(),
					mFlowerFifthUserAvater);
		} else {

			mFlowerFifthUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	/**
	 * Same pattern as the other slot setters, for index 0; ImageLoader fetches the logo
	 * asynchronously and sets it into the view when it arrives.
	 */
	private void setFirstUserAvater() {
		if (!TextUtils.isEmpty(mList.get(0).getLogo())) {
			ImageLoader.getInstance().displayImage(mList.get(0).getLogo(),
					mFlowerFirstUserAvater);
		} else {

			mFlowerFirstUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	private void setForthUserAvater() {
		if (!TextUtils.isEmpty(mList.get(3).getLogo())) {
			ImageLoader.getInstance().displayImage(mList.get(3).getLogo(),
					mFlowerForthUserAvater);
		} else {

			mFlowerForthUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	private void setSecondUserAvater() {
		if (!TextUtils.isEmpty(mList.get(1).getLogo())) {
			ImageLoader.getInstance().displayImage(mList.get(1).getLogo(),
					mFlowerSecondUserAvater);
		} else {

			mFlowerSecondUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	private void setThirdUserAvater() {
		if (!TextUtils.isEmpty(mList.get(2).getLogo())) {
			ImageLoader.getInstance().displayImage(mList.get(2).getLogo(),
					mFlowerThirdUserAvater);
		} else {

			mFlowerThirdUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	/**
	 * The signed-in user's own entry opens MyUserCenterActivity with no extra. Anyone else opens
	 * TAUserCenterActivity with their id under "toUserid". A null bean is ignored; signed out, the
	 * reader is asked to log in.
	 */
	private void startItemActivity(SuperStarBean bean) {
		if (bean != null) {
			// Checked first so that getUid() below is never null when equals is called on it.
			if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			// An entry whose id is null never equals the signed-in uid, so it takes the other-user
			// branch.
			if (BookApp.getUser_2().getUid()
					.equals(bean.getUserid())) {
				intent.setClass(mContext, MyUserCenterActivity.class);
			} else {
				intent.setClass(mContext, TAUserCenterActivity.class);
				intent.putExtra("toUserid", bean.getUserid());
			}
			// No new-task flag is added, so mContext needs to be an Activity context for this
			// launch to work.
			mContext.startActivity(intent);
		}
	}

	public void setConetxt(Context ctx) {
		this.mContext = ctx;

	}

	/**
	 * Switches on the list size: sizes 1 to 5 fill that many slots in order, and any other size,
	 * including 0 or 6, leaves every slot as it was while still replacing mList. Slots past the
	 * new size keep what an earlier call put there. For example, calling setData with three
	 * entries after five leaves slots four and five showing old users, but taps on them now do
	 * nothing. A null list throws at list.size() after mList has already been set to null.
	 */
	public void setData(ArrayList<SuperStarBean> list) {
		this.mList = list;
		switch (list.size()) {
		case 1:
			setFirstUserAvater();

			// A blank nickname leaves the name view's existing text in place rather than clearing
			// it.
			if (!TextUtils.isEmpty(mList.get(0).getNickname())) {

				mFlowerFirstUserName.setText(mList.get(0).getNickname());
			}
			break;
		// Each larger case repeats the smaller case's steps and adds the next slot; case 4, for
		// instance, fills indexes 0 to 3.
		case 2:
			setFirstUserAvater();

			if (!TextUtils.isEmpty(mList.get(0).getNickname())) {

				mFlowerFirstUserName.setText(mList.get(0).getNickname());
			}
			setSecondUserAvater();

			if (!TextUtils.isEmpty(mList.get(1).getNickname())) {

				mFlowerSecondUserName.setText(mList.get(1).getNickname());
			}
			break;
		case 3:
			setFirstUserAvater();

			if (!TextUtils.isEmpty(mList.get(0).getNickname())) {

				mFlowerFirstUserName.setText(mList.get(0).getNickname());
			}
			setSecondUserAvater();

			if (!TextUtils.isEmpty(mList.get(1).getNickname())) {

				mFlowerSecondUserName.setText(mList.get(1).getNickname());
			}
			setThirdUserAvater();
			if (!TextUtils.isEmpty(mList.get(2).getNickname())) {

				mFlowerThirdUserName.setText(mList.get(2).getNickname());
			}
			break;
		case 4:
			setFirstUserAvater();

			if (!TextUtils.isEmpty(mList.get(0).getNickname())) {

				mFlowerFirstUserName.setText(mList.get(0).getNickname());
			}
			setSecondUserAvater();
			if (!TextUtils.isEmpty(mList.get(1).getNickname())) {

				mFlowerSecondUserName.setText(mList.get(1).getNickname());
			}
			setThirdUserAvater();
			if (!TextUtils.isEmpty(mList.get(2).getNickname())) {

				mFlowerThirdUserName.setText(mList.get(2).getNickname());
			}

			setForthUserAvater();
			if (!TextUtils.isEmpty(mList.get(3).getNickname())) {

				mFlowerForthUserName.setText(mList.get(3).getNickname());
			}

			break;
		case 5:
			setFirstUserAvater();

			if (!TextUtils.isEmpty(mList.get(0).getNickname())) {

				mFlowerFirstUserName.setText(mList.get(0).getNickname());
			}
			setSecondUserAvater();
			if (!TextUtils.isEmpty(mList.get(1).getNickname())) {

				mFlowerSecondUserName.setText(mList.get(1).getNickname());
			}
			setThirdUserAvater();
			if (!TextUtils.isEmpty(mList.get(2).getNickname())) {

				mFlowerThirdUserName.setText(mList.get(2).getNickname());
			}

			setForthUserAvater();
			if (!TextUtils.isEmpty(mList.get(3).getNickname())) {

				mFlowerForthUserName.setText(mList.get(3).getNickname());
			}
			setFifthUserAvater();
			if (!TextUtils.isEmpty(mList.get(4).getNickname())) {

				mFlowerFifthUserName.setText(mList.get(4).getNickname());
			}

			break;
		default:
			break;
		}

	}

}
