/*
 * Lets the user choose how many VIP chapters of a book to give another user, then confirms the
 * gift. onCreate reads the book and chat details from the launching intent and builds the views.
 * It then starts a ChapterSelectListTask, whose callback fills parallel arrays of chapter options
 * and shows the first one. Turning the wheel changes the selected index into those arrays, and the
 * confirm button copies that selection into the summary views. The send button runs a
 * SendBookChapterConfirmTask, and its callback either opens ChatActivity or hands the selection
 * back to the caller as a result.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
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
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ChapterSelectListTask;
import com.obdelia.com.task.SendBookChapterConfirmTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Serves as the click listener for its own views and as the wheel's change listener, so both kinds
 * of callback go through this instance.
 */
public class ChatBookActivity extends Activity implements View.OnClickListener,OnWheelChangedListener{

	private TextView title;
	private ImageView bookcover;
	private TextView booknameTv;
	private TextView authorTv;
	private EditText edit;
	private Button sendBtn;
	private TextView confirmBtn;
	private WheelView wheelview;
	private TextView vipTv;
	private TextView moneyTv;
	private TextView chapterTv;
	private RelativeLayout toplayout,chapter_count_layout;
	private RelativeLayout wv_layout,chapter_select_layout;
	private TextView rightTv;
	/**
	 * The current selection. The chapter-list callback sets it to entry 0, onChanged updates it,
	 * and the summary views show it only after confirmBtn is clicked.
	 */
	private String selectVipVaule;
	private String consume;
	private String giftValue;
	/**
	 * Book and gift details read from the launching intent in onCreate and passed on in the result
	 * or chat intent.
	 */
	private String aid,booklogo,bookname,author,wish_type,wishid,from;
	/**
	 * userid and token come from BookApp's current user and stay null if there is none; toUserid
	 * and groupid come from the intent.
	 */
	private String userid,token,toUserid,groupid;
	private String chapternum ;
	private String firstChapterName;
	/**
	 * Parallel arrays with one entry per chapter option from the server, indexed by wheel
	 * position; they stay null until the chapter-list callback fills them.
	 */
	private String[] vipChapterArr;
	private String[] consumeArr;
	private String[] descriptionArr;
	private String[] chapterNumberArr;
	// 每页开始章的id
	private String chapterStartId;
	// 第一章是第几章的index
	private String chapterStartIndex;
	// 目标章是第几章的index
	private String wantChapterStartIndex;
	private boolean isfromNotify;
	private boolean isFriend;
	private int chatType;
	private String fromNickname, fromUserlogo,toNickname,toUserlogo,fromUser,msgType,chatUsername;
	private static final String mPageName = "ChatBookActivity";                  
	/**	 * 获取图片并显示的ImageLoader 	 */	
	private ImageLoader mImageLoader = null;	
	/**	 * 图片显示配置	 */	
	private DisplayImageOptions imageOptions = null;
	// 回退按钮
	private ImageView btn_back;
	///设置背景皮肤
	private void setDayOrNightMode() {
	}

	// 请求网络返回值的回调
	DataCallBack<ChapterSelectListTask.BookChapterBean> dataCallBack = new DataCallBack<ChapterSelectListTask.BookChapterBean>() {

		@Override
		public void callBack(ChapterSelectListTask.BookChapterBean bean) {
			// Builds the four arrays from the chapter list, preselects and shows entry 0, and
			// keeps the paging values for the outgoing intent. It then gives the wheel its labels.
			// A null bean or an empty list returns before anything is set, so vipChapterArr stays
			// null and the picker will not open.
			if (bean != null) {
				java.util.ArrayList<ChapterSelectListTask.ChapterBean> chapterlist = bean
						.getChapterlist();
				if (chapterlist == null || chapterlist.isEmpty()) {
					return;
				}
				if (chapterlist != null) {
					vipChapterArr = new String[chapterlist.size()];
					consumeArr = new String[chapterlist.size()];
					descriptionArr = new String[chapterlist.size()];
					chapterNumberArr = new String[chapterlist.size()];
					for (int i = 0; i < chapterlist.size(); i++) {
						// The wheel label is the description with each "购买" removed and each "节"
						// replaced by "VIP"; for example, "购买10节" becomes "10VIP".
						vipChapterArr[i] = chapterlist.get(i).getDescription()
								.replace("购买", "").replace("节", "VIP");
						chapterNumberArr[i] = chapterlist.get(i)
								.getChapterNum();
						consumeArr[i] = chapterlist.get(i).getExpend();
						descriptionArr[i] = chapterlist.get(i).getDescription();
					}
				}
				// Index 0 exists here because an empty list returned above.
				selectVipVaule = vipChapterArr[0];
				consume = consumeArr[0];
				giftValue = descriptionArr[0];
				chapternum = chapterNumberArr[0];
				vipTv.setText(selectVipVaule);
				moneyTv.setText(consume + "点券");
				chapterTv.setText(giftValue);
				// 参数赋值
				firstChapterName = bean.getFirstChapterName();
				chapterStartId = bean.getFirstChapterid();
				chapterStartIndex = bean.getPagenum();
				wantChapterStartIndex = bean.getWantChapterStartIndex();
				// Labels are set only after all four arrays exist, so onChanged can index them at
				// any wheel position.
				wheelview.setViewAdapter(new ArrayWheelAdapter<String>(
						ChatBookActivity.this, vipChapterArr));
			}
		}
	};

	// 初始化控件
	public void inintView() {

		// Looks up the views and wires the listeners. It reads groupid, bookname, author,
		// booklogo, mImageLoader and imageOptions, all of which onCreate sets before calling it.
		wv_layout = (RelativeLayout) findViewById(R.id.wv_layout);
		// 选择章节的Layout
		chapter_select_layout = (RelativeLayout) findViewById(R.id.chapter_select_layout);

		toplayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		title = (TextView) findViewById(R.id.topbar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		bookcover = (ImageView) findViewById(R.id.bookcover);
		booknameTv = (TextView) findViewById(R.id.bookname);
		authorTv = (TextView) findViewById(R.id.authorname);
		vipTv = (TextView) findViewById(R.id.viptv);
		moneyTv = (TextView) findViewById(R.id.dianquantv);
		chapterTv = (TextView) findViewById(R.id.chaptercounttv);
		edit = (EditText) findViewById(R.id.content_edit);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		wheelview = (WheelView) findViewById(R.id.wheelview);
		confirmBtn = (TextView) findViewById(R.id.confirmBtn);
		rightTv = (TextView) findViewById(R.id.posttv);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("去充值");
		title.setText("送书确认");
		chapter_count_layout = (RelativeLayout) findViewById(R.id.chapter_count_layout);
		select_count_ed = (EditText) findViewById(R.id.select_count_ed);
		// Without a group id this is a one-to-one chat, so the chapter count row is hidden.
		if(TextUtils.isEmpty(groupid)){//单聊
			chapter_count_layout.setVisibility(View.GONE);
		}
		rightTv.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		sendBtn.setOnClickListener(this);
		chapter_select_layout.setOnClickListener(this);
		wheelview.addChangingListener(this);
		confirmBtn.setOnClickListener(this);
		CommonUtils.setTopBackgroundByDayOrNight(this, toplayout);
		CommonUtils.setPinkButtonbackgroundByDayOrNight(this, sendBtn);
		booknameTv.setText(bookname);
		authorTv.setText(author);

		// animateFirstListener fades the cover in only the first time its URI is displayed in this
		// process.
		mImageLoader.displayImage(booklogo, bookcover, imageOptions,
				animateFirstListener);

		// Any touch on the wheel overlay hides it; returning false leaves the event unconsumed by
		// this listener.
		wv_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				wv_layout.setVisibility(View.GONE);
				return false;
			}
		});
	} ;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the wheel position and indexes all four arrays, which keeps the four fields
		// in step. The summary views are not refreshed until confirmBtn is clicked.
		selectVipVaule = vipChapterArr[newValue];
		consume = consumeArr[newValue];
		giftValue = descriptionArr[newValue];
		chapternum = chapterNumberArr[newValue];
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		} else if (v == rightTv) {
			startActivity(new Intent(this, RechargeWayActivity.class));
		} else if (v == chapter_select_layout) {
			// The picker opens only after the chapter list has loaded.
			if (vipChapterArr != null) {
				wv_layout.setVisibility(View.VISIBLE);
			}
		} else if (v == confirmBtn) {
			wv_layout.setVisibility(View.GONE);
			vipTv.setText(selectVipVaule);
			moneyTv.setText(consume + "点券");
			chapterTv.setText(giftValue);
		} else if (v == sendBtn) {
			// With no network, a toast is shown and nothing is sent.
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				ViewUtils.toastOnUI(ChatBookActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			}else{
				// A non-empty wishid selects the constructor that takes the wish id and the cost.
				// Otherwise the gift is addressed to toUserid with only the chapter count.
				if(!TextUtils.isEmpty(wishid)){
					new SendBookChapterConfirmTask(this, userid, token, wishid, aid, consume, chapternum, new DataCallBack<ResultBean>() {
						@Override
						public void callBack(ResultBean result) {
							// Runs whenever the task calls back, without reading result.
							sendAndsetBookValues();
						}
					}).execute();
				}else{
					new SendBookChapterConfirmTask(this, userid, token, toUserid, aid, chapternum, new DataCallBack<ResultBean>() {
						@Override
						public void callBack(ResultBean result) {
							sendAndsetBookValues();
						}
					}).execute();
				}
			}
					
		}

	}

	/**
	 * 发送和设置传回的book值
	 */
	private void sendAndsetBookValues() {
		// An empty message falls back to a default gift text.
		String desc = edit.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			desc = "你看书我买单~";
		}
		// When from equals "from_ta_page", it starts ChatActivity directly as a single chat
		// carrying the gift extras and the chat identity extras, then finishes.
		if(!TextUtils.isEmpty(from) && from.equals("from_ta_page")){
			Intent intent = new Intent(ChatBookActivity.this, ChatActivity.class);
			intent.putExtra("toUserid", toUserid);
			intent.putExtra("articleid", aid);
			intent.putExtra("title", bookname);
			intent.putExtra("bookAuthor", author);
			intent.putExtra("booklogo", booklogo);
			intent.putExtra("sendDesc", desc);
			// Extras are looked up by exact key string, so these keys must stay as written for
			// whatever reads this intent.
			intent.putExtra("chapetrStartId", chapterStartId);
			intent.putExtra("chapterStartIndex", chapterStartIndex);
			intent.putExtra("wantChapetrStartIndex", wantChapterStartIndex);
			intent.putExtra("firstChapterName", firstChapterName);
			intent.putExtra("expend", consume);
			intent.putExtra("chapternum", chapternum);
			intent.putExtra("wishid", wishid);
			if (!TextUtils.isEmpty(wish_type)
					&& wish_type.equals("wish_type_gift_for_book")) {
				intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
			}
			intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
			intent.putExtra("userId",chatUsername);
			intent.putExtra("toUser", toUserid);
			intent.putExtra("toUserlogo", toUserlogo);
			intent.putExtra("toNickname", toNickname);
			intent.putExtra("fromUserlogo", fromUserlogo);
			intent.putExtra("fromNickname",fromNickname);
			intent.putExtra("fromUser",BookApp.getUser_2().getUid());
			intent.putExtra("msgType","0");
			intent.putExtra("isfromNotify",isfromNotify);
			intent.putExtra("isFriend",isFriend);
			startActivity(intent);
			finish();
		}else{
			// In every other case the gift data is added to the launching intent itself and
			// returned with RESULT_OK to the activity that started this one.
			Intent intent = getIntent();
			intent.putExtra("toUserid", toUserid);
			intent.putExtra("articleid", aid);
			intent.putExtra("title", bookname);
			intent.putExtra("bookAuthor", author);
			intent.putExtra("booklogo", booklogo);
			intent.putExtra("sendDesc", desc);
			intent.putExtra("chapetrStartId", chapterStartId);
			intent.putExtra("chapterStartIndex", chapterStartIndex);
			intent.putExtra("wantChapetrStartIndex", wantChapterStartIndex);
			intent.putExtra("firstChapterName", firstChapterName);
			intent.putExtra("expend", consume);
			intent.putExtra("chapternum", chapternum);
			intent.putExtra("wishid", wishid);
			if (!TextUtils.isEmpty(wish_type)
					&& wish_type.equals("wish_type_gift_for_book")) {
				intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.chat_send_book_edit_layout);
		// Registered with CloseActivity here and removed again in onDestroy.
		CloseActivity.add(this);
		Intent intent = getIntent();
		toUserid = intent.getStringExtra("toUserid");
		aid = intent.getStringExtra("aid");
		booklogo = intent.getStringExtra("booklogo");
		bookname = intent.getStringExtra("bookname");
		author = intent.getStringExtra("author");
		wish_type = intent.getStringExtra("wish_gift_type");
		wishid = intent.getStringExtra("wishid");
		from = intent.getStringExtra("from");
		isfromNotify = intent.getBooleanExtra("isfromNotify", false);
		isFriend = intent.getBooleanExtra("isFriend", false);
		chatType = intent.getIntExtra("chatType", 0);
		fromNickname = intent.getStringExtra("fromNickname");
		fromUserlogo = intent.getStringExtra("fromUserlogo");
		toNickname = intent.getStringExtra("toNickname");
		toUserlogo = intent.getStringExtra("toUserlogo");
		msgType = intent.getStringExtra("msgType");
		chatUsername = intent.getStringExtra("userId");
		groupid = intent.getStringExtra("groupid");
		
		/**		 * 初始化ImageLoader		 */		
		mImageLoader = ImageLoader.getInstance();		
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions		
		imageOptions = new DisplayImageOptions.Builder()					
		.showImageOnLoading(R.drawable.default_cover) // resource or drawable					
		.showImageForEmptyUri(R.drawable.default_cover) // resource or drawable					
		.showImageOnFail(R.drawable.default_cover) // resource or drawable					
		.cacheInMemory(true)    					
		.cacheOnDisk(true)    					
		.considerExifParams(true)    					
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)					
		.build(); 
		// Without a logged-in user, userid and token stay null and are passed as null to both
		// tasks.
		if (BookApp.getUser_2() != null) {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();

		}

		// The image loader and options must exist before inintView, because it displays the cover
		// with them. The chapter task starts after the views exist, because its callback writes
		// into them.
		inintView();
		new ChapterSelectListTask(this, userid, token, toUserid, groupid, aid, dataCallBack)
				.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	private EditText select_count_ed;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the wheel overlay is showing, any key press only hides it and is reported as
		// handled.
		if (wv_layout.getVisibility() == View.VISIBLE) {
			wv_layout.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Holds a synchronized list of URIs already shown. The list is static, so every listener
	 * instance shares it for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		// 继承SimpleImageLoadingListener，图片首次显示时淡入
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		// 已显示过的图片地址
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list one entry at a time, and entries are only ever
				// added, never removed.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					// 如果是新显示的图片，则淡入显示
					displayedImages.add(imageUri);
					// 把该图片对应的Uri地址添加到已显示列表
				}
			}
		}
	}
	/**
	 * A new listener is created for each activity, but all of them share the static list of
	 * displayed URIs.
	 */
	private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so that Umeng analytics records the time spent on
		// this page under mPageName.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	

}
