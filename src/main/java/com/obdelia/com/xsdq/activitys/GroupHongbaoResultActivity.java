/*
 * Shows the outcome of opening a group red packet: the sender's avatar and name, the message, the
 * amount grabbed, and a list of who has claimed shares. onCreate copies the packet details from
 * Intent extras, fills the header through setHbInfo and setUserIcon, then, if a user is logged in,
 * starts a background task. That task's callback writes the summary line into totalcountTv and
 * installs a GroupHongbaoResultAdapter on the list. Type "3" uses CheckHongbaoObtainedTask, and
 * only when no code extra arrived; every other type uses GroupHongbaoListTask with the shared
 * datacallback.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GroupHongbaoResultAdapter;
import com.obdelia.com.beans.GroupHongbaoListInfo;
import com.obdelia.com.beans.GroupHongbaoResult;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.CheckHongbaoObtainedTask;
import com.obdelia.com.task.GroupHongbaoListTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.MyListView;

import java.math.BigDecimal;
import java.util.List;

/**
 * @ClassName: GroupHongbaoResultActivity  
 * @Description: 领取红包结果界面
 */
public class GroupHongbaoResultActivity extends Activity implements OnClickListener{
	
	private MyListView mListView;
	private ImageView backBtn,luckyicon;
	private GroupHongbaoResultAdapter adapter;
	private TextView totalcountTv,hbnametv,contenttv,grabmoneytv,closedTv,tishitv;
	/**
	 * Copied from the launching Intent in onCreate; hbType selects the branch both in setHbInfo
	 * and in the choice of task, and code is the status string ("104", "105" or empty) that
	 * setHbInfo checks to decide whether the grabbed amount is shown.
	 */
	private String hbType,usericonUrl,hbname,hbContent,grabmoney,code,boundsId,fromUser;
	private CircleImageView usericon;
	/**
	 * Loader singleton and display options built in onCreate and handed to every adapter this
	 * screen creates, so they must exist before any task callback runs.
	 */
	private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
    private TextView titletv;
	/**
	 * 接收服务器返回的红包列表数据
	 */
	private DataCallBack<GroupHongbaoResult> datacallback = new DataCallBack<GroupHongbaoResult>(){

		@Override
		public void callBack(GroupHongbaoResult data) {
			// Result handler for GroupHongbaoListTask; a null result leaves the views exactly as
			// setHbInfo left them.
			if(data != null){
				List<GroupHongbaoListInfo> list = data.getHbListInfo();
				String hb_count = data.getHbCount();
				String hb_totalmoney = data.getTotalmoney();
				String obtainedCount = data.getObtainedCount();
				
		           // The "all taken" wording is chosen only when the obtained-count string equals
		           // the total-count string exactly, e.g. "5" and "5" gives "…已被抢光", while "3" of
		           // "5" gives "…已抢3份".
		           BigDecimal bigtotal = CommonUtils.formatDecimal(2, hb_totalmoney);
		           if(obtainedCount.equals(hb_count)){
		        	   totalcountTv.setText(hb_count+"个红包共"+bigtotal+"元宝，已被抢光");
		           }else{
		        	   totalcountTv.setText(hb_count+"个红包共"+bigtotal+"元宝，已抢"+obtainedCount+"份");
		           }
				// A null list keeps whatever adapter was there; otherwise a fresh adapter replaces
				// the old one instead of updating it.
				if(list != null){
					adapter = new GroupHongbaoResultAdapter(GroupHongbaoResultActivity.this,list,
				    			mImageLoader,imageOptions);
					mListView.setAdapter(adapter);
				}
			}
		}
		
	};
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		titletv = (TextView)findViewById(R.id.hb_name);
		mListView =(MyListView) findViewById(R.id.listview);
		backBtn = (ImageView) findViewById(R.id.backbtn);
		luckyicon = (ImageView)findViewById(R.id.luckyicon);
		usericon = (CircleImageView)findViewById(R.id.usericon);
		closedTv = (TextView)findViewById(R.id.closedtv);
		hbnametv = (TextView)findViewById(R.id.hongbaoname);
		contenttv = (TextView)findViewById(R.id.content);
		grabmoneytv = (TextView)findViewById(R.id.grab_money);
		tishitv = (TextView)findViewById(R.id.tishitv);
		totalcountTv = (TextView)findViewById(R.id.group_hb_count_tv);
        backBtn.setOnClickListener(this);
        closedTv.setOnClickListener(this);
	}
	
	/**
	 * 填充发送者名称、红包内容和领取金额
	 */
	private void setHbInfo(String username,String hbcontent,String type,
			String money,String code,String userid){
		// In every type branch grabmoneytv and tishitv are shown or hidden together. Type "1"
		// treats empty or "104" as unclaimed, type "2" only "104", types "4" and "5" treat only
		// "105" as claimed, and type "3" always shows the amount. An unknown type changes nothing
		// beyond the name and content lines.
		hbnametv.setText(username+"的红包");
		// An empty or null message falls back to the default string resource.
		contenttv.setText(TextUtils.isEmpty(hbcontent) ? getResources().getString(R.string.group_hongbao_default) : hbcontent);
		if(type.equals("1")){//普通红包，可领取红包界面存在	
			if(TextUtils.isEmpty(code) || code.equals("104")){//未领取
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}else{//已领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}
			luckyicon.setVisibility(View.GONE);
		}else if(type.equals("2")){
			if(code.equals("104")){//未领取
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}else{//已领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}
		}else if(type.equals("3")){//拼手气红包，可领取红包界面存在
			luckyicon.setVisibility(View.GONE);
			if(TextUtils.isEmpty(code)){//未领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.GONE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}else{//已领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				// With a code present, onCreate starts no task for type "3", so nothing would fill
				// the summary; it is hidden, and INVISIBLE keeps its space in the layout.
				totalcountTv.setVisibility(View.INVISIBLE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}
		}else if(type.equals("4")){//口令红包，可领取红包界面存在
			if(!TextUtils.isEmpty(code) && code.equals("105")){//已领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}else{//未领取
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			luckyicon.setVisibility(View.GONE);
			// Types "4" and "5" overwrite the title view with a fixed label.
			titletv.setText("口令红包");
		}
		else if(type.equals("5")){//问答红包，可领取红包界面存在
			if(!TextUtils.isEmpty(code) && code.equals("105")){//已领取
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd2 = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd2 + "元宝");
			}else{//未领取
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			luckyicon.setVisibility(View.GONE);
			titletv.setText("问答红包");
		}
	}
	
	/**
	 * 填充头像
	 * @param imgUrl
	 */
	private void setUserIcon(String imgUrl){
		// A null or empty URL loads the bundled default avatar directly; otherwise that same
		// drawable serves as placeholder and error image.
		if(!TextUtils.isEmpty(imgUrl)){
			Picasso.with(this)
			.load(imgUrl)
			.error(R.drawable.usercentericon_nan)
			.placeholder(R.drawable.usercentericon_nan)
			.into(usericon);
		}else{
			Picasso.with(this)
			.load(R.drawable.usercentericon_nan)
			.into(usericon);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_hb_result_layout);
		
        mImageLoader=ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.usercentericon_nan) //设置图片在加载期间显示的图片
        .showImageForEmptyUri(R.drawable.usercentericon_nan)//设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.usercentericon_nan)  //设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //设置图片可以缩放
        .build();
        
		// The extras must be read first, because setHbInfo and the task selection below use them.
		Intent intent = getIntent();
		hbType = intent.getStringExtra("hbType");
		usericonUrl = intent.getStringExtra("fromUserlogo");
		hbname = intent.getStringExtra("fromNickname");
		hbContent = intent.getStringExtra("content");
		grabmoney = intent.getStringExtra("money");
		code = intent.getStringExtra("code");
		boundsId = intent.getStringExtra("boundsId");
		fromUser = intent.getStringExtra("group_getHB_userid");
		// initView has to run before setHbInfo, which writes into the views it looks up.
		initView();
		setHbInfo(hbname, hbContent, hbType, grabmoney, code, fromUser);
		//填充头像
		setUserIcon(usericonUrl);
		
		// Without a logged-in user only a toast appears and no list is requested; the header still
		// shows the Intent data.
		if(BookApp.getUser_2() == null){
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}else{
			if(hbType.equals("3")){//拼手气红包
				// A type "3" packet that arrives with a code triggers no request at all.
				if(TextUtils.isEmpty(code)){//未领取红包需要调用接口从服务器查询
					new CheckHongbaoObtainedTask(this, 
							BookApp.getUser_2().getUid(), 
							BookApp.getUser_2().getToken(), 
							boundsId, new DataCallBack<GroupHongbaoResult>(){

								@Override
								public void callBack(
										GroupHongbaoResult data) {
									if(data != null){
										String codeResult = data.getCode();
										List<GroupHongbaoListInfo> list = data.getHbListInfo();
										// "2" means unclaimed and "1" means claimed, which shows
										// the amount from the money extra rather than from the
										// response; any other value shows the expired text.
										if(codeResult.equals("2")){//未领取
											totalcountTv.setText("未被领取");
										}else if(codeResult.equals("1")){//领取成功
									        BigDecimal bd2 = CommonUtils.formatDecimal(2, grabmoney);
									        totalcountTv.setText(bd2 + "元宝，已领取");
										}else{//已过期
											totalcountTv.setText("红包已过期");
										}
										
										if(list != null){
											adapter = new GroupHongbaoResultAdapter(GroupHongbaoResultActivity.this,list,
										    			mImageLoader,imageOptions);
											mListView.setAdapter(adapter);
										}
									}
								}
						
					}).execute();
				}
			}else{
				//普通、口令、问答红包走这里
				new GroupHongbaoListTask(this,boundsId,
						BookApp.getUser_2().getUid(), 
						BookApp.getUser_2().getToken(), datacallback).execute();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// The back arrow and the close text both just finish the activity.
		if(viewID == backBtn.getId() || viewID == closedTv.getId()){
			finish();
		}
	}

}
