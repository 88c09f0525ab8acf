/*
 * Shows one discussion post with its replies: the post itself sits in a list header, and pages of
 * replies fill a pull-to-refresh list below it. onCreate reads the post id from the intent, builds
 * the views, then starts background threads for the post, its likers and the first reply page, and
 * their results come back as Messages to the single handler, which updates fields and views on the
 * main thread. The fields page, pageCount, isSequence and isViewLand form paging state that the
 * pull-up listener, the options popup and the handler all read and reset. Taps on the bottom bar,
 * header and popup start the like, favourite, reply, share, report and group-activity sign-up
 * actions, most of which first check the network and the logged-in user.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.ThemeAdapter;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.beans.GroupActivitiesApplyUserBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.common.Util;
import com.obdelia.com.fragment.DiscoverFragment;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PhotoAlbumTask.Album;
import com.obdelia.com.task.UserAuthorityVerifyTask;
import com.obdelia.com.task.UserAuthorityVerifyTask.UserVerify;
import com.obdelia.com.threads.DragDiscoverListThread;
import com.obdelia.com.threads.LandlordArticleThread;
import com.obdelia.com.threads.LoveArticleThread;
import com.obdelia.com.threads.StopLoveArticleThread;
import com.obdelia.com.threads.SupportArticleDiscoverThread;
import com.obdelia.com.threads.ThemeArticleThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.ImageCacheLoader;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.TextTypeFactory;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the pull listener of the reply list and as the click listener of most buttons, so
 * onRefresh loads the next reply page and onClick dispatches by comparing the tapped view with the
 * stored view fields.
 */
public class ThemePlacardActivity extends Activity implements OnRefreshListener<ListView>, OnClickListener {
	
	/**
	 * Mode codes passed to ThemeArticleThread to pick reply order and filter: 1 sequential, 2
	 * reversed, 4 and 5 the same two orders limited to the post author's replies. Wherever mode 4
	 * or 5 is sent, the author's user id from landlord goes with it instead of touserid.
	 */
	private static final int ONLY_VEW_LAND = 3;
	private static final int REVERSE = 2;
	private static final int REVERSE_AND_ONLY_VIEW_LAND = 5;
	private static final int SQQUENCE = 1;
	private static final int SQQUENCE_AND_ONLY_VIEW_LAND = 4;
	
	/**
	 * Page name given to MobclickAgent in onResume and onPause, so each page start has a matching
	 * page end.
	 */
	private final String mPageName = "ThemePlacardActivity";
	private TextView dragCountView;
	private AnimationDrawable mLoadAnim;
	/**
	 * Progress dialog created in onCreate; the popup shows it before reloading replies and the 888
	 * message cancels it, so it must exist before any reply page arrives.
	 */
	private Dialog loading = null;
	/**
	 * One listener shared by every image load in this screen, so the fade-in runs only the first
	 * time a URI is shown.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private RelativeLayout toplaLayout, draglist;
	private LinearLayout bottomlayout;
	
	/**
	 * Id of the shown post, used by every thread and intent that targets the post; onCreate makes
	 * it equal to dynamicId in both of its branches.
	 */
	private String postId;
	/**
	 * Total liker count taken from the 222 message's arg1; setDragList uses it to decide how many
	 * avatar slots to show, at most six.
	 */
	private int dragCount;
	private TextView caption;
	private TextView username;
	private TypefaceTextView mTopTitle;
	private ImageView gender, hostCharacteristics; //性别图标,标识图标
	private View landView,line1,line2;
	private View footerview;
	
	private ImageView btn_back, reply, support, love, shareBtn, more;
	private ImageView mLoadingView;
	private Context mContext;
	/**
	 * isLove tracks whether the current user has favourited the post and picks the favourite or
	 * unfavourite thread on tap; isSequence is true for oldest-first reply order and is flipped by
	 * the popup.
	 */
	private boolean isLove = false, isSequence = true;
	private TextView lovetext, supportext;
	private TextView pubTime;
	private ImageView mainImage;
	private TextView content, mRegisterCount,mApplyCount,mRegisteDetail;
	private TextView mStateTextView;
	private AutoResizeFlowLayout mPictures, mApplyUsers;
	private CircleImageView friend1,friend2,friend3,friend4,friend5,friend6,userlogo;
	private RelativeLayout mianlayout, mActivitiesRegisterLayout;
	private LinearLayout mformGroupLayout;
	private TypefaceTextView mGroupName;
	private ImageCacheLoader mImageLoader;
	
	private PullToRefreshListView listView;
	private ThemeAdapter adapter;
	private LinearLayout replyLayout, loveLayout, zanLayout;
	/**
	 * Holds the post at index 0 once the 999 message arrives and is empty until then, which is why
	 * onClick ignores the bottom-bar buttons while it is empty.
	 */
	private ArrayList<DiscoverBean> landlord = new ArrayList<DiscoverBean>();
	/**
	 * Reply rows handed to the adapter; the 888 handler replaces it on page 1 and appends to it on
	 * later pages.
	 */
	private ArrayList<DiscoverBean> themes = new ArrayList<DiscoverBean>();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions logoOptions, imageOptions;
	/**
	 * Likers from the 222 message; the friend1 to friend6 avatars map to indexes 0 to 5 of this
	 * list.
	 */
	ArrayList<BookFriendBean> drags = new ArrayList<BookFriendBean>();
	/**
	 * Group-activity id; onCreate sets it to the same value as postId and it is passed to the
	 * sign-up request and the status and ranking screens.
	 */
	private String dynamicId = null;
	private String groupId = null;
	LinearLayout mainlayout;
	private PopupWindow pop;
	/**
	 * The post bean last shown by setlandlordInfo; the group-name tap reads its group id.
	 */
	private DiscoverBean mReference;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Ends any pull spinner first, because a reload of the post may have been triggered
			// while the list was refreshing.
			if (msg.what == 999) {
				//刷新Header
				listView.onRefreshComplete();
				// msg.obj may be null; the header is only made visible and filled when a list
				// arrives.
				landlord = ((ArrayList<DiscoverBean>) msg.obj);
				if(landlord != null) {
					landView.setVisibility(View.VISIBLE);
					setlandlordInfo(landlord);
				}
			} else if (msg.what == 888) {
				//刷新底部版士贴
				if (loading.isShowing()) {
					loading.cancel();
				}
				// arg1 carries the total number of reply pages; onRefresh compares page against it
				// to decide whether another page exists.
				pageCount = msg.arg1;
				ArrayList chuliresult = (ArrayList)msg.obj;
				// An empty page or a zero page count ends paging by disabling pulls; on page 1 it
				// also clears the list, so a filter with no matches shows no rows instead of the
				// previous ones.
				if (chuliresult == null || chuliresult.size() == 0 || pageCount ==0) {
					listView.onRefreshComplete();
					listView.setMode(Mode.DISABLED);
					if (page == 1) {
						themes = new ArrayList<DiscoverBean>();
						adapter.setdata(themes);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Page 1 replaces the list (new order, new filter or a reload); any other page
					// is appended. Example: with size 5, pages 1 and 2 leave ten rows in themes.
					if (page == 1) {
						themes = (ArrayList<DiscoverBean>) msg.obj;
						adapter.setdata(themes);
					} else {
						themes.addAll((ArrayList<DiscoverBean>) msg.obj);
					}
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 444) {
				//举报接口返回值
				String reportString = (String) msg.obj;
				// Report result codes: "1" is success, "3" means the user had reported before; any
				// other code shows nothing.
				if ("1".equals(reportString)) {
					Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
				} else if ("3".equals(reportString)) {
					Toast.makeText(getApplicationContext(), "亲，您已经举报过了哦~", Toast.LENGTH_SHORT).show();
				} 
			} else if (msg.what == 777) {
				//赞接口的返回值
				String supportResult = (String) msg.obj;
				// After a successful like the liker list is fetched again (page 1, ten entries),
				// and its 222 result redraws the avatar row.
				if ("1".equals(supportResult)) {
					Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
					// Uses the same page and size as the first liker fetch in onCreate, so the
					// avatar row is rebuilt from the same window.
					new DragDiscoverListThread(ThemePlacardActivity.this, postId, handler, 1, 10).start();
				} else if ("3".equals(supportResult)) {
					Toast.makeText(getApplicationContext(), "亲，您已经点过赞了哦~", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == 222) {
				//朋友的头像显示
				dragCount = msg.arg1;
				drags = (ArrayList<BookFriendBean>) msg.obj;
				setDragList(drags);
			} else if (msg.what == 111) {
				//收藏接口的返回值
				String loveResult = (String) msg.obj;
				if ("1".equals(loveResult)) {
					// Only a "1" result changes state: the flag is set and the count label goes up
					// by one, e.g. a loveCount of 7 becomes 8. The icon was already swapped in
					// onClick when the tap happened.
					isLove = true;
					loveCount = loveCount + 1;
					lovetext.setText((loveCount) + " 收藏");
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 666) {
				String loveResult = (String) msg.obj;
				//取消收藏接口的返回值
				if ("1".equals(loveResult)) {
					// Mirror of the 111 branch: a "1" result clears the flag and lowers the label
					// by one, e.g. 8 becomes 7.
					isLove = false;
					loveCount = loveCount - 1;
					lovetext.setText((loveCount) + " 收藏");
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
		}
			
	};
		
	/**
	 * loveCount is the favourite total shown in the bottom bar; pageCount is the reply page total
	 * from the last 888 message and stays 0 until the first page arrives.
	 */
	private int loveCount,pageCount;
	
	/**
	 * Opens the image viewer with an album list in the bundle. flag 0 puts only the post's main
	 * image in the album; any other flag splits getNewImages on '&' into one entry per URL.
	 * position is passed through unchanged as the viewer's start index.
	 */
	private void PreviewPicture(int flag ,DiscoverBean dBean , int position) {
		Intent intent = new Intent();
		intent.setClass(this, ImageViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("show_upload", false);
		bundle.putBoolean("isMyAlbum", false);
		bundle.putInt("position", position);
		ArrayList<Album> list = new ArrayList<Album>();
		// flag 0 builds a one-entry album, so position 0 is the only index that matches an entry.
		if (flag == 0) {
			Album album = new Album();
			album.setBigUrl(dBean.getMainImage());
			list.add(album);
		} else {
			// An empty image string leaves the album list empty, and the viewer is still started
			// with it.
			if (!TextUtils.isEmpty(dBean.getNewImages())) {
				String[] imageUrls = dBean.getNewImages().split("&");
				for (int i = 0; i < imageUrls.length; i++) {
					Album album = new Album();
					album.setBigUrl(imageUrls[i]);
					list.add(album);
				}
			}
		}
		bundle.putParcelableArrayList("album_total", list);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Binds the bottom-bar and header views and applies day or night colours. It reads
	 * IsGroupActivities and imageLoader, so onCreate sets both before calling it, and it must run
	 * before setAdapter and before any thread starts, since the handler writes into these views.
	 */
	private void initview() {
		
		mTopTitle = (TypefaceTextView) findViewById(R.id.title);
		bottomlayout = (LinearLayout) findViewById(R.id.suLayout);
		mianlayout = (RelativeLayout) findViewById(R.id.mianlayout);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		toplaLayout = (RelativeLayout) findViewById(R.id.topbar_layout);

		more = (ImageView) findViewById(R.id.more);
		more.setOnClickListener(this);
		

		reply = (ImageView) findViewById(R.id.reply);
		replyLayout = (LinearLayout) findViewById(R.id.replylayout);
		replyLayout.setOnClickListener(this);
		
		loveLayout = (LinearLayout) findViewById(R.id.lovelayout);
		loveLayout.setOnClickListener(this);
		
		
		zanLayout = (LinearLayout) findViewById(R.id.zanlayout);
		zanLayout.setOnClickListener(this);
		
		supportext = (TextView) findViewById(R.id.support_txt);
		
		love = (ImageView) findViewById(R.id.love);
		
		lovetext = (TextView) findViewById(R.id.love_txt);
		support = (ImageView) findViewById(R.id.support);
		
		// The post body is inflated on its own and added as the list header below, so it scrolls
		// with the replies; every header widget is looked up inside landView, not in the activity
		// layout.
		landView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.landlord_vew, null);
		hostCharacteristics = (ImageView) landView.findViewById(R.id.characteristics_icon);
		dragCountView = (TextView) landView.findViewById(R.id.dragCount);
		
		userlogo = (CircleImageView) landView.findViewById(R.id.userlogo);
		
		username = (TextView) landView.findViewById(R.id.username);
		pubTime = (TextView) landView.findViewById(R.id.publish_time);
		gender = (ImageView) landView.findViewById(R.id.sex);
		caption = (TextView) landView.findViewById(R.id.title);
		content = (TextView) landView.findViewById(R.id.content);
		mainImage = (ImageView) landView.findViewById(R.id.image);
		View view = landView.findViewById(R.id.view);
		landView.setOnClickListener(this);
		mainImage.setOnClickListener(this);
		mPictures = (AutoResizeFlowLayout) landView.findViewById(R.id.pictures);
		
		shareBtn = (ImageView) findViewById(R.id.share);
		shareBtn.setOnClickListener(this);
		
		// Six fixed avatar slots for likers; each tap is routed through onClick to the liker at
		// the matching index of drags.
		draglist = (RelativeLayout) landView.findViewById(R.id.draglist);
		friend1 = (CircleImageView) landView.findViewById(R.id.user1);
		friend1.setOnClickListener(this);
		friend2 = (CircleImageView) landView.findViewById(R.id.user2);
		friend2.setOnClickListener(this);
		friend3 = (CircleImageView) landView.findViewById(R.id.user3);
		friend3.setOnClickListener(this);
		friend4 = (CircleImageView) landView.findViewById(R.id.user4);
		friend4.setOnClickListener(this);
		friend5 = (CircleImageView) landView.findViewById(R.id.user5);
		friend5.setOnClickListener(this);
		friend6 = (CircleImageView) landView.findViewById(R.id.user6);
		friend6.setOnClickListener(this);
		
		//版组活动页面初始化
		mformGroupLayout = (LinearLayout) landView.findViewById(R.id.from_group_layout);
		mGroupName = (TypefaceTextView) landView.findViewById(R.id.groupName);
		mActivitiesRegisterLayout = (RelativeLayout) landView.findViewById(R.id.activities_register_layout);
		mRegisterCount = (TextView) landView.findViewById(R.id.registerCount);
		mApplyUsers = (AutoResizeFlowLayout) landView.findViewById(R.id.applyusers);
		mRegisteDetail = (TextView) landView.findViewById(R.id.registerDetail);
		mRegiste = (TextView) landView.findViewById(R.id.register);
		mApplyCount = (TextView) landView.findViewById(R.id.applycount);
		// The group name, sign-up detail and sign-up button only get click handling when this flag
		// is 1; onCreate sets it to 1 just before calling initview.
		if (IsGroupActivities == 1) {
			mGroupName.setOnClickListener(this);
			mRegisteDetail.setOnClickListener(this);
			mRegiste.setOnClickListener(this);
		}

		// mRefreshableView is the inner ListView; the header is added here, before onCreate sets
		// the adapter, which older ListView versions require for headers.
		listView.mRefreshableView.addHeaderView(landView);
		listView.setOnRefreshListener(this);
		// Image loading pauses while the list is dragged but keeps running during a fling (the
		// true and false flags). imageLoader is non-null here only because onCreate assigns it
		// before calling initview.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
		
		
		CommonUtils.setTopBackgroundByDayOrNight(this, toplaLayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mianlayout);
		CommonUtils.setBackgroundByDayOrNight(this, draglist);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, view);
		CommonUtils.setBackgroundByDayOrNightWithDrawable(this, bottomlayout);
		CommonUtils.setDiscoverContentTextColorByDayOrNight(this, content);
		CommonUtils.setDiscoverTitleTextColorByDayOrNight(this, caption);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(this, username);
		CommonUtils.setDiscoverGongnengTextColorByDayOrNight(this, pubTime);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line1);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line2);
		
		// A getMrnt value of 1 selects the night resources for the divider, liker row and title
		// colour; any other value uses the day resources.
		if (LocalStore.getMrnt(this) == 1) {
			listView.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
			draglist.setBackgroundColor(getResources().getColor(R.color.night_mode_bg));
			caption.setTextColor(getResources().getColor(R.color.usercenter_text));
		} else {
			listView.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.disco_fenge));
			draglist.setBackgroundResource(R.drawable.drag_bg);
			caption.setTextColor(getResources().getColor(R.color.black_text));
		}
	}
	
	/**
	 * Loads a liker avatar through the shared image loader with the avatar placeholders from
	 * logoOptions and the fade-in listener.
	 */
	private void setUserLogo(CircleImageView view, String logo) {
		imageLoader.displayImage(logo, view, logoOptions, animateFirstListener);
	}
	
	/**
	 * True while replies are limited to the post author; the popup toggles it and onRefresh reads
	 * it so later pages keep the same mode.
	 */
	private boolean isViewLand;
	/**
	 * Set by setlandlordInfo when the group user type is "2" or "3"; it adds the
	 * registration-management item to the popup and sends the sign-up detail tap to the status
	 * screen instead of the ranking.
	 */
	private boolean isRoot;
	/**
	 * Sign-up button in the header; its text doubles as its state, because onClick decides what a
	 * tap does by comparing this text.
	 */
	private TextView mRegiste;
	/**
	 * Builds a fresh full-screen popup on every tap of the more button, so its labels always
	 * reflect the current isSequence, isViewLand and isRoot. The filter and order items restart
	 * paging at page 1, show the loading dialog and fetch with the mode that matches the new
	 * state; the 888 handler then replaces the list.
	 */
	public PopupWindow initMorePop() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
		final View popview = mLayoutInflater.inflate(R.layout.activity_theme_more_set, null, false);
		final PopupWindow popwin = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mainlayout = (LinearLayout) popview.findViewById(R.id.mainlayout);
		
		TextView viewLand = (TextView) popview.findViewById(R.id.viewland);
		TextView revrseView = (TextView) popview.findViewById(R.id.revrseView);
		TextView report = (TextView) popview.findViewById(R.id.report);
		TextView cancle = (TextView) popview.findViewById(R.id.cancle);
		final View lastline = popview.findViewById(R.id.lastline);
		TextView registerManage = (TextView)popview.findViewById(R.id.registerManage);
		
		viewLand.setTextColor(CommonUtils.getMainColor(this));
		revrseView.setTextColor(CommonUtils.getMainColor(this));
		report.setTextColor(CommonUtils.getMainColor(this));
		cancle.setTextColor(CommonUtils.getMainColor(this));
		registerManage.setTextColor(CommonUtils.getMainColor(this));
		if (isRoot) {
			lastline.setVisibility(View.VISIBLE);
			registerManage.setVisibility(View.VISIBLE);
			// Dismisses through the pop field, which onClick assigns to this popup before showing
			// it.
			registerManage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, GroupActivitiesRegisteStatusActivity.class);
					intent.putExtra("dynamicId", dynamicId);
					startActivity(intent);
					pop.dismiss();
				}
			});
		} else {
			lastline.setVisibility(View.GONE);
			registerManage.setVisibility(View.GONE);
		}
		// Each label names the action a tap will take, so it shows the opposite of the current
		// state: oldest-first order offers the reversed view, and the author-only filter offers
		// the view of all replies.
		if (isSequence) {
			revrseView.setText("倒序查看");
		} else {
			revrseView.setText("顺序查看");
		}
		
		if (isViewLand) {
			viewLand.setText("查看全部");
		} else {
			viewLand.setText("只看楼主");
		}
		cancle.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				popwin.dismiss();
			}
		});
		
		report.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				popwin.dismiss();
				// Without a network only a toast is shown; otherwise the report screen opens with
				// the post id.
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(getApplicationContext(), ReportDiscoverActivity.class);
					intent.putExtra("id", landlord.get(0).getId());
					startActivity(intent);
					popwin.dismiss();
				}
			}
		});
		
		viewLand.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					// Pull-up is turned back on because an earlier empty or final page may have
					// disabled it.
					listView.setMode(Mode.PULL_FROM_END);
					// Switching to author-only sends mode 4 or 5 with the author's user id;
					// switching back sends mode 1 or 2 with touserid. Example: sequential order
					// showing all replies, one tap loads page 1 in mode 4 and sets isViewLand to
					// true, so the next pull also uses mode 4.
					if (!isViewLand) {
						loading.show();
						isViewLand = true;
						if (isSequence) {
							page = 1;
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
						} else {
							page = 1;
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, REVERSE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
						}
					} else {
						loading.show();
						if (isSequence) {
							page = 1;
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE, touserid).start();
						} else {
							page = 1;
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, REVERSE, touserid).start();
						}
						isViewLand = false;
					}
					popwin.dismiss();
				}
			}
		});
		
		revrseView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					listView.setMode(Mode.PULL_FROM_END);
					// Order flips the other way: with isSequence true the reversed mode (2, or 5
					// when author-only) is requested and the flag then becomes false. The
					// author-only filter is kept as it is.
					if (isSequence) {
						page = 1; //重置页码
						loading.show();
						if (isViewLand) {
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, REVERSE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
						} else {
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, REVERSE, touserid).start();
						}
						isSequence = false;
					} else {
						page = 1; //重置页码
						loading.show();
						if (isViewLand) {
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
						} else {
							new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE, touserid).start();
						}
						isSequence = true;
					}
					popwin.dismiss();
				}
			}
		});
		
		// 不设置该属性，点击屏幕其它地方，popwin不会消失
		popwin.setBackgroundDrawable(new ColorDrawable(0x60000000));
		// 获取焦点
		popview.setFocusable(true);

		return popwin;
	}


	/**
	 * Dispatches by comparing v with stored view fields; the group-activity views are matched by
	 * id instead. The first check drops taps on reply, like, favourite and share until the post
	 * has loaded, since each branch reads landlord.get(0).
	 */
	public void onClick(View v) {
		if ((v == replyLayout || v == zanLayout || v == loveLayout || v == shareBtn)
				&& (landlord == null || landlord.isEmpty())) {
			return;
		}
		if (v == btn_back) {
			finish();
		} else if (v == more) {
			// A new popup is built on every tap and stored in pop; tapping mainlayout, the popup's
			// root, closes it.
			pop = initMorePop();
			pop.showAtLocation((View) findViewById(R.id.more), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			mainlayout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		} else if (v == replyLayout) {
			//版块回复
			if(NetType.TYPE_NONE.equals(NetUtils.checkNet())) { 
				ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				// When getUser_2 returns null the login screen opens; otherwise the reply editor
				// gets the post id and touserid.
				if (BookApp.getUser_2() == null) {
					CommonUtils.goToLogin(ThemePlacardActivity.this,"Tag");
				} else {
					Intent reply = new Intent(ThemePlacardActivity.this, PublishDiscoverActivity.class);
					reply.putExtra("type", "reply");
					reply.putExtra("id", landlord.get(0).getId());
					reply.putExtra("touserid", touserid);
					startActivity(reply);
				}	
			}
		} else if (v == zanLayout) {
			//赞
			if(BookApp.getUser_2() != null) {
				// The like is remembered in shared preferences under "supportCount" + post id +
				// "_" + touserid + "_" + uid; a stored "1" means this user has already liked and
				// only a toast is shown.
				String isSupport = MySharedPreferences.getMySharedPreferences(getApplicationContext()).getValue("supportCount" 
						+ landlord.get(0).getId() + "_"+ touserid + "_" + BookApp.getUser_2().getUid(), "0");
				if ("1".equals(isSupport)) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
				} else {
					
					if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
						// Without a network nothing happens. Otherwise the flag is written before
						// the request starts, and the label is raised locally from the post's drag
						// count: "12" shows 13, an empty count shows 1. The raised count is also
						// passed to the thread.
						MySharedPreferences.getMySharedPreferences(getApplicationContext())
							.setValue("supportCount" + landlord.get(0).getId() + "_" + touserid + "_"+ BookApp.getUser_2().getUid(), "1");
						int scount = 0;
						if (!TextUtils.isEmpty(landlord.get(0).getDragCount())) {
							scount = Integer.parseInt(landlord.get(0).getDragCount());
						}
						scount++;
						supportext.setText(scount + " 赞");
						new SupportArticleDiscoverThread(ThemePlacardActivity.this, handler, BookApp.getUser_2().getUid(), 
								landlord.get(0).getId(), "", landlord.get(0).getId(), scount, "4",false).start();
						support.setImageResource(R.drawable.zan_aly);
					}
				}
				
			} else {
				CommonUtils.goToLogin(ThemePlacardActivity.this,"LOGINTAG");
			}
		} else if (v == loveLayout) {
			//收藏
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				
				if (BookApp.getUser_2() != null) {
					// The icon changes at once; isLove and the count change only when the 111 or
					// 666 message reports success.
					if (isLove) {
						love.setImageResource(R.drawable.collection_gray);
						new StopLoveArticleThread(ThemePlacardActivity.this, handler, BookApp.getUser_2().getUid(),landlord.get(0).getId()).start();
					} else {
						love.setImageResource(R.drawable.collection_aly);
						new LoveArticleThread(ThemePlacardActivity.this, handler, BookApp.getUser_2().getUid(),landlord.get(0).getId(),false).start();
					}
				} else {
					CommonUtils.goToLogin(ThemePlacardActivity.this,"LOGINTAG");
				}
			} 
		} else if (v == shareBtn) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				Intent share = new Intent(ThemePlacardActivity.this, ShareBottomActivity.class);
				String title = landlord.get(0).getTitle();
				String desc = landlord.get(0).getContent();
				String url = landlord.get(0).getMainImage();
				// Empty title, body or image fall back to fixed defaults so the share screen
				// always receives all three extras; the share link is built from the post id.
				title = !TextUtils.isEmpty(title) ? title:"示例书城火热直播";
				desc = !TextUtils.isEmpty(desc) ? desc:"示例书城主题贴";
				url = !TextUtils.isEmpty(url) ? url:"http://appcdn.reader.example/images/android_tj/share_posts.png";
				share.putExtra("message", desc);
				share.putExtra("title", title);
				share.putExtra("bookcover", url);
				share.putExtra("type", "discover");
				share.putExtra("isfromthemedetail", true);
				share.putExtra("url" ,"http://app.reader.example/posts-user_posts_share?appid=1&id="+ landlord.get(0).getId());
				startActivity(share);
			}
		} else if (v == friend1) {
			// Each avatar slot opens the liker at the matching index of drags: the own user centre
			// when the uid equals the current user's, otherwise that user's page with id and name.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(0).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(0).getUserId());
					Homepage.putExtra("toUsername", drags.get(0).getUsername());
					startActivity(Homepage);
				}
			}
		} else if (v == friend2) {
			// Same flow as the first slot, for drags index 1.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(1).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(1).getUserId());
					Homepage.putExtra("toUsername", drags.get(1).getUsername());
					startActivity(Homepage);
				}
			}
		} else if (v == friend3) {
			// Same flow, for drags index 2.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(2).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(2).getUserId());
					Homepage.putExtra("toUsername", drags.get(2).getUsername());
					startActivity(Homepage);
				}
			}
		} else if (v == friend4) {
			// Same flow, for drags index 3.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(3).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(3).getUserId());
					Homepage.putExtra("toUsername", drags.get(3).getUsername());
					startActivity(Homepage);
				}
			}
		} else if (v == friend5) {
			// Same flow, for drags index 4.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(4).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(4).getUserId());
					Homepage.putExtra("toUsername", drags.get(4).getUsername());
					startActivity(Homepage);
				}
			}
		} else if (v == friend6) {
			// Same flow, for drags index 5.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			} else {
				if (BookApp.getUser_2().getUid().equals(drags.get(5).getUserId())) {
					startActivity(new Intent(ThemePlacardActivity.this,MyUserCenterActivity.class));
				} else {
					Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
					Homepage.putExtra("toUserid", drags.get(5).getUserId());
					Homepage.putExtra("toUsername", drags.get(5).getUsername());
					startActivity(Homepage);
				}
			}
		}else if(v.getId() == R.id.groupName) {
			// The group id comes from mReference, the post set by setlandlordInfo, and is sent
			// together with from_group "1".
			Intent intent = new Intent();
			intent.setClass(this, GroupDetailedActivity.class);
			intent.putExtra("groupid", mReference.getGroupID());
			intent.putExtra("from_group", "1");
			startActivity(intent);
		}else if(v.getId() == R.id.registerDetail) {
			// Group managers (isRoot) see the sign-up status screen; everyone else sees the
			// ranking for the same dynamicId.
			if(isRoot) {
				Intent intent = new Intent();
				intent.setClass(this, GroupActivitiesRegisteStatusActivity.class);
				intent.putExtra("dynamicId", dynamicId);
				startActivity(intent);
			}else {
				Intent intent = new Intent();
				intent.setClass(this, GroupActivitiesRankingActivity.class);
				intent.putExtra("dynamicId", dynamicId);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.register) {
			// The button text decides the action: "我要报名" sends a sign-up request, "鲜花榜" opens the
			// ranking, and the pending, accepted or rejected labels do nothing. With no logged-in
			// user the login screen opens and the method returns.
			if(mRegiste.getText().equals("我要报名")) {
				if (BookApp.getUser_2() == null) {
					CommonUtils.goToLogin(ThemePlacardActivity.this,"LOGINTAG");
					return;
				}
				// A GET request carrying user id, dynamicId and token plus the shared query
				// arguments from getPublicArgs.
				String url = "https://app.reader.example/easemob-group_dynamic_apply?userid=" + BookApp.getUser_2().getUid() + "&dynamicId=" + dynamicId + "&token="  +BookApp.getUser_2().getToken() +
						CommonUtils.getPublicArgs(this);
				OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
					
					@Override
					public void onFailure(Request request, IOException e) {
						Toast.makeText(mContext, "报名失败！", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponse(String response) {
						// Only a JSON body with code "1" counts as success and turns the label
						// into the pending text, so a second tap sends nothing; an empty body does
						// nothing; any other code or unparseable JSON shows the failure toast.
						if(!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonResponse = new JSONObject(response);
								if(jsonResponse.has("code") && jsonResponse.getString("code").equals("1")) {
									mRegiste.setText("等待审核");
								}else {
									Toast.makeText(mContext, "报名失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "报名失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				
			} else if(mRegiste.getText().equals("鲜花榜")) {
				Intent intent = new Intent();
				intent.setClass(this, GroupActivitiesRankingActivity.class);
				intent.putExtra("dynamicId", dynamicId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * page is the last requested reply page, counted from 1, and size the rows per page; every
	 * fresh load resets page to 1, and onRefresh pre-increments it for the next one.
	 */
	private int page = 1, size = 5;
	private int IsGroupActivities;//为1时启用版组活动相关点击

	/**
	 * Order matters: imageLoader and both option sets are built before initview, which uses
	 * imageLoader, and before the adapter, which takes all three; the intent ids are read after
	 * initview; the three fetches start last, once every view the handler writes into exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_theme_placard);
		
		CloseActivity.add(ThemePlacardActivity.this);
		DiscoverFragment.isResumeDiscover = true;
		imageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usercentericon_nan)
			.showImageForEmptyUri(R.drawable.usercentericon_nan)
			.showImageOnFail(R.drawable.usercentericon_nan)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.discover_default)
			.showImageForEmptyUri(R.drawable.discover_default)
			.showImageOnFail(R.drawable.discover_default)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		Intent data = getIntent();
		IsGroupActivities = 1;
		initview();
		// With a dynamicId extra both ids take that value and touserid stays null; otherwise the
		// post id comes from "id" and the target user from "userid".
		if(data.hasExtra("dynamicId")) {
			dynamicId = data.getStringExtra("dynamicId");
			postId = dynamicId;
		}else {
			postId = data.getStringExtra("id");
			dynamicId = postId;
		     touserid = data.getStringExtra("userid");
		}
		verifyCode = data.getStringExtra("verifycode");
		verifyMessage = data.getStringExtra("verifymessage");
		verify_pass = data.getBooleanExtra("verifypass", false);
		// The reply-success flag is cleared so onResume reloads only if the flag is set again
		// after this point.
		LocalStore.setisReplySuccess(getApplicationContext(), false);
		
		//判断标识
		String Characteristics = data.getStringExtra("characteristic");
		// Shows the author mark from the intent at once; setlandlordInfo sets it again from the
		// loaded post.
		CommonUtils.setCharacteristics(hostCharacteristics, Characteristics, R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		
		loading = ViewUtils.progressLoading(this);
		// Without a network the loading dialog is cancelled at once; the fetches below are still
		// started.
		if (!HttpComm.isNetworkAvalible(this)) {
			loading.cancel();
		}
		adapter = new ThemeAdapter(this, imageOptions, logoOptions, imageLoader);
		listView.setAdapter(adapter);
		// Three fetches run on separate threads, so their results can reach the handler in any
		// order: the post, its first ten likers and reply page 1 in sequential order.
		new LandlordArticleThread(ThemePlacardActivity.this, handler, postId,null).start();
		new DragDiscoverListThread(ThemePlacardActivity.this, postId, handler, 1, 10).start();
		page = 1;
		new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE, touserid).start();
	}
	/**
	 * Removing every pending message and runnable keeps late thread results and the delayed
	 * no-more runnable from touching views after the activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		CloseActivity.remove(ThemePlacardActivity.this);
	}

	/**
	 * Ends the page and session timing started in onResume.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Called when the list is pulled up. While page < pageCount it requests the next page in the
	 * mode matching isViewLand and isSequence, and the 888 handler appends it. Example: pageCount
	 * 3 and page 1, the first pull loads page 2, the second page 3, the third shows the no-more
	 * toast and after 1000 ms ends the refresh and disables pulling.
	 */
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// The spinner must be ended here, since no page message will arrive to end it.
			refreshView.onRefreshComplete();
			Toast.makeText(this,getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			if (page < pageCount) {
				if (isViewLand) {
					if (isSequence) {
						// ++page both advances the field and passes the new page number to the
						// fetch.
						new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, ++page, size, SQQUENCE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
					} else {
						new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, ++page, size, REVERSE_AND_ONLY_VIEW_LAND, landlord.get(0).getUserid()).start();
					}
				} else {
					if (isSequence) {
						new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, ++page, size, SQQUENCE, touserid).start();
					} else {
						new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, ++page, size, REVERSE, touserid).start();
					}
				}
			} else {
				ViewUtils.toastOnUI(this, "已无更多",Toast.LENGTH_SHORT);
				// The spinner stays visible for one second with the toast before pulling is
				// disabled; onDestroy removes this runnable if the activity closes first.
				handler.postDelayed(new Runnable() {
					public void run() {
						refreshView.onRefreshComplete();
						refreshView.setMode(Mode.DISABLED);
					}
				}, 1000);
			}
		}
	}

	/**
	 * After a reply was posted the list reloads from page 1 in sequential mode with all replies.
	 * Pull-up is then re-enabled, since the last page or an empty result may have disabled it.
	 */
	protected void onResume() {
		if (LocalStore.getisReplySuccess(getApplicationContext())) {
			page = 1;
			new ThemeArticleThread(ThemePlacardActivity.this, handler, postId, page, size, SQQUENCE, touserid).start();
			LocalStore.setisReplySuccess(getApplicationContext(), false);
		}
		listView.setMode(Mode.PULL_FROM_END);
		MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static and synchronized, so it is shared by every instance for the life of the process, and
	 * an image shown again appears without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			// A null bitmap is skipped and its URI not recorded, so a later successful load of the
			// same URI still fades in.
			if (bitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Shows as many liker avatars as dragCount, up to six, with logos taken from logoList in
	 * order; a count of 0 hides the row. Example: dragCount 3 shows friend1 to friend3 with logos
	 * 0 to 2, and dragCount 40 shows all six with the label "等40人赞过  >". logoList needs at least
	 * min(dragCount, 6) entries; slots above the count keep their earlier visibility.
	 */
	public void setDragList(ArrayList<BookFriendBean> logoList) {
		dragCountView.setText("等" + dragCount + "人赞过" + "  >");
		if (dragCount == 0) {
			draglist.setVisibility(View.GONE);
		} else if (dragCount == 1) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			setUserLogo(friend1, logoList.get(0).getLogo());
		} else if (dragCount == 2) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			friend2.setVisibility(View.VISIBLE);
			setUserLogo(friend2, logoList.get(1).getLogo());
			setUserLogo(friend1, logoList.get(0).getLogo());
		} else if (dragCount == 3) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			friend2.setVisibility(View.VISIBLE);
			friend3.setVisibility(View.VISIBLE);
			setUserLogo(friend1, logoList.get(0).getLogo());
			setUserLogo(friend2, logoList.get(1).getLogo());
			setUserLogo(friend3, logoList.get(2).getLogo());
		} else if (dragCount == 4) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			friend2.setVisibility(View.VISIBLE);
			friend3.setVisibility(View.VISIBLE);
			friend4.setVisibility(View.VISIBLE);
			setUserLogo(friend1, logoList.get(0).getLogo());
			setUserLogo(friend2, logoList.get(1).getLogo());
			setUserLogo(friend3, logoList.get(2).getLogo());
			setUserLogo(friend4, logoList.get(3).getLogo());
		} else if (dragCount == 5) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			friend2.setVisibility(View.VISIBLE);
			friend3.setVisibility(View.VISIBLE);
			friend4.setVisibility(View.VISIBLE);
			friend5.setVisibility(View.VISIBLE);
			setUserLogo(friend1, logoList.get(0).getLogo());
			setUserLogo(friend2, logoList.get(1).getLogo());
			setUserLogo(friend3, logoList.get(2).getLogo());
			setUserLogo(friend4, logoList.get(3).getLogo());
			setUserLogo(friend5, logoList.get(4).getLogo());
		} else if (dragCount >= 6) {
			draglist.setVisibility(View.VISIBLE);
			friend1.setVisibility(View.VISIBLE);
			friend2.setVisibility(View.VISIBLE);
			friend3.setVisibility(View.VISIBLE);
			friend4.setVisibility(View.VISIBLE);
			friend5.setVisibility(View.VISIBLE);
			friend6.setVisibility(View.VISIBLE);
			setUserLogo(friend1, logoList.get(0).getLogo());
			setUserLogo(friend2, logoList.get(1).getLogo());
			setUserLogo(friend3, logoList.get(2).getLogo());
			setUserLogo(friend4, logoList.get(3).getLogo());
			setUserLogo(friend5, logoList.get(4).getLogo());
			setUserLogo(friend6, logoList.get(5).getLogo());
		}
	}

	/**
	 * Target user id from the "userid" extra; sent with the all-replies modes and used in the
	 * reply intent and the like key. Null when the screen was opened with a dynamicId.
	 */
	private String touserid;
	private String verifyCode = null;
	private String verifyMessage = null;
	private boolean verify_pass = false;

	/**
	 * Verification result handler: code "1" sets verify_pass, any other code keeps the server's
	 * code and message.
	 */
	DataCallBack<UserVerify> callback = new DataCallBack<UserAuthorityVerifyTask.UserVerify>() {

		@Override
		public void callBack(UserVerify u) {
			if (u.getCode().equals("1")) {
				verify_pass = true;
			} else {
				verifyMessage = u.getMessage();
				verifyCode = u.getCode();
			}
		}
	};
	/**
	 * Fills the header from list.get(0): counts, author, text, images, favourite state and the
	 * group-activity sign-up block, and keeps the bean in mReference. The handler passes the same
	 * list it has just stored in landlord, so landlord.get(0) and dBean are the same post.
	 */
	public void setlandlordInfo(ArrayList<DiscoverBean> list) {
		final DiscoverBean dBean = list.get(0);
		mReference = dBean;
		// The parsed favourite count is the base that the 111 and 666 messages raise and lower by
		// one.
		loveCount = Integer.parseInt(landlord.get(0).getLoveCount());
		Typeface tf = TextTypeFactory.getTextType(this);
		TextPaint tp = caption.getPaint();
		lovetext.setText(dBean.getLoveCount() + " 收藏");
		supportext.setText(dBean.getDragCount() + " 赞");
		// Opens the full liker list with the post id, adding dynamicId only when it is set.
		draglist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
					Intent dragIntent = new Intent(ThemePlacardActivity.this,
							ThemeDragListActivity.class);
					if(dynamicId != null) {
						dragIntent.putExtra("dynamicId", dynamicId);
					}
					dragIntent.putExtra("id", dBean.getId());
					startActivity(dragIntent);
				}
			}
		});
		// Fake bold is set on the title's own paint, so it combines with the custom typeface set
		// below.
		tp.setFakeBoldText(true);
		content.setTypeface(tf);
		username.setTypeface(tf);
		pubTime.setTypeface(tf);
		caption.setTypeface(tf);
		username.setText(dBean.getUsername());
		// The favourite icon and isLove both follow the server's flag, so the next tap on
		// favourite picks the matching thread.
		if (dBean.isLove()) {
			isLove = true;
			love.setImageResource(R.drawable.collection_aly);
		} else {
			isLove = false;
			love.setImageResource(R.drawable.collection_gray);
		}
		if (!TextUtils.isEmpty(dBean.getTime())) {
			pubTime.setText(dBean.getTime());
		}
		if (!TextUtils.isEmpty(dBean.getTitle())) {
			caption.setText(dBean.getTitle());
		} else {
			caption.setVisibility(View.GONE);
		}
		content.setText(dBean.getContent());
		String sex = dBean.getGender();
		// Gender "1" and "2" choose the two icons; any other value, including null, hides the
		// icon.
		if ("1".equals(sex)) {
			gender.setImageResource(R.drawable.boy_icon);
		} else if ("2".equals(sex)) {
			gender.setImageResource(R.drawable.girl_icon);
		} else {
			gender.setVisibility(View.GONE);
		}
				
		CommonUtils.setCharacteristics(hostCharacteristics, dBean.getUsermark(), R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
		
		userlogo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
				} else if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI(ThemePlacardActivity.this, "请先登录", Toast.LENGTH_SHORT);
				} else {
					if (BookApp.getUser_2().getUid().equals(landlord.get(0).getUserid())) {
						Intent myIntent = new Intent(ThemePlacardActivity.this, MyUserCenterActivity.class);
						ThemePlacardActivity.this.startActivity(myIntent);
					} else {
						Intent Homepage = new Intent(ThemePlacardActivity.this,TAUserCenterActivity.class);
						Homepage.putExtra("toUserid", landlord.get(0).getUserid());
						Homepage.putExtra("toUsername", landlord.get(0).getUsername());
						ThemePlacardActivity.this.startActivity(Homepage);
					}
				}
			}
		});
		
		Util.calculateImageViewMeasurement(this,mainImage,dBean.getMainImage());
		if (!TextUtils.isEmpty(dBean.getMainImage())) {
			mainImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(dBean.getMainImage(), mainImage,imageOptions, animateFirstListener);
		}
		mainImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ThemePlacardActivity.this,ImageActivity.class);
				intent.putExtra("url", dBean.getMainImage());
				ThemePlacardActivity.this.startActivity(intent);
			}
		});
		// "1" in isImages marks a multi-image post whose thumbnail URLs are joined by '&' in
		// getNewSmallImages.
		if (!TextUtils.isEmpty(dBean.getIsImages()) && dBean.getIsImages().equals("1")) {
			mPictures.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(dBean.getNewSmallImages())) {
				String[] sourceStrArray = dBean.getNewSmallImages().split("&");
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// Usable width is the screen width minus a 10 dp margin on each side; e.g. 1080 px
				// at density 3 gives 1080 - 2 * 30 = 1020 px.
				int width = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(10) * 2;
				// For a single image the size is read from the file name: the text before the last
				// '.' is split on '_' and the last two parts are width and height. Example:
				// "pic_640_960.jpg" gives 640 by 960; height is capped at 480 and width at the
				// usable width, so with 1020 px the view is 640 by 480.
				if (sourceStrArray.length == 1) {
					String url = sourceStrArray[0];
					String[] nameParts = url.substring(0, url.lastIndexOf(".")).split("_");
					int url_width = Integer.parseInt(nameParts[nameParts.length-2]);
					int url_height = Integer.parseInt(nameParts[nameParts.length-1]);
					ImageView image = new ImageView(this);
					if (url_height < 480) {
						if (url_width < width) {
							image.setLayoutParams(new LayoutParams(url_width, url_height));
						} else {
							image.setLayoutParams(new LayoutParams(width, url_height));
						}
					} else {
						if (url_width < width) {
							image.setLayoutParams(new LayoutParams(url_width, 480));
						} else {
							image.setLayoutParams(new LayoutParams(width, 480));
						}
					}
					image.setScaleType(ScaleType.CENTER_CROP);
					image.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Flag 0 means the viewer shows the post's main image.
							PreviewPicture(0, dBean, 0);
						}
					});
					Picasso.with(this).load(url).into(image);
					mPictures.addView(image);
				} else {
					// Several images go into a three-column grid of squares: the usable width
					// minus two 2 dp gaps, divided by 3. With 1020 px and density 3 that is (1020
					// - 12) / 3 = 336 px per tile.
					int picwidth = (width - DisplayUtil.dip2px(2) * 2) / 3;
					for(int i = 0; i < sourceStrArray.length; i++) {
						ImageView image = new ImageView(this);
						image.setLayoutParams(new LayoutParams(picwidth, picwidth));
						image.setScaleType(ScaleType.CENTER_CROP);
						final int index = i;
						image.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Each tile passes its own index, captured in the final copy, so
								// tile i opens the viewer at position i.
								PreviewPicture(1, dBean, index);
							}
						});
						Picasso.with(this).load(sourceStrArray[i]).into(image);
						mPictures.addView(image);
					}
				}
			}
		}
		
		//多图显示隐藏单图,反之亦然
		if (!TextUtils.isEmpty(dBean.getIsImages()) && dBean.getIsImages().equals("1")) {
			// Runs after the block above, so a multi-image post always hides mainImage even if it
			// was made visible earlier in this method.
			mPictures.setVisibility(View.VISIBLE);
			mainImage.setVisibility(View.GONE);
		} else {
			mPictures.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(dBean.getMainImage())) {
				mainImage.setVisibility(View.VISIBLE);
			}else {
				mainImage.setVisibility(View.GONE);
			}
		}
		
		//显示用户头像
		if (!TextUtils.isEmpty(dBean.getUserlogo())) {
			imageLoader.displayImage(dBean.getUserlogo(), userlogo,logoOptions, animateFirstListener);
		} else {
			if ("1".equals(sex)) {
				userlogo.setImageResource(R.drawable.usercentericon_nan);
			} else if ("2".equals(sex)) {
				userlogo.setImageResource(R.drawable.usercentericon_nan);
			} else {
				userlogo.setImageResource(R.drawable.usercentericon_nan);
			}
		}
		
		// groupId is only overwritten when the post carries a group id, so an empty value keeps
		// the previous one.
		if(!TextUtils.isEmpty(dBean.getGroupID())) {
			groupId = dBean.getGroupID();
		}
		// A group name shows both the group line and the sign-up block; the activity type check at
		// the end can still hide the sign-up block.
		if(!TextUtils.isEmpty(dBean.getGroupname())) {
			mformGroupLayout.setVisibility(View.VISIBLE);
			mGroupName.setText(dBean.getGroupname());
			mActivitiesRegisterLayout.setVisibility(View.VISIBLE);
		}else {
			mformGroupLayout.setVisibility(View.GONE);
			mActivitiesRegisterLayout.setVisibility(View.GONE);
		}
		// At most five applicant avatars are added; above five a total label is set. Example: 8
		// applicants show five avatars, the label "等8人" and the count text "已报名(8)人".
		if(dBean.getApplies() != null && dBean.getApplies().size() > 0) {
			final ArrayList<GroupActivitiesApplyUserBean> all = dBean.getApplies();
			int count = all.size();
			if(count > 5) {
				mApplyCount.setText("等"+String.valueOf(count)+"人");
				count = 5;
			}
			for(int i = 0; i < count; i++) {
				CircleImageView view = new CircleImageView(mContext);
				final int index = i;
				view.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(30),DisplayUtil.dip2px(30)));
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						
						// Tapping an applicant opens the own user centre when the ids match,
						// otherwise that applicant's page.
						if(BookApp.getUser_2() != null && BookApp.getUser_2().getUid().equals(all.get(index).getApplyUser())) {
							intent.setClass(mContext, MyUserCenterActivity.class);
						} else {
							intent.setClass(mContext, TAUserCenterActivity.class);
							intent.putExtra("toUserid", all.get(index).getApplyUser());
						}
						startActivity(intent);
					}
				});
				if(!TextUtils.isEmpty(all.get(i).getApplyUserLogo())) {
					Picasso.with(mContext).load(all.get(i).getApplyUserLogo()).into(view);
				} else {
					Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(view);
				}
				mApplyUsers.addView(view);
			}
			mRegisterCount.setText("已报名("+dBean.getApplies().size()+")人");
		} else {
			mRegisterCount.setText("已报名(0)人");
		}
		
		// Apply type "1" labels the detail link as sign-up status and "2" as the flower ranking,
		// and in both cases the button text follows the user's apply state "0" to "3". Type "3"
		// hides the detail link and turns the button into the ranking link, which onClick
		// recognises by that text.
		if(!TextUtils.isEmpty(dBean.getApplyType())) {
			if(dBean.getApplyType().equals("1")) {
				mRegisteDetail.setText("报名情况");
				if(!TextUtils.isEmpty(dBean.getUserApplyType())) {
					if(dBean.getUserApplyType().equals("0")) {
						mRegiste.setText("我要报名");
					} else if(dBean.getUserApplyType().equals("1")){
						mRegiste.setText("等待审核");
					} else if(dBean.getUserApplyType().equals("2")) {
						mRegiste.setText("报名成功");
					} else if(dBean.getUserApplyType().equals("3")) {
						mRegiste.setText("报名未通过");
					}
				}
			} else if(dBean.getApplyType().equals("2")) {
				mRegisteDetail.setText("鲜花榜");
				if(!TextUtils.isEmpty(dBean.getUserApplyType())) {
					if(dBean.getUserApplyType().equals("0")) {
						mRegiste.setText("我要报名");
					} else if(dBean.getUserApplyType().equals("1")){
						mRegiste.setText("等待审核");
					} else if(dBean.getUserApplyType().equals("2")) {
						mRegiste.setText("报名成功");
					} else if(dBean.getUserApplyType().equals("3")) {
						mRegiste.setText("报名未通过");
					}
				}
			} else  if(dBean.getApplyType().equals("3")) {
				mRegisteDetail.setVisibility(View.GONE);
				mRegiste.setText("鲜花榜");
			}
		}
		// Group user type "2" or "3" makes the viewer a manager; an empty type leaves isRoot
		// unchanged.
		if(!TextUtils.isEmpty(dBean.getGroupUserType())) {
			if(dBean.getGroupUserType().equals("2") || dBean.getGroupUserType().equals("3")) {
				isRoot = true;
			}else {
				isRoot = false;
			}
		}
		// Activity type "0", or an empty type, hides the sign-up block even when a group name
		// showed it above.
		if(!TextUtils.isEmpty(dBean.getActivityType())) {
			if(dBean.getActivityType().equals("0")) {
				mActivitiesRegisterLayout.setVisibility(View.GONE);
			}
		}else {
			mActivitiesRegisterLayout.setVisibility(View.GONE);
		}
	}
	
}
