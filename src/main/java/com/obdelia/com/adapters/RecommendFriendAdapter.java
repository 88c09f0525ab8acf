/*
 * Fills list rows with recommended users: an avatar, the nickname, the sign, the login time, a
 * combined gender-and-age pill, group and hongbao markers, an identity label and a badge image.
 * getView turns each bean's string fields into text, visibility and colour choices. Each branch
 * resets the views it covers because rows are recycled. Avatars load through the caller's
 * Universal Image Loader and options. The listener fades an image in only the first time its URI
 * finishes loading. For ordinary users, the nickname colour depends on LocalStore.getMrnt, where 1
 * selects discover_night.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendFriendAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	private Context context;
	private final ArrayList<UserCenterNewbean> userlist;
	/**
	 * Created once per adapter, but the list of URIs it has seen is static and so shared by every
	 * instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public RecommendFriendAdapter(Context context,
			ArrayList<UserCenterNewbean> userlist, ImageLoader imageLoader,
			DisplayImageOptions logoOptions) {
		this.context = context;
		this.userlist = userlist;
		this.mImageLoader = imageLoader;
		this.mLogoOptions = logoOptions;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userlist.size();
	}

	@Override
	public UserCenterNewbean getItem(int position) {
		return userlist.get(position);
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
					.inflate(R.layout.recommend_friend_item, null);
			vh.usericon = (ImageView) convertView.findViewById(R.id.user_logo);
			vh.nickname = (TextView) convertView.findViewById(R.id.user_name);
			vh.description = (TextView) convertView
					.findViewById(R.id.description);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.age = (TextView) convertView.findViewById(R.id.age);
			vh.gender = (ImageView) convertView.findViewById(R.id.gender);
			vh.genderAndAgeLayout = (LinearLayout) convertView
					.findViewById(R.id.genderAndAgelayout);
			// The layout's own background is saved once per cell. The empty-gender branch can then
			// restore it after a recycled row was tinted green or pink.
			vh.genderAndAgeDefaultBg = vh.genderAndAgeLayout.getBackground();
			vh.iv_hongbao = (ImageView) convertView
					.findViewById(R.id.hongbao_icon);
			vh.iv_group = (TextView) convertView.findViewById(R.id.goup_icon);
			vh.identify = (TextView) convertView.findViewById(R.id.vip_icon);
			vh.badgeBg = (RoundImageView) convertView
					.findViewById(R.id.badge_level_bg);
			vh.badgeText = (TypefaceTextView) convertView
					.findViewById(R.id.badge_level_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		UserCenterNewbean bean = userlist.get(position);
		final String imageUrl = bean.getLogoUrl();
		final String nickname = bean.getNickname();
		String sign = bean.getSign();
		String gender = bean.getGender();
		String age = bean.getAge();
		String time = bean.getLoginTime();
		String identity = bean.getIdentity();
		String group = bean.getGroup();
		String hongbao = bean.getHongbao();
		vh.nickname.setText(nickname);
		// An empty or null sign is replaced by a fixed placeholder text before it is shown.
		if (TextUtils.isEmpty(sign)) {
			sign = "TA很懒，什么都没留下";
		}
		vh.description.setText(sign);
		vh.time.setText(time);
		vh.age.setText(age);
		// Empty gender hides both the icon and the pill and restores the saved background. Code
		// "1" shows the green pill with the boy icon, and "2" shows the pink pill with the girl
		// icon. Any other non-empty value hides only the icon, leaving the pill's visibility and
		// background as the recycled view had them.
		if (TextUtils.isEmpty(gender)) {
			vh.gender.setVisibility(View.GONE);
			vh.genderAndAgeLayout.setVisibility(View.GONE);
			vh.genderAndAgeLayout.setBackgroundDrawable(vh.genderAndAgeDefaultBg);
		} else {
			if (gender.equals("1")) {
				vh.genderAndAgeLayout.setVisibility(View.VISIBLE);
				vh.genderAndAgeLayout
						.setBackgroundResource(R.drawable.circle_ret_green);
				vh.age.setVisibility(View.VISIBLE);
				vh.gender.setVisibility(View.VISIBLE);
				vh.gender.setImageResource(R.drawable.sliding_boy_icon);
			} else if (gender.equals("2")) {
				vh.genderAndAgeLayout.setVisibility(View.VISIBLE);
				vh.genderAndAgeLayout
						.setBackgroundResource(R.drawable.circle_ret_pink);
				vh.age.setVisibility(View.VISIBLE);
				vh.gender.setVisibility(View.VISIBLE);
				vh.gender.setImageResource(R.drawable.sliding_girl_icon);
			} else {
				vh.gender.setVisibility(View.GONE);
			}
		}
		// This runs after the gender block, so any age can reopen the pill. For example, gender ""
		// with age "20" first hides the pill, and this branch then shows it with its default
		// background and the text 20.
		if (TextUtils.isEmpty(age)) {
			vh.age.setVisibility(View.GONE);
		} else {
			vh.genderAndAgeLayout.setVisibility(View.VISIBLE);
			vh.age.setVisibility(View.VISIBLE);
			vh.age.setText(age);
		}
		// Both group and hongbao are dereferenced directly, so these fields must be non-null. "0"
		// hides the marker, and any other value shows it.
		if (group.equals("0")) {
			vh.iv_group.setVisibility(View.GONE);
		} else {
			vh.iv_group.setVisibility(View.VISIBLE);
			vh.iv_group.setText("群");
		}
		if (hongbao.equals("0")) {
			vh.iv_hongbao.setVisibility(View.GONE);
		} else {
			vh.iv_hongbao.setVisibility(View.VISIBLE);
		}
		// Identity "1" shows a fixed label with a blue nickname, and "2" shows a different label
		// with a red nickname. Empty or any other value hides the label and picks the nickname
		// colour from getMrnt. A colour is set on every path, so a recycled row never keeps the
		// previous user's colour.
		if (TextUtils.isEmpty(identity)) {
			vh.identify.setVisibility(View.GONE);
			if (LocalStore.getMrnt(context) == 1) {
				vh.nickname.setTextColor(context.getResources().getColor(
						R.color.discover_night));
			} else {
				vh.nickname.setTextColor(context.getResources().getColor(
						R.color.two_black));
			}
		} else {
			if (identity.equals("1")) {
				vh.identify.setVisibility(View.VISIBLE);
				vh.identify.setText("官方");
				vh.nickname.setTextColor(context.getResources().getColor(R.color.blue_text));
			} else if (identity.equals("2")) {
				vh.identify.setVisibility(View.VISIBLE);
				vh.identify.setText("作者");
				vh.nickname.setTextColor(context.getResources().getColor(R.color.red_text));
			} else {
				vh.identify.setVisibility(View.GONE);
				if (LocalStore.getMrnt(context) == 1) {
					vh.nickname.setTextColor(context.getResources().getColor(
							R.color.discover_night));
				} else {
					vh.nickname.setTextColor(context.getResources().getColor(
							R.color.two_black));
				}
			}
		}
		// When is_badge is "1" and a badge logo exists, the image is shown and the text is hidden.
		// Any other value hides both.
		if (!TextUtils.isEmpty(bean.getIs_badge())) {
			if (bean.getIs_badge().equals("1")) {
				if (!TextUtils.isEmpty(bean.getBadgeLogo())) {
					vh.badgeBg.setVisibility(View.VISIBLE);
					vh.badgeText.setVisibility(View.GONE);
					Picasso.with(context).load(bean.getBadgeLogo())
							.into(vh.badgeBg);
				} else {
					vh.badgeBg.setVisibility(View.GONE);
					vh.badgeText.setVisibility(View.GONE);
				}
			} else {
				vh.badgeBg.setVisibility(View.GONE);
				vh.badgeText.setVisibility(View.GONE);
			}
		} else {
			vh.badgeBg.setVisibility(View.GONE);
			vh.badgeText.setVisibility(View.GONE);
		}
		// Runs for every bind, including recycled rows, so the loader retargets the view to this
		// row's URL. What shows while loading or after a failure comes from mLogoOptions.
		mImageLoader.displayImage(imageUrl, vh.usericon, mLogoOptions,
				animateFirstListener);
		return convertView;

	}

	private static final class ViewHolder {
		ImageView usericon;
		TextView nickname;
		TextView description;
		TextView time;
		TextView age;
		ImageView gender;
		LinearLayout genderAndAgeLayout;
		Drawable genderAndAgeDefaultBg;
		ImageView iv_hongbao;
		TextView identify;
		TextView iv_group;
		RoundImageView badgeBg;
		TypefaceTextView badgeText;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI completes loading. Later loads of the
	 * same URI, from any instance of this adapter, appear without animation. A null bitmap is
	 * neither animated nor recorded, so a later successful load of that URI still fades in.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * URIs are only ever added here, so the list keeps every distinct avatar URI shown. Each
		 * contains call scans the whole list.
		 */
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
