/*
 * Queues post and comment uploads on one single-thread executor held by a shared instance, so
 * uploads run one after another off the UI thread. submit() shows a progress notification. Unless
 * it is resending paths that were already processed, it re-encodes each decodable local picture as
 * a JPEG in the external cache. It then sends form fields and files as one multipart request and
 * updates progress after each file. The outcome is broadcast locally as a "newFeed" intent with
 * extra 1 for success or -1 for failure, and isRunning marks a task in progress.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.obdelia.com.R;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MultipartUtility;
import com.obdelia.com.utils.PictureUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishFeedThread {
	public static final String TAG = "PublishFeedThread";
	public static final String PICDIR = "cacheImg";
	/**
	 * One worker thread runs the submitted uploads in submission order, one at a time.
	 */
	private ExecutorService threadPool = Executors.newSingleThreadExecutor();
	private Activity mActivity;
	public static final int FEED_TYPE_FEED = 1;
	public static final int FEED_TYPE_COMMENT = 2;
	private static PublishFeedThread instance = null;
	/**
	 * Set true at the start of each task, and false after finish() has been handled or an
	 * IOException is caught.
	 */
	private boolean isRunning;
	private String appname;

	/**
	 * A fixed id, so every progress update and the final cancel act on the same notification.
	 */
	public static final int NOTIFACTIONID = 10000;

	public PublishFeedThread(Activity activity) {
		mActivity = activity;
		appname = CommonUtils.getAppName(mActivity);
	}

	/**
	 * The first Activity passed in is kept; later calls with another Activity still get the
	 * instance bound to the first one.
	 */
	public static PublishFeedThread getInstance(Activity activity) {
		if (instance == null)
			instance = new PublishFeedThread(activity);
		return instance;
	}

	public boolean getIsRunning() {
		return isRunning;
	}

	/**
	 * commentMap picks the request. When non-null, its entries become the form fields for the
	 * comment endpoint. When null, title, text and the optional groupid go to the post endpoint.
	 * With isResend true, localpicurls is used as the list of files to upload.
	 */
	public void submit(final int feedType, final String uid, final String title, final String content,
			final ArrayList<String> localpicurls,final boolean isResend,final String groupid, final HashMap<String, String> commentMap) {
		threadPool.execute(new Runnable() {
			public void run() {
				isRunning = true;
				long countFileSize = 0;
				ArrayList<Long> onFilesize = new ArrayList<Long>();
				final NotificationManager notificationManager = (NotificationManager) mActivity
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon, appname,
						System.currentTimeMillis());
				RemoteViews remoteViews = new RemoteViews(mActivity.getPackageName(),
						R.layout.notifaction_publish_feed);
				notification.contentView = remoteViews;
				remoteViews.setTextViewText(R.id.upload_progress_text, "发送中...");
				// The progress bar has a maximum of 100 and starts at 0, matching the percentage
				// computed per file below.
				remoteViews.setProgressBar(R.id.upload_progress, 100, 0, false);

				notificationManager.notify(NOTIFACTIONID, notification);
				
				ArrayList<String> image_datas = new ArrayList<String>();
				
				// A fresh send decodes, rotates and re-encodes every picture; a resend uploads the
				// given paths as they are.
				if(!isResend){
					if(localpicurls.size() > 0){
						for(int i = 0;i < localpicurls.size();i++){
							String  url = localpicurls.get(i);
							Bitmap bitmap = null;
							File  picFile = null;
							String imageName = PictureUtils.md5(String.valueOf(System.currentTimeMillis()));
							String suffix = PictureUtils.getFileSuffix(url);
							int angle = PictureUtils.getExifOrientation(url);
							bitmap = PictureUtils.createImageThumbnail(url);
							// Applies the EXIF rotation so the saved image is upright; an angle of
							// 0 leaves the bitmap unchanged.
							if (angle>0) {
								bitmap = PictureUtils.rotateBitmap(bitmap, angle);
							}

							// A picture that fails to decode is skipped and does not appear in
							// image_datas.
							if (bitmap != null) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								File fileDir = new File(mActivity.getExternalCacheDir(), PICDIR);
								if (!fileDir.exists()) {
									fileDir.mkdirs();
								}
								// The name carries the pixel size: a 720x1280 bitmap is saved as
								// <md5>_720_1280 followed by the suffix that getFileSuffix
								// returned.
								picFile = new File(fileDir, imageName+"_"+String.valueOf(width)+"_"+String.valueOf(height)+suffix);
								if(!picFile.exists()) {
									try {
										picFile.createNewFile();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
								FileOutputStream out = null;
								try {
									out = new FileOutputStream(picFile);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									bitmap.recycle();
									// If the file cannot be opened, the bitmap is freed and only
									// this picture is skipped.
									continue;
								}
								// Every picture is written as JPEG at quality 80, whatever its
								// source format.
								bitmap.compress(Bitmap.CompressFormat.JPEG,80,out);
								try {
									out.flush();
									out.close();
									bitmap.recycle();
								} catch (IOException e) {
									e.printStackTrace();
								}
								image_datas.add(picFile.getAbsolutePath());
							}
						}
					}
				}else{
					image_datas = localpicurls;
				}
				
				// The summed size of the files is the denominator for the percentage; a missing
				// file counts as length 0.
				for (int i = 0; i < image_datas.size(); i++) {
					long fsize = (new File(image_datas.get(i))).length();
					countFileSize += fsize;
					onFilesize.add(new Long(fsize));
				}
				
				try {
					MultipartUtility multipartUtility = null;
					if (commentMap != null) {
						String url = "http://app.novelreader.example/posts-add_posts?&token="+BookApp.getUser_2().getToken()+"&userid="+uid+"&appid=1"+CommonUtils.getPublicArgs(mActivity);
						multipartUtility = new MultipartUtility(url, "utf-8");
						for (Map.Entry<String, String> map:commentMap.entrySet()) {
							multipartUtility.addFormField(map.getKey(), map.getValue());
						}
					} else {
						String url=null;
						if(!TextUtils.isEmpty(groupid)){
							url="http://app.novelreader.example/posts-add?token="+BookApp.getUser_2().getToken()+"&appid=1"+"&groupid="+groupid+CommonUtils.getPublicArgs(mActivity);
						}else{
							url="http://app.novelreader.example/posts-add?token="+BookApp.getUser_2().getToken()+"&appid=1"+CommonUtils.getPublicArgs(mActivity);
						}
						multipartUtility = new MultipartUtility(url, "utf-8");
						multipartUtility.addFormField("userid", uid);
						multipartUtility.addFormField("title", title);
						multipartUtility.addFormField("text", content);
						multipartUtility.addFormField("is_images", "1");
						multipartUtility.addFormField("token", BookApp.getUser_2().getToken());
						if(!TextUtils.isEmpty(groupid)){
							multipartUtility.addFormField("groupid", groupid);
						}
					}
					

					// The byte-level callback does nothing, so the notification only advances once
					// per whole file in the loop below.
					multipartUtility.setUploadlinsener(new MultipartUtility.UploadLinsener() {

						@Override
						public void uploading(long onUploadSize) {
						}
					});

					// This tests localpicurls rather than image_datas; if no picture decoded, the
					// loop runs zero times and only the fields are sent.
					if (localpicurls != null && localpicurls.size() > 0) {
						long totalUnitSize = 0;

						for (int i = 0; i < image_datas.size(); i++) {
							
							String url = image_datas.get(i);
							File picFile = new File(url);
							// Posts pass false and comments pass true as the last addFilePart
							// argument.
							if (commentMap == null) {
								multipartUtility.addFilePart(picFile.getName(), picFile, false);
							} else {
								multipartUtility.addFilePart(picFile.getName(), picFile, true);
							}
							// addFilePart一个文件上传完成
							Log.d(TAG, picFile.getName());
							totalUnitSize += picFile.length();
							// Example: files of 300 KB and 100 KB give a total of 400 KB, so the
							// bar reads 75% after the first file and 100% after the second; a zero
							// total shows 100.
							int percent = countFileSize > 0 ? (int) (totalUnitSize * 100 / countFileSize) : 100;
							remoteViews.setProgressBar(R.id.upload_progress, 100, percent, false);
							remoteViews.setTextViewText(R.id.upload_progress_text, String.valueOf(percent) + "%");
							notificationManager.notify(NOTIFACTIONID, notification);
						}
					}
					// finish() returns the response body; an empty body is treated as failure.
					String responseStr = multipartUtility.finish();
					if(!TextUtils.isEmpty(responseStr)){
						JSONObject jObject;
						try {
							jObject = new JSONObject(responseStr);

							// equals compares against the String "1", so a numeric 1 in the JSON,
							// which is parsed as an Integer, counts as failure.
							if(jObject.has("code") && jObject.get("code").equals("1")){
								remoteViews.setTextViewText(R.id.upload_progress_text, "发送完成！");
								// The notification is cancelled on every outcome, so listeners
								// learn the result only from the "newFeed" broadcast extra.
								notificationManager.cancel(NOTIFACTIONID);
								Intent intent = new Intent("newFeed");
								intent.putExtra("newFeed", 1);
								LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
							}else{
								remoteViews.setTextViewText(R.id.upload_progress_text, "发送失败！");
								notificationManager.cancel(NOTIFACTIONID);
								Intent intent = new Intent("newFeed");
								intent.putExtra("newFeed", -1);
								LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							notificationManager.cancel(NOTIFACTIONID);
							Intent intent = new Intent("newFeed");
							intent.putExtra("newFeed", -1);
							LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
						}
					}else{
						remoteViews.setTextViewText(R.id.upload_progress_text, "发送失败！");
						notificationManager.cancel(NOTIFACTIONID);
						Intent intent = new Intent("newFeed");
						intent.putExtra("newFeed", -1);
						LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					}
					isRunning = false;
				} catch (IOException e) {
					e.printStackTrace();
					isRunning = false;
					notificationManager.cancel(NOTIFACTIONID);
				}
			}
		});
	}

}
