/*
 * Binds a caller-owned list of User objects to rows showing avatar, nickname, recommendation text
 * and an icon chosen from is_fans. getView reuses row views through a ViewHolder and tags the icon
 * with the User it currently shows. A tap on the icon runs GuanzhuTask when is_fans is 0 and
 * CancelGuanzhuTask otherwise. Each task's callback writes the new is_fans back into that User and
 * swaps the icon only while the row still shows that User. Avatars load through the ImageLoader
 * and options passed in, with a fade-in the first time each URL completes.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.obdelia.com.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AddFriendAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<User> list;
    private int fans;
    private String userid;
	private String token;
	private ListView mListview;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The list is kept by reference, so changes the caller makes to it are seen by getCount and
     * getView. userid and token are handed unchanged to every task started from a row.
     */
    public AddFriendAdapter(Activity context,ArrayList<User> list,String userid,String token,ImageLoader mImageLoader,DisplayImageOptions mLogoOptions,ListView mListview) {
        this.context = context;
        this.list =list;
        this.userid=userid;
        this.token=token;
        this.mImageLoader = mImageLoader;
    	this.mLogoOptions = mLogoOptions;
    	this.mListview=mListview;
    }
	private void updateView(int index) {
	    int visibleFirstPosi = mListview.getFirstVisiblePosition();//mlistview为父listview的名称
	    View view = mListview.getChildAt(index - visibleFirstPosi);//mlistview为父listview的名称
	    mListview.getAdapter().getView(index, view, mListview);//mlistview为父listview的名称
	    TextView tv = (TextView) view.findViewById(R.id.guanzhu_tv);
	    tv.setText("Hi! I updated you manually");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder hodler;
		if (null == convertView) {
			// A new row inflates the layout and looks each subview up once, while a recycled row
			// gets them back from its tag, so findViewById runs once per row view.
			convertView = LayoutInflater.from(context).inflate(R.layout.addfriend_item,
					null);
			hodler = new ViewHolder();
		
			hodler.userimageView = (CircleImageView) convertView.findViewById(R.id.user_logo);
			hodler.usernameTv = (TextView) convertView.findViewById(R.id.user_name);
			hodler.description=(TextView) convertView.findViewById(R.id.description);
			hodler.fenge=convertView.findViewById(R.id.fenge);
			hodler.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		
		// Final so the click listener and task callbacks below keep referring to this row's User
		// even after the view is recycled for another position.
		final User userbean = list.get(position);
		
		// fans is a single adapter field, not one per row. Every bind overwrites it; the task
		// callbacks below write the row user's is_fans.
		fans = userbean.getIs_fans();
		mImageLoader.displayImage(userbean.getLogo(), hodler.userimageView, mLogoOptions, animateFirstListener);
		hodler.usernameTv.setText(userbean.getNickname());
		hodler.description.setText(userbean.getRecInfo());
		hodler.iv_icon.setImageResource(fans==0? R.drawable.unguanzhu_icon:R.drawable.guanzhu_icon);
		// The callbacks compare this tag by reference with their own User, so a result that
		// arrives after the view was rebound is not painted onto someone else's row.
		hodler.iv_icon.setTag(userbean);
		 hodler.iv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch reads the User's is_fans at tap time, not the adapter's fans field.
				// After a callback has flipped the value, the next tap sends the opposite request.
				if(userbean.getIs_fans()==0){
					final GuanzhuTask task = new GuanzhuTask(context, userid, token, userbean.getUid(), null, new DataCallBack<ResultBean>() {
			            @Override
			            public void callBack(ResultBean data) {
			                // A null result leaves is_fans and the icon unchanged. Only a non-null
			                // result flips them.
			                if (data !=null) {
			                	ViewUtils.toastOnUI(context, data.getMsg(), Toast.LENGTH_SHORT);
			                	userbean.setIs_fans(1);
			                	// The icon is set through the holder captured at bind time. It is
			                	// skipped if the view has since been rebound to another user.
			                	if (hodler.iv_icon.getTag() == userbean) {
			                		hodler.iv_icon.setImageResource(R.drawable.guanzhu_icon);//关注成功 图标变了
			                	}
			                }
			            }
			        });
			        task.execute();
				}
				else{
					// Mirrors the branch above: a non-null result sets is_fans to 0 and shows
					// unguanzhu_icon.
					CancelGuanzhuTask cancel = new CancelGuanzhuTask(context, userid, token, userbean.getUid(), new DataCallBack<ResultBean>() {
			            @Override
			            public void callBack(ResultBean data) {
			                if (data !=null) {
			                	ViewUtils.toastOnUI(context, data.getMsg(), Toast.LENGTH_SHORT);
			                	userbean.setIs_fans(0);
			                	if (hodler.iv_icon.getTag() == userbean) {
			                		hodler.iv_icon.setImageResource(R.drawable.unguanzhu_icon);
			                	}
			                }
			            }
			        });
			        cancel.execute();
					
				}
			}
		});
		return convertView;
	}
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Static, so the recorded URLs are shared by every instance of this listener class and
			 * kept for the life of the process. Entries are only ever added.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// Example: the first completed load of a URL fades in over 500 ms and records
					// the URL. Later loads of the same URL, in any row, appear without the
					// animation.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
     private static class ViewHolder{
		public CircleImageView userimageView; // 用户头像
		public TextView usernameTv; // 用户名字
		public TextView description; //简介
		public View fenge;
		public ImageView iv_icon;
		
	}

}
