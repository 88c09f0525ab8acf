/*
 * Lets the user enter an amount and a message, send a hongbao, and then either open a chat or hand
 * the outcome back to the caller. onCreate copies the launching intent's extras into fields and
 * binds the views. The send button checks the amount, converts it from yuan to whole fen, and
 * starts a SendHongbaoTask. Whether wishid is set decides which task constructor is used and what
 * happens on success. A non-empty id from the callback closes the screen with a slide animation;
 * an empty id leaves it open.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.SendHongbaoTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ChatHongbaoActivity extends Activity implements View.OnClickListener {
	private TextView title,rightTv;
	private ImageView btn_back;
	private RelativeLayout topbarlayout;
	private EditText inputmoneyEdit,contentEdit;
	private Button sendHongbaoBtn;
	/**
	 * A non-empty wishid switches sending to the wish path, and description goes with it.
	 * wish_gift_type is echoed in the result only when it equals the hongbao tag.
	 */
	private String wishid,description,wish_gift_type;
	/**
	 * On the wish path, from is compared with "from_ta_page" to choose between opening
	 * ChatActivity and returning a result. content holds the message as read when send is clicked.
	 */
	private String  content,from;
	private String fromUserlogo,fromNickname,toUserlogo,toNickname,msgType;
	private int chatType;
	private boolean isfromNotify,isFriend;
	/**
	 * toUser is the recipient sent on the non-wish path; chatUsername becomes ChatActivity's
	 * userId extra.
	 */
	private String toUser,chatUsername;
	
	/**
	 * Sets the top bar texts and colours and registers this activity as the click listener for
	 * back, recharge and send; onClick tells these apart by reference. CommonUtils.setPricePoint
	 * is applied to the amount field.
	 */
	public void inintView(){
		title=(TextView) findViewById(R.id.topbar);
		rightTv=(TextView) findViewById(R.id.posttv);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		topbarlayout=(RelativeLayout) findViewById(R.id.topbarlayout);
		inputmoneyEdit=(EditText) findViewById(R.id.edit);
		contentEdit=(EditText) findViewById(R.id.content_edit);
		sendHongbaoBtn=(Button) findViewById(R.id.sendBtn);
		
		title.setText("发红包");
		rightTv.setText("去充值");
		rightTv.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.back_button_white_highlight_selector);
		title.setTextColor(getResources().getColor(R.color.white));
		rightTv.setTextColor(getResources().getColor(R.color.white));
		rightTv.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sendHongbaoBtn.setOnClickListener(this);
		
		topbarlayout.setBackgroundColor(getResources().getColor(R.color.topbar));
		sendHongbaoBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
		
		CommonUtils.setPricePoint(inputmoneyEdit);
	}
	
	/**
	 * Back finishes the screen, the top-right text opens RechargeWayActivity, and send runs every
	 * check below before any task starts.
	 */
	@Override
	public void onClick(View view) {
		if(view==btn_back){
			finish();
		}else if(view==rightTv){
			startActivity(new Intent(ChatHongbaoActivity.this,
					RechargeWayActivity.class));
		}else if(view==sendHongbaoBtn){
			final String money=inputmoneyEdit.getText().toString();//元
			content = contentEdit.getText().toString();
			// An empty field or the literal "0" is rejected here; other amounts below one fen are rejected after conversion.
			if(TextUtils.isEmpty(money)){
				ViewUtils.toastOnUI(ChatHongbaoActivity.this, "请输入金额数", Toast.LENGTH_SHORT);
			}else if(money.equals("0")){
				ViewUtils.toastOnUI(ChatHongbaoActivity.this, "金额不能为0", Toast.LENGTH_SHORT);
			}else{
				float fMoney=Float.parseFloat(money);
				// Scaling by 10000, rounding, then integer-dividing by 100 truncates to whole fen.
				// For example, "1.23" gives 12300 and then 123 fen, while "0.009" gives 90 and
				// then 0, which is rejected just below.
				float ffMoney=fMoney*100*100;
				final int final_money = Math.round(ffMoney)/100;//分
				if(final_money <= 0){
					ViewUtils.toastOnUI(ChatHongbaoActivity.this, "金额不能为0", Toast.LENGTH_SHORT);
					return;
				}
				// actualMoney is the amount in fen as a decimal string; both tasks and the result
				// extras carry this value.
				final String actualMoney=String.valueOf(final_money);
				// A fen string longer than seven digits, that is 10000000 fen (100000 yuan) or
				// more, stops the send with a dialog.
				if(String.valueOf(final_money).contains(".")){
					CharSequence cs = String.valueOf(final_money).subSequence(0,String.valueOf(final_money).lastIndexOf("."));
					if(cs.length() > 7){
						ViewUtils.showDialog(this, "金额太大了请联系客服", null, null);
						return;
					}
				}else if(String.valueOf(final_money).length() > 7){
					ViewUtils.showDialog(this, "金额太大了请联系客服", null, null);
					return;
				}
				if(TextUtils.isEmpty(content)){
					content = "送你大红包";
				}
				//link from 心愿
				if(!TextUtils.isEmpty(wishid)){	
					// Both paths need a logged-in user because the task takes its uid and token;
					// without one, only a toast is shown.
					if(BookApp.getUser_2() == null){
						ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
						return;
					}
					String userid = BookApp.getUser_2().getUid();
					String token = BookApp.getUser_2().getToken();
					// On the wish path the task gets the wish id and description instead of a
					// recipient.
					new SendHongbaoTask(this, userid, token, wishid, description, actualMoney, new DataCallBack<String>() {
						@Override
						public void callBack(String bonusId) {
							if(!TextUtils.isEmpty(bonusId)){
								//onChatActivity send chat message
								if(!TextUtils.isEmpty(from) && from.equals("from_ta_page")){
									Intent intent = new Intent(ChatHongbaoActivity.this, ChatActivity.class);
									// On this path the bonusId extra is set to an empty string,
									// not to the id returned by the callback.
									intent.putExtra("bonusId", "");	
									intent.putExtra("rewardValue", actualMoney);
									intent.putExtra("rewardText", content);	
									intent.putExtra("wish_gift_type", "wish_type_gift_for_hongbao");
									intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
									intent.putExtra("userId", chatUsername);
									intent.putExtra("toUser", toUser);
									intent.putExtra("toUserlogo", toUserlogo);
									intent.putExtra("toNickname", toNickname);
									intent.putExtra("fromUserlogo", fromUserlogo);
									intent.putExtra("fromNickname", fromNickname);
									intent.putExtra("fromUser", BookApp.getUser_2().getUid());
									intent.putExtra("msgType", "0");
									intent.putExtra("isfromNotify", isfromNotify);
									intent.putExtra("isFriend", isFriend);
									startActivity(intent);
								}else{
									// The launching intent is reused as the result, so its
									// original extras go back to the caller along with the added
									// ones.
									Intent intent = getIntent();
									intent.putExtra("bonusId", "");	
									intent.putExtra("rewardValue", actualMoney);
									intent.putExtra("rewardText", content);	
									if(!TextUtils.isEmpty(wish_gift_type) && wish_gift_type.equals("wish_type_gift_for_hongbao")){
										intent.putExtra("wish_gift_type", "wish_type_gift_for_hongbao");
									}					
									setResult(RESULT_OK,intent);
								}
								finish();
								// Called right after finish so the slide pair replaces the default
								// exit animation.
								overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
							}
						}
					}).execute();
				}else{
					if(BookApp.getUser_2() == null){
						ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
						return;
					}
					// On the direct path the task gets toUser as the recipient, and the real
					// bonusId from the callback goes back to the caller.
					new SendHongbaoTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUser, actualMoney, new DataCallBack<String>() {
						@Override
						public void callBack(String bonusId) {
							if(!TextUtils.isEmpty(bonusId)){
								Intent intent = getIntent();
								intent.putExtra("bonusId", bonusId);	
								intent.putExtra("rewardValue", actualMoney);	
								intent.putExtra("rewardText", content);	
								if(!TextUtils.isEmpty(wish_gift_type) && wish_gift_type.equals("wish_type_gift_for_hongbao")){
									intent.putExtra("wish_gift_type", wish_gift_type);
								}					
								setResult(RESULT_OK,intent);
								finish();
								overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
							}
						}
					}).execute();
				}
			}
		}
	}
	
	/**
	 * Every extra is copied before inintView runs. Missing string extras stay null, and the
	 * booleans and chatType fall back to false and 0. CloseActivity receives this activity here
	 * and loses it again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_layout);
		CloseActivity.add(this);
		
		Intent intent = getIntent();
		toUser = intent.getStringExtra("toUserid");
		wish_gift_type = intent.getStringExtra("wish_type_gift");
		wishid = intent.getStringExtra("wishid");	    
		description = intent.getStringExtra("desc");
	    from = intent.getStringExtra("from");//from ta page to chat
	    isfromNotify = intent.getBooleanExtra("isfromNotify", false);
	    isFriend = intent.getBooleanExtra("isFriend", false);
	    chatType = intent.getIntExtra("chatType", 0);
	    fromNickname = intent.getStringExtra("fromNickname");
	    fromUserlogo = intent.getStringExtra("fromUserlogo");
	    toNickname = intent.getStringExtra("toNickname");
	    toUserlogo = intent.getStringExtra("toUserlogo");
	    msgType = intent.getStringExtra("msgType");
	    chatUsername = intent.getStringExtra("userId");//受赠对象的环信id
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
	
	/**
	 * onPause and onResume pair Umeng page-end and page-start calls under the same mPageName.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	private static final String mPageName = "ChatHongbaoActivity";
}
