/*
 * Merges the favourite list and, when withVip is set, the VIP list into one vector. It then adds
 * to the local database each missing book row and each missing book-user link.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.obdelia.com.beans.BFBook;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.HttpImpl;

import java.util.Vector;

/**
 * 把用户在服务器上收藏的书（以及订阅过的VIP书）同步到本地书架，
 * 有新书加入时发送 {@link #BOOKS_ADDED} 给书架重新加载。
 */
public class SyncBFBookThread extends Thread {
	/** 书架加入了新书 */
	public static final int BOOKS_ADDED = 19;

	private Activity act;
	private String uid;
	private String token;
	private Handler handler;
	private boolean withVip;

	public SyncBFBookThread(Activity act, String uid, String token, Handler handler, boolean withVip) {
		this.act = act;
		this.uid = uid;
		this.token = token;
		this.handler = handler;
		this.withVip = withVip;
	}

	@Override
	public void run() {
		Vector<BFBook> books = new Vector<BFBook>();
		Vector<BFBook> favor = HttpImpl.syncBFBook(act, uid, token);
		if (favor != null) {
			books.addAll(favor);
		}
		if (withVip) {
			Vector<BFBook> vip = HttpImpl.syncVipBF(act, uid, token);
			if (vip != null) {
				books.addAll(vip);
			}
		}
		// Nothing came back from either request, so there is no database work and no message.
		if (books.isEmpty()) {
			return;
		}
		boolean added = false;
		DBAdapter dbAdapter = new DBAdapter(act);
		dbAdapter.open();
		for (BFBook book : books) {
			// Every book is tagged with this uid before any insert.
			book.setUid(uid);
			// The book row and the book-user link are checked separately. A book already on the
			// device but not linked to this uid still gets a link. A book in both lists is
			// inserted once, because the second pass finds it.
			if (!dbAdapter.exitBookBF1(book.getArticleid())) {
				dbAdapter.insertBook(book);
				added = true;
			}
			if (!dbAdapter.exitBookGx(book.getArticleid(), uid)) {
				dbAdapter.insertGx(book.getArticleid(), uid, 0);
				added = true;
			}
		}
		dbAdapter.close();
		// The message goes out only when something was inserted, so a sync that changes nothing
		// does not trigger a reload.
		if (added) {
			handler.sendEmptyMessage(BOOKS_ADDED);
		}
	}
}
