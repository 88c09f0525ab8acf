/*
 * Loads the bookshelf for a BookShelfFragment in the background. It opens the last-read table and
 * the shelf database, runs the book update check, and decides from stored settings whether to call
 * the fragment's doUpdata. It then starts a one-time shelf sync for a logged-in user and reloads
 * the shelf list and count. The adapter and last-read history are applied through HANDLER, and a
 * polling thread watches the shared download table until the fragment reports it is finished.
 */
package com.obdelia.com.task;

import android.app.ProgressDialog;
import android.os.Message;
import android.os.SystemClock;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.db.LastReadTable;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.http.DownFile;
import com.obdelia.com.threads.CheckUpdateBookThread;
import com.obdelia.com.threads.SyncBFBookThread;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BookShelfInitTask extends
		EasyTask<BookShelfFragment, Void, Void, Void> {

	private ProgressDialog pd;

	public BookShelfInitTask(BookShelfFragment caller) {
		super(caller);
	
	}

	@Override
	public Void doInBackground(Void... params) {
		// With no activity the fragment is detached, so all work is skipped and the task just
		// returns null.
		if (caller.getActivity() != null ) {
			
			try {
				caller.setTb(new LastReadTable(caller.getActivity()));
				caller.getTb().open();
				caller.getTb().queryLastBook();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			caller.setDbAdapter(new DBAdapter(caller.getActivity()));
			caller.getDbAdapter().open();
			// done before the list is read, so the list shows the books with new chapters
			new CheckUpdateBookThread(caller.getActivity()).run();
			try {
				// Update modes 0 and 1 act only on a full start and then clear that flag, so they
				// run once per full start. Modes 2 and 3 compare getNowTime with the stored
				// uptime, which must parse as an int or the catch below skips the update. Any
				// other mode does nothing.
				switch (LocalStore.getUpdate(caller.getActivity())) {
				case 0:
				case 1:
					if (LocalStore.getIsFullStart(caller.getActivity())) {
						if (LocalStore.getisversionUpdate(caller.getActivity())) {
							caller.doUpdata();
						}
						LocalStore.setIsFullStart(caller.getActivity(), false);
					}
					break;
				case 2:
					if (caller.getNowTime(1) >= Integer.parseInt(LocalStore.getUptime(caller
							.getActivity()))) {
						if (LocalStore.getisversionUpdate(caller.getActivity())) {
							caller.doUpdata();
						}
					}
					break;
				case 3:
					if (caller.getNowTime(7) >= Integer.parseInt(LocalStore.getUptime(caller
							.getActivity()))) {
						caller.doUpdata();
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset before the polling thread starts, because a finish flag left true would end
			// its loop at once.
			caller.setFinish(false);

			// BookApp.isInit is set only once a user exists, so without a user the sync is tried
			// again on the next run.
			if (!BookApp.isInit) {
				User user = BookApp.getUser_2();
				if (user != null) {
					SyncBFBookThread thread = new SyncBFBookThread(
							caller.getActivity(), user.getUid(),
							user.getToken(), caller.getHandler(), true);
					thread.start();
					BookApp.isInit = true;
				}
			}
			caller.getDbAdapter().open();
			try {

				String lastUid = LocalStore.getLastUid(caller.getActivity());
				// The list is cleared before the query, so if the query throws the shelf is left
				// empty rather than stale.
				caller.getList().clear();
				caller.setList( caller.getDbAdapter().queryMyBFData(caller.getList(),lastUid));
				caller.setTotalCount((int) caller.getDbAdapter()
						.queryMyBFCount(LocalStore.getLastUid(caller.getActivity())));
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			HANDLER.post(new Runnable() {
				
				@Override
				public void run() {
					caller.setAdapter();
					caller.flushLastReadHistory();
				}
			});
			
			
			// Polls running downloads until the shelf is finished
			new Thread() {
				public void run() {
					while (!caller.isFinish()) {
						ArrayList<String> list;
						Hashtable<String, DownFile> downingBook = HCData.downingBook;
						if (HCData.downingBook != null
								&& HCData.downingBook.size() > 0) {
							list = new ArrayList<String>();
							Set<String> dicts = downingBook.keySet();
							Iterator<String> it = dicts.iterator();
							// Finished (1) and failed (-1) entries are collected here and removed
							// after the loop, because removing through the map during keySet
							// iteration would break the iterator. Entries in any other state stay
							// for the next poll.
							while (it.hasNext()) {
								String bookId = it.next();
								DownFile file = downingBook.get(bookId);
								if (file.isOK == 1) {
									HCData.downOK.put(bookId, file.filelocation);
									list.add(bookId);
									LogUtils.info("下载完成");
								} else if (file.isOK == -1) {
									list.add(bookId);
									Message msg = new Message();
									msg.what = 18;
									msg.obj = file.title;
									caller.getHandler().sendMessage(msg);
								}
							}
							for (String bookid : list) {
								downingBook.remove(bookid);
							}
							list.clear();
							// Sent after every pass that found pending downloads, even when none
							// of them changed state.
							caller.getHandler().sendEmptyMessage(17);
						}
						// The table is polled every 250 ms until isFinish turns true.
						SystemClock.sleep(250);
					}
				}
			}.start();
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		// pd stays null when onPreExecute ran without an activity.
		if (pd != null) {
			pd.cancel();
		}

	}

	@Override
	public void onPreExecute() {
		if (caller.getActivity() != null) {
			pd = ViewUtils.progressLoading(caller.getActivity());
		}
	}

}
