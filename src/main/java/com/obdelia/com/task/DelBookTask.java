/*
 * Deletes one book from the shelf as a background task: a progress dialog opens first, the work
 * runs off the UI thread, and the result picks which toast is shown. Without a logged-in user id
 * the book is removed only from local storage. With no network it is removed locally and its id is
 * recorded as unsynchronized. Otherwise the server is asked to drop it from the user's favorites,
 * and the local copy is removed only if the server confirms. In every case the shelf popup is
 * closed and its adapter refreshed.
 */
package com.obdelia.com.task;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.ListViewNewAdapt;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.SynMyfavorResultBean;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.fragment.BookShelfFragment;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.xsdq.activitys.BookApp;

/**
 * @Description:删除本地和服务器上的书籍
 */
public class DelBookTask extends EasyTask<BookShelfFragment, Void, Void, Boolean> {
	private BFBook bfBook;// 删除的书籍对象
	private ProgressDialog pd;

	public DelBookTask(BookShelfFragment caller, BFBook bfBook) {
		super(caller);
		this.bfBook = bfBook;
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(caller.getActivity(), "删除中,请稍后...");
	}

	@Override
	public Boolean doInBackground(Void... params) {
		boolean success = false;
		try {
			// A missing user or uid means there is no server copy to sync, so a local delete alone
			// counts as success.
			if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
				FileUtils.delLocal(caller.getActivity(), bfBook.getArticleid(), 0);
				success = true;
				return success;
			}
			NetType type = NetUtils.checkNet();
			if (type.equals(NetType.TYPE_NONE)) {

				FileUtils.delLocal(caller.getActivity(), bfBook.getArticleid(), 0);
				// 记录未同步的书籍
				LocalStore.setUnSychronizedBooks(caller.getActivity(), bfBook.getArticleid());
				// success is still false here, so onPostExecute shows the failure toast although
				// the local files are gone; the recorded id is kept for a later sync.
				return success;
			}

			SynMyfavorResultBean synMyfavorResultBean = JsonUtils.fromJson(HttpImpl.synMyfavor(caller.getActivity(),
					BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), "", bfBook.getArticleid()).toString(),
					SynMyfavorResultBean.class);
			// Only a del value of "1" counts as confirmation; a null bean, any other value or a
			// thrown error leaves success false and the local copy in place.
			if (synMyfavorResultBean != null && "1".equals(synMyfavorResultBean.getDel())) {
				FileUtils.delLocal(caller.getActivity(), bfBook.getArticleid(), 0);
				success = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public void onPostExecute(Boolean result) {
		pd.cancel();
		if (result) {
			notifyDataSetChanged();
			Toast.makeText(caller.getActivity(),
					caller.getActivity().getString(R.string.arrange_bookshelf_delete_success), Toast.LENGTH_SHORT).show();
			return;
		}
		notifyDataSetChanged();
		Toast.makeText(caller.getActivity(), caller.getActivity().getString(R.string.arrange_bookshelf_delete_failed),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除书籍后更新书架状态
	 */
	private void notifyDataSetChanged() {
		if (caller.getCurpop() != null) {
			if (caller.getCurpop().isShowing()) {
				caller.getCurpop().dismiss();
			}

		}
		if (caller.getAdapt() instanceof ListViewNewAdapt) {
			ListViewNewAdapt adapt = (ListViewNewAdapt) caller.getAdapt();
			// ListViewNewAdapt has its lastIndex set back to -1 before the refresh; other adapter
			// types are only refreshed.
			adapt.lastIndex = -1;
		}
		caller.getAdapt().notifyDataSetChanged();
	}

}
