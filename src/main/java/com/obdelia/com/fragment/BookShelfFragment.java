/*
 * Shows the current user's books from the database, the book read last, and a long-press delete
 * menu; it also checks for app updates and subscribes to whole books. refreshList and
 * flushLastReadHistory need dbAdapter and tb, which come in through setTb and setDbAdapter. loaded
 * turns true after the first setAdapter and gates later reloads from onResume and from sync
 * messages. Worker threads post to handler, which updates the list, shows toasts or offers a new
 * version.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.adapters.ListViewNewAdapt;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.Banbenxinxi;
import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.db.LastReadTable;
import com.obdelia.com.http.DownFile;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.BookShelfInitTask;
import com.obdelia.com.task.DelBookTask;
import com.obdelia.com.task.VipChapterSubTask;
import com.obdelia.com.threads.BanbenxinThread;
import com.obdelia.com.threads.SyncBFBookThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 书架：列出数据库里当前用户的书，点击阅读，长按删除。
 * BookShelfInitTask loads it; the handler gets 17 while downloads run, 18 (obj = title) when one
 * fails, and SyncBFBookThread.BOOKS_ADDED when books came from the server.
 */
public class BookShelfFragment extends Fragment {

	/**
	 * Stays null until setTb is called; flushLastReadHistory does nothing until then.
	 */
	private LastReadTable tb;
	private DBAdapter dbAdapter;
	/** Ends the download polling of BookShelfInitTask */
	private volatile boolean finish;
	/**
	 * One list instance for the fragment's whole life; setList copies into it and setAdapter
	 * passes it to the adapter.
	 */
	private ArrayList<BFBook> list = new ArrayList<BFBook>();
	/**
	 * Holds the database count after a refresh, but list.size() after a delete.
	 */
	private int totalCount;
	private ListViewNewAdapt adapt;
	private PopupWindow curpop;
	private boolean loaded;
	private BanbenxinThread versionThread;

	private ListView listView;
	private TextView titleTv;
	private TextView lastReadTv;

	/**
	 * Download and sync threads post here. handleMessage runs on the thread whose looper the
	 * Handler was created with.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, and a toast or dialog needs the
			// activity.
			if (getActivity() == null) {
				return;
			}
			// Only redraws the rows; nothing is read from the database.
			if (msg.what == 17) {
				if (adapt != null) {
					adapt.notifyDataSetChanged();
				}
			} else if (msg.what == 18) {
				Toast.makeText(getActivity(), "《" + msg.obj + "》下载失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == SyncBFBookThread.BOOKS_ADDED) {
				// A sync that finishes before the first load is ignored, because that load reads
				// the same database.
				if (loaded) {
					refreshList();
				}
			} else if (msg.what == 1) {
				// What 1 comes from BanbenxinThread, started in doUpdata; its result is read from
				// versionThread.bbxx.
				showNewVersion(versionThread.bbxx);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// downloads report their end (17) here
		DownFile.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookshelf, container, false);
		titleTv = (TextView) view.findViewById(R.id.bookshelf_titletv);
		lastReadTv = (TextView) view.findViewById(R.id.bookshelf_lastread);
		listView = (ListView) view.findViewById(R.id.bookshelf_list);
		listView.setEmptyView(view.findViewById(R.id.bookshelf_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				readBook(adapt.getItem(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				showBookMenu(row, position);
				return true;
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts once the activity exists, after onCreateView has set up the views.
		new BookShelfInitTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// books added or read elsewhere
		if (loaded) {
			refreshList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The old adapter belongs to the destroyed ListView. Clearing it makes setAdapter attach a
		// new one to the next view, and loaded stops reloads until then.
		loaded = false;
		adapt = null;
	}

	@Override
	public void onDestroy() {
		// finish is volatile because it is read by the polling in another thread.
		finish = true;
		// The handler is cleared only if it is still this fragment's, so a newer shelf keeps its
		// own.
		if (DownFile.handler == handler) {
			DownFile.handler = null;
		}
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		super.onDestroy();
	}

	private void refreshList() {
		String uid = LocalStore.getLastUid(getActivity());
		list.clear();
		// queryMyBFData is handed list to fill; setList skips the copy when it returns that same
		// list.
		setList(dbAdapter.queryMyBFData(list, uid));
		// The count comes from its own query and is cast down from long.
		setTotalCount((int) dbAdapter.queryMyBFCount(uid));
		setAdapter();
		flushLastReadHistory();
	}

	/**
	 * Shows the loaded list; on the UI thread.
	 */
	public void setAdapter() {
		// Can be called after the view is gone or the fragment is detached; it then does nothing.
		if (listView == null || getActivity() == null) {
			return;
		}
		if (adapt == null) {
			adapt = new ListViewNewAdapt(getActivity());
			listView.setAdapter(adapt);
		}
		adapt.setData(list);
		// The title shows totalCount, which need not equal the number of rows shown.
		titleTv.setText("书架(" + totalCount + ")");
		loaded = true;
	}

	/**
	 * Shows the book read last above the list; tapping it goes on reading.
	 */
	public void flushLastReadHistory() {
		if (lastReadTv == null || tb == null) {
			return;
		}
		// This reads the database on the calling thread.
		final BFBook last = tb.queryLastBook();
		if (last == null) {
			lastReadTv.setVisibility(View.GONE);
			return;
		}
		lastReadTv.setText("最近阅读：《" + last.getTitle() + "》");
		lastReadTv.setVisibility(View.VISIBLE);
		// Each refresh sets a new listener bound to the book just queried.
		lastReadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readBook(last);
			}
		});
	}

	private void readBook(BFBook book) {
		CommonUtils.readOnline(getActivity(), book.getArticleid(), null, null, book.getImgFile(),
				book.getTitle(), null, false);
	}

	/**
	 * Long press: the row stays marked (lastIndex) while the delete menu shows.
	 */
	private void showBookMenu(View row, int position) {
		final BFBook book = adapt.getItem(position);
		// The popup's dismiss listener resets lastIndex to -1, which clears the mark.
		adapt.lastIndex = position;
		adapt.notifyDataSetChanged();
		TextView delete = new TextView(getActivity());
		delete.setText("从书架删除《" + book.getTitle() + "》");
		delete.setPadding(30, 30, 30, 30);
		// Passing true makes the popup focusable. Together with the background and
		// setOutsideTouchable, a tap outside closes it.
		curpop = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		curpop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		curpop.setOutsideTouchable(true);
		curpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (adapt != null) {
					adapt.lastIndex = -1;
					adapt.notifyDataSetChanged();
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row goes from the screen at once; totalCount follows the local list until
				// the next refresh.
				list.remove(book);
				totalCount = list.size();
				setAdapter();
				// DelBookTask closes this menu when it is done
				new DelBookTask(BookShelfFragment.this, book).execute();
			}
		});
		// For a 600×120 row the menu sits 200 px in from the left and 60 px up from the row's
		// bottom edge.
		curpop.showAsDropDown(row, row.getWidth() / 3, -row.getHeight() / 2);
	}

	/**
	 * 检查新版本；在工作线程调用。
	 */
	public void doUpdata() {
		// Stores the current hour as yyyyMMddHH; getNowTime gives numbers in the same format, so
		// the two can be compared.
		LocalStore.setUptime(getActivity(), new SimpleDateFormat("yyyyMMddHH").format(Calendar.getInstance().getTime()));
		versionThread = new BanbenxinThread(getActivity(), handler);
		versionThread.start();
	}

	private void showNewVersion(final Banbenxinxi info) {
		try {
			// The server version must be a whole number above the installed version code. "12"
			// against 12 shows nothing, and a non-numeric version shows nothing either.
			if (Integer.parseInt(info.getVersion()) <= CommonUtils.getAppVersionCode(getActivity())) {
				return;
			}
		} catch (NumberFormatException e) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("发现新版本").setMessage(info.getContent())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The time days days ago as yyyyMMddHH, to compare with LocalStore.getUptime.
	 */
	public int getNowTime(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		// Calendar.add also rolls back months and years. The fixed ten-digit format makes numeric
		// order match time order, and its values fit in an int.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMddHH").format(calendar.getTime()));
	}

	/**
	 * 全本订阅：textid为空时订阅整本书（type "all"）。
	 */
	public static void BatchSubscription(final Activity act, String aid, String textid, String type) {
		User user = BookApp.getUser_2();
		// Without a logged-in user with a uid, the user is sent to login and nothing is requested.
		if (user == null || user.getUid() == null) {
			CommonUtils.goToLogin(act, "BookShelfFragment");
			return;
		}
		String url = String.format("http://api.bookshelf.example/book-sub_text?articleid=%s&textid=%s&type=%s&uid=%s&token=%s",
				aid, textid, type, user.getUid(), user.getToken()) + CommonUtils.getPublicArgs(act);
		new VipChapterSubTask(act, url, new DataCallBack<SubResultBean>() {
			@Override
			public void callBack(SubResultBean result) {
				// Only code "1" counts as success; every other code shows the balance message.
				if ("1".equals(result.getCode())) {
					Toast.makeText(act, "全本订阅成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, "余额不足，请充值.", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	public LastReadTable getTb() {
		return tb;
	}

	public void setTb(LastReadTable tb) {
		this.tb = tb;
	}

	public DBAdapter getDbAdapter() {
		return dbAdapter;
	}

	public void setDbAdapter(DBAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public Handler getHandler() {
		return handler;
	}

	public ArrayList<BFBook> getList() {
		return list;
	}

	public void setList(List<BFBook> books) {
		// Copying a list into itself would empty it, because clear() would also empty the source.
		if (books != list) {
			list.clear();
			list.addAll(books);
		}
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public PopupWindow getCurpop() {
		return curpop;
	}

	/**
	 * Null between onDestroyView and the next setAdapter.
	 */
	public BaseAdapter getAdapt() {
		return adapt;
	}
}
