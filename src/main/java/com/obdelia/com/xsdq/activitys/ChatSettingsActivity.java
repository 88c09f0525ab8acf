/*
 * Runs the settings screen for a one-to-one chat and keeps four per-conversation options:
 * blacklist, new-message notice, follow state and clearing the history. The other party's identity
 * comes from the launching Intent in inintView. That method has to run before init, because init
 * builds preference keys from those fields. The blacklist and notice switches are stored in
 * MySharedPreferences and mirrored in isBlack and isNewMessageNotice. The refreshTo… helpers are
 * the only code that writes those preferences. The single onClick sends each option to its own
 * backend: EMContactManager on a worker thread, the follow tasks, or an OkHttp request whose
 * callbacks post back to the UI thread before touching views.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.AttentionStatusTask;
import com.obdelia.com.task.CancelGuanzhuTask;
import com.obdelia.com.task.GuanzhuTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ChatSettingsActivity extends Activity implements View.OnClickListener {
	private String fromUser;
	private String toUser;
	private String toUserlogo;
	private String toNickname;
	/**
	 * The other party's chat user name. It is used for blacklist calls, clearing the conversation
	 * and the notice preference key. toUser is the id passed to the follow tasks and used in the
	 * blacklist preference key.
	 */
	private String toChatUsername;

	private ImageView btn_back;
	private LinearLayout mainlaLayout;
	private RelativeLayout top_bar;
	private TextView title;

	private RelativeLayout chatIconLayout;
    private TextView emptyHistroyLayout;
	private RelativeLayout pingbiLayout;
	private ImageView switchImage;
	private RelativeLayout newMessagelayout;
	private ImageView newmessageSwithImage;
	private TextView chatBgLayout;
	private RelativeLayout topLayout;
	private Button followedBtn;
	private String token;
	
	private NiftyDialogBuilder dialog;
	
	private CircleImageView toUsericonIv;
	private TextView toUsernameTv;
	private static final String mPageName="ChatSettingsActivity";
	
	/**
	 * Current blacklist switch state. onClick reads it to pick moveToBlacklist or
	 * removeOutBlacklist, so it must stay in step with the black_ preference.
	 */
	boolean isBlack=false;
	boolean isNewMessageNotice=false;
	/**
	 * Starts false. It becomes true only from the status task or a follow callback, so the follow
	 * button acts as "follow" until the server confirms otherwise.
	 */
	private boolean isFollow_to=false;
	
	/**
	 * Loading dialog shared by the notice click and its network callbacks. Each path that cancels
	 * it also sets it to null, so a later path skips the cancel.
	 */
	Dialog noticeDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_settings_layout);
		CloseActivity.add(this);
		// Fields must be filled from the Intent before init reads them to build preference keys.
		inintView();
		init();
	}
	
	private void init(){
		// Only a stored "1" counts as on; the default "0" and any other value mean off. For
		// example, fromUser "7" and toUser "9" read the key "black_7_9".
		if(MySharedPreferences.getMySharedPreferences(this).getValue("black_"+fromUser+"_"+toUser, "0").equals("1")){
			this.isBlack=true;
			this.switchImage.setImageResource(R.drawable.switch_on);
		}else{
			this.isBlack=false;
			this.switchImage.setImageResource(R.drawable.switch_off);
		}
		if(MySharedPreferences.getMySharedPreferences(this).getValue("single_chat_newmessage_notice_"+fromUser+"_"+toChatUsername, "0").equals("1")){
			this.isNewMessageNotice=true;
			this.newmessageSwithImage.setImageResource(R.drawable.switch_on);
		}else{
			this.isNewMessageNotice=false;
			this.newmessageSwithImage.setImageResource(R.drawable.switch_off);
		}
		
		// The label is refreshed only when the server answers with code "1". Any other code or a
		// null bean leaves the button text as it is. The callback can only raise isFollow_to to
		// true, never clear it.
		AttentionStatusTask task=new AttentionStatusTask(ChatSettingsActivity.this, fromUser, token, toUser, new DataCallBack<com.obdelia.com.task.AttentionStatusTask.ResultBean>() {
			
			@Override
			public void callBack(com.obdelia.com.task.AttentionStatusTask.ResultBean bean) {
				if (bean!=null) {
					if (bean.getCode().equals("1")) {
						if (bean.getFollow_to().equals("1")) {
							isFollow_to=true;
						}
						refreshFollowed(isFollow_to);
					}
				}
			}
		});
		task.execute();
	}
	
	/**
	 * The SDK call blocks, so it runs on a new thread. Every view update is posted back with
	 * runOnUiThread. On failure the preference and switch icon stay unchanged.
	 */
	private void moveToBlacklist(final String toUser) {
		final ProgressDialog pd = new ProgressDialog(this);
		final String msg = getResources().getString(R.string.Is_moved_into_blacklist);
		final String successMsg = getResources().getString(R.string.Move_into_blacklist_success);
		final String failMsg = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(msg);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					//移入黑名单
					EMContactManager.getInstance().addUserToBlackList(toUser, false);
					
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ViewUtils.toastOnUI(ChatSettingsActivity.this, successMsg, Toast.LENGTH_SHORT);
							// Only a successful SDK call persists "1" and turns the switch on.
							refreshToPingbi();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ViewUtils.toastOnUI(ChatSettingsActivity.this, failMsg, Toast.LENGTH_SHORT);
						}
					});
				}

			}
		}).start();
	}
	
	/**
	 * Sets one of two fixed labels; a true value means the button now offers to cancel the follow.
	 */
	private void refreshFollowed(boolean isFollowed){
		if (isFollowed) {
			followedBtn.setText("取消关注");
		}else {
			followedBtn.setText("关注好友");
		}
	}
	
	/**
	 * Writes "0" under the same key that init reads, then updates the icon and flag together.
	 */
	private void refreshToMoveout(){
		MySharedPreferences.getMySharedPreferences(ChatSettingsActivity.this).setValue("black_"+fromUser+"_"+toUser, "0");
		switchImage.setImageResource(R.drawable.switch_off);
		isBlack=false;
	}
	
	/**
	 * The notice pair writes "1" or "0" under the key built from fromUser and toChatUsername,
	 * matching the key read in init.
	 */
	private void refreshToNewMessage(){
		MySharedPreferences.getMySharedPreferences(ChatSettingsActivity.this).setValue("single_chat_newmessage_notice_"+fromUser+"_"+toChatUsername, "1");
		newmessageSwithImage.setImageResource(R.drawable.switch_on);
		isNewMessageNotice=true;
	}
	private void refreshToNewMessageOut(){
		MySharedPreferences.getMySharedPreferences(ChatSettingsActivity.this).setValue("single_chat_newmessage_notice_"+fromUser+"_"+toChatUsername, "0");
		newmessageSwithImage.setImageResource(R.drawable.switch_off);
		isNewMessageNotice=false;
	}
	
	private void refreshToPingbi(){
		MySharedPreferences.getMySharedPreferences(ChatSettingsActivity.this).setValue("black_"+fromUser+"_"+toUser, "1");
		switchImage.setImageResource(R.drawable.switch_on);
		isBlack=true;
	}
	
	/**
	 * Can be called from the OkHttp callback thread because it posts to the UI thread. A null
	 * message falls back to a fixed default text.
	 */
	private void cancelNoticeDialog(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noticeDialog!=null) {
					noticeDialog.cancel();
					noticeDialog=null;
				}
				ViewUtils.toastOnUI(ChatSettingsActivity.this, msg!=null ? msg : "设置失败", Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * A null or empty image path shows the default icon. Otherwise the same icon is the
	 * placeholder while Picasso loads the remote image.
	 */
	private void setChatInfo(String imagePath,String nickname){
		toUsernameTv.setText(nickname);
		if (TextUtils.isEmpty(imagePath)) {
			Picasso.with(this).load(R.drawable.usercentericon_nan).into(toUsericonIv);
		}else {
			Picasso.with(this).load(imagePath).placeholder(R.drawable.usercentericon_nan).into(toUsericonIv);
		}
	}

	/**
	 * Mirrors moveToBlacklist. On success it flips the local state without a toast; on failure it
	 * shows a toast and keeps the switch on.
	 */
	void removeOutBlacklist(final String tobeRemoveUser){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.be_removing));
		pd.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
					//保存
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							refreshToMoveout();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		}).start();

	}
	
	private void setDayOrNightMode(){
		CommonUtils.setBackgroundByDayOrNight(this, mainlaLayout);
		CommonUtils.setTopBackgroundByDayOrNight(this, top_bar);
		CommonUtils.setTopBackgroundByDayOrNight(this, top_bar);
	}
	
	public void inintView() {

		title = (TextView) findViewById(R.id.topbar);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		mainlaLayout = (LinearLayout) findViewById(R.id.mainLayout);

		chatIconLayout = (RelativeLayout) findViewById(R.id.chaticonlayout);
		emptyHistroyLayout = (TextView) findViewById(R.id.clearhistroylayout);
		pingbiLayout = (RelativeLayout) findViewById(R.id.pingbilayout);
		newMessagelayout=(RelativeLayout) findViewById(R.id.newmessagelayout);
		chatBgLayout = (TextView) findViewById(R.id.chatbglayout);
		followedBtn = (Button) findViewById(R.id.guanzhu_btn);

		switchImage = (ImageView) findViewById(R.id.switchbtn);
		newmessageSwithImage=(ImageView) findViewById(R.id.newmessage_switchbtn);
		toUsericonIv = (CircleImageView) findViewById(R.id.toUsericon);
		toUsernameTv = (TextView) findViewById(R.id.toUsername);
		

		title.setText("聊天设置");

		btn_back.setOnClickListener(this);
		followedBtn.setOnClickListener(this);
		chatIconLayout.setOnClickListener(this);
		emptyHistroyLayout.setOnClickListener(this);
		pingbiLayout.setOnClickListener(this);
		newMessagelayout.setOnClickListener(this);
		chatBgLayout.setOnClickListener(this);
		toUsericonIv.setOnClickListener(this);
		
		Intent mIntent=getIntent();
		this.fromUser=mIntent.getStringExtra("fromUser");
		this.toUser=mIntent.getStringExtra("toUser");
		this.toUserlogo=mIntent.getStringExtra("toUserlogo");
		this.toNickname=mIntent.getStringExtra("toNickname");
		this.toChatUsername=mIntent.getStringExtra("toChatUsername");

		// The token stays null when BookApp has no current user, and that null is what the follow
		// tasks receive.
		if (BookApp.getUser_2() != null) {
			this.token = BookApp.getUser_2().getToken();
		}
		
		setChatInfo(this.toUserlogo, this.toNickname);

		followedBtn.setBackgroundResource(R.drawable.button_pink_click_selector);
	}

	@Override
	public void onClick(View v) {
         if(v==chatIconLayout){

		}else if(v==pingbiLayout){
			// The SDK blacklist calls use toChatUsername, while the stored switch key uses toUser.
			if(!isBlack)
				moveToBlacklist(toChatUsername);
			else
				removeOutBlacklist(toChatUsername);

		}else if(v==followedBtn){
			// The follow state flips only when a bean arrives. Its message is toasted whatever
			// result code it carries.
			if (isFollow_to) {
				CancelGuanzhuTask task=new CancelGuanzhuTask(ChatSettingsActivity.this, fromUser, token, toUser, new DataCallBack<ResultBean>() {
					
					@Override
					public void callBack(ResultBean bean) {
						if (bean!=null) {
							ViewUtils.toastOnUI(ChatSettingsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
							isFollow_to=false;
							refreshFollowed(isFollow_to);
						}
					}
				});
				task.execute();
			}else {
				GuanzhuTask task=new GuanzhuTask(ChatSettingsActivity.this, fromUser, token, toUser, null, new DataCallBack<ResultBean>() {
					
					@Override
					public void callBack(ResultBean bean) {
						if (bean!=null) {
							ViewUtils.toastOnUI(ChatSettingsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
							isFollow_to=true;
							refreshFollowed(isFollow_to);
						}
					}
				});
				task.execute();
			}
		}else if(v==emptyHistroyLayout){
			
			// Nothing is cleared until the first button is pressed; the second button only closes
			// the dialog.
			dialog=CommonUtils.commentNotifyDialog(this, "温馨提示", "清空聊天记录", "确定","取消", Effectstype.Shake);
			dialog.setButton1Click(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					EMChatManager.getInstance().clearConversation(toChatUsername);
					// Sets a shared static flag after the SDK conversation is cleared.
					Constants.IS_CLEAR_HISTROY=true;
				}
			}).setButton2Click(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			}).show();
			
		} else if(v == toUsericonIv){
			// Opens the other user's profile with their id and nickname as extras.
			Intent intent = new Intent(ChatSettingsActivity.this, TAUserCenterActivity.class);
			intent.putExtra("toUserid", toUser);
			intent.putExtra("toUsername", toNickname);
			startActivity(intent);
		} else if(v==btn_back){
			finish();
		}else if(v==newMessagelayout){
			// The loading dialog is shown before the request. Every response and failure path
			// below cancels it.
			noticeDialog=ViewUtils.progressLoading(this);
			if (!isNewMessageNotice) {//开启新消息推送
				String EVENT_CHAT_SET="http://app.novel-service.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s";
				// The current uid fills both userid and from, toChatUsername fills to, and "1" is
				// the type. For example, uid "5" and "abc" give "userid=5&from=5&to=abc&type=1",
				// followed by the public arguments.
				Object[] os={BookApp.getUser_2().getUid(),BookApp.getUser_2().getUid(),toChatUsername,"1"};
				String url=String.format(EVENT_CHAT_SET,os)+CommonUtils.getPublicArgs(this);
				LogUtils.debug("单聊新消息关闭="+url);
				// A new client is built for each click, with a 20-second connect timeout and a
				// 30-second read timeout.
				OkHttpClient client=new OkHttpClient();
				client.setConnectTimeout(20, TimeUnit.SECONDS);
				client.setReadTimeout(30, TimeUnit.SECONDS);
				com.squareup.okhttp.Request request=new com.squareup.okhttp.Request.Builder().url(url)
						.build();
				Call call=client.newCall(request);
				call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response response) throws IOException {
						// Runs on an OkHttp worker thread. A bean that can't be parsed, or any
						// code other than "1", cancels the dialog and shows the server message or
						// the default text. Only code "1" turns the switch on, on the UI thread.
						ResultBean bean=JsonUtils.fromJson(response.body().string(),ResultBean.class);
						if (bean==null || !"1".equals(bean.getCode())) {
							cancelNoticeDialog(bean!=null ? bean.getMsg() : null);
						}
						if (bean!=null) {
							if (bean.getCode().equals("1")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (noticeDialog!=null) {
											noticeDialog.cancel();
											noticeDialog=null;
										}
										refreshToNewMessage();
									}
								});
								
							}
						}
					}
					
					@Override
					public void onFailure(Request request, IOException e) {
						// On a network error the preference stays unchanged. The exception text is
						// shown as the toast.
						LogUtils.debug("EVENT_CHAT_SET IOException="+e);
						if (noticeDialog!=null) {
							noticeDialog.cancel();
							noticeDialog=null;
						}
						ViewUtils.toastOnUI(ChatSettingsActivity.this, ""+e, Toast.LENGTH_SHORT);
					}
				});
			}else {
				//关闭新消息推送
				String EVENT_CHAT_SET_MOVEOUT="http://app.novel-service.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s";
				// Same request as the enable branch, except type "0" asks the server to turn
				// notices off.
				Object[] os={BookApp.getUser_2().getUid(),BookApp.getUser_2().getUid(),toChatUsername,"0"};
				String url=String.format(EVENT_CHAT_SET_MOVEOUT,os)+CommonUtils.getPublicArgs(this);
				OkHttpClient client=new OkHttpClient();
				client.setConnectTimeout(20, TimeUnit.SECONDS);
				client.setReadTimeout(30, TimeUnit.SECONDS);
				com.squareup.okhttp.Request request=new com.squareup.okhttp.Request.Builder().url(url)
						.build();
				Call call=client.newCall(request);
				call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response response) throws IOException {
						// Same result handling as the enable branch; success calls
						// refreshToNewMessageOut.
						ResultBean bean=JsonUtils.fromJson(response.body().string(),ResultBean.class);
						if (bean==null || !"1".equals(bean.getCode())) {
							cancelNoticeDialog(bean!=null ? bean.getMsg() : null);
						}
						if (bean!=null) {
							if (bean.getCode().equals("1")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (noticeDialog!=null) {
											noticeDialog.cancel();
											noticeDialog=null;
										}
										refreshToNewMessageOut();
									}
								});
								
							}
						}
					}
					
					@Override
					public void onFailure(Request request, IOException e) {
						LogUtils.debug("EVENT_CHAT_SET_MOVEOUT IOException="+e);
						// In this branch the error toast is shown only when the dialog was still
						// open.
						if (noticeDialog!=null) {
							noticeDialog.cancel();
							noticeDialog=null;
							ViewUtils.toastOnUI(ChatSettingsActivity.this, ""+e, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with CloseActivity.add in onCreate, so the registry doesn't keep a destroyed
		// activity.
		CloseActivity.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume report page end and start under the same mPageName.
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

}
