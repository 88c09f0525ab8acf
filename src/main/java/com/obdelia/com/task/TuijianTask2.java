/*
 * Sends one book recommendation request and reports the outcome to the user. The background step
 * fills the URL template with the book id and token, adds the shared public arguments, performs a
 * GET and returns only the response's "code" field as a string. onPostExecute then dismisses the
 * progress dialog that onPreExecute created. It maps the code to a toast and, for some codes,
 * records in LocalStore that this user has recommended this book.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class TuijianTask2 extends EasyTask<Activity, Void, Void, String> {
	private ProgressDialog pd;
	private Activity act;
	private String result;
	private String url;
	private String uid;
	private String token;
	private SharedPreferences sp;
	private int tuijian_count;
	private final String aid;

	public TuijianTask2(Activity act, String url,String uid,String token, String aid) {
		super(act);
		this.act = act;
		this.url = url;
		this.aid = aid;
		this.uid=uid;
		this.token=token;
	}

	@Override
	public String doInBackground(Void... param) {
		try {
			// The template's format specifiers are filled in order: aid first, then token. The
			// public arguments are appended after formatting, so any '%' in them is not treated as
			// a specifier.
			result = HttpHelper.get(
					String.format(url, aid,token) + CommonUtils.getPublicArgs(caller), null);
			// A null or empty body returns null, which onPostExecute reports as a generic failure.
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			JSONObject jo = new JSONObject(result);
			// optString turns a numeric code into text, so {"code":1} returns "1". A missing or
			// JSON-null code returns null.
			if (jo != null && !jo.isNull("code")) {
				return jo.optString("code");
			}

			return null;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onPostExecute(String result) {
		if (pd!=null) {
			pd.dismiss();
		}
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("1")) {//推荐成功
				LocalStore.setTuijina(caller, uid, aid, true);
				ViewUtils.toastOnUI(caller, "推荐成功", Toast.LENGTH_SHORT);
			}else if (result.equals("9")){//重复推荐
				LocalStore.setTuijina(caller, uid, aid, true);
				Toast.makeText(caller, "你已经推荐过本书", Toast.LENGTH_SHORT).show();
			}else if (result.equals("8")||result.equals("9")) {//已经推荐过
				LocalStore.setTuijina(caller, uid, aid, true);
			} else if (result.equals("7")) {
				ViewUtils.toastOnUI(caller, "亲，我跟不上你的节奏呀，歇会儿吧", Toast.LENGTH_SHORT);
			}else {
				ViewUtils.toastOnUI(caller, "推荐失败", Toast.LENGTH_SHORT);
			}
		}else{
			//网络或其他原因
			ViewUtils.toastOnUI(caller, "推荐失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPreExecute() {
		// The dialog is created only once per task instance.
		if (pd == null){
			pd = ViewUtils.progressLoading(caller, "推荐中...");
		}
		super.onPreExecute();
	}
	
	
	
}
