/*
 * Lists the members of one group, whose id comes from the "groupid" intent extra, so the user can
 * pick who receives flowers. Tapping a row sends that member's id, nickname and logo back to the
 * caller and closes the screen. onCreate first fills the adapter from JSON cached in shared
 * preferences, then starts GetGroupMembersTask; its callback parses the fresh JSON and replaces
 * the list. Both paths go through parseGroupMember, which also deletes the cache when the response
 * code is not "1". Nothing loads unless a user is logged in.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.GroupMembersAdapter;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.GetGroupMembersTask;
import com.obdelia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectReceiveFlowerUserActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectReceiveFlowerUserActivity";

    /**
     * Written under SELECT_SORT_MODE_KEY in every onCreate, so this screen resets the stored sort
     * mode each time it opens.
     */
    private static final String SORT_DEFAULT = "1";//默认
    /**
     * Label placed on donetv in initview.
     */
    private static final String DONE = "完成";
    /**
     * Shared-preferences key that onCreate overwrites with SORT_DEFAULT.
     */
    private static final String SELECT_SORT_MODE_KEY = "select_sort_mode_key";

    private Context mContext;
    private ImageView btn_back;
    private Button moreButton;
    private RelativeLayout topLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout skin_search_edit_bg;
    private ImageView search_icon;
    private TextView titletv;
    private TextView donetv;
    private ListView mListView;             //群组成员列表
    private String userid;                  //用户ID
    private String groupid;
    private String token;
    private BookApp app;
    private View line,line3;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions = null;
    private GroupMembersAdapter memberAdapter = null;
    /**
     * 群成员数据集合
     */
    private List<User> dataList = new ArrayList<>();
    private LinearLayout mainlayout;
    private Handler mHandler = new Handler();

    private boolean isAdministrator;//是否是群主

    private boolean isPositionInDes = false;
    /**
     * Copy of the most recent network result, refilled on each successful member callback.
     */
    private List<User> defaultList = new ArrayList<>();

    /**
     * Binds the views and wires click listeners to this activity. The more button and the done
     * label start hidden.
     */
    private void initview() {
        topLayout = (RelativeLayout) findViewById(R.id.topbarlayout);
        btn_back = findViewById(R.id.btn_back);
        moreButton = findViewById(R.id.moreButton);
        searchLayout = (RelativeLayout) findViewById(R.id.search_bar_view);
        skin_search_edit_bg = (RelativeLayout) findViewById(R.id.search_edit_bg);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        line = findViewById(R.id.line);
        titletv = (TextView) findViewById(R.id.topbar);
        donetv = (TextView) findViewById(R.id.posttv);
        mListView = findViewById(R.id.members);
        line3 = findViewById(R.id.line3);

        donetv.setText(DONE);
        donetv.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);

        moreButton.setVisibility(View.GONE);
        donetv.setVisibility(View.GONE);
        // A stored value of 1 selects the black divider drawable; any other value uses the plain
        // line drawable.
        if (LocalStore.getMrnt(this) == 1) {
            mListView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
        } else {
            mListView.setDivider(getResources().getDrawable(R.drawable.line));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_receive_flower_user);

        // Registered here and removed in onDestroy, so the pair must stay balanced.
        CloseActivity.add(this);

        app = (BookApp) BookApp.getInstance();
        groupid = getIntent().getStringExtra("groupid");
        mImageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, empty URI and failure. Images are cached in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        initview();
        titletv.setText("选择要送花的人");
        //默认排序
        MySharedPreferences.getMySharedPreferences(SelectReceiveFlowerUserActivity.this).setValue(SELECT_SORT_MODE_KEY, SORT_DEFAULT);

        // Without a logged-in user only a toast appears; no adapter is set and no request is made.
        if (BookApp.getUser_2() == null) {
            ViewUtils.toastOnUI(SelectReceiveFlowerUserActivity.this, "请先登录", Toast.LENGTH_SHORT);
        } else {
            userid = BookApp.getUser_2().getUid();
            token = BookApp.getUser_2().getToken();

            memberAdapter = new GroupMembersAdapter(SelectReceiveFlowerUserActivity.this, mImageLoader, logoOptions);
            mListView.setAdapter(memberAdapter);

            // For groupid "42" the key is "cache_group_member_42". A missing entry returns null
            // and skips to the network request.
            String cache = MySharedPreferences.getMySharedPreferences(SelectReceiveFlowerUserActivity.this).getValue("cache_group_member_" + groupid, null);
            if (!TextUtils.isEmpty(cache)) {//有缓存，直接从缓存取数据
                List<User> localList = parseGroupMember(cache);
                // parseGroupMember returns null on a bad code or malformed JSON, so both null and
                // empty results leave the list untouched.
                if (localList != null && localList.size() > 0) {
                    memberAdapter.setGroupMembersDatas(localList);
                    app.setMemberlist(localList);
                }
            }
            //异步获取群成员列表
            GetGroupMembersTask task = new GetGroupMembersTask(this, userid, token, groupid, groupMemberDataCallBack);
            // Runs asynchronously, so the cached rows stay visible until groupMemberDataCallBack
            // replaces them.
            task.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    /**
     * A null or unparseable result, or an empty member list, is ignored. The rows already shown,
     * possibly from the cache, then stay in place.
     */
    private DataCallBack<String> groupMemberDataCallBack = new DataCallBack<String>() {
        @Override
        public void callBack(String result) {
            if (result != null) {
                dataList = parseGroupMember(result);
                if (dataList != null && dataList.size() != 0) {
                    memberAdapter.setGroupMembersDatas(dataList);//item中绑定数据
                    memberAdapter.notifyDataSetChanged();
                    app.setMemberlist(dataList);

                    // Clearing first makes defaultList mirror only the latest fetch instead of
                    // piling up members across repeated callbacks.
                    if (defaultList != null) defaultList.clear();
                    for (User user : dataList) {
                        defaultList.add(user);
                    }
                }
            }
        }
    };
    private String groupuserid;
    /**
     * On code "1" this removes the first member whose uid equals groupuserid from dataList, then
     * refreshes the adapter. The break stops after one match, so a duplicate uid would stay.
     */
    DataCallBack<ResultBean> datacallback = new DataCallBack<ResultBean>() {
        @Override
        public void callBack(ResultBean result) {

            if (result != null && result.getCode().equals("1")) {//移除群成功
                for (int i = 0; i < dataList.size(); i++) {
                    if (groupuserid.equals(dataList.get(i).getUid())) {
                        dataList.remove(i);
                        break;
                    }
                }
                memberAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 解析群成员
     *
     * @param strJson JSON返回结果
     * @return List<User> 群成员集合
     */
    private List<User> parseGroupMember(String strJson) {
        // Turns a response such as {"code":"1","userList":[{"userid":"7","nickname":"a"}]} into
        // one User with uid "7" and nickname "a". Absent fields become "" for strings and 0 for
        // type and times. It returns null when the code is not "1", when "userList" is missing, or
        // when the string is not valid JSON.
        List<User> membersList = null;
        User memberEntity ;
        try {
            JSONObject obj = new JSONObject(strJson);
            String code = obj.optString("code");
            // On a code other than "1", the cache for this group is dropped so a bad response is
            // not shown again from the cache.
            if (!code.equals("1")) {
                ViewUtils.toastOnUI(SelectReceiveFlowerUserActivity.this, "Response Exception:(code=" + code + ")", Toast.LENGTH_SHORT);
                MySharedPreferences.getMySharedPreferences(SelectReceiveFlowerUserActivity.this).deleteValue("cache_group_member_" + groupid);
                return null;
            }
            JSONArray userlist = obj.optJSONArray("userList");
            if (userlist != null) {
                membersList = new ArrayList<User>();
                for (int i = 0; i < userlist.length(); i++) {
                    memberEntity = new User();
                    JSONObject object = userlist.optJSONObject(i);
                    String user_id = object.optString("userid");
                    String nickname = object.optString("nickname");
                    String logo = object.optString("logo");
                    int type = object.optInt("type");
                    String userBookStatus = object.optString("userBookStatus");
                    String user_level_rank = object.optString("user_level_rank");
                    long addGroup_time = object.optLong("addGroup_time");
                    long activeGroup_time = object.optLong("activeGroup_time");

                    memberEntity.setUid(user_id);
                    memberEntity.setNickname(nickname);
                    memberEntity.setLogo(logo);
                    memberEntity.setType(type);
                    memberEntity.setUserBookStatus(userBookStatus);
                    memberEntity.setUser_level_rank(user_level_rank);
                    memberEntity.setAddGroup_time(addGroup_time);
                    memberEntity.setActiveGroup_time(activeGroup_time);
                    // Every member is parsed with the delete button hidden, because this screen
                    // only selects a member.
                    memberEntity.setShowDeleteButton(false);
                    membersList.add(memberEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return membersList;
    }

    @Override
    public void onClick(View view) {
        if (view == btn_back) {
            finish();
        }else if (view == donetv) {
            donetv.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            memberAdapter.setShowDeleteButton(false);
            memberAdapter.notifyDataSetChanged();
        } else if (view == searchLayout) {
            // Started with startActivity rather than for a result, so this screen receives no pick
            // made there.
            Intent intent = new Intent(SelectReceiveFlowerUserActivity.this,
                    GroupMemberSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes whatever list was last given to the adapter, whether from the cache
        // or the network.
        User entity = memberAdapter.getItem(position);
        String receiveUid = entity.getUid();
        String receiveName = entity.getNickname();


        Intent intent = new Intent();
        intent.putExtra("userid", receiveUid);
        intent.putExtra("username", receiveName);
        intent.putExtra("useravater", entity.getLogo());
        // The caller reads the chosen member from the "userid",
        // "username" and "useravater" extras.
        setResult(RESULT_OK, intent);
        // setResult must come before finish, because the result is delivered to the caller when
        // this activity finishes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, using TAG as the page name.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(TAG);
    }
}
