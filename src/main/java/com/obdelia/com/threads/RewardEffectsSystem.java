/*
 * Keeps a process-wide cache of reward effect files under EFFECTS_DIR on external storage.
 * getInstance builds the single instance, which creates the directory and a cached thread pool.
 * downLoadEffectsFile then fetches a URL on that pool into a file named after the URL's last path
 * segment. isExit looks up the same name and returns the local path, or null if the file is not
 * there. When a download fails or ends short, the file is deleted if this call created it or began
 * writing to it.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RewardEffectsSystem {

	/**
	 * Relative to the external storage root; both the download and the lookup append it to that
	 * root.
	 */
	public static final String EFFECTS_DIR = "/2cloo/effetcs";

	@SuppressWarnings("unused")
	private static final String TAG = "RewradEffectsSystem";

	/**
	 * Read and written only under the class lock in getInstance.
	 */
	private static RewardEffectsSystem instance = null;

	private Context mContext;
	private ExecutorService mThreadPool;

	/**
	 * 构造函数，创建特效存储目录
	 */
	private RewardEffectsSystem(Context context) {
		this.mContext = context;
		File fdir = new File(Environment.getExternalStorageDirectory(),
				EFFECTS_DIR);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}

		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 获取打赏效果管理的单例
	 */
	public static RewardEffectsSystem getInstance(Context context) {
		// Only the first call's context is kept; later calls return the existing instance whatever
		// context they pass.
		synchronized (RewardEffectsSystem.class) {
			if (instance == null) {
				instance = new RewardEffectsSystem(context);
			}
			return instance;
		}

	}

	/**
	 * 下载动画特效
	 * 
	 * @param url
	 *            特效下载地址
	 */
	public void downLoadEffectsFile(final String url) {

		// Each call becomes its own task, and the cached pool adds threads as needed, so
		// concurrent downloads do not wait on each other.
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// 校验URL是否为空
				if (!TextUtils.isEmpty(url)) {
					// 获取文件名
					final String fileName = url.substring(
							url.lastIndexOf("/") + 1, url.length());
					// For a URL ending in /x/fire.zip the file is fire.zip inside the effects
					// directory, the same name isExit searches for.
					File mZipFile = new File(
							Environment.getExternalStorageDirectory()
									+ RewardEffectsSystem.EFFECTS_DIR,
							fileName); // 打赏特效从此文件中获取
					InputStream input = null;
					FileOutputStream output = null;
					boolean created = false;
					boolean completed = false;
					// created records whether this task made the file, so that the cleanup below
					// removes only files this task made or wrote to.
					if (!mZipFile.exists()) {
						try {
							created = mZipFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						URL url1 = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) url1
								.openConnection();
						conn.setRequestProperty("User-Agent",
								"PacificHttpClient");
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						// A non-200 response writes nothing and leaves completed false.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							input = conn.getInputStream();
							output = new FileOutputStream(mZipFile);
							int len = 0;
							long total = 0;
							byte[] datas = new byte[512];
							while ((len = input.read(datas)) != -1) {
								output.write(datas, 0, len);
								total += len;
							}
							output.flush();
							long expected = conn.getContentLength();
							// getContentLength returns -1 when the server sends no length, and
							// then any byte count is accepted; otherwise, for example, 2048
							// expected and 1536 read counts as incomplete.
							completed = expected < 0 || total == expected;
						}
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
							}
						}
						if (output != null) {
							try {
								output.close();

							} catch (IOException e) {
								// A failed close may leave the file short, so the download is
								// treated as incomplete.
								completed = false;
							}
						}
						// A non-null output means writing had started and had truncated any
						// earlier content, so the file is removed even if it existed before.
						if (!completed && (created || output != null)) {
							mZipFile.delete();
						}
					}

				}

			}
		});

	}

	/**
	 * 获取动画的存储目录
	 */
	public String getEffectsDir() {
		return RewardEffectsSystem.EFFECTS_DIR;
	}

	/**
	 * 判断zip文件是否存在，存在时返回其路径
	 */
	public String isExit(String url) {
		// Uses the same last-segment naming as the download, so a given URL maps to the same file
		// in both places.
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		File file = new File(Environment.getExternalStorageDirectory()
				+ RewardEffectsSystem.EFFECTS_DIR);
		// list() returns null when the directory is missing or unreadable, and the method then
		// returns null.
		String[] list = file.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (fileName.equals(list[i]))
					return file.getAbsolutePath() + "/" + fileName;
			}
		}
		return null;
	}

}
