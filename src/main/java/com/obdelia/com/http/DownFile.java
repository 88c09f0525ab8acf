/*
 * Starts a book download on a worker thread after checking for an SD card and a network. When a
 * user with a uid is logged in, doDown first sends the book aid to HttpImpl.synMyfavor and
 * continues only if the reply's add field is "1". It then fetches the full catalog with
 * HttpImpl.ShubenmuluAll and hands it, together with this object, to HttpImpl.downBook. Failures
 * are reported through isOK rather than by throwing.
 */
package com.obdelia.com.http;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.beans.SynMyfavorResultBean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

/**
 * 下载
 */
public class DownFile {

	public long fileLen;
	public long downLen;
	public String filelocation;

	public String aid;
	public String title;
	public String token;
	/**
	 * Set to 1 when start finds no usable SD card, and to -1 when the catalog comes back null or
	 * doDown catches a Throwable; otherwise it is left unchanged.
	 */
	public int isOK;
	public DataCallBack<Boolean> dataCallback = null;
	public Shubenmulu mul;
	public static Handler handler;
	private Activity act;

	public DownFile(Activity act, String aid, String title,
					DataCallBack<Boolean> dataCallback) {
		this.act = act;
		this.aid = aid;
		this.title = title;
		this.dataCallback = dataCallback;
	}

	public DownFile(Activity act, String aid, String title, String token) {
		this.act = act;
		this.aid = aid;
		this.title = title;
		this.token = token;
	}

	public void doDown() {
		try {
			// Toast must be shown on the UI thread, so it is posted through runOnUiThread while
			// doDown itself runs on the worker thread; isOK is not changed on this path.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				// 无网络
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(act, "当前无网络，下载失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			if (BookApp.getUser_2() != null
					&& BookApp.getUser_2().getUid() != null) {
				// 已登陆
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					// 无网络
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
					return;
				}
				Object jo = HttpImpl.synMyfavor(act, BookApp.getUser_2()
						.getUid(), BookApp.getUser_2().getToken(), aid, "");
				SynMyfavorResultBean status = JsonUtils.fromJson(jo.toString(),
						SynMyfavorResultBean.class);
				// The constant comes first in equals, so a null add field counts as a refusal;
				// then nothing is downloaded and isOK stays as it was.
				if (status != null && "1".equals(status.getAdd())) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (dataCallback != null) {
								dataCallback.callBack(true);
							}
						}
					});
					mul = HttpImpl.ShubenmuluAll(act, aid);
					// downBook runs before the null check, so it is handed a null catalog when the
					// fetch failed; this path passes false where doDown(String) passes true.
					HttpImpl.downBook(act, this, mul, false);
					if (mul == null) {
						isOK = -1;

					}
				} else {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				}

			} else {
				// 未登陆
				mul = HttpImpl.ShubenmuluAll(act, aid);
				HttpImpl.downBook(act, this, mul, false);
				if (mul == null) {
					isOK = -1;
				}
			}
		} catch (Throwable e) {
			// Catching Throwable keeps any error from escaping the worker thread's run; the log
			// entry and isOK = -1 are the only trace.
			isOK = -1;
			LogUtils.error(e.getMessage(), e);
		} finally {
			// Clears the current thread's interrupt status so a pending interrupt does not carry
			// over.
			Thread.interrupted();
		}
	}

	/**
	 * Same flow as doDown(); on the logged-in path the catalog goes to downBook with true, and the
	 * callback fires in the second network check rather than after the favourites reply.
	 */
	public void doDown(final String token) {
		try {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				// 无网络
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(act, "当前无网络，下载失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			if (BookApp.getUser_2() != null
					&& BookApp.getUser_2().getUid() != null) {
				// 已登陆
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
					// 无网络
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (dataCallback != null) {
								dataCallback.callBack(true);
							}
						}
					});
					return;
				}
				Object jo = HttpImpl.synMyfavor(act, BookApp.getUser_2()
						.getUid(), BookApp.getUser_2().getToken(), aid, "");
				SynMyfavorResultBean status = JsonUtils.fromJson(jo.toString(),
						SynMyfavorResultBean.class);
				if (status != null && "1".equals(status.getAdd())) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
					mul = HttpImpl.ShubenmuluAll(act, aid);
					HttpImpl.downBook(act, this, mul, true);
					if (mul == null) {
						isOK = -1;
					}
				} else {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				}

			} else {
				// 未登陆
				mul = HttpImpl.ShubenmuluAll(act, aid);
				HttpImpl.downBook(act, this, mul, false);
				if (mul == null) {
					isOK = -1;
				}
			}
		} catch (Throwable e) {
			isOK = -1;
			LogUtils.error(e.getMessage(), e);
		} finally {
			Thread.interrupted();
		}
	}

	public void start() {
		// No thread is started here, and isOK = 1 lets callers tell a storage problem apart from a
		// failed download (-1).
		if (!CommonUtils.sdCardCheck(act)) {
			isOK = 1;
			return;
		}
		new Thread() {
			public void run() {
				doDown();
			}

			;
		}.start();

	}

	public void start(final String token) {
		if (!CommonUtils.sdCardCheck(act)) {
			isOK = 1;
			return;
		}
		new Thread() {
			public void run() {
				doDown(token);
			}

			;
		}.start();

	}
}
