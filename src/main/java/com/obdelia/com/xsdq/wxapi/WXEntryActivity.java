/*
 * Receives WeChat callbacks after a login or share request and turns them into effects inside the
 * app. onCreate and onNewIntent both hand the delivered intent to the WeChat API object, which
 * calls back onReq or onResp on this activity. onResp first sends a local "WeChat" broadcast
 * carrying the response type and error code. On success it then reads static flags on Constants to
 * decide whether to record a share time and whether to start a reward task, shows a toast and
 * finishes. The api field is set in onCreate, so onNewIntent depends on onCreate having run first.
 */
package com.obdelia.com.xsdq.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.com.R;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.task.ShareBookShuquanTask;
import com.obdelia.com.task.ShareShuquanTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The app id is read from string resources, and both handleIntent calls go through this
        // one object.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechat_appid), false);
        
        // handleIntent passes the WeChat data in the launching intent to this handler's onReq or
        // onResp.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// When WeChat delivers a message request, this brings up the app's own launcher activity.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in line with the latest delivery, because this activity
		// instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
    
		// The "action" key is 1 for type 1 and 2 for type 2. "responseCode" is set only for type 2
		// and only for the six listed codes, so any other code leaves it out of the bundle.
		intent.setAction("WeChat");
		switch (resp.getType()) {
		case 1://授权登录
			bundle.putInt("action", 1);
			break;
		case 2://发送消息到微信
			bundle.putInt("action", 2);
			switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	bundle.putInt("responseCode", BaseResp.ErrCode.ERR_AUTH_DENIED);
	        	break;
	        case BaseResp.ErrCode.ERR_COMM:
	        	bundle.putInt("responseCode", BaseResp.ErrCode.ERR_COMM);
	        	break;
	        case BaseResp.ErrCode.ERR_SENT_FAILED:
	        	bundle.putInt("responseCode", BaseResp.ErrCode.ERR_SENT_FAILED);
	        	break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				bundle.putInt("responseCode", BaseResp.ErrCode.ERR_UNSUPPORT);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				bundle.putInt("responseCode", BaseResp.ErrCode.ERR_USER_CANCEL);
				break;
			case BaseResp.ErrCode.ERR_OK:
				bundle.putInt("responseCode", BaseResp.ErrCode.ERR_OK);
				break;
			}

			break;
		}
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
        // Holds a string resource id for the final toast. Every branch of the switch below assigns
        // it, so the 0 is never shown.
        int result = 0;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK://分享成功
        	if(Constants.isWechatShare){//微信分享
        		result = R.string.errcode_success;
        		// Only timeline shares start a reward task. Other WeChat shares just record the
        		// share time and show an extra toast.
        		if(Constants.isShareTimeline){//只有分享到朋友圈才送书券
        			if(Constants.isShareFromDiscover){//从发现页分享过来的
            			// Each task below starts only when BookApp.getUser_2() returns non-null.
            			// Otherwise the share is still counted as a success but no task runs.
            			if(BookApp.getUser_2() !=null)
							new ShareShuquanTask(this, LocalStore.getAid(getApplicationContext()), LocalStore.getTid(getApplicationContext()), BookApp.getUser_2().getUid(), 1).execute();//送书券接口
            		}else if(Constants.isShareFromHotBag){//从热点红包里分享过来的
            			Constants.isShareSuccess=true;
    					// The current time from CommonUtils.calTime is stored in preferences under
    					// the key returned by LocalStore.getAid.
    					String tempTime = CommonUtils.calTime();
    					MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue(LocalStore.getAid(getApplicationContext()), tempTime);
    					if(BookApp.getUser_2() !=null)
							new ShareBookShuquanTask(this, LocalStore.getAid(getApplicationContext()), "", BookApp.getUser_2().getUid(), 3).execute();
            		}else{
            			if(BookApp.getUser_2() !=null)
							new ShareShuquanTask(this, LocalStore.getAid(getApplicationContext()), LocalStore.getTid(getApplicationContext()), BookApp.getUser_2().getUid(), 1).execute();//送书券接口
            		}
        		}else{//非朋友圈分享
        			Constants.isShareSuccess=true;
    				String tempTime = CommonUtils.calTime();
    				MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue(LocalStore.getAid(getApplicationContext()), tempTime);
    				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        		}
        	}else{//微信授权登录
        		result = R.string.errcode_auth_success;
        	}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		
		// The activity closes after handling one response, so control goes back to the screen
		// beneath it.
		finish();
	}
	/**
	 * 获取来自微信终端开发者的消息。应用处于后台时，如果用户点击消息，微信会唤起第三方应用，从而进入到这个函数中。 
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only app-extend messages show their extInfo. Null messages and other media types are
		// ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
