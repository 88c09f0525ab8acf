/*
 * Results are published through the public list field, which the receiver reads after the message
 * arrives. The message itself carries only the what code.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.obdelia.com.beans.SearchResult;
import com.obdelia.com.http.HttpImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按关键字搜书。结果留在 list 中：第一页 what 111，后续页 what 222，无结果 what 333
 */
public class SearchThread extends Thread {
	private Activity act;
	private Handler handler;
	private String keyword;
	private int page;
	public SearchResult list;

	public SearchThread(Activity act, Handler handler, String keyword, int page) {
		this.act = act;
		this.handler = handler;
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	public void run() {
		try {
			// The keyword is URL-encoded as UTF-8 before it goes into the search request.
			list = HttpImpl.seachList(act, URLEncoder.encode(keyword, "utf-8"), page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null result, a null book list and an empty list are all sent as 333. This includes a
		// later page that returns nothing.
		if (list == null || list.getBookList() == null || list.getBookList().size() == 0) {
			handler.sendEmptyMessage(333);
		} else {
			// For example, page 1 sends 111 and page 3 sends 222.
			handler.sendEmptyMessage(page == 1 ? 111 : 222);
		}
	}
}
