/*
 * Shows a screen for sending flowers to one group member, and posts the gift to the server. The
 * target's avatar and name come from intent extras, and the user picks one of four bundle sizes
 * and a multiplier. onCreate wires the views, draws the defaults, then fetches the per-flower
 * price, the free-flower count and the remaining balance into mFlowerGoldRatio, mFreeFlower and
 * mFreeMoney. Every bundle or plus/minus click goes through showConsumFlower, which recomputes
 * mFlowerTotalCount and the cost from those shared fields. The send click checks that total
 * against the balance and, on a success code with a list, closes the screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity as its listener, so onClick dispatches on the view
 * id.
 */
public class SendFlowerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SendFlowerActivity";
    private View DecorView;
    private Context mContext;
    private TextView mReceiveFlowerRule, mReceiveFlowerDetail, mReceiveFlowerFree,
            mReceiveFlowerName, mReceiveFlowerSelectCount,
            mReceiveFlowerTotalCount, mReceiveFlowerGoldCount, mReceiveFlowerSend;
    private LinearLayout mReceiveFlowerSelectFirstLayout, mReceiveFlowerSelectSecondLayout,
            mReceiveFlowerSelectThirdLayout, mReceiveFlowerSelectFourthLayout;
    private ImageView mReceiveFlowerSub, mReceiveFlowerAdd;
    private CircleImageView mReceiveFlowerAvater;
    /**
     * Read once from the intent extras "userAvater", "userId", "userName" and "groupId". If an
     * extra is absent the field stays null and is used as is, both in the labels and in the
     * request URLs.
     */
    private String mTargetUserId, mTargetUserAvater, mTargetUserName, mGroupId;

    /**
     * mFlowerType is a bundle index from 0 to 3 and mFlowerCount is the multiplier, which never
     * drops below 1. mFlowerTotalCount is their product, written only by showConsumFlower.
     * mFlowerGoldRatio and mFreeFlower stay 0 until the start request answers.
     */
    private int mFlowerType = 0, mFlowerCount = 1,
            mFlowerTotalCount = 1, mFlowerGoldRatio, mFreeFlower;
    /**
     * Balance from the server's "remain" field, compared against the cost before sending.
     */
    private long mFreeMoney;
    /**
     * Remembers that the low-balance toast was already shown, so it appears once each time the
     * cost goes over the balance.
     */
    private boolean isRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with CloseActivity; onDestroy removes it again.
        CloseActivity.add(this);
        DecorView = getWindow().getDecorView();
        mContext = this;
        setContentView(R.layout.dialog_group_activities_sendflower);
        mReceiveFlowerAvater = (CircleImageView) findViewById(R.id.receive_flower_avater);
        mReceiveFlowerName = (TextView) findViewById(R.id.receive_flower_name);
        mReceiveFlowerDetail = (TextView) findViewById(R.id.receive_flower_detail);
        mReceiveFlowerRule = (TextView) findViewById(R.id.receive_flower_rule);
        mReceiveFlowerSelectFirstLayout = (LinearLayout) findViewById(R.id.receive_flower_select_first_layout);
        mReceiveFlowerSelectSecondLayout = (LinearLayout) findViewById(R.id.receive_flower_select_second_layout);
        mReceiveFlowerSelectThirdLayout = (LinearLayout) findViewById(R.id.receive_flower_select_third_layout);
        mReceiveFlowerSelectFourthLayout = (LinearLayout) findViewById(R.id.receive_flower_select_fourth_layout);
        mReceiveFlowerSub = (ImageView) findViewById(R.id.receive_flower_sub);
        mReceiveFlowerAdd = (ImageView) findViewById(R.id.receive_flower_add);
        mReceiveFlowerSelectCount = (TextView) findViewById(R.id.receive_flower_select_count);
        mReceiveFlowerTotalCount = (TextView) findViewById(R.id.receive_flower_total_count);
        mReceiveFlowerGoldCount = (TextView) findViewById(R.id.receive_flower_goldCount);
        mReceiveFlowerFree = (TextView) findViewById(R.id.receive_flower_free);
        mReceiveFlowerSend = (TextView) findViewById(R.id.receive_flower_send);

        mTargetUserAvater = getIntent().getStringExtra("userAvater");
        mTargetUserId = getIntent().getStringExtra("userId");
        mTargetUserName = getIntent().getStringExtra("userName");
        mGroupId = getIntent().getStringExtra("groupId");

        mReceiveFlowerDetail.setOnClickListener(this);
        mReceiveFlowerRule.setOnClickListener(this);
        mReceiveFlowerSelectFirstLayout.setOnClickListener(this);
        mReceiveFlowerSelectSecondLayout.setOnClickListener(this);
        mReceiveFlowerSelectThirdLayout.setOnClickListener(this);
        mReceiveFlowerSelectFourthLayout.setOnClickListener(this);
        mReceiveFlowerSub.setOnClickListener(this);
        mReceiveFlowerAdd.setOnClickListener(this);
        mReceiveFlowerSend.setOnClickListener(this);
        // At this point mFreeFlower is still 0, so the free-flower label first reads that today's
        // free flowers are used up, until the server reply redraws it.
        setPopWinSendFlowerData();
        setSelectedFlowerType(mFlowerType);//FlowerType = 0
        mFlowerCount = 1;
        // mFlowerGoldRatio is still 0 here, so the first cost shown is 0.0.
        showConsumFlower(mFlowerType, mFlowerCount);
        // Without a logged-in user the price and balance are never fetched, so both stay 0.
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
            String url = "http://app.example/easemob-group_flower_start?"
                    + "&userid=" + BookApp.getUser_2().getUid()
                    + "&groupId=" + mGroupId
                    + "&token=" + BookApp.getUser_2().getToken()
                    + CommonUtils.getPublicArgs(mContext);
            // A failed start request is ignored, and the screen keeps its zero defaults.
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }


                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The fields are read only when "code" is the string "1" and a "list"
                            // object is present. Each one is parsed only if it is present and
                            // non-empty, so a missing value keeps its previous number.
                            if (jsonObject.has("code") && jsonObject.getString("code").equals("1") && jsonObject.has("list")) {
                                JSONObject jb = jsonObject.getJSONObject("list");
                                if (jb.has("price") && !TextUtils.isEmpty(jb.getString("price"))) {
                                    // A non-numeric "price" throws NumberFormatException, which
                                    // the JSONException catch below does not handle.
                                    mFlowerGoldRatio = Integer.parseInt(jb.getString("price"));
                                }
                                if (jb.has("freeNum") && !TextUtils.isEmpty(jb.getString("freeNum"))) {
                                    mFreeFlower = Integer.parseInt(jb.getString("freeNum"));
                                }
                                if (jb.has("remain") && !TextUtils.isEmpty(jb.getString("remain"))) {
                                    mFreeMoney = Long.parseLong(jb.getString("remain"));
                                }
                                // Only the header and the free-flower text are redrawn. The cost
                                // line picks up the new price on the next selection or count
                                // change.
                                setPopWinSendFlowerData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        } else {
            // The text tells the user to log in first.
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Marks this as the foreground activity on every resume.
        CloseActivity.curActivity = this;
    }

    @Override
    public void onClick(View v) {
        // Each bundle branch sets the highlight, stores the type and recomputes the cost while
        // keeping the current multiplier. Choosing the third bundle with count 2, for example,
        // gives 198 flowers.
        int id = v.getId();
        if (id == R.id.receive_flower_select_first_layout) {
            setSelectedFlowerType(0);
            mFlowerType = 0;
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_select_second_layout) {
            setSelectedFlowerType(1);
            mFlowerType = 1;
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_select_third_layout) {
            setSelectedFlowerType(2);
            mFlowerType = 2;
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_select_fourth_layout) {
            setSelectedFlowerType(3);
            mFlowerType = 3;
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_sub) {
            // The minus button stops at 1: from 1 the count stays 1, from 3 it becomes 2.
            if (mFlowerCount == 1) {
                mFlowerCount = 1;
            } else {
                mFlowerCount -= 1;
            }
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_add) {
            mFlowerCount += 1;
            showConsumFlower(mFlowerType, mFlowerCount);
        } else if (id == R.id.receive_flower_rule) {//跳转至规则页面
            Intent intent = new Intent();
            intent.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
            startActivity(intent);
        } else if (id == R.id.receive_flower_send) {
            // The cast applies to mFlowerTotalCount before the multiplication, so the product is
            // taken in long. For example, 999 flowers at a ratio of 10 gives 9990, and 9990 is
            // checked against mFreeMoney.
            if ((long) mFlowerTotalCount * mFlowerGoldRatio > mFreeMoney) {
                Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
            } else {
                // coinNum carries the flower total, not the computed cost.
                String url = "http://app.example/easemob-group_dynamic_flower?"
                        + "&fromUser=" + BookApp.getUser_2().getUid()
                        + "&toUser=" + mTargetUserId
                        + "&groupId=" + mGroupId
                        + "&coinNum=" + mFlowerTotalCount
                        + "&token=" + BookApp.getUser_2().getToken()
                        + CommonUtils.getPublicArgs(this);
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(mContext, "发送失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The screen closes only when code "1" comes with a "list" field. Code
                            // "105" shows the low-balance toast, and any other code leaves the
                            // screen open without a message.
                            if (jsonObject.has("code") && jsonObject.getString("code").equals("1")) {
                                if (jsonObject.has("list")) {
                                    finish();
                                }
                            } else if (jsonObject.has("code") && jsonObject.getString("code").equals("105")) {
                                Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    //圈子活动送花选择弹出的popupwindow设置数据的方法
    public void setPopWinSendFlowerData() {
        // Redraws the target's avatar and name on each call, then picks the free-flower label from
        // mFreeFlower.
        Picasso.with(mContext).load(mTargetUserAvater).into(mReceiveFlowerAvater);
        mReceiveFlowerName.setText(mTargetUserName);
        // Only the values 0 to 3 have a label. For any other value the default case leaves the
        // previous text in place.
        switch (mFreeFlower) {
            case 0:
                mReceiveFlowerFree.setText("今天免费花已用完");
                break;
            case 1:
                mReceiveFlowerFree.setText("今天剩余1朵免费花");
                break;
            case 2:
                mReceiveFlowerFree.setText("今天剩余2朵免费花");
                break;
            case 3:
                mReceiveFlowerFree.setText("每天前3朵免费");
                break;

            default:
                break;
        }
    }

    //设置花的选中状态的方法
    public void setSelectedFlowerType(int n) {
        // Gives the chosen bundle layout the 0xffece6df background and the other three the shared
        // 0xffebecee one, and stores the index in mFlowerType. A value outside 0 to 3 changes
        // nothing.
        switch (n) {
            case 0:
                mFlowerType = 0;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffece6df);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
                break;//FIRST
            case 1:
                mFlowerType = 1;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffece6df);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
                break;//SECOND
            case 2:
                mFlowerType = 2;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffece6df);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
                break;//THIRD
            case 3:
                mFlowerType = 3;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffece6df);
                break;//FOURTH
        }
    }

    //显示当前消耗花的方法
    public void showConsumFlower(int type, int count) {
        // The four types multiply count by 1, 9, 99 and 999 flowers. For example, type 2 with
        // count 3 gives 297 flowers; with a ratio of 10 that costs 2970, which is shown as 2.97.
        // An unknown type leaves the cost at 0 and mFlowerTotalCount unchanged.
        float consume = 0, consumeNum = 0;
        switch (type) {
            case 0:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 1) + "朵");
                mFlowerTotalCount = count * 1;
                // The product is computed in int and only then widened to float.
                consume = count * 1 * mFlowerGoldRatio;
                break;
            case 1:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 9) + "朵");
                mFlowerTotalCount = count * 9;
                consume = count * 9 * mFlowerGoldRatio;
                break;
            case 2:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 99) + "朵");
                mFlowerTotalCount = count * 99;
                consume = count * 99 * mFlowerGoldRatio;
                break;
            case 3:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 999) + "朵");
                mFlowerTotalCount = count * 999;
                consume = count * 999 * mFlowerGoldRatio;
                break;
            default:
                break;
        }
        mReceiveFlowerSelectCount.setText(String.valueOf(count));
        // The label shows the cost divided by 1000, while the balance check below uses the
        // undivided cost.
        consumeNum = consume / 1000;
        mReceiveFlowerGoldCount.setText("共" + String.valueOf(consumeNum) + "元宝");
        // The cost is truncated to int before it is compared with the long balance.
        if (mFreeMoney < (int) consume) {
            if (!isRemind) {
                Toast.makeText(mContext, "余额不足！", Toast.LENGTH_SHORT).show();
            }
            // The flag is set after the check, so repeated clicks while over budget show no
            // further toast. The label stays red until the cost fits again.
            isRemind = true;
            mReceiveFlowerGoldCount.setTextColor(Color.RED);
        } else {
            isRemind = false;
            mReceiveFlowerGoldCount.setTextColor(0xff666666);
        }
    }
}
