/*
 * Shows a ranking screen of community users: a list header with one promoted entry and three
 * preview boards, with a list of users below it. onCreateView builds the views. If a user is
 * logged in, it then requests one JSON payload whose parts fill the header and the list, and a
 * loading dialog covers the request. Header taps open a web page or a podium screen at a chosen
 * tab. The adapter reports row actions back through onItemSuperStarAdapterListener, which calls
 * the user-followed endpoint and drops the row on a success code. The adapter, header views and
 * popularize list are shared between these callbacks and exist only once onCreateView has run.
 */
package com.obdelia.com.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.SuperStarAdapter;
import com.obdelia.com.beans.SuperStarBean;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.StarViewGroup;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BannerItemDetailActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.RewardPodiumActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and adapter-row listener, so every header tap routes through
 * onClick by view id and row actions come back through onItemSuperStarAdapterListener.
 */
public class BookFriendStarFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener, SuperStarAdapter.onSuperStarAdapterListener {
    private PullToRefreshListView mStarListView;
    private View mStartLayout, mStartHeaderLayout;
    /**
     * Set from getActivity() in onCreateView and used for inflation, intents, toasts and request
     * arguments.
     */
    private Context mContext;

    private SuperStarAdapter mSuperStarAdapter;
    private LinearLayout mSuperStarPopularizeLayout, mRewardLayout, mFlowerLayout, mRedpacketLayout;
    private TypefaceTextView mSuperStarPopularizeTitle, mSuperStarPopularizeContent;
    /**
     * Filled from recommendList in the response and null until then; its first entry supplies both
     * the header text and the URL opened on tap.
     */
    private ArrayList<SuperStarBean> mSuperStarPopularizeList;
    /**
     * One Gson instance is reused for every list parsed from the response.
     */
    private Gson gson = new Gson();

    /**
     * The three header boards, each filled through setData from its own array in the response.
     */
    private StarViewGroup mRewardStars, mFlowerStars, mRedpacketStars;
    private static final String TAG = "BookFriendStarFragment";
    /**
     * Created and shown in onCreateView, then dismissed by either request callback, or at once
     * when no user is logged in.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_popularize_layout:
                // Only the first recommended entry is used, the same one whose info is shown in
                // the header; a blank URL makes the tap do nothing.
                String url = mSuperStarPopularizeList.get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BannerItemDetailActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "封推");
                    startActivity(intent);
                }
                break;
            case R.id.reward_layout:
                // All three board taps open the same RewardPodiumActivity, and only the index
                // extra differs between them.
                Intent rintent = new Intent();
                rintent.setClass(mContext, RewardPodiumActivity.class);
                // Podium tab index, matching the rewardList, flowerList and bonusList boards filled
                // from the response.
                rintent.putExtra("index", RewardPodiumActivity.PAGE_REWARD);
                startActivity(rintent);
                break;
            case R.id.flower_layout:
                Intent fintent = new Intent();
                fintent.setClass(mContext, RewardPodiumActivity.class);
                fintent.putExtra("index", RewardPodiumActivity.PAGE_FLOWER);
                startActivity(fintent);
                break;
            case R.id.redpacket_layout:
                Intent hintent = new Intent();
                hintent.setClass(mContext, RewardPodiumActivity.class);
                hintent.putExtra("index", RewardPodiumActivity.PAGE_REDPACKET);
                startActivity(hintent);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The root is inflated without a parent, and this same view is returned at the end of the
        // method.
        mStartLayout = View.inflate(mContext, R.layout.fragment_bookfriend_star_layout, null);
        mStarListView = (PullToRefreshListView) mStartLayout.findViewById(R.id.listview);
        mStartHeaderLayout = View.inflate(mContext, R.layout.header_star_layout, null);
        mSuperStarPopularizeLayout = (LinearLayout) mStartHeaderLayout.findViewById(R.id.star_popularize_layout);
        mSuperStarPopularizeTitle = (TypefaceTextView) mStartHeaderLayout.findViewById(R.id.star_popularize_title);
        mSuperStarPopularizeContent = (TypefaceTextView) mStartHeaderLayout.findViewById(R.id.star_popularize_content);

        mRewardLayout = (LinearLayout) mStartHeaderLayout.findViewById(R.id.reward_layout);
        mFlowerLayout = (LinearLayout) mStartHeaderLayout.findViewById(R.id.flower_layout);
        mRedpacketLayout = (LinearLayout) mStartHeaderLayout.findViewById(R.id.redpacket_layout);

        mRewardStars = (StarViewGroup) mStartHeaderLayout.findViewById(R.id.reward_stars);
        mFlowerStars = (StarViewGroup) mStartHeaderLayout.findViewById(R.id.flower_stars);
        mRedpacketStars = (StarViewGroup) mStartHeaderLayout.findViewById(R.id.redpacket_stars);
        // Each board receives the context before any data reaches it from the response.
        mRewardStars.setConetxt(mContext);
        mFlowerStars.setConetxt(mContext);
        mRedpacketStars.setConetxt(mContext);

        mSuperStarAdapter = new SuperStarAdapter(mContext);
        // Registering this fragment lets the adapter report row actions back to
        // onItemSuperStarAdapterListener.
        mSuperStarAdapter.setonItemSuperStarAdapterListener(this);

        // The header goes onto the inner ListView before the adapter is set, which older ListView
        // versions require for a header to appear.
        mStarListView.getRefreshableView().addHeaderView(mStartHeaderLayout);
        mStarListView.setAdapter(mSuperStarAdapter);
        // Pull to refresh is switched off, so data loads once per view creation rather than on a
        // pull.
        mStarListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mStarListView.setOnRefreshListener(this);
        mSuperStarPopularizeLayout.setOnClickListener(this);
        mRewardLayout.setOnClickListener(this);
        mFlowerLayout.setOnClickListener(this);
        mRedpacketLayout.setOnClickListener(this);

        mLoadingDialog = ViewUtils.progressLoading(getActivity());
        mLoadingDialog.show();
        // The request needs both a user and a uid. Without them the dialog is dismissed and a
        // login prompt is shown, and no request is sent.
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
            // The token is appended last, so the log call can cut the URL at the last "&token=":
            // for "base?args&token=T" it logs "base?args".
            String Url = "https://app.novel-site.example/easemob-celebrity_index?" + CommonUtils.getPublicArgs(mContext)
                    + "&token=" + BookApp.getUser_2().getToken();
            // log the request without the user token
            SimpleLog.Log(TAG, Url.substring(0, Url.lastIndexOf("&token=")));
            OkHttpClientManager.getInstance().getAsyn(Url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed on failure too, so a failed request does not leave
                    // it on screen.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // An empty body is treated like a network failure and only shows a toast. Any
                    // other body is parsed, and malformed JSON is caught and printed with the
                    // screen left as it was.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject mSuperStarJbject = new JSONObject(response);
                            // getString returns the code as text whether the server sends a string
                            // or a number, so both 1 and "1" pass; any other code skips every
                            // update.
                            if (mSuperStarJbject.has("code") && mSuperStarJbject.getString("code").equals("1")) {
                                if (mSuperStarJbject.has("recommendList")
                                        && !TextUtils.isEmpty(mSuperStarJbject.getString("recommendList"))) {
                                    // getString gives the nested array back as JSON text, which
                                    // Gson parses into SuperStarBean objects through the
                                    // TypeToken.
                                    mSuperStarPopularizeList = gson.fromJson(
                                            mSuperStarJbject.getString("recommendList"),
                                            new TypeToken<List<SuperStarBean>>() {
                                            }.getType());
                                    if (mSuperStarPopularizeList != null && mSuperStarPopularizeList.size() > 0) {
                                        // The promoted block becomes visible only when at least
                                        // one recommended entry arrives.
                                        mSuperStarPopularizeLayout.setVisibility(View.VISIBLE);
                                        mSuperStarPopularizeContent.setText(mSuperStarPopularizeList.get(0).getInfo());
                                    }
                                }
                                if (mSuperStarJbject.has("list") && !TextUtils.isEmpty(mSuperStarJbject.getString("list"))) {
                                    // "list" is an object holding four arrays: userList feeds the
                                    // adapter, while flowerList, rewardList and bonusList each
                                    // fill one header board. A missing or empty key leaves its
                                    // part untouched.
                                    JSONObject listobject = new JSONObject(mSuperStarJbject.getString("list"));
                                    if (listobject.has("userList") && !TextUtils.isEmpty(listobject.getString("userList"))) {

                                        ArrayList<SuperStarBean> list = gson.fromJson(listobject.getString("userList"),
                                                new TypeToken<List<SuperStarBean>>() {
                                                }.getType());

                                        // notifyDataSetChanged follows so the ListView redraws
                                        // with the new rows.
                                        mSuperStarAdapter.addDataes(list);
                                        mSuperStarAdapter.notifyDataSetChanged();
                                    }
                                    if (listobject.has("flowerList")
                                            && !TextUtils.isEmpty(listobject.getString("flowerList"))) {
                                        ArrayList<SuperStarBean> list = gson.fromJson(
                                                listobject.getString("flowerList"),
                                                new TypeToken<List<SuperStarBean>>() {
                                                }.getType());
                                        mFlowerStars.setData(list);
                                    }
                                    if (listobject.has("rewardList")
                                            && !TextUtils.isEmpty(listobject.getString("rewardList"))) {
                                        ArrayList<SuperStarBean> list = gson.fromJson(
                                                listobject.getString("rewardList"),
                                                new TypeToken<List<SuperStarBean>>() {
                                                }.getType());
                                        mRewardStars.setData(list);
                                    }
                                    if (listobject.has("bonusList")
                                            && !TextUtils.isEmpty(listobject.getString("bonusList"))) {
                                        ArrayList<SuperStarBean> list = gson.fromJson(
                                                listobject.getString("bonusList"),
                                                new TypeToken<List<SuperStarBean>>() {
                                                }.getType());
                                        mRedpacketStars.setData(list);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mLoadingDialog.dismiss();
            ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
        }
        return mStartLayout;
    }

    /**
     * Required by OnRefreshListener; with the mode set to DISABLED, a pull gesture does not reach
     * it.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemSuperStarAdapterListener(final int position) {
        // The entry is held as an object so the response can remove that exact object, even if
        // rows shift while the request is in flight.
        final SuperStarBean item = mSuperStarAdapter.getDataes().get(position);
        // The URL carries the current user's uid as userid and the tapped row's userid as
        // touserid, followed by the shared public arguments and the token.
        String url = "https://app.novel-site.example/user-followed?&userid="
                + BookApp.getUser_2().getUid()
                + "&touserid="
                + item.getUserid()
                + CommonUtils.getPublicArgs(mContext)
                + "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The whole response is logged before its code is checked.
                SimpleLog.Log(TAG, response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        if (jsonobject.has("code") && jsonobject.getString("code").equals("1")) {
                            // Codes "1" and "11" both drop the tapped row; item is the row entry
                            // captured when the row was tapped.
                            mSuperStarAdapter.getDataes().remove(item);
                            mSuperStarAdapter.notifyDataSetChanged();
                        } else if (jsonobject.has("code") && jsonobject.getString("code").equals("11")) {
                            mSuperStarAdapter.getDataes().remove(item);
                            mSuperStarAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // As in onCreateView, an empty body gets the network toast, and the row stays
                    // in the list.
                    Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
