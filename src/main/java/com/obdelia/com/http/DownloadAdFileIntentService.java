/*
 * Downloads the file named by an intent's url extra into an ad folder on external storage, then
 * opens it with the package installer. onHandleIntent runs on the IntentService worker thread: it
 * reads the extras, optionally posts a progress notification, resolves the target file, calls
 * downloadUpdateFile and sends the result to updateHandler. The handler runs on the main thread
 * because the service is created there. It either launches the install screen or deletes the
 * partial file, and on both paths it clears the app's download-running flag. isShow, adFile and
 * the notification objects are shared between these steps.
 */
package com.obdelia.com.http;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAdFileIntentService extends IntentService {
	public static final String TAG = "DownloadAdFileIntentService";

	private static final int DOWNLOAD_COMPLETE = 0;

	private static final int DOWNLOAD_FAIL = 1;

	public static final String ADVERTISEMENT_DIR = "2cloo/ad";

	private File adDir = null;// 下载目录
	private File adFile = null;// 下载的文件

	private String url = null;
	private String mApkName;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

	/**
	 * A positive value turns on the progress notification; it is read from the show extra.
	 */
	private int isShow;

	private int mNotifactionID;
	private String mTag;
	private PendingIntent updatePendingIntent;

	private int type;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * result messages sent from the worker thread are handled there.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				BookApp app = (BookApp) getApplication();
				if (app.isDownloadAdApkFileRunning())
					app.setDownloadAdApkFileRunning(false);

				Uri uri1 = Uri.fromFile(adFile);
				// 安装程序
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because the install activity is started from a service, not
				// from an Activity.
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri1,
						"application/vnd.android.package-archive");
				startActivity(installIntent);
				if (updateNotificationManager != null)
					updateNotificationManager.cancel(mTag, mNotifactionID);
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				((BookApp) getApplication()).setDownloadAdApkFileRunning(false);
				// The path is rebuilt from adDir and mApkName; when no name was taken from the URL
				// there is nothing to delete.
				File file = mApkName == null ? null : new File(adDir, mApkName);
				if (file != null && file.exists())
					file.delete();
				break;
			}
		}
	};

	public DownloadAdFileIntentService() {
		super("DownloadAdFileIntentService");
	}

	// 下载文件到 savePath，返回已下载的字节数
	public long downloadUpdateFile(String url, File savePath) throws Exception {
		int updateTotalSize = 0;
		HttpURLConnection urlConn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long downLen = 0;
		try {
			URL dataurl = new URL(url);
			urlConn = (HttpURLConnection) dataurl.openConnection();
			urlConn.setRequestProperty(
					"User-Agent",
					"PacificHttpClient");
			urlConn.setConnectTimeout(20000);
			urlConn.setReadTimeout(120000);
			// Returns -1 when the server sends no length; this value is the divisor for every
			// percentage below.
			updateTotalSize = urlConn.getContentLength();
			// Only 404 is turned into an exception here; other error statuses make getInputStream
			// throw an IOException.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = urlConn.getInputStream();
			fos = new FileOutputStream(savePath, false);
			byte[] buf = new byte[4096];
			int ch = -1;
			int count = 0;

			while ((ch = is.read(buf)) > 0) {
				fos.write(buf, 0, ch);
				downLen += ch;
				// count holds the last reported tens step. The first chunk always reports, and
				// after that a report is made once the percentage minus 10 exceeds count. For
				// example, with 1000 bytes in total and count at 10, reaching 300 bytes gives 30 -
				// 10 = 20 > 10, so count becomes 20 and 30% is shown.
				if (count == 0
						|| ((int) (100 * downLen / updateTotalSize) - 10) > count) {
					count += 10;
					// 每下载10%更新一次通知
					if (isShow > 0) {
						updateNotification.contentView.setProgressBar(
								R.id.progressBar1, 100,
								(int) (100 * downLen / updateTotalSize), false);
						updateNotification.contentView.setTextViewText(
								R.id.textView1, "进度"
										+ (int) (100 * downLen / updateTotalSize)
										+ "%");
						updateNotification.contentIntent = updatePendingIntent;
						updateNotificationManager.notify(mTag, mNotifactionID,
								updateNotification);
					}
				}
			}

		} finally {
			if (urlConn != null)
				urlConn.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
		}
		return downLen;

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);

		// Without a show extra, isShow, ID and tag keep any values set by an earlier intent on
		// this instance.
		if (intent.hasExtra("show")) {
			isShow = intent.getIntExtra("show", 0);
			mNotifactionID = intent.getIntExtra("ID", 0);
			mTag = intent.getStringExtra("tag");
		}

		if (isShow > 0) {
			updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification(R.drawable.icon, "文件下载",
					System.currentTimeMillis());
			updatePendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, RemoteViews.class), 0);
			updateNotification.contentView = new RemoteViews(
					getApplication().getPackageName(), R.layout.progress);
			updateNotification.contentView.setProgressBar(R.id.progressBar1,
					100, 0, false);
			updateNotification.contentView.setTextViewText(R.id.textView1,
					"进度0%");
			updateNotification.contentIntent = updatePendingIntent;
			updateNotificationManager.notify(mTag, mNotifactionID,
					updateNotification);
		}

		NetType netType = NetUtils.checkNet(getApplicationContext());
		if (!NetType.TYPE_NONE.equals(netType)) {
			LogUtils.info("启动下载   :" + url);

			if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				adDir = new File(Environment.getExternalStorageDirectory(),
						ADVERTISEMENT_DIR);
				// The file name is the last path segment of the URL, so a/b/app.apk gives app.apk;
				// a query string would stay in the name.
				String[] array = url.split("/");
				mApkName = array[array.length - 1];
				adFile = new File(adDir, mApkName);
			}

			// A freshly obtained message has what 0, which equals DOWNLOAD_COMPLETE, so the
			// success path sends it unchanged.
			Message message = updateHandler.obtainMessage();
			try {
				if (!adDir.exists()) {
					adDir.mkdirs();
				}
				if (adFile.exists()) {
					adFile.delete();
				} else {
					adFile.createNewFile();
				}
				long downLen = downloadUpdateFile(url, adFile);
				// A zero-byte result sends no message, so neither the install branch nor the
				// cleanup branch runs.
				if (downLen > 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				LogUtils.error(e.getMessage(), e);
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
