/*
 * Shows the members of one chat group, whose id arrives as the "groupid" intent extra. A cached
 * member list is shown first, and then GetGroupMembersTask fetches a fresh one. The sort popup
 * sorts or restores dataList, and the adapter is then refreshed. The sort bar flips that list
 * between descending and ascending by reversing it in place. Members with a type above 1 may
 * remove others through DeleteGroupUserTask. The removal callback deletes the member's User from
 * both the displayed list and the default-order snapshot.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GroupMembersAdapter;
import com.obdelia.com.adapters.GroupMembersAdapter.OnItemDeleteClickListener;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.DeleteGroupUserTask;
import com.obdelia.com.task.GetGroupMembersTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersActivity extends Activity implements OnClickListener, OnItemClickListener,OnItemLongClickListener,OnItemDeleteClickListener {

	private BookApp app;
	private LinearLayout mainlayout;

	private ListView mListView;
	private String token, userid;
	private String groupid;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;
	private GroupMembersAdapter memberAdapter = null;
	/**
	 * The working list: it is sorted and reversed in place by the sort handlers, and it is
	 * replaced whenever a parse yields a list.
	 */
	private List<User> dataList = new ArrayList<User>();
	private LinearLayout sortbytimelayout;
	private View line,line1,line2,line3;
	private PopupWindow popWidown = null;
	
	private TextView sortDecTv;
	private LinearLayout sortDecLayout;
	private TextView sortAscTv;
	private LinearLayout sortAscLayout;
	
	private TextView donetv;
	private ImageView btn_back,search_icon;
	private TextView titletv;
    private TextView defaultview,activetimeview,joingrouptimeview,ruleview,delete,cancel;
    private NiftyDialogBuilder dialog;
	
	private RelativeLayout topLayout,searchLayout,skin_search_edit_bg;
	private Button moreButton;//更多
	
	/**
	 * Created while the activity is being constructed, so the delayed popup dismissals run on that
	 * same thread.
	 */
	private Handler mHandler = new Handler();
	
	
	/**是否是管理员**/
	private boolean isAdministrator;
	/**
	 * Uid of the member chosen for removal; it is set before the confirm dialog opens and read
	 * again when the delete callback matches the removed row.
	 */
	private String groupuserid;
	
	//升序和降序
	private final static String SORT_BY_ACTIVE_TIME_DES_TEXT = "活跃时间降序";//降序(从高到低)
	private final static String SORT_BY_ACTIVE_TIME_ASC_TEXT = "活跃时间升序";//升序(从低到高)
	
	private final static String SORT_BY_JOIN_TIME_DES_TEXT = "加群时间降序";
	private final static String SORT_BY_JOIN_TIME_ASC_TEXT = "加群时间升序";
	
    //当前选择的排序方式
	private static final String SELECT_SORT_MODE_KEY = "select_sort_mode_key";
    //默认排序   
	private static final String SORT_DEFAULT = "1";
    //活跃时间(先降序然后再升序)
	private static final String SORT_BY_ACTIVE_TIME = "2";
	/**
	 * Values 4 to 7 are only ever held in sortmodel to record the direction; the stored preference
	 * keeps 1, 2 or 3.
	 */
	private static final String SORT_BY_ACTIVE_TIME_DES = "4";
	private static final String SORT_BY_ACTIVE_TIME_ASC = "5";
    //加群时间(先降序然后再升序)
	private static final String SORT_BY_JOIN_TIME = "3";
	
	private static final String SORT_BY_JOIN_TIME_DES = "6";
	private static final String SORT_BY_JOIN_TIME_ASC = "7";
	
	private static final String DONE = "完成";
	
	private static final String mPageName = "GroupMembersActivity";
	
	private static final String title = "加V规则";
	/**当前是否处于降序**/
	private boolean isPositionInDes = false;
	
    /**
     * Loaded from preferences each time the popup opens, so popup item clicks compare against a
     * non-null value.
     */
    private String sortmodel;

	private ImageView defaultIcon;
	private ImageView timeIcon;
	private ImageView joinIcon;
	
	/**
	 * Server-order snapshot of the members, used to restore the default view; it holds the same
	 * User objects as dataList.
	 */
	private List<User> defaultList = new ArrayList<User>();//默认排序
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_members_layout);
		CloseActivity.add(this);
		app = (BookApp) BookApp.getInstance();
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		mImageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)
		.showImageForEmptyUri(R.drawable.usercentericon_nan)
		.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// Must run before init(), which colours sortDecTv and line1 found here; the adapter below
		// also needs mListView.
		initview();
		setTopLayout();
		init();
		
		memberAdapter = new GroupMembersAdapter(this, mImageLoader, logoOptions);
		mListView.setAdapter(memberAdapter);
		memberAdapter.setmIOnDeleteButtonClickListener(this);//设置删除监听器
		// Without a logged-in user, only the toast runs: nothing is loaded and userid and token
		// stay null.
		if(BookApp.getUser_2() == null) {
			ViewUtils.toastOnUI(this,"请先登录", Toast.LENGTH_SHORT);
		} else {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
            //缓存成员
			String localmemberData = MySharedPreferences.getMySharedPreferences(this).getValue("cache_group_member_"+groupid, null);
			// The cached reply is shown at once so the list is not empty while the network task
			// runs; the task's callback replaces it.
			if(!TextUtils.isEmpty(localmemberData)) {
				List<User> localList = parseGroupMember(localmemberData);
				if(localList != null && localList.size() > 0) {
					dataList = localList;
					defaultList.addAll(localList);
					memberAdapter.setGroupMembersDatas(localList);
					app.setMemberlist(localList);
				}
			}
			//获取成员
			new GetGroupMembersTask(GroupMembersActivity.this, userid, token,groupid, 
									groupMemberDataCallBack).execute();
			}
		}
	
	private void init() {
		// Writes SORT_DEFAULT on every creation, so a sort chosen earlier does not survive a new
		// launch of this screen.
		MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue(SELECT_SORT_MODE_KEY,SORT_DEFAULT);
		sortDecTv.setTextColor(getResources().getColor(R.color.twoe_green));
		sortAscTv.setTextColor(getResources().getColor(R.color.discover_content));
		line1.setBackgroundColor(getResources().getColor(R.color.twoe_green));
		line2.setBackgroundColor(getResources().getColor(R.color.white));
		sortbytimelayout.setVisibility(View.GONE);
	}
	
	/**
	 * Same highlight as init() but leaves the stored mode and the sort bar visibility alone, for
	 * when a time sort has just been chosen.
	 */
	private void initSortByDes() {
		sortDecTv.setTextColor(getResources().getColor(R.color.twoe_green));
		sortAscTv.setTextColor(getResources().getColor(R.color.discover_content));
		line1.setBackgroundColor(getResources().getColor(R.color.twoe_green));
		line2.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void initview() {
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		topLayout = (RelativeLayout) findViewById(R.id.topbarlayout);		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		moreButton = (Button) findViewById(R.id.moreButton);
		searchLayout =(RelativeLayout)findViewById(R.id.search_bar_view);
		skin_search_edit_bg = (RelativeLayout)findViewById(R.id.search_edit_bg);
		search_icon = (ImageView)findViewById(R.id.search_icon);
		line = findViewById(R.id.line);
		sortbytimelayout = (LinearLayout)findViewById(R.id.sortbytimelayout);
		sortDecLayout = (LinearLayout)findViewById(R.id.sortbytimedeslayout);
		sortAscLayout = (LinearLayout)findViewById(R.id.sortbytimeasclayout);
		titletv = (TextView)findViewById(R.id.topbar);
		donetv = (TextView)findViewById(R.id.posttv);
		mListView = (ListView) findViewById(R.id.memberlist);
		sortDecTv = (TextView) findViewById(R.id.sortdes);
		sortAscTv = (TextView) findViewById(R.id.sortasc);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		
		//完成
		donetv.setText(DONE);
		donetv.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		sortDecLayout.setOnClickListener(this);
		sortAscLayout.setOnClickListener(this);
		
		moreButton.setOnClickListener(this);
		moreButton.setVisibility(View.VISIBLE);
		donetv.setVisibility(View.GONE);
		
        //设置背景颜色
		CommonUtils.setTopBackgroundByDayOrNight(this, this.topLayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line3);
		CommonUtils.setBackgroundByDayOrNight(this, searchLayout);
		CommonUtils.setSearchbarBackgroundByDayOrNight(this, skin_search_edit_bg);
		
		// Mode 1 from LocalStore.getMrnt picks the dark divider; any other value picks the light
		// one.
		if (LocalStore.getMrnt(this) == 1) {
			mListView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			mListView.setDivider(getResources().getDrawable(R.drawable.line));
		}
	}
	
	/**
	 * Hands the adapter dataList again, because the handlers may have replaced or resorted it.
	 */
	private void mNotifyDataSetChanged() {
	
		memberAdapter.setGroupMembersDatas(dataList);
		memberAdapter.notifyDataSetChanged();
	}
	
     /**
      * 解析群成员列表，返回码不为1时清除缓存并返回null
      */
	private List<User> parseGroupMember(String result) {
		// Stays null when "userList" is missing, when the code is not "1" or when the JSON fails
		// to parse; callers treat null as "keep what is shown".
		List<User> userList = null;
		
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.optString("code");

			if(code.equals("1")){//1是正确返回标识
				// Missing fields fall back to opt defaults: "" for strings, 0 for type and for
				// both times.
				JSONArray array = obj.optJSONArray("userList");
				if(array != null){
					userList = new ArrayList<User>();
					for(int i=0;i<array.length();i++){
						User u = new User();
						JSONObject object = array.optJSONObject(i);
						String uid = object.optString("userid");
						String nickname = object.optString("nickname");
						String logo = object.optString("logo");
						int type = object.optInt("type");
						String userBookStatus = object.optString("userBookStatus");
						String user_level_rank = object.optString("user_level_rank");
						long addGroup_time = object.optLong("addGroup_time");
						long activeGroup_time = object.optLong("activeGroup_time");
						
						//添加到群时间，最近聊天时间
						u.setUid(uid);
						u.setNickname(nickname);
						u.setLogo(logo);
						u.setType(type);
						u.setUserBookStatus(userBookStatus);
						u.setUser_level_rank(user_level_rank);
						u.setAddGroup_time(addGroup_time);
						u.setActiveGroup_time(activeGroup_time);
						u.setShowDeleteButton(false);//设置为不显示删除
						userList.add(u);
					}
				}
			}else{
				ViewUtils.toastOnUI(GroupMembersActivity.this, "Response Exception:(code="+code+")", Toast.LENGTH_SHORT);
                // The cached reply is dropped so the next launch does not show a list the server
                // has rejected.
                MySharedPreferences.getMySharedPreferences(this).deleteValue("cache_group_member_"+groupid);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userList;
	}
	
     /**
      * 按活跃时间排序
      */
	private void sortByActiveTime(List<User> memberList) {

		// Returns 1 when lhs is older, so newer times come first: activity times 100 and 200 sort
		// as 200, 100. Collections.sort is stable, so equal times keep their server order.
		Collections.sort(memberList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				
				long lt = lhs.getActiveGroup_time();
				long rt = rhs.getActiveGroup_time();
				if (lt == rt) {
					return 0;
				} else {
					return lt < rt ? 1 : -1;
				}
			}

		});

	}
	
	/**
	 * Puts the higher type first, as in the other comparators; equal types keep their incoming
	 * order.
	 */
	private void sortByDefault(List<User> memberList) {

		Collections.sort(memberList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				
				int lt = lhs.getType();
				int rt = rhs.getType();
				if (lt == rt) {
					return 0;
				} else {
					return lt < rt ? 1 : -1;
				}
			}

		});

	}
	
	/**
	 * Orders by userBookStatus read as an integer, highest first; a non-numeric status makes
	 * Integer.parseInt throw NumberFormatException out of the sort.
	 */
	private void sortByGrade(List<User> memberList) {

		Collections.sort(memberList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				
				int lt = Integer.parseInt(lhs.getUserBookStatus());
				int rt = Integer.parseInt(rhs.getUserBookStatus());
				if (lt == rt) {
					return 0;
				} else {
					return lt < rt ? 1 : -1;
				}
			}

		});

	}
	
	 /**
	  * 按加群时间排序
	  */
	private void sortByJoinTime(List<User> memberList) {
		
		// Descending by join time: join times 5, 9 and 7 come out as 9, 7, 5.
		Collections.sort(memberList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				
				long lt = lhs.getAddGroup_time();
				long rt = rhs.getAddGroup_time();
				if (lt == rt) {
					return 0;
				} else {
					return lt < rt ? 1 : -1;
				}
			}

		});
	}
	
	/**
	 * The three icons are bound in listDialog, so this must follow a popup being built; values 4
	 * to 7 match no branch and leave the icons unchanged.
	 */
	private void switchSortModel(String sortmodel){
		if(sortmodel.equals(SORT_DEFAULT)){
    		defaultIcon.setVisibility(View.VISIBLE);
    		timeIcon.setVisibility(View.GONE);
    		joinIcon.setVisibility(View.GONE);
		}else if(sortmodel.equals(SORT_BY_ACTIVE_TIME)){
    		defaultIcon.setVisibility(View.GONE);
    		timeIcon.setVisibility(View.VISIBLE);
    		joinIcon.setVisibility(View.GONE);
		}else if(sortmodel.equals(SORT_BY_JOIN_TIME)){
    		defaultIcon.setVisibility(View.GONE);
    		timeIcon.setVisibility(View.GONE);
    		joinIcon.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * The (int) cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
	 */
	public int dp2px(int dp){
		int px = 0;
		Resources r = getResources();
		float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,r.getDisplayMetrics());
		px = (int) f;
		return px;
	}
	
    /**
     * @param c
     * @param candelete
     */
	public PopupWindow listDialog(Activity c, boolean candelete){
		// Each call rebinds the popup item fields below, and onClick compares views by identity,
		// so only the latest popup's items are recognised.
		View view = LayoutInflater.from(c).inflate(R.layout.dialog_with_list_type_layout,
					null, false);
		PopupWindow popWidow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		LinearLayout mainlayout = (LinearLayout)view.findViewById(R.id.mainlayout);
		
		defaultview = (TextView)view.findViewById(R.id.defaultview);
		activetimeview = (TextView)view.findViewById(R.id.timeview);
		joingrouptimeview = (TextView)view.findViewById(R.id.joingrouptimeview);
		ruleview = (TextView)view.findViewById(R.id.ruleview);
		delete = (TextView)view.findViewById(R.id.delete);
		cancel = (TextView)view.findViewById(R.id.cancel);
		defaultIcon = (ImageView)view.findViewById(R.id.select_default_icon);
		timeIcon = (ImageView)view.findViewById(R.id.select_time_icon);
		joinIcon = (ImageView)view.findViewById(R.id.select_join_icon);
		
		defaultview.setOnClickListener(this);
		activetimeview.setOnClickListener(this);
		joingrouptimeview.setOnClickListener(this);
		ruleview.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
        // The remove-members entry is offered only when the caller says the user may delete;
        // onClick passes isAdministrator.
        if(!candelete){  
        	delete.setVisibility(View.GONE);
        }
		//点击空白区域消失
		mainlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialogForDelay();
			}
		});
		// A background drawable is set together with the focusable window so that the popup
		// darkens the screen behind it.
		popWidow.setBackgroundDrawable(new ColorDrawable(0x60000000));
		view.setFocusable(true);
		
		return popWidow;
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == btn_back){
			finish();
		}else if(v == donetv){
			donetv.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			memberAdapter.setShowDeleteButton(false);
			memberAdapter.notifyDataSetChanged();
		}else if(v == moreButton){
			popWidown = listDialog(GroupMembersActivity.this,isAdministrator);
			// The stored mode is read right after the popup opens, so the check icon shows the
			// last chosen sort.
			popWidown.showAtLocation(donetv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //更新排序方式
			sortmodel = MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).getValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);
			switchSortModel(sortmodel);
        
		}else if(v == defaultview){	
			
			// Choosing the current mode again does nothing, so the list is not resorted
			// needlessly.
			if(!sortmodel.equals(SORT_DEFAULT)){
				sortmodel = SORT_DEFAULT;
				switchSortModel(sortmodel);
				MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);
				dismissDialogForDelay();
				// The adapter now holds defaultList rather than dataList; dataList keeps its last
				// sorted order for the next time sort.
				memberAdapter.setGroupMembersDatas(defaultList);
				memberAdapter.notifyDataSetChanged();
				sortbytimelayout.setVisibility(View.GONE);
				init();
			}
			
		}else if(v == activetimeview){
			
			// A fresh time sort is always descending, so the direction flag and the tab highlight
			// are reset to match.
			if(!sortmodel.equals(SORT_BY_ACTIVE_TIME)){
				initSortByDes();
				isPositionInDes = true;
				sortmodel = SORT_BY_ACTIVE_TIME;
				switchSortModel(sortmodel);
				MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue(SELECT_SORT_MODE_KEY, SORT_BY_ACTIVE_TIME);
				dismissDialogForDelay();
				sortByActiveTime(dataList);
				mNotifyDataSetChanged();
                sortbytimelayout.setVisibility(View.VISIBLE);
                // These labels are compared by sortDecLayout and sortAscLayout to tell an activity
                // sort from a join sort.
                sortDecTv.setText(SORT_BY_ACTIVE_TIME_DES_TEXT);
                sortAscTv.setText(SORT_BY_ACTIVE_TIME_ASC_TEXT);
			}			
			
		}else if(v == joingrouptimeview){
			
			if(!sortmodel.equals(SORT_BY_JOIN_TIME)){
				initSortByDes();
				isPositionInDes = true;
			    sortmodel = SORT_BY_JOIN_TIME;
			    switchSortModel(sortmodel);
                MySharedPreferences.getMySharedPreferences(GroupMembersActivity.this).setValue(SELECT_SORT_MODE_KEY, SORT_BY_JOIN_TIME);
                dismissDialogForDelay();
                sortByJoinTime(dataList);
                mNotifyDataSetChanged();
                sortbytimelayout.setVisibility(View.VISIBLE);
                sortDecTv.setText(SORT_BY_JOIN_TIME_DES_TEXT);
                sortAscTv.setText(SORT_BY_JOIN_TIME_ASC_TEXT);
			}			
			
		}else if(v == sortDecLayout){
			
			// Reversing is only correct when the list is currently in the other direction, which
			// the flag tracks; a second tap on the active tab is ignored.
			if(!isPositionInDes){
				isPositionInDes = true;
				if(sortDecTv.getText().equals(SORT_BY_JOIN_TIME_DES_TEXT)){
				    sortmodel = SORT_BY_JOIN_TIME_DES;//降序排列
				}else{
				    sortmodel = SORT_BY_ACTIVE_TIME_DES;//降序排列
				}
				// The reversal works on the list the adapter was given, so the adapter is only
				// notified, not handed the list again.
				Collections.reverse(dataList);//将集合反序排列,实现升序与降序切换
				memberAdapter.notifyDataSetChanged();
				sortDecTv.setTextColor(getResources().getColor(R.color.twoe_green));
				sortAscTv.setTextColor(getResources().getColor(R.color.discover_content));
				line1.setBackgroundColor(getResources().getColor(R.color.twoe_green));
				line2.setBackgroundColor(getResources().getColor(R.color.white));
			 }
		}else if(v == sortAscLayout){
			
			if(isPositionInDes){
				isPositionInDes = false;
				// The label text decides which ascending mode to record; the stored preference is
				// not updated here.
				if(sortAscTv.getText().equals(SORT_BY_JOIN_TIME_ASC_TEXT)){
				    sortmodel = SORT_BY_JOIN_TIME_ASC;//升序
				}else{
				    sortmodel = SORT_BY_ACTIVE_TIME_ASC;
				}
				Collections.reverse(dataList);//将集合反序排列,实现升序与降序切换
				memberAdapter.notifyDataSetChanged();
				sortAscTv.setTextColor(getResources().getColor(R.color.twoe_green));
				sortDecTv.setTextColor(getResources().getColor(R.color.discover_content));
				line1.setBackgroundColor(getResources().getColor(R.color.white));
				line2.setBackgroundColor(getResources().getColor(R.color.twoe_green));
			}
			 
		}else if(v == ruleview){
			dismissDialogForDelay();
			// The group id is appended to the rules page address opened in GeneralActivity.
			String url = "http://app.example/storenew-group_v_ruly?&easemob_group_id=" + groupid;
			Intent intent = new Intent(this,GeneralActivity.class);  
			intent.putExtra("from","");
			intent.putExtra("title",title);
			intent.putExtra("url", url);
			startActivity(intent);
		}else if(v == delete){
			// Delete mode: "done" replaces the more button, and the adapter shows per-row delete
			// buttons until donetv is tapped.
			donetv.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.GONE);
			dismissDialogForDelay();
			memberAdapter.setShowDeleteButton(true);
			memberAdapter.notifyDataSetChanged();
		}else if(v == cancel){
			dismissDialogForDelay();
		}else if(v == searchLayout){
			startActivity(new Intent(this,GroupMemberSearchActivity.class));
		}
	}
	
	/**
	 * Closes popWidown 100 ms later on mHandler, which lets the item's click handling finish
	 * first; it always closes the latest popup built.
	 */
	private void dismissDialogForDelay() {

		mHandler.postDelayed(new Runnable() {

			public void run() {
				popWidown.dismiss();

			}

		}, 100);
	}
	

     /**
      * 查询当前群成员 GetGroupMembersTask DataCallBack
      */
	private DataCallBack<String> groupMemberDataCallBack = new DataCallBack<String>() {

		@Override
		public void callBack(String result) {
			// A null result leaves the cached list on screen; a failed parse also keeps the
			// current dataList.
			if(result != null) {
				List<User> parsedList = parseGroupMember(result);//数据解析
				if(parsedList != null) dataList = parsedList;
				if(dataList != null && dataList.size() != 0){
					for(int i=0;i<dataList.size();i++){
						User u = dataList.get(i);
						// The current user counts as an administrator when their own entry has a
						// type above 1, which also enables long-press removal; nothing here sets
						// the flag back to false.
						if(BookApp.getUser_2().getUid().equals(u.getUid()) && u.getType() > 1 ) {
							isAdministrator = true;
							mListView.setOnItemLongClickListener(GroupMembersActivity.this);
						}				
					}
                    memberAdapter.setGroupMembersDatas(dataList);
	                memberAdapter.notifyDataSetChanged();
                    app.setMemberlist(dataList);
                    
                    //保存默认数据
                    if(defaultList != null){
       			     defaultList.clear();
       		        }
           		   // The default-order snapshot is rebuilt from the fresh list in server order,
           		   // before any sorting touches it.
           		   for(User user : dataList){
           			defaultList.add(user);//加入默认排序
           		  }        
                                        
				} 
			}
			
		}
	};

	
	 /**
	  * 删除群成员
	  */
		DataCallBack<ResultBean> datacallback = new DataCallBack<ResultBean>() {
			@Override
			public void callBack(ResultBean result) {

				// Any reply other than code "1" leaves both lists untouched.
				if (null == result || !result.getCode().equals("1"))
					return;
				
				for(int i = 0 ;i < dataList.size();i++){
					
					// Only the first row whose uid matches groupuserid is removed.
					if(groupuserid.equals(dataList.get(i).getUid())){
						// The User removed from dataList is passed to List.remove(Object), so that
						// the snapshot drops the same member.
						defaultList.remove(dataList.remove(i));
						break;
					}

				}
				memberAdapter.notifyDataSetChanged();
			}
		};

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			User user = memberAdapter.getItem(position);
			String userid = user.getUid();
			String username = user.getNickname();
			// A tap on your own row opens your own user centre; any other row opens that member's
			// page with their id and nickname.
			if(BookApp.getUser_2().getUid().equals(userid)){
				Intent intent = new Intent(GroupMembersActivity.this, MyUserCenterActivity.class);
				startActivity(intent);
				
			}else{
			Intent intent = new Intent(GroupMembersActivity.this, TAUserCenterActivity.class);
			intent.putExtra("toUserid", userid);
			intent.putExtra("toUsername", username);
			startActivity(intent);
			}

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			CloseActivity.remove(this);
		}

		@Override
		public void onItemDeleteListener(int position) {	
				// The chosen uid goes into groupuserid before the dialog shows, because the delete
				// callback later matches rows by that field.
				User user = memberAdapter.getItem(position);
				groupuserid = user.getUid();
				dialog = CommonUtils.commentNotifyDialog(GroupMembersActivity.this, "剔除用户", "确定将该用户移除？", "确定", "取消", Effectstype.Shake);
				dialog.setButton1Click(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Removal sends the current user's userid and token along with the target
						// uid and group id.
						new DeleteGroupUserTask(GroupMembersActivity.this, userid, token,groupuserid, groupid, datacallback).execute();
					}
				}).setButton2Click(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}).show();
		}

     /**
      * 长按删除（群主和管理员除外）
      */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
				 User user = memberAdapter.getItem(position);
				 int type = user.getType();
				 groupuserid = user.getUid();
				 // Members of type 2 or 3 cannot be removed by long press, so the press does
				 // nothing for them.
				 if(type ==2 || type == 3 ){
					 
				 }else{
					 dialog = CommonUtils.commentNotifyDialog(GroupMembersActivity.this, "剔除用户","确定将该用户移除？", "确定", "取消", Effectstype.Shake);
						dialog.setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								new DeleteGroupUserTask(GroupMembersActivity.this, userid, token,groupuserid, groupid, datacallback).execute();
							}
						}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}).show();
				 }
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Ends the analytics page that onResume starts under the same name, keeping each start
			// and end paired.
			MobclickAgent.onPageEnd(mPageName);
			
		}
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart(mPageName);
		}
		
		public void setTopLayout() {		
			// Sets the title in code, after initview has bound titletv.
			String title = "群成员";
			titletv.setText(title);
		}
}
