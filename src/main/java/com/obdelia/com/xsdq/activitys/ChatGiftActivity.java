/*
 * Shows a grid of gifts that the user can send to another chat user, and returns the chosen gift,
 * red packet or recommended book to the calling screen as an activity result. onCreate reads the
 * target user, the mode flags and the login from the intent and BookApp, builds the views, then
 * loads the gift list. Cached JSON from MySharedPreferences is shown first, then a network fetch
 * through OkHttpClientManager replaces it when the response parses. Tapping a gift either opens
 * ChatMakeWishActivity when fromWish is set, or runs SendGiftTask and finishes on success. The red
 * packet and book buttons start other screens, and their results for request codes 100 and 101 are
 * copied onto this activity's own intent and passed back.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GiftAdapter;
import com.obdelia.com.beans.Gift;
import com.obdelia.com.beans.GiftInfo;
import com.obdelia.com.beans.GiftList;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.SendGiftTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{


	/**
	 * Page name passed to MobclickAgent in both onResume and onPause, so the two calls are
	 * reported as the same page.
	 */
	private static final String mPageName = "ChatGiftActivity";

	/*************************************** 布局元素 *****************************************/
	/* 头部 */
	private RelativeLayout toplayout;
	private TextView title; //标题栏控件
	private ImageView btn_back; // 返回按钮
	private GridView giftGridview;
	private LinearLayout mainlaLayout;
	private TextView hongbaoTv; //发送红包按钮
	private TextView bookTv; //推荐作品按钮
	private LinearLayout freeGiftlayout;


	/**
	 * Stays null until updateGiftView receives a non-empty list, and is replaced by a new adapter
	 * each time one arrives; onItemClick reads the tapped gift from it.
	 */
	private GiftAdapter giftAdapter = null;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions imageOptions = null;

	//-------------------------------------------------------------------------------------------------------
	// 对方id
	private String toUserid;
	//登录令牌
	private String token;
	/**
	 * Filled in onCreate from BookApp.getUser_2() and used both in the gift list URL and by
	 * SendGiftTask.
	 */
	private String userid;
	//礼物列表类
	private GiftList giftList;
	//缓存数据
	private String cacheData;
	/**
	 * Read from the common_gift_type extra; when it equals from_wish, the red packet and book
	 * screens are asked to return a wish gift type.
	 */
	private String common_type;
	/**
	 * Read from the fromWish extra; any non-empty value switches to wish mode, which hides the hot
	 * gift layout and makes taps open the wish screen without waiting for a result.
	 */
	private String fromWish;


	/**
	 * 从网络中获取礼物列表
	 */
	private void getGiftList(){

		// Cached text is shown at once so the grid is filled while the request runs; with no
		// connection it is the only source.
		cacheData = MySharedPreferences.getMySharedPreferences(this).getValue("gift_list_cache_key", null);
		if(!TextUtils.isEmpty(cacheData)){
			giftList = parseGiftList(cacheData);
			updateGiftView(giftList);
		}

				// With no network the request is skipped, so only the cache, if any, is shown.
				if(!(NetType.TYPE_NONE.equals(NetUtils.checkNet()))){
					String url = String.format("https://app.giftcenter.example/easemob-gift_list?userid=%s&token=%s", userid,token);
					// Shared query arguments from CommonUtils are appended after the userid and
					// token parameters.
					url = url+CommonUtils.getPublicArgs(this);
					OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request, IOException e) {

							// On failure the cached text is parsed and shown again; with no cache
							// the grid keeps whatever it already had.
							if(!TextUtils.isEmpty(cacheData)){
								giftList = parseGiftList(cacheData);
								updateGiftView(giftList);
							}
						}

						@Override
						public void onResponse(String response) {

							// An empty body falls back to the cache; if the cache is empty too,
							// the giftList field keeps its earlier value.
							if(TextUtils.isEmpty(response)){
								if(!TextUtils.isEmpty(cacheData)){
									giftList = parseGiftList(cacheData);
								}
							}else{
								//解析
								giftList = parseGiftList(response);
							}
							// Called for both branches; a null list or an empty gift array leaves
							// the grid unchanged.
							updateGiftView(giftList);

						}
					});
				}
	}





	/**
	 * 解析出礼物列表
	 * @param responseStr 接口返回的JSON
	 * @return 礼物列表，没有礼物列表或解析失败时返回null
	 */
	private GiftList parseGiftList(String responseStr){

		// Stays null and is returned for empty input, a JSON error, a missing giftList key, or a
		// giftList value that is not an array.
		GiftList giftList = null;
		if (!TextUtils.isEmpty(responseStr)) {
			// A string is written back to the cache only once it parses with a gift list array.
			// This includes the cached text itself, so every such network response replaces the cache.
			GiftList parsedList = new GiftList();
			ArrayList<Gift> giftArrayList = new ArrayList<Gift>();

            JSONObject jsonObject=null;
            JSONArray giftListjson=null;
			try {
				jsonObject = new JSONObject(responseStr);
				// The code is stored on the result but not checked, so any code still yields a
				// list when giftList is present.
				String code = jsonObject.optString("code");
				parsedList.setCode(code);

				// Example: {"code":"1","giftList":[{"giftid":"7","name":"Rose","charm":"10"}]}
				// builds one Gift with id 7, name Rose and value 10; optString returns an empty
				// string for the absent image and comment keys.
				if(jsonObject.has("giftList")){
					giftListjson = jsonObject.optJSONArray("giftList");
					if(giftListjson != null){
						for (int i = 0; i < giftListjson.length(); i++) {
							Gift giftTemp = new Gift();

							JSONObject giftObject = giftListjson.optJSONObject(i);
							String giftlogo = giftObject.optString("image");
							String giftid = giftObject.optString("giftid");
							String giftname = giftObject.optString("name");
							String giftvalue = giftObject.optString("charm");
							String giftComment = giftObject.optString("comment");
							String wishComment = giftObject.optString("wantComment");

							giftTemp.setComment(giftComment);
							giftTemp.setGiftid(giftid);
							giftTemp.setGiftLogo(giftlogo);
							giftTemp.setGiftName(giftname);
							giftTemp.setGiftValue(giftvalue);
							giftTemp.setWishComment(wishComment);

							giftArrayList.add(giftTemp);
						}
						parsedList.setGiftList(giftArrayList);
						MySharedPreferences.getMySharedPreferences(this).setValue("gift_list_cache_key", responseStr);
						return parsedList;
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged, and the method then returns null.
				e.printStackTrace();
			}

		}

		return giftList;
	}



	/**
	 * 更新显示
	 * @param giftList 要显示的礼物列表
	 */
	private void updateGiftView(GiftList giftList){

		// A null list, or one with no gifts, leaves the current adapter in place, so an earlier
		// good list stays visible.
		if(giftList != null){

			ArrayList<Gift> giftArrayList = giftList.getGiftList();
			if(giftArrayList.size() != 0){

				// A fresh adapter is built from the ImageLoader and display options set up in
				// onCreate.
				giftAdapter = new GiftAdapter(this,mImageLoader,imageOptions,giftArrayList);
				giftGridview.setAdapter(giftAdapter);

			}

		}

	}


	/**
	 * 初始化控件
	 */
	public void inintView() {

		// Runs after onCreate has read fromWish, which decides below whether the hot gift layout
		// is hidden.
		toplayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		title = (TextView) findViewById(R.id.topbar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		giftGridview = (GridView)findViewById(R.id.hot_gift_gridview);
		hongbaoTv = (TextView)findViewById(R.id.hongbao);
		bookTv = (TextView)findViewById(R.id.book);
		freeGiftlayout = (LinearLayout)findViewById(R.id.hot_gift_layout);

		title.setText("礼物中心");

		btn_back.setOnClickListener(this);
		giftGridview.setOnItemClickListener(this);
		hongbaoTv.setOnClickListener(this);
		bookTv.setOnClickListener(this);

		// The top bar background follows the day or night setting through CommonUtils.
		CommonUtils.setTopBackgroundByDayOrNight(this,toplayout);

		// Refreshes the token from BookApp when a user exists.
		if(BookApp.getUser_2() != null){
			token = BookApp.getUser_2().getToken();
		}

		if(!TextUtils.isEmpty(fromWish)){
			freeGiftlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理发红包和推荐图书页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 * 发送红包成功，返回成功信息
		 */
		if (resultCode == RESULT_OK) {

			// Only RESULT_OK with a data intent is handled; anything else goes straight to super.
			if(data == null){
				return;
			}

			/**
			 * 发送红包成功
			 */
				if(requestCode == 100){

					// Red packet result: bonus id, value and text are copied over and returned
					// with gift_type_key set to gift_for_hongbao.
					String bonusId = data.getStringExtra("bonusId");
					String rewardValue = data.getStringExtra("rewardValue");
					String rewardText = data.getStringExtra("rewardText");
					String wishGiftType = data.getStringExtra("wish_gift_type");

					// getIntent() is the intent that started this screen, so its original extras
					// such as toUserid go back along with the new ones.
					Intent intent1 = getIntent();
					intent1.putExtra("bonusId", bonusId);
					intent1.putExtra("rewardValue", rewardValue);
					intent1.putExtra("rewardText", rewardText);
					// wish_gift_type is forwarded only when it equals wish_type_gift_for_hongbao;
					// any other value is dropped.
					if(!TextUtils.isEmpty(wishGiftType) && wishGiftType.equals("wish_type_gift_for_hongbao")){
						intent1.putExtra("wish_gift_type", wishGiftType);
					}

					intent1.putExtra("gift_type_key", "gift_for_hongbao");

					setResult(RESULT_OK, intent1);
					finish();
				/**
				 * 分享推荐图书
				 */
				}else if(requestCode == 101){

					// Book result: book details and chapter range come back from
					// ChatPresentBookActivity under these keys.
					String wishGiftType = data.getStringExtra("wish_gift_type");

					String sendDesc = data.getStringExtra("sendDesc");
					String chapetrStartId = data.getStringExtra("chapetrStartId");
					String chapterStartIndex = data.getStringExtra("chapterStartIndex");
					//书籍希望求得章节
					String wantChapetrStartIndex = data.getStringExtra("wantChapetrStartIndex");
					String firstChapterName = data.getStringExtra("firstChapterName");
					String expend = data.getStringExtra("expend");
					String articleid = data.getStringExtra("articleid");
					String title = data.getStringExtra("title");
					String bookAuthor = data.getStringExtra("bookAuthor");
					String booklogo = data.getStringExtra("booklogo");
					String chapternum = data.getStringExtra("chapternum");
					String wishid = data.getStringExtra("wishid");

					// The details are returned under the same keys together with this screen's
					// toUserid, tagged with gift_type_key gift_for_book.
					Intent intent1 = getIntent();
					intent1.putExtra("toUserid", toUserid);
					intent1.putExtra("articleid", articleid);
					intent1.putExtra("title", title);
					intent1.putExtra("bookAuthor", bookAuthor);
					intent1.putExtra("booklogo", booklogo);

					//推荐作品信息
					intent1.putExtra("sendDesc", sendDesc);
					intent1.putExtra("chapetrStartId", chapetrStartId);
					intent1.putExtra("chapterStartIndex", chapterStartIndex);
					intent1.putExtra("wantChapetrStartIndex", wantChapetrStartIndex);
					intent1.putExtra("firstChapterName", firstChapterName);
					intent1.putExtra("expend", expend);
					intent1.putExtra("chapternum", chapternum);
					intent1.putExtra("wishid", "");

					intent1.putExtra("gift_type_key", "gift_for_book");
					// The wish type is forwarded only when it equals wish_type_gift_for_book.
					if(!TextUtils.isEmpty(wishGiftType) && wishGiftType.equals("wish_type_gift_for_book")){
						intent1.putExtra("wish_gift_type", "wish_type_gift_for_book");
					}

					setResult(RESULT_OK, intent1);
					finish();
				}
		}

		// super runs after handling, even after finish() has been requested.
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in inintView.
		if (v == btn_back) {
			finish();
		}else if(v == hongbaoTv){

			Intent intent = new Intent();

			// In wish mode the wish screen opens with make_wish_type 20 and no result is awaited;
			// otherwise request code 100 is matched later in onActivityResult.
			if(!TextUtils.isEmpty(fromWish)){

				intent.setClass(this, ChatMakeWishActivity.class);
				intent.putExtra("make_wish_type", "20");
				startActivity(intent);


			}else{

				intent.setClass(this, ChatHongbaoActivity.class);
				if(!TextUtils.isEmpty(common_type) && common_type.equals("from_wish")){
					intent.putExtra("wish_type_gift", "wish_type_gift_for_hongbao");
				}
				intent.putExtra("toUserid", toUserid);
				startActivityForResult(intent, 100);
			}

		}else if(v == bookTv){
			// wishid is sent empty in both modes; wish mode adds make_wish_type 21 without
			// awaiting a result, otherwise request code 101 returns the book details.
			Intent intent = new Intent(this, ChatPresentBookActivity.class);
			intent.putExtra("toUserid", toUserid);
			intent.putExtra("wishid","");

			if(!TextUtils.isEmpty(fromWish)){
				intent.putExtra("make_wish_type", "21");
				startActivity(intent);
			}else{

				if(!TextUtils.isEmpty(common_type) && common_type.equals("from_wish")){
					intent.putExtra("wish_type_gift", "wish_type_gift_for_book");
				}

				startActivityForResult(intent,101);

			}

		}
	}


	/**
	 * 进行初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_gift_layout);
		// Registered with CloseActivity here and removed in onDestroy, so the two calls stay
		// paired.
		CloseActivity.add(this);

		// Extras are read before inintView and getGiftList, which depend on fromWish, common_type
		// and toUserid.
		toUserid = getIntent().getStringExtra("toUserid");
		common_type = getIntent().getStringExtra("common_gift_type");
		fromWish = getIntent().getStringExtra("fromWish");

		mImageLoader = ImageLoader.getInstance();
		// Every image state uses the same placeholder; RGB_565 and in-sample scaling keep decoded
		// gift icons small in memory.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_default) // resource
				// or
				// drawable
				.showImageForEmptyUri(R.drawable.discover_default) // resource or
				// drawable
				.showImageOnFail(R.drawable.discover_default) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		//读取本应用的用户信息
		if(BookApp.getUser_2() != null){
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}

		// userid and token are set above, before getGiftList formats them into the request URL.
		inintView();

		getGiftList();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// Items exist only after updateGiftView has set giftAdapter, so a tap always finds it set.
		Gift item = giftAdapter.getItem(position);

		final String giftid = item.getGiftid();
		final String giftlogo = item.getGiftLogo();
		final String giftname = item.getGiftName();
		final String giftvalue = item.getGiftValue();
		final String giftComment = item.getComment();


		// In wish mode the gift id also serves as make_wish_type, and no gift is sent.
		if(!TextUtils.isEmpty(fromWish)){

			Intent intent = new Intent(this, ChatMakeWishActivity.class);
			intent.putExtra("make_wish_type", giftid);
			intent.putExtra("giftUrl", giftlogo);
			intent.putExtra("giftid", giftid);
			intent.putExtra("giftcomment", giftComment);
			startActivity(intent);

		}else{

			// The callback ignores a null result; code "1" returns the gift details and closes the
			// screen, and any other code shows the server message as a short toast and keeps the
			// screen open.
			new SendGiftTask(this, userid, toUserid, giftid, token, new DataCallBack<GiftInfo>() {

				@Override
				public void callBack(GiftInfo data) {

					if(data != null){

						//送礼成功
						if(data.getCode().equals("1")){

							// Gift details go back on the launching intent, with wish_type_key set
							// to an empty string.
							Intent intent = getIntent();
							intent.putExtra("giftlogo", giftlogo);
							intent.putExtra("giftname", giftname);
							intent.putExtra("giftvalue", giftvalue);
							intent.putExtra("giftid", giftid);
							intent.putExtra("giftcomment", giftComment);
							intent.putExtra("wish_type_key", "");

							setResult(RESULT_OK,intent);

							finish();
							// Called right after finish() so the closing screen uses these slide
							// animations instead of the default ones.
							ChatGiftActivity.this.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
						}else{

							ViewUtils.toastOnUI(ChatGiftActivity.this, data.getMsg(), Toast.LENGTH_SHORT);
						}

					}
				}
			}).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// All key handling is left to the base Activity.
		return super.onKeyDown(keyCode, event);

	}


	private void setDayOrNightMode(){
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // （仅有Activity
		// 的应用中SDK自动调用，不需要单独写）保证
		// onPageEnd
		// 在onPause
		// 之前调用,因为
		// onPause
		// 中会保存信息
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
	}


}
