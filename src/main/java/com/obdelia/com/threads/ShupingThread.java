/*
 * Fetches one page of comments for id, with the given size and type, into the public field spif
 * and signals the Handler. It sends 3 for the first page and 2 for later pages. When page equals
 * the total page count, it also hides the load-more button on the handler's thread. A null result
 * sends nothing.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obdelia.com.beans.Shupinginfo;
import com.obdelia.com.http.HttpImpl;

public class ShupingThread extends Thread {
	public Shupinginfo spif;
	public Handler mhandler;
	public Context ctx;
	public String id;
	public int page, size;
	public int type;
	public TextView loadMoreBtn;

	public ShupingThread(Context ctx, Handler h, String id, int page, int size, TextView loadMoreBtn, int type) {
		mhandler = h;
		this.ctx = ctx;
		this.id = id;
		this.page = page;
		this.size = size;
		this.type = type;
		this.loadMoreBtn = loadMoreBtn;
	}

	public void run() {
		spif = HttpImpl.Shupinginfo((Activity) this.ctx, this.id, this.page, this.size, type);
		if (spif != null) {
			if (page == 1) {
				mhandler.sendEmptyMessage(3);
			} else {
				mhandler.sendEmptyMessage(2);
			}
			// 已是最后一页时隐藏加载更多按钮
			if (loadMoreBtn != null) {
				// For example, with 4 pages in total, page 4 hides the button and page 3 leaves it
				// visible.
				if (spif.getTotal_page_number() == page) {
					// Posted because the view must be changed on the handler's thread, which has
					// to own the button.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							loadMoreBtn.setVisibility(View.GONE);
						}
					});
				}
			}
		}

	}
};
