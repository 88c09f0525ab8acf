/*
 * Lets the user filter the current group's members by nickname and open a member's profile. The
 * member list is read once in onCreate from the application object. Each text change or search
 * action runs goSearch, which substring-matches nicknames and feeds the matches to one
 * GroupMembersAdapter; clearing the text empties it. The cancel text doubles as a search button:
 * the text watcher switches its label between "搜索" and "取消", and onClick branches on that label.
 * The activity registers with CloseActivity on create and removes itself on destroy.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GroupMembersAdapter;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: GroupMemberSearchActivity  
 * @Description: 群成员搜索
 */
public class GroupMemberSearchActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	private ImageButton clearBtn;
	private TextView cancelTv;
	private EditText searchEdit;
	private RelativeLayout mainlayout;
	private GroupMembersAdapter membersAdapter = null;
    ImageLoader imageLoader;  
    DisplayImageOptions logoOptions;
	private ListView resultListview;
	private InputMethodManager inputMethodManager;
	/**
	 * If this is null or empty, goSearch returns without changing the results or the empty view.
	 */
	private List<User> groupMemberlist = null;
	private TextView empty;
	private static final String TAG = "GroupMemberSearchActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_search_layout);
		CloseActivity.add(this);
		inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imageLoader=ImageLoader.getInstance();
	    logoOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)
		.showImageForEmptyUri(R.drawable.usercentericon_nan)
		.showImageOnFail(R.drawable.usercentericon_nan)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	    groupMemberlist = ((BookApp)BookApp.getInstance()).getMemberlist();
		// A single adapter is reused for every search; it is attached to the ListView only when a
		// first match is found.
		membersAdapter = new GroupMembersAdapter(this, imageLoader, logoOptions);
		initView();
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				// The keyboard's search key runs the same search and returns true to consume the
				// action; other actions return false so default handling continues.
				if(actionId == EditorInfo.IME_ACTION_SEARCH ){
					goSearch();
					return true;
				}
			
				return false;
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Searches on every keystroke while text is present; the label changes so the
				// cancel text acts as a search button.
				if(s.length() > 0){
					clearBtn.setVisibility(View.VISIBLE);
					cancelTv.setText("搜索");
					goSearch();
				}else{
					clearBtn.setVisibility(View.INVISIBLE);
					empty.setVisibility(View.GONE);
					cancelTv.setText("取消");
		            // Empty text hides the empty view and clears the results.
		            setGroupMembersEmpty();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
			
		});
		
		resultListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard; returning false lets scrolling and item
				// clicks still receive the event.
				if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
					if(getCurrentFocus()!=null){
						inputMethodManager.hideSoftInputFromWindow(
							GroupMemberSearchActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				return false;
			}
		});
		}
	
	/**
	 * 搜索群成员
	 */
   private void goSearch(){
	   String text = searchEdit.getText().toString().trim();
	   // The text is trimmed first, so a single typed space reaches goSearch through the watcher
	   // and shows this toast.
	   if(TextUtils.isEmpty(text)){
		   ViewUtils.toastOnUI(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
	   }else{
		   if(groupMemberlist == null || groupMemberlist.size() == 0){
			   return;
		   }
		   List<User> resultList = new ArrayList<User>();
		   User user;
		   // Matching uses case-sensitive String.contains, e.g. "ab" matches "cabin" but not "AB";
		   // members with an empty nickname are skipped. The adapter is given the same growing
		   // resultList on each match, so after the loop it holds all matches.
		   for(Iterator<User> iterator = groupMemberlist.iterator(); iterator.hasNext();){
			   user = iterator.next();
			   String nickname = user.getNickname();
			   if(!TextUtils.isEmpty(nickname)){
				   if(nickname.contains(text)){
					   resultList.add(user);
					   resultListview.setAdapter(membersAdapter);
					   membersAdapter.setGroupMembersDatas(resultList);
				   }
			   }
		   }
		   
		   // No match clears the adapter and shows the empty view; any match hides it.
		   if(resultList.size() == 0){
			   setGroupMembersEmpty();
			   empty.setVisibility(View.VISIBLE);
		   }else{
			   empty.setVisibility(View.GONE);
		   }
	   }
   }
   
   /**
    * 初始化界面
    */
   private void initView(){
	   mainlayout = (RelativeLayout)findViewById(R.id.mainlayout);
	   searchEdit = (EditText) findViewById(R.id.query);
	   resultListview = (ListView) findViewById(R.id.search_listView);
	   clearBtn = (ImageButton) findViewById(R.id.search_clear);
	   cancelTv = (TextView) findViewById(R.id.canceltv);
	   empty = (TextView) findViewById(R.id.empty);
	   clearBtn.setOnClickListener(this);
	   cancelTv.setOnClickListener(this);
	   resultListview.setOnItemClickListener(this);
	   // The image loader pauses while the list is scrolled by touch but keeps loading during a
	   // fling.
	   resultListview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
		// A value of 1 from LocalStore.getMrnt picks the black divider; any other value uses the
		// plain line.
		if (LocalStore.getMrnt(this) == 1) {
			resultListview.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			resultListview.setDivider(getResources().getDrawable(R.drawable.line));
		}
	   CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
	   searchEdit.setHint("搜索");
   }
   
   /**
    * 清除搜索框内容
    */
   private void setEditTextEmpty(){
	   // Blank text returns early; otherwise setText("") fires onTextChanged with length 0, which
	   // resets the button label and the list.
	   if(TextUtils.isEmpty(searchEdit.getText().toString().trim())){
		   return;
	   }
	   searchEdit.setText("");
   }
   
   /**
    * 清除listView中的数据
    */
   private void setGroupMembersEmpty(){
	   membersAdapter.setGroupMembersDatas(null);
	   membersAdapter.notifyDataSetChanged();
   }

	//隐藏键盘
	@SuppressWarnings("deprecation")
	void hideSoftKeyboard() {
		// Called from onPause, so the keyboard is dismissed when the screen leaves the foreground.
		if (GroupMemberSearchActivity.this.getWindow().getAttributes().softInputMode != 
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (GroupMemberSearchActivity.this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(GroupMemberSearchActivity.this.getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	   
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.canceltv){
			// Branches on the label that the text watcher last set.
			if (cancelTv.getText().equals("搜索")) {
				goSearch();
			} else if (cancelTv.getText().equals("取消")) {
				finish();
			}
		}else if (v.getId() == R.id.search_clear){
			setEditTextEmpty();
			// The empty view and results are also reset here directly, covering the case where the
			// text was already blank and no watcher event fires.
			empty.setVisibility(View.GONE);
			setGroupMembersEmpty();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no network only a toast is shown and no profile opens.
		if(NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
	            ViewUtils.toastOnUI(this, this.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	        } else {
	            // Positions index the adapter's current matches; the member's uid and nickname go
	            // to the profile screen as extras.
	            User user = membersAdapter.getItem(position);
	            Intent intent = new Intent(this, TAUserCenterActivity.class);
	            intent.putExtra("toUserid", user.getUid());
	            intent.putExtra("toUsername", user.getNickname());
	            startActivity(intent);
	        }
	}
	
	@Override 
   public void onResume() { 
       super.onResume(); 
       // Page start and end are reported under TAG, paired across onResume and onPause.
       MobclickAgent.onPageStart(TAG); 
   }
   @Override 
   public void onPause() { 
       super.onPause(); 
       hideSoftKeyboard();
       MobclickAgent.onPageEnd(TAG); 
   }
   @Override
   public void onStop() {
       super.onStop();
   }
}
