/*
 * Lets a user send a yuanbao red packet to a group, choosing one of four kinds on swipeable tabs.
 * onCreate reads the group id and article id from the launching intent. inintView then inflates
 * one shared form layout four times, binds each copy to its own set of widget fields, and sets up
 * the tab strip and sliding cursor. Changing page, by swipe or by tab tap, sets the type code.
 * Each send button reads its page's audience choice into sort and passes that page's inputs to
 * sendHongbaoEvent. sendHongbaoEvent validates, runs GroupSendHongbaoTask, and returns a non-empty
 * result to the caller through setResult.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.GroupSendHongbaoTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GroupHongbaoActivity extends Activity implements View.OnClickListener{
	/**
	 * Tab titles in page order. Index 0 is the luck-based (random) packet, 1 the normal (equal)
	 * packet, 2 the password packet and 3 the question-and-answer packet; setTabTitleTextColor
	 * maps the same indexes to type codes.
	 */
	private static final String[] mTitles = { "手气红包", "普通红包" ,"口令红包","问答红包"};
	private int TABCOUNT = 4;
	/****************** 群红包***********************************/
	public static final String ALL_GROUP_MEMBER_CAN_OBTAIN_RANKING_BONUS = "全部群员可领取随机的元宝红包";
	public static final String ALL_GROUP_MEMBER_CAN_OBTAIN_SAME_BONUS = "全部群员可领取等额的元宝红包";
	public static final String SHOUCANG_GROUP_MEMBER_CAN_OBTAIN_RANKING_BONUS = "收藏用户可领取随机的元宝红包";
	public static final String SHOUCANG_GROUP_MEMBER_CAN_OBTAIN_SAME_BONUS = "收藏用户可领取等额的元宝红包";
	public static final String VIP_GROUP_MEMBER_CAN_OBTAIN_RANKING_BONUS = "VIP用户可领取随机的元宝红包";
	public static final String VIP_GROUP_MEMBER_CAN_OBTAIN_SAME_BONUS = "VIP用户可领取等额的元宝红包";
	
	private LinearLayout mIndicator;
	private TextView tabRanktv,tabNormaltv,tabCommandtv,tabInterlocutiontv;
	private ImageView cursor,btn_back;
	/**
	 * Width in pixels of the cursor_line bitmap, measured once in initImageView and used for both
	 * the first cursor position and the per-tab step.
	 */
	private int bmpW;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Starting point of the next cursor animation; onPageSelected reads it and then overwrites it
	 * with the newly selected page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private LayoutInflater inflater = null;// 视图转移
	private List<View> viewList = null;// 视图列表
	private ViewPager mViewPager = null;// 页卡内容
	private TextView title,rightTv;	
	private RelativeLayout topbarlayout;
	/**群红包*/
	private RadioGroup rg,normalrg,commandrg,answerrg;
	private RadioButton rb_all, rb_shoucang, rb_order,normalrb_all, normalrb_shoucang, normalrb_order,
	commandrb_all, commandrb_shoucang, commandrb_order,answerrb_all, answerrb_shoucang, answerrb_order;
	
	private EditText inputCountEdit, inputmoneyEdit,contentEdit,
	normalInputCountEdit, normalInputmoneyEdit,normalcontentEdit,
	commandInputCountEdit, commandInputmoneyEdit,commandcontentEdit,
	answerInputCountEdit, answerInputmoneyEdit,questioncontentEdit,answercontentEdit;
	
	private Button sendHongbaoBtn,normalSendHongbaoBtn,commandSendHongbaoBtn,answerSendHongbaoBtn;
	private TextView moneytv,shuomingTv,ranktv,normalmoneytv,normalshuomingTv,normalTv,
	commandTv,commandmoneytv,commandshuomingTv,answerTv,answermoneytv,answershuomingTv,
	balancemoneyTv,normalbalancemoneyTv,commandbalancemoneyTv,answerbalancemoneyTv,
	siglemoneyTv,normalsiglemoneyTv,commandsiglemoneyTv,answersiglemoneyTv;
	private LinearLayout hongbaoLimitLayout,normalhongbaoLimitLayout,CommandhongbaoLimitLayout,answerhongbaoLimitLayout;

	/**
	 * sort is one field shared by all four pages. Each send button sets it from its own page's
	 * radio group, and onCreate starts it at "0".
	 */
	private String type, content,answer, money,sort,toGroupid,aid;// 红包类型
	private int mTotalMoney;// 红包总金额
	/**
	 * Integer amount in hundredths sent to the task and returned to the caller as "rewardValue";
	 * for equal packets it is already multiplied by the packet count.
	 */
	private String actualMoney = null;// 实际金额，包含总数在内
	private GroupSendHongbaoTask groupSendHongbaoTask = null;

	private static final String mPageName = "GroupHongbaoActivity";// 友盟标记
	/** 总点券 */
	private String totalDianquan = null;

	/**
	 * 限制输入不超过10个字
	 * @param edit
	 */
	private void addEditTextChanged(final EditText edit){
		// The watcher is attached only to the password and question inputs. afterTextChanged runs
		// after every edit and rejects text that CommonUtils.checkLimitCharacter flags for the
		// limit of 20 passed here.
		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//当前文本   
		    private int editStart;//光标开始位置   
		    private int editEnd;//光标结束位置   
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored only so afterTextChanged can skip the check when the box has just been
				// emptied.
				temp = s;   
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read before the delete so the removed range ends at the cursor.
				editStart = edit.getSelectionStart();   
                editEnd = edit.getSelectionEnd();                 
                
                if (temp.length() > 0) {
                	
                	if(CommonUtils.checkLimitCharacter(edit.getText().toString(), 20, 0)){
                		ViewUtils.toastOnUI(GroupHongbaoActivity.this, "不能超过10个字", Toast.LENGTH_SHORT);
                		 // Removes from one before the selection start to its end. With a plain
                		 // cursor after the last typed character, that is exactly the character
                		 // just added. Editing inside afterTextChanged calls the watcher again, so
                		 // the shorter text is rechecked and trimmed once more if it is still over
                		 // the limit.
                		 s.delete(editStart-1, editEnd);
                	}
                    
                }
			}
		});
	}
	private void initHongbaoType() {
		// 默认手气红包
		type = "2";
	}
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		/** 获取横线图片的宽度 */
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor under the first of four equal tab slots. For example, a 1080 px
		// screen with a 60 px bitmap gives (270 - 60) / 2 = 105.
		offset = (dm.widthPixels / TABCOUNT - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		
		// Page 0 is shown first and type starts as "2", so its tab is highlighted here because no
		// page-change event fires for the initial page.
		tabRanktv.setTextColor(getResources().getColor(R.color.red_text));
	}

	private void initRankview(View layout) {
		// Every page is inflated from the same layout and so reuses the same ids; the lookups must
		// go through this page's own root, or they would hit another page's widgets.
		inputCountEdit = (EditText) layout.findViewById(R.id.countedit);
		inputmoneyEdit = (EditText) layout.findViewById(R.id.moneyedit);
		contentEdit = (EditText) layout.findViewById(R.id.content_edit);
		sendHongbaoBtn = (Button) layout.findViewById(R.id.sendBtn);
		moneytv = (TextView) layout.findViewById(R.id.moneytv);
		shuomingTv = (TextView) layout.findViewById(R.id.tv);
		ranktv = (TextView) layout.findViewById(R.id.conenttv);
		balancemoneyTv = (TextView) layout.findViewById(R.id.balancemoneytv);
		siglemoneyTv = (TextView) layout.findViewById(R.id.siglemoneytv);
		rg = (RadioGroup) layout.findViewById(R.id.rg_select);
		/**红包选项*/
		rb_all = (RadioButton) layout.findViewById(R.id.all);
		rb_shoucang =  (RadioButton) layout.findViewById(R.id.shoucang);
		rb_order =  (RadioButton) layout.findViewById(R.id.order);
		hongbaoLimitLayout = (LinearLayout) layout.findViewById(R.id.hongbao_rule_layout);
		// Without an "articleid" extra, the rule area of the page is hidden; inintView runs after
		// aid is read, so this sees the launch value.
		if(TextUtils.isEmpty(aid)){
			hongbaoLimitLayout.setVisibility(View.GONE);
		}
		// The random and equal pages hide this label; the password and question pages show it.
		ranktv.setVisibility(View.GONE);
		rb_all.setTypeface(BookApp.tf);
		rb_shoucang.setTypeface(BookApp.tf);
		rb_order.setTypeface(BookApp.tf);

		sendHongbaoBtn.setOnClickListener(this);
		sendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		moneytv.setText("总金额");
		shuomingTv.setText("全部群员可领取随机的元宝红包");
		// 设置金额输入框的格式，只能带2个小数点的
		CommonUtils.setPricePoint(inputmoneyEdit);
		// Updates the description whenever the audience changes. The sort written here is
		// overwritten at send time by sortOf for the page whose button was pressed.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.all){
					sort = "0";
					shuomingTv.setText("全部群员可领取随机的元宝红包");
				}else if(checkedId == R.id.shoucang){
					sort = "1";
					shuomingTv.setText("收藏用户可领取随机的元宝红包");
				}else if(checkedId == R.id.order){
					sort = "2";
					shuomingTv.setText("VIP用户可领取随机的元宝红包");
				}
			}
		});
	}
	private void initNormalview(View layout) {
		normalInputCountEdit = (EditText) layout.findViewById(R.id.countedit);
		normalInputmoneyEdit = (EditText) layout.findViewById(R.id.moneyedit);
		normalcontentEdit = (EditText) layout.findViewById(R.id.content_edit);
		normalSendHongbaoBtn = (Button) layout.findViewById(R.id.sendBtn);
		normalmoneytv = (TextView) layout.findViewById(R.id.moneytv);
		normalshuomingTv = (TextView) layout.findViewById(R.id.tv);
		normalTv = (TextView) layout.findViewById(R.id.conenttv);
		normalbalancemoneyTv = (TextView) layout.findViewById(R.id.balancemoneytv);
		normalsiglemoneyTv = (TextView) layout.findViewById(R.id.siglemoneytv);
		normalrg = (RadioGroup) layout.findViewById(R.id.rg_select);
		/**红包选项*/
		normalrb_all = (RadioButton) layout.findViewById(R.id.all);
		normalrb_shoucang =  (RadioButton) layout.findViewById(R.id.shoucang);
		normalrb_order =  (RadioButton) layout.findViewById(R.id.order);
		normalhongbaoLimitLayout = (LinearLayout) layout.findViewById(R.id.hongbao_rule_layout);
		if(TextUtils.isEmpty(aid)){
			normalhongbaoLimitLayout.setVisibility(View.GONE);
		}
		normalTv.setVisibility(View.GONE);
		normalrb_all.setTypeface(BookApp.tf);
		normalrb_shoucang.setTypeface(BookApp.tf);
		normalrb_order.setTypeface(BookApp.tf);

		normalSendHongbaoBtn.setOnClickListener(this);
		normalSendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		// On this page the amount is per packet; sendHongbaoEvent multiplies it by the count to
		// get the total sent.
		normalmoneytv.setText("单个金额");
		normalshuomingTv.setText("全部群员可领取等额的元宝红包");
		// 设置金额输入框的格式，只能带2个小数点的
		CommonUtils.setPricePoint(normalInputmoneyEdit);
		normalrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.all){
					sort = "0";
					normalshuomingTv.setText("全部群员可领取等额的元宝红包");
				}else if(checkedId == R.id.shoucang){
					sort = "1";
					normalshuomingTv.setText("收藏用户可领取等额的元宝红包");
				}else if(checkedId == R.id.order){
					sort = "2";
					normalshuomingTv.setText("VIP用户可领取等额的元宝红包");
				}
			}
		});
	}
	private void initCommandview(View layout) {
		commandInputCountEdit = (EditText) layout.findViewById(R.id.countedit);
		commandInputmoneyEdit = (EditText) layout.findViewById(R.id.moneyedit);
		commandcontentEdit = (EditText) layout.findViewById(R.id.content_edit);
		commandSendHongbaoBtn = (Button) layout.findViewById(R.id.sendBtn);
		commandmoneytv = (TextView) layout.findViewById(R.id.moneytv);
		commandshuomingTv = (TextView) layout.findViewById(R.id.tv);
		commandTv = (TextView) layout.findViewById(R.id.conenttv);
		commandbalancemoneyTv = (TextView) layout.findViewById(R.id.balancemoneytv);
		commandsiglemoneyTv = (TextView) layout.findViewById(R.id.siglemoneytv);
		commandrg = (RadioGroup) layout.findViewById(R.id.rg_select);
		/**红包选项*/
		commandrb_all = (RadioButton) layout.findViewById(R.id.all);
		commandrb_shoucang =  (RadioButton) layout.findViewById(R.id.shoucang);
		commandrb_order =  (RadioButton) layout.findViewById(R.id.order);
		CommandhongbaoLimitLayout = (LinearLayout) layout.findViewById(R.id.hongbao_rule_layout);
		if(TextUtils.isEmpty(aid)){
			CommandhongbaoLimitLayout.setVisibility(View.GONE);
		}
		// The password page shows the extra label and limits its text box with the length watcher.
		commandTv.setVisibility(View.VISIBLE);
		commandrb_all.setTypeface(BookApp.tf);
		commandrb_shoucang.setTypeface(BookApp.tf);
		commandrb_order.setTypeface(BookApp.tf);

		commandSendHongbaoBtn.setOnClickListener(this);
		commandSendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		commandmoneytv.setText("总金额");
		commandshuomingTv.setText("全部群员可领取随机的元宝红包");
		
		commandcontentEdit.setHint("如\t“主角真帅！”");
		addEditTextChanged(commandcontentEdit);
		// 设置金额输入框的格式，只能带2个小数点的
		CommonUtils.setPricePoint(commandInputmoneyEdit);
		commandrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.all){
					sort = "0";
					commandshuomingTv.setText("全部群员可领取随机的元宝红包");
				}else if(checkedId == R.id.shoucang){
					sort = "1";
					commandshuomingTv.setText("收藏用户可领取随机的元宝红包");
				}else if(checkedId == R.id.order){
					sort = "2";
					commandshuomingTv.setText("VIP用户可领取随机的元宝红包");
				}
			}
		});
	}
	private void initAnswerview(View layout) {
		// The separator line and the answer box stay hidden on the other three pages; only this
		// page makes them visible and passes answercontentEdit as the fourth argument to
		// sendHongbaoEvent.
		View view = layout.findViewById(R.id.line);
		LinearLayout answerLayout = (LinearLayout) layout.findViewById(R.id.answercontentlayout);
		answerInputCountEdit = (EditText) layout.findViewById(R.id.countedit);
		answerInputmoneyEdit = (EditText) layout.findViewById(R.id.moneyedit);
		questioncontentEdit = (EditText) layout.findViewById(R.id.content_edit);
		answercontentEdit = (EditText) layout.findViewById(R.id.answer_content_edit);
		answerSendHongbaoBtn = (Button) layout.findViewById(R.id.sendBtn);
		answermoneytv = (TextView) layout.findViewById(R.id.moneytv);
		answershuomingTv = (TextView) layout.findViewById(R.id.tv);
		answerTv = (TextView) layout.findViewById(R.id.conenttv);
		answerbalancemoneyTv = (TextView) layout.findViewById(R.id.balancemoneytv);
		answersiglemoneyTv = (TextView) layout.findViewById(R.id.siglemoneytv);
		answerrg = (RadioGroup) layout.findViewById(R.id.rg_select);
		/**红包选项*/
		answerrb_all = (RadioButton) layout.findViewById(R.id.all);
		answerrb_shoucang =  (RadioButton) layout.findViewById(R.id.shoucang);
		answerrb_order =  (RadioButton) layout.findViewById(R.id.order);
		answerhongbaoLimitLayout = (LinearLayout) layout.findViewById(R.id.hongbao_rule_layout);
		if(TextUtils.isEmpty(aid)){
			answerhongbaoLimitLayout.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		answerLayout.setVisibility(View.VISIBLE);
		answerTv.setVisibility(View.VISIBLE);
		answerTv.setText("设置问题");
		answerrb_all.setTypeface(BookApp.tf);
		answerrb_shoucang.setTypeface(BookApp.tf);
		answerrb_order.setTypeface(BookApp.tf);

		answerSendHongbaoBtn.setOnClickListener(this);
		answerSendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		answermoneytv.setText("总金额");
		answershuomingTv.setText("全部群员可领取随机的元宝红包");
		
		// The question box uses the shared content_edit id and so goes through the same content
		// checks as the other pages, plus the length watcher.
		questioncontentEdit.setHint("如\t“主角是谁？”");
		addEditTextChanged(questioncontentEdit);
		// 设置金额输入框的格式，只能带2个小数点的
		CommonUtils.setPricePoint(answerInputmoneyEdit);
		answerrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.all){
					sort = "0";
					answershuomingTv.setText("全部群员可领取随机的元宝红包");
				}else if(checkedId == R.id.shoucang){
					sort = "1";
					answershuomingTv.setText("收藏用户可领取随机的元宝红包");
				}else if(checkedId == R.id.order){
					sort = "2";
					answershuomingTv.setText("VIP用户可领取随机的元宝红包");
				}
			}
		});
	}
	/**
	 * 初始化视图
	 */
	public void inintView() {
		
		mViewPager = (ViewPager) findViewById(R.id.vPager);// viewpager对象
		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		
		cursor = (ImageView) findViewById(R.id.cursor);
		title = (TextView) findViewById(R.id.topbar);
		rightTv = (TextView) findViewById(R.id.posttv);
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tabRanktv = (TextView) findViewById(R.id.text1);
		tabNormaltv = (TextView) findViewById(R.id.text2);
		tabCommandtv = (TextView) findViewById(R.id.text3);
		tabInterlocutiontv = (TextView) findViewById(R.id.text4);
		// 页卡内容
		viewList = new ArrayList<View>();
		// The same form layout is inflated four times with no parent, giving four independent view
		// trees that the pager adds and removes as pages.
		View rankView = inflater.inflate(R.layout.group_hongbao_normal_layout, null);
		View normalView =  inflater.inflate(R.layout.group_hongbao_normal_layout, null);
		View commandView =  inflater.inflate(R.layout.group_hongbao_normal_layout, null);
		View answerView =  inflater.inflate(R.layout.group_hongbao_normal_layout, null);
		viewList.add(rankView);// 将要分页显示的View装入数组中
		viewList.add(normalView);
		viewList.add(commandView);
		viewList.add(answerView);
		
		// Must run before MyOnPageChangeListener is built on the next lines, because that listener
		// computes its step sizes from offset and bmpW when it is constructed.
		initImageView();// 初始化图片滚动条
		
		mViewPager.setAdapter(new MyPagerAdapter(viewList));// 设置viewpager的适配器
		// Set before the page listener is attached, so no onPageSelected call happens for the
		// first page; initImageView has already highlighted its tab.
		mViewPager.setCurrentItem(0);// 显示第一个view
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置viewpager的滑动监听
		
		tabRanktv.setText(mTitles[0]);
		tabNormaltv.setText(mTitles[1]);
		tabCommandtv.setText(mTitles[2]);
		tabInterlocutiontv.setText(mTitles[3]);
		// Each listener carries its fixed page index and both moves the pager and updates type and
		// tab colours.
		tabRanktv.setOnClickListener(new MyOnClickListener(0));
		tabNormaltv.setOnClickListener(new MyOnClickListener(1));
		tabCommandtv.setOnClickListener(new MyOnClickListener(2));
		tabInterlocutiontv.setOnClickListener(new MyOnClickListener(3));
		title.setText("发红包");
		rightTv.setText("去充值");
		rightTv.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.white));
		rightTv.setTextColor(getResources().getColor(R.color.white));
		rightTv.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_back.setImageResource(R.drawable.back_button_white_highlight_selector);
		topbarlayout.setBackgroundColor(getResources().getColor(R.color.topbar));
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mIndicator);
		// Keeps type consistent with page 0, which is shown first.
		initHongbaoType();
		initRankview(rankView);
		initNormalview(normalView);
		initCommandview(commandView);
		initAnswerview(answerView);
	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			finish();
		}else if(v == rightTv){
			this.startActivity(new Intent(this,RechargeWayActivity.class));
	
		}else if (v == sendHongbaoBtn) {// 发红包
			// sort is read from the pressed page's radio group at send time, so switching audience
			// on another page has no effect on this send.
			sort = sortOf(rg);
			sendHongbaoEvent(inputCountEdit, inputmoneyEdit, contentEdit, null);
		}else if (v == normalSendHongbaoBtn) {// 发红包
			sort = sortOf(normalrg);
			sendHongbaoEvent(normalInputCountEdit, normalInputmoneyEdit, normalcontentEdit, null);
		}else if (v == commandSendHongbaoBtn) {// 发红包
			sort = sortOf(commandrg);
			sendHongbaoEvent(commandInputCountEdit, commandInputmoneyEdit, commandcontentEdit, null);
		}else if (v == answerSendHongbaoBtn) {// 发红包
			sort = sortOf(answerrg);
			sendHongbaoEvent(answerInputCountEdit, answerInputmoneyEdit, questioncontentEdit, answercontentEdit);
		}
	}

	private String sortOf(RadioGroup group) {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to "0"
		// like the all option.
		int checkedId = group.getCheckedRadioButtonId();
		if (checkedId == R.id.shoucang) {
			return "1";
		} else if (checkedId == R.id.order) {
			return "2";
		}
		return "0";
	}

	/**
	 * 发红包事件
	 * @param countEdit
	 * @param moneyEdit
	 * @param contentInput
	 * @param answerEdit
	 */
	private void sendHongbaoEvent(EditText countEdit, EditText moneyEdit, EditText contentInput, 
			EditText answerEdit){
		
		// Checks run in a fixed order: network, login, answer, count and amount, size, content,
		// then count against amount. The first failure shows a message and returns without
		// starting the task.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			ViewUtils.toastOnUI(GroupHongbaoActivity.this, GroupHongbaoActivity.this.getResources().
					getString(R.string.network_err), Toast.LENGTH_SHORT);
			return;
		}
		
		if(BookApp.getUser_2() == null){
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			return;
		}
		String count = countEdit.getText().toString();
		// Stored in fields rather than locals because the task callback later reads content and
		// the amount fields after this method has returned.
		money = moneyEdit.getText().toString();	
		content = contentInput.getText().toString().trim();
		// Only the question page passes an answer box; for other pages, answer is left unchanged
		// here and is still passed to the task.
		if(answerEdit != null){
			answer = answerEdit.getText().toString().trim();
			if(TextUtils.isEmpty(answer)){
				ViewUtils.toastOnUI(this, "答案不能为空", Toast.LENGTH_SHORT);
				return;
			}
		}
		
		if(TextUtils.isEmpty(count) || TextUtils.isEmpty(money)) {
			ViewUtils.toastOnUI(GroupHongbaoActivity.this, "红包个数或者金额不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (count.equals("0") || money.equals("0")) {
			ViewUtils.toastOnUI(GroupHongbaoActivity.this, "红包个数或者金额不能为0", Toast.LENGTH_SHORT);
			return;
		}
		// Amount is turned into hundredths of a unit: "12.34" becomes 12.34*10000 = 123400,
		// rounded, then integer-divided by 100 to give 1234.
		int totalMoney = Math.round(Float.parseFloat(money)*100*100)/100;
		// Amounts under one hundredth round down to zero. For example, "0.001" gives 0.001 * 10000
		// = 10, then 10 / 100 = 0, and is refused with the same message.
		if (totalMoney == 0) {
			ViewUtils.toastOnUI(GroupHongbaoActivity.this, "红包个数或者金额不能为0", Toast.LENGTH_SHORT);
			return;
		}
		//根据字符长度验证金额
		if (String.valueOf(totalMoney).contains(".")) {
			String string = String.valueOf(totalMoney).subSequence(0, String.valueOf(totalMoney).lastIndexOf(".")).toString();
			if(string.length() > 7){
				ViewUtils.showDialog(this,"金额太大了请联系客服", null, null);
				return;
			}
		} else{
			if(String.valueOf(totalMoney).length() > 7){
				ViewUtils.showDialog(this,"金额太大了请联系客服", null, null);
				return;
			}			
		}
		// Password and question packets require their text; random and equal packets fall back to
		// a default greeting, which is then sent and returned as "rewardText".
		if (TextUtils.isEmpty(content)) {
			if (type.equals("4")) {
				// 口令
				ViewUtils.toastOnUI(GroupHongbaoActivity.this, "口令不能为空", Toast.LENGTH_SHORT);
				return;
			} else if (type.equals("5")) {
				// 问答
				ViewUtils.toastOnUI(GroupHongbaoActivity.this, "问题不能为空", Toast.LENGTH_SHORT);
				return;
			}
			content = "恭喜发财，大吉大利";
		}
		int redbagCount = Integer.parseInt(count);
		//判断红包总金额是否满足红包个数
		if (type.equals("2")||type.equals("4")||type.equals("5")) {
			if (redbagCount > totalMoney) {
				ViewUtils.toastOnUI(GroupHongbaoActivity.this, "红包金额不能少于红包个数", Toast.LENGTH_SHORT);
				return;
			} else {
				// 随机红包，实际金额等于总金额
				actualMoney = String.valueOf(totalMoney);
			}
		} else {
			// 定额红包 总数等于 单个红包 × 红包个数
			actualMoney = String.valueOf(totalMoney * redbagCount);

		}

		// The task gets the logged-in user's uid and token, the target group, the amount in
		// hundredths, the type, the raw count string, sort, content, answer and an empty final
		// argument. The result is handled in the callback below.
		groupSendHongbaoTask = new GroupSendHongbaoTask(this,BookApp.getUser_2().getUid(),
				BookApp.getUser_2().getToken(),toGroupid,actualMoney,type,count,sort,content,answer,"",
				new DataCallBack<String>() {
					@Override
					public void callBack(String result) {
						// A null or empty result leaves the activity open with the form still
						// filled in; only a non-empty result, used as the packet id, closes it.
						if(!TextUtils.isEmpty(result)){
							Intent intent = getIntent();
							intent.putExtra("bonusId", result);
							intent.putExtra("rewardValue",actualMoney);
							intent.putExtra("groupHBTYPE",type);
							intent.putExtra("groupHBsort",sort);
							intent.putExtra("rewardText",content);
							intent.putExtra("answerText",answer);
							// The caller's own intent is reused to carry
							// the new packet's id and details back.
							GroupHongbaoActivity.this.setResult(RESULT_OK, intent);
							GroupHongbaoActivity.this.finish();
							// Called right after finish so the closing uses the slide animations
							// instead of the default transition.
							overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
						}
					}
		});

		// Each send builds a new task instance and starts it; the field only keeps the most recent
		// one.
		groupSendHongbaoTask.execute();
		
	}
	
	/**
	 * 设置标题的颜色
	 * @param position
	 */
	private void  setTabTitleTextColor(int position){
		// Besides colouring, this is what switches type when the page changes. Positions outside 0
		// to 3 change nothing.
		switch (position) {
		case 0:
			type = "2";
			tabRanktv.setTextColor(getResources().getColor(R.color.red_text));
			tabNormaltv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabCommandtv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabInterlocutiontv.setTextColor(getResources().getColor(R.color.usercenter_text));
			break;
		case 1:
			type = "1";
			tabNormaltv.setTextColor(getResources().getColor(R.color.red_text));
			tabRanktv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabCommandtv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabInterlocutiontv.setTextColor(getResources().getColor(R.color.usercenter_text));
			break;
		case 2:
			type = "4";
			tabCommandtv.setTextColor(getResources().getColor(R.color.red_text));
			tabRanktv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabNormaltv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabInterlocutiontv.setTextColor(getResources().getColor(R.color.usercenter_text));
			break;
		case 3:
			type = "5";
			tabInterlocutiontv.setTextColor(getResources().getColor(R.color.red_text));
			tabRanktv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabNormaltv.setTextColor(getResources().getColor(R.color.usercenter_text));
			tabCommandtv.setTextColor(getResources().getColor(R.color.usercenter_text));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_hongbao_base_layout);
		// Paired with the removal in onDestroy, so the registration lasts exactly as long as this
		// activity.
		CloseActivity.add(this);
		inflater = LayoutInflater.from(this);// 视图容器
		// The group id is read once here and then passed to the task on every send.
		toGroupid = getIntent().getStringExtra("groupid");
		sort = "0";
		// Must be read before inintView, because each page's setup hides its rule area when aid is
		// empty.
		aid = getIntent().getStringExtra("articleid");
		inintView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page timing under mPageName: onResume starts it and onPause ends it, so each
		// visible period is counted once.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			// When the index differs from the current page, the pager also fires onPageSelected,
			// which animates the cursor. The direct call below still updates type and colours when
			// the tapped tab is already showing.
			mViewPager.setCurrentItem(index);
			setTabTitleTextColor(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * One tab width in pixels: two side margins plus the bitmap. With offset 105 and a 60 px
		 * bitmap, one is 270, two is 540 and three is 810, which are the cursor positions for
		 * pages 1 to 3 relative to page 0.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three= one * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// type and tab colours change on every selection, including swipes, before the cursor
			// animation is chosen.
			setTabTitleTextColor(position);
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Animations run from the old tab's position to the new one, so the start
					// value depends on currIndex, which must still hold the previous page at this
					// point.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			}
			// Updated only after the animation has been built, because the switch above needs the
			// old value.
			currIndex = position;
			// The translation is not applied to the view's layout. Keeping the end frame is what
			// holds the cursor under the new tab, and it is why the next animation starts from the
			// old tab's absolute offset.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Serves the four prebuilt pages from the list. The page object is the view itself, so nothing
	 * is ever re-inflated.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
	}
	/**
	 * Plain holder for a code and a remain string; toString prints both fields in the form "Remain
	 * [code=..., remain=...]".
	 */
	class Remain {
		private String code, remain;

		public String getCode() {
			return code;
		}

		public String getRemain() {
			return remain;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setRemain(String remain) {
			this.remain = remain;
		}

		@Override
		public String toString() {
			return "Remain [code=" + code + ", remain=" + remain + "]";
		}

	}
}
