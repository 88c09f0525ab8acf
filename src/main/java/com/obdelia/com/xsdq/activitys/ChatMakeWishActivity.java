/*
 * Posts a wish for a gift chosen by a type code, using the text the user types or a default for
 * that type. onCreate reads the gift extras and the logged-in user's uid and token, sets up image
 * display options, binds the views and shows the gift's label and picture. The confirm click
 * URL-encodes the text and sends it with a MakeWishTask. A result code of "1" sets
 * Constants.isMakeWishComplete; any other code toasts the server message. The screen finishes in
 * both cases.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.MakeWishTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天页面许愿界面
 * 
 */

public class ChatMakeWishActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private RelativeLayout toplayout;
	private TextView title, tv_giftname;
	private EditText inputEdit;
	private ImageView iv_gift;
	private Button confirmBtn;
	/**
	 * makewishType is a string code ("1", "2", "3", "20" or "21") that picks the label, the image
	 * source and the default text. giftUrl, giftname and bookid come from the launching intent.
	 */
	private String makewishType, giftid, giftUrl, userid, token, bookid, giftname;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions imageOptions = null;
	/**
	 * A single listener instance serves every image load, and the fade-once record it checks is
	 * static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private void inintView() {
		toplayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		title = (TextView) findViewById(R.id.topbar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_giftname = (TextView) findViewById(R.id.wishname);
		inputEdit = (EditText) findViewById(R.id.content_edit);
		iv_gift = (ImageView) findViewById(R.id.iv_wish_gift);
		confirmBtn = (Button) findViewById(R.id.sendBtn);

		title.setText("许愿");
		btn_back.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		CommonUtils.setTopBackgroundByDayOrNight(this, toplayout);
		CommonUtils.setPinkButtonbackgroundByDayOrNight(this, confirmBtn);
	}

	/**
	 * Relies on makewishType having been read in onCreate. Type "20" shows a bundled drawable;
	 * "1", "2" and "3" pair a fixed label with the image at giftUrl; "21" uses the giftname extra
	 * as its label. Any other code leaves both views as laid out.
	 */
	private void setWishContent() {
		if (makewishType.equals("20")) {
			tv_giftname.setText("红包");
			iv_gift.setImageResource(R.drawable.gift_hongbao_icon);
		} else if (makewishType.equals("2")) {
			tv_giftname.setText("打赏");
			mImageLoader.displayImage(giftUrl, iv_gift, imageOptions,
					animateFirstListener);
		} else if (makewishType.equals("1")) {
			tv_giftname.setText("蛋糕");
			mImageLoader.displayImage(giftUrl, iv_gift, imageOptions,
					animateFirstListener);
		} else if (makewishType.equals("3")) {
			tv_giftname.setText("鲜花");
			mImageLoader.displayImage(giftUrl, iv_gift, imageOptions,
					animateFirstListener);
		} else if(makewishType.equals("21")){
			tv_giftname.setText(giftname);
			mImageLoader.displayImage(giftUrl, iv_gift, imageOptions,
					animateFirstListener);
		}

	}

	/**
	 * Returns the text sent when the input box is empty; codes outside the five handled return
	 * null.
	 */
	private String setWishcontentWhenContentEmpty(String type) {
		if (type.equals("20"))
			return "希望天上掉下个大红包啦~";
		else if (type.equals("2"))
			return "我许了一个愿望希望能够获得打赏";
		else if (type.equals("1"))
			return "我许了一个愿望希望能够获得蛋糕";
		else if (type.equals("3"))
			return "我许了一个愿望希望能够获得鲜花";
		else if(type.equals("21"))
			return "土豪，交个朋友赏本书吧~";
		return null;

	}

	@Override
	public void onClick(View view) {
		if (view == btn_back) {
			finish();
		} else if (view == confirmBtn) {
			String desc = inputEdit.getText().toString();
			if (TextUtils.isEmpty(desc)) {
				desc = setWishcontentWhenContentEmpty(makewishType);
			}
			// URLEncoder form-encodes the text as UTF-8, so a space becomes "+" and each non-ASCII
			// character becomes its UTF-8 bytes as %XX escapes. Every Java runtime supports UTF-8,
			// so the catch is not expected to run.
			try {
				desc = URLEncoder.encode(desc, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// request server
			new MakeWishTask(ChatMakeWishActivity.this, userid, token,
					makewishType, desc, giftid, bookid,
					new DataCallBack<ResultBean>() {
						@Override
						public void callBack(ResultBean result) {
							// A code of "1" means success and sets the shared static completion
							// flag.
							if (result.getCode().equals("1")) {
								Constants.isMakeWishComplete = true;
								ViewUtils.toastOnUI(ChatMakeWishActivity.this, "已添加到心愿墙", Toast.LENGTH_SHORT);
							} else {
								ViewUtils.toastOnUI(ChatMakeWishActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
							}
							// The screen closes whether or not the wish was accepted.
							finish();
						}
					}).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_wish_layout);
		CloseActivity.add(this);

		Intent intent = getIntent();
		giftid = intent.getStringExtra("giftid");
		makewishType = intent.getStringExtra("make_wish_type");
		giftUrl = intent.getStringExtra("giftUrl");
		giftname = intent.getStringExtra("makewish_giftname");
		bookid = intent.getStringExtra("makewish_bookid");

		mImageLoader = ImageLoader.getInstance();
		// The same placeholder shows while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
		// instead of four for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.signin_local_gallry)
				.showImageForEmptyUri(R.drawable.signin_local_gallry)
				.showImageOnFail(R.drawable.signin_local_gallry)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// With no logged-in user, userid and token stay null and are still passed to the task.
		if (BookApp.getUser_2() != null) {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}

		// setWishContent writes into views that inintView binds, so the order of these two calls
		// matters.
		inintView();
		setWishContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Umeng page tracking: onPause ends and onResume starts the page named by mPageName.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private static final String mPageName = "ChatMakeWishActivity";

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in this process;
	 * later loads of the same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener. It is wrapped by
		 * Collections.synchronizedList, so each contains and add call is synchronized. Entries are
		 * never removed, and contains scans the list linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the animation and the record, so that URI can still fade in
			// on a later load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages
						.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
