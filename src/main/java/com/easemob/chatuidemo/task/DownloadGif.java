/*
 * Downloads GIF files by URL into a folder under external storage and tracks which file names are
 * already on disk. init must run before addLoad, isLoaded or getHandler, because it starts the
 * handler thread and creates the maps and the pool. addLoad posts a Load message to the handler
 * thread, which hands the URL to a DownGif task on the cached pool. A finished task posts Loaded
 * back, where the file name is recorded and a local broadcast with ACTION is sent. An Init message
 * first seeds the loaded set from the files already in the folder.
 */
package com.easemob.chatuidemo.task;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadGif {
	/**
	 * Created on the first getDownloadGifInstance call with that call's context; contexts passed
	 * in later calls are ignored.
	 */
	private static DownloadGif Instance = null;
	// sd 卡上存储路径
	public static final String GIFDIR = "/2cloo/emotion/gif";
	public static final String ACTION = "com.easemob.chatuidemo.task.DownloadGif";

	/**
	 * Message codes switched on in handleMessage: Init scans the folder, Load starts a download,
	 * and Loaded records a finished one.
	 */
	private static final int Init = 0;
	private static final int Load = 1;
	private static final int Loaded = 2;
	private static final String TAG = "DownloadGif";

	/**
	 * Keys are bare file names such as b.gif, while mPendingLoad keys are full URLs, so isLoaded
	 * must be given the file name.
	 */
	private HashMap<String, String> mLoaded;
	/**
	 * Entries are only ever added, so each URL is queued at most once per instance, even when its
	 * download fails.
	 */
	private HashMap<String, String> mPendingLoad;

	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private ExecutorService mThreadPool;

	private boolean isInited = false;
	private Context mContext;

	private DownloadGif(Context context) {
		mContext = context;
		
	}

	public static DownloadGif getDownloadGifInstance(Context context) {
		synchronized (DownloadGif.class) {
			if (Instance == null) {
				Instance = new DownloadGif(context);
			}

			return Instance;
		}
	}

	// 添加到待下载列表
	public void addLoad(String url) {
		// Uses the same monitor as the Init scan and addLoaded, so the maps are not changed from
		// two threads at once.
		synchronized (this) {
			if (!mPendingLoad.containsKey(url)) {
				mPendingLoad.put(url, "0");
				Message message = mHandler.obtainMessage();
				message.what = Load;
				message.obj = url;
				message.sendToTarget();
			}
		}
	}

	// 添加到完成下载列表
	public void addLoaded(String key) {
		synchronized (this) {
			mLoaded.put(key, "1");
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void init() {
		// The thread is started before its looper is read, because getLooper returns null for a
		// thread that has not started.
		mHandlerThread = new HandlerThread("DownloadGif");
		startThread();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Init:
					File file = new File(Environment.getExternalStorageDirectory().getPath() + GIFDIR);
					String[] list = file.list();
					synchronized (DownloadGif.this) {
						for (int i = 0; i < list.length; i++) {
							mLoaded.put(list[i], "1");
						}
					}
					break;
				case Load:
					String url = (String) msg.obj;
					mThreadPool.execute(new DownGif(url));
					break;
				case Loaded:
					String loadedUrl = (String) msg.obj;
					String key = loadedUrl.substring(loadedUrl.lastIndexOf("/") + 1, loadedUrl.length());
					addLoaded(key);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new  Intent(ACTION));
					break;

				default:
					break;
				}
			}
		};

		// Built after the handler but before any message is posted, so handleMessage never finds
		// them null.
		mLoaded = new HashMap<String, String>();
		mPendingLoad = new HashMap<String, String>();
		mThreadPool = Executors.newCachedThreadPool();

		File gifFileDir = new File(Environment.getExternalStorageDirectory().getPath() + GIFDIR);
		if (!gifFileDir.exists()) {
			gifFileDir.mkdirs();
		}

		Message message = mHandler.obtainMessage();
		message.what = Init;
		message.sendToTarget();
		// Set as soon as the Init message is queued, not when its folder scan has finished.
		isInited = true;
	}

	public boolean isInited() {
		return isInited;
	}

	public boolean isLoaded(String urlKey) {
		synchronized (this) {
			return mLoaded.containsKey(urlKey);
		}
	}

	public void startThread() {
		mHandlerThread.start();

	}

	public void stopThread() {
		mHandlerThread.quitSafely();
	}

	private class DownGif implements Runnable {

		private String gifUrl;

		public DownGif(String url) {
			gifUrl = url;
		}

		@Override
		public void run() {
			HttpURLConnection http = null;
			FileOutputStream fos = null;
			File file = null;
			
			try {
				URL url = new URL(gifUrl);
				http = (HttpURLConnection) url.openConnection();

				http.setRequestProperty("User-Agent","PacificHttpClient"); // 设置User-Agent
				http.setConnectTimeout(10000);// 设置连接超时
				http.setReadTimeout(10000);// 设置读取数据超时

				int responseCode = http.getResponseCode();
				// Any status other than 200 ends the task with nothing written and no Loaded
				// message.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					return;
				}

				String fileName = gifUrl.substring(gifUrl.lastIndexOf("/") + 1, gifUrl.length());
				file = new File(Environment.getExternalStorageDirectory().getPath() + GIFDIR, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				BufferedInputStream bis = new BufferedInputStream(http.getInputStream());
				// Opened with append false, so an older file of the same name is overwritten.
				fos = new FileOutputStream(file, false);
				byte[] buf = new byte[4096];
				int len;
				while (true) {
					len = bis.read(buf);
					if (len <= 0) {
						break;
					}
					fos.write(buf, 0, len);
				}

				// Loaded is posted only after the whole body has been copied.
				Message message = mHandler.obtainMessage();
				message.what = Loaded;
				message.obj = gifUrl;
				message.sendToTarget();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed transfer deletes the partial file so that no half-written file is left
				// in the folder.
				if (file != null) {
					file.delete();
				}
			} finally {
				if (http != null) {
					http.disconnect();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}

		}

	}

}
