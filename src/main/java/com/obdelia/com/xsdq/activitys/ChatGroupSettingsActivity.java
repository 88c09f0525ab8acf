/*
 * Lets a logged-in user manage one chat group, named by the "groupid" intent extra: turn
 * new-message notices on or off, block or unblock the group's messages, clear the local
 * conversation, and leave the group. The notice switch sends an HTTP request, and its callback
 * returns to the UI thread before it changes the preference and the switch image. Blocking and
 * leaving run chat SDK calls on worker threads. Both switch states are kept in shared preferences
 * keyed by user id and group id; init reads them once and the refresh methods rewrite them. Views
 * and listeners are set up only when a user is logged in.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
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
import com.obdelia.com.fragment.ChatContactFragment;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ChatGroupSettingsActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back ;
	private TextView title ;
	private LinearLayout mainlaLayout ;
	private Button deleteBtn ;
	private TextView emptyHistroyLayout ;
	private ImageView switchImage ;
	private String groupId ;
	private static final String mPageName = "ChatGroupSettingsActivity" ; 
	private RelativeLayout newmessageLayout ;
	
	/**
	 * True means notices are closed (preference "1", switch_off image); false means they are open.
	 * The next click reads this flag to choose which request type to send.
	 */
	private boolean isNewMessageNotice = false ;
	private ImageView pingbiSwitchImage ;
	private RelativeLayout pingbiLayout ;
	/**
	 * True when the group is blocked (preference "1"), which shows the switch_on image.
	 */
	private boolean isBlack = false ;
	/**
	 * Shared by block and unblock. It is created only when null, so repeated taps reuse the same
	 * dialog, and it is reset to null on the UI thread when the worker finishes.
	 */
	private Dialog pd;
	/**
	 * Prefix of the block preference key, which is prefix + userid + "_" + groupId; for example,
	 * user 42 and group g7 give "pingbi_group_42_g7".
	 */
	private static final String PINGBI_GROUP = "pingbi_group_" ;
	private String userid ;
	private String token ;
	private NiftyDialogBuilder dialog ;
	private RelativeLayout top_bar ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_settings_layout);
		CloseActivity.add(this);
		groupId = getIntent().getStringExtra("groupid");
		// With no user, only a toast is shown; no views are bound and no listeners are set, so the
		// screen does not respond.
		if(BookApp.getUser_2()==null){
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}else{
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
			inintView();  
			init();
		}
	}
	
	public void inintView(){
		title = (TextView) findViewById(R.id.topbar);
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mainlaLayout = (LinearLayout) findViewById(R.id.mainLayout);
		emptyHistroyLayout = (TextView) findViewById(R.id.clearhistroylayout);
		newmessageLayout = (RelativeLayout) findViewById(R.id.newmessagelayout);
		switchImage = (ImageView) findViewById(R.id.switchbtn);
		pingbiLayout = (RelativeLayout) findViewById(R.id.pingbilayout);
		pingbiSwitchImage = (ImageView) findViewById(R.id.pingbiswitchbtn);
		deleteBtn = (Button) findViewById(R.id.delete_group_btn); 
		title.setText("我的群组");
		btn_back.setOnClickListener(this);
		emptyHistroyLayout.setOnClickListener(this);
		newmessageLayout.setOnClickListener(this);
		pingbiLayout.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Runs after the lookups above, because it styles mainlaLayout and top_bar.
		setDayOrNightMode();
	}
	
	private void setDayOrNightMode(){
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlaLayout);
		CommonUtils.setTopBackgroundByDayOrNight(this, top_bar);
		deleteBtn.setBackgroundResource(R.drawable.circle_ret_chengse);
	}
	
	private void init(){
		// Key "group_newmessage_notice_<userid>_<groupId>". The default "0" means a group that has
		// never been set starts with notices open and the switch_on image.
		if(MySharedPreferences.getMySharedPreferences(this).getValue("group_newmessage_notice_"+userid+"_"+groupId, "0").equals("1")){
			isNewMessageNotice = true ;
			switchImage.setImageResource(R.drawable.switch_off);
		}else {
			isNewMessageNotice = false ;
			switchImage.setImageResource(R.drawable.switch_on);
		}
		
		//黑名单
		if(MySharedPreferences.getMySharedPreferences(this).getValue(PINGBI_GROUP+userid+"_"+groupId, "0").equals("1")){
			isBlack = true ;
			pingbiSwitchImage.setImageResource(R.drawable.switch_on);
		}else {
			isBlack = false ;
			pingbiSwitchImage.setImageResource(R.drawable.switch_off);
		}
	}

	/** Closes the loading dialog of a notice switch that the server refused, and says so. */
	private void cancelNoticeDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setting the dialog to null after cancel keeps any later callback from cancelling
				// it again.
				if(noticeDialog!=null){
					noticeDialog.cancel();
					noticeDialog = null;
				}
				ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "设置失败", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v==newmessageLayout){//接受群消息提醒
			// Each tap assigns a new loading dialog, and the callbacks cancel whichever dialog is
			// current when they run.
			noticeDialog = ViewUtils.progressLoading(this);
			// Open notices (flag false) send type "0" and close them on success; closed notices
			// send type "1" and reopen them on success.
			if(!isNewMessageNotice){
				String str = "http://app.novelhub.example/event-group_set?appid=%s&userid=%s&from=%s&to=%s&type=%s";
				Object [] args = {"13",userid,userid,groupId,"0"};
				// The shared public query arguments are appended after the format string is filled
				// in.
				String url = String.format(str, args)+CommonUtils.getPublicArgs(this);
				OkHttpClient client = new OkHttpClient();
				// Each tap builds a new client with a 20-second connect timeout and a 30-second
				// read timeout.
				client.setConnectTimeout(20,TimeUnit.SECONDS);
				client.setReadTimeout(30,TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, final IOException e) {
						LogUtils.debug("EVENT_GROUP_SET IOException="+e);
						if(noticeDialog!=null){
							noticeDialog.cancel();
							noticeDialog = null;
							// The toast shows the exception's own text.
							ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, ""+e, Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onResponse(Response response) throws IOException {
						// Only a parsed result whose code is "1" counts as success; a null parse
						// or any other code goes to cancelNoticeDialog, which toasts a failure.
						ResultBean result = JsonUtils.fromJson(response.body().string(), ResultBean.class);
						if(result!=null && result.getCode().equals("1")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(noticeDialog!=null){
										noticeDialog.cancel();
										noticeDialog = null;
									}
										// Local state changes only after the server has accepted
										// the change.
										refreshToClosedNewMessageNotice();
								}
							});
						}else{
							cancelNoticeDialog();
						}
					}
				});
			}else{
				String str = "http://app.novelhub.example/event-group_set?appid=%s&userid=%s&from=%s&to=%s&type=%s";
				Object [] args = {"13",userid,userid,groupId,"1"};
				String url = String.format(str, args)+CommonUtils.getPublicArgs(this);
				OkHttpClient client = new OkHttpClient();
				client.setConnectTimeout(20,TimeUnit.SECONDS);
				client.setReadTimeout(30,TimeUnit.SECONDS);
				Request request = new Request.Builder().url(url).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request request, final IOException e) {
						LogUtils.debug("EVENT_GROUP_SET_MOVEOUT IOException="+e);
						if(noticeDialog!=null){
							noticeDialog.cancel();
							noticeDialog = null;
							ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, ""+e, Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onResponse(Response response) throws IOException {
						ResultBean result = JsonUtils.fromJson(response.body().string(), ResultBean.class);
						if(result!=null && result.getCode().equals("1")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(noticeDialog!=null){
										noticeDialog.cancel();
										noticeDialog = null;
									}
										refreshToOpenNewMessageNotice();
								}
							});
						}else{
							cancelNoticeDialog();
						}
					}
				});
			}
		}else if(v==emptyHistroyLayout){//清空记录
			 // After confirmation, the group's local conversation is cleared and the static flag
			 // in Constants is set, so the flag stays set after this screen closes.
			 dialog =CommonUtils.commentNotifyDialog(ChatGroupSettingsActivity.this,"温馨提示", "清空聊天记录","确定","取消",Effectstype.Shake);
				dialog.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						EMChatManager.getInstance().clearConversation(groupId);
						Constants.IS_CLEAR_HISTROY = true ;
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}).show();

		
		}else if(v==btn_back){//返回
			finish();
		}else if(v==deleteBtn){//退出群
			 // Confirmation first; exitGrop runs only from the first button.
			 dialog =CommonUtils.commentNotifyDialog(ChatGroupSettingsActivity.this,"温馨提示", "是否退出群?","确定","取消",Effectstype.Shake);
				dialog.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						exitGrop();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}).show();
 
		}else if(v==pingbiLayout){
			// isBlack decides whether the tap blocks or unblocks.
			if(!isBlack){//加入黑名单
				moveToBlacklist(groupId);
			}else{//移除黑名单
				removeOutBlacklist(groupId);
			}
		}
	}
	
	 /**
	  * Unblocks the group's messages on a new thread. On success it calls refreshToMoveout on the
	  * UI thread; on any exception it closes pd and shows failMsg from the resources.
	  */
	 void removeOutBlacklist(final String groupId) {
			getResources().getString(R.string.Is_unblock);
			final String failMsg = getResources().getString(R.string.remove_group_of);

			if (pd == null) {
				pd = ViewUtils.progressLoading(this);
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						//从服务器移除黑名单
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						  
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null) {
									pd.cancel();
									pd = null;
								}
								refreshToMoveout();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								if (pd != null) {
									pd.cancel();
									pd = null;
								}
								Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}

		/**
		 * 屏蔽群消息
		 * @param groupId
		 */
		private void moveToBlacklist(final String groupId){
			getResources().getString(R.string.group_is_blocked);
			final String failMsg = getResources().getString(R.string.group_of_shielding);
			if (pd == null) {
				pd = ViewUtils.progressLoading(this);
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 加入到黑名单
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.cancel();
									pd = null;
								}
									refreshToPingbi();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.cancel();
									pd = null;
								}
								Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	
	/**
	 * Shared between the notice tap in onClick, its HTTP callbacks and cancelNoticeDialog.
	 */
	private Dialog noticeDialog = null ;
	
	//退出群
	private void exitGrop(){
		final String failMsg = getResources().getString(R.string.Exit_the_group_chat_failure);
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().exitFromGroup(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONObject object = HttpComm.sendJSONToServer(String.format(
												"http://app.novelhub.example/easemob-group_quit?easemob_group_id=%s&userid=%s&token=%s",groupId,userid,token));
										// optString returns "" when "code" is absent, so a missing
										// code counts as failure.
										if(object!= null && object.optString("code").equals("1")){
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// This key is groupId + "_" + userid, the reverse
														// order of the switch keys.
														MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue(groupId+"_"+userid,"0");
														ChatContactFragment.isLazyLoad = false ;
														ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "退群成功", Toast.LENGTH_SHORT);
														ChatGroupSettingsActivity.this.setResult(RESULT_OK);
														finish();
													}
												});
										}else{
											ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, failMsg, Toast.LENGTH_SHORT);
										}
									}
								}).start();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), failMsg + " " + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
	}

	
	/**
	 * Each refresh method writes the preference, the image and the flag together, so they match
	 * what init reads on the next open.
	 */
	private void refreshToOpenNewMessageNotice(){
		MySharedPreferences.getMySharedPreferences(this).setValue("group_newmessage_notice_"+userid+"_"+groupId,"0" );
		switchImage.setImageResource(R.drawable.switch_on);
		isNewMessageNotice = false ;
	}
	
	private void refreshToClosedNewMessageNotice(){
		MySharedPreferences.getMySharedPreferences(this).setValue("group_newmessage_notice_"+userid+"_"+groupId,"1" );
		switchImage.setImageResource(R.drawable.switch_off);
		isNewMessageNotice = true ;
	}
	
	/**
	 * Blocked state: preference "1", switch_on image, isBlack true.
	 */
	private void refreshToPingbi(){
		MySharedPreferences.getMySharedPreferences(this).setValue(PINGBI_GROUP+userid+"_"+groupId,"1" );
		pingbiSwitchImage.setImageResource(R.drawable.switch_on);
		isBlack = true ;
	}
	
	private void refreshToMoveout(){
		MySharedPreferences.getMySharedPreferences(this).setValue(PINGBI_GROUP+userid+"_"+groupId,"0" );
		pingbiSwitchImage.setImageResource(R.drawable.switch_off);
		isBlack = false ;
	}
	
 
	/**
	 * Only delegates to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume for analytics page tracking.
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the registry it joined in onCreate.
		CloseActivity.remove(this);
	}
	
}
