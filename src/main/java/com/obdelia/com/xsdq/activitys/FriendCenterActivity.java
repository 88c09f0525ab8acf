/*
 * Shows another user's profile. onCreate reads the target id from the launching Intent, binds the
 * views, builds the avatar display options and starts FriendUserCenterThread, which reports back
 * through the handler. The handler runs on the main thread. On message code 666 it fills the
 * avatar, text fields, star sign and up to four tag buttons from the FriendUserCenterBean in
 * msg.obj, and on code 333 it shows msg.obj as a toast. The activity registers itself with
 * CloseActivity on create and removes itself on destroy, and it reports page start and end to
 * MobclickAgent on resume and pause.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.obdelia.com.R;
import com.obdelia.com.beans.FriendUserCenterBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.DiscoverFragment;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.threads.FriendUserCenterThread;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FriendCenterActivity extends Activity implements View.OnClickListener{
	private static final String mPageName = "FriendCenterActivity";
	private TextView useridTv,username,age,xingzuo,city,titleTv,usersex,user_qianming;
	private Button biaoqian1,biaoqian2,biaoqian3,biaoqian4;
	private ImageView btn_back,logo;
	private RelativeLayout topbarlayout;
	private RelativeLayout mainLayout;
	/**
	 * Indexed by the star value minus one, so a star of 1 maps to the first entry and 12 to the
	 * last; values outside 1 to 12 leave the field unchanged.
	 */
	private String[] stars={"魔羯座","水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座" };
	private String userId;
	private String characteristics;
	private ArrayList<String> biaoqians=new ArrayList<String>();
	private FriendUserCenterBean friendUserCenterBean=new FriendUserCenterBean();
	private String uid;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_center_new);
		CloseActivity.add(this);
		QualityReviewFragment.isResumeShuping=true;
		DiscoverFragment.isResumeDiscover=true;
		user=BookApp.getUser_2();
		Intent intent=getIntent();
		// userId must be read before initView, which writes it straight into useridTv; a missing
		// extra leaves it null.
		this.userId=intent.getStringExtra("userId");
		this.characteristics=intent.getStringExtra("characteristic");
		initView();
		// The loader and options are assigned before the thread starts because the handler's
		// success branch passes them to displayImage.
		mImageLoader = ImageLoader.getInstance();
		mLogoOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)
		.showImageForEmptyUri(R.drawable.usercentericon_nan).
		showImageOnFail(R.drawable.usercentericon_nan)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //内存最优配置
		.build();
		// The thread gets the handler and delivers its result as a Message, so every view update
		// happens on the thread that created the handler.
		FriendUserCenterThread userThread=new FriendUserCenterThread(FriendCenterActivity.this, userId, handler);
		userThread.start();

	}
	private void initView(){
		titleTv=(TextView)findViewById(R.id.topbar);
		topbarlayout=(RelativeLayout)findViewById(R.id.topbarlayout);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		useridTv=(TextView)findViewById(R.id.user_id);
		username=(TextView)findViewById(R.id.user_name);
		user_qianming=(TextView)findViewById(R.id.user_qianming);
		age=(TextView)findViewById(R.id.user_age);
		usersex=(TextView)findViewById(R.id.user_sex);
		xingzuo=(TextView)findViewById(R.id.user_star);
		city=(TextView)findViewById(R.id.user_area);
		mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
		biaoqian1=(Button)findViewById(R.id.biaotian1);
		biaoqian2=(Button)findViewById(R.id.biaotian2);
		biaoqian3=(Button)findViewById(R.id.biaotian3);
		biaoqian4=(Button)findViewById(R.id.biaotian4);
		logo=(ImageView)findViewById(R.id.photo);
		btn_back.setOnClickListener(this);
		useridTv.setText(userId);
		titleTv.setText(getResources().getString(R.string.user_info));
		topbarlayout.setBackgroundResource(R.color.transparent);
		CommonUtils.setBackgroundByDayOrNight(this, mainLayout);
	}

	/**
	 * Always overwrites the view: null or empty shows the fixed placeholder text, and anything
	 * else is shown verbatim, so no earlier text survives.
	 */
	private void setEmptycontent(TextView tv,String str){
		if(TextUtils.isEmpty(str)){
			tv.setText("保密");
		}else{
			tv.setText(str);
		}
	}
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==666) {
				friendUserCenterBean=(FriendUserCenterBean)msg.obj;
				// An empty or failing logo URL shows the default avatar drawable through the
				// options, and animateFirstListener fades the image in only on the first load of
				// each URL.
				mImageLoader.displayImage(friendUserCenterBean.getLogo(), logo, mLogoOptions, animateFirstListener);
				setEmptycontent(city, friendUserCenterBean.getCity());
				setEmptycontent(username, friendUserCenterBean.getUsername());
				String qianming=friendUserCenterBean.getSign();
				// Signature, sex and age are written only when present, so otherwise the layout's
				// default text stays.
				if(qianming!=null&&!"".equals(qianming)){
					user_qianming.setText(qianming);
				}
				// Sex arrives as a string code: "1" and "2" pick the two labels, and any other
				// value leaves the view untouched.
				if("1".equals(friendUserCenterBean.getSex())){
					usersex.setText("男");
				}else if("2".equals(friendUserCenterBean.getSex())){
					usersex.setText("女");
				}
				// Only "0" counts as an absent age here.
				if(!"0".equals(friendUserCenterBean.getAge())){
					age.setText(friendUserCenterBean.getAge());
				}
				// Null, "" and "0" all mean no sign; for example, star "3" passes the range check
				// and sets stars[2].
				if(friendUserCenterBean.getStar()!=null&&!"0".equals(friendUserCenterBean.getStar())&&!"".equals(friendUserCenterBean.getStar())){
					int star=Integer.parseInt(friendUserCenterBean.getStar());
					if(star>=1&&star<=stars.length){
						xingzuo.setText(stars[star-1]);
					}
				}
				String biaoqian=friendUserCenterBean.getBiaoqian();
				if(biaoqian!=null&&!"".equals(biaoqian)){
					// Tags are a comma-separated list; for example, "a,b" gives two entries, so
					// buttons 1 and 2 show and buttons 3 and 4 are hidden. More than four entries
					// hit the default case and leave every button as the layout set it.
					String[] strs=biaoqian.split(",");
					int num=strs.length;
					switch (num) {
					case 1:
						biaoqian1.setVisibility(View.VISIBLE);
						biaoqian1.setText(strs[0]);
						biaoqian2.setVisibility(View.GONE);
						biaoqian3.setVisibility(View.GONE);
						biaoqian4.setVisibility(View.GONE);
						break;
					case 2:
						biaoqian1.setVisibility(View.VISIBLE);
						biaoqian1.setText(strs[0]);
						biaoqian2.setVisibility(View.VISIBLE);
						biaoqian2.setText(strs[1]);
						biaoqian3.setVisibility(View.GONE);
						biaoqian4.setVisibility(View.GONE);
						break;
					case 3:
						biaoqian1.setVisibility(View.VISIBLE);
						biaoqian1.setText(strs[0]);
						biaoqian2.setVisibility(View.VISIBLE);
						biaoqian2.setText(strs[1]);
						biaoqian3.setVisibility(View.VISIBLE);
						biaoqian3.setText(strs[2]);
						biaoqian4.setVisibility(View.GONE);
						break;
					case 4:
						biaoqian1.setVisibility(View.VISIBLE);
						biaoqian1.setText(strs[0]);
						biaoqian2.setVisibility(View.VISIBLE);
						biaoqian2.setText(strs[1]);
						biaoqian3.setVisibility(View.VISIBLE);
						biaoqian3.setText(strs[2]);
						biaoqian4.setVisibility(View.VISIBLE);
						biaoqian4.setText(strs[3]);
						break;
					default:
						break;
					}
				}

			} else if(msg.what == 333){
				String str = (String)msg.obj;
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();

			}else if (msg.what==999) {
				if(msg.arg1==1){
				}else{
				}	
			}
		};
	};

	private ImageLoader mImageLoader;
	private DisplayImageOptions mLogoOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading. The list is
	 * static and synchronized, so the record is shared by all instances for the life of the
	 * process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate, and the URI is not recorded, so a later
			// successful load still fades in.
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


	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if(v==btn_back){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		// The page end is reported before super.onPause, mirroring onResume, where the page start
		// comes first.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
