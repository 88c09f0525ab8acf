/*
 * Shows a list of reading groups: a header with a search entry and a chip area of the groups the
 * user follows, then a list of recommended groups below it. One network load in getData fills both
 * parts. After that, follow and unfollow requests move a group between the followed list and the
 * adapter's list, and the code refreshes the matching view. The followed groups live in
 * mAttentionBookBarCollection, and setAttentionBookBars rebuilds the chips from it. The
 * recommended groups live in the adapter's own list. A logged-in user is needed for every request.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.BookBarAdapter;
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarActivity;
import com.obdelia.com.xsdq.activitys.SearchBookBarActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBarInBarFragment extends  Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, BookBarAdapter.onBookBarAdapterListener {
    /**
     * Set to the host activity in onCreateView. The network callbacks and chip listeners use it
     * later for toasts, views and starting activities.
     */
    private Context mContext;
    private static final String TAG = "GroupBarInBarFragment";

    private PullToRefreshListView                mBarListView;
    private View BarLayout;
    private LinearLayout mBarHeader;
    private BookBarAdapter mBookBarAdapter;
    /**
     * One instance parses the server lists and also turns the recommended list into JSON for the
     * search screen.
     */
    private Gson gson=new Gson();
    private LinearLayout mSearch;
    private ProgressDialog mLoadingDialog;
    /**
     * The whole followed-groups section. It is hidden whenever there are no followed groups or the
     * server sends none.
     */
    private LinearLayout mAttentionedBookBarLayout;
    /**
     * Backing list for the chips. setAttentionBookBars rebuilds every chip from it, so any change
     * must reach this list before that call.
     */
    private ArrayList<BookBarBean> mAttentionBookBarCollection = new ArrayList<>();
    /**
     * Flow container that holds one chip view per followed group.
     */
    private AutoResizeFlowLayout mAttentionBookBarLayout;
    /**
     * Its label text works as the edit-mode flag: "编辑" means the delete icons are hidden and "完成"
     * means they are shown.
     */
    private TypefaceTextView mEdit;
    /**
     * Loads followed and recommended groups in one request. Results are appended to the existing
     * lists, so a caller that reloads must clear both lists first, as onActivityResult does.
     */
    private void getData(){
        // Without a user id there is nothing to load. The loading dialog that onCreateView opened
        // is closed here as well, so it does not stay on screen.
        if (BookApp.getUser_2()==null||BookApp.getUser_2().getUid()==null){
            ViewUtils.toastOnUI(getActivity(),"请先登录",Toast.LENGTH_SHORT);
            if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        return;
        }
        // The token is added last on purpose, so the log line below can cut it off.
        String url = "https://app.bookbar.example/easemob-shuba?" + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
        // log without the token
        SimpleLog.Log("GroupBarInBarFragment",url.substring(0, url.lastIndexOf("&token=")));
                    // Both callbacks close the loading dialog first, so it goes away whatever the
                    // outcome.
                    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                         if (TextUtils.isEmpty(response)){
                             return;
                         }

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("code")) {
                                    String code = jsonObject.getString("code");
                                    // Only the code "1" counts as success. Any other code leaves
                                    // both lists and views unchanged.
                                    if (code.equals("1")) {
                                        Collection<BookBarBean> mTempBookBarCollection;
                                        // 我关注的书吧
                                        if (jsonObject.has("myList") && !TextUtils.isEmpty(jsonObject.getString("myList"))) {
                                            mTempBookBarCollection = gson.fromJson(jsonObject.getJSONArray("myList").toString(),
                                                    new TypeToken<List<BookBarBean>>() {
                                                    }.getType());
                                            mAttentionBookBarCollection.addAll(mTempBookBarCollection);
                                            setAttentionBookBars();
                                        } else {
                                            mAttentionedBookBarLayout.setVisibility(View.GONE);
                                        }

                                        if (jsonObject.has("recList") && !TextUtils.isEmpty(jsonObject.getString("recList"))) {
                                            mTempBookBarCollection = gson.fromJson(jsonObject.getJSONArray("recList").toString(),
                                                    new TypeToken<List<BookBarBean>>() {
                                                    }.getType());
                                            // Adds the recommended groups to the adapter's own
                                            // list, which the follow handler later reads by
                                            // position.
                                            mBookBarAdapter.addDates((ArrayList<BookBarBean>) mTempBookBarCollection);
                                            mBookBarAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    });




    }
    /**
     * Removes all chip views and inflates one fresh chip per followed group. It is called after
     * the first load and after each new follow.
     */
    private void setAttentionBookBars() {
        final AutoResizeFlowLayout container = mAttentionBookBarLayout;
        container.removeAllViews();
        if (mAttentionBookBarCollection.size() > 0) {
            mAttentionedBookBarLayout.setVisibility(View.VISIBLE);
            // Rebuilding always leaves edit mode, so the label goes back to "编辑".
            mEdit.setText("编辑");
            for (int i = 0; i < mAttentionBookBarLayout.getChildCount(); i++) {
                RelativeLayout Item = (RelativeLayout) mAttentionBookBarLayout.getChildAt(i);
                ImageView deleteIM = (ImageView) Item.findViewById(R.id.delete);
                deleteIM.setVisibility(View.INVISIBLE);
            }
            int space = DisplayUtil.dip2px(10);
            // Available width is the screen width minus three 10dp gaps. For example, on a 1080px
            // screen where 10dp is 30px, that gives 1080 - 90 = 990.
            int screenWidth = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - space * 3;
            for (int i = 0; i < mAttentionBookBarCollection.size(); i++) {
                final BookBarBean bean = mAttentionBookBarCollection.get(i);
                final RelativeLayout Item = (RelativeLayout) View.inflate(mContext, R.layout.item_attention_bookbar_layout, null);
                TypefaceTextView name = (TypefaceTextView) Item.findViewById(R.id.item);
                ImageView delete = (ImageView) Item.findViewById(R.id.delete);
                // Each chip gets half of that width, 495px in the example above.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                Item.setLayoutParams(params);
                Item.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10));
                name.setText(bean.getGroupname());
                // Tapping a chip opens the group's screen, with the group passed as the "bookinfo"
                // extra.
                Item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(mContext, BookBarActivity.class);
                            intent.putExtra("bookinfo", bean);
                            mContext.startActivity(intent);
                    }
                });

                // The delete icon sends an unfollow request for this chip's group. A failed
                // request changes nothing.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "https://app.bookbar.example/easemob-unfollow_group?" + "&groupid=" + bean.getGroupid() + "&userid=" + BookApp.getUser_2().getUid() + "&" + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
                        // log without the token
                        SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));
                                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (!TextUtils.isEmpty(response)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (jsonObject.has("code")) {
                                                    String code = jsonObject.getString("code");
                                                    if (code.equals("1")) {
                                                        // On success the group moves back into the
                                                        // recommended list, so it can be followed again.
                                                        mAttentionBookBarCollection.remove(bean);
                                                        mBookBarAdapter.getDates().add(bean);
                                                        mBookBarAdapter.notifyDataSetChanged();
                                                        // Only this chip is removed and nothing is rebuilt,
                                                        // so the other chips stay in edit mode with their
                                                        // delete icons showing.
                                                        container.removeView(Item);
                                                        container.invalidate();
                                                        // Once the last chip is gone, the whole followed
                                                        // section is hidden.
                                                        if (container.getChildCount() == 0) {
                                                            mAttentionedBookBarLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    }

                                });
                            }

                        });
                    container.addView(Item);
                }
            } else {
                mAttentionedBookBarLayout.setVisibility(View.GONE);
            }
        }

    /**
     * Pulling is turned off in onCreateView, so both refresh callbacks do nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen reports OK after changes. Both lists are cleared because getData only
        // appends. requestCode is not checked.
        if (resultCode==Activity.RESULT_OK){
            mAttentionBookBarCollection.clear();
            mBookBarAdapter.getDates().clear();
            getData();
        }
    }

    @Override
    public void onBookBarListener(final int i) {
        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
            ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
            return;
        }
        // The bean is captured here, so the later remove targets this same object even if the list
        // has shifted while the request ran.
        final BookBarBean bean = mBookBarAdapter.getDates().get(i);
        String url = "https://app.bookbar.example/easemob-attention_group?" + "&groupid=" + bean.getGroupid() + "&userid=" + BookApp.getUser_2().getUid() + "&" + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();
                                // On success the group moves out of the recommended list and into
                                // the followed chips.
                                mAttentionBookBarCollection.add(bean); // 添加记录到“已关注”
                                // Rebuilding resets the edit label and brings the section back if
                                // it was hidden.
                                setAttentionBookBars();
                                mBookBarAdapter.getDates().remove(bean); // 删除记录
                                mBookBarAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is reported the same way as a network failure.
                    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchBookBarActivity.class);
                // The current recommended list goes to the search screen as JSON under "list", but
                // only when it is not empty.
                if (mBookBarAdapter.getDates().size() > 0) {
                    intent.putExtra("list", gson.toJson(mBookBarAdapter.getDates()));
                }
                // The result comes back through onActivityResult, which reloads everything on
                // RESULT_OK.
                startActivityForResult(intent,0);
                break;
            case R.id.edit:
                // The edit toggle does nothing while the followed section is not shown.
                if (mAttentionBookBarLayout.isShown()) {
                    // For example, with three chips and the label "编辑", all three delete icons
                    // appear and the label becomes "完成".
                    if (mAttentionBookBarLayout.getChildCount() > 0 && mEdit.getText().equals("编辑")) {
                        mEdit.setText("完成");
                        for (int i = 0; i < mAttentionBookBarLayout.getChildCount(); i++) {
                            RelativeLayout Item = (RelativeLayout) mAttentionBookBarLayout.getChildAt(i);
                            ImageView deleteIM = (ImageView) Item.findViewById(R.id.delete);
                            deleteIM.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mEdit.setText("编辑");
                        for (int i = 0; i < mAttentionBookBarLayout.getChildCount(); i++) {
                            RelativeLayout Item = (RelativeLayout) mAttentionBookBarLayout.getChildAt(i);
                            ImageView deleteIM = (ImageView) Item.findViewById(R.id.delete);
                            deleteIM.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is set before anything else here, because inflation and getData both use it.
        mContext=getActivity();
        BarLayout = View.inflate(mContext, R.layout.fragment_groupbar_bar_layout, null);
        mBarListView = (PullToRefreshListView) BarLayout.findViewById(R.id.listview);
        mBarHeader = (LinearLayout) View.inflate(mContext, R.layout.header_bookbar_inbar_layout, null);
        mSearch = (LinearLayout) mBarHeader.findViewById(R.id.search);
        mAttentionedBookBarLayout = (LinearLayout) mBarHeader.findViewById(R.id.attentioned_bookbar_layout);
        mEdit = (TypefaceTextView) mBarHeader.findViewById(R.id.edit);
        mAttentionBookBarLayout = (AutoResizeFlowLayout) mBarHeader.findViewById(R.id.attention_bookbars);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mBarListView.getRefreshableView().addHeaderView(mBarHeader);

        mBarListView.setOnRefreshListener(this);
        // Pulling to refresh is turned off, so the list only reloads through getData.
        mBarListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 热门书吧适配器
        mBookBarAdapter = new BookBarAdapter(mContext);
        mBookBarAdapter.addDates(new ArrayList<BookBarBean>());
        mBookBarAdapter.setonListener(this); // 关注点击监听事件
        mBarListView.setAdapter(mBookBarAdapter);

        // The dialog is shown before getData, and every path in getData closes it.
        mLoadingDialog = ViewUtils.progressLoading(mContext);
        mLoadingDialog.show();
        mSearch.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        getData();
        return BarLayout;
    }
}
