/*
 * Loads one page of review entries in one of three variants and posts them to a handler as
 * QualityReviewBean objects. The constructor opens the database, and run() chooses a URL by type.
 * With no network, run() reads the last reply cached under key "replys"; otherwise it fetches a
 * fresh reply and caches it, then closes the database before parsing. Each entry in "list" becomes
 * a bean. On code "1", the list goes out as what 444 with the current page in arg1 and the page
 * count in arg2; otherwise the network error string goes out as what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.QualityReviewBean;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.db.DiscoverTable;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityReviewThread extends Thread{
	private Activity act;
	private Handler handler;

	private int type;
	private String userId;

	private int page;
	private int pageSize;

	public static int IS_REFRESH = 6;
	public static int IS_INIT = 7;
	private DiscoverTable sTable; 
	private DBAdapter dbAdapter; 

	private ArrayList<QualityReviewBean> list = new ArrayList<QualityReviewBean>();

	public QualityReviewThread(Activity act,String userId,Handler handler,int page,int pageSize,int type){
		this.act=act;
		this.userId = userId;
		this.pageSize = pageSize;
		this.handler=handler;
		this.page = page;
		this.type = type;
		// The connection is opened here on the constructing thread and closed near the start of
		// run(), so it stays open from construction until run() executes.
		dbAdapter = new DBAdapter(act);
		dbAdapter.open();
		sTable = new DiscoverTable(act, dbAdapter.getDB());
	}

	@Override
	public void run() {
		String url = null;
		// type 1, 2 and 3 each choose an endpoint, and type 3 sends userId as authorid; any other
		// value leaves url null for the fetch below.
		if (type ==1) {
			url = "http://app.novelreader.example/store-goods_shuping?userid="+userId+"&page="+page+"&pageSize="+pageSize+CommonUtils.getPublicArgs(act);
		}else if (type == 2) {
			url = "http://app.novelreader.example/store-book_commend_one?userid="+userId+"&page="+page+"&pageSize="+pageSize+CommonUtils.getPublicArgs(act);
		}else if (type == 3) {
			url = "http://app.novelreader.example/store-my_shuping?authorid="+userId+"&page="+page+"&pageSize="+pageSize+CommonUtils.getPublicArgs(act);
		}
		LogUtils.debug("Quality url = " + url);
		JSONObject result = null;
			// Offline, the cached reply is reused whatever the type or page, because every variant
			// stores under the same key "replys".
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				if (!TextUtils.isEmpty(sTable.selectRecord("replys"))) {
					try {
						result = new JSONObject(sTable.selectRecord("replys"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else {
				// Only a non-null reply overwrites the cache, so a failed fetch keeps the previous
				// copy.
				result = HttpImpl.ParseJson(url,"gb2312");
				if (result!=null) {
					sTable.insert("replys", result.toString());
				}

			}
		// Closed once the read or write is done; the parsing below needs only the JSONObject
		// already in memory.
		dbAdapter.close();
		
		if (result!=null) {
			try {
				String code = result.getString("code");
				int pageCount=0,currentPage = 0;
				// page_count arrives as a string: "12" gives 12, while empty or absent leaves 0; a
				// non-numeric value throws NumberFormatException, which the JSONException catch
				// does not handle.
				if(!TextUtils.isEmpty(result.optString("page_count"))){
					pageCount=Integer.parseInt(result.optString("page_count"));
				}
				
				// optInt yields 0 when page is missing.
				currentPage=result.optInt("page");
				JSONArray base = result.getJSONArray("list");
				for (int i = 0; i < base.length(); i++) {
					JSONObject object = base.getJSONObject(i);
					QualityReviewBean bean = new QualityReviewBean();

					bean.setAuthor(object.optString("author"));
					bean.setBookname(object.optString("book_title"));
					bean.setContent(object.optString("message"));
					bean.setDragCount(object.optString("up"));
					bean.setLogo(object.optString("logo"));
					bean.setSex(object.optString("sex"));
					bean.setShareCount(object.optString("share_count"));
					bean.setSmsCount(object.optString("comment_count"));
					bean.setTime(object.optString("dateline"));
					bean.setUsername(object.optString("nickname"));
					bean.setAuthorId(object.optString("authorid"));
					bean.setPid(object.optString("pid"));
					bean.setTid(object.optString("tid"));
					bean.setArticleId(object.optString("articleid"));
					bean.setBookcover(object.optString("coverimg"));
					// userid is the only field read with getString, so an entry without it throws
					// and turns the whole page into the error message; the other fields default to
					// "".
					bean.setUserid(object.getString("userid"));
					bean.setUsermark(object.optString("v"));
					bean.setIs_author(object.optString("is_author"));
					bean.setIs_badge(object.optString("is_badge"));
					bean.setIs_bonus(object.optString("is_bonus"));
					bean.setIs_group(object.optString("is_group"));
					bean.setBadgeLogo(object.optString("badgeLogo"));
					bean.setAge(object.optString("age"));
					// The sex field is stored twice, as sex and as gender.
					bean.setGender(object.optString("sex"));
					
					list.add(bean);
				}
				// Beans are parsed before the code is checked, so a malformed list produces the
				// error message whatever the code says.
				if ("1".equals(code)) {
					Message message = Message.obtain();
					message.what = 444;
					message.obj = list;
					message.arg1=currentPage;
					message.arg2=pageCount;
					handler.sendMessage(message);
				} else {
					sendError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendError();
			}
		} else {
			Message message = Message.obtain();
			message.what = 333;
			message.obj=act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);

		}
		super.run();
	}

	/**
	 * Uses the same what and text as the null-reply branch, so the handler cannot tell a parse or
	 * code failure from a network failure.
	 */
	private void sendError() {
		Message message = Message.obtain();
		message.what = 333;
		message.obj = act.getResources().getString(R.string.network_err);
		handler.sendMessage(message);
	}

}
