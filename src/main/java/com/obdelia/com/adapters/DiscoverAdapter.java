/*
 * Binds discover-feed posts to list rows, each showing a title, text, author avatar and badge,
 * counters, an optional wide main image and an optional grid of thumbnails. getView reuses row
 * views through a ViewHolder, so each branch below resets whatever a previously bound post may
 * have left on the row. The favourite button toggles a per-post flag kept in shared preferences
 * and starts a request thread that is given the adapter's handler. Avatar, row and share-menu taps
 * open other activities. setData swaps the backing list by reference and does not call
 * notifyDataSetChanged, so callers refresh the list themselves.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.LoveArticleThread;
import com.obdelia.com.threads.StopLoveArticleThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.TextTypeFactory;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter{
	
	
	/**
	 * Used for inflating rows, reading preferences, querying the window service and starting
	 * activities.
	 */
	private Activity context;
	/**
	 * Backing list. setData replaces it, and when fromType is 1 it is also shrunk in place as
	 * posts are unfavourited.
	 */
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();
	private MainHandler handler;
	private ImageLoader mImageLoader = null;
	/**
	 * One listener instance is shared by every row's avatar and main image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions mLogoOptions;
	DisplayImageOptions options;
	/**
	 * A value of 1 makes unfavouriting remove the post from the list. Any other value keeps the
	 * row.
	 */
	private int fromType=0;
	private ListView listView;
	
	/**
	 * The caller supplies the loader and both option sets. mLogoOptions is used for avatars and
	 * options for the main image.
	 */
	public DiscoverAdapter(Activity context, ListView listView, int fromType,
			DisplayImageOptions mLogoOptions,DisplayImageOptions options,ImageLoader mImageLoader) {
		super();
		handler = new MainHandler(context);
		this.context = context;
		this.fromType = fromType;
		this.mLogoOptions = mLogoOptions;
		this.options = options;
		this.mImageLoader = mImageLoader;
		this.listView=listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and have their child views looked up. Recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.diacover_item, null);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.userlogo = (CircleImageView)convertView.findViewById(R.id.userlogo);
			holder.username = (TextView)convertView.findViewById(R.id.username);
			holder.imageLayout = (LinearLayout)convertView.findViewById(R.id.image);
			holder.characteristicsIcon=(ImageView)convertView.findViewById(R.id.characteristics_icon);
			holder.menu=(ImageView)convertView.findViewById(R.id.shareMenu);
			holder.mainImage=(ImageView)convertView.findViewById(R.id.mainImage);
			holder.multipicsLayout=(AutoResizeFlowLayout)convertView.findViewById(R.id.multipics);
			holder.collection=(Button)convertView.findViewById(R.id.collection);
			holder.destext=(TextView)convertView.findViewById(R.id.dingtext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		//如果是多图显示
		if(!TextUtils.isEmpty(list.get(position).getIsImages())
				&& list.get(position).getIsImages().equals("1")){
			//清除复用视图中的旧图片
			holder.multipicsLayout.removeAllViews();
			// Thumbnail URLs arrive as one string joined by '&'. For example, "a&b&c" gives three
			// entries and three thumbnails.
			String urls = list.get(position).getNewSmallImages();
			final String [] imageurls = urls.split("&");
			WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// Full display width in pixels. The tile sizes below are fractions of it.
			int width = window.getDefaultDisplay().getWidth();
			int imageWidth ;
			int imageHeight;
			// Each URL adds one ImageView. The tile size depends on the total count, not on the
			// index.
			for(int i = 0; i < imageurls.length ; i ++){
				if(imageurls.length>1){
					holder.multipicsLayout.setVisibility(View.VISIBLE);
					if(imageurls.length==2||imageurls.length==4){
						// Two or four images form a two-column grid. For example, with width 1080
						// and dip2px(2) giving 6, each tile is (1080-6)/2 = 537 px square.
						imageWidth = imageHeight = (width- DisplayUtil.dip2px(2*1))/2;
					}else{
						// Any other count of two or more uses three columns. With the same
						// numbers, each tile is (1080-12)/3 = 356 px square.
						imageWidth = imageHeight = (width - DisplayUtil.dip2px(2) * 2)/3;
					}
					for(int j = 0 ; j< 1 ; j++){
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Picasso.with(context)
					      .load(imageurls[i])
					      .into(imageView);
						holder.multipicsLayout.addView(imageView);
					}
				}else{
					//单图显示
					holder.multipicsLayout.setVisibility(View.VISIBLE);
					// A lone image gets the same half-width square as the two-column case, plus a
					// 10 dp left padding.
					imageWidth = imageHeight = (width- DisplayUtil.dip2px(2*1))/2;
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
					imageView.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);
					Picasso.with(context)
				      .load(imageurls[0])
				      .into(imageView);
					holder.multipicsLayout.addView(imageView);
				}
			}
		}else{
			holder.multipicsLayout.setVisibility(View.GONE);
		}
		final DiscoverBean bean = list.get(position);
		String content = bean.getContent();
		holder.content.setText(content);
		holder.username.setText(bean.getUsername());
		
		// The typeface is reapplied on every bind because a recycled row may come from any post.
		Typeface typeFace = TextTypeFactory.getTextType(context);
		holder.title.setTypeface(typeFace);
		holder.content.setTypeface(typeFace);
		holder.username.setTypeface(typeFace);
		holder.collection.setTypeface(typeFace);
		holder.destext.setTypeface(typeFace);
		holder.title.getPaint().setFakeBoldText(true);
		
		// An empty title hides the view rather than showing blank space.
		if(!TextUtils.isEmpty(bean.getTitle())){
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(bean.getTitle());
		}else{
			holder.title.setVisibility(View.GONE);
		}
		
		// A final copy of the holder lets the click listener below change this row's icon.
		final ViewHolder holderref = holder;
		
		// The initial icon comes from the bean's server state. The click handler reads the stored
		// preference instead.
		if (bean.isLove()) {
			holder.collection
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_aly, 0, 0, 0);
		} else {
			holder.collection
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_gray, 0, 0, 0);
		}

		holder.collection.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a logged-in user or a network, the tap is ignored with no
						// feedback.
						if (BookApp.getUser_2() == null)
							return;
						if(NetUtils.checkNet().equals(NetType.TYPE_NONE))
							return;
						// The key is "islove_<postId>_<authorId>" and defaults to the server's
						// favourite state. Only "0"
						// and "1" are acted on, and the stored value flips after each request
						// thread starts.
						String isLove = MySharedPreferences
								.getMySharedPreferences(context).getValue(
										"islove_" + bean.getId()+"_"+bean.getUserid(),
										bean.isLove() ? "1" : "0");
						// "0" means not yet favourited. The icon turns active, the favourite
						// request thread starts, and the flag is stored as "1".
						if ("0".equals(isLove)) {
							holderref.collection
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.collection_aly, 0,
											0, 0);
							new LoveArticleThread(context, handler,
									BookApp.getUser_2().getUid(),
									bean.getId(), false).start();
							MySharedPreferences
									.getMySharedPreferences(context)
									.setValue(
											"islove_" + bean.getId()+"_"+bean.getUserid(),
											"1");
						} else if ("1".equals(isLove)) {
							// "1" means favourited. The icon turns grey, the unfavourite request
							// starts, and the flag is stored as "0".
							holderref.collection
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.collection_gray, 0,
											0, 0);
							new StopLoveArticleThread(context, handler,
									BookApp.getUser_2().getUid(),
									bean.getId()).start();
							MySharedPreferences
									.getMySharedPreferences(context)
									.setValue(
											"islove_" + bean.getId()+"_"+bean.getUserid(),
											"0");
							// The position is the one captured when this row was bound.
							// notifyDataSetChanged redraws the list without the removed post.
							if (fromType == 1) {
								list.remove(position);
								notifyDataSetChanged();
							}
						}
					}
				});
		// Reads as floors, tops and favourites. For example, 12, 3 and 5 give "12楼 3顶 5收藏".
		holder.destext.setText(bean.getHostmax()+"楼 "+bean.getDragCount()+"顶 "+bean.getLoveCount()+"收藏");
		if(!TextUtils.isEmpty(bean.getNewImage())){
			holder.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The main image spans the screen width at half that height. For example, 1080 px wide
			// gives 1080×540.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getScreenWidth(context), Util.getScreenWidth(context)/2);
			holder.mainImage.setLayoutParams(params);
			params.setMargins(0, 20, 0, 0);
			holder.mainImage.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(bean.getNewImage(), holder.mainImage, options,
					animateFirstListener);
		}else {
			// Zero-size params collapse the main image, and the transparent drawable clears any
			// picture a recycled row still held.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			holder.mainImage.setLayoutParams(params);
			holder.mainImage.setImageResource(R.drawable.transparent);
		}
		String characteristic=bean.getUsermark();
		// Passes the official, author and blank badge drawables for CommonUtils to choose from
		// using the author's usermark.
		CommonUtils.setCharacteristics(holder.characteristicsIcon, characteristic,R.drawable.official_mark,R.drawable.author_mark,R.drawable.transparent);
		
		holder.userlogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: network, then login, then whether the author is the current
				// user.
				if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					ViewUtils.toastOnUI(context,
	            			context.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
					return;
				}
				if(BookApp.getUser_2()==null){
					ViewUtils.toastOnUI(context,"请先登录",Toast.LENGTH_SHORT);
					return;
				}
				// Tapping your own avatar opens your own user center. Anyone else's opens
				// TAUserCenterActivity with their id and name.
				if(BookApp.getUser_2().getUid().equals(bean.getUserid())){
					Intent intent=new Intent(context,MyUserCenterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    context.startActivity(intent);
					return;
				}
				Intent intent=new Intent(context, TAUserCenterActivity.class);
				intent.putExtra("toUserid", bean.getUserid());
				intent.putExtra("toUsername", bean.getUsername());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    context.startActivity(intent);
				
			}
		});
		
		// A non-empty avatar URL loads through ImageLoader. Otherwise a local default icon
		// replaces whatever the recycled view showed.
		if(!TextUtils.isEmpty(bean.getUserlogo())){
			mImageLoader.displayImage(bean.getUserlogo(), holder.userlogo, mLogoOptions,animateFirstListener);
		}else {
			String gender=bean.getGender();
			if("1".equals(gender)){
				holder.userlogo.setImageResource(R.drawable.usercentericon_nan);
			}else if("2".equals(gender)){
				holder.userlogo.setImageResource(R.drawable.usercentericon_nan);
			}else {
				holder.userlogo.setImageResource(R.drawable.usercentericon_nan);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row tap opens the post detail, passing the post id, the author id and the
				// usermark.
				if (HttpComm.isNetworkAvalible(context)) {
					Intent i = new Intent();
					i.setClass(context, ThemePlacardActivity.class);
					i.putExtra("id", bean.getId());
					i.putExtra("userid", bean.getUserid());
					i.putExtra("characteristic", bean.getUsermark());
					context.startActivity(i);
				}else {
					Toast.makeText(context,
							context.getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					ViewUtils.toastOnUI(context,
	            			context.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
					return;
				}
				Intent intent=new Intent(context,ShareBottomActivity.class);
				// Empty title or content fall back to fixed share texts.
				String title=TextUtils.isEmpty(bean.getTitle())?"云读书院火热直播":bean.getTitle();
				String message=TextUtils.isEmpty(bean.getContent())?"云读书院主题贴":bean.getContent();
				String url="http://app.bookhall.example/posts-user_posts_share?appid=1&id="+bean.getId();
				String headurl;
				// The share picture falls back to a fixed image when the post has no main image.
				if(TextUtils.isEmpty(bean.getMainImage())){
					headurl="http://cdn.bookhall.example/images/android_tj/share_posts.png";
				}else{
					headurl=bean.getMainImage();
				}
				intent.putExtra("message", message);
				intent.putExtra("title", title);
				intent.putExtra("bookcover", headurl);
				intent.putExtra("type", "discover");
				intent.putExtra("id", bean.getId());
				intent.putExtra("url", url);
				context.startActivity(intent);
				
			}
		});
		
		// Day or night colours are applied last, after all text has been set.
		CommonUtils.setDiscoverTitleTextColorByDayOrNight(context, holder.title);
		CommonUtils.setDiscoverContentTextColorByDayOrNight(context, holder.content);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.username);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, holder.destext);
		
		return convertView;
	}
	
	public void setData(ArrayList<DiscoverBean> list){
		this.list = list;
	}
	

	/**
	 * Caches each row's child views so rebinding skips findViewById.
	 */
	private static class ViewHolder{
		public TextView title;
		public TextView content;
		public CircleImageView userlogo;
		public TextView username;
		public LinearLayout imageLayout;
		public ImageView characteristicsIcon;
		public ImageView menu;
		public ImageView mainImage;
		public AutoResizeFlowLayout multipicsLayout;
		public TextView destext;
		public Button collection;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance in the process. It records which URIs
		 * have already faded in.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only the first successful load of a URI fades in over 500 ms. Later displays of the
			// same URI appear at once.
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
		
	private static class MainHandler extends Handler {
	    /**
	     * A weak reference, so the handler does not keep the activity from being collected.
	     */
	    private final WeakReference<Context> mActivity;
	    public MainHandler(Context activity) {
	    mActivity = new WeakReference<Context>(activity);
	    }
	      @Override
	      public void handleMessage(Message msg) {
	     }
	}

	
}
