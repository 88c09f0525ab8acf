/*
 * Shows a list of users fetched from the server, or an empty-state panel when there are none.
 * onCreate reads the intent extras (touserid, from_zhuye, type), builds the avatar image options
 * and wires the views. On each resume with a logged-in user, onResume runs NewFriendsListTask,
 * whose result reaches dataCallBack. The callback parses the JSON through paraseFriendsData and
 * hands the users to showView. showView either fills the empty panel or installs a
 * NewFriendAdapter and a row click handler that opens a user center screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.NewFriendAdapter;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.NewFriendsListTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends Activity implements View.OnClickListener{
	private RelativeLayout topbar_layout;
	private TextView topbartv;
	private ImageView backBtn;
	private ListView listview;
	private RelativeLayout emptylayout;
	private TextView tv_tishi;
	private TextView tv_goBtn;
	/**
	 * userid and token are set only in onResume, from the logged-in user, and are passed to both
	 * the task and the adapter; toUserid comes from the "touserid" extra and may be null.
	 */
	private String userid,token,toUserid;
	private NewFriendAdapter newfriendAdapter;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;
	private View line;
	/**
	 * Holds the "type" intent extra; in showView a value of "2" hides the go button on the empty
	 * panel.
	 */
	private String type;
	private boolean fromZhuye=false;
	private LinearLayout mainlayout;
	private static final String mPageName = "NewFriendActivity";
	private void initView(){
		mainlayout=(LinearLayout)findViewById(R.id.mainlayout);
		topbar_layout=(RelativeLayout)findViewById(R.id.topbarlayout);
		topbartv=(TextView)findViewById(R.id.topbar);
		backBtn=(ImageView)findViewById(R.id.btn_back);
		listview=(ListView)findViewById(R.id.listview);
		emptylayout=(RelativeLayout)findViewById(R.id.emptylayout);
		tv_tishi=(TextView)findViewById(R.id.tv_empty);
		tv_goBtn=(TextView)findViewById(R.id.tv_goBtn);
		line=findViewById(R.id.line);
		backBtn.setOnClickListener(this);
		tv_goBtn.setOnClickListener(this);
		CommonUtils.setWhiteBackgroundByDayOrNight(NewFriendActivity.this, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(NewFriendActivity.this, line);
	}
	
	private void setTopBar(){
		// The title depends only on the from_zhuye extra read in onCreate, so setTopBar must run
		// after that extra has been read.
		if(fromZhuye){
			topbartv.setText("粉丝列表");
		}else{
			topbartv.setText("新的朋友");
		}
	}
	/**
	 * Receives the task's raw response. An empty or null result shows the empty panel directly,
	 * without setting its texts. Any other result, even one that fails to parse, goes through
	 * showView, where a zero count also gives the empty panel.
	 */
	private DataCallBack<String> dataCallBack=new DataCallBack<String>() {
		@Override
		public void callBack(String result) {
			if(TextUtils.isEmpty(result)){
				emptylayout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}else{
				final ArrayList<User> datalist = paraseFriendsData(result);
				int count=datalist.size();
				showView(count,datalist);		
			}
		}
	};
	
	private void showView(int count,final ArrayList<User> datalist){
		if(count==0){
			emptylayout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			// isEmpty is checked first, so a missing extra falls to the else branch instead of
			// failing.
			if(!TextUtils.isEmpty(type)&&type.equals("2")){
				tv_tishi.setText(getResources().getString(R.string.ta_new_friend_empty));
				tv_goBtn.setVisibility(View.GONE);
			}else{
				tv_tishi.setText(getResources().getString(R.string.new_friend_empty));
				tv_goBtn.setText(getResources().getString(R.string.find_friend));
				// Underlines the go button text so it reads as a link; the button stays visible
				// and leads to AddFriendActivity through onClick.
				tv_goBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_goBtn.getPaint().setAntiAlias(true);
			}
			
		}else{
			emptylayout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			// A new adapter is built for each result, so every resume replaces the list rather
			// than appending to it. The fixed "2" matches the one passed to the task in onResume.
			newfriendAdapter= new NewFriendAdapter(this, datalist, userid,token,"2",fromZhuye,mImageLoader,logoOptions);
			listview.setAdapter(newfriendAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Login state is checked again at click time, because it may have changed
					// after the list was loaded.
					if(BookApp.getUser_2()==null){
						ViewUtils.toastOnUI(NewFriendActivity.this, "请先登录", Toast.LENGTH_SHORT);
					}else{
						Intent intent=null;
						// Tapping one's own row opens MyUserCenterActivity with no extras; any
						// other row opens TAUserCenterActivity with that row's uid and nickname.
						if(BookApp.getUser_2().getUid().equals(datalist.get(position).getUid())){
							intent=new Intent(NewFriendActivity.this,MyUserCenterActivity.class);
						}else{
							intent=new Intent(NewFriendActivity.this,TAUserCenterActivity.class);
							intent.putExtra("toUserid", datalist.get(position).getUid());
							intent.putExtra("toUsername", datalist.get(position).getNickname());
						}
						startActivity(intent);
					}
				}
			});
		}
		
		
	}
	
	/**
	 * Returns a list that is never null. It stays empty for an empty response, a code other than
	 * "1", a missing "list" key or malformed JSON, where the exception is only printed. For
	 * example, {"code":"1","list":[]} gives an empty list and so the empty panel.
	 */
	public ArrayList<User> paraseFriendsData(String response){
		ArrayList<User> list=new ArrayList<User>();
		if(!TextUtils.isEmpty(response)){
			try {
				JSONObject json=new JSONObject(response);
				String code=json.optString("code");
				if(code.equals("1")){
					if(json.has("list")){
						JSONArray array=json.optJSONArray("list");
						// The array null check sits in the loop condition, so a "list" value that
						// is not an array yields an empty list.
						for(int i=0;array!=null&&i<array.length();i++){
							JSONObject object=array.optJSONObject(i);
							User user=new User();
							
							String uid=object.optString("userid");
							String logo=object.optString("logo");
							String name=object.optString("nickname");
							String signature=object.optString("sign");
							long time=object.optLong("loginTime");
							String age=object.optString("age");
							String sex=object.optString("sex");
							String hasGroup=object.optString("is_group");
							String identity=object.optString("is_author");
							String sendHongbao=object.optString("is_bonus");
							// A loginTime of 0, which is also what optLong returns for a missing
							// key, becomes a fixed text instead of a formatted time.
							user.setTime(time==0?"很久以前":CommonUtils.getTime(time));
							user.setSex(sex);
							user.setAge(age);
							user.setSignature(signature);
							user.setUid(uid);
							user.setNickname(name);
							user.setLogo(logo);
							user.setHasGroup(hasGroup);
							user.setIdentity(identity);
							user.setSendHongbao(sendHongbao);
							list.add(user);
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	private void updateView(int position){
		int visiblePosition= listview.getFirstVisiblePosition();
		View view=listview.getChildAt(position-visiblePosition);
		listview.getAdapter().getView(position, view, listview);
		TextView tvTish=(TextView)view.findViewById(R.id.guanzhu_tv);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==backBtn.getId()){
			finish();
		}else if(v.getId()==tv_goBtn.getId()){
			// Opening AddFriendActivity requires a network; with none, only a toast is shown.
			if(NetType.TYPE_NONE.equals(NetUtils.checkNet())){
				ViewUtils.toastOnUI(NewFriendActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			}else{
				Intent intent=new Intent(NewFriendActivity.this,AddFriendActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置页面布局
		setContentView(R.layout.new_friends_layout_hx);
		CloseActivity.add(this);
		toUserid=getIntent().getStringExtra("touserid");
		fromZhuye=getIntent().getBooleanExtra("from_zhuye", false);
		type=getIntent().getStringExtra("type");
		// The loader and options are handed to each NewFriendAdapter. They are created here,
		// before onResume can start the task whose callback builds the adapter.
		mImageLoader=  ImageLoader.getInstance();
		logoOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)	// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.usercentericon_nan)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.usercentericon_nan)		// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)			// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)	// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)	// 设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();						// 构建完成
		
		initView();
		setTopBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng page-end and pause calls pair with the start and resume calls in onResume
		// under the same mPageName.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		//获取新的朋友
		if(BookApp.getUser_2()==null){
	    	ViewUtils.toastOnUI(NewFriendActivity.this, "请先登录", Toast.LENGTH_SHORT);
	    }else{
	    	userid=BookApp.getUser_2().getUid();
		    token=BookApp.getUser_2().getToken();
		    NewFriendsListTask task=new NewFriendsListTask(NewFriendActivity.this, userid, token,toUserid,"2",dataCallBack);
		    task.execute();
	    }
	}
	
}
