/*
 * Lets the signed-in user tip the author of an article and returns the outcome to the screen that
 * started it. onCreate reads the article id and author from the intent, binds the views, then asks
 * the server which reward items this user can pick. When the reply's code is "1", a grid of those
 * items replaces the fixed radio amounts, and per-item effect lists and a per-repeat price are
 * stored. The count buttons, effect dialog and item taps update shared fields, and showMoney
 * recomputes the total from them. The send button turns the choice into an amount for
 * SupportAuthorLastTask, whose callback puts the details on the launching intent and finishes with
 * RESULT_OK.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.RewardAdapter;
import com.obdelia.com.adapters.RewardEffectsAdapter;
import com.obdelia.com.beans.RewardBean;
import com.obdelia.com.beans.RewardEffectsBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.SupportAuthorLastTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.CustomGridView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the listener for clicks, the radio group, grid item taps and the effect list, so each
 * handler below changes the shared selection fields and then refreshes the totals.
 */
public class GroupRewardActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, RewardEffectsAdapter.onItemRewardEffectsAdapterListener{
	private TextView title, rightTv;
	private ImageView btn_back;
	private EditText contentEdit;
	private Button sendHongbaoBtn;
	private RadioGroup rg_money;
	private RadioButton fifty, oneHundred, fiveHundred, oneThousand;
	private String author = null;
	/**
	 * Filled by String.format with the float money, so "%s" prints a decimal, e.g. 50.0f gives
	 * "写得很好，朕打赏50.0元宝".
	 */
	private String content = "写得很好，朕打赏%s元宝";
	private String dashangText = "%s打赏了作者%s";
	/**
	 * Units depend on isNewRewardMoney: in fixed mode it holds the radio amount (50, 100, 500,
	 * 1000); in grid mode it holds the item id divided by 100, e.g. item "500" gives 5.0.
	 */
	private float money = 1.f;
	/**
	 * Amount handed to SupportAuthorLastTask as text; set only when send is pressed.
	 */
	private float actualMoney = 0;
	private ProgressDialog pd = null;
	private LinearLayout defaultMoneylayout;
	private CustomGridView gridView;
	private ArrayList<RewardBean> rewardList;
	private RewardAdapter rewardAdapter = null;
	/**
	 * True once the first server item has been applied; a radio change sets it back to false, and
	 * the send path uses it to choose how the amount is computed.
	 */
	private boolean isNewRewardMoney = false;
	private RelativeLayout topbarlayout;

	private LinearLayout mCloseEffectsLayout;
	private ImageView mCloseEffectsIcon;
	private TypefaceTextView mCloseEffectsBrief;
	private LinearLayout mRewardEffectsLayout;
	private TypefaceTextView mRewardCountValue;
	private TypefaceTextView mRewardEffectsValue;
	private ImageView mRewardSub;
	private ImageView mRewardAdd;
	private TypefaceTextView mRewardSelectCount;
	private TypefaceTextView mRewardTotalCountValue;

	private RelativeLayout mRewardEffectsPreviewLayout;
	private RelativeLayout mRewardEffectsLayout1;
	private RelativeLayout mRewardEffectsLayout2;
	private FrameLayout mRewardEffectsContainerBg1;
	private FrameLayout mRewardEffectsContainerBg2;
	private TypefaceTextView mContent1;
	private TypefaceTextView mContent2;
	private TypefaceTextView mDescription1;
	private TypefaceTextView mReward1;
	private TypefaceTextView mReward2;

	private boolean isOpenedEffects =  false;
	private LinearLayout mRewardEffectsSelectLayout;
	private Dialog mSelectRewardEffectsDialog;
	private View mDialgSelectRewardEffectsLayout;

	/**
	 * Keyed by item id text; each list starts with the inserted default entry whose price is "0",
	 * so list position 0 always costs nothing extra.
	 */
	private HashMap<String, ArrayList<RewardEffectsBean> > mRewardEffectsCollection = new HashMap<>();
	private RewardEffectsAdapter mRewardEffectsAdapter;
	/**
	 * Number of times the chosen item is sent; the minus button keeps it at 1 or more.
	 */
	private int mCurrentRewardRepeatCount = 1;
	/**
	 * Chosen item id as an int, in the same hundredths units that showMoney divides by 100.
	 */
	private int mCurrentRewardValue = 100;
	/**
	 * Position of the chosen entry in the effect list shown in the dialog; 0 is the default entry.
	 */
	private int mCurrentRewardEffectsType = 0;
	/**
	 * Price of the chosen effect, parsed from the entry's price text, in hundredths.
	 */
	private int mCurrentRewardEffectsValue = 0;
	private TypefaceTextView mEffectsHint;
	private ImageView mEffectsSelectIndicator;

	/**
	 * Price of each repeat beyond the first, taken from sendNumList; it stays 0 until the server
	 * supplies it.
	 */
	private int mSingleRewardValue;
	
    private static final String mPageName = "GroupRewardActivity";
	private Gson gson = new Gson();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_reward_new_layout);
		CloseActivity.add(this);
		init();
		inintView();
		getRewardListFromServer();
	}

	@Override
	protected void onDestroy() {
		// The dialog is built in inintView during onCreate, so it exists by the time the screen is
		// destroyed.
		mSelectRewardEffectsDialog.dismiss();
		super.onDestroy();
		CloseActivity.remove(this);
	}

	/**
	 * Builds a full resource name such as "<package>:drawable/reward_effects_o_v5_0" (not
	 * multiple, value 5, type 0) and looks it up by name; getIdentifier returns 0 when no drawable
	 * has that name.
	 */
	private int getRewardEffectsResId(boolean isMult, int rewardValue, int type){
		StringBuilder reward_res = new StringBuilder(":drawable/reward_effects_");
		if(isMult) {
			reward_res.append("m_");
			reward_res.append("v").append(String.valueOf(rewardValue)).append("_");
			reward_res.append(String.valueOf(type));
		}else{
			reward_res.append("o_");
			reward_res.append("v").append(String.valueOf(rewardValue)).append("_");
			reward_res.append(String.valueOf(type));
		}
		SimpleLog.Log("GroupRewardActivity-resid", getApplicationContext()
				.getPackageName() + reward_res);
		// With the package and type already inside the name, the default type and package
		// arguments are passed as null.
		int resid = getResources().getIdentifier(getApplicationContext()
				.getPackageName() + reward_res, null, null);
		SimpleLog.Log("GroupRewardActivity-id", String.valueOf(resid));
		return resid;
	}

	private void getRewardListFromServer() {
		pd = ViewUtils.progressLoading(this);
		
		// The user id and session token go in the query string, followed by the shared public
		// arguments.
		String url = String.format(
				"https://app.reward-host.example/user-reward_remain?userid=%s&token=%s",
				BookApp.getUser_2().getUid(),
				BookApp.getUser_2().getToken());
		url += CommonUtils.getPublicArgs(this);
		// the session token is kept out of the logs
		String logUrl = url.replace("token=" + BookApp.getUser_2().getToken(), "token=***");
		LogUtils.debug("REWARD_REMAIN_URL=" + logUrl);
		SimpleLog.Log("GroupRewardActivity", logUrl);
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						// On failure only the progress dialog closes; the radio layout made
						// visible in inintView stays in use.
						CommonUtils.cancelProgressDialog(pd);
					}

					@Override
					public void onResponse(String response) {
						CommonUtils.cancelProgressDialog(pd);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code = jsonObject.optString("code");
								// Only code "1" switches to server items; any other code, or a
								// missing code, shows the fixed radio amounts.
								if (!TextUtils.isEmpty(code)
										&& code.equals("1")) {
									// Each parsed item keeps only its itemid, which doubles as its
									// price in hundredths.
									rewardList = new ArrayList<RewardBean>();
									JSONArray jsonArray = jsonObject
											.optJSONArray("list");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											RewardBean rewardBean = new RewardBean();
											JSONObject obj = jsonArray
													.optJSONObject(i);
											rewardBean.setItemid(obj
													.optString("itemid"));
											rewardList.add(rewardBean);
										}
										// The grid is shown as soon as a list array is present,
										// even if that array is empty.
										gridView.setVisibility(View.VISIBLE);
										defaultMoneylayout
												.setVisibility(View.GONE);
										rewardAdapter
												.setRewardList(rewardList);
										// The first item becomes the default choice, e.g. itemid
										// "500" gives money 5.0, mCurrentRewardValue 500 and a
										// total of "5.0元宝" for one send with no effect.
										if (rewardList != null
												&& rewardList.size() > 0
												&& !TextUtils.isEmpty(rewardList
												.get(0).getItemid())) {
											isNewRewardMoney = true;
											money = Integer
													.parseInt(rewardList.get(0)
															.getItemid()) / 100f;
											mCurrentRewardValue = Integer.parseInt(rewardList.get(0)
													.getItemid());
											description = String.format(content,
													money);
											contentEdit
													.setHint(description);
											showMoney(Integer.parseInt(rewardList.get(0)
													.getItemid()), 1, 0);
										}
										// sendPicList is a JSON object in text form, keyed by item
										// id, whose values are JSON arrays of effect entries;
										// items without a key get no effect list.
										if (jsonObject.has("sendPicList") && !TextUtils.isEmpty(jsonObject.getString("sendPicList"))){
											JSONObject rewardEffectsJsonObj = new JSONObject(jsonObject.getString("sendPicList"));
											if(rewardList != null && rewardList.size() > 0) {
												for (int i = 0; i < rewardList.size(); i++) {
													if(rewardEffectsJsonObj.has(rewardList.get(i).getItemid())){
														// Gson fills the list from the array text, and the
														// default entry is then inserted at the front so
														// that index 0 means no paid effect.
														ArrayList<RewardEffectsBean> rewardEffectsList = gson.fromJson(rewardEffectsJsonObj.getString(rewardList.get(i).getItemid()), new TypeToken<List<RewardEffectsBean>>(){}.getType());
														RewardEffectsBean rewardEffectsBean = new RewardEffectsBean();
														rewardEffectsBean.setPrice("0");
														rewardEffectsBean.setTitle("默认效果");
														rewardEffectsBean.setPicUrl("");
														rewardEffectsList.add(0, rewardEffectsBean);														
														mRewardEffectsCollection.put(rewardList.get(i).getItemid(), rewardEffectsList);
													}
												}
											}
										}
										// sendNumList is read as one integer: the price of each
										// extra repeat.
										if(jsonObject.has("sendNumList") && !TextUtils.isEmpty(jsonObject.getString("sendNumList"))){
											mSingleRewardValue = Integer.parseInt(jsonObject.getString("sendNumList"));
										}
									}
								} else {
									isNewRewardMoney = false;
									gridView.setVisibility(View.GONE);
									defaultMoneylayout.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void init() {
		money = 50.0F;
		description = String.format(content, money);
		articleid = getIntent().getStringExtra("articleid");
		author = getIntent().getStringExtra("author");
		if (BookApp.getUser_2() != null) {
			username = TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Picks the first preview layout for values 1 and 5 and the second for every other value. Both
	 * containers are emptied first, so repeated calls do not stack views. The resource name is
	 * always built with the single-send prefix. In the shown code it is called once, from
	 * inintView, with value 1, type 0 and empty text.
	 */
	private void showEffectsPreview(int rewardValue, int rewardEffectType, String content, String goupName1){
		if(rewardValue == 1 || rewardValue == 5) {
			mRewardEffectsContainerBg1.removeAllViews();
			mRewardEffectsContainerBg2.removeAllViews();
			// Type 0 in the first layout uses a still image; any other type plays a GIF there.
			if(rewardEffectType == 0){
				mRewardEffectsLayout1.setVisibility(View.VISIBLE);
				mRewardEffectsLayout2.setVisibility(View.GONE);
				ImageView effectsView = new ImageView(this);
				mRewardEffectsContainerBg1.addView(effectsView);
				effectsView.setImageResource(getRewardEffectsResId(false, rewardValue, rewardEffectType));
			}else{
				mRewardEffectsLayout1.setVisibility(View.VISIBLE);
				mRewardEffectsLayout2.setVisibility(View.GONE);
				GifImageView gifImageView = new GifImageView(this);
				mRewardEffectsContainerBg1.addView(gifImageView);
				try {
					// If the GIF cannot be read, the IOException is printed and the empty
					// GifImageView stays in the container.
					gifImageView.setImageDrawable(new GifDrawable(getResources(), getRewardEffectsResId(false, rewardValue, rewardEffectType)));
					MediaController gifMediaController = new MediaController(this);
					gifMediaController.setMediaPlayer((GifDrawable)gifImageView.getDrawable());
					gifMediaController.setAnchorView(gifImageView);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			mRewardEffectsContainerBg1.removeAllViews();
			mRewardEffectsContainerBg2.removeAllViews();
			if(rewardEffectType == 0) {
				// In the second layout, type 0 is a still image only for values 10, 100 and 1000;
				// other values get a GIF even for the default type.
				if(rewardValue == 10 || rewardValue == 100 || rewardValue == 1000){
					mRewardEffectsLayout1.setVisibility(View.GONE);
					mRewardEffectsLayout2.setVisibility(View.VISIBLE);
					ImageView effectsView = new ImageView(this);
					effectsView.setImageResource(getRewardEffectsResId(false, rewardValue, rewardEffectType));
					mRewardEffectsContainerBg2.addView(effectsView);
				}else{
					mRewardEffectsLayout1.setVisibility(View.GONE);
					mRewardEffectsLayout2.setVisibility(View.VISIBLE);
					GifImageView gifImageView = new GifImageView(this);
					mRewardEffectsContainerBg2.addView(gifImageView);
					try {
						gifImageView.setImageDrawable(new GifDrawable(getResources(), getRewardEffectsResId(false, rewardValue, rewardEffectType)));
						MediaController gifMediaController = new MediaController(this);
						gifMediaController.setMediaPlayer((GifDrawable)gifImageView.getDrawable());
						gifMediaController.setAnchorView(gifImageView);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else {
				mRewardEffectsLayout1.setVisibility(View.GONE);
				mRewardEffectsLayout2.setVisibility(View.VISIBLE);
				GifImageView gifImageView = new GifImageView(this);
				mRewardEffectsContainerBg2.addView(gifImageView);
				try {
					gifImageView.setImageDrawable(new GifDrawable(getResources(), getRewardEffectsResId(false, rewardValue, rewardEffectType)));
					MediaController gifMediaController = new MediaController(this);
					gifMediaController.setMediaPlayer((GifDrawable)gifImageView.getDrawable());
					gifMediaController.setAnchorView(gifImageView);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mContent1.setText("打赏元宝");
		// With no message typed, the preview shows a fixed default phrase.
		if(TextUtils.isEmpty(content)){
			mContent2.setText("作者写的很好！打赏");
		}else{
			mContent2.setText(content);//打赏时的留言 输入框内的内容
		}
		mDescription1.setText("写的很好,朕打赏"+String.valueOf(rewardValue)+"元宝");
		mReward1.setText("打赏作者"+String.valueOf(rewardValue)+"元宝");
		mReward2.setText("打赏作者"+String.valueOf(rewardValue)+"元宝");
	}
	/**
	 * All inputs are in hundredths and every text divides by 100. Repeats and effects are charged
	 * only for sends after the first. Example: money 500, count 3, effect 200, per-repeat 100
	 * gives repeats 200, effects 400 and a total of (200 + 1500 + 400) / 100 = "21.0元宝".
	 */
	private void showMoney(int money, int count, int effectsMoney){
		int repeatMoney = mSingleRewardValue * (count - 1);
		int effectsCount = count - 1;
		int effectsTotalMoney = effectsCount*effectsMoney;
		mRewardSelectCount.setText(String.valueOf(count));
		mRewardCountValue.setText("需要"+String.valueOf(repeatMoney/100f)+"元宝");
		mRewardEffectsValue.setText("需要"+String.valueOf(effectsTotalMoney/100f)+"元宝");
		SpannableStringBuilder totalReward = new SpannableStringBuilder();
		SpannableString totalText = new SpannableString(String.valueOf((repeatMoney + money*count + effectsTotalMoney)/100f) );
		// Only the number is colored orange; the "元宝" suffix is appended afterwards without a
		// span.
		ForegroundColorSpan recharge_reward_count_value_span = new ForegroundColorSpan(0xfffd9933);
		totalText.setSpan(recharge_reward_count_value_span, 0, totalText
				.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString yuanbaoText = new SpannableString("元宝");
		// The total text always ends with the two characters "元宝", which the send handler strips
		// before parsing the number back.
		totalReward.append(totalText).append(yuanbaoText);
		mRewardTotalCountValue.setText(totalReward);
	}

	private String articleid;
	private String rewardname;
	private String username = null;
	private String description;
	/**
	 * Runs after the tip task reports success; the data it receives is not read.
	 */
	DataCallBack<String> mDataCallBack = new DataCallBack<String>() {
		@Override
		public void callBack(String data) {
			Constants.isConsumed = true;
			// Builds the footer text from the display name chosen in init and the author from the
			// intent.
			rewardname = String.format(dashangText, username, author);
			// The result is written onto the intent that started this screen and sent back with
			// RESULT_OK.
			Intent intent = getIntent();
			intent.putExtra("ds_Text", description);
			// In grid mode this is the item id in hundredths; in fixed mode it is the radio amount
			// as an int.
			intent.putExtra("ds_moneyText", (isNewRewardMoney ? mCurrentRewardValue : (int) money) + "");
			intent.putExtra("ds_footText", rewardname);
			// Count and effect are reported only while the effects panel is open; otherwise 1 and
			// 0 are sent.
			if(isOpenedEffects){
				intent.putExtra("ds_count", mCurrentRewardRepeatCount);
				intent.putExtra("ds_effects", mCurrentRewardEffectsType);
			}else{
				intent.putExtra("ds_count", 1);
				intent.putExtra("ds_effects", 0);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * Reuses the one adapter and inflated layout for every item, replacing the adapter's data with
	 * the list for the current item before showing the dialog.
	 */
	private void showSelectRewardEffectDialog(ArrayList<RewardEffectsBean> list){
		ListView mListView = (ListView)mDialgSelectRewardEffectsLayout.findViewById(R.id.effects_list);
		mRewardEffectsAdapter.getData().clear();
		mRewardEffectsAdapter.setData(list);
		mListView.setAdapter(mRewardEffectsAdapter);
		mSelectRewardEffectsDialog.show();
		// Window size and gravity are set after show() so the dialog spans the width and sits at
		// the bottom.
		mSelectRewardEffectsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mSelectRewardEffectsDialog.getWindow().setGravity(Gravity.BOTTOM);
		// AlertDialog installs its own content when it is first shown, so the custom layout is set
		// after show() to replace it.
		mSelectRewardEffectsDialog.getWindow().setContentView(mDialgSelectRewardEffectsLayout);
		mSelectRewardEffectsDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 加载view
	 */
	public void inintView() {
		title = (TextView) findViewById(R.id.topbar);
		rightTv = (TextView) findViewById(R.id.posttv);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		sendHongbaoBtn = (Button) findViewById(R.id.sendBtn);
		rg_money = (RadioGroup) findViewById(R.id.rg_money_select);
		fifty = (RadioButton) findViewById(R.id.fifty);
		oneHundred = (RadioButton) findViewById(R.id.one_hundred);
		fiveHundred = (RadioButton) findViewById(R.id.five_hundred);
		oneThousand = (RadioButton) findViewById(R.id.one_thousand);
		defaultMoneylayout = (LinearLayout) findViewById(R.id.moneylayout);
		gridView = (CustomGridView) findViewById(R.id.moneygridlayout);

		mCloseEffectsLayout = (LinearLayout) findViewById(R.id.close_effects_layout);
		mCloseEffectsIcon = (ImageView) findViewById(R.id.close_effects_icon);
		mCloseEffectsBrief = (TypefaceTextView) findViewById(R.id.close_effects_brief);
		mRewardEffectsLayout = (LinearLayout) findViewById(R.id.reward_effects_layout);
		mRewardCountValue = (TypefaceTextView) findViewById(R.id.reward_count_value);
		mRewardEffectsValue = (TypefaceTextView) findViewById(R.id.reward_effects_value);
		mRewardEffectsSelectLayout = (LinearLayout) findViewById(R.id.reward_effects_select_layout);
		mEffectsHint = (TypefaceTextView) findViewById(R.id.effects_hint);
		mEffectsSelectIndicator = (ImageView) findViewById(R.id.effects_select_indicator);
		mRewardSub = (ImageView) findViewById(R.id.reward_sub);
		mRewardAdd = (ImageView) findViewById(R.id.reward_add);
		mRewardSelectCount = (TypefaceTextView) findViewById(R.id.reward_select_count);
		mRewardTotalCountValue = (TypefaceTextView) findViewById(R.id.reward_total_count);

		mRewardEffectsPreviewLayout = (RelativeLayout) findViewById(R.id.reward_effects_preview_layout);
		mRewardEffectsLayout1 = (RelativeLayout) findViewById(R.id.reward_effects_1_layout);
		mRewardEffectsLayout2 = (RelativeLayout) findViewById(R.id.reward_effects_2_layout);
		mRewardEffectsContainerBg1 = (FrameLayout) findViewById(R.id.reward_effects_1_container_bg);
		mRewardEffectsContainerBg2 = (FrameLayout) findViewById(R.id.reward_effects_2_container_bg);
		mContent1 = (TypefaceTextView) findViewById(R.id.content_1);
		mContent2 = (TypefaceTextView) findViewById(R.id.content_2);
		mDescription1 = (TypefaceTextView) findViewById(R.id.description_1);
		mReward1 = (TypefaceTextView) findViewById(R.id.reward_1);
		mReward2 = (TypefaceTextView) findViewById(R.id.reward_2);


		// The fixed radio amounts are visible until the server reply switches to the grid.
		defaultMoneylayout.setVisibility(View.VISIBLE);
		
		fifty.setTypeface(BookApp.tf);
		oneHundred.setTypeface(BookApp.tf);
		fiveHundred.setTypeface(BookApp.tf);
		oneThousand.setTypeface(BookApp.tf);

		title.setText("打赏作者");
		rightTv.setText("去充值");
		rightTv.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.white));
		rightTv.setTextColor(getResources().getColor(R.color.white));
		
		rightTv.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sendHongbaoBtn.setOnClickListener(this);
		rg_money.setOnCheckedChangeListener(this);
		mCloseEffectsLayout.setOnClickListener(this);
		mRewardSub.setOnClickListener(this);
		mRewardAdd.setOnClickListener(this);
		mRewardEffectsSelectLayout.setOnClickListener(this);
		
		topbarlayout.setBackgroundColor(getResources().getColor(R.color.topbar));
		sendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		btn_back.setImageResource(R.drawable.back_button_white_highlight_selector);
		
		rewardAdapter = new RewardAdapter(this);
		gridView.setAdapter(rewardAdapter);
		gridView.setOnItemClickListener(this);
		// The dialog layout is inflated once here and reused by every later dialog opening.
		mDialgSelectRewardEffectsLayout = View.inflate(this, R.layout.dialog_select_reward_effects_layout, null);
		mRewardEffectsAdapter = new RewardEffectsAdapter(this);
		mRewardEffectsAdapter.setOnListener(this);

		// Created empty; showSelectRewardEffectDialog supplies its content on each opening.
		mSelectRewardEffectsDialog = new AlertDialog.Builder(this).create();
		// Shows zero totals ("0.0元宝") until the server reply supplies the first item.
		showMoney(0, 1, 0);
		showEffectsPreview(1, 0, "", "");

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and start are reported with the same name, so each visit is measured between
		// onResume and onPause.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Any radio change returns to fixed mode with whole amounts; an unmatched id leaves money
	 * unchanged, though the hint is rebuilt anyway, e.g. 100 gives "写得很好，朕打赏100.0元宝".
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isNewRewardMoney = false;
		if (checkedId == R.id.fifty) {
			money = 50;
		} else if (checkedId == R.id.one_hundred) {
			money = 100;
		} else if (checkedId == R.id.five_hundred) {
			money = 500;
		} else if (checkedId == R.id.one_thousand) {
			money = 1000;
		}
		description = String.format(content, money);
		contentEdit.setHint(description);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Some controls are matched by reference and the rest by view id.
		if (v == btn_back) {
			finish();
			
		} else if (v == rightTv) {
			Intent intent = new Intent(GroupRewardActivity.this,RechargeWayActivity.class);
			startActivity(intent);
		} else if(id == R.id.reward_sub) {
			// The count never drops below 1.
			if(mCurrentRewardRepeatCount >= 2) {
				--mCurrentRewardRepeatCount;
				showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
			}
		} else if(id == R.id.reward_add) {
			// There is no upper bound on the count.
			++mCurrentRewardRepeatCount;
			showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
		} else if(id == R.id.reward_effects_select_layout) {
			// The lookup key is the chosen item id (mCurrentRewardValue as text). When nothing is
			// stored under that key, the tap does nothing.
			if (mRewardEffectsCollection.get(String.valueOf(mCurrentRewardValue)) != null) {
				showSelectRewardEffectDialog(mRewardEffectsCollection.get(String.valueOf(mCurrentRewardValue)));
			}
		} else if(id == R.id.close_effects_layout) {
			// Toggling only flips the flag and the panel; the chosen count and effect are kept,
			// but while the panel is closed the send path and callback ignore them.
			if(isOpenedEffects) {
				isOpenedEffects = false;
				mCloseEffectsIcon.setImageResource(R.drawable.effects_open_icon);
				mCloseEffectsBrief.setText("打开打赏特效功能");
				mRewardEffectsLayout.setVisibility(View.GONE);
			} else {
				isOpenedEffects = true;
				mCloseEffectsIcon.setImageResource(R.drawable.effects_close_icon);
				mCloseEffectsBrief.setText("关闭打赏特效功能");
				mRewardEffectsLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == sendHongbaoBtn) { // 打赏跳转方法
			// With no network a toast is shown and nothing is sent.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(
						this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			} else {
				if(isOpenedEffects) {
					// A typed message replaces the default description; an empty box keeps the
					// hint text.
					String content = contentEdit.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						description = content;
					}
					if (isNewRewardMoney) {
						// In grid mode the amount is read back from the displayed total: "21.0元宝"
						// loses its last two characters, "21.0" is parsed, and multiplying by 100
						// gives 2100.0.
						String totalCountValue = mRewardTotalCountValue.getText().toString();
						actualMoney = Float.parseFloat(totalCountValue.substring(0,
								totalCountValue.length() - 2)) * 100;
					} else {

						// In fixed mode the radio amount is sent as is, and count and effect do
						// not change it.
						actualMoney = money;
					}
					SimpleLog.Log("GroupRewardActivity",String.valueOf(actualMoney));
					// Sending needs a user with a uid; otherwise a toast asks the user to log in.
					if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
						// The float is sent as text, e.g. 2100.0 becomes "2100.0".
						new SupportAuthorLastTask(GroupRewardActivity.this, articleid,
								actualMoney + "", mDataCallBack).execute();

					} else {

						ViewUtils.toastOnUI(GroupRewardActivity.this, "请先登录",
								Toast.LENGTH_SHORT);
					}

				}else{
					String content = contentEdit.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						description = content;
					}
					if (isNewRewardMoney) {
						// With effects closed, grid mode sends one item only: money 5.0 becomes
						// 500.0, equal to the item id.
						actualMoney = money * 100;
					} else {
						actualMoney = money;
					}
					SimpleLog.Log("GroupRewardActivity",String.valueOf(actualMoney));
					if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
						new SupportAuthorLastTask(GroupRewardActivity.this, articleid,
								actualMoney + "", mDataCallBack).execute();

					} else {

						ViewUtils.toastOnUI(GroupRewardActivity.this, "请先登录",
								Toast.LENGTH_SHORT);
					}
				}

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped cell and redraws the grid so the highlight moves.
		rewardAdapter.setSelectedPosition(position);
		rewardAdapter.notifyDataSetInvalidated();
		String itemId = ((RewardBean) rewardAdapter.getItem(position)).getItemid() ;
		// An empty itemid keeps the previous value and money; a non-empty one, e.g. "1000", sets
		// mCurrentRewardValue to 1000 and money to 10.0.
		if(!TextUtils.isEmpty(itemId)) {
			mCurrentRewardValue = Integer.parseInt(itemId);
			money = Integer.parseInt(itemId) / 100f;
		}
		description = String.format(content, money);
		contentEdit.setHint(description);
		// Choosing another amount resets the effect type and price to the default entry and
		// refreshes the totals.
		mCurrentRewardEffectsType = 0;
		mCurrentRewardEffectsValue = 0;
		showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
	}

	@Override
	public void onItemRewardEffectsListener(int position) {
		// The list position becomes the effect type, so the default entry at index 0 maps to type
		// 0.
		mCurrentRewardEffectsType = position;
		mSelectRewardEffectsDialog.dismiss();
		// The price text of the chosen entry is parsed as an int in hundredths; the default entry
		// gives 0, so the total loses any effect cost.
		mCurrentRewardEffectsValue = Integer.parseInt(mRewardEffectsAdapter.getData().get(position).getPrice());
		showMoney(mCurrentRewardValue, mCurrentRewardRepeatCount, mCurrentRewardEffectsValue);
	}
}
