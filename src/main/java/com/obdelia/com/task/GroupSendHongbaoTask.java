/*
 * Starts a group red-envelope payout on the server and hands the outcome back on the UI thread.
 * onPreExecute opens a progress dialog. doInBackground builds an extra query string that depends
 * on hongbaoType, appends it to the formatted base URL and performs an HTTP GET. onPostExecute
 * closes the dialog, parses the JSON reply and then either passes an id or code to the callback or
 * shows the server's message as a toast. The dialog field pd links the pre and post steps, so they
 * must run in that order on the same instance.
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

/**
 * 
 * 类说明： 群红包请求
 * 
 * 
 */
public class GroupSendHongbaoTask extends
		EasyTask<Context, Void, String, String> {

	/**
	 * Placeholders are filled in this order: coin amount, count, target group id, type, user id,
	 * token, sort. doInBackground then appends its extra query string after the last placeholder.
	 */
	private static final String GROUP_HONGBAO_START_FORMAT = "http://app.books.example/easemob-group_bonus_start?coinNum=%s&num=%s&to=%s&type=%s&userid=%s&token=%s&sort=%s";

	/**
	 * 请求参数
	 * */
	private String uid, token, toGroupid, money, hongbaoType, hongbaoNumber,
			sort;

	/** 广告红包参数  自增问答参数*/
	private String bonus_answer = null, bonus_question = null;
	
	private String bonus_option;

	private DataCallBack<String> datacallback = null;

	private ProgressDialog pd = null;

	private String description;

	/**
	 * caller is the field inherited from EasyTask; it is set to the activity here because the
	 * query builder reads it and onPostExecute casts it back to Activity for toasts.
	 */
	public GroupSendHongbaoTask(Activity context, String uid, String token,
			String toGroupid, String money, String hongbaoType,
			String hongbaoNumber, String sort, String bonus_question,
			String bonus_answer, String bonus_option, DataCallBack<String> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.toGroupid = toGroupid;
		this.money = money;
		this.hongbaoType = hongbaoType;
		this.hongbaoNumber = hongbaoNumber;
		this.sort = sort;
		this.datacallback = datacallback;
		this.bonus_question = bonus_question;
		this.bonus_answer = bonus_answer;
		this.bonus_option = bonus_option;
	}


	@Override
	public String doInBackground(Void... params) {
		StringBuilder sb = new StringBuilder();
		String query;
		try {
			// Type "4" sends a single field, bonus_answer, whose value is taken from
			// bonus_question, URL-encoded as UTF-8, or empty when that is blank.
			if (hongbaoType.equals("4")) {
				query = sb
						.append("&")
						.append("bonus_answer=")
						.append(TextUtils.isEmpty(bonus_question) ? "" : URLEncoder
								.encode(bonus_question, "UTF-8")).append("&")
						.append(CommonUtils.getPublicArgs(caller)).toString();
			} else if (hongbaoType.equals("5")) {
				// Type "5" sends answer, question and option, each URL-encoded as UTF-8 or empty
				// when blank, and ends with the public arguments.
				query = sb
						.append("&")
						.append("bonus_answer=")
						.append(TextUtils.isEmpty(bonus_answer) ? "" : URLEncoder
								.encode(bonus_answer, "UTF-8")).append("&")
						.append("bonus_question=")
						.append(TextUtils.isEmpty(bonus_question) ? "" : URLEncoder
								.encode(bonus_question, "UTF-8")).append("&")
						.append("bonus_option=")
						.append(TextUtils.isEmpty(bonus_option) ? "" : URLEncoder
								.encode(bonus_option, "UTF-8")).append(CommonUtils.getPublicArgs(caller)).toString();
			} else {
				// Any other type sends the public arguments followed by bonus_question, which
				// falls back to a fixed default text when none was given.
				if (TextUtils.isEmpty(bonus_question)) {
					sb.append(CommonUtils.getPublicArgs(caller)).append("&bonus_question=").append(URLEncoder.encode("恭喜发财，大吉大利！", "UTF-8"));
				}else {
					sb.append(CommonUtils.getPublicArgs(caller)).append("&bonus_question=").append(URLEncoder.encode(bonus_question, "UTF-8"));
				}
				query = sb.toString();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// With query null, the string concatenation below appends the literal text "null" to
			// the URL.
			query = null;
		}

		final String GROUP_HONGBAO_START_URL = String.format(
				GROUP_HONGBAO_START_FORMAT, money,
				hongbaoNumber, toGroupid, hongbaoType, uid, token, sort)
				+ query;
		String jsonstr = HttpHelper.get(GROUP_HONGBAO_START_URL, null);
		
		// the token is masked so it does not end up in the log
		String logUrl = String.format(GROUP_HONGBAO_START_FORMAT, money,
				hongbaoNumber, toGroupid, hongbaoType, uid, "***", sort)
				+ query;
		LogUtils.debug("GROUP_HONGBAO_START_URL = " + logUrl + "||bonus_answer=" + bonus_answer + "||bonus_question=" + bonus_question + "||bonus_option=" + bonus_option);
		
		// The raw body is returned unparsed and may be null or empty; onPostExecute does all
		// interpretation.
		return jsonstr;
	}

	@Override
	public void onPostExecute(String jsonstr) {
		// The dialog is closed before any result handling, so it also closes when the reply is
		// empty or malformed.
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// An empty reply only closes the dialog, with no callback and no toast.
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject jsonobj = new JSONObject(jsonstr);
				String code = jsonobj.optString("code");
				String bid = jsonobj.optString("bonusId");// 群红包请求返回的群红包id
				String msg = jsonobj.optString("msg");

				// A reply without a code key gets no feedback at all.
				if (!TextUtils.isEmpty(code)) {
					// Code "1" is success. The callback gets the bonus id when present and
					// otherwise the code itself, so it receives "1" when no id came back. Only the
					// id case sets Constants.isConsumed.
					if (code.equals("1")) {
						if (TextUtils.isEmpty(bid)) {
							datacallback.callBack(code);
						} else {
							Constants.isConsumed = true;
							datacallback.callBack(bid);
						}
					} else {
						// Any other non-empty code shows the server's msg text.
						ViewUtils.toastOnUI((Activity) caller, msg,
								Toast.LENGTH_SHORT);
					}
				}

			} catch (Exception e) {
				// Malformed JSON, or any exception thrown inside the callback, ends in this
				// generic toast.
				ViewUtils.toastOnUI((Activity) caller, "Response Exception", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// The null check stops a second dialog from being created if onPreExecute runs again on
		// the same instance.
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
	}
}
