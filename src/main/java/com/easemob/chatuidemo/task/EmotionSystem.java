/*
 * Builds, downloads and persists emotion panel data. Server SmilePackage lists are downloaded and
 * unzipped on one background thread under external storage. They are read back from each package's
 * JSON text file and cut into fixed-size pages. The static builders return EmotionPackageBean
 * objects made of EmotionPageBean pages: the built-in default set (two pages), a recommended
 * package with three entries per page, and downloaded packages with eight per page.
 * sortAllEmotionPage then orders the packages and numbers their pages in one sequence. A lazily
 * created singleton holds the Context and an in-memory list of per-group configs, mirrored as JSON
 * in SharedPreferences.
 */
package com.easemob.chatuidemo.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.GroupEmotionConfig;
import com.easemob.applib.model.Smile;
import com.easemob.applib.model.SmilePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EmotionSystem {
	/**
	 * Relative to the external storage root. Downloaded archives and thumbnails are written
	 * directly here, and archives unzip into its "es" subfolder, which is the folder
	 * EmotionRootUpzipPath names, so the two values must stay in step.
	 */
	public static String EmotionRootPath = "/2cloo/emotion/";
	public static String EmotionRootUpzipPath = "/2cloo/emotion/es";
	/**
	 * Name of the SharedPreferences file whose "config" key holds the group config JSON.
	 */
	public static String EmotionPackageInLocal = "emotion";

	/**
	 * A single worker thread, so queued downloads run one at a time in submission order; being
	 * static, it is shared by the whole process.
	 */
	public static ExecutorService mLoadTask = Executors
			.newSingleThreadExecutor();
	private Context mContext;
	private static EmotionSystem instance;
	/**
	 * In-memory group configs, filled by initGroupEmotionConfig and updated by
	 * saveGroupEmotionPackageItem, which also rewrites the stored JSON.
	 */
	private ArrayList<GroupEmotionConfig> GroupEmotionConfigList;

	/**
	 * Creates the extraction folder up front so that later listing and reading under es find a
	 * directory.
	 */
	private EmotionSystem(Context context) {
		mContext = context;
		GroupEmotionConfigList = new ArrayList<GroupEmotionConfig>();
		File file = new File(Environment.getExternalStorageDirectory()
				+ EmotionRootPath, "es");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Reloads one downloaded package from es/<packageName>/<packageName>.txt and pages it through
	 * paraseEmotionPackage, copying the thumbnail URL over from the given info. Read errors are
	 * only printed, so a missing, unreadable or empty file yields null.
	 */
	public static EmotionPackageBean getEmotionPackageInfoFromConfig(
			EmotionPackageBean emotionPackageInfo) {
		EmotionPackageBean bean = null;
		File packageFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + EmotionRootUpzipPath + "/"
				+ emotionPackageInfo.getPackageName(),
				emotionPackageInfo.getPackageName() + ".txt");
		FileInputStream fis = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(packageFile);
			// available() sizes the buffer for the whole local file, and a single read fills it.
			buffer = new byte[fis.available()];
			fis.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if (buffer != null && buffer.length != 0) {
			String content = org.apache.http.util.EncodingUtils.getString(
					buffer, "UTF-8");
			bean = paraseEmotionPackage(Environment
					.getExternalStorageDirectory().getPath()
					+ EmotionRootUpzipPath
					+ "/"
					+ emotionPackageInfo.getPackageName(), content);
			bean.setThumbnailUrl(emotionPackageInfo.getThumbnailUrl());
		}
		return bean;
	}

	/**
	 * Applies the same read-and-parse as getEmotionPackageInfoFromConfig to every package in the
	 * server list, in list order. Packages whose text file is absent or empty are skipped, so the
	 * result can be shorter than the list.
	 */
	public static ArrayList<EmotionPackageBean> getEmotionPackages(
			int startIndex, ArrayList<SmilePackage> list) {
		ArrayList<EmotionPackageBean> result = new ArrayList<EmotionPackageBean>();
		ArrayList<EmotionPackageBean> packages = parasePackageList(list);
		for (int i = 0; i < packages.size(); i++) {
			EmotionPackageBean bean = null;
			File packageFile = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ EmotionRootUpzipPath
					+ "/"
					+ packages.get(i).getPackageName(),
					packages.get(i).getPackageName() + ".txt");
			FileInputStream fis = null;
			byte[] buffer = null;
			try {
				fis = new FileInputStream(packageFile);
				buffer = new byte[fis.available()];
				fis.read(buffer);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			if (buffer == null || buffer.length == 0) {
				continue;
			}
			String content = org.apache.http.util.EncodingUtils.getString(
					buffer, "UTF-8");
			bean = paraseEmotionPackage(Environment
					.getExternalStorageDirectory().getPath()
					+ EmotionRootUpzipPath + "/" + packages.get(i).getPackageName(), content);
			result.add(bean);
		}
		return result;
	}

	/**
	 * The first call creates the instance with its Context; later calls return that same instance
	 * and ignore their argument.
	 */
	public static EmotionSystem getInstance(Context context) {
		if (instance == null) {
			instance = new EmotionSystem(context);
		}
		return instance;
	}

	/**
	 * Builds the recommended package (packageType 2) from the server entries, three per page. Page
	 * indexes start at recommandNum and rise by one per page, while packageIndex is the page's
	 * position inside this package. Example: 7 entries with recommandNum 5 give page=2, mod=1 and
	 * totalPager=3. The result is page 5 with entries 0-2, page 6 with entries 3-5, then page 7
	 * with entry 6 and packageIndex 2.
	 */
	public static EmotionPackageBean getRecommandEmotion(int recommandNum,
			ArrayList<SmilePackage> list) {
		EmotionPackageBean recommandEmotionBean = new EmotionPackageBean();
		recommandEmotionBean.setPackageType(2);
		EmotionPageBean pageBean = null;
		ArrayList<EmotionPageBean> pages = new ArrayList<EmotionPageBean>();
		int capacity = 3;
		ArrayList<EmotionBean> entries = paraseRecommandEmotionPackageList(list);
		if (entries.size() != 0) {
			int page = entries.size() / capacity;
			int mod = entries.size() % capacity;
			int totalPager = mod > 0 ? page + 1 : page;
			for (int i = 0; i < page; i++) {
				pageBean = new EmotionPageBean();
				pageBean.setIndex(recommandNum++);
				ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
				for (int j = 0; j < capacity; j++) {
					pageElements.add(entries.get(i * capacity + j));
				}
				pageBean.setList(pageElements);
				pageBean.setPageType(2);
				pageBean.setPageCountInPackage(totalPager);
				pageBean.setPackageIndex(i);
				pages.add(pageBean);
			}
			if (mod > 0) {
				pageBean = new EmotionPageBean();
				// recommandNum has already been advanced past the full pages, so the partial page
				// follows them directly.
				pageBean.setIndex(recommandNum);
				ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
				for (int i = page * capacity; i < page * capacity + mod; i++) {
					pageElements.add(entries.get(i));
				}
				pageBean.setList(pageElements);
				pageBean.setPageType(2);
				pageBean.setPageCountInPackage(totalPager);
				pageBean.setPackageIndex(page);
				pages.add(pageBean);
			}
		} else {
			// With no entries, one page is still produced. It holds a single entry with id "0",
			// and its packageIndex is left unset.
			pageBean = new EmotionPageBean();
			pageBean.setIndex(recommandNum);
			ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
			EmotionBean eb = new EmotionBean();
			eb.setId("0");
			pageElements.add(eb);
			pageBean.setList(pageElements);
			pageBean.setPageType(2);
			pageBean.setPageCountInPackage(1);
			pages.add(pageBean);
		}
		recommandEmotionBean.setPages(pages);
		return recommandEmotionBean;
	}

	/**
	 * Built-in package (packageType 1) with fixed page indexes 0 and 1. The first page holds ee_1
	 * to ee_20 plus a delete_expression entry (21 items). The second holds ee_21 to ee_35 plus
	 * delete_expression (16 items). Every entry gets group "0", type 1 and url "0".
	 */
	public static EmotionPackageBean getSystemDefaultEmotion() {
		EmotionPackageBean defaultEmotionBean = new EmotionPackageBean();
		defaultEmotionBean.setPackageType(1);
		defaultEmotionBean.setType(1);
		defaultEmotionBean.setSelected(false);

		ArrayList<EmotionPageBean> pages = new ArrayList<EmotionPageBean>();
		EmotionPageBean pageBean = new EmotionPageBean();
		pageBean.setIndex(0);
		pageBean.setPackageIndex(0);
		pageBean.setType(1);
		pageBean.setPageType(1);
		pageBean.setPageCountInPackage(2);
		ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
		// i runs from 1 to 21, and 21 becomes the delete entry, so the page shows 20 emotions
		// followed by delete.
		for (int i = 1; i < 22; i++) {
			EmotionBean element = new EmotionBean();
			element.setGroup("0");
			element.setType(1);
			element.setUrl("0");
			if (i == 21)
				element.setName("delete_expression");
			else {
				element.setName("ee_" + String.valueOf(i));
			}
			pageElements.add(element);
		}
		pageBean.setList(pageElements);
		pages.add(pageBean);

		pageBean = new EmotionPageBean();
		pageBean.setIndex(1);
		pageBean.setPackageIndex(1);
		pageBean.setType(1);
		pageBean.setPageType(1);
		pageBean.setPageCountInPackage(2);
		pageElements = new ArrayList<EmotionBean>();
		// i runs from 21 to 36, and 36 becomes the delete entry, giving ee_21 to ee_35.
		for (int i = 21; i < 37; i++) {
			EmotionBean element = new EmotionBean();
			element.setGroup("0");
			element.setType(1);
			element.setUrl("0");
			if (i == 36)
				element.setName("delete_expression");
			else {
				element.setName("ee_" + String.valueOf(i));
			}
			pageElements.add(element);
		}
		pageBean.setList(pageElements);
		pages.add(pageBean);

		defaultEmotionBean.setPages(pages);
		return defaultEmotionBean;
	}

	/**
	 * 判断本地是否存在已下载的表情
	 */
	public static boolean isPackageInLocal(String packageName) {
		// Checks for a direct child of the es folder whose name equals packageName exactly
		// (case-sensitive, file or folder). When the folder does not exist yet, it is created and
		// the answer is false.
		boolean result = false;
		File file = new File(Environment.getExternalStorageDirectory(),
				EmotionRootPath + "es");
		if (!file.exists()) {
			file.mkdirs();
			return result;
		} else {
			File[] packages = file.listFiles();
			if (packages.length == 0) {
				return result;
			} else {
				for (int i = 0; i < packages.length; i++) {
					if (packages[i].getName().equals(packageName)) {
						result = true;
						return result;
					}
				}
				return result;
			}
		}
	}

	/**
	 * Turns a package's JSON array of Smile objects into pages of eight. Each entry's GIF and PNG
	 * paths are packagePath joined with the move and quiet file names, and its url is the smilie
	 * image. Example: 19 smiles give page=2, mod=3 and totalPager=3. Pages 0 and 1 hold items 0-7
	 * and 8-15, and page 2 holds items 16-18. The global page index is not set here;
	 * sortAllEmotionPage assigns it.
	 */
	public static EmotionPackageBean paraseEmotionPackage(String packagePath,
			String content) {
		Gson gson = new Gson();
		EmotionPackageBean packageBean = new EmotionPackageBean();
		ArrayList<EmotionPageBean> pageBeans = new ArrayList<EmotionPageBean>();
		EmotionPageBean pageBean = null;
		// Gson builds an ArrayList at runtime for the List<Smile> type, which lets the result be
		// held as an ArrayList.
		ArrayList<Smile> packageContent = gson.fromJson(content,
				new TypeToken<List<Smile>>() {
				}.getType());
		int capacity = 8;
		int page = packageContent.size() / capacity;
		int mod = packageContent.size() % capacity;
		int totalPager = mod > 0 ? page + 1 : page;
		for (int i = 0; i < page; i++) {
			pageBean = new EmotionPageBean();
			ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
			for (int j = 0; j < capacity; j++) {
				Smile smile = packageContent.get(i * capacity + j);
				EmotionBean bean = new EmotionBean();
				bean.setName(smile.getSmilie_name());
				bean.setLocalPathGif(packagePath + "/"
						+ smile.getSmilie_move_name());
				bean.setLocalPathPng(packagePath + "/"
						+ smile.getSmilie_quiet_name());
				bean.setUrl(smile.getSmilie_image());
				pageElements.add(bean);
			}
			pageBean.setPageType(3);
			pageBean.setType(2);
			pageBean.setList(pageElements);
			pageBean.setPageCountInPackage(totalPager);
			pageBean.setPackageIndex(i);
			pageBeans.add(pageBean);
		}
		if (mod > 0) {
			pageBean = new EmotionPageBean();
			ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
			for (int i = 0; i < mod; i++) {
				Smile smile = packageContent.get(page * capacity + i);
				EmotionBean bean = new EmotionBean();
				bean.setName(smile.getSmilie_name());

				bean.setLocalPathGif(packagePath + "/"
						+ smile.getSmilie_move_name());
				bean.setLocalPathPng(packagePath + "/"
						+ smile.getSmilie_quiet_name());
				bean.setUrl(smile.getSmilie_image());
				pageElements.add(bean);
			}
			pageBean.setPageType(3);
			pageBean.setType(2);
			pageBean.setList(pageElements);
			pageBean.setpageCountInPackage(totalPager);
			pageBean.setPackageIndex(page);
			pageBeans.add(pageBean);
		}
		// packageType 3 marks a downloaded package, which sortAllEmotionPage places after types 1
		// and 2.
		packageBean.setPackageType(3);
		packageBean.setPages(pageBeans);
		return packageBean;
	}

	/**
	 * 将服务器返回的表情包信息转换为表情包对象
	 */
	public static ArrayList<EmotionPackageBean> parasePackageList(
			ArrayList<SmilePackage> list) {
		// Keeps the input order. packageName comes from smilie_package_name and is the folder
		// name, and the .txt base name, that the loaders look up under EmotionRootUpzipPath.
		ArrayList<EmotionPackageBean> result = new ArrayList<EmotionPackageBean>();
		for (int i = 0; i < list.size(); i++) {
			EmotionPackageBean bean = new EmotionPackageBean();
			SmilePackage sp = list.get(i);
			bean.setId(sp.getId());
			bean.setName(sp.getSmilie_name());
			bean.setPackageName(sp.getSmilie_package_name());
			bean.setThumbnailUrl(sp.getSmilie_image());
			bean.setUrl(sp.getSmilie_url());
			result.add(bean);
		}
		return result;
	}

	/**
	 * 将服务器返回的表情包信息转换为推荐表情条目
	 */
	public static ArrayList<EmotionBean> paraseRecommandEmotionPackageList(
			ArrayList<SmilePackage> list) {
		// Like parasePackageList, but each server package becomes a single EmotionBean cell on a
		// recommended page instead of a package of its own.
		ArrayList<EmotionBean> result = new ArrayList<EmotionBean>();
		for (int i = 0; i < list.size(); i++) {
			EmotionBean bean = new EmotionBean();
			SmilePackage sp = list.get(i);
			bean.setId(sp.getId());
			bean.setName(sp.getSmilie_name());
			bean.setThumbnailUrl(sp.getSmilie_image());
			bean.setUrl(sp.getSmilie_url());
			bean.setPackageName(sp.getSmilie_package_name());
			result.add(bean);
		}
		return result;
	}

	/**
	 * Orders packages with types 1 and 2 first, in their input order, then every other type. It
	 * then gives consecutive page indexes across them. The first package in this order keeps its
	 * indexes, and the counter starts at 2 to follow the two fixed pages of the default package.
	 * Example: default, then recommended with 3 pages, then a downloaded package with 2 pages
	 * gives the recommended pages 2, 3, 4 and the downloaded pages 5, 6.
	 */
	public static ArrayList<EmotionPackageBean> sortAllEmotionPage(
			ArrayList<EmotionPackageBean> dataList) {
		ArrayList<EmotionPackageBean> result = new ArrayList<EmotionPackageBean>();
		ArrayList<EmotionPackageBean> middleResult = new ArrayList<EmotionPackageBean>();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getPackageType() == 1) {
				middleResult.add(dataList.get(i));
			} else if (dataList.get(i).getPackageType() == 2) {
				middleResult.add(dataList.get(i));
			}
		}

		// Second pass appends all packages of other types after the first two types.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getPackageType() == 1
					|| dataList.get(i).getPackageType() == 2)
				continue;
			else
				middleResult.add(dataList.get(i));
		}

		int counter = 0;
		for (int i = 0; i < middleResult.size(); i++) {
			EmotionPackageBean bean = middleResult.get(i);
			if (i == 0) {
				counter = 2;
			} else if (i == 1) {
				int listNum = bean.getPages().size();
				// The second package uses one index even with zero pages, so an empty recommended
				// package still keeps a slot in the numbering.
				if (listNum == 0 || listNum == 1) {
					if (listNum == 1)
						bean.getPages().get(0).setIndex(counter);
					counter++;
				} else {
					for (int j = 0; j < bean.getPages().size(); j++) {
						bean.getPages().get(j).setIndex(counter);
						counter++;
					}
				}
			} else {
				for (int j = 0; j < bean.getPages().size(); j++) {
					bean.getPages().get(j).setIndex(counter);
					counter++;
				}
			}
			result.add(bean);
		}
		return result;
	}

	/**
	 * Pages any list of entries three per page as a type-2 package, with the same split as
	 * getRecommandEmotion. It sets no page indexes, and an empty list yields a package with no
	 * pages.
	 */
	public static EmotionPackageBean sortEmotionPages(
			ArrayList<EmotionBean> emotionList) {
		EmotionPackageBean bean = new EmotionPackageBean();
		bean.setPackageType(2);
		ArrayList<EmotionPageBean> pages = new ArrayList<EmotionPageBean>();

		int capacity = 3;
		int page = emotionList.size() / capacity;
		int mod = emotionList.size() % capacity;
		int totalPager = mod > 0 ? page + 1 : page;
		for (int i = 0; i < page; i++) {
			EmotionPageBean pageBean = new EmotionPageBean();
			ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
			for (int j = 0; j < capacity; j++) {
				pageElements.add(emotionList.get(i * capacity + j));
			}
			pageBean.setList(pageElements);
			pageBean.setPageType(2);
			pageBean.setPageCountInPackage(totalPager);
			pageBean.setPackageIndex(i);
			pages.add(pageBean);
		}
		if (mod > 0) {
			EmotionPageBean pageBean = new EmotionPageBean();
			ArrayList<EmotionBean> pageElements = new ArrayList<EmotionBean>();
			for (int i = page * capacity; i < page * capacity + mod; i++) {
				pageElements.add(emotionList.get(i));
			}
			pageBean.setList(pageElements);
			pageBean.setPageType(2);
			pageBean.setPageCountInPackage(totalPager);
			pageBean.setPackageIndex(page);
			pages.add(pageBean);
		}
		bean.setPages(pages);
		return bean;
	}

	/**
	 * 解压缩功能.
	 * 
	 * @param zipFileString
	 *            ZIP的名称
	 * @param outPath
	 *            要解压缩路径
	 * @param middlePathString
	 *            要解压缩中间路径
	 * @throws IOException
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void unZipFiles(String zipFileString, File outPath,
			String middlePathString) throws IOException {
		// Everything is extracted under outPath/middlePathString, which is created first.
		outPath = new File(outPath, middlePathString);
		if (!outPath.exists()) {
			outPath.mkdirs();
		}
		// The zip is closed in the outer finally. An IOException on any entry stops the extraction
		// of the remaining entries and propagates to the caller.
		ZipFile zipFile = new ZipFile(new File(zipFileString));
		try {
		for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String zipEntryName = entry.getName();
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = null;
			try {

			String outPathPlus = outPath.getPath() + "/" + zipEntryName;
			// The regex matches a literal '*', so any '*' in an entry name becomes a path
			// separator.
			outPathPlus = outPathPlus.replaceAll("\\*", "/");
			// 跳过会解压到目标目录之外的条目
			if (!new File(outPathPlus).getCanonicalPath().startsWith(
					outPath.getCanonicalPath() + File.separator)) {
				in.close();
				continue;
			}
			// 判断路径是否存在,不存在则创建文件路径
			File file = new File(outPathPlus.substring(0,
					outPathPlus.lastIndexOf('/')));
			if (!file.exists()) {
				file.mkdirs();
			}
			// 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
			if (new File(outPathPlus).isDirectory()) {
				continue;
			}
			// Copies the entry in 1 KB chunks, overwriting any file already at that path.
			out = new FileOutputStream(outPathPlus);
			byte[] buf1 = new byte[1024];
			int len;
			while ((len = in.read(buf1)) > 0) {
				out.write(buf1, 0, len);
			}
			in.close();
			out.close();
			} finally {
				in.close();
				if (out != null)
					out.close();
			}
		}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * 在后台下载表情包（并解压）或表情包缩略图
	 * 
	 * @param bean
	 * @param h
	 * @param isPicture
	 */
	public void downLoadEmotionPackage(EmotionPackageBean bean, Handler h,
			boolean isPicture) {
		// Queues the job on the shared single-thread executor and returns at once; progress
		// arrives later through h.
		mLoadTask.execute(new DownLoad(mContext, bean, h, isPicture));
	}

	private class DownLoad implements Runnable {
		private Context mContext;
		private EmotionPackageBean mBean;
		private Handler mHandler;
		private boolean mIsPicture;

		public DownLoad(Context context, EmotionPackageBean bean, Handler handler,
				boolean isPicture) {
			mContext = context;
			mBean = bean;
			mHandler = handler;
			mIsPicture = isPicture;
		}

		@Override
		public void run() {
			// Fetches the archive URL, or the thumbnail URL when mIsPicture is set, with 10 s
			// connect and read timeouts, and writes the body into EmotionRootPath. For archives,
			// the handler gets messages with what 1000: arg1 1 when the response is 200, arg1 2
			// after unzipping into es, and arg1 3 on a non-200 response or an IOException. Every
			// message carries id, packageName, thumbnailUrl and name. Thumbnail downloads send no
			// messages, and a MalformedURLException is only printed.
			URL httpUrl = null;
			HttpURLConnection conn = null;
			FileOutputStream os = null;
			String fileName = null;
			try {
				if (!mIsPicture)
					httpUrl = new URL(mBean.getUrl());
				else {
					httpUrl = new URL(mBean.getThumbnailUrl());
				}
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setRequestProperty("User-Agent", "PacificHttpClient");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				Message message;
				Bundle b = new Bundle();
				b.putString("id", mBean.getId());
				b.putString("packageName", mBean.getPackageName());
				b.putString("thumbnailUrl", mBean.getThumbnailUrl());
				b.putString("name", mBean.getName());

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (!mIsPicture) {
						message = mHandler.obtainMessage();
						message.what = 1000;
						message.arg1 = 1;
						message.setData(b);
						message.sendToTarget();
						// getFile() is the URL path plus any query, and getName() keeps its last
						// segment, e.g. "/pkg/a.zip" gives "a.zip".
						fileName = new File(httpUrl.getFile()).getName();
					}
					File emotionFile = null;
					if (!mIsPicture) {
						emotionFile = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ EmotionRootPath, fileName);
					} else {
						// The thumbnail is saved under the text that follows the last "/" of the
						// full URL string.
						String thumbnailUrl = mBean.getThumbnailUrl();
						emotionFile = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ EmotionRootPath,
								thumbnailUrl.substring(thumbnailUrl.lastIndexOf("/") + 1,
										thumbnailUrl.length()));
					}
					if (!emotionFile.exists()) {
						emotionFile.createNewFile();

					}
					BufferedInputStream in = new BufferedInputStream(
							conn.getInputStream());
					// false means truncate, so a repeated download replaces the earlier file
					// instead of appending to it.
					os = new FileOutputStream(emotionFile, false);
					byte[] buffer = new byte[4096];
					int count;
					/**
					 * write to emotion file
					 */
					while ((count = in.read(buffer)) > 0) {
						os.write(buffer, 0, count);
					}
					if (!mIsPicture) {
						// Extracts into EmotionRootPath/es, the folder read by isPackageInLocal
						// and the package loaders; the arg1 2 message is sent only after
						// extraction returns.
						unZipFiles(emotionFile.getPath(), new File(
								Environment.getExternalStorageDirectory()
										.getPath() + EmotionRootPath),
								"es");
						message = mHandler.obtainMessage();
						message.what = 1000;
						message.arg1 = 2;
						message.setData(b);
						message.sendToTarget();
					}
				} else if (!mIsPicture) {
					message = mHandler.obtainMessage();
					message.what = 1000;
					message.arg1 = 3;
					message.setData(b);
					message.sendToTarget();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (!mIsPicture) {
					Bundle b = new Bundle();
					b.putString("id", mBean.getId());
					b.putString("packageName", mBean.getPackageName());
					b.putString("thumbnailUrl", mBean.getThumbnailUrl());
					b.putString("name", mBean.getName());
					Message message = mHandler.obtainMessage();
					message.what = 1000;
					message.arg1 = 3;
					message.setData(b);
					message.sendToTarget();
				}
			} finally {
				// In every outcome, the connection is released and the output file closed.
				if (conn != null)
					conn.disconnect();
				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Appends the stored "config" JSON to the in-memory list and does nothing when the stored
	 * value is empty. Call it once per instance, since a second call would add every entry again.
	 */
	public void initGroupEmotionConfig() {
		Gson gson = new Gson();
		String content = mContext.getSharedPreferences(EmotionPackageInLocal,
				Context.MODE_PRIVATE).getString("config", "");
		if (!TextUtils.isEmpty(content)) {
			ArrayList<GroupEmotionConfig> entry = gson.fromJson(content,
					new TypeToken<ArrayList<GroupEmotionConfig>>() {
					}.getType());
			GroupEmotionConfigList.addAll(entry);
		}
	}

	/**
	 * clear() removes every key in this preferences file before writing, so "config" is the only
	 * key left. commit writes synchronously.
	 */
	public void saveConfig(String content) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(EmotionPackageInLocal,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.putString("config", content);
		editor.commit();
	}

	public String readConfig() {
		return mContext.getSharedPreferences(EmotionPackageInLocal,
				Context.MODE_PRIVATE).getString("config", "");
	}

	/**
	 * Returns the live list rather than a copy, so changes made by a caller affect what the next
	 * save writes.
	 */
	public ArrayList<GroupEmotionConfig> readConfigList() {
		return GroupEmotionConfigList;
	}

	/**
	 * Upserts by groupId. If an entry with the same groupId exists, only its config value is
	 * replaced; otherwise the new config is appended. Then the whole list is serialized and
	 * replaces the stored value.
	 */
	public void saveGroupEmotionPackageItem(GroupEmotionConfig config) {
		Gson gson = new Gson();
		if (GroupEmotionConfigList.size() > 0) {
			boolean isContain = false;
			for (int i = 0; i < GroupEmotionConfigList.size(); i++) {
				if (GroupEmotionConfigList.get(i).getGroupId()
						.equals(config.getGroupId())) {
					isContain = true;
					GroupEmotionConfigList.get(i).setConfig(
							config.getConfig());
					break;
				}
			}
			if (!isContain) {
				GroupEmotionConfigList.add(config);
			}
		} else {
			GroupEmotionConfigList.add(config);
		}
		saveConfig(gson.toJson(GroupEmotionConfigList));
	}
}
