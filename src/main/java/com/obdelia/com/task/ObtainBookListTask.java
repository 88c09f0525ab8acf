/*
 * Fetches the book lists offered when sharing a book, from a one-to-one endpoint or a group
 * endpoint depending on groupid. The reply is parsed into a BookTotalList holding a code and up to
 * three BookList lists. A progress dialog is shown in onPreExecute and cancelled in onPostExecute.
 * onPostExecute then shows a network-error toast for a null result, a fetch-failure toast for a
 * code other than "1", or passes the result to datacallback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

/***
 * 分享推荐书籍列表
 */
public class ObtainBookListTask extends
		AsyncTask<Void, Void, ObtainBookListTask.BookTotalList> {

	private String token;
	private String uid;
	private String toUser;
	private String groupid;
	private DataCallBack<BookTotalList> datacallback = null;
	private ProgressDialog pd = null;
	/**
	 * Declared as Context, but onPostExecute casts it to Activity for its toasts, so an Activity
	 * must be passed.
	 */
	private Context caller;

	public ObtainBookListTask(Context caller, String uid,
			String token, String toUser,String groupid, DataCallBack<BookTotalList> datacallback) {
		this.caller = caller;
		this.uid = uid;
		this.token = token;
		this.toUser = toUser;
		this.groupid = groupid;
		this.datacallback = datacallback;
	}

	@Override
	public BookTotalList doInBackground(Void... params) {
		String url = null;
		// An empty or null groupid selects the one-to-one endpoint with toUser. Otherwise groupid
		// goes into the "to" parameter and toUser is not sent.
		if (TextUtils.isEmpty(groupid)) {
			url = String.format("http://app.novel-site.example/easemob-send_book_select?toUser=%s&userid=%s&token=%s",toUser,uid, token);
		} else {
			url = String.format("http://app.novel-site.example/easemob-group_send_book_select?userid=%s&token=%s&to=%s", uid, token, groupid);
		}
		url += CommonUtils.getPublicArgs(caller);
		String result = HttpHelper.get(url, null);
		// parseBookList handles a null response (failed request) by returning null.
		return parseBookList(result);
	}

	@Override
	public void onPostExecute(BookTotalList result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// null stands for both a failed request and malformed JSON; both show the network-error
		// text.
		if (result == null) {
			ViewUtils.toastOnUI((Activity) caller, caller.getResources()
					.getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else if (!result.getCode().equals("1")) {
			ViewUtils.toastOnUI((Activity) caller, "数据获取失败",
					Toast.LENGTH_SHORT);
		} else {
			datacallback.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reuses an existing dialog instead of stacking another.
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller, "加载中...");
		}
	}

	/***
	 * 解析接口返回的json数据
	 * 
	 * @param result
	 */
	private BookTotalList parseBookList(final String result) {

		JSONObject jsonObject;

		BookTotalList btl = null;

		// A null or empty body returns null, which onPostExecute reports as a network error.
		if (TextUtils.isEmpty(result)) {

			return null;

		} else {
			btl = new BookTotalList();

			try {
				jsonObject = new JSONObject(result);

				String code = jsonObject.optString("code");

				// "bookList" fills the bookshelf list, "bookList2" the wish list and "bookList3"
				// the interest list.
				JSONArray bookShelfArray = jsonObject.optJSONArray("bookList");

				JSONArray bookWishArray = jsonObject.optJSONArray("bookList2");

				JSONArray interestBookArray = jsonObject
						.optJSONArray("bookList3");

				btl.setCode(code);

				// Each list is set only when its array exists, so its getter returns null for a
				// missing key and an empty list for an empty array.
				if (bookShelfArray != null) {
					int bookShelfSize = bookShelfArray.length();
					ArrayList<BookList> bookShelfList = new ArrayList<BookList>();
					for (int i = 0; i < bookShelfSize; i++) {
						// getJSONObject throws JSONException for an element that is not an object.
						JSONObject bookShelfItem = bookShelfArray
								.getJSONObject(i);
						BookList otl = new BookList();
						String bookname = bookShelfItem.optString("title");
						String bookid = bookShelfItem.optString("articleid");
						String authorname = bookShelfItem.optString("author");
						String booklogo = bookShelfItem.optString("imagefname");
						otl.setAuthorname(authorname);
						otl.setBookid(bookid);
						otl.setBooklogo(booklogo);
						otl.setBookname(bookname);
						bookShelfList.add(otl);
					}
					btl.setBookshelfList(bookShelfList);
				}
				if (bookWishArray != null) {
					int bookWishSize = bookWishArray.length();
					ArrayList<BookList> bookWishList = new ArrayList<BookList>();
					for (int i = 0; i < bookWishSize; i++) {
						JSONObject bookShelfItem = bookWishArray
								.getJSONObject(i);
						BookList otl = new BookList();
						String bookname = bookShelfItem.optString("title");
						String bookid = bookShelfItem.optString("articleid");
						String authorname = bookShelfItem.optString("author");
						String booklogo = bookShelfItem.optString("imagefname");
						otl.setAuthorname(authorname);
						otl.setBookid(bookid);
						otl.setBooklogo(booklogo);
						otl.setBookname(bookname);
						bookWishList.add(otl);
					}
					btl.setBookwishList(bookWishList);
				}
				if (interestBookArray != null) {
					int interestBookSize = interestBookArray.length();
					ArrayList<BookList> interestBookList = new ArrayList<BookList>();
					for (int i = 0; i < interestBookSize; i++) {
						JSONObject bookShelfItem = interestBookArray
								.getJSONObject(i);
						BookList otl = new BookList();
						String bookname = bookShelfItem.optString("title");
						String bookid = bookShelfItem.optString("articleid");
						String authorname = bookShelfItem.optString("author");
						String booklogo = bookShelfItem.optString("imagefname");
						otl.setAuthorname(authorname);
						otl.setBookid(bookid);
						otl.setBooklogo(booklogo);
						otl.setBookname(bookname);
						interestBookList.add(otl);
					}
					btl.setInterestbookList(interestBookList);
				}

			} catch (JSONException e) {

				e.printStackTrace();
				// One bad element in any of the three arrays discards the whole result, including
				// the code.
				btl = null;
			}

		}

		return btl;

	}

	/**
	 * Holds one book's title, id, author and image name, copied as strings from "title",
	 * "articleid", "author" and "imagefname".
	 */
	public class BookList {
		private String booklogo;
		private String bookname;
		private String authorname;
		private String bookid;

		public String getAuthorname() {
			return authorname;
		}

		public String getBookid() {
			return bookid;
		}

		public String getBooklogo() {
			return booklogo;
		}

		public String getBookname() {
			return bookname;
		}

		

		public void setAuthorname(String authorname) {
			this.authorname = authorname;
		}

		public void setBookid(String bookid) {
			this.bookid = bookid;
		}

		public void setBooklogo(String booklogo) {
			this.booklogo = booklogo;
		}

		public void setBookname(String bookname) {
			this.bookname = bookname;
		}

	}

	/**
	 * Non-static inner classes, so instances need an enclosing ObtainBookListTask; here they are
	 * created only by parseBookList.
	 */
	public class BookTotalList {
		private ArrayList<BookList> bookshelfList;
		private ArrayList<BookList> bookwishList;
		private ArrayList<BookList> interestbookList;
		public ArrayList<BookList> getBookshelfList() {
			return bookshelfList;
		}

		public ArrayList<BookList> getBookwishList() {
			return bookwishList;
		}

		public String getCode() {
			return code;
		}

		public ArrayList<BookList> getInterestbookList() {
			return interestbookList;
		}

		public void setBookshelfList(ArrayList<BookList> bookshelfList) {
			this.bookshelfList = bookshelfList;
		}

		public void setBookwishList(ArrayList<BookList> bookwishList) {
			this.bookwishList = bookwishList;
		}

		/**
		 * Copied from the reply's code; onPostExecute delivers the result only when this equals
		 * "1".
		 */
		private String code;

		public void setCode(String code) {
			this.code = code;
		}

		public void setInterestbookList(ArrayList<BookList> interestbookList) {
			this.interestbookList = interestbookList;
		}

	}

}
