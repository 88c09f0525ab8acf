/*
 * Shows the screen reached after the last chapter of a book: the author, the book's reader group,
 * recommended books, and actions to comment on, tip, share or go back to the shelf. onCreate reads
 * the article id and chapter name from the intent, starts LastRecommendTask, whose result reaches
 * dataCallBack, and starts a ShubenxinxiyeThread that loads the book's details for sharing.
 * dataCallBack fills the author and group views and builds the grid adapter, so later clicks
 * depend on the fields it sets. Sharing uses the thread's loaded details when present; otherwise
 * it fetches them on a fresh thread and hands off to mHandler, which opens ShareBottomActivity
 * from the stored fields.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.LastRecommendAdapter;
import com.obdelia.com.beans.LastRecommend;
import com.obdelia.com.beans.RecommendBook;
import com.obdelia.com.beans.Shubenxinxiye;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.ChatMyTrendsFragment;
import com.obdelia.com.fragment.ChatRecommendTrendsFragment;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.LastRecommendTask;
import com.obdelia.com.task.SupportAuthorLastTask;
import com.obdelia.com.threads.ShubenxinxiyeThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.CustomGridView;
import com.obdelia.com.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LastRecommendActivity extends Activity implements OnClickListener,OnItemClickListener{

	/**
	 * Page name passed to the analytics agent; onResume starts this page and onPause ends it under
	 * the same name, so the two calls stay paired.
	 */
	private final String mPageName = "LastRecommendActivity";
	/**
	 * money holds the tip amount as a string; the dialog buttons write it and the confirm button
	 * reads it. authorId, authorName, groupid and groupname stay null until dataCallBack runs.
	 */
	private String articleid,authorId,authorName,money = "50",groupid,chaptername,groupname;
	private Button preBtn,goShelfBtn;
	private CircleImageView userlogo;
	private TextView chaptertv,authorname,moretv,join_tv,bookgrouptv;
	private CustomGridView mGridView;
	/**
	 * Null until dataCallBack stores the task's list; onItemClick reads it by grid position.
	 */
	private ArrayList<RecommendBook> recommendbookList = null;
	/**
	 * Background loader of the book's details; its sbxxy field is null until loading succeeds, and
	 * the share branch checks that before using it.
	 */
	private ShubenxinxiyeThread sbxxyth;
	private Dialog dashangDialog;
	private LinearLayout pinlunlayout,dashanglayout,sharelayout;
	private RoundImageView groupIcon;
	private TextView tv_groupName,tv_bookgroupcount,tv_groupHongbaoCount;
	private LastRecommendAdapter mAdapter;
	private RelativeLayout booklayout,grouplayout,authorgrouplayout;
	private View groupline,groupline2;
	
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions options;
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener animateFirstListener;

	/**
	 * Written by the fallback share thread and read on the UI thread when mHandler handles message
	 * 999.
	 */
	protected String description;
	protected String sortname;
	protected String booklogo;
	private String bookname;
	
	/**
	 * Created on the UI thread, so messages sent from the background threads are handled on the UI
	 * thread, where starting an activity is allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				// empty messages carry no type; treat them as type 1
				int type = msg.obj instanceof Integer ? (Integer) msg.obj : 1;
				Intent intent = new Intent(getApplicationContext(), ShareBottomActivity.class);
				intent.putExtra("aid", articleid);
				intent.putExtra("title", bookname);
				intent.putExtra("bookcover", booklogo);
				// Only an Integer 2 in obj gives share type "2"; an empty message from the
				// fallback thread has a null obj and gives "1".
				if (type == 2) {
					intent.putExtra("type", "2");
				}else{
					intent.putExtra("type", "1");
				}
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sends a tip only when a network is present and a user with a uid is logged in; offline it
	 * shows a toast, and without a login it opens the login flow with the tag "LOGINTAG".
	 */
	private void dashangRedPacket (String money,String articleid){
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			ViewUtils.toastOnUI(LastRecommendActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
				new SupportAuthorLastTask(LastRecommendActivity.this, articleid, money, null).execute();
			}else{
				CommonUtils.goToLogin(LastRecommendActivity.this, "LOGINTAG");
			}
		}
	}
	
	/**
	 * Dispatches every click registered in initView by comparing the view with the stored fields.
	 * The tip dialog's buttons and the fallback share thread update money and the book fields,
	 * which later clicks and handler messages read.
	 */
	@Override
	public void onClick(View v) {
		if (v == preBtn) {
			finish();
		}else if(v==goShelfBtn){
			// Clears the loaded flags of the two trend fragments before opening MainActivity on
			// the bookshelf item, then closes this screen.
			ChatRecommendTrendsFragment.isLoaded = false;
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			Intent shelfintent = new Intent(LastRecommendActivity.this,MainActivity.class);
			shelfintent.putExtra("id", R.id.main_bookshelf);
			startActivity(shelfintent);
			finish();
		}else if (v == pinlunlayout){
			Intent pinglunintent = new Intent(LastRecommendActivity.this, PinglunActivity.class);
			pinglunintent.putExtra("articleId", articleid);
			startActivity(pinglunintent);
		}else if(v==dashanglayout){
			// Each tap builds a new dialog, which starts at 50 as it shows.
			dashangDialog = CommonUtils.dashangDialog(LastRecommendActivity.this,"写得很棒嘛，赏TA些银子吧！","诏告天下");
			final LinearLayout fiftyBtn = (LinearLayout) dashangDialog.findViewById(R.id.fiftybtn);
			final LinearLayout hundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.hundredbtn);
			final LinearLayout fivehundredBtn = (LinearLayout) dashangDialog.findViewById(R.id.fivehundredbtn);
			final LinearLayout thousandBtn = (LinearLayout) dashangDialog.findViewById(R.id.thousandbtn);
			final TextView fiftytv = (TextView) dashangDialog.findViewById(R.id.fiftytv);
			final TextView hundredtv = (TextView) dashangDialog.findViewById(R.id.hundredtv);
			final TextView fivehundredtv = (TextView) dashangDialog.findViewById(R.id.fivehundredtv);
			final TextView thousandtv = (TextView) dashangDialog.findViewById(R.id.thousandtv);
			final EditText input = (EditText) dashangDialog.findViewById(R.id.edit);
			money = "50";
			input.setText(String.format("写得很好，朕打赏%s元宝", 50));
			fiftytv.setTextColor(getResources().getColor(R.color.red_text));
			Button btn = (Button) dashangDialog.findViewById(R.id.confirmbutton);
			// Each amount button sets money and the prefilled message, marks its own label red and
			// its own background pressed, and resets the other three to gray and normal. Choosing
			// 500, for example, sets money to "500" and grays the 50, 100 and 1000 labels.
			fiftyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					money = "50";
					input.setText(String.format("写得很好，朕打赏%s元宝", 50));
					fiftytv.setTextColor(getResources().getColor(R.color.red_text));
					hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
					fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
					hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
				}
			});
			hundredBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					money = "100";
					input.setText(String.format("写得很好，朕打赏%s元宝", 100));
					hundredtv.setTextColor(getResources().getColor(R.color.red_text));
					fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
					fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
					hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
					fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
				}
			});
			fivehundredBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					money = "500";
					input.setText(String.format("写得很好，朕打赏%s元宝", 500));
					fivehundredtv.setTextColor(getResources().getColor(R.color.red_text));
					hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
					thousandtv.setTextColor(getResources().getColor(R.color.gray_text));
					fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
					fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
				}
			});
			thousandBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					money = "1000";
					input.setText(String.format("写得很好，朕打赏%s元宝", 1000));
					thousandtv.setTextColor(getResources().getColor(R.color.red_text));
					hundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					fiftytv.setTextColor(getResources().getColor(R.color.gray_text));
					fivehundredtv.setTextColor(getResources().getColor(R.color.gray_text));
					thousandBtn.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
					fiftyBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					hundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					fivehundredBtn.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
				}
			});
			// Confirm closes the dialog before sending, so the request uses the amount chosen
			// last; with nothing chosen, the dialog stays open with a prompt.
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(money)) {
						ViewUtils.toastOnUI(LastRecommendActivity.this, "请选择要打赏的金额", Toast.LENGTH_SHORT);
					}else{
						dashangDialog.cancel();
						dashangRedPacket(money, articleid);
					}
				}
			});
		}else if(v==sharelayout){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(LastRecommendActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			}else{
				// The loader thread has already stored the book details, so the share screen is
				// built directly from them without another request.
				if(sbxxyth.sbxxy!=null){
					Intent shareIntent = new Intent(getApplicationContext(), ShareBottomActivity.class);
					// nextInt(10) gives an index from 0 to 9 into BaseReadBook.shareStrings, so
					// that array needs at least ten entries.
					int position = new Random().nextInt(10);
					shareIntent.putExtra("aid", articleid);
					shareIntent.putExtra("message", BaseReadBook.shareStrings[position]);
					shareIntent.putExtra("title", sbxxyth.sbxxy.getTitle());
					shareIntent.putExtra("bookcover", sbxxyth.sbxxy.getBook_logo());
					shareIntent.putExtra("type", "1");
					startActivity(shareIntent);
				}else{
					// The slower loader is interrupted and a new thread fetches the same article's
					// details itself.
					if (sbxxyth.isAlive()) {
						sbxxyth.interrupt();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							Shubenxinxiye shubenxinxiye = HttpImpl.Shubenxinxiye(LastRecommendActivity.this, articleid, null, null);
							// On a null result nothing is stored and no message is sent, so the
							// share screen does not open and no notice is shown.
							if(shubenxinxiye!=null){
								bookname = shubenxinxiye.getTitle();
								booklogo = shubenxinxiye.getBook_logo();
								description = shubenxinxiye.getDescription();
								sortname = shubenxinxiye.getSortname();
								mHandler.sendEmptyMessage(999);
							}
						}
					}).start();
				}
			}
		}else if (v==userlogo||v==authorname){
			// Viewing a user center needs a login; without a user or uid only a toast appears.
			if (BookApp.getUser_2()==null || BookApp.getUser_2().getUid()==null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			// The logged-in user's uid is compared with the author's id: a match opens the user's
			// own center, and anything else opens the other-user center with the author's id and
			// name.
			if (BookApp.getUser_2().getUid().equals(authorId)) {
				Intent mineintent = new Intent(this,MyUserCenterActivity.class);
				startActivity(mineintent);
			} else {
				Intent taintent = new Intent(this,TAUserCenterActivity.class);
				taintent.putExtra("toUserid",authorId);
				taintent.putExtra("toUsername",authorName);
				startActivity(taintent);
			}
		}else if (v==grouplayout){
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(LastRecommendActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			}else{
				// groupid comes from dataCallBack; while it is empty the group screen is not
				// opened and a retry toast is shown.
				if (TextUtils.isEmpty(groupid)) {
					ViewUtils.toastOnUI(LastRecommendActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT);
				} else {
					Intent adddetailIntent = new Intent(LastRecommendActivity.this,GroupDetailedActivity.class);
					adddetailIntent.putExtra("from_group", "2");
					adddetailIntent.putExtra("groupid", groupid);
					adddetailIntent.putExtra("groupname", groupname);
					startActivity(adddetailIntent);
				}
			}
		}
	}

	/**
	 * Receives the task's result and binds it: author name and avatar, the group row and the
	 * recommendation grid. It also stores the author and group ids that the click handlers read
	 * later.
	 */
	DataCallBack<LastRecommend> dataCallBack = new DataCallBack<LastRecommend>() {
		
		@Override
		public void callBack(LastRecommend lastRecommend) {
			authorId = lastRecommend.getUserid();
			authorName = lastRecommend.getNickname();
			String logo = lastRecommend.getLogo();
			groupname = lastRecommend.getGroupname();
			groupid = lastRecommend.getGroupid();
			String groupLogo = lastRecommend.getGroupLogo();
			String groupSum = lastRecommend.getGroupSum();
			String numberUser = lastRecommend.getNumberUser();
			
			chaptertv.setText(chaptername);
			authorname.setText("作者："+authorName);
			// An empty logo URL shows the default avatar instead of asking the image loader for an
			// empty URI.
			if (!TextUtils.isEmpty(logo)) {
				mImageLoader.displayImage(logo, userlogo, options,animateFirstListener);
			} else {
				userlogo.setImageResource(R.drawable.usercentericon_nan);
			}
			// The group row is shown only when the result has a group id. A group named X is shown
			// as 《X》书友群, with the group's sum and user count beside it.
			if (TextUtils.isEmpty(groupid)) {
				grouplayout.setVisibility(View.GONE);
			} else {
				grouplayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(groupLogo)) {
					groupIcon.setImageResource(R.drawable.group_default_icon);
				} else {
					mImageLoader.displayImage(groupLogo, groupIcon,options, animateFirstListener);
				}
				tv_groupName.setText("《" + groupname + "》书友群");
				tv_groupHongbaoCount.setText(groupSum);
				tv_bookgroupcount.setText(numberUser);
			}
			
			// A null list hides the whole recommendation section; otherwise the adapter gets the
			// cover options and the shared image loader.
			recommendbookList = lastRecommend.getRbList();
			if(recommendbookList==null){
				booklayout.setVisibility(View.GONE);
			}else{
				mAdapter = new LastRecommendAdapter(LastRecommendActivity.this,recommendbookList,imageOptions, mImageLoader);
				mGridView.setAdapter(mAdapter);
			}
		}
	};
	
	/**
	 * Sets up the views first, then reads the intent extras, then starts both loaders. The
	 * articleid read here is passed to each of them and used by every later click.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_recommend_layout);
		CloseActivity.add(this);
		initView();
		Intent intent = getIntent();
		// A failure reading the extras is only printed, leaving articleid and chaptername null for
		// the loaders.
		try {
			articleid = intent.getStringExtra("lastArticleid");
			chaptername = intent.getStringExtra("chaptername");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LastRecommendTask mTask = new LastRecommendTask(LastRecommendActivity.this, articleid, dataCallBack);
		mTask.execute();

		// The thread shares mHandler with the fallback share thread, so its messages go through
		// the same handleMessage.
		sbxxyth = new ShubenxinxiyeThread(this, mHandler, articleid, null, null);
		sbxxyth.start();

		// 初始化ImageLoader
		mImageLoader = ImageLoader.getInstance();
		// 图片缓存机制
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.usercentericon_nan)
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.usercentericon_nan)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// Covers in the recommendation grid use the default cover placeholder, while options above
		// uses the avatar placeholder for the author and group icons. RGB_565 stores 2 bytes per
		// pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.default_cover)
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_cover)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.default_cover)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		// A single listener instance is shared by every image load on this screen.
		animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * 图片首次加载完成时淡入显示
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it holds every URI faded in so far across all instances of this activity for
		 * the whole process. It is added to only when a load completes and is not cleared here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A URI fades in over 500 ms only the first time it finishes loading; later loads of
			// the same URI appear without the animation.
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
	
	/**
	 * Looks up every view, hides the author group row, the join label, the group label and both
	 * divider lines, and registers this activity as the click handler for the clickable views and
	 * the grid.
	 */
	public void initView(){
		preBtn = (Button) findViewById(R.id.prebtn);
		goShelfBtn = (Button) findViewById(R.id.gotobookshelfbtn);
		userlogo = (CircleImageView) findViewById(R.id.authorlogo);
		authorname = (TextView) findViewById(R.id.authornametv);
		chaptertv = (TextView) findViewById(R.id.chapterinfotv);
		mGridView = (CustomGridView) findViewById(R.id.gridview);
		moretv = (TextView) findViewById(R.id.more);
		pinlunlayout = (LinearLayout) findViewById(R.id.pinglunlayout);
		dashanglayout = (LinearLayout) findViewById(R.id.dashanglayout);
		sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
		booklayout = (RelativeLayout) findViewById(R.id.booklayout);
		grouplayout = (RelativeLayout) findViewById(R.id.chatgrouplayout);
		groupIcon = (RoundImageView) findViewById(R.id.bookgroupicon);
		tv_groupName = (TextView) findViewById(R.id.bookgroupname);
		tv_bookgroupcount = (TextView) findViewById(R.id.bookgroupcount);
		tv_groupHongbaoCount = (TextView) findViewById(R.id.bookgrouphbcount);
		authorgrouplayout = (RelativeLayout) findViewById(R.id.authorgrouplayout);
		join_tv = (TextView) findViewById(R.id.join_tv);
		bookgrouptv = (TextView) findViewById(R.id.bookgrouptv);
		groupline = findViewById(R.id.groupline);
		groupline2 = findViewById(R.id.groupline2);
		authorgrouplayout.setVisibility(View.GONE);
		join_tv.setVisibility(View.GONE);
		bookgrouptv.setVisibility(View.GONE);
		groupline.setVisibility(View.GONE);
		groupline2.setVisibility(View.GONE);
		
		authorname.setOnClickListener(this);
		grouplayout.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		goShelfBtn.setOnClickListener(this);
		userlogo.setOnClickListener(this);
		moretv.setOnClickListener(this);
		pinlunlayout.setOnClickListener(this);
		dashanglayout.setOnClickListener(this);
		sharelayout.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Removes this activity from CloseActivity, pairing the add done in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback, so a queued 999 is not handled
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		CloseActivity.remove(this);
	}
	
	/**
	 * Opens the book detail for the tapped recommendation; the grid has items only after
	 * dataCallBack sets its adapter, so recommendbookList is set by then.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			ViewUtils.toastOnUI(LastRecommendActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			String recommendid = recommendbookList.get(position).getArticleid();
			String bookurl = recommendbookList.get(position).getBookurl();
			
			// The article id and cover URL go inside a Bundle stored under the "newbook" extra,
			// with the keys Articleid and bookLogo.
			Intent intent = new Intent(LastRecommendActivity.this,NovelDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Articleid", recommendid);
			bundle.putString("bookLogo", bookurl);
			intent.putExtra("newbook", bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. The default handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Ends this page and pauses the analytics session, matching the start and resume calls in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

}
