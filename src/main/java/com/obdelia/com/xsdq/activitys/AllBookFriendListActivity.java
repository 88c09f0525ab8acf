/*
 * Shows a ranking list of users, loaded one page at a time by AllBookFriendPaiMingThread, which
 * reports back through the handler. A 666 message carries a page of entries and the total page
 * count. A 333 message carries an error text. On page 1 the first three entries go into threeBeans
 * and fill the header podium, and the rest go into twentyBeans, the list the adapter shows. Later
 * pages are appended to twentyBeans. The footer requests the next page, and tapping a podium slot
 * or a row opens the signed-in user's own center or the tapped user's center.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.AllBookFriendListViewAdapter;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.threads.AllBookFriendPaiMingThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有书友排行榜
 *
 */


public class AllBookFriendListActivity extends Activity implements View.OnClickListener {
    private static final String mPageName = "AllBookFriendListActivity";
    private ImageView btn_back;
    private CircleImageView bookfriend1;
    private CircleImageView bookfriend2;
    private CircleImageView bookfriend3;
    private TextView likeCount1;
    private TextView likeCount2;
    private TextView likeCount3;
    private TextView loadMoreBtn;
    private RelativeLayout toplaLayout;
    private LinearLayout mainlayout;

    private ListView listView;// 书友列表

    private TextView name1;
    private TextView name2;
    private TextView name3;

    private ImageView characteristicsIcon1;
    private ImageView characteristicsIcon2;
    private ImageView characteristicsIcon3;

    private AllBookFriendListViewAdapter adapter;
    private View footerview;
    private String uid;
    /**
     * 当前页
     */
    private int page = 1;
    /**
     * 当前加载到的页数
     */
    private int currentpage = 1;

    private ArrayList<BookFriendBean> list;
    /**
     * 总页数
     */
    private int pageCount;
    private ProgressDialog dialog;
    /**
     * Holds the first three entries of page 1 in server order; onClick ignores podium taps until
     * it has all three.
     */
    private ArrayList<BookFriendBean> threeBeans = new ArrayList<BookFriendBean>();
    /**
     * Backing list for the adapter: page 1 minus its first three entries, plus every later page.
     * Row position p maps to index p-1 because the header takes position 0.
     */
    private ArrayList<BookFriendBean> twentyBeans = new ArrayList<BookFriendBean>();
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions logoOptions;
    /**
     * Created on the main thread during construction, so its messages run on the UI thread, where
     * the views can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The page was advanced before the failed request, so stepping back lets the
                    // next footer tap ask for the same page again.
                    if (AllBookFriendListActivity.this.page > 1) {
                        AllBookFriendListActivity.this.page--;
                    }
                    loadMoreBtn.setText("加载更多");
                    break;
                case 666:
                    list = (ArrayList<BookFriendBean>) msg.obj;
                    if (AllBookFriendListActivity.this.page == 1) {
                        // Page 1 must hold at least three entries, since indexes 0 to 2 are read
                        // without a size check. With size 20, a full first page gives 3 podium
                        // entries and 17 rows.
                        threeBeans.add(list.get(0));
                        threeBeans.add(list.get(1));
                        threeBeans.add(list.get(2));
                        setThreeUser();
                        for (int i = 3; i < list.size(); i++) {
                            twentyBeans.add(list.get(i));
                        }
                    } else {
                        // Later pages are appended whole; after a full page 2 the list holds 17 +
                        // 20 = 37 rows.
                        twentyBeans.addAll((ArrayList<BookFriendBean>) msg.obj);
                    }

                    // arg1 carries the total page count. With pageCount 3, pages 1 and 2 show
                    // "加载更多" and page 3 shows "已无更多".
                    pageCount = msg.arg1;
                    if (page < pageCount) {
                        loadMoreBtn.setText("加载更多");
                    } else {
                        loadMoreBtn.setText("已无更多");
                    }
                    // The adapter gets the same list object again, so notifyDataSetChanged alone
                    // redraws the appended rows.
                    adapter.setData(twentyBeans);
                    adapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };
    private HashMap<String, ArrayList<BookFriendBean>> map;

    /**
     * Rows requested per page; it is passed with every page request.
     */
    private int size = 20;
    private LruCache<String, Bitmap> lruCache;
    /**
     * Fades an avatar in only the first time its URI is shown.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Builds the podium header and the load-more footer. Both are added before onCreate calls
     * setAdapter, which older ListView versions require.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.drag_pullToRefreshListView);
        // Inflated without a parent so it can be handed to addHeaderView as a separate view.
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.shuyou_paiming, null, false);

        /** ************换肤 */
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        CommonUtils.setBackgroundByDayOrNight(this, mainlayout);
        // The header is not part of the content layout, so it needs its own day/night background.
        CommonUtils.setBackgroundByDayOrNight(this, view);
        toplaLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
        CommonUtils.setTopBackgroundByDayOrNight(this, toplaLayout);
        /** ************换肤结束 */
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        bookfriend1 = (CircleImageView) view.findViewById(R.id.shuyou1);
        bookfriend2 = (CircleImageView) view.findViewById(R.id.shuyou2);
        bookfriend3 = (CircleImageView) view.findViewById(R.id.shuyou3);

        likeCount1 = (TextView) view.findViewById(R.id.shuzi1);
        likeCount2 = (TextView) view.findViewById(R.id.shuzi2);
        likeCount3 = (TextView) view.findViewById(R.id.shuzi3);

        name1 = (TextView) view.findViewById(R.id.user1);
        name2 = (TextView) view.findViewById(R.id.user2);
        name3 = (TextView) view.findViewById(R.id.user3);

        characteristicsIcon1 = (ImageView) view.findViewById(R.id.characteristics_icon1);
        characteristicsIcon2 = (ImageView) view.findViewById(R.id.characteristics_icon2);
        characteristicsIcon3 = (ImageView) view.findViewById(R.id.characteristics_icon3);

        name1.setOnClickListener(this);
        name2.setOnClickListener(this);
        name3.setOnClickListener(this);

        bookfriend1.setOnClickListener(this);
        bookfriend2.setOnClickListener(this);
        bookfriend3.setOnClickListener(this);
        listView.addHeaderView(view);
        footerview = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.load_more_footer, null);
        // The whole footer layout, not only its text, is the click target for loading more.
        loadingLayout = (RelativeLayout) footerview.findViewById(R.id.loadinglayout);
        loadMoreBtn = (TextView) footerview.findViewById(R.id.loadingtv);
        loadingLayout.setOnClickListener(this);
        loadMoreBtn.setText("加载更多");
        listView.addFooterView(footerview);
    }

    private RelativeLayout loadingLayout;

    @Override
    public void onClick(View v) {
        // Podium taps are dropped until page 1 has filled threeBeans, so the get calls below
        // cannot run on an empty list.
        if ((v == bookfriend1 || v == name1 || v == bookfriend2 || v == name2 || v == bookfriend3 || v == name3)
                && threeBeans.size() < 3) {
            return;
        }
        // Slot 1 shows threeBeans index 1, matching the layout set in setThreeUser.
        if (v == bookfriend1 || v == name1) {

            if (BookApp.getUser_2() != null) {
                Intent intent = new Intent();
                // If the entry is the signed-in user, MyUserCenterActivity opens. Otherwise
                // TAUserCenterActivity opens with the entry's id and name as extras.
                if (BookApp.getUser_2().getUid().equals(threeBeans.get(1).getUserId())) {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), MyUserCenterActivity.class);
                } else {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), TAUserCenterActivity.class);
                    intent.putExtra("toUserid", threeBeans.get(1).getUserId());
                    intent.putExtra("toUsername", threeBeans.get(1).getUsername());
                }
                startActivity(intent);
            } else {
                // Podium taps without a login only toast, while list rows at the item listener
                // open the login screen.
                ViewUtils.toastOnUI(this,"请先登录",Toast.LENGTH_SHORT);
            }

        } else if (v == bookfriend2 || v == name2) {

            if (BookApp.getUser_2() != null) {
                Intent intent = new Intent();
                // Slot 2 shows threeBeans index 0.
                if (BookApp.getUser_2().getUid().equals(threeBeans.get(0).getUserId())) {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), MyUserCenterActivity.class);
                } else {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), TAUserCenterActivity.class);
                    intent.putExtra("toUserid", threeBeans.get(0).getUserId());
                    intent.putExtra("toUsername", threeBeans.get(0).getUsername());
                }
                startActivity(intent);
            } else {
                ViewUtils.toastOnUI(this,"请先登录",Toast.LENGTH_SHORT);
            }
        } else if (v == bookfriend3 || v == name3) {

            if (BookApp.getUser_2() != null) {
                Intent intent = new Intent();
                // Slot 3 shows threeBeans index 2.
                if (BookApp.getUser_2().getUid().equals(threeBeans.get(2).getUserId())) {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), MyUserCenterActivity.class);
                } else {
                    intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), TAUserCenterActivity.class);
                    intent.putExtra("toUserid", threeBeans.get(2).getUserId());
                    intent.putExtra("toUsername", threeBeans.get(2).getUsername());
                }
                startActivity(intent);
            } else {
                ViewUtils.toastOnUI(this,"请先登录",Toast.LENGTH_SHORT);
            }
        } else if (v == loadingLayout) {
            // With no network only a toast is shown and page stays unchanged.
            if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            } else {
                // A request is made only while pages remain. ++page advances the page before the
                // thread starts, so the 666 handler sees the new page number, and a 333 reply
                // steps it back.
                if (page < pageCount) {
                    loadMoreBtn.setText("载入中...");
                    new AllBookFriendPaiMingThread(this, handler, ++page, size).start();
                }
            }
        } else if (v == btn_back) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_book_friend_list);
        CloseActivity.add(this);
        initView();
        mImageLoader = ImageLoader.getInstance();
        // The default avatar covers loading, an empty URI and failure. RGB_565 uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888.
        logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan).showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The reply is handled on the main looper only after onCreate returns, so the adapter
        // created below already exists when the handler uses it.
        new AllBookFriendPaiMingThread(this, handler, page, size).start();
        adapter = new AllBookFriendListViewAdapter(this, logoOptions, mImageLoader);
        adapter.setData(twentyBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the podium header, so only later positions map to
                // twentyBeans[position - 1].
                if (position > 0) {
                    if (BookApp.getUser_2() != null) {
                        Intent intent = new Intent();
                        if (BookApp.getUser_2().getUid().equals(twentyBeans.get(position - 1).getUserId())) {
                            intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), MyUserCenterActivity.class);
                        } else {
                            intent = new Intent(AllBookFriendListActivity.this.getApplicationContext(), TAUserCenterActivity.class);
                            intent.putExtra("toUserid", twentyBeans.get(position - 1).getUserId());
                            intent.putExtra("toUsername", twentyBeans.get(position - 1).getUsername());
                        }
                        startActivity(intent);
                    } else {
                        CommonUtils.goToLogin(AllBookFriendListActivity.this, "LOGINTAG");
                    }

                }
            }

        });
        // Image loading pauses while the user drags the list, but not during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with CloseActivity.add in onCreate.
        CloseActivity.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the page time is recorded per visit.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the podium from threeBeans. Index 1 goes to slot 1, index 0 to slot 2 and index 2 to
     * slot 3, the same mapping onClick uses.
     */
    public void setThreeUser() {
        mImageLoader.displayImage(threeBeans.get(0).getLogo(), bookfriend2, logoOptions, animateFirstListener);
        mImageLoader.displayImage(threeBeans.get(1).getLogo(), bookfriend1, logoOptions, animateFirstListener);
        mImageLoader.displayImage(threeBeans.get(2).getLogo(), bookfriend3, logoOptions, animateFirstListener);
        CommonUtils.setCharacteristics(characteristicsIcon1, threeBeans.get(1).getUsermark(), R.drawable.official_mark, R.drawable.author_mark,
                R.drawable.transparent);
        CommonUtils.setCharacteristics(characteristicsIcon2, threeBeans.get(0).getUsermark(), R.drawable.official_mark, R.drawable.author_mark,
                R.drawable.transparent);
        CommonUtils.setCharacteristics(characteristicsIcon3, threeBeans.get(2).getUsermark(), R.drawable.official_mark, R.drawable.author_mark,
                R.drawable.transparent);
        name1.setText(threeBeans.get(1).getUsername());
        name2.setText(threeBeans.get(0).getUsername());
        name3.setText(threeBeans.get(2).getUsername());
        likeCount1.setText(threeBeans.get(1).getSupportCount());
        likeCount2.setText(threeBeans.get(0).getSupportCount());
        likeCount3.setText(threeBeans.get(2).getSupportCount());
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every instance of the listener. Each URI
         * fades in only once for the life of the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
