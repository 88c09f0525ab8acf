/*
 * Binds User entries to list rows that show avatar, nickname, description, age, a gender icon and
 * a toggle icon, and lets that icon switch the user between the two is_fans states. getView reuses
 * inflated rows through a ViewHolder kept in the view tag, then fills it from the user at that
 * position; avatars load through the supplied ImageLoader and fade in the first time each URI
 * completes. A click on the toggle needs a logged-in user from BookApp and starts GuanzhuTask or
 * CancelGuanzhuTask. A non-null result updates the User's is_fans flag and, if the row still shows
 * that user, its icon.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.CancelGuanzhuTask;
import com.obdelia.com.task.GuanzhuTask;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FriendSearchResultAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<User> userlist;
	private LayoutInflater mInflater = null;
	/**
	 * Source tag given at construction; it is compared with one fixed string in getView and is the
	 * same for every row.
	 */
	private String from;
	/**
	 * Written on every bind with the is_fans value of the row just bound, so it only ever holds
	 * the last bound user's value; the click handler reads the User instead.
	 */
	private int fans;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	/**
	 * One listener instance per adapter, but the list of shown URIs it checks is static and shared
	 * by all instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The list is kept by reference, so rows reflect whatever the caller's list holds when getView
	 * runs; the inflater is built once here from the context.
	 */
	public FriendSearchResultAdapter(Context context,
			ArrayList<User> userlist, String from, ImageLoader imageLoader, DisplayImageOptions logoOptions) {
		this.context = context;
		this.from = from;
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
	public Object getItem(int position) {
		return userlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across changes to the list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and its child views looked up only once; recycled rows take the cached
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.addfriend_item, null);
			viewHolder.usericon =  (ImageView) convertView.findViewById(R.id.user_logo);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.description = (TextView) convertView.findViewById(R.id.description);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.gender = (ImageView) convertView.findViewById(R.id.gender);
			viewHolder.line = convertView.findViewById(R.id.fenge);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final User user = userlist.get(position);
		final String usericon = user.getLogo();
		String username = user.getNickname();
		String description = user.getRecInfo();
		final String signature = user.getSignature();
		final String sex = user.getSex();
		fans = user.getIs_fans();
		// Zero picks the unguanzhu_icon drawable; any other value, such as 1 after a successful
		// GuanzhuTask, picks guanzhu_icon.
		if (fans == 0) {
			viewHolder.iv_icon.setImageResource(R.drawable.unguanzhu_icon);
		} else {
			viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_icon);
		}
		// The bound User is stored on the icon so the async callbacks can check whether this
		// recycled row still shows the same user.
		viewHolder.iv_icon.setTag(user);
		viewHolder.nickname.setText(username);
		viewHolder.description.setText(description);
		viewHolder.age.setText(user.getAge());
		// Sex "1" gives the boy icon and "2" the girl icon; an empty, null or other value sets the
		// transparent drawable, which clears an icon left by a recycled row.
		if(!TextUtils.isEmpty(sex)){
			if (sex.equals("1")) { //boy
				viewHolder.gender.setImageResource(R.drawable.boy_icon);
			} else if (sex.equals("2")) { //girl
				viewHolder.gender.setImageResource(R.drawable.girl_icon);
			}else{
				viewHolder.gender.setImageResource(R.drawable.transparent);
			}
		}else{
			viewHolder.gender.setImageResource(R.drawable.transparent);
		}
		// For this source the toggle and divider are hidden and the description line is
		// overwritten with the signature, or a fixed placeholder text when the signature is empty.
		if (!TextUtils.isEmpty(from) && from.equals("ChatRecommendFriendsFragment")) {
			viewHolder.iv_icon.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.description.setText(TextUtils.isEmpty(signature) ? "TA很懒，什么都没留下" : signature);
		}
		mImageLoader.displayImage(usericon, viewHolder.usericon, mLogoOptions, animateFirstListener);
		// The anonymous listener can only capture a final local, so the holder is copied into one.
		final ViewHolder finalViewHolder = viewHolder;
		finalViewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user only a toast is shown and no task runs.
				if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI((Activity)context, "请先登录", Toast.LENGTH_SHORT);
					return;
				}
				// The flag is read at click time, not at bind time, so after a successful toggle
				// the next click takes the other branch.
				if (user.getIs_fans() == 0) {
					GuanzhuTask guanzhuTask = new GuanzhuTask((Activity)context,BookApp.getUser_2().getUid() , BookApp.getUser_2().getToken(), user.getUid(),null, new DataCallBack<ResultBean>() {
						public void callBack(ResultBean result) {
							// Only a non-null result flips the user's is_fans and the icon. A null result leaves
							// both as they were.
							if (result != null) {
								ViewUtils.toastOnUI((Activity) context, result.getMsg(), Toast.LENGTH_SHORT);
								user.setIs_fans(1);
								// Identity check on the tag: if the row has since been rebound to
								// another user, only the User object changes and the icon is left
								// alone.
								if (finalViewHolder.iv_icon.getTag() == user) {
									finalViewHolder.iv_icon.setImageResource(R.drawable.guanzhu_icon);
								}
							}
						}
					} );
					guanzhuTask.execute();
				} else {
					CancelGuanzhuTask cancelGuanzhuTask = new CancelGuanzhuTask((Activity)context,BookApp.getUser_2().getUid() , BookApp.getUser_2().getToken(), user.getUid(), new DataCallBack<ResultBean>() {
						public void callBack(ResultBean result) {
							// As with the first branch, a null result changes neither the flag nor
							// the icon.
							if (result != null) {
								ViewUtils.toastOnUI((Activity) context, result.getMsg(), Toast.LENGTH_SHORT);
								user.setIs_fans(0);
								if (finalViewHolder.iv_icon.getTag() == user) {
									finalViewHolder.iv_icon.setImageResource(R.drawable.unguanzhu_icon);
								}
							}
						}
					});
					cancelGuanzhuTask.execute();
				}
			}
		});
		return convertView;
	}

	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading in this process;
	 * URIs are only ever added to the static list, so later loads of the same URI appear without
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The synchronized list guards single calls, while this check and the add below
				// are two separate calls.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Cached child views of one row, reached through the row's tag.
	 */
	private static final class ViewHolder {
		ImageView usericon;
		TextView nickname;
		ImageView iv_icon;
		TextView age;
		TextView description;
		TextView time;
		ImageView gender;
		View line;
	}
}
