/*
 * Loads a book's cover image off the UI thread and puts it into an ImageView, caching it on disk
 * under the MD5 of the image URL. A cached file is reused as is; otherwise the URL is fetched and
 * streamed into the cache file. The finally block decides whether the file is usable. Only then is
 * the file decoded into a Drawable, which onPostExecute sets on the view and stores on the book.
 */
package com.obdelia.com.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImageTask extends AsyncTask<Void,Void,Drawable>{
	ImageView imageView;
	String url;
	Context ctx;
	BFBook book;
	public DownLoadImageTask(Context ctx, BFBook book,ImageView imageView) {
		super();
		this.imageView = imageView;
		this.ctx = ctx;
		this.book = book;
	}

	
	@Override
	protected Drawable doInBackground(Void... params) {
		Drawable dr = null;
		url = book.getImgFile();
		if(url!=null&&!url.equals(""))
		{
			Uri uri = null;
			FileOutputStream fileOutputStream = null;
			InputStream inputstream = null;
			HttpURLConnection conn = null;
			File imgPaths = new File(Constants.OBDELIA_IMGCACHE);
			imgPaths.mkdirs();
			File imgPath = new File(imgPaths, Util.md5(url));
			try {
				if(imgPath.exists())
				{
					uri = Uri.fromFile(imgPath);
				}else{
					// The output file is created before the response code is checked, so a non-200
					// reply leaves an empty file behind for the finally block to delete.
					fileOutputStream = new FileOutputStream(imgPath);
					URL url2 = new URL(url);
					conn = (HttpURLConnection) url2.openConnection();
					conn.setConnectTimeout(10000);
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						inputstream = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						while((len = inputstream.read(buffer)) != -1){
							fileOutputStream.write(buffer, 0, len);
						}
						fileOutputStream.close();
						inputstream.close();
						uri = Uri.fromFile(imgPath);
					}
				}
			} catch (Exception e) {
				LogUtils.error(e.getMessage(), e);
			}finally{
				closeQuietly(fileOutputStream);
				closeQuietly(inputstream);
				if(conn!=null){
					conn.disconnect();
				}
				// 缓存文件过小视为下载失败
				if(uri==null||imgPath.length()<10){
					imgPath.delete();
					return null;
				}
			}
			try {
				InputStream is = ctx.getContentResolver().openInputStream(uri);
				dr = Drawable.createFromStream(is, null);
				closeQuietly(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		return dr;
	}
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
	@Override
	protected void onPostExecute(Drawable dr) {
		// A null drawable is still set, which clears the view, and it is also stored on the book.
		if(this.imageView!=null)
		{
			imageView.setImageDrawable(dr);
			book.setBookDrawable(dr);
		}
	}

}
