/*
 * Requests the chapter selection data for article aid, to be sent to a user or a group, with a
 * loading dialog shown while the request runs. It parses the reply into a BookChapterBean holding
 * the book details and a list of ChapterBean entries. The callback gets the result only when the
 * reply code is "1"; every other outcome ends in a toast instead.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterSelectListTask extends
		AsyncTask<Void, Void, ChapterSelectListTask.BookChapterBean> {

	private String userid;
	private String token;
	private String toUser;
	/**
	 * groupid selects the endpoint: an empty or null value means a one-to-one send to toUser, and
	 * anything else means a group send.
	 */
	private String groupid;
	private String aid;
	private Activity caller;
	private DataCallBack<BookChapterBean> datacallback = null;
	private ProgressDialog pd = null;

	public ChapterSelectListTask(Activity caller, String userid, String token,
			String toUser, String groupid, String aid,
			DataCallBack<BookChapterBean> datacallback) {
		super();
		this.caller = caller;
		this.userid = userid;
		this.token = token;
		this.toUser = toUser;
		this.groupid = groupid;
		this.aid = aid;
		this.datacallback = datacallback;
	}

	/**
	 * Empty or null data gives null, and a code other than "1" gives a bean with only the code
	 * set. Code "1" with a bookInfo object gives a full bean, while code "1" without bookInfo, or
	 * invalid JSON, gives null. For example, {"code":"0"} yields a bean with code "0", which
	 * onPostExecute turns into the data-error toast.
	 */
	private BookChapterBean parseBookList(String data) {
		if (!TextUtils.isEmpty(data)) {
			BookChapterBean mBookChapterBean = new BookChapterBean();
			ArrayList<ChapterBean> chapterlist = new ArrayList<ChapterBean>();
			try {
				JSONObject jsobj = new JSONObject(data);
				String code = jsobj.optString("code");

				mBookChapterBean.setCode(code);
				if (code.equals("1")) {
					JSONObject bookInfoObj = jsobj.optJSONObject("bookInfo");
					if (bookInfoObj != null) {
						String bookTitle = bookInfoObj.optString("title");
						String imgfname = bookInfoObj.optString("imagefname");
						String articleid = bookInfoObj.optString("articleid");
						String firstChapterName = bookInfoObj
								.optString("firstChapterName");
						String firstChapterId = bookInfoObj
								.optString("firstChapterId");
						String pagenum = bookInfoObj.optString("pagenum");
                        mBookChapterBean.setArticleid(articleid);
						mBookChapterBean.setBooklogo(imgfname);
						mBookChapterBean.setBookname(bookTitle);
						mBookChapterBean.setPagenum(pagenum);
						mBookChapterBean.setFirstChapterid(firstChapterId);
						mBookChapterBean
								.setFirstChapterName(firstChapterName);

						// sendList is read from the top-level object, not from bookInfo; when it
						// is absent the bean still gets an empty chapter list.
						JSONArray jsarry = jsobj.optJSONArray("sendList");
						if (jsarry != null) {
							int size = jsarry.length();
							for (int i = 0; i < size; i++) {
								ChapterBean mChapterBean = new ChapterBean();
								JSONObject jsinnerobj = jsarry.optJSONObject(i);

								String chapterNum = jsinnerobj
										.optString("chapterNum");
								String expend = jsinnerobj.optString("expend");
								String desc = jsinnerobj.optString("desc");

								mChapterBean.setChapterNum(chapterNum);
								mChapterBean.setExpend(expend);
								mChapterBean.setDescription(desc);
								chapterlist.add(mChapterBean);
							}
						}
						mBookChapterBean.setChapterlist(chapterlist);
						return mBookChapterBean;
					}
				} else {
					return mBookChapterBean;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	@Override
	public BookChapterBean doInBackground(Void... params) {
		String url;
		// The one-to-one URL passes toUser as toUser, and the group URL passes groupid as to; both
		// append the public arguments after the formatted query.
		if (TextUtils.isEmpty(groupid)) {
			url = String
					.format("http://app.readerhub.example/easemob-send_chapter_select"
							+ "?userid=%s&token=%s&toUser=%s&articleid=%s",
							userid, token, toUser, aid)
					+ CommonUtils.getPublicArgs(caller);
		} else {
			url = String
					.format("http://app.readerhub.example/easemob-group_send_chapter_select"
							+ "?userid=%s&token=%s&to=%s&articleid=%s",
							userid, token, groupid, aid)
					+ CommonUtils.getPublicArgs(caller);
		}
		// A null reply goes straight to parseBookList, whose isEmpty check turns it into a null
		// result.
		String data = HttpHelper.get(url, null);
		return parseBookList(data);
	}

	@Override
	public void onPostExecute(BookChapterBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// The code is never null here because optString returns an empty string for a missing key.
		// A null result means no usable reply and gets the network-error toast.
		if (result != null && !result.getCode().equals("1")) {
			ViewUtils.toastOnUI(caller, "数据异常", Toast.LENGTH_SHORT);
		} else if (result == null) {
			ViewUtils.toastOnUI(caller, caller.getResources().getString(
					R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			datacallback.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null == pd) {
			pd = ViewUtils.progressLoading(caller, "加载中...");
		}
	}

	/**
	 * BookChapterBean is a non-static inner class, so an instance needs an enclosing task.
	 * parseBookList sets code on every bean it returns and fills the other fields from bookInfo,
	 * except wantChapterStartIndex.
	 */
	public class BookChapterBean {
		/**
		 * "1" is the only code value that reaches the callback.
		 */
		private String code;
		private String bookname;
		private String booklogo;
		private String pagenum;
		private String articleid;
		private String firstChapterid;
		private String firstChapterName;
		private String wantChapterStartIndex;
		private ArrayList<ChapterBean> chapterlist;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getBookname() {
			return bookname;
		}

		public void setBookname(String bookname) {
			this.bookname = bookname;
		}

		public String getBooklogo() {
			return booklogo;
		}

		public void setBooklogo(String booklogo) {
			this.booklogo = booklogo;
		}

		public String getPagenum() {
			return pagenum;
		}

		public void setPagenum(String pagenum) {
			this.pagenum = pagenum;
		}

		public String getArticleid() {
			return articleid;
		}

		public void setArticleid(String articleid) {
			this.articleid = articleid;
		}

		public String getFirstChapterid() {
			return firstChapterid;
		}

		public void setFirstChapterid(String firstChapterid) {
			this.firstChapterid = firstChapterid;
		}

		public String getFirstChapterName() {
			return firstChapterName;
		}

		public void setFirstChapterName(String firstChapterName) {
			this.firstChapterName = firstChapterName;
		}

		public String getWantChapterStartIndex() {
			return wantChapterStartIndex;
		}

		public void setWantChapterStartIndex(String wantChapterStartIndex) {
			this.wantChapterStartIndex = wantChapterStartIndex;
		}

		public ArrayList<ChapterBean> getChapterlist() {
			return chapterlist;
		}

		public void setChapterlist(ArrayList<ChapterBean> chapterlist) {
			this.chapterlist = chapterlist;
		}

	}

	/**
	 * One entry of sendList, with each field copied as a string from chapterNum, expend and desc;
	 * missing keys become empty strings.
	 */
	public class ChapterBean {
		private String chapterNum;
		private String expend;
		private String description;

		public String getChapterNum() {
			return chapterNum;
		}

		public void setChapterNum(String chapterNum) {
			this.chapterNum = chapterNum;
		}

		public String getExpend() {
			return expend;
		}

		public void setExpend(String expend) {
			this.expend = expend;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

	}

}
