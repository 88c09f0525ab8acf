/*
 * Shows the paged reviews of one article, given by the "articleId" fragment argument, in a
 * pull-to-refresh list and lets the user open a review's replies or publish a new review. Each
 * ShupingThread fetch reports back to mHandler, which reads the result from the latest thread's
 * spif and either replaces (what 3) or appends (what 2) the adapter data. onResume starts a
 * permission check whose callback sets verify_pass, verifyCode and verifyMessage. onClick reads
 * those fields to decide whether publishing is allowed, so a result reaches onClick only after
 * that check has returned.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AdapterForLinearLayout;
import com.obdelia.com.beans.Shuping_maininfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.UserAuthorityVerifyTask;
import com.obdelia.com.threads.ShupingThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.PublishPinglunActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PinglunFragment extends Fragment implements View.OnClickListener{
	private View view;
	private RelativeLayout toplaLayout,loadingLayout;
	private ImageView btn_back,editPinglun;
	private TextView title,loadMoreBtn;
	private AdapterForLinearLayout adapter;
	private PullToRefreshListView listView;
	private final String mPageName = "PinglunFragment";
	/**
	 * Handed to the adapter at construction; item clicks read reviews from it using the position
	 * shifted by one.
	 */
	private  ArrayList<Shuping_maininfo> pinglunList =new ArrayList<Shuping_maininfo>();
	private RelativeLayout mainLayout;
	private TextView qiangshafaTextView ; // 抢沙发布局
	/**
	 * Replaced on each request, so the handler and the pull-up check always read the spif result
	 * of the most recent request.
	 */
	private ShupingThread spth;
	private ProgressDialog pd =null;
    private LinearLayout nonLayout;// 无书评时的布局
	private  String articleId;
	private int page =1;
	private Button publishImageView;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader=null;
	/**
	 * Codes 0 and 111 only close the refresh indicator; codes 2 and 3 apply a fetched page of
	 * reviews.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// Used after a no-network toast: the indicator closes after a one-second delay
				// instead of at once.
				mHandler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}else if(msg.what==111){
				listView.onRefreshComplete();
			}else if(msg.what == 3 || msg.what == 2){
				// No result object means nothing to show, so the message is dropped.
				if (spth.spif == null) {
					return;
				} else {
					// Code 3 clears the existing reviews first so the new page replaces them; code
					// 2 only appends.
					if(msg.what==3){
						if (adapter.getDatas() != null){
							adapter.getDatas().clear();
						}
					}
					if(adapter.getDatas() != null){
						adapter.getDatas().addAll(spth.spif.getSPlist());
					}
					// When no reviews remain, the list is hidden and the empty layout is shown
					// instead.
					if (adapter.getDatas() == null || adapter.getDatas().size()==0){
						listView.setVisibility(View.GONE);
						nonLayout.setVisibility(View.VISIBLE);
						
					}else{
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						listView.setVisibility(View.VISIBLE);
						nonLayout.setVisibility(View.GONE);
					}
				}	
			}
		}
	};
	

	private void initView(View v){
		listView = (PullToRefreshListView) v.findViewById(R.id.list_view_pinglun);
		qiangshafaTextView = (TextView) v.findViewById(R.id.qiangshafa);
		qiangshafaTextView.setOnClickListener(this);
        mainLayout =(RelativeLayout) v.findViewById(R.id.mainlayout);//背景
        CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainLayout);
        nonLayout =(LinearLayout) v.findViewById(R.id.nulllayout);//无书评时的布局
        publishImageView = (Button) v.findViewById(R.id.publish_pinglun);
        publishImageView.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		if (v==loadMoreBtn) {
			
		}else if (v == publishImageView || v == qiangshafaTextView) {
			// Checks run in order: network first, then the permission result, and only then does
			// the publish screen open with the article id.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(getActivity(),
						getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
			} else if(!verify_pass){
				// Code "21" shows the returned message and opens the profile editor with type 1.
				if("21".equals(verifyCode)){
					ViewUtils.toastOnUI(getActivity(), verifyMessage, Toast.LENGTH_SHORT);
					Intent it = new Intent(getActivity() ,EditProfileActivity.class);
					it.putExtra("type" ,1);
					startActivity(it);
				}else{
					// A missing user or uid gets a login prompt; a logged-in user who failed for
					// another reason sees the returned message.
					User user = BookApp.getUser_2();
					ViewUtils.toastOnUI(getActivity(), (user == null || user.getUid() == null) ? "请先登录" : verifyMessage, Toast.LENGTH_SHORT);
				}
			} else {
				Intent intent = new Intent(getActivity(), PublishPinglunActivity.class);
				intent.putExtra("articleId", articleId);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.pinglun_fragment, container,false);
		User user = BookApp.getUser_2();
		initView(view);
		// The fragment must be created with arguments holding "articleId"; without arguments this
		// call fails.
		articleId =	 getArguments().getString("articleId");
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.usercentericon_nan)
		    .showImageForEmptyUri(R.drawable.usercentericon_nan)
		    .showImageOnFail(R.drawable.usercentericon_nan)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .considerExifParams(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .build();
		// A logged-in user's uid and token go to the adapter; otherwise both are passed as null.
		if (user != null) {
			adapter = new AdapterForLinearLayout(getActivity(), articleId, user.getUid(), user.getToken(), pinglunList, mHandler, options, mImageLoader);
		} else {
			adapter = new AdapterForLinearLayout(getActivity(), articleId, null, null,pinglunList, mHandler, options, mImageLoader);
		}
		listView.setAdapter(adapter);
		spth =new ShupingThread(getActivity(), mHandler,articleId,page,5,null,2);
		spth.start();
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					ViewUtils.toastOnUI(getActivity(),
							getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
					mHandler.sendEmptyMessage(0);
				} else {
					// Pull-down restarts from page 1 with a new thread, whose result the handler
					// then reads through spth.
					page=1;
					spth =new ShupingThread(getActivity(), mHandler,articleId,page,5,loadMoreBtn,2);
					spth.start();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before any result has arrived the total page count is unknown, so the indicator
				// is just closed with 111.
				if(spth.spif!=null){
					// Requests another page only while page is below the total reported by the last
					// result.
					if(spth.spif.getTotal_page_number()>page){
						if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
							ViewUtils.toastOnUI(getActivity(),
									getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
							mHandler.sendEmptyMessage(0);
						} else {
							page++;
							spth =new ShupingThread(getActivity(), mHandler,articleId,page,5,loadMoreBtn,2);
							spth.start();
						}
					}else{
						// Example: total 3 with page already 3 closes the indicator and shows "no
						// more".
						Message ms=new Message();
						ms.what=111;
						mHandler.sendMessage(ms);
						Toast.makeText(getActivity(), "已无更多", Toast.LENGTH_SHORT).show();
					}
				}else{
					mHandler.sendEmptyMessage(111);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list counts a header row ahead of the reviews, so position 1 maps to
				// pinglunList index 0.
				Shuping_maininfo spmif = pinglunList.get(position-1);
				if (!HttpComm.isNetworkAvalible(getActivity())) {
					Toast.makeText(getActivity(), getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				} else {
					String countTitlle = "supportTotalCount" + spmif.getPid();
					String supportValue = spmif.getUpcount() + "";
					String resultCount = "";
					MySharedPreferences myPreferences = MySharedPreferences
							.getMySharedPreferences(getActivity());
					// Reads a locally stored support count under "supportTotalCount" plus the
					// review's pid, defaulting to the review's own upcount; for example pid 42
					// with upcount 7 and nothing stored gives "7".
					resultCount = myPreferences.getValue(countTitlle, supportValue);
					Intent intent = new Intent(getActivity(), ShupingReplyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("author", spmif.getAuthor());
					bundle.putString("content", spmif.getMessage());
					bundle.putString("aid", articleId);
					bundle.putInt("tid", spmif.getTid());
					bundle.putInt("pid", spmif.getPid());
					bundle.putString("userid", spmif.getAuthorid()+ "");
					bundle.putInt("replies", spmif.getReplies());
					// When isFromCityOrReadpage is set the server count is used directly;
					// otherwise the stored string is parsed, so it must hold an integer.
					bundle.putInt("supportcount", NovelDetailedActivity.isFromCityOrReadpage ? spmif.getUpcount() : Integer.parseInt(resultCount));
					bundle.putString("icon", spmif.getLogo());
					bundle .putString("characteristics", spmif.getUsermark());
					// dateline must be a numeric string of a long; it is formatted by
					// CommonUtils.getTime.
					bundle.putString("time",CommonUtils.getTime(Long.parseLong(spmif.getDateline())));
					bundle.putString("badgeLevelUrl", spmif.getBadgeLogo());
					bundle.putString("hasBadgeLevel", spmif.getIs_badge());
					bundle.putString("hasGroup", spmif.getIs_group());
					bundle.putString("hasHongbao", spmif.getIs_bonus());
					bundle.putString("hasAuthor", spmif.getIs_author());
					bundle.putString("age", spmif.getAge());
					bundle.putString("gender", spmif.getGender());	
					intent.putExtra("replytopicinfo", bundle);
					startActivity(intent);
				}
			}
		});
		// With these arguments image loading pauses while the list is dragged and continues during
		// a fling.
		listView.setOnScrollListener( new PauseOnScrollListener(mImageLoader, true, false));
		return view;
	}
	
	/**
	 * Closes the analytics page that onResume opened under the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	
	/**
	 * Stay false and null until the permission callback runs; only a code of "1" sets verify_pass.
	 */
	private boolean verify_pass  = false;
	private String verifyMessage = null;// 书评权限验证返回信息
	private String verifyCode = null;	
	@Override
	public void onResume() {
		User user = BookApp.getUser_2();
		// Only a logged-in user with a uid is verified. Everyone else keeps verify_pass false, so
		// publishing asks them to log in instead.
		if(user != null && user.getUid() != null){
			// The check runs on every resume, so the publish decision reflects the latest callback
			// result.
			new UserAuthorityVerifyTask(getActivity(), user.getUid(), callback).execute();
		}
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}
	

DataCallBack<UserAuthorityVerifyTask.UserVerify> callback = new DataCallBack<UserAuthorityVerifyTask.UserVerify>() {
		
		@Override
		public void callBack(UserAuthorityVerifyTask.UserVerify userVerify) {
			// Any code other than "1" keeps verify_pass unchanged and stores the code and message
			// for onClick to report.
			if(userVerify.getCode().equals("1")){
				verify_pass = true;
			}else{
				verifyMessage = userVerify.getMessage();
				verifyCode = userVerify.getCode();
			}
		}
	};
	
}
