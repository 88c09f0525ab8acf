/*
 * Fetches chat-server login credentials for the given uid and token in the background, then parses
 * the JSON reply on the UI thread in onPostExecute. When the reply's code is "1", it logs into
 * EMChatManager with the returned username and password. On success it loads groups and
 * conversations, reports true through datacallback, and sends a friends-check request on a new
 * thread. An empty, malformed or non-"1" reply, or a chat login error, goes through fail(), which
 * reports false. A non-empty reply without the text "code" starts one retry task.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

public class LoginHuanXinTask extends  EasyTask<Activity, Void, String, String>{

	
	private String uid;
	private String token;
	/**
	 * Set on a task that has already started a retry, and on the retry itself, so at most one
	 * retry follows a reply without "code".
	 */
	private boolean isSecondTimes;
	private boolean showProgress;
	private Activity caller;
	private DataCallBack<Boolean>  datacallback = null;
	/**
	 * Created in onPreExecute only when showProgress is true; cancelled and cleared by the success
	 * path or by fail().
	 */
	private ProgressDialog pd = null;
	
	public LoginHuanXinTask(Activity caller, String uid, String token, boolean showProgress, DataCallBack<Boolean> datacallback) {
		super(caller);
		this.caller = caller;
		this.uid = uid;
		this.token = token;
		this.showProgress = showProgress;
		this.datacallback = datacallback;
	}
	
	@Override
	public String doInBackground(Void... params) {
		// The uid and token are inserted into the query as given, then CommonUtils' public
		// arguments are appended.
		String url = String.format("http://app.novel-site.example/easemob-get_login_user_info?&userid=%s&token=%s", uid, token) + CommonUtils.getPublicArgs(caller);
		return HttpHelper.get(url, null);
	}
	
	@Override
	public void onPostExecute(String result) {
		String username = null;
		String password = null;
		// TextUtils.isEmpty covers both a null reply (request failed) and an empty body.
		if(TextUtils.isEmpty(result)){
			// no response, report failure
			fail();
		}else if(result.contains("code")){

            JSONObject jsonObject;
            try {
            	 // A reply that is not valid JSON throws here and ends in the catch, which calls
            	 // fail().
            	 jsonObject = new JSONObject(result);
                 String code = jsonObject.optString("code");
                 // The userid value is read and discarded.
                 jsonObject.optString("userid");
                 username = jsonObject.optString("username");
                 password = jsonObject.optString("password");
                 // optString returns "" for a missing key, so a reply without a code value is
                 // treated as a failure here.
                 if(TextUtils.isEmpty(code)){
                	 fail();
                	 return;
                 }
                 if(code.equals("1")){
            
            // Both onSuccess and onError switch to the UI thread with runOnUiThread before
            // touching the dialog or the callback.
            EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调  
                @Override  
                public void onSuccess() { 
                			caller.runOnUiThread(new Runnable() {
                				public void run() {
                               EMGroupManager.getInstance().loadAllGroups();  
                               EMChatManager.getInstance().loadAllConversations();
                               Log.d("result", "登录聊天服务器成功！");
                               // The dialog is cancelled only inside this branch, just before
                               // reporting true.
                               if(datacallback!=null){
                            	   if (pd!=null&&pd.isShowing()) {
                        			pd.cancel();
                        			pd = null;
                        		}
                    			datacallback.callBack(true);
                            }
           						// The friends check runs on its own thread so the network call
           						// stays off the UI thread; its response is ignored. It uses
           						// BookApp.getUser_2()'s uid and token, not this task's fields.
           						new Thread(new Runnable() {
           							public void run() {
           								String url =String.format("http://app.novel-site.example/easemob-friends_check?userid=%s&token=%s", BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken() )+ CommonUtils.getPublicArgs(caller);
           								HttpHelper.get(url, null);
           							}
           						}).start();
                			}
                		});
                }  
            
                @Override  
                public void onProgress(int progress, String status) {  
                }  
            
                @Override  
                public void onError(int code, String message) {  
                	Log.d("result", "登录聊天服务器失败！");
                	caller.runOnUiThread(new Runnable() {
                		public void run() {
                			fail();
                		}
                	});
                }  
            });  
                 }else{
                	 fail();
                 }
            }catch (Exception e) {  
            	fail();
                }  
            
		}else{
			// Example: the first task gets a non-empty reply without "code", sets its own flag and
			// starts a retry. If the retry gets the same kind of reply, its flag is already true,
			// so nothing further happens.
			if(!isSecondTimes){
				isSecondTimes = true;
				// The retry shows no dialog (showProgress false) and shares datacallback, so its
				// outcome reaches the original caller.
				LoginHuanXinTask retry = new LoginHuanXinTask(caller, uid, token, false, datacallback);
				retry.isSecondTimes = true;
				retry.execute();
			}
		}
		
	}

	/**
	 * Cancels any visible dialog, clears pd and reports false when a callback was given; safe to
	 * call when pd is already null.
	 */
	private void fail() {
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}
		pd = null;
		if (datacallback != null) {
			datacallback.callBack(false);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
    	if(showProgress)
    	{
    		// Keeps an existing dialog rather than creating a second one.
    		if(pd == null){
    			pd = ViewUtils.progressLoading(caller);
    		}
    	}
		
	}
	
}
