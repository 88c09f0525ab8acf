/*
 * Loads the other chat user's wish list and turns a tapped wish into a result for the activity
 * that opened this screen. onCreate reads toUserid from the launching intent and the signed-in
 * user's uid and token, binds the views, then starts ObtainWishListTask, whose dataCallBack either
 * fills the list or shows the empty text. onItemClick branches on the wish type: book and hongbao
 * wishes open a child screen with request code 103, whose reply onActivityResult copies into this
 * screen's own intent. Gift wishes are sent directly through SendGiftTask. Each success path tags
 * the result with "wish_type_key" and then finishes.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.adapters.WishAdapter;
import com.obdelia.com.beans.GiftInfo;
import com.obdelia.com.beans.Wish;
import com.obdelia.com.beans.WishListBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ObtainWishListTask;
import com.obdelia.com.task.SendGiftTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatWishWallActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView btn_back;
	private TextView title;
	private RelativeLayout toplayout;
	private static final String mPageName = "ChatWishWallActivity";
	
	private TextView rightTv;
	
	private WishListBean myWish;
	/**
	 * Last bean delivered to dataCallBack; null means nothing was loaded and the empty text is
	 * shown instead of the list.
	 */
	private WishListBean taWish;
	
	private ImageView my_pic;
	private TextView my_titleTv;
	private TextView my_content;
	private TextView my_button;
	
	private ImageView ta_pic;
	private TextView ta_titleTv;
	private TextView ta_content;
	private TextView ta_button;
	
	private String my_type;
	private String ta_type;
	
	/**
	 * Replaced by the loaded bean's list in dataCallBack, and that same list is handed to the
	 * adapter.
	 */
	private List<Wish> mixList = new ArrayList<Wish>();
	private ListView listview;
	private WishAdapter wishAdapter;
	
	private TextView emptyTv;
	
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions imageOptions = null;
	
	/**
	 * Taken from the launching intent; passed to the wish-list task and forwarded to child screens
	 * and results.
	 */
	private String toUserid;
	/**
	 * userid and token stay null when BookApp.getUser_2() returns null, and the tasks then receive
	 * null.
	 */
	private String userid;
	private String token;
	
	/**
	 * Must run after setContentView, because findViewById searches the layout that call inflated.
	 */
	public void inintView(){
		listview = (ListView) findViewById(R.id.wishlistview);
		toplayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		title = (TextView) findViewById(R.id.topbar);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		emptyTv = (TextView) findViewById(R.id.emptytv);
		
		rightTv = (TextView) findViewById(R.id.posttv);
		// The top bar's right-hand post text has no role on this screen.
		rightTv.setVisibility(View.GONE);
		title.setText("心愿墙");
		
		btn_back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		CommonUtils.setTopBackgroundByDayOrNight(ChatWishWallActivity.this, toplayout);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null intent, as when the child screen returns no data, skips everything here,
		// including the super call.
		if (intent != null) {
			// 103: result of a book or hongbao wish started from onItemClick
			if (resultCode == Activity.RESULT_OK&&requestCode == 103) {
				// An empty or missing "wish_gift_type" falls through to the gift extras. The
				// hongbao value takes the hongbao branch, and any other non-empty value is treated
				// as a book.
				String type = intent.getStringExtra("wish_gift_type");
				if(!TextUtils.isEmpty(type)){
					if(type.equals("wish_type_gift_for_hongbao")){
						String bonusId = intent.getStringExtra("bonusId");
						String rewardValue = intent.getStringExtra("rewardValue");
						String rewardText = intent.getStringExtra("rewardText");
						
						// getIntent() is the intent that launched this screen, so the caller gets
						// back its own extras plus the ones added here.
						Intent mIntent = getIntent();
						mIntent.putExtra("bonusId", bonusId);
						mIntent.putExtra("rewardValue", rewardValue);
						mIntent.putExtra("rewardText", rewardText);
						mIntent.putExtra("wish_type_key", "wish_for_hongbao");
						setResult(Activity.RESULT_OK, mIntent);
						
					}else{
						
						String sendDesc = intent.getStringExtra("sendDesc");
						// Keys are read and re-put under the child's spellings, such as
						// "chapetrStartId" and "wantChapetrStartIndex".
						String chapetrStartId = intent.getStringExtra("chapetrStartId");
						String chapterStartIndex = intent.getStringExtra("chapterStartIndex");
						String wantChapterStartIndex = intent.getStringExtra("wantChapetrStartIndex");
						
						String firstChapterName = intent.getStringExtra("firstChapterName");
						String expend = intent.getStringExtra("expend");
						
						String articleid = intent.getStringExtra("articleid");
						String bookTitle = intent.getStringExtra("title");
						String bookAuthor = intent.getStringExtra("bookAuthor");
						String booklogo = intent.getStringExtra("booklogo");
						String chapternum = intent.getStringExtra("chapternum");
						String wishid = intent.getStringExtra("wishid");
						
						Intent mIntent = getIntent();
						// toUserid comes from this activity's field, not from the child's reply.
						mIntent.putExtra("toUserid", toUserid);
						mIntent.putExtra("articleid", articleid);
						mIntent.putExtra("title", bookTitle);
						mIntent.putExtra("bookAuthor", bookAuthor);
						mIntent.putExtra("booklogo", booklogo);
						mIntent.putExtra("sendDesc", sendDesc);
						mIntent.putExtra("chapetrStartId", chapetrStartId);
						mIntent.putExtra("chapterStartIndex", chapterStartIndex);
						mIntent.putExtra("wantChapetrStartIndex", wantChapterStartIndex);
						
						mIntent.putExtra("firstChapterName", firstChapterName);
						mIntent.putExtra("expend", expend);
						mIntent.putExtra("chapternum", chapternum);
						mIntent.putExtra("wishid", wishid);
						mIntent.putExtra("wish_type_key", "wish_for_book");
						setResult(Activity.RESULT_OK, mIntent);
					}
				}else{
					String giftid = intent.getStringExtra("giftid");
					String giftlogo = intent.getStringExtra("giftlogo");
					String giftname = intent.getStringExtra("giftname");
					String giftvalue = intent.getStringExtra("giftvalue");
					String giftcomment = intent.getStringExtra("giftcomment");
					
					Intent mIntent = getIntent();
					mIntent.putExtra("giftid", giftid);
					mIntent.putExtra("giftname", giftname);
					mIntent.putExtra("giftvalue", giftvalue);
					mIntent.putExtra("giftlogo", giftlogo);
					mIntent.putExtra("giftcomment", giftcomment);
					
					mIntent.putExtra("wish_type_key", "wish_for_gift");
					setResult(Activity.RESULT_OK, mIntent);
				}
				// Any RESULT_OK reply to request 103 with data closes this screen and delivers the
				// result set above.
				finish();
				
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == btn_back){
			finish();
		}else if(v == my_button){
			Intent intent = new Intent(this,ChatGiftActivity.class);
			intent.putExtra("fromWish", "fromWish");
			intent.putExtra("toUserid", toUserid);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_wish_wall_layout);
		CloseActivity.add(this);
		toUserid = getIntent().getStringExtra("toUserid");
		mImageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failed images all show default_cover. Images are cached in memory
		// and on disk, and RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_cover)
		.showImageForEmptyUri(R.drawable.default_cover)
		.showImageOnFail(R.drawable.default_cover).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		if(BookApp.getUser_2()!=null){
			userid = BookApp.getUser_2().getUid();
			token = 	BookApp.getUser_2().getToken();
		}
		
		// Views are bound before the task starts so that dataCallBack can safely touch emptyTv and
		// listview.
		inintView();
		// Runs asynchronously; its result arrives in dataCallBack.
		new ObtainWishListTask(this, token, toUserid, dataCallBack).execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	/**
	 * A null bean shows the empty text. A non-null bean, even one with an empty list, shows the
	 * list with a freshly built adapter.
	 */
	DataCallBack<WishListBean> dataCallBack = new DataCallBack<WishListBean>() {

		@Override
		public void callBack(WishListBean bean) {
			taWish = bean;
			if (taWish == null) {
				emptyTv.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				emptyTv.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				mixList = taWish.getWishlist();
				
				wishAdapter = new WishAdapter(ChatWishWallActivity.this,mImageLoader,imageOptions, mixList);
				listview.setAdapter(wishAdapter);
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items exist only after dataCallBack has set the adapter, so wishAdapter is already
		// assigned when a row is clicked.
		Wish wish = wishAdapter.getItem(position);
		final String type = wish.getType();
		final String wishid = wish.getWishid();
		
		final  String giftid = wish.getGiftid();
		final String giftlogo =  wish.getGiftUrl();
		final String giftname = wish.getGiftname();
		final String giftComment = wish.getDescription();
		
		final String bookid = wish.getBookid();
		final String bookUrl = wish.getBookUrl();
		final String bookname = wish.getBookname();
		final String author = wish.getAuthor();
		
		// type "2": book wish, "3": gift wish, otherwise hongbao wish
		if(type.equals("2")){
			Intent intent = new Intent(this,ChatBookActivity.class);
			intent.putExtra("toUserid", toUserid);
			intent.putExtra("author", author);
			intent.putExtra("aid", bookid);
			intent.putExtra("booklogo", bookUrl);
			intent.putExtra("bookname", bookname);
			intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
			intent.putExtra("wishid", wishid);
			// The child's reply comes back through onActivityResult under request code 103.
			startActivityForResult(intent, 103);
		}else if(type.equals("3")){
			
			// Gift wishes need no child screen: the task sends the gift using userid, wishid and
			// token, and its callback builds the result itself.
			new SendGiftTask(ChatWishWallActivity.this,userid,wishid,token,new DataCallBack<GiftInfo>(){

				@Override
				public void callBack(GiftInfo info) {
					// Only code "1" returns a result and closes the screen; any other code leaves
					// it open with nothing set. giftvalue is sent as an empty string.
					if(info.getCode().equals("1")){
						
						Intent mIntent = getIntent();
						mIntent.putExtra("giftid", giftid);
						mIntent.putExtra("giftname", giftname);
						mIntent.putExtra("giftvalue", "");
						mIntent.putExtra("giftlogo", giftlogo);
						mIntent.putExtra("giftcomment", giftComment);
						
						mIntent.putExtra("wish_type_key", "wish_for_gift");
						setResult(Activity.RESULT_OK, mIntent);
						finish();
						// Called right after finish so that the closing uses the slide animations.
						overridePendingTransition(R.anim.slide_in_from_top,
								R.anim.slide_out_to_bottom);
					}
				}}).execute();
			
		}else{
			// Hongbao wishes pass the wish description as "desc", and the child's reply is handled
			// in onActivityResult with code 103.
			Intent intent = new Intent(this,ChatHongbaoActivity.class);
			intent.putExtra("toUserid", toUserid);
			intent.putExtra("wish_type_gift", "wish_type_gift_for_hongbao");
			intent.putExtra("wishid",wishid);
			intent.putExtra("desc", giftComment);
			startActivityForResult(intent, 103);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page span that onResume started under the same name, so each visible
		// period is paired.
		MobclickAgent.onPageEnd(mPageName);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static and synchronized, so it is shared across instances and loader threads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
