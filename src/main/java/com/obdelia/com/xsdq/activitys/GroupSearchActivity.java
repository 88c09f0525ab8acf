/*
 * Lets the user search chat groups by name or ID, and shows recommended groups when the screen
 * opens. onCreate wires the search field, then starts a RecommendGroupsTask whose result arrives
 * in dataCallBack: the first inner list fills the author list and the second fills the book list.
 * Typing switches the right-hand label between search and cancel. A search goes through goSearch,
 * which checks the network and URL-encodes the keyword; getSearchResult then requests results
 * asynchronously and replaces the book list's adapter with them. Clearing the keyword restores the
 * saved book recommendations, and pull-to-refresh reruns the recommendation task through the same
 * callback.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.RecommendGroupAdapter;
import com.obdelia.com.beans.Group;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RecommendGroupsTask;
import com.obdelia.com.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSearchActivity extends Activity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {
	
	/**
	 * Page name reported to the analytics agent in onResume and onPause, so each visit is recorded
	 * as a start/end pair.
	 */
	private static final String mPagerName = "GroupSearchActivity";
	
	/**
	 * Read from BookApp.getUser_2() in onCreate and left null when no user is returned; sent with
	 * both the recommendation and the search requests.
	 */
	private String userid;
	private String token;	

	private TextView cancelTv;
	private ImageButton clearBtn;
	private EditText searchEdit;
	private MyListView mListview;
	private MyListView authorListview;
	private RecommendGroupAdapter recommendGroupAdapter;
	
	private PullToRefreshScrollView scrollview;
	
	private TextView bookgrouptv;
	private TextView authorgrouptv;
	
	private TextView emptytv;
	
	/**
	 * Last recommendation result: index 0 holds author groups and index 1 holds book groups, as
	 * read by dataCallBack.
	 */
	private ArrayList<ArrayList<Group>> list = null;
	/**
	 * Book-group recommendations kept so the clear button can put them back after a search
	 * replaced mListview's adapter. It starts empty, so clearing before recommendations arrive
	 * restores nothing.
	 */
	private ArrayList<Group> bookGroupList=new ArrayList<Group>();

	
	private InputMethodManager inputMethodManager;
	
	private View line1;
	private View line2;
	
	ImageLoader mImageLoader;
	DisplayImageOptions logoOptions;

	private RelativeLayout mainlayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_search_layout);
		CloseActivity.add(this);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		
		// Logos show the same default icon while loading, for an empty URI and on failure. RGB_565
		// and IN_SAMPLE_INT scaling lower the memory each decoded bitmap takes.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.group_default_icon)
		.showImageForEmptyUri(R.drawable.group_default_icon)
		.showImageOnFail(R.drawable.group_default_icon)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		User user = BookApp.getUser_2();
		if(user!=null){
			userid=user.getUid();
			token=user.getToken();
		}
		
		// Must run before the listeners below, because it assigns searchEdit, clearBtn and
		// cancelTv.
		initView();
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action starts a search and is reported as consumed;
				// other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//搜索按钮
					goSearch();
					flag = true;
				}
				return flag;
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onClick compares against this label text, so it must stay exactly "搜索" (search)
				// or "取消" (cancel) for the click to act.
				if(s.length()>0){
					clearBtn.setVisibility(View.VISIBLE);
					cancelTv.setText("搜索");
				}else{
					clearBtn.setVisibility(View.INVISIBLE);
					cancelTv.setText("取消");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//加载个人可能感兴趣的群
		RecommendGroupsTask recommendGroupsTask=new RecommendGroupsTask(this,userid,token,dataCallBack);
		recommendGroupsTask.execute();
	
	}
	
	/**
	 * Handles the recommendation result for both the first load and pull-to-refresh. It ends the
	 * refresh indicator before checking data, so a null result still stops it.
	 */
	DataCallBack<ArrayList<ArrayList<Group>>> dataCallBack=new DataCallBack<ArrayList<ArrayList<Group>>>() {
		@Override
		public void callBack(ArrayList<ArrayList<Group>> data) {
			scrollview.onRefreshComplete();
			if(data!=null){
				list=data;
				// With no author groups, both headers are hidden; the book header is shown again
				// just below if book groups exist.
				if(list.get(0)!=null&&list.get(0).size()>0){
					recommendGroupAdapter=new RecommendGroupAdapter(GroupSearchActivity.this,list.get(0),mImageLoader,logoOptions);
					authorListview.setAdapter(recommendGroupAdapter);
				}else{
					authorgrouptv.setVisibility(View.GONE);
					bookgrouptv.setVisibility(View.GONE);
				}
				if(list.get(1)!=null&&list.get(1).size()>0){
					bookGroupList=list.get(1);
					bookgrouptv.setVisibility(View.VISIBLE);
					recommendGroupAdapter=new RecommendGroupAdapter(GroupSearchActivity.this,list.get(1),mImageLoader,logoOptions);
					mListview.setAdapter(recommendGroupAdapter);
				}else{
					bookgrouptv.setVisibility(View.GONE);
				}
				
				// Brings the scroll view and both lists back, for example after a search with no
				// results hid the scroll view.
				if (scrollview.getVisibility() != View.VISIBLE) {
					scrollview.setVisibility(View.VISIBLE);
				}
				if (mListview.getVisibility() != View.VISIBLE) {
					mListview.setVisibility(View.VISIBLE);
				}
				if (authorListview.getVisibility() != View.VISIBLE) {
					authorListview.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * key arrives already URL-encoded from goSearch and is placed into the query string unchanged.
	 */
	private void getSearchResult(final String key){
		String format = "https://api.novelhub.example/easemob-group_search_log?name=%s&userid=%s&token=%s";
		String url = String.format(format,key, userid, token);
		// The logged URL replaces the token with asterisks so the token itself is not written to
		// the log.
		LogUtils.info("GROUP_SEARCH_URL="+String.format(format,key, userid, "***"));
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A request failure only shows the network error toast; the lists keep whatever
				// they showed before.
				ViewUtils.toastOnUI(GroupSearchActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					
					ArrayList<Group> list = new ArrayList<Group>();
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);

						if(jsonObject != null){
							String code = jsonObject.optString("code");

							// A missing code or a code of "1" counts as success; any other code,
							// or a missing groupList, leaves the screen unchanged.
							if(TextUtils.isEmpty(code) || code.equals("1")){

								JSONArray groupArray = jsonObject.optJSONArray("groupList");
								if(groupArray != null){
									for(int i = 0; i < groupArray.length(); i++){
										JSONObject groupObj = groupArray.getJSONObject(i);

										Group group = new Group();
										group.setGroupid(groupObj.optString("groupid"));
										group.setGroupname(groupObj.optString("groupname"));
										group.setGroupLogo(groupObj.optString("logo"));
										group.setDescription(groupObj.optString("desc"));
										group.setGroupSum(groupObj.optString("groupSum"));
										group.setUserCount(groupObj.optString("userCount"));

										list.add(group);
									}

									// Only the book list receives the results, and the author list
									// keeps its recommendations. An empty array hides the scroll
									// view and shows the no-match message instead.
									if(list != null && list.size() != 0){
										scrollview.setVisibility(View.VISIBLE);
										emptytv.setVisibility(View.GONE);
										recommendGroupAdapter = new RecommendGroupAdapter(GroupSearchActivity.this, list, mImageLoader, logoOptions);
										mListview.setAdapter(recommendGroupAdapter);
									}else{
										scrollview.setVisibility(View.GONE);
										emptytv.setVisibility(View.VISIBLE);
										emptytv.setText("没有找到符合条件的群，请尝试其他关键字");
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON, or a non-object entry in groupList, shows a failure
						// toast. Groups parsed before the bad entry are dropped, because the
						// adapter is set only after the loop.
						ViewUtils.toastOnUI(GroupSearchActivity.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT);
					}
				}
			}
		});	
	}
	
	private void initView(){
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		searchEdit = (EditText) findViewById(R.id.query);

		mListview = (MyListView) findViewById(R.id.bookgrouplistView);
		authorListview = (MyListView) findViewById(R.id.authorgrouplistView);
		
		clearBtn = (ImageButton) findViewById(R.id.search_clear);
		cancelTv = (TextView) findViewById(R.id.canceltv);
		
		bookgrouptv = (TextView) findViewById(R.id.bookgrouptv);
		authorgrouptv=(TextView) findViewById(R.id.authorgrouptv);
		
		line1=findViewById(R.id.line1);
		line2=findViewById(R.id.line2);
		
		emptytv = (TextView) findViewById(R.id.emptytv);
		
		clearBtn.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		
		scrollview.setOnRefreshListener(this);
		
		searchEdit.setHint("群组名/ID");
	
	}
	
	private void setEditTextEmpty(){
		// Text made only of whitespace is left as it is. Clearing fires the TextWatcher, which
		// hides the clear button and turns the label back to cancel.
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			searchEdit.setText("");
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// Hiding needs the focused view's window token, so nothing happens when no view has focus.
		// It is also skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
		if (GroupSearchActivity.this.getWindow().getAttributes().softInputMode !=

				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

			if (GroupSearchActivity.this.getCurrentFocus() != null)

				inputMethodManager.hideSoftInputFromWindow(
						GroupSearchActivity.this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

		}

	}
	
	private void goSearch(){
		hideSoftKeyboard();
		// The offline check comes before the keyword is read. An empty or whitespace-only keyword
		// shows a toast and sends no request.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			String key = searchEdit.getText().toString().trim();
			if(TextUtils.isEmpty(key)){
				ViewUtils.toastOnUI(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
			}else{
				String search=null;
				try {
					// UTF-8 form encoding keeps spaces and non-ASCII text valid in the query; for
					// example "a b" becomes "a+b".
					search=URLEncoder.encode(key, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				getSearchResult(search);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.canceltv){// 搜索、取消
			
			if(cancelTv.getText().equals("搜索")){
				goSearch();
			}
			
			else if(cancelTv.getText().equals("取消")){
				this.finish();
			}
		}
		else if(v.getId() == R.id.search_clear){// 清除搜索关键字
			setEditTextEmpty();
			hideSoftKeyboard();
		
			// Until book recommendations have loaded this returns early, so the previous search
			// results stay on screen.
			if(bookGroupList==null||bookGroupList.size()==0) return;
			
			scrollview.setVisibility(View.VISIBLE);
			emptytv.setVisibility(View.GONE);
			
			recommendGroupAdapter = new RecommendGroupAdapter(this, bookGroupList, mImageLoader, logoOptions);
			mListview.setAdapter(recommendGroupAdapter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the screen loses the foreground. onPageEnd closes the analytics
		// page span opened in onResume.
		hideSoftKeyboard();
		MobclickAgent.onPageEnd(mPagerName);
	}


	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
	}

	/**
	 * 刷新推荐群
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 判断网络
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			// With no network, the refresh is ended here because no task will run to reach
			// dataCallBack.
			scrollview.onRefreshComplete();
		}
		else{
			User user = BookApp.getUser_2();
			// Without a current user the refresh also ends at once. Otherwise the task reuses
			// userid and token saved in onCreate, not values from the user just fetched.
			if(user==null){
				scrollview.onRefreshComplete();
				return;
			}
			RecommendGroupsTask recommendGroupsTask=new RecommendGroupsTask(this,userid,token,dataCallBack);
			recommendGroupsTask.execute();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
