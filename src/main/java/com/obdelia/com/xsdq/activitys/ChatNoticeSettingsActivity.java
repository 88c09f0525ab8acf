/*
 * Shows and changes the per-conversation notice settings for one chat partner, whose id comes from
 * the intent extra "fromUserid". On create it binds the views, reads the logged-in user's token
 * and uid, then restores a stored on/off switch from shared preferences. Tapping the switch row
 * opens a loading dialog and sends an asynchronous HTTP GET; the stored value and switch image
 * change only when the server answers with code "1". The clear row asks for confirmation, clears
 * the chat SDK conversation and closes the screen. The blacklist helpers run the blocking SDK
 * calls on a background thread and post their results back to the UI thread.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ChatNoticeSettingsActivity extends Activity implements
		OnClickListener {
	/**
	 * Kept in a field so the confirmation dialog's own button listeners can cancel it.
	 */
	private NiftyDialogBuilder dialog;
	private String token;
	private String userid;
	private ImageView btn_back;
	private TextView title;
	private RelativeLayout top_bar, newMessagelayout,pingbiLayout;
	private LinearLayout mainlaLayout;
	private TextView emptyHistroyLayout;
	private String toChatUsername;
	boolean isBlack = false; // 记录是否黑名单
	
	private ImageView newmessageSwithImage,pingbiSwitchImage;
	private static final String PINGBI_NOTICE="pingbi_notice_";
	boolean isNewMessageNotice=false; // 是否接受新短消息
	/**
	 * Shared between the click handler and the network callbacks; null means no loading dialog is
	 * open.
	 */
	Dialog noticeDialog=null;
	
	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause.
	 */
	private static final String mPageName = "ChatNoticeSettingsActivity";
	
	/**
	 * Reads the key "single_chat_newmessage_notice_<userid>_<partner>" with default "0", and only
	 * "1" counts as on; for user 42 and partner 7 the key is "single_chat_newmessage_notice_42_7".
	 * It must run after inintView, which sets userid and binds the switch image.
	 */
	private void init() {
		//新消息通知
		String s=MySharedPreferences.getMySharedPreferences(this).getValue("single_chat_newmessage_notice_" + userid+"_" + toChatUsername, "0");
		if(s.equals("1")){
			isNewMessageNotice=true;
			newmessageSwithImage.setImageResource(R.drawable.switch_on);
		}
		else{
			isNewMessageNotice=false;
			newmessageSwithImage.setImageResource(R.drawable.switch_off);
		}
	}

	

	
	// 把用户移入到黑名单
	private void moveToBlacklist(final String toChatUsername) {
		// The SDK call blocks, so it runs on a new thread, and each dialog or toast update is
		// posted back with runOnUiThread.
		final ProgressDialog pd = new ProgressDialog(ChatNoticeSettingsActivity.this);
		String msg = getResources().getString(R.string.Is_moved_into_blacklist);
		final String successMsg = getResources().getString(R.string.Move_into_blacklist_success);
		final String failMsg = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(msg);
		pd.setCanceledOnTouchOutside(false);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					//移入黑名单
					EMContactManager.getInstance().addUserToBlackList(toChatUsername, false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this, successMsg, Toast.LENGTH_SHORT);
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this, failMsg, Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}).start();

	}
	
	
	//新消息通知事件
	private void refreshToNewMessage(){
		// Writes the same key that init reads, so the choice survives a restart; the image and
		// flag change together so the next tap sends the opposite type.
		MySharedPreferences.getMySharedPreferences(this).setValue("single_chat_newmessage_notice_" + userid+"_" + toChatUsername, "1");
		newmessageSwithImage.setImageResource(R.drawable.switch_on);
		isNewMessageNotice=true;
	}
	private void refreshToNewMessageOut(){
		MySharedPreferences.getMySharedPreferences(this).setValue("single_chat_newmessage_notice_" + userid+"_" + toChatUsername, "0");
		newmessageSwithImage.setImageResource(R.drawable.switch_off);
		isNewMessageNotice=false;
	}
	


	/**
	 * Binds the views and click listeners; with no logged-in user it shows a toast and leaves
	 * token and userid null.
	 */
	public void inintView() {
		title = (TextView) findViewById(R.id.topbar);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mainlaLayout = (LinearLayout) findViewById(R.id.mainLayout);
		emptyHistroyLayout = (TextView) findViewById(R.id.clearhistroylayout);
		newMessagelayout = (RelativeLayout) findViewById(R.id.newmessagelayout);
		newmessageSwithImage = (ImageView) findViewById(R.id.newmessage_switchbtn);
		
		title.setText("消息设置");
		btn_back.setOnClickListener(this);
		emptyHistroyLayout.setOnClickListener(this);
		newMessagelayout.setOnClickListener(this);
		
		
		if (BookApp.getUser_2() == null) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		} else {
			token = BookApp.getUser_2().getToken();
			userid = BookApp.getUser_2().getUid();
		}
	}

	/** Closes the loading dialog of a notice switch that the server refused. */
	private void cancelNoticeDialog(){
		// Posts to the UI thread because it is called from the OkHttp callback thread; resetting
		// the field to null makes a repeated call do nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(noticeDialog!=null){
					noticeDialog.cancel();
					noticeDialog=null;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Clearing happens only after the user confirms in the dialog; the second button just
		// closes it.
		if (v == emptyHistroyLayout) {				
			dialog = CommonUtils
					.commentNotifyDialog(this, "温馨提示", "清空全部通知", "确定", "取消",
							Effectstype.Shake);
			dialog.setButton1Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 隐藏自己
					dialog.cancel();
					
					// 清空信息
					EMChatManager.getInstance().clearConversation(toChatUsername);
					// Sets the shared static flag in Constants before the activity finishes.
					Constants.IS_CLEAR_NOTICE = true;

					finish();
				}
			}).setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			}).show();
		} 
		else if (v == btn_back) {
			finish();
		}	
		else if (v == newMessagelayout) {//新消息通知开关
			// Checked again on each tap, because the logged-in user is read at call time here
			// rather than from the stored userid.
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			// The loading dialog is kept in noticeDialog so the async callbacks below can close it.
			noticeDialog=ViewUtils.progressLoading(ChatNoticeSettingsActivity.this);
			// When the switch is off the request sends type "1" to turn it on; the else branch
			// sends type "0" to turn it off.
			if (!isNewMessageNotice) {//新消息接收
				// 拼凑请求地址
				String url = String.format(
						"http://app.bookservice.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s",
						BookApp.getUser_2().getUid(), BookApp.getUser_2().getUid(), toChatUsername,"1");
				// Appends the app's common query arguments after the built query string.
				url += CommonUtils.getPublicArgs(ChatNoticeSettingsActivity.this);
				LogUtils.debug("通知新消息关闭=" + url);
				// A new client is built on each tap, with a 20 second connect and 30 second read
				// timeout.
				OkHttpClient client = new OkHttpClient();
				client.setConnectTimeout(20, TimeUnit.SECONDS);
				client.setReadTimeout(30, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				// 异步请求
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						LogUtils.debug("EVENT_CHAT_NOTICE_SET IOException="+ e);
						// noticeDialog is set back to null after cancelling, so a later callback cannot
						// cancel the same dialog twice.
						if(noticeDialog!=null){
							noticeDialog.cancel();
							noticeDialog=null;
						}
						ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this,""+e, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(Response response) throws IOException {
						// Runs on the callback thread; the body is parsed into a ResultBean, and a
						// null result or any code other than "1" only closes the dialog, leaving
						// the stored value and image unchanged.
						String responseJson = response.body().string();
						ResultBean result = JsonUtils.fromJson(responseJson,ResultBean.class);
						if (null != result && result.getCode().equals("1")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run(){ 
									if(noticeDialog!=null){
										noticeDialog.cancel();
										noticeDialog=null;
									}
									
									// The setting is saved only after the server confirms it, so
									// the screen never shows a state the server refused.
									refreshToNewMessage();
								}
							});
						} else {
							cancelNoticeDialog();
						}
					}
				});
			} 
			else { //新消息免打扰
				// 拼凑请求地址
				String url = String.format(
						"http://app.bookservice.example/event-user_set?appid=15&userid=%s&from=%s&to=%s&type=%s",
						BookApp.getUser_2().getUid(), BookApp.getUser_2().getUid(), toChatUsername,"0");
				// Same query layout as the turn-on request except for type "0".
				url += CommonUtils.getPublicArgs(ChatNoticeSettingsActivity.this);
				OkHttpClient client = new OkHttpClient();
				client.setConnectTimeout(20, TimeUnit.SECONDS);
				client.setReadTimeout(30, TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				// 异步请求
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						LogUtils.debug("EVENT_CHAT_NOTICE_SET_MOVEOUT IOException="+ e);
						if(noticeDialog!=null){
							noticeDialog.cancel();
							noticeDialog=null;
							// In this branch the error toast appears only while noticeDialog is still
							// set.
							ViewUtils.toastOnUI(ChatNoticeSettingsActivity.this,""+e, Toast.LENGTH_SHORT);
						}
						
					}

					@Override
					public void onResponse(Response response) throws IOException {
						// Same handling as the turn-on branch: only code "1" saves the change.
						String responseJson = response.body().string();
						ResultBean result = JsonUtils.fromJson(responseJson,ResultBean.class);
						if (null != result && result.getCode().equals("1")) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(noticeDialog!=null){
										noticeDialog.cancel();
										noticeDialog=null;
									}
									// Stores "0" and shows the off image once the server confirms.
									refreshToNewMessageOut();
								}
							});
						} else {
							cancelNoticeDialog();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_notice_settings_layout);
		// Registers this screen in the CloseActivity list; onDestroy removes it again, so the two
		// calls stay paired.
		CloseActivity.add(this);
		// Partner id used in the preference key, the request's to parameter and the conversation
		// to clear; it is null when the extra is missing.
		toChatUsername = getIntent().getStringExtra("fromUserid");
		// Views and userid must be ready before init reads the preference and sets the switch
		// image.
		inintView();		
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaves key handling to the default Activity behaviour.
		return super.onKeyDown(keyCode, event);
	}
	
	 /**
	  * Ends the analytics page view started in onResume.
	  */
	 protected void onPause() { 
         super.onPause(); 
         //友盟 
         MobclickAgent.onPageEnd(mPageName);  
      } 
	 
	 /**
	  * Starts the analytics page view that onPause ends.
	  */
	 protected void onResume() { 
         super.onResume(); 
         //友盟 
         MobclickAgent.onPageStart(mPageName); 
      }

	 // 把用户移出黑名单
	 void removeOutBlacklist(final String tobeRemoveUser) {
			// Mirrors moveToBlacklist: the SDK call runs on a new thread, success only dismisses
			// the dialog, and a failure also shows a toast.
			final ProgressDialog pd = new ProgressDialog(ChatNoticeSettingsActivity.this);
			pd.setMessage(getString(R.string.be_removing));
			pd.setCanceledOnTouchOutside(false);
			new Thread(new Runnable() {

				public void run() {
					try {
						EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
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
}
