/*
 * Shows a pull-to-refresh list of friends recommended for the logged-in user and opens a user's
 * page when a row is tapped. onCreateView builds the views through initView, onActivityCreated
 * sets the avatar image options and the first empty or error state, and lazyLoad starts the first
 * RecommendFriendsTask, whose dataCallback fills the list. A pull refresh starts both a
 * profile-completeness check and a new list fetch; the two callbacks share isCompleteInfo to
 * decide whether a guide banner is shown briefly. A local "night" broadcast re-applies the same
 * backgrounds and divider that initView sets up.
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
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.obdelia.com.R;
import com.obdelia.com.adapters.RecommendFriendAdapter;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.beans.UserCompleteInfo;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RecommendFriendsTask;
import com.obdelia.com.task.VerifyUserInfoCompleteTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FriendSearchActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 推荐好友列表
 */
public class ChatRecommendFriendsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListview;
    private Activity activity;
    private RelativeLayout searchLayout;
    private RecommendFriendAdapter adapter = null;
    /**
     * Copied from BookApp.getUser_2() by the network and login checks below; onRefresh passes them
     * on as they are, so they stay null if no earlier check found a user.
     */
    private String userid;
    private String token;
    /**
     * Becomes true after the first non-null list result and is never reset; lazyLoad checks it so
     * it fetches only once, while the retry tap and pull refresh fetch every time.
     */
    private boolean isLoaded = false;
    private ImageView ivNetError;
    private RelativeLayout emptylayout;
    private TextView emptyTv;
    private RelativeLayout skin_search_bar_bg;
    private RelativeLayout mainlayout;

    /**
     * Written by the receiver from the intent's "nightType" extra; only a non-empty value triggers
     * the restyle below.
     */
    String nightType = null;
    /**
     * Registered in onCreate and unregistered in onDestroy for the "night" action; on each
     * matching broadcast it repeats the styling steps at the end of initView, including redrawing
     * existing rows through the adapter.
     */
    private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatRecommendFriendsFragment.this.nightType = intent.getStringExtra("nightType");
            if (!TextUtils.isEmpty(ChatRecommendFriendsFragment.this.nightType)){
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                CommonUtils.setWhiteBackgroundByDayOrNight(activity,mainlayout);
                CommonUtils.setBackgroundByDayOrNight(activity,searchLayout);
                CommonUtils.setSearchbarBackgroundByDayOrNight(activity,skin_search_bar_bg);
                // When LocalStore.getMrnt returns 1 the black line drawable is used as the
                // divider; any other value uses the plain line drawable.
                if (LocalStore.getMrnt(activity) ==1){
                    mListview.mRefreshableView.setDivider(activity.getResources().getDrawable(R.drawable.book_grade_line_black));
                }else {
                    mListview.mRefreshableView.setDivider(activity.getResources().getDrawable(R.drawable.line));
                }
            }
        }
    };

    /**
     * Looks up every view the fragment uses and wires this fragment as the click, item-click and
     * refresh listener. The adapter field outlives the view, so when the view is rebuilt after an
     * earlier load, the existing rows are redrawn for the current styling.
     */
    private void initView(View view) {
        emptylayout = (RelativeLayout) view.findViewById(R.id.emptylayout);
        emptyTv = (TextView) view.findViewById(R.id.tv_empty);
        ivNetError = (ImageView) view.findViewById(R.id.iv_icon);

        searchLayout = (RelativeLayout) view.findViewById(R.id.search_bar_view);
        skin_search_bar_bg = (RelativeLayout) view.findViewById(R.id.search_edit_bg);
        mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        mListview = (PullToRefreshListView) view.findViewById(R.id.listView);
        // The banner that dataCallback shows and guideDismissRunnable hides again.
        guide_completeinfo = (RelativeLayout) view.findViewById(R.id.guide_completeinfo);

        mListview.setOnItemClickListener(this);
        mListview.setOnRefreshListener(this);
        // Only a pull-down from the top of the list triggers onRefresh; there is no pull-up
        // loading.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptylayout.setOnClickListener(this);

        searchLayout.setOnClickListener(this);
        if (adapter != null) {
            adapter.notifyDataSetChanged(); // 黑夜模式
        }
        CommonUtils.setWhiteBackgroundByDayOrNight(activity,mainlayout);
        CommonUtils.setBackgroundByDayOrNight(activity,searchLayout);
        CommonUtils.setSearchbarBackgroundByDayOrNight(activity,skin_search_bar_bg);
        if (LocalStore.getMrnt(activity) ==1){
            mListview.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
        }else {
            mListview.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.line));
        }
    }

    /**
     * Set in onActivityCreated and handed to each new RecommendFriendAdapter, so avatars in all
     * rows share one loader and one set of display options.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions logoOptions;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();

        // The same default avatar is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT downsamples by whole-number
        // factors, which keeps avatar bitmaps small in memory.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // Picks one of three states. With no network, the list is hidden and the retry message
        // shows. When logged in, the empty layout is hidden. Otherwise the empty layout shows with
        // no icon and a fixed message. No fetch starts here; lazyLoad does that.
        NetType netType = NetUtils.checkNet();
        if (netType.equals(NetType.TYPE_NONE)) {
            if (emptylayout.getVisibility() == View.GONE) {
                emptylayout.setVisibility(View.VISIBLE);
            }
            if (mListview.getVisibility() == View.VISIBLE) {
                mListview.setVisibility(View.GONE);
            }

            ivNetError.setImageResource(R.drawable.online_error);
            emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));

        } else {
            if (BookApp.getUser_2() != null) {
                userid = BookApp.getUser_2().getUid();
                token = BookApp.getUser_2().getToken();

                emptylayout.setVisibility(View.GONE);

                // Pauses image loading while the list is scrolled by touch but not during a fling.
                mListview.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
            } else {
                emptylayout.setVisibility(View.VISIBLE);
                // Resource id 0 clears the icon, so only the text shows.
                ivNetError.setImageResource(0);
                emptyTv.setText("\u8bf7\u5148\u767b\u5f55");
            }
        }
    }


    DataCallBack<ArrayList<UserCenterNewbean>> dataCallback = new DataCallBack<ArrayList<UserCenterNewbean>>() {

        @Override
        public void callBack(ArrayList<UserCenterNewbean> data) {
            // A null result changes nothing except closing the refresh indicator.
            if (data != null) {
                isLoaded = true;
                // Each result builds a new adapter and replaces the list contents; earlier results
                // are not merged or appended.
                adapter = new RecommendFriendAdapter(activity, data, mImageLoader, logoOptions);
                mListview.setAdapter(adapter);

                if (emptylayout.getVisibility() == View.VISIBLE) {
                    emptylayout.setVisibility(View.GONE);
                }

                if (mListview.getVisibility() != View.VISIBLE) {
                    mListview.setVisibility(View.VISIBLE);
                }

                // Closes the pull-to-refresh indicator, whether the fetch came from a pull or from
                // lazyLoad.
                mListview.onRefreshComplete();

                // isCompleteInfo is only set by verifyCallback, which only runs after a pull
                // refresh. Both tasks start together, so the guide shows only if the verify result
                // lands before the friend list. It stays true until a later verify reports the
                // profile as complete.
                if (isCompleteInfo){
                    guide_completeinfo.setVisibility(View.VISIBLE);
                    // The banner is hidden 3000 ms after it appears by posting
                    // guideDismissRunnable; each qualifying result posts its own delayed hide.
                    Handler handler = new Handler() ;
                    handler.postDelayed(guideDismissRunnable,3000) ;
                }
            } else {
                mListview.onRefreshComplete();
            }
        }
    };

    RelativeLayout guide_completeinfo ;
    /**
     * Shared between verifyCallback, which writes it, and dataCallback, which reads it.
     */
    boolean isCompleteInfo = false ;

    Runnable guideDismissRunnable = new Runnable() {
        @Override
        public void run() {
            guide_completeinfo.setVisibility(View.GONE);
        }
    };

    DataCallBack<UserCompleteInfo> verifyCallback = new DataCallBack<UserCompleteInfo>() {

        @Override
        public void callBack(UserCompleteInfo userCompleteInfo) {
            // A null result leaves the flag as it was.
            if (userCompleteInfo != null){
                // The value "0" sets the flag. Any other value clears it.
                isCompleteInfo = userCompleteInfo.getIs_full().equals("0") ;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_recommend_friend_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void lazyLoad() {
        NetType netType = NetUtils.checkNet();
        if (netType.equals(NetType.TYPE_NONE)) {
            if (emptylayout.getVisibility() == View.GONE) {
                emptylayout.setVisibility(View.VISIBLE);
            }
            if (mListview.getVisibility() == View.VISIBLE) {
                mListview.setVisibility(View.GONE);
            }

            ivNetError.setImageResource(R.drawable.online_error);
            emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));

        } else {
            if (BookApp.getUser_2() != null) {
                userid = BookApp.getUser_2().getUid();
                token = BookApp.getUser_2().getToken();

                emptylayout.setVisibility(View.GONE);

                if (isLoaded == false) {
                    new RecommendFriendsTask(activity, userid, token, dataCallback).execute();
                }
            } else {
                emptylayout.setVisibility(View.VISIBLE);
                ivNetError.setImageResource(0);
                emptyTv.setText("\u8bf7\u5148\u767b\u5f55");
            }
        }
    }



    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent it = new Intent(getActivity(), FriendSearchActivity.class);
            startActivity(it);

        } else if (v == emptylayout){
            NetType netType = NetUtils.checkNet();
            if (netType.equals(NetType.TYPE_NONE)) {
                if (emptylayout.getVisibility() == View.GONE) {
                    emptylayout.setVisibility(View.VISIBLE);
                }
                if (mListview.getVisibility() == View.VISIBLE) {
                    mListview.setVisibility(View.GONE);
                }

                ivNetError.setImageResource(R.drawable.online_error);
                emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));

            } else {
                if (BookApp.getUser_2() != null) {
                    userid = BookApp.getUser_2().getUid();
                    token = BookApp.getUser_2().getToken();

                    emptylayout.setVisibility(View.GONE);

                    mListview.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
                    new RecommendFriendsTask(activity, userid, token, dataCallback).execute();
                } else {
                    emptylayout.setVisibility(View.VISIBLE);
                    ivNetError.setImageResource(0);
                    emptyTv.setText("\u8bf7\u5148\u767b\u5f55");
                }
            }
        }
    }

    /**
     * Registering in onCreate, before any view exists, means the receiver can run before
     * onCreateView has created the views it styles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册监听黑夜模式
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive,
            new IntentFilter("night"));
    }

    /**
     * Page name passed to MobclickAgent, with onPageStart in onResume matched by onPageEnd in
     * onPause.
     */
    private final static String mPagerName = "ChatRecommendFriendsFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销黑夜模式监听
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserCenterNewbean bean = adapter.getItem(position-1);
        Intent intent = new Intent(activity, TAUserCenterActivity.class);
        intent.putExtra("toUserid", bean.getUid());
        intent.putExtra("toUsername",bean.getNickname());
        startActivity(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPagerName);
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        final NetType netType = NetUtils.checkNet();
        if (netType.equals(NetType.TYPE_NONE)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            }, 1000);
            Toast.makeText(activity, activity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();

        } else {
            // Started before the list fetch, but nothing orders the two results; the guide banner
            // depends on this result arriving first.
            new VerifyUserInfoCompleteTask(activity, userid, token, verifyCallback).execute();

            new RecommendFriendsTask(activity, userid, token, dataCallback).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPagerName);
    }
}
