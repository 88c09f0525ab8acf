/*
 * Shows the signed-in user's contacts as a pinned-header expandable list with four sections:
 * friends, groups, followed users and fans. When the view is created, the adapter is filled from
 * JSON cached in the app's files directory. getContactList starts four independent server
 * requests. Each callback caches the raw JSON, parses it into a list field and posts message 1–4
 * to the handler, which rebuilds the adapter only after all four have arrived. Tapping a user
 * resolves a chat id and opens ChatActivity as a one-to-one chat, tapping a group opens it as a
 * group chat, and a local "night" broadcast reapplies day or night colours.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.util.EMLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.PinnedHeaderExpandableAdapter;
import com.obdelia.com.beans.Group;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.NewFriendsListTask;
import com.obdelia.com.task.ObtainContactlistTask;
import com.obdelia.com.task.ObtainGroupsTask;
import com.obdelia.com.task.ObtainHXUserNameTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.PinnedHeaderExpandableListView;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天联系人列表
 *
 */
public class ChatContactFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Log tag used by the contact-sync listener's debug output.
     */
    public  static final String TAG = "ChatContactFragment";

    /**
     * Host activity, stored in onAttach, which the fragment lifecycle runs before onCreate, so the
     * receiver registration in onCreate can already use it. It is cast to MainActivity in
     * onSaveInstanceState.
     */
    private Activity act;
    private PinnedHeaderExpandableListView explistview;
    private PinnedHeaderExpandableAdapter adapter;
    /**
     * Replaced, not mutated, by each non-empty friends response; refreshUI reads it. When a
     * response is empty the field keeps its previous list, so the next rebuild shows the earlier
     * friends again.
     */
    private ArrayList<User> contactList = new ArrayList<User>();
    private ArrayList<User> myAttentionList = new ArrayList<User>();
    private ArrayList<User> myFansList = new ArrayList<User>();

    /**
     * Replaced by each non-empty groups response; as with the other lists, an empty response
     * leaves the previous contents in place.
     */
    private ArrayList<Group> myGroupList = new ArrayList<Group>();
    /**
     * Section names that the request callbacks add on success and remove by fixed index (0 to 3)
     * on an empty response. It is a separate list from the adapter's own section data, which
     * onActivityCreated reads through adapter.getGroupData().
     */
    private List<String> groupData;
    private List<List<?>> children = new ArrayList<List<?>>();
    private int expandFlag = -1;
    private RelativeLayout emptylayout;
    private TextView emptyTv;
    private ImageView ivNetError;
    private TextView nameTv;
    private TextView countTv;
    private ImageView imageTv;
    /**
     * Completion flags, one per request (friends, follows, fans, groups). The handler sets them
     * and clears all four once they are all true; lazyLoad and onStop also clear them.
     */
    private boolean isContact = false;
    private boolean isAttention = false;
    private boolean isFans = false;
    private boolean isGroup = false;
    /**
     * Image options for user avatars; groupLogoOptions differ only in the placeholder drawable,
     * which is used while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions logoOptions;
    private DisplayImageOptions groupLogoOptions;
    /**
     * lazyLoad 执行后置为 true，此后 onResume 不再刷新列表
     */
    public static boolean isLazyLoad = false;
    /**
     * Pinned header view whose icon, name and count show the section currently at the top of the
     * list.
     */
    private View headlayout;
    View progressBar;
    private ImageLoader mImageLoader = null;
    private boolean hidden;
    /**
     * Prompt shown at most once per user id when the friends list comes back empty; tapping it
     * hides it and opens AddFriendActivity.
     */
    private RelativeLayout guide_completeinfo;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. Messages 1–4 each mark one request as finished and then post
     * message 5, which does the rebuild only when all four flags are set. Example: after friends
     * (1), groups (4) and follows (2) have arrived, message 5 does nothing; the fans reply (3)
     * completes the set and the list is rebuilt.
     */
    Handler handler = new Handler() {
        // Rebuilds the adapter from scratch in a fixed order: friends, groups, follows, fans. A
        // section is added only when its list is non-empty, so an empty result hides that section
        // instead of showing a header with no children.
        private void refreshUI() {
            adapter.clearAllData();
            if (contactList != null && contactList.size() > 0) {
                adapter.addFriends("我的好友", contactList);
            } else { // 为空的情况下，弹出朋友推荐
                // The preference key includes the user's uid and its default is "0". The first
                // empty result for that user flips the value to "1" and reveals the guide; later
                // empty results leave the guide as it is.
                if (MySharedPreferences.getMySharedPreferences(act)
                        .getValue("guide_empty_friend_"+BookApp.getUser_2().getUid(), "0")
                        .equals("0")) {
                    MySharedPreferences.getMySharedPreferences(act).setValue(
                            "guide_empty_friend_"+BookApp.getUser_2().getUid(), "1");
                    if (guide_completeinfo.getVisibility() == View.GONE) {
                        guide_completeinfo.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (!myGroupList.isEmpty()) {
                adapter.addGroups("我的群组", myGroupList);
            }

            if (!myAttentionList.isEmpty()) {
                adapter.addAttentions("我的关注", myAttentionList);
            }

            if (!myFansList.isEmpty()){
                adapter.addFans("我的粉丝", myFansList);
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isContact = true;
                    handler.sendEmptyMessage(5);
                    break;
                case 2:
                    isAttention = true;
                    handler.sendEmptyMessage(5);
                    break;
                case 3:
                    isFans = true;
                    handler.sendEmptyMessage(5);
                    break;
                case 4:
                    isGroup = true;
                    handler.sendEmptyMessage(5);
                    break;
                case 5:

                    // The flags are cleared before rebuilding, so the next round needs four fresh
                    // messages before refreshUI runs again.
                    if (isContact && isAttention && isFans && isGroup) {
                        isContact = false;
                        isGroup = false;
                        isAttention = false;
                        isFans = false;
                        refreshUI();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    HXContactSyncListener contactSyncListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_contact_layout, container, false);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires the host to be MainActivity, or the cast throws. The saved "isConflict" flag is
        // what onActivityCreated checks to skip building the UI after re-creation.
        if (((MainActivity) act).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) act).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 账号冲突时不初始化界面
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        // RGB_565 and IN_SAMPLE_INT decode smaller bitmaps than the defaults, and both memory and
        // disk caching are on, so list avatars scrolled back into view load from cache.
        mImageLoader = ImageLoader.getInstance();
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan) // resource or drawable
                .showImageForEmptyUri(R.drawable.usercentericon_nan) // resource or drawable
                .showImageOnFail(R.drawable.usercentericon_nan) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        groupLogoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.group_default_icon) // resource or drawable
                .showImageForEmptyUri(R.drawable.group_default_icon) // resource or drawable
                .showImageOnFail(R.drawable.group_default_icon) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        emptylayout = (RelativeLayout) getView().findViewById(R.id.emptylayout);
        emptyTv = (TextView) getView().findViewById(R.id.tv_empty);
        ivNetError = (ImageView) getView().findViewById(R.id.iv_icon);
        guide_completeinfo = (RelativeLayout) getView().findViewById(R.id.guide_completeinfo);
        guide_completeinfo.setOnClickListener(this);
        emptyTv.setTypeface(BookApp.tf);
        emptylayout.setOnClickListener(this);
        explistview = (PinnedHeaderExpandableListView) getView().findViewById(R.id.explistview);
        // Inflated with the list as parent but not attached (false), then handed to the list as
        // its pinned header. The header's child views are then looked up on this inflated layout,
        // not on the fragment view.
        headlayout = act.getLayoutInflater().inflate(R.layout.group_head, explistview,false);
        explistview.setHeaderView(headlayout);
        imageTv = (ImageView) headlayout.findViewById(R.id.groupIcon);
        nameTv = (TextView) headlayout.findViewById(R.id.groupto);
        countTv = (TextView) headlayout.findViewById(R.id.groupcount);
        groupData = new ArrayList<String>();
        explistview.setOnChildClickListener(this);
        // The adapter receives the image loader and both option sets so that it can load avatars
        // and group logos itself.
        adapter = new PinnedHeaderExpandableAdapter(act,
                explistview,
                mImageLoader,
                logoOptions,
                groupLogoOptions);
        explistview.setAdapter(adapter);
        // 从缓存里获取数据
        int count = 0;
        // Each cache file is read and parsed the same way. A missing file makes getDataFromFile
        // return null, and each parser turns null into an empty list, so the screen can show stale
        // data before any network request finishes.
        ArrayList<User> fromFileToList = paraseFriendsData(getDataFromFile(act, FRIENDSFILE));
        if (fromFileToList != null) {
            count = fromFileToList.size();
        }
        adapter.addFriends("我的好友", fromFileToList);
        adapter.addGroups("我的群组", paraseGroupsData(getDataFromFile(act, GROUPFILE)));
        adapter.addAttentions("我的关注", paraseAttentionOrFansData(getDataFromFile(act, ATTENTIONFILE)));

        adapter.addFans("我的粉丝", paraseAttentionOrFansData(getDataFromFile(act, FANSFILE)));

        adapter.notifyDataSetChanged();
        // Scans the adapter's section names for the friends section. If one is present, the first
        // group is expanded and the header shows the open icon, "我的好友" and the cached count.
        // setGroupClickStatus(0, 1) tells the adapter that group 0 is open.
        for (int i = 0; i < adapter.getGroupData().size(); i++) {
            if (adapter.getGroupData().get(i).equals("我的好友")) {
                explistview.expandGroup(0);
                imageTv.setImageResource(R.drawable.btn_open);
                countTv.setText(count + "");
                nameTv.setText("我的好友");
                adapter.setGroupClickStatus(0, 1);
                break;
            }
        }
        CommonUtils.setWhiteBackgroundByDayOrNight(act, explistview);
        CommonUtils.setWhiteBackgroundByDayOrNight(act, headlayout);
        // A LocalStore.getMrnt value of 1 selects night text colours and dark dividers; any other
        // value selects the day styling. mNightReceive repeats the same block when the mode
        // changes.
        if (LocalStore.getMrnt(act) == 1) {
            nameTv.setTextColor(getResources().getColor(R.color.discover_night));
            countTv.setTextColor(getResources().getColor(R.color.discover_night));
            explistview.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
            explistview.setChildDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
        } else {
            nameTv.setTextColor(getResources().getColor(R.color.two_black));
            countTv.setTextColor(getResources().getColor(R.color.two_black));
            explistview.setDivider(getResources().getDrawable(R.drawable.line));
            explistview.setChildDivider(getResources().getDrawable(R.drawable.line));
        }

    }
    @Override
    public boolean onChildClick(ExpandableListView p, View v,
                                final int groupPosition, final int childPosition, long id) {

        // Children are either User objects (friends, follows, fans) or Group objects. Anything
        // that is not a User goes to the else branch and is cast to Group.
        if (adapter.getChild(groupPosition, childPosition) instanceof User) {
            User user = (User) adapter.getChild(groupPosition, childPosition);
            final String toNickname = user.getNickname();
            final String toUserid = user.getUid();
            final String toUserlogo = user.getLogo();
            // A user's uid is first exchanged for a chat user name by ObtainHXUserNameTask.
            // ChatActivity opens only when that result is non-empty; otherwise the tap does
            // nothing visible.
            ObtainHXUserNameTask task = new ObtainHXUserNameTask(act,
                    toUserid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {
                @Override
                public void callBack(String result) {
                    if (!TextUtils.isEmpty(result)) {

                        Intent intent = new Intent(act, ChatActivity.class);
                        intent.putExtra("isfromNotify", false);
                        // chatType 1 is used for this one-to-one branch, and the group branch
                        // below uses 2. "userId" carries the resolved chat name, while "toUser"
                        // keeps the app uid.
                        intent.putExtra("chatType", 1);
                        intent.putExtra("userId", result);
                        intent.putExtra("toUser", toUserid);
                        intent.putExtra("isFriend", true);
                        intent.putExtra("msgType", "0");
                        intent.putExtra("toUserlogo", toUserlogo);
                        intent.putExtra("toNickname",toNickname);
                        intent.putExtra("fromUser",BookApp.getUser_2().getUid());
                        // The sender's display name falls back to the username when the nickname
                        // is empty; the group branch uses the same rule.
                        intent.putExtra(
                                "fromNickname",
                                TextUtils.isEmpty(BookApp.getUser_2()
                                        .getNickname()) ? BookApp.getUser_2()
                                        .getUsername() : BookApp.getUser_2()
                                        .getNickname());
                        intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
                        act.startActivity(intent);
                    }
                }
            });
            task.execute();

        } else {
            Group group = (Group) adapter.getChild(groupPosition, childPosition);
            String groupId = group.getGroupid();
            String groupName = group.getGroupname();
            String groupLogo = group.getGroupLogo();
            // A group chat opens immediately, with no lookup task. The group id is passed both as
            // "groupId" and as "toUser".
            Intent intent = new Intent(act, ChatActivity.class);
// it is group chat
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", groupId);
            intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())?  BookApp.getUser_2().getUsername(): BookApp.getUser_2().getNickname());
            intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
            intent.putExtra("fromUser", BookApp.getUser_2().getUid());
            intent.putExtra("toNickname",groupName);
            intent.putExtra("toUserlogo", groupLogo);
            intent.putExtra("toUser", groupId);
            intent.putExtra("isfromNotify", false);
            intent.putExtra("msgType", "0");

            startActivity(intent);
        }

        // Returning false reports the click as not handled to ExpandableListView.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void onClick(View v) {
        // emptylayout is the full-screen message shown for no network or no login; tapping it runs
        // the network and login checks again and, if they pass, starts the fetch.
        if (v.getId() == emptylayout.getId()) {
            getContactList();
        } else if (v.getId() == guide_completeinfo.getId()) {
            guide_completeinfo.setVisibility(View.GONE);
            Intent intent = new Intent(act, AddFriendActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Registers the day/night receiver with LocalBroadcastManager for the "night" action. This is
     * paired with the unregister call in onDestroy, so the receiver lives exactly as long as the
     * fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实现白天黑夜轮换
        LocalBroadcastManager.getInstance(act).registerReceiver(mNightReceive,
                new IntentFilter("night"));

    }

    @Override
    protected void lazyLoad() {
        // Marks lazy loading as done, so onResume stops refreshing, and clears the completion
        // flags so the rebuild waits for all four replies of this new round.
        isLazyLoad = true;
        isAttention = false;
        isContact = false;
        isFans = false;
        isGroup = false;
        getContactList();
    }

    @Override
    public void onDestroy() {
        // Removes the sync listener from HXSDKHelper and nulls the field, so a second pass through
        // onDestroy does not remove it again.
        if (contactSyncListener != null) {
            HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
            contactSyncListener = null;
        }

        LocalBroadcastManager.getInstance(act).unregisterReceiver(mNightReceive);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until lazyLoad has run once, every resume starts a full reload through refresh; after
        // that, resuming does nothing here.
        if (isLazyLoad) {
            return;
        } else {
            refresh();

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any completion flags recorded so far, so that a later rebuild waits for four new
        // results.
        isAttention = false;
        isContact = false;
        isFans = false;
        isGroup = false;
    }

    public void refresh() {
        try {
            // Runs on the UI thread because getContactList changes view visibility and callers
            // such as the sync listener may be on other threads. notifyDataSetChanged only redraws
            // the current data; the real rebuild happens later, when the handler has collected all
            // four replies.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        getContactList();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class HXContactSyncListener implements HXSDKHelper.HXSyncListener {
        @Override
        public void onSyncSucess(final boolean success) {

            EMLog.d(TAG, "on contact list sync success:" + success);
            act.runOnUiThread(new Runnable() {
                public void run() {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            if (success) {
                                progressBar.setVisibility(View.GONE);
                                refresh();
                            } else {
                                String s =
                                        getResources()
                                                .getString(
                                                        R.string.get_failed_please_check);
                                Toast.makeText(act, s, Toast.LENGTH_LONG)
                                        .show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                    });

                }
            });

        }
    }

    /**
     * Does nothing when progressBar is null; otherwise shows or hides it.
     */
    public void showProgressBar(boolean show) {
        if (progressBar != null) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Last "nightType" extra received; the receiver uses it only to check that the extra is
     * non-empty.
     */
    String nightType = null;
    private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any non-empty nightType triggers a restyle, but the colours are chosen from
            // LocalStore.getMrnt, not from the extra's value. The adapter refresh lets child rows
            // restyle themselves.
            nightType = intent.getStringExtra("nightType");
            if (!TextUtils.isEmpty(nightType)) {
                // 实现夜间模式的代码就在下面
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // 设置listview的背景
                CommonUtils.setWhiteBackgroundByDayOrNight(act, explistview);
                CommonUtils.setWhiteBackgroundByDayOrNight(act, headlayout);
                if (LocalStore.getMrnt(act) == 1) {
                    nameTv.setTextColor(getResources().getColor(R.color.discover_night));
                    countTv.setTextColor(getResources().getColor(R.color.discover_night));
                    explistview.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
                    explistview.setChildDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
                } else {
                    nameTv.setTextColor(getResources().getColor(R.color.two_black));
                    countTv.setTextColor(getResources().getColor(R.color.two_black));
                    explistview.setDivider(getResources().getDrawable(R.drawable.line));
                    explistview.setChildDivider(getResources().getDrawable(R.drawable.line));
                }
            }
        }
    };

    /**
     * 请求数据，一共四个网络请求，分别为：我的好友，我的群组，我的关注，我的粉丝
     */
    private void getContactList() {

        // With no network, the list is hidden and the retry area shows the network-error image and
        // text; no request is made, and the cached data stays in the adapter.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {//没网
            if (emptylayout.getVisibility() == View.GONE) {
                emptylayout.setVisibility(View.VISIBLE);
            }
            if (explistview.getVisibility() == View.VISIBLE) {
                explistview.setVisibility(View.GONE);
            }
            ivNetError.setImageResource(R.drawable.online_error);
            emptyTv.setText(act.getResources().getString(
                    R.string.network_error_click_again));

        }
        else {
            // With no logged-in user, the retry area shows a login prompt and no icon (resource
            // 0). BookApp.getUser_2() must be non-null before the fetch, because
            // asyncFetchContactsFrom2clooServer reads its uid and token.
            if (BookApp.getUser_2() == null) {// 未登陆
                explistview.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
                ivNetError.setImageResource(0);
                emptyTv.setText("请先登录");
            } else {
                explistview.setVisibility(View.VISIBLE);
                emptylayout.setVisibility(View.GONE);
                asyncFetchContactsFrom2clooServer();
            }
        }
    }
    /**
     * Starts all four tasks back to back without waiting, so their callbacks can arrive in any
     * order. Every callback, including the empty-data path, sends its handler message; without
     * that, the four flags would never all be set and the list would never be rebuilt.
     */
    private void asyncFetchContactsFrom2clooServer() {

        String userId = BookApp.getUser_2().getUid();
        String mToken = BookApp.getUser_2().getToken();
        ObtainContactlistTask contactTask = new ObtainContactlistTask(act,
                userId, mToken, new DataCallBack<String>() {
            @Override
            public void callBack(String data) {
                // An empty reply leaves contactList unchanged and still reports completion with
                // message 1.
                if (TextUtils.isEmpty(data)) {
                    if (groupData != null && groupData.size() > 0 && groupData.contains("我的好友")) {
                        groupData.remove(0);
                    }
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (!(groupData.contains("我的好友"))) {
                    groupData.add("我的好友");
                }
                // 持久化
                persistentDataToFile(act, data, FRIENDSFILE);
                contactList = paraseFriendsData(data);
                HXSDKHelper.getInstance().notifyContactsSyncListener(true);
                handler.sendEmptyMessage(1);

            }
        });
        contactTask.execute();

        ObtainGroupsTask groupTask = new ObtainGroupsTask(act,
                userId, mToken, new DataCallBack<String>() {
            @Override
            public void callBack(String data) {
                if (TextUtils.isEmpty(data)) {
                    // On an empty reply the groups name is removed by index 1, and only while the
                    // list holds more than one entry.
                    if (groupData != null && groupData.size() > 0 && groupData.contains("我的群组") && groupData.size() > 1) {
                        groupData.remove(1);
                    }
                    handler.sendEmptyMessage(4);
                    return;
                }
                if (!(groupData.contains("我的群组"))) {
                    groupData.add("我的群组");
                }
                persistentDataToFile(act, data, GROUPFILE);
                myGroupList = paraseGroupsData(data);
                HXSDKHelper.getInstance().notifyContactsSyncListener(true);
                handler.sendEmptyMessage(4);

            }
        });
        groupTask.execute();

        // 请求关注
        new NewFriendsListTask(act, userId, mToken, "", "1", new DataCallBack<String>() {
            @Override
            public void callBack(String data) {
                // This task is created with "1" as its last string argument and reports to the
                // handler as message 2; the fans task below uses "2" and message 3. An empty reply
                // keeps the previous follow list.
                if (TextUtils.isEmpty(data)) {
                    if (groupData != null && groupData.size() > 0 && groupData.contains("我的关注") && groupData.size() > 2) {
                        groupData.remove(2);
                    }
                    handler.sendEmptyMessage(2);
                    return;
                }
                // 保存数据
                if (!(groupData.contains("我的关注"))) {
                    groupData.add("我的关注");
                }
                persistentDataToFile(act, data, ATTENTIONFILE);

                // Unlike the friends and groups callbacks, the follows and fans callbacks do not
                // call notifyContactsSyncListener.
                myAttentionList = paraseAttentionOrFansData(data);

                handler.sendEmptyMessage(2);

            }



        }).execute();

        // 请求粉丝
        new NewFriendsListTask(act, userId, mToken, "", "2", new DataCallBack<String>() {
            @Override
            public void callBack(String data) {
                if (TextUtils.isEmpty(data)) {
                    if (groupData != null && groupData.size() > 0 && groupData.contains("我的粉丝") && groupData.size() > 3) {
                        groupData.remove(3);
                    }
                    handler.sendEmptyMessage(3);
                    return;
                }
                // 保存数据
                if (!(groupData.contains("我的粉丝"))) {
                    groupData.add("我的粉丝");
                }
                persistentDataToFile(act, data, FANSFILE);
                myFansList = paraseAttentionOrFansData(data);

                handler.sendEmptyMessage(3);

            }



        }).execute();
    }

    /**
     * Cache file names inside the app's internal files directory; persistentDataToFile,
     * getDataFromFile and deleteAllContatcs all use these four names.
     */
    public static final String FRIENDSFILE =  ".friends";
    public static final String GROUPFILE = ".group";
    public static final String ATTENTIONFILE = ".attention";
    public static final String FANSFILE = ".fans";

    /**
     * 持久化
     * @param act
     * @param data
     * @param fileName
     */
    public static void persistentDataToFile(Context act, String data, String fileName) {
        // Any existing file is deleted and recreated, then written in full, so each save replaces
        // the previous cache. The text is encoded with the platform default charset, the same one
        // getDataFromFile uses to decode it. Errors are only printed, never thrown to the caller.
        File file = new File(act.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }
    /**
     * 从文件中获取数据
     */
    public static String getDataFromFile(Context act, String fileName) {
        // Returns null when the file does not exist. Otherwise it sizes a buffer from available()
        // and decodes the bytes read with the default charset. I/O errors are printed and leave
        // data null.
        File f = new File(act.getFilesDir(), fileName);
        String data = null;
        if (f.exists()) {
            // 存在则读取数据
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
            finally {
                try {
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer, 0, fis.available());
                    data = new String(buffer);
                } catch (IOException e) {

                    e.printStackTrace();
                }
                finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Returns an empty list for null or empty input, a "code" other than "1", a missing
     * "groupList", or a JSONException. Example:
     * {"code":"1","groupList":[{"groupid":"7","groupname":"A"}]} gives one Group with id "7" and
     * name "A". Its logo, description, userCount and groupSum are "" because optString defaults
     * missing keys to an empty string.
     */
    public ArrayList<Group> paraseGroupsData(String data) {
        ArrayList<Group> groups = new ArrayList<Group>();

        if (TextUtils.isEmpty(data)) {
            return groups;
        }

        try {
            JSONObject jsonObj = new JSONObject(data);
            String code = jsonObj.optString("code");
            if (code.equals("1")) {
                // 成功
                if (jsonObj.has("groupList")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("groupList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonGroup = jsonArray.optJSONObject(i);
                        Group group = new Group();
                        String groupId = jsonGroup.optString("groupid");
                        String groupLogo = jsonGroup.optString("logo");
                        String groupName = jsonGroup.optString("groupname");
                        String groupDescription = jsonGroup.optString("desc");
                        String userCount = jsonGroup.optString("userCount");
                        String groupSum = jsonGroup.optString("groupSum");
                        group.setGroupid(groupId);
                        group.setGroupname(groupName);
                        group.setGroupLogo(groupLogo);
                        group.setDescription(groupDescription);
                        group.setUserCount(userCount);
                        group.setGroupSum(groupSum);
                        groups.add(group);

                    }

                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return groups;
    }


    /**
     * Expects the same envelope as the groups parser, but with the array under "list". A missing
     * or zero "loginTime" (optLong defaults to 0) is shown as "很久以前"; any other value is formatted
     * by CommonUtils.getTime. Missing string fields become "".
     */
    public ArrayList<User> paraseFriendsData(String data) {
        ArrayList<User> friends = new ArrayList<User>();
        if (TextUtils.isEmpty(data)) {
            return friends;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            String code = jsonObj.optString("code");
            if (code.equals("1")) {
                // 成功
                if (jsonObj.has("list")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("list");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        User user = new User();
                        JSONObject jsonUser = jsonArray.optJSONObject(i);
                        String useId = jsonUser.optString("userid");
                        String useLogo = jsonUser.optString("logo");
                        String userNname = jsonUser.optString("nickname");
                        String userSignature = jsonUser.optString("sign");
                        jsonUser.optString("recInfo");
                        long loginTime = jsonUser.optLong("loginTime");
                        String age = jsonUser.optString("age");
                        String sex = jsonUser.optString("sex");
                        String isHasGroup = jsonUser.optString("is_group");
                        String isMark =  jsonUser.optString("is_author");
                        String isHongbao = jsonUser.optString("is_bonus");
                        if (loginTime == 0) {
                            user.setTime("很久以前");
                        }
                        else {

                            user.setTime(CommonUtils.getTime(loginTime));
                        }
                        user.setSex(sex);
                        user.setAge(age);
                        user.setSignature(userSignature);
                        user.setUid(useId);
                        user.setNickname(userNname);
                        user.setLogo(useLogo);
                        user.setHasGroup(isHasGroup);
                        user.setIdentity(isMark);
                        user.setSendHongbao(isHongbao);
                        user.setIs_badge(jsonUser.optString("is_badge"));
                        user.setBadgeLogo(jsonUser.optString("badgeLogo"));
                        friends.add(user);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return friends;
    }


    /**
     * Same envelope and fields as paraseFriendsData, plus "is_fens" read with optInt, so a missing
     * value becomes 0 before being stored through setIs_fans. The follows and fans responses both
     * go through this parser.
     */
    public ArrayList<User> paraseAttentionOrFansData(String data) {
        ArrayList<User> users = new ArrayList<User>();
        if (TextUtils.isEmpty(data)) {
            return users;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            String code = jsonObj.optString("code");
            if (code.equals("1")) {
                // 成功
                if (jsonObj.has("list")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("list");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonUser = jsonArray.optJSONObject(i);
                        User user = new User();
                        String userid = jsonUser.optString("userid");
                        String logo = jsonUser.optString("logo");
                        String nickname = jsonUser.optString("nickname");
                        long loginTime = jsonUser.optLong("loginTime");
                        String sex = jsonUser.optString("sex");
                        String age = jsonUser.optString("age");
                        int is_fens = jsonUser.optInt("is_fens");
                        String signature = jsonUser.optString("sign");
                        String is_group = jsonUser.optString("is_group");
                        String is_author =  jsonUser.optString("is_author");
                        String isHongbao = jsonUser.optString("is_bonus");
                        user.setUid(userid);
                        user.setNickname(nickname);
                        user.setLogo(logo);
                        user.setIs_fans(is_fens);
                        user.setSignature(signature);
                        user.setAge(age);
                        user.setSex(sex);
                        user.setTime(loginTime == 0 ? "很久以前" : CommonUtils.getTime(loginTime));
                        user.setHasGroup(is_group);
                        user.setIdentity(is_author);
                        user.setSendHongbao(isHongbao);
                        user.setIs_badge(jsonUser.optString("is_badge"));
                        user.setBadgeLogo(jsonUser.optString("badgeLogo"));
                        users.add(user);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return users;
    }

    /**
     * 清空所有的好友，群组，关注，粉丝数据
     * @param act
     */
    public static void deleteAllContatcs(Context act) {
        File friendFile = new File(act.getFilesDir(), FRIENDSFILE);
        if (friendFile.exists()) {
            friendFile.delete();
        }

        File groupFile = new File(act.getFilesDir(), GROUPFILE);
        if (groupFile.exists()) {
            groupFile.delete();
        }

        File attentionFile = new File(act.getFilesDir(), ATTENTIONFILE);
        if (attentionFile.exists()) {
            attentionFile.delete();
        }
        File fansFile = new File(act.getFilesDir(), FANSFILE);
        if (fansFile.exists()) {
            fansFile.delete();
        }

    }


}
