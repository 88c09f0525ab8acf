/*
 * Sends a hongbao request to the reading service, either for a wish or to another user, and
 * reports the result. The constructor used decides the request: the wish form sets wishid and
 * description, the other sets toUser. onPreExecute shows a progress dialog. doInBackground builds
 * the GET URL and returns the raw body. onPostExecute closes the dialog, parses the JSON and
 * passes a value to the callback on success or shows a toast otherwise.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SendHongbaoTask extends EasyTask<Context, Void, String, String> {
	
	private ProgressDialog pd = null;
	private DataCallBack<String> datacallback = null;
	
	private Context caller;
	private String uid;
	private String token;
	private String toUser;
	private String wishid;
	private String money;
	private String description;
	
	/**
	 * Direct-to-user form: wishid stays null, so doInBackground takes the bonus_start branch.
	 */
	public SendHongbaoTask(Context context, String uid, String token, String toUser, String money,
			DataCallBack<String> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.toUser = toUser;
		this.money = money;
		this.datacallback = datacallback;
	}
	
	/**
	 * Wish form: a non-empty wishid selects the wish_bonus_send request instead of bonus_start.
	 */
	public SendHongbaoTask(Context context, String uid, String token, String wishid, String description, String money,
			DataCallBack<String> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.wishid = wishid;
		this.description = description;
		this.money = money;
		this.datacallback = datacallback;
	}

	@Override
	public String doInBackground(Void... params) {
		
		String apiUrl = "";
		
		if (!TextUtils.isEmpty(wishid)) {
			// Only the free-text description is URL-encoded as UTF-8. uid, token, wishid and money
			// go into the query as given, and an empty description or an encoding failure sends an
			// empty desc.
			String desc = "";
			try {
				if (!TextUtils.isEmpty(description)) {
					desc = URLEncoder.encode(description, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			apiUrl = String.format("http://app.reading-service.example/easemob-wish_bonus_send?userid=%s&token=%s&wishid=%s&desc=%s&coinNum=%s", 
					uid, token, wishid, desc, money) + CommonUtils.getPublicArgs(caller);
		} else {
			apiUrl = String.format("http://app.reading-service.example/easemob-bonus_start?userid=%s&toUser=%s&coinNum=%s&token=%s", 
					uid, toUser, money, token) + CommonUtils.getPublicArgs(caller);
		}
		
		// The body goes to onPostExecute as is. If it is empty, onPostExecute only closes the
		// dialog and neither calls back nor shows a toast.
		String response = HttpHelper.get(apiUrl, null);
		LogUtils.debug("SINGLE HONGBAO=" + response);
		return response;
	
	}

	@Override
	public void onPostExecute(String result) {
		// The dialog is closed before any parsing, so it goes away on every outcome, including an
		// empty or malformed body.
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject response = new JSONObject(result);
				String code = response.optString("code");
				String bonusId = response.optString("bonusId");
				String msg = response.optString("msg");
				if (!TextUtils.isEmpty(code)) {
					// On code "1" the callback gets bonusId when present, else the code itself.
					// For example, {"code":"1","bonusId":"88"} gives callBack("88") and sets both
					// Constants flags, while {"code":"1"} gives callBack("1") and leaves the flags
					// unchanged.
					if (code.equals("1")) {
						if (TextUtils.isEmpty(bonusId)) {
							datacallback.callBack(code);
						} else {
							datacallback.callBack(bonusId);
							Constants.isConsumed = true;
							Constants.isRefreshByMyPage = true;
						}
					} else {
						// Any other code shows the server's msg. The cast requires caller to be an
						// Activity.
						ViewUtils.toastOnUI((Activity) caller, msg, Toast.LENGTH_SHORT);
					}
				} else {
					ViewUtils.toastOnUI((Activity) caller, "Response Exception: code is null", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// A body that is not valid JSON ends here with a generic toast, and the callback
				// is not called.
				ViewUtils.toastOnUI((Activity) caller, "Response Exception", Toast.LENGTH_SHORT);
				
			}

		}
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// The null check keeps repeated calls from opening a second dialog.
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
	}
	
}
