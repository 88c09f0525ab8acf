/*
 * Singleton that holds the advertisement entries for each screen position, saves and restores them
 * as JSON in private SharedPreferences, and downloads ad files into an "ad" folder in the external
 * cache. init must be called with a Context before the first getInstance, because the constructor
 * reads the static context to get the notification service. downLoadAd records each URL in mTasks
 * and runs an AdDownLoad on a cached thread pool. The task writes the file, reports through the
 * listener and removes its URL from mTasks in finally, with both sides holding the instance lock.
 * stop saves the list and shuts down the handler thread and the pool.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.obdelia.com.R;
import com.obdelia.com.beans.AdvertisementInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdSystem {

	private static final String TAG = "AdSystem";
	/**
	 * Static and set only by init; every file path, preference read and package check in this
	 * class goes through it.
	 */
	private static Context mContext;
	private String AD_DIR = "ad";
	public static final String APPID = "YOUR_APP_ID";
	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
	public static final String BannerAtBookShelfID = "YOUR_BOOKSHELF_BANNER_ID";// banner
	public static final String BannerAtMessageID = "YOUR_MESSAGE_BANNER_ID";// banner
	public static final String BannerAtBookBarID = "YOUR_BOOKBAR_BANNER_ID";// banner

	/**
	 * The position numbers double as SharedPreferences keys and are compared, as strings, with
	 * each entry's getAdPosition.
	 */
	public static final int AD_POSITION_AT_LOADING = 0;// 启动图

	public static final int AD_POSITION_AT_BOOKSHELF = 1;// 书架图
	public static final int AD_POSITION_AT_MESSAGE = 2;
	public static final int AD_POSITION_AT_BOOKFRIEND = 3;// banner
	public static final int AD_POSITION_AT_BOOKBAR = 4;// banner
	public static final int AD_POSITION_AT_BOOK = 5;

	public static final int AD_LAST_INDEX = 6;

	/**
	 * getAdInfoFromSp reads keys "0" through "5", one key for each of these six values.
	 */
	public static final int AD_COUNT = 6;

	private AdReceiver mAdReceiver;
	
	public static final String ACTION = "downLoadAd";
	public static final String FILTER = "com.obdelia.com.AdSystem";

	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private NotificationManager mNotificationManager;
	private static AdSystem instance = null;
	private static ExecutorService executor = null;

	/**
	 * URLs of downloads in progress; shared with each AdDownLoad, which removes its own URL, and
	 * changed only while holding this instance's lock.
	 */
	private ArrayList<String> mTasks;
	private ArrayList<Notification> mNotifations;

	/**
	 * Ad entries in insertion order; several may share a position, and lookups take the first or
	 * the last match depending on the method.
	 */
	private ArrayList<AdvertisementInfo> list;

	/**
	 * Locking on the class means only one instance is created even when threads race on the first
	 * call.
	 */
	public static AdSystem getInstance() {
		synchronized (AdSystem.class) {
			if (instance == null) {
				instance = new AdSystem();
			}
			return instance;
		}
	}

	public interface ICompleteDownloadAdListener {
		public void onComplete(int result);
	}

	private AdSystem() {
		executor = Executors.newCachedThreadPool();
		list = new ArrayList<AdvertisementInfo>();
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		// The handler runs on the background looper; messages sent to it get only the default
		// handling.
		mHandler = new Handler(mHandlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		mAdReceiver = new AdReceiver();

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifations = new ArrayList<Notification>();
		mTasks = new ArrayList<String>();

	}

	public static void init(Context context) {
		mContext = context;
	}

	public void addAdInfo(AdvertisementInfo info) {
		synchronized (this) {
			if (info != null) {
				list.add(info);
			}
		}
	}

	public void clearSp(Context context) {
		synchronized (this) {
			Editor editor = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		}
	}

	public boolean downLoadAd(String Url, ICompleteDownloadAdListener listener) {
		synchronized (this) {
			if (!mTasks.isEmpty()) {
				boolean isExit = false;
				for (int i = 0; i < mTasks.size(); i++) {
					if (TextUtils.equals(mTasks.get(i), Url)) {
						isExit = true;
						break;
					} else {
						isExit = false;
					}
				}

				if (!isExit) {
					mTasks.add(Url);
					// A pool shut down by stop is replaced here, so downloads can start again
					// after stop.
					if (executor == null || executor.isTerminated() || executor.isShutdown()) {
						executor = Executors.newCachedThreadPool();
					}
					executor.execute(new AdDownLoad(mContext, Url, mTasks, listener));
					return true;
				} else {
					return false;
				}
			} else {
				mTasks.add(Url);
				if (executor == null || executor.isTerminated() || executor.isShutdown()) {
					executor = Executors.newCachedThreadPool();
				}
				executor.execute(new AdDownLoad(mContext, Url, mTasks, listener));

				return true;
			}

		}

	}

	// 获取资源文件大小
	public long fileSize(String url) {
		// Takes a bare file name inside the ad folder, not a URL; File.length gives 0 when the
		// file does not exist.
		File file = new File(getAdDir(), url);
		return file.length();

	}

	/**
	 * Creates the folder under the external cache on demand, so callers can write into the
	 * returned directory right away.
	 */
	public File getAdDir() {
		synchronized (this) {
			File f = new File(mContext.getExternalCacheDir(), AD_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			return f;
		}
	}

	/**
	 * Returns the first entry whose position string equals num, or null if none does.
	 */
	public AdvertisementInfo getAdInfoAtPosition(int num) {
		synchronized (this) {
			AdvertisementInfo info = null;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getAdPosition().equals(String.valueOf(num))) {
					info = list.get(i);
					break;
				}
			}
			return info;
		}
	}

	/**
	 * Appends an entry for each key "0" to "5" that holds a non-empty JSON string; the list is not
	 * cleared first.
	 */
	public void getAdInfoFromSp(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		Gson gson = new Gson();
		for (int i = 0; i < AD_COUNT; i++) {
			if (!TextUtils.isEmpty(sp.getString(String.valueOf(i), null))) {
				AdvertisementInfo info = gson.fromJson(sp.getString(String.valueOf(i), null), AdvertisementInfo.class);
				list.add(info);
			}
		}
	}

	public Handler getHandler() {
		synchronized (this) {
			if (null == mHandler) {
				return null;
			}
			return mHandler;
		}
	}

	// 从sp 中获 取 广告信息
	public void initAdInfoFromSp() {
		// Reads the keys for positions 0, 1, 2, 4 and 5 only; key 3 is not loaded here. Entries
		// are appended to whatever the list already holds.
		synchronized (this) {
			SharedPreferences sp = mContext.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
			Gson gson = new Gson();
			AdvertisementInfo info;
			// 开机
			if (!TextUtils.isEmpty(sp.getString(String.valueOf(AD_POSITION_AT_LOADING), ""))) {
				info = gson.fromJson(sp.getString(String.valueOf(AD_POSITION_AT_LOADING), ""),
						AdvertisementInfo.class);
				list.add(info);
			}

			if (!TextUtils.isEmpty(sp.getString(String.valueOf(AD_POSITION_AT_BOOKSHELF), ""))) {
				info = gson.fromJson(sp.getString(String.valueOf(AD_POSITION_AT_BOOKSHELF), ""),
						AdvertisementInfo.class);
				list.add(info);
			}

			if (!TextUtils.isEmpty(sp.getString(String.valueOf(AD_POSITION_AT_MESSAGE), ""))) {
				info = gson.fromJson(sp.getString(String.valueOf(AD_POSITION_AT_MESSAGE), ""),
						AdvertisementInfo.class);
				list.add(info);
			}

			if (!TextUtils.isEmpty(sp.getString(String.valueOf(AD_POSITION_AT_BOOKBAR), ""))) {
				info = gson.fromJson(sp.getString(String.valueOf(AD_POSITION_AT_BOOKBAR), ""), AdvertisementInfo.class);
				list.add(info);
			}

			if (!TextUtils.isEmpty(sp.getString(String.valueOf(AD_POSITION_AT_BOOK), ""))) {
				info = gson.fromJson(sp.getString(String.valueOf(AD_POSITION_AT_BOOK), ""), AdvertisementInfo.class);
				list.add(info);
			}
		}
	}

	// 判断是否是以一个安装包文件
	public boolean isApk(String url) {

		File apkFile = new File(getAdDir(), url);
		String apkPath = apkFile.getPath();
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		boolean isApk = true;
		// When the package manager cannot read the file as an archive, the file is deleted before
		// false is returned.
		if (info == null) {
			apkFile.delete();
			isApk = false;
		}
		return isApk;
	}

	// handlerthread 是否仍在运行
	public boolean isLive() {
		synchronized (this) {
			return mHandlerThread.isAlive();
		}
	}

	/**
	 * Position here is an index into the list, not an ad position number. Start and finish are
	 * whole seconds parsed as int, and the ad is out of date unless now lies strictly between
	 * them. For start 100 and finish 200, a current time of 150 gives false, while 100 or 200
	 * gives true.
	 */
	public boolean isOutOfDate(int position) {
		String st = list.get(position).getStartTime();
		String ft = list.get(position).getFinishTime();
		long currentTime = System.currentTimeMillis() / 1000;
		boolean isOutOfDate;
		if (currentTime <= Integer.parseInt(st) || currentTime >= Integer.parseInt(ft)) {
			isOutOfDate = true;
		} else {
			isOutOfDate = false;
		}
		return isOutOfDate;
	}

	public boolean isShowToday(int position) {
		synchronized (this) {
			AdvertisementInfo mInfo = null;
			for (int i = 0; i < list.size(); i++) {
				// There is no break, so the last entry with this position wins.
				mInfo = list.get(i).getAdPosition().equals(String.valueOf(position)) ? list.get(i) : mInfo;
			}
			// Close time is in milliseconds, and 0 counts as never closed, which gives false.
			// Otherwise the result is true only when the close time falls on the same year and day
			// of year as now, in the device's default time zone.
			if (mInfo != null && mInfo.getAdCloseTime() != 0) {
				Calendar mCalendarNow = Calendar.getInstance();
				mCalendarNow.setTimeInMillis(System.currentTimeMillis());

				Calendar mCalendarClose = Calendar.getInstance();
				mCalendarClose.setTimeInMillis(mInfo.getAdCloseTime());
				boolean isSameDay = mCalendarNow.get(Calendar.YEAR) == mCalendarClose.get(Calendar.YEAR)
						&& mCalendarNow.get(Calendar.DAY_OF_YEAR) == mCalendarClose
						.get(Calendar.DAY_OF_YEAR);
				return isSameDay;
			} else {
				return false;
			}
		}
	}

	public boolean isfileAtLocal(String purl) {
		String fileurl = purl.substring(purl.lastIndexOf("/") + 1, purl.length());
		File file = new File(getAdDir(), fileurl);
		return file.exists();
	}

	/**
	 * Each entry is stored under its position string, so a later entry with the same position
	 * overwrites an earlier one. An empty list leaves stored data untouched.
	 */
	public void saveAdInfo() {
		synchronized (this) {
			if (!list.isEmpty()) {
				Editor editor = mContext.getSharedPreferences(TAG, Activity.MODE_PRIVATE).edit();
				Gson gson = new Gson();
				for (int i = 0; i < list.size(); i++) {
					String json = gson.toJson(list.get(i));
					editor.putString(list.get(i).getAdPosition(), json);
				}
				editor.commit();
			}
		}
	}

	public void setAdInfo(ArrayList<AdvertisementInfo> info) {
		for (int i = 0; i < info.size(); i++) {
			this.list.add(info.get(i));
		}
	}

	/**
	 * Saves first, then quits the looper and shuts the pool; shutdown lets downloads already
	 * running finish.
	 */
	public void stop() {
		saveAdInfo();
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (executor != null) {
			executor.shutdown();
		}
	}

	/**
	 * Downloads one URL into the ad folder, replacing any file of the same name. It calls the
	 * listener with 1 on success, or 0 on a non-200 reply or an I/O error, from the pool thread.
	 */
	private class AdDownLoad implements Runnable {

		private Context mContext;
		private String mUrl;
		private ArrayList<String> mTasks;
		private ICompleteDownloadAdListener listener;

		public AdDownLoad(Context context, String url, ArrayList<String> tasks, ICompleteDownloadAdListener listener) {
			this.mContext = context;
			this.mUrl = url;
			this.mTasks = tasks;
			this.listener = listener;
		}

		public void run() {
			InputStream is = null;
			HttpURLConnection conn = null;
			URL postUrl = null;
			FileOutputStream os = null;
			Builder mBuilder = null;
			int notificationId = 0;
			int showProgress = 0;
			Notification notification = null;
			RemoteViews contentView1 = null;
			PendingIntent pendingIntent;
			try {
				postUrl = new URL(mUrl);
				// 只有安装包下载才显示通知栏进度
				if (mUrl.substring(mUrl.lastIndexOf(".") + 1, mUrl.length()).equals("apk")) {
					// The URL's hash is both the notification id and the PendingIntent request
					// code, so the finally block can cancel this same notification.
					notificationId = mUrl.hashCode();
					mBuilder = new Builder(mContext);
					mBuilder.setContentTitle(mContext.getPackageName());
					mBuilder.setContentText(mContext.getPackageName());
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					notification = mBuilder.build();
					contentView1 = new RemoteViews(mContext.getPackageName(), R.layout.notifaction_publish_feed);
					notification.contentView = contentView1;
					pendingIntent = PendingIntent.getBroadcast(mContext, notificationId, new Intent(FILTER),
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pendingIntent;
					showProgress = 1;

				}
				conn = (HttpURLConnection) postUrl.openConnection();
				conn.setRequestProperty("User-Agent", "PacificHttpClient");
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);

				long total = conn.getContentLength();// 下载文件的总大小

				// 获取conn对象设置的响应码为200，正常
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d("result", "start");

					String fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.length());
					File file = new File(getAdDir(), fileName);
					// 判断文件是否存在
					if (!file.exists()) {
						file.createNewFile();// 新建文件
					}

					is = new BufferedInputStream(conn.getInputStream());
					// Opening with false truncates any old copy before writing.
					os = new FileOutputStream(file, false);

					byte buf[] = new byte[1024 * 4];
					int len;
					int progress = 0;
					long current = 0;
					while ((len = is.read(buf)) > 0) {
						os.write(buf, 0, len);
						if (showProgress != 0) {
							current += len;
							// The first chunk always updates the notification. After that, an
							// update happens only when the percentage runs more than one ahead of
							// the counter, which grows by one per update. With the counter at 1,
							// reaching 3% updates and sets it to 2; a second chunk still at 3%
							// does not.
							if (progress == 0 || (int) (100 * current / total) - 1 > progress) {
								progress++;
								contentView1.setProgressBar(R.id.upload_progress, 100, (int) (100 * current / total),
										false);
								contentView1.setTextViewText(R.id.upload_progress_text, "已下载"
										+ String.valueOf((int) (100 * current / total)) + "%");
								mNotificationManager.notify(notificationId, notification);
							}

						}

					}

					if (listener != null) {
						listener.onComplete(1);
					}

					return;
				} else {
					// With no listener, a non-200 reply falls through to finally and no one is
					// told.
					if (listener != null) {
						listener.onComplete(0);
						return;
					}

				}
			} catch (MalformedURLException e) {
				// A bad URL calls no listener; finally still removes it from mTasks.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// os is set only once the output file was opened, so only then is the partial file
				// deleted.
				if (os != null) {
					new File(getAdDir(), mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.length())).delete();
				}
				if (listener != null) {
					listener.onComplete(0);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

				// This cancels by id even for non-apk downloads, where the id stays 0.
				mNotificationManager.cancel(notificationId);
				// This uses the same lock as downLoadAd, so the removal cannot interleave with its
				// scan of mTasks.
				synchronized (AdSystem.this) {
					mTasks.remove(mUrl);
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	private class AdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {


		}

	}

}
