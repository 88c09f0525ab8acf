/*
 * Prepares an optional image and publishes a group activity through
 * HttpImpl.publishGroupActivities, then gives the raw reply to the handler. When a file is given,
 * it is decoded as a thumbnail, rotated by its EXIF orientation and saved as a JPEG at quality 80
 * in the external cache. The saved name is the MD5 of the current time plus the pixel size. The
 * reply goes back as the string "result" in the message's data Bundle, or "" when the call
 * returned null, so the handler parses it itself.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.PictureUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class PublishGroupActivitiesThread extends Thread{
	
	private Activity act;
	private Handler handler;
	private String easemob_group_id;
	private String title;
	private String text;
	private File file;
	private String type;
	public static final String PICDIR = "cacheImg";
	private String startTime;
	private String finishTime;
	private String voteType;
	private String activityType;
	
	public PublishGroupActivitiesThread(Activity act, Handler handler,String easemob_group_id,String title,String text,String startTime,String finishTime,File file, String type,String voteType,String activityType ) {
		this.act = act;
		this.handler = handler;
		this.easemob_group_id = easemob_group_id;
		this.title = title;
		this.text = text;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.file = file;
		this.type = type;
		this.voteType = voteType;
		this.activityType = activityType;
	}
	
	@Override
	public void run() {
		Bitmap bitmap = null;
		// Stays null when no file is given or decoding fails. It is set before the write, so a
		// failed write still passes this path on.
		File picFile = null;
		if (file != null) {
			String url = file.getPath();
			String imageName = PictureUtils.md5(String.valueOf(System.currentTimeMillis()));
			String suffix = PictureUtils.getFileSuffix(url);
			int angle = PictureUtils.getExifOrientation(url);
			bitmap = PictureUtils.createImageThumbnail(url);
			if (angle>0) {
				bitmap = PictureUtils.rotateBitmap(bitmap, angle);
			}
			
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				File fileDir = new File(act.getExternalCacheDir(), PICDIR);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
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
				}
				// The image is written only when the stream opened, and the finally block closes
				// the stream even if flush throws.
				if (out != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG,80,out);
						out.flush();
						bitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							out.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}
		
		JSONObject result = HttpImpl.publishGroupActivities(act, handler,easemob_group_id, title, text, startTime,finishTime,picFile, type,voteType,activityType);
		// obtainMessage binds the message to this handler, so sendToTarget delivers it there; what
		// stays 0.
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		if (result != null) {
			data.putString("result", result.toString());
		} else {
			data.putString("result", "");
		}
		message.setData(data);
		message.sendToTarget();
	
		super.run();
	}

}
