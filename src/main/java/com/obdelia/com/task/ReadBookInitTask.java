/*
 * Prepares the reading screen in the background: opens its database, resolves the book file and
 * chapter data, restores saved positions and sets up page flipping, posting UI work such as init
 * and toasts through HANDLER.
 */
package com.obdelia.com.task;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.PageFlipController;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.io.File;

/**
 * 读书初化
 */
public class ReadBookInitTask extends EasyTask<ReadbookDown, Void, Void, Void>{

	private ProgressDialog pd;

	public ReadBookInitTask(ReadbookDown caller) {
		super(caller);

	}

	@Override
	public Void doInBackground(Void... params) {
		caller.setDbAdapter(new DBAdapter(caller));
		caller.getDbAdapter().open();

		// With no stored path but a book id, the path is derived from the id; for id "42" it
		// becomes <OBDELIA_BOOK>/42/book_text_42.txt.
		if (TextUtils.isEmpty(caller.getBookFile())&& !TextUtils.isEmpty(caller.getAid())) {
			//书本文件路径
			caller.setBookFile(new File(Constants.OBDELIA_BOOK + "/"+ caller.getAid(), "book_text_"
					+ caller.getAid() + ".txt").getPath());
		}
		if (!TextUtils.isEmpty(caller.getBookFile()) && !TextUtils.isEmpty(caller.getAid())) {
			// When Util.read gives null a toast is posted; otherwise setTxMap runs here and doinit
			// is posted to the UI thread.
			Shubenmulu mul = Util.read(caller.getAid());
			caller.setFile(new File(caller.getBookFile()));
			caller.setMul(mul);
			caller.getDbAdapter().updateSetBookLT(caller.getAid(), caller);
			if (null == caller.getMul() && null == mul) {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(caller, "获取章节信息失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				caller.setTxMap();
				//ui
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						caller.doinit();
					}
				});
			}
		}
		// Entries are keyed by chapter id followed by the page buffer start, so chapter 7 at
		// offset 1200 looks up "71200"; when the current page has no entry, the add-mark view is
		// hidden on the UI thread.
		caller.setSqmap(caller.getDbAdapter().queryAllBookP(caller.getAid(), 0, caller));
		if (null != caller.getCurChapterinfo()
				&& caller.getSqmap().containsKey(
						String.valueOf(caller.getCurChapterinfo().getId())+ caller.getPagefactory().m_mbBufBegin)) {
			caller.getAddMark();
		} else if (null != caller.getAddMark()) {
			HANDLER.post(new Runnable() {

				@Override
				public void run() {
					caller.getAddMark().setVisibility(View.GONE);

				}
			});
		}
		PageFlipController.getInstance().handler(caller);
		return null;
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(caller);
	}
	
	@Override
	public void onPostExecute(Void result) {
		pd.cancel();
	}
}
