/*
 * Static helpers that build query URLs for a remote book-service API and send them. Most URLs
 * combine endpoint fields with device and app identifiers (version code, channel as srcid, app
 * type as pt, IMEI) and the shared arguments from CommonUtils.getPublicArgs. Requests go through
 * HttpComm, HttpHelper or a short-lived Apache HttpClient, and the JSON replies are turned into
 * beans by JsonToBean. Most methods return null when no JSON comes back. downBook carries the
 * heavy logic: it streams a whole book to a temporary file, then rewrites it while locating
 * chapter markers to fill in each chapter's byte offset, length, neighbours and preview, saves the
 * catalogue and updates the database. Several endpoints sign requests with truncated MD5 digests
 * built from a user id or timestamp plus a fixed suffix.
 */
package com.obdelia.com.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.cache.Filter;
import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.PhoneUtils;
import com.obdelia.base.util.StringUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.AliPayBean;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.Banbenxinxi;
import com.obdelia.com.beans.CallQQ;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.LikeMoreBookBean;
import com.obdelia.com.beans.NoticeCheck;
import com.obdelia.com.beans.OtherBookInfo;
import com.obdelia.com.beans.RDBook;
import com.obdelia.com.beans.SearchResult;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.beans.Shubenxinxiye;
import com.obdelia.com.beans.Shupinginfo;
import com.obdelia.com.beans.Subed_chapters_info;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.PhoneInfo;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpImpl {
	private static String url;
	/**
	 * Runs a blocking GET with a new client and parses the body, decoded with the dataType
	 * charset, as a JSONObject. json stays null, and null is returned, when the status is not 200,
	 * the body is empty, or any of the caught exceptions occurs, so callers see one null for every
	 * kind of failure.
	 */
	public static JSONObject ParseJson(String url, String dataType)
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		// The connect and read timeouts are both 10000 ms, so a server that never answers makes
		// the call give up after about ten seconds in each phase instead of holding the calling
		// thread indefinitely.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpGet httpget = new HttpGet(url);
		JSONObject json = null;
		try
		{
			HttpResponse response = httpclient.execute(httpget);
			// Any status other than 200 skips parsing and falls through to return null, so a
			// server error page is treated the same as a network failure.
			if(response.getStatusLine().getStatusCode() == 200)
			{
				String response_data = EntityUtils.toString(response.getEntity(), dataType);

				// An empty body returns null at once; new JSONObject("") would otherwise throw, be
				// caught and give the same null with a printed stack trace.
				if (TextUtils.isEmpty(response_data)) {
					return null;
				}
				json = new JSONObject(response_data);
			}
		}
		catch(UnsupportedEncodingException e)
		{
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the client's connections on
			// every path, including the early return for an empty body.
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return json;
	}
	/**
	 * Array counterpart of ParseJson with the same timeouts and status check. There is no
	 * empty-body shortcut, so an empty or non-array reply raises JSONException, which is caught,
	 * and null is returned.
	 */
	public static JSONArray ParseJsonArray(String url, String dataType)
	{
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpGet httpget = new HttpGet(url);
		JSONArray json_arr = null;
		try
		{
			HttpResponse response = httpclient.execute(httpget);
			if(response.getStatusLine().getStatusCode() == 200)
			{
				String response_data = EntityUtils.toString(response.getEntity(), dataType);
				json_arr = new JSONArray(response_data);
			}
		}
		catch(UnsupportedEncodingException e)
		{
		}
		catch(ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return json_arr;
	}


	/**
	 * Fetches the full chapter catalogue of book aid. The query holds version code, channel, IMEI
	 * and app type, then the public args are appended. A null reply gives null; otherwise
	 * JsonToShubenmulu builds the catalogue that downBook later fills with offsets and lengths.
	 */
	public static Shubenmulu ShubenmuluAll(Activity mact,String aid) {
		Shubenmulu li = null;

		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String mulu_url = String
				.format("http://api.bookshelf.example/book-index_info_all?articleid=%s&data=json&ct=android&pt=%s&v=%s&imei=%s&srcid=%s",
						aid,BookApp.getInstance().getResources().getString(R.string.apptype), v, imei, srcid);

		JSONObject mull = null;
		
		StringBuilder sb = new StringBuilder();
		sb.append(mulu_url);
		sb.append(CommonUtils.getPublicArgs(mact));

		mull = HttpComm.sendJSONToServer(sb.toString());
		
		if (mull == null) {
			return li;
		}

		li = JsonToBean.JsonToShubenmulu(mull, -1);

		return li;
	}

	/*
	 * 获取书本相关信息
	 * @param aid 书本id
	 * @param source 站点
	 * @param sourcetype 来源类型
	 */
	public static Shubenxinxiye Shubenxinxiye(Activity mact,String aid,String source,String sourcetype)
	{
		// Fetches one book's detail record for aid from the given source site and source type,
		// with the public args taken from mact; null when the request returns no JSON.
		Shubenxinxiye li = null;


		JSONObject mull = null;

		String info_url = String
				.format("http://api.bookshelf.example/book-one_book?articleid=%s&source=%s&data=json&v=%s&srcid=%s&imei=%s&pt=%s&ct=%s&sourcetype=%s",
						aid, source, Util.getVersionCode(),
						BookApp.getInstance().getResources().getString(R.string.channel),
						PhoneUtils.getPhoneImei(BookApp.getInstance()),
						BookApp.getInstance().getResources().getString(R.string.apptype), "android",sourcetype);

		StringBuilder sb = new StringBuilder();
		sb.append(info_url);
		sb.append(CommonUtils.getPublicArgs(mact));

		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null) {
			return li;
		}

		li = JsonToBean.JsonToShubenxinxiye(mull);

		return li;
	}

    /**
     * Same request as Shubenxinxiye but needs no Activity: sourcetype is sent empty and the public
     * args are not appended, so the query holds only the fields in the format string.
     */
    public static Shubenxinxiye ShubenxinxiyeService(String aid,String source)
    {
        Shubenxinxiye li = null;


        JSONObject mull = null;

        String info_url = String
                .format("http://api.bookshelf.example/book-one_book?articleid=%s&source=%s&data=json&v=%s&srcid=%s&imei=%s&pt=%s&ct=%s&sourcetype=%s",
                        aid, source, Util.getVersionCode(),
                        BookApp.getInstance().getResources().getString(R.string.channel),
                        PhoneUtils.getPhoneImei(BookApp.getInstance()),
                        BookApp.getInstance().getResources().getString(R.string.apptype), "android","");

        StringBuilder sb = new StringBuilder();
        sb.append(info_url);


        mull = HttpComm.sendJSONToServer(sb.toString());

        if (mull == null) {
            return li;
        }

        li = JsonToBean.JsonToShubenxinxiye(mull);

        return li;
    }


	/**
	 * Fetches one page of reviews for book aid. pages and sizes go straight into the page and size
	 * fields, for example pages 2 and sizes 20 give page=2&size=20.
	 */
	public static Shupinginfo Shupinginfo(Activity mact, String aid, int pages,
			int sizes, int isTop) {
		Shupinginfo li = null;

		JSONObject mull = null;

		String pt =  BookApp.getInstance().getResources().getString(R.string.apptype);
		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String url;
		// 判断显示热评
		if (isTop == 1) {

			// Only isTop equal to 1 puts is_top=1 ahead of the shared fields; any other value
			// requests the plain review list with otherwise identical fields.
			url = ("http://api.bookshelf.example/book-shuping?is_top=1&" + String
					.format("articleid=%s&ct=android&data=json&page=%s&size=%s&pt=%s&v=%s&imei=%s&srcid=%s",
							aid, pages, sizes, pt, v, imei, srcid));
		} else {
			url = ("http://api.bookshelf.example/book-shuping?" + String
					.format("articleid=%s&ct=android&data=json&page=%s&size=%s&pt=%s&v=%s&imei=%s&srcid=%s",
							aid, pages, sizes, pt, v, imei, srcid));

		}

		// The public args are appended after either branch, so both variants carry them, and the
		// full URL is logged at debug level before sending.
		url+=CommonUtils.getPublicArgs(mact);
		LogUtils.debug("SHUPING_URL=" + url);
		mull = HttpComm.sendJSONToServer(url);

		if (mull == null) {
			return li;
		}

		li = JsonToBean.JsonToShupinginfo(mull);

		return li;
	}

	/**
	 * Fetches which chapters of book aid the user uid has subscribed, authenticated by token;
	 * JsonToSubedchaptersinfo converts the reply, and null is returned when there is none.
	 */
	public static Subed_chapters_info Subed_chapters_info(Activity mact,
			String aid, String uid, String token) {
		Subed_chapters_info li = null;

		JSONObject mull = null;

		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String url = String
				.format("http://api.bookshelf.example/book-get_subed_chapters_info?articleid=%s&uid=%s&data=json&ct=android&token=%s&pt=%s&v=%s&imei=%s&srcid=%s",
						aid, uid, token,
						BookApp.getInstance().getResources().getString(R.string.apptype), v, imei, srcid);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));

		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null) {
			return li;
		}
		li = JsonToBean.JsonToSubedchaptersinfo(mull);

		return li;
	}

	/**
	 * Asks for the newest app version with appid fixed to a03 and the current version code, app
	 * type, IMEI and channel; the built URL is logged at debug level. Returns null when the
	 * request yields no JSON.
	 */
	public static Banbenxinxi banbenxinxi(Context context) {
		Banbenxinxi li = null;

		JSONObject mull = null;
		String ver = Util.getVersionCode();
		String channel = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String url = String
				.format("http://api.bookshelf.example/ver-get_newest_version?appid=a03&data=json&ct=android&v=%s&pt=%s&imei=%s&srcid=%s",
						ver,
						BookApp.getInstance().getResources().getString(R.string.apptype), imei,
						channel);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(context));

		LogUtils.debug("GET_NEWEST_VERSION=" + sb.toString());


		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null) {
			return li;
		}

		li = JsonToBean.JsonToBanbenxinxi(mull);

		return li;
	}

	/**
	 * Fetches help and contact information from an endpoint that takes no query fields of its own,
	 * through sendJSONToServerWithCache rather than sendJSONToServer; null when no JSON comes
	 * back.
	 */
	public static CallQQ aboutMe() {
		CallQQ li = null;

		JSONObject mull = null;
		String url = "http://api.bookshelf.example/client-help_info?";

		mull = HttpComm.sendJSONToServerWithCache(url);

		if (mull == null) {
			return li;
		}
		li = JsonToBean.JsonToAboutme(mull);

		return li;
	}

	/**
	 * Checks for a newer version of the single book named by the resource insertbookid, using
	 * PhoneInfo's current version code. context must be an Activity, because it is cast both for
	 * PhoneInfo and for the public args; any other Context throws ClassCastException.
	 */
	public static Banbenxinxi danbenxinxi(Context context) {
		JSONObject mull = null;
		String bookid = context.getResources().getString(R.string.insertbookid);
		Banbenxinxi mWebBanbenxinxi = null;
		PhoneInfo phoneInfo = new PhoneInfo((Activity) context);
		String version = "" + phoneInfo.getCurrentVersion();
		String channel = context.getResources().getString(R.string.channel);
		String area = null;

		// area is always null here, and String.format renders a null argument as the text null, so
		// the query carries area=null.
		String url = String
				.format("http://api.bookshelf.example/ver-single_book_get_newest_version?articleid=%s&versioncode=%s&from_channel=%s&area=%s",
						bookid, version, channel, area);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs((Activity)context));


		mull = HttpComm.sendJSONToServer(sb.toString());

		// No reply leaves mWebBanbenxinxi null; a reply is logged with its full content and then
		// converted.
		if (mull == null) {

		} else {
			// 日志
			LogUtils.info("执行单本版本更新|" + mull);
			mWebBanbenxinxi = JsonToBean.JsonToBanbenxinxi(mull);
		}
		return mWebBanbenxinxi;
	}

	/**
	 * Downloads the whole text of book down.aid and, when mul is given, turns it into a file whose
	 * chapters are located by byte offset. Progress and outcome are written into down: fileLen,
	 * downLen, isOK and filelocation. Failures before the catalogue step are reported through isOK
	 * = -1 rather than thrown; later I/O errors propagate, since the method declares Throwable.
	 */
	public static void downBook(Activity mact, DownFile down, Shubenmulu mul,
			boolean first) throws Throwable {
		// The class lock makes downloads run one at a time, so two calls never write the same temp
		// file or update the database concurrently.
		synchronized (HttpImpl.class) {
			String url = null;
			

			String v = Util.getVersionCode();
			String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
			String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
			// When first is true, down.token is appended as a token field; otherwise the same URL
			// is sent without it.
			if (first) {
				url = (String
						.format("http://api.bookshelf.example/book-download?articleid=%s&data=json&ct=android&pt=%s&v=%s&imei=%s&srcid=%s",
								down.aid, BookApp.getInstance().getResources()
										.getString(R.string.apptype), v, imei, srcid))
						+ "&token=" + down.token;
			}else{
				url = String
						.format("http://api.bookshelf.example/book-download?articleid=%s&data=json&ct=android&pt=%s&v=%s&imei=%s&srcid=%s",
								down.aid, BookApp.getInstance().getResources()
										.getString(R.string.apptype), v, imei, srcid);
			}
			
			url+=CommonUtils.getPublicArgs(mact);
			
			String downName = "book_text_" + down.aid + ".txt";
			URL down_url = new URL(url);
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			File temp = null;
			try {
				// 文件下载部分
				conn = (HttpURLConnection) down_url.openConnection();
				conn.setRequestProperty("Content-Type", "text/plain");
				conn.setRequestProperty("charset", "utf-8");
				// fileLen comes from Content-Length and is -1 when the server sends no length; in
				// that case downLen never matches it and isOK is not set to 1.
				down.fileLen = conn.getContentLength();
				// The temp file is named temp plus book_text_<aid>.txt inside a per-book folder
				// under Constants.OBDELIA_BOOK. Parent folders are created and any stale temp file
				// is deleted and recreated, so each download writes into an empty file.
				temp = new File(Constants.OBDELIA_BOOK + "/" + down.aid
						+ "", "temp" + downName);
				temp.getParentFile().mkdirs();
				if (temp.exists())
					temp.delete();
				temp.createNewFile();

				is = conn.getInputStream();
				if (is != null) {
					fos = new FileOutputStream(temp);
					byte[] buffer = new byte[2048];
					// Reads in 2048-byte chunks until read returns -1, adding each count to
					// down.downLen. downLen is added to, not reset, so it starts from whatever
					// value down already holds.
					int len = is.read(buffer, 0, buffer.length);
					while (len != -1) {
						down.downLen += len;
						fos.write(buffer, 0, len);
						len = is.read(buffer, 0, buffer.length);
					}
					// isOK becomes 1 only when the byte count equals the reported length exactly;
					// a shorter or longer stream leaves it unchanged.
					if (down.downLen == down.fileLen)
						down.isOK = 1;
				} else {
					LogUtils.info("获取不到服务器信息 ");
					down.isOK = -1;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				down.isOK = -1;
				return;
			} finally {
				// The nested finally closes the output stream first, then the input stream and the
				// connection, even if closing the output throws.
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null)
						is.close();
					if (conn != null)
						conn.disconnect();
				}
			}
			
			
			
			
			//提取图书简介
			if(mul != null){
				//章节位置
				ArrayList<Integer> posis = new ArrayList<Integer>();
				//章节顶部的预览内容
				ArrayList<String> tjj = new ArrayList<String>();
				// With a catalogue given, the temp file is rewritten line by line into the final
				// book file, with the marker string stripped. posis collects each marker's
				// position and tjj collects one preview per chapter.
				FileReader fr = new FileReader(temp);
				BufferedReader br = new BufferedReader(fr);
				File book = new File(Constants.OBDELIA_BOOK + "/"
						+ down.aid + "", downName);
				// down.filelocation is set before the file is written so that the database update
				// below records this path.
				down.filelocation = book.getPath();
				PrintWriter writer = new PrintWriter(book);
				String line = null;
				StringBuffer lastTextjj=null;
				// 当前读取位置
				int curPosi = 0;
				line = br.readLine();
				while (line != null) {
					int indexPosi = -1;
					// indexPosi is the marker's index within the current line; added to curPosi,
					// the byte count of all lines already written, it gives the chapter's start.
					// Example: previous lines total 120 bytes and the marker sits at index 0, so
					// 120 is recorded.
					indexPosi=line.indexOf("#nan#wu#ou#ni#tou#fo###");
					if(indexPosi!=-1){
						line = line.replace("#nan#wu#ou#ni#tou#fo###", "");
						posis.add(curPosi+indexPosi);
								// The first marker only opens the preview buffer. Each later
								// marker closes the previous chapter's preview as its first 30
								// characters plus "...", or the whole buffer plus "..." when it is
								// shorter, then starts a new buffer.
								if(lastTextjj==null){
									lastTextjj = new StringBuffer();
									
								}else{
									int indexs = 30;
									if (lastTextjj.length() < 30) {
										indexs = lastTextjj.length();
									}
									tjj.add(lastTextjj.toString().substring(
											0, indexs)+ "...");
									lastTextjj = new StringBuffer();
								}
							
						}else{
							// Lines without a marker are added only while the buffer holds fewer
							// than 30 characters, so it can overrun by one line before truncation
							// trims it. Lines before the first marker are skipped because the
							// buffer is still null, and the text left on a marker line after
							// stripping is not added.
							if(lastTextjj!=null&&lastTextjj.length()<30){
								lastTextjj.append(line);
							}
						}
					
					// Every line is written with "\n" whatever its original ending, and curPosi
					// counts the UTF-8 bytes of exactly what was written. So offsets index into
					// the written book file: "ab" plus "\n" adds 3, and two Chinese characters
					// plus "\n" add 7.
					writer.print(line + "\n");
					int dataByteLen=(line + "\n").getBytes("utf-8").length;
					curPosi+=dataByteLen;
					line = br.readLine();
				}
				writer.close();
				br.close();
				// After the loop the last chapter's truncated preview is added, followed by the
				// untruncated buffer, so n markers yield n + 1 entries and tjj.get(i) exists for
				// every i below n.
				if(lastTextjj!=null){
					int indexs = 30;
					if (lastTextjj.length() < 30) {
						indexs = lastTextjj.length();
					}
					tjj.add(lastTextjj.toString().substring(0, indexs) + "...");
					tjj.add(lastTextjj.toString());
				}
				// posie starts at the total byte length; it is the end offset used for the last
				// chapter that has a marker.
				int posie = curPosi;

				ArrayList<Chapterinfo> list = mul.getMulist();

				// Only catalogue entries that have a matching marker get offsets. Chapter i runs
				// from its marker to the next marker, or to the end of the file. Example: posis
				// [0, 120, 300] with 500 bytes in total gives lengths 120, 180 and 200. Each
				// consecutive pair is also linked through next and previous ids.
				for (int i = 0; i < list.size(); i++) {
					if(i<posis.size()){
						Chapterinfo chpinfo = list.get(i);
						int posi = posis.get(i);
						// 说明还有章节
						if (i < list.size() - 1 && i < posis.size()-1) {
							Chapterinfo nextinfo = list.get(i + 1);
							posie = posis.get(i + 1);
							chpinfo.setNextid(nextinfo.getId());
							nextinfo.setPreid(chpinfo.getId());
						} else {
							posie = curPosi;
						}
						chpinfo.setPosi(posi);
						chpinfo.setLen(posie-posi);
						chpinfo.setTextjj(tjj.get(i));
					}
					
				}
				// When the catalogue lists more chapters than there are markers, the last marked
				// chapter still gets the next catalogue entry's id and VIP flag. Entries after
				// that get no offsets.
				if(list.size()>posis.size()){
					if(posis.size()>0){
						int lastIndex = posis.size()-1;
						Chapterinfo last=list.get(lastIndex);
						Chapterinfo nextinfo = list.get(lastIndex+1);
						last.setNextvip(nextinfo.getIs_vip());
						last.setNextid(nextinfo.getId());
					}
					
				}

				// The updated catalogue is saved for aid through Util.write before the database is
				// touched.
				Util.write(down.aid, mul);



				// 一，更新下载路径，二，废弃更新列表
				if (CloseActivity.curActivity != null) {
					DBAdapter db = new DBAdapter(CloseActivity.curActivity);
					db.open();
					db.updateSetBookFile(down.filelocation, down.aid,
							mul.getLastuptime());
					db.isNeedUp(down.aid, 0, 0);
					db.upLasttime(down.aid, down.mul.getLastuptime());
					db.close();
				}				
			}
			// Message 17 goes to DownFile.handler when one is set, then aid leaves
			// HCData.downingBook; both also happen when mul is null and only the raw download was
			// done.
			if (DownFile.handler != null)
				DownFile.handler.sendEmptyMessage(17);
			HCData.downingBook.remove(down.aid);
		}
	}

	/**
	 * 下载图片并转成Bitmap
	 */

	public static Bitmap downLoadImage(String urlstr) {

		// Downloads an image with a 10-second GET and decodes it at half size. Returns null for an
		// empty URL, a status other than 200, any exception, or an OutOfMemoryError during
		// decoding.
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(urlstr)) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			HttpGet get = new HttpGet(urlstr);
			try {

				HttpResponse httpResponse = httpClient.execute(get);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					byte[] entitybtye = EntityUtils.toByteArray(httpResponse
							.getEntity());
					BitmapFactory.Options options = new BitmapFactory.Options();

					// 设置为true，不是返回图片，而是返回图片的宽高等数据
					options.inJustDecodeBounds = true;
					// The bounds-only pass fills options with the image dimensions without
					// allocating pixels; its result is not used afterwards, and the second decode
					// reuses options with the flag cleared.
					BitmapFactory.decodeByteArray(entitybtye, 0,
							entitybtye.length, options);

					options.inJustDecodeBounds = false;
					// inSampleSize 2 halves each dimension, so an 800x600 image decodes to
					// 400x300, a quarter of the pixel memory.
					options.inSampleSize = 2;

					try {
						bitmap = BitmapFactory.decodeByteArray(
								entitybtye, 0, entitybtye.length, options);

					} catch (OutOfMemoryError e) {
						// On OutOfMemoryError a garbage collection is requested and bitmap stays
						// null, so the caller receives null instead of a crash.
						System.gc();
					}

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The client is shut down in finally on every path, including the non-200 case.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}

		}

		return bitmap;

	}

	/**
	 * Fetches the text of chapter id through sendJSONToServerWithCache and converts it with
	 * JsonToRDBook; null when no JSON comes back.
	 */
	public static RDBook downText(Activity mact, String id) {

		RDBook book = null;
		JSONObject mull = null;

		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String url = String
				.format("http://api.bookshelf.example/book-text?textid=%s&ct=android&data=json&pt=%s&v=%s&imei=%s&srcid=%s",
						id, BookApp.getInstance().getResources().getString(R.string.apptype), v, imei, srcid);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));

		mull = HttpComm.sendJSONToServerWithCache(sb.toString());
		if (mull == null) {
			return book;
		}
		book = JsonToBean.JsonToRDBook(mull);

		return book;
	}

	/**
	 * 
	 * VIP章节阅读界面 获取VIP
	 * 
	 * */
	public static RDBook downVipText(Activity activity, String id) {
		// Fetches VIP chapter text for the logged-in user. With no network a short toast is shown
		// on the UI thread and null is returned; with no user, null is returned without any
		// request.
		RDBook book = null;
		JSONObject mull = null;
		LogUtils.debug("执行普通读章节|" + id);
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {

			ViewUtils.toastOnUI(
					activity,
					activity.getResources().getString(
							R.string.network_err), Toast.LENGTH_SHORT);

		} else {
			if(BookApp.getUser_2()!=null){
				String uid = BookApp.getUser_2().getUid();
				String channel = activity.getResources().getString(
						R.string.channel);
				// model is the channel string in upper case, not a device model, and is sent under
				// that name.
				String model = activity.getResources()
						.getString(R.string.channel).toUpperCase();
				String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
				String pt = BookApp.getInstance().getResources().getString(R.string.apptype);
				String v = Util.getVersionCode();

				String url = String
						.format("http://api.bookshelf.example/book-vip_text?textid=%s&ct=android&data=json&uid=%s&token=%s&srcid=%s&model=%s&imei=%s&pt=%s&v=%s",
								id, uid, BookApp.getUser_2().getToken(), channel,
								model, imei, pt, v);
				StringBuilder sb = new StringBuilder();
				sb.append(url);
				sb.append(CommonUtils.getPublicArgs(activity));


				// Two filters go with the request. The first accepts a reply whose parsed RDBook
				// has a non-blank next id. The second accepts a reply whose code field is the
				// string "1". Both reject null.
				mull = HttpComm.sendJSONToServerWithCache(sb.toString(),new Filter<JSONObject>() {
					public boolean accept(JSONObject t) {
						if(t!=null){
							RDBook item = JsonToBean.JsonToRDBook(t);
							if(item!=null&&StringUtils.isNotBlank(item.getNextId())){
								return true;
							}
						}
						return false;
					}
				},new Filter<JSONObject>() {
					public boolean accept(JSONObject t) {
						// isNull is checked before getString so a missing code is rejected
						// quietly; any error while reading it is logged and also treated as
						// rejection.
						if(t!=null&&!t.isNull("code")){
							try {
								if("1".equals(t.getString("code"))){
									return true;
								}
							} catch (Throwable e) {
								LogUtils.error(e.getMessage(),e);
							}
						}
						return false;
					}
				});
				
				if (mull == null) {

				} else {
					book = JsonToBean.JsonToRDBook(mull);
				}
			}

		}
		return book;
	}

	/**
	 * 
	 * VIP章节阅读界面 获取VIP
	 * 
	 * */
	public static List<RDBook> downVipTexts(String id, Activity activity,
			String... ids) {
		// Fetches several chapters in one request, the logged-in way when BookApp.getUser_2() is
		// set and the guest way otherwise. Returns a list filled by the matching converter, an
		// empty list when the body is not valid JSON, or null when HttpHelper returns nothing.
		ArrayList<RDBook> li = new ArrayList<RDBook>();
		JSONObject mull = null;
		String url = null;
		String uid = "";
		String token = "";
		if(BookApp.getUser_2()!=null){
			uid = BookApp.getUser_2().getUid();
			token =BookApp.getUser_2().getToken();
		}
		String channel = activity.getResources().getString(R.string.channel);
		activity.getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		int v = (new PhoneInfo(activity)).getCurrentVersion();
		String pt = activity.getResources().getString(R.string.apptype);
		// t is the first ten digits of the current time in milliseconds, which is Unix seconds for
		// present-day clocks. auth is the first 10 hex characters of MD5(MD5(uid + t + suffix) +
		// suffix). With no user, uid is "" and the digest is still computed.
		String time = String.valueOf(""+System.currentTimeMillis());
		String t = (String) time.subSequence(0, 10);
		String auth = Util.md5(Util.md5(uid + t + "AUTH_SALT_PLACEHOLDER")
				+ "AUTH_SALT_PLACEHOLDER").substring(0, 10);
		StringBuffer sb = new StringBuffer();
		
		String idList = "";
		// The ids are joined with commas and the trailing comma is removed, so ("5", "9") gives
		// "5,9"; with no ids, idList stays "".
		for (String str : ids) {
			sb.append(str);
			sb.append(",");
		}
		if(sb.length()>0&&sb.toString().endsWith(",")){
			idList = sb.toString().substring(0,sb.toString().length()-1);
		}

		if(BookApp.getUser_2()!=null){
			// Constants.REQUEST_URL takes ten arguments in this order: id, idList, uid, token,
			// auth, t, version, "android", pt, channel. REQUEST_UNLOGIN_URL takes five: idList,
			// channel, pt, imei, version. Changing a format string means changing these argument
			// lists with it.
			url = String.format(Constants.REQUEST_URL, id, idList,uid,token,auth,t,v,"android",pt,channel);
			StringBuilder sbs = new StringBuilder();
			sbs.append(url);
			sbs.append(CommonUtils.getPublicArgs(activity));
			url = sbs.toString();
		}else{
			url = String.format(Constants.REQUEST_UNLOGIN_URL, idList,channel,pt,imei,v);
			StringBuilder sbs = new StringBuilder();
			sbs.append(url);
			sbs.append(CommonUtils.getPublicArgs(activity));
			url = sbs.toString();
		}

		String result;
		try {
			// A malformed body throws JSONException from the JSONObject constructor, which is
			// caught, so li is returned empty. Which converter runs depends on a second check of
			// the login state.
			result = HttpHelper.get(url, null);
			if (result == null) {
				li = null;
			} else {
				mull = new JSONObject(result);
				if(BookApp.getUser_2()!=null){
					JsonToBean.JsonToRDBooks(mull, li);
				}else{
					JsonToBean.JsonToRDBookss(mull, li);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return li;
	}

	/**
	 * 修改用户资料
	 * */
	public static JSONObject editprofile(Activity activity, String nickname, String sign, String mark,
			String sex, String age, String star, String userid, String token, int birthYear,
			int birthMonth, int birthDay, String province, String city, String area) {
		// Posts the profile edits as a form map to user-update_info with the public args in the
		// URL. Birth year, month and day are sent as decimal strings, for example 1990, 7 and 3
		// become "1990", "7" and "3". Returns whatever HttpComm.post gives.
		Map<String, String> params = new HashMap<String, String>();

		Util.getVersionCode();
		BookApp.getInstance().getResources().getString(R.string.channel);
		PhoneUtils.getPhoneImei(BookApp.getInstance());
		BookApp.getInstance().getResources().getString(R.string.apptype);
		Util.md5(userid + "AUTH_SALT_PLACEHOLDER").substring(0, 10);

		params.put("sign", sign);
		params.put("mark", mark);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("age", age);
		params.put("userid", userid);
		params.put("token", token);
		params.put("star", star);
		params.put("birth_year", birthYear + "");
		params.put("birth_month", birthMonth + "");
		params.put("birth_day", birthDay + "");
		params.put("home_city", city);
		params.put("home_province", province);
		params.put("home_area", area);

		return HttpComm.post("http://api.bookshelf.example/user-update_info?" + CommonUtils.getPublicArgs(activity), params);
	}

	/**
	 * 用户登录
	 * */
	public static JSONObject login(Context context, String userName,
			String pwd, boolean hasMd5) {
		// Logs a user in over https. The user name is URL-encoded as GB2312 first, and if that
		// charset is unavailable null is returned. The password is MD5-hashed here unless hasMd5
		// is true, so pass true when pwd is already a hash to avoid hashing it twice. context must
		// be an Activity because of the cast for the public args.
		JSONObject loginInfo = null;
		try {
			userName = URLEncoder.encode(userName, "gb2312");
		} catch (UnsupportedEncodingException e) {
			LogUtils.error(e.getMessage(),e);
			return loginInfo;
		}

		if (!hasMd5)
			pwd = Util.md5(pwd);
		String imei = PhoneUtils.getPhoneImei(context);
		String mac = PhoneUtils.getMacAddress(context);
		String v = Util.getVersionCode();
		String apptype = BookApp.getInstance().getResources().getString(R.string.apptype);
		String srcid = context.getResources().getString(R.string.channel);

		String url = String
				.format("https://api.bookshelf.example/user-login?username=%s&passwdhash=%s&pt=%s&imei=%s&mac_address=%s&ct=android&v=%s&data=json&srcid=%s",
						userName, pwd, apptype, imei, mac, v, srcid);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs((Activity)context));

		loginInfo = HttpComm.sendJSONToServer(sb.toString());
		return loginInfo;
	}

	/**
	 * Fetches user-centre data, sending uid, token and type as app_type; null when no JSON comes
	 * back.
	 */
	public static UserCenterNewbean getUsercenterdatas(Activity activity,
			String uid, String token, int type) {
		UserCenterNewbean mUserCenterNewbean = null;

		JSONObject mull = null;
		String url = String
				.format("http://api.bookshelf.example/user-user_index?uid=%s&token=%s&app_type=%s",
						uid, token, type);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));
		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null) {
			return mUserCenterNewbean;
		}
		mUserCenterNewbean = JsonToBean.JsonToUserCenterNewBean(mull);
		return mUserCenterNewbean;
	}

	/**
	 * Fetches a VIP chapter through the prepare endpoint. Returns null at once when no user is
	 * logged in. The token sent is not the user's token but the first 10 hex characters of MD5(id
	 * + suffix). The filter accepts only replies whose code is "1".
	 */
	public static RDBook prepareVipText(Activity activity, String id) {
		RDBook book = null;
		JSONObject mull = null;
		if (BookApp.getUser_2() == null)
			return book;
		LogUtils.debug("执行强制读章节|" + id);

		String pt = activity.getResources().getString(R.string.apptype);
		String v = String.valueOf(CommonUtils
				.getAppVersionCode(activity));
		String imei = CommonUtils.getImei(activity);
		String token = Util.md5(id + "AUTH_SALT_PLACEHOLDER").substring(0, 10);
		String channel = activity.getResources().getString(R.string.channel);

		String url = String
				.format("http://api.bookshelf.example/book-prepare_vip_text?textid=%s&ct=android&data=json&token=%s&pt=%s&v=%s&imei=%s&srcid=%s",
						id, token, pt, v, imei, channel);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));

		mull =HttpComm.sendJSONToServerWithCache(sb.toString(),new Filter<JSONObject>() {
			public boolean accept(JSONObject t) {
				if(t!=null&&!t.isNull("code")){
					try {
						if("1".equals(t.getString("code"))){
							return true;
						}
					} catch (Throwable e) {
						LogUtils.error(e.getMessage(),e);
					}
				}
				return false;
			}
		});

		book = JsonToBean.JsonToRDBook(mull);

		return book;
	}

	/**
	 * Builds a BFBook from the author, book_logo and title fields. Each is set only when present
	 * and not JSON null; the others keep the bean's defaults. A null argument gives null.
	 */
	public static BFBook parseJson(JSONObject mull2) {
		BFBook bb = null;

		if (mull2 == null) {
		} else {

			bb = new BFBook();

			if (!mull2.isNull("author")) {
				bb.setAuthor(mull2.optString("author"));
			}
			if (!mull2.isNull("book_logo")) {
				bb.setImgFile(mull2.optString("book_logo"));
			}
			if (!mull2.isNull("title")) {
				bb.setTitle(mull2.optString("title"));
			}
		}
		return bb;

	}


	/**
	 * 联网获取书籍
	 *
	 * @param act
	 *            Activity
	 * @param aid
	 *            书本id
	 * */

	public static JSONObject checkBFBook(Activity act,String aid) {
		// Returns the raw JSON for one book. source and sourcetype are passed as null, which
		// String.format writes as the text null in the query.
		JSONObject mull = null;

		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String pt =  BookApp.getInstance().getResources().getString(R.string.apptype);
		String url = String
				.format("http://api.bookshelf.example/book-one_book?articleid=%s&source=%s&data=json&v=%s&srcid=%s&imei=%s&pt=%s&ct=%s&sourcetype=%s",
						aid, null, v, srcid, imei, pt, "android", null);
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));
		mull = HttpComm.sendJSONToServer(sb.toString());

		return mull;
	}

	/**
	 * 联网获取书籍
	 * */

	public static Vector<BFBook> syncBFBook(Activity act,
			String uid, String token) {
		// Fetches the user's favourite books through the two-argument sendJSONToServer with 1,
		// converting them with jsonToBFBook; null when no reply comes back.
		Vector<BFBook> bb = null;
		JSONObject mull = null;
		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String url = String
				.format("http://api.bookshelf.example/book-myfavor?uid=%s&token=%s&ct=android&data=json&pt=%s&v=%s&imei=%s&srcid=%s",
						uid,
						token,
						BookApp.getInstance().getResources().getString(R.string.apptype),
						v, imei, srcid);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		mull = HttpComm.sendJSONToServer(
				sb.toString(),1);
		if (mull == null) {

		} else {
			bb = JsonToBean.jsonToBFBook(mull);

		}
		return bb;
	}

	/**
	 * 联网获取VIP
	 * */

	public static Vector<BFBook> syncVipBF(Activity act, String uid,
			String token) {
		// Fetches the user's VIP books with page fixed at 1, so only the first page is requested;
		// jsonToVip converts the reply, and null is returned when there is none.
		Vector<BFBook> bb = null;
		JSONObject mull = null;
		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String url = String
				.format("http://api.bookshelf.example/book-myvip?uid=%s&token=%s&data=json&page=1&ct=android&pt=%s&v=%s&imei=%s&srcid=%s",
						uid,
						token,
						BookApp.getInstance().getResources().getString(R.string.apptype),
						v, imei, srcid);


		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		mull = HttpComm.sendJSONToServer(
				sb.toString(),1);
		if (mull == null) {

		} else {

			bb = JsonToBean.jsonToVip(mull);

		}
		return bb;
	}

	/**
	 * 将单机版书籍同步到服务器
	 *
	 * @param booklist
	 *            String 书籍列表
	 * */

	public static JSONObject updateInfo(Activity act, String booklist) {
		// Uploads booklist inside the query exactly as given, so the caller is responsible for its
		// format. Returns the raw reply.
		JSONObject mull = null;

		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String pt =  BookApp.getInstance().getResources().getString(R.string.apptype);
		String url = String
				.format("http://api.bookshelf.example/book-up_info?booklist=%s&data=json&ct=android&v=%s&srcid=%s&imei=%s&pt=%s",
						booklist, v, srcid, imei, pt);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		mull = HttpComm.sendJSONToServer(sb.toString(),1);
		return mull;
	}

    /**
     * Same request as updateInfo but needs no Activity and appends no public args.
     */
    public static JSONObject updateInfoService(String booklist) {
        JSONObject mull = null;

        String v = Util.getVersionCode();
        String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String pt =  BookApp.getInstance().getResources().getString(R.string.apptype);
        String url = String
                .format("http://api.bookshelf.example/book-up_info?booklist=%s&data=json&ct=android&v=%s&srcid=%s&imei=%s&pt=%s",
                        booklist, v, srcid, imei, pt);

        StringBuilder sb = new StringBuilder();
        sb.append(url);


        mull = HttpComm.sendJSONToServer(sb.toString(), 1);
        return mull;
    }


	/**
	 * 同步收藏剧本到服务器
	 *
	 * @param uid
	 *            用户id
	 * @param addids
	 *            String 添加书本id
	 * @param delids
	 *            String 删除书本id
	 * @param tk
	 *            用户token
	 * */
	public static JSONObject synMyfavor(Activity act, String uid,
			String tk, String addids, String delids) {

		// Syncs favourites in one request: addids are added and delids removed for user uid with
		// token tk. Returns the raw reply.
		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String url = String
				.format("http://api.bookshelf.example/book-synchro_myfavor?uid=%s&token=%s&ct=android&data=json&add_ids=%s&del_ids=%s&pt=%s&srcid=%s&v=%s&imei=%s",
						uid, tk, addids, delids,
						BookApp.getInstance().getResources().getString(R.string.apptype),
						srcid, v, imei);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		return HttpComm.sendJSONToServer(sb.toString());
	}

	/**
	 * 订阅章节
	 *
	 * @param textid
	 *            章节id
	 * @param t
	 *            时间戳
	 * */
	public static JSONObject subText(String textid, long t) {
		// Subscribes chapter textid using the caller's timestamp t. auth is the first 10 hex
		// characters of MD5(MD5(uid + t + suffix) + suffix), and srcauth comes from
		// CommonUtils.getCustomAuth(t), so both depend on the same t. No public args are appended.
		// Returns null when no user is logged in or no reply comes back.
		JSONObject result = null;
		if (BookApp.getUser_2() != null) {
			String uid = BookApp.getUser_2().getUid();
			String auth = Util.md5(Util.md5(uid + t + "AUTH_SALT_PLACEHOLDER")
					+ "AUTH_SALT_PLACEHOLDER").substring(0, 10);
			String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
			String srcauth = CommonUtils.getCustomAuth(t);
			String model = BookApp.getInstance().getResources()
					.getString(R.string.channel).toUpperCase();
			String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
			String pt = BookApp.getInstance().getResources().getString(R.string.apptype);

			String url = String
					.format("http://api.bookshelf.example/book-sub_text?textid=%s&uid=%s&ct=android&data=json&token=%s&auth=%s&t=%s&srcid=%s&srcauth=%s&model=%s&imei=%s&pt=%s",
							textid, uid, BookApp.getUser_2().getToken(), auth, t,
							srcid, srcauth, model, imei, pt);

			JSONObject mull = HttpComm.sendJSONToServer(url);
			if (mull != null) {
				result = mull;
			}
		}
		return result;
	}

	/**
	 * 同步用户基本信息
	 *
	 * @param act
	 *            Activity
	 * @param uid
	 *            用户id
	 * @param token
	 *            用户token
	 * @return 用户基本信息
	 * */

	public static JSONObject syncUserInfo(Activity act, String uid,
			String token) {
		// Fetches basic user info. The version comes from CommonUtils.getAppVersionCode rather
		// than Util.getVersionCode. Returns the raw reply, or null.
		JSONObject mull = null;

		String pt = BookApp.getInstance().getResources().getString(R.string.apptype);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		String v = "" + CommonUtils.getAppVersionCode(BookApp.getInstance());

		PhoneUtils.getMacAddress(BookApp.getInstance());

		String url = String
				.format("http://api.bookshelf.example/user-info?uid=%s&token=%s&ct=android&data=json&pt=%s&v=%s&imei=%s&srcid=%s",
						uid, token, pt, v, imei, BookApp.getInstance().getResources()
								.getString(R.string.channel));

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null)
			return null;

		return mull;
	}

	/**
	 * 同步用户基本信息
	 * @param act
	 *            Activity
	 * @param uid
	 *            用户id
	 * @param token
	 *            用户token
	 * @return 用户中心信息
	 * */

	public static UserCenterNewbean syncUserInfoNew(Activity act, String uid,
												   String token) {
		// Fetches user-centre data, sending the id as userid, unlike getUsercenterdatas, which
		// sends uid and app_type. The reply is converted with JsonToUserCenterNewBean; null when
		// there is none.
		UserCenterNewbean user = null;
		JSONObject mull = null;

		String pt = BookApp.getInstance().getResources().getString(R.string.apptype);
		String v = "" + CommonUtils.getAppVersionCode(BookApp.getInstance());

		String url = String
				.format("http://api.bookshelf.example/user-user_index?userid=%s&token=%s&v=%s&ct=%s&pt=%s&srcid=%s",
						uid, token, v, "android", pt, BookApp.getInstance().getResources()
								.getString(R.string.channel));

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(act));

		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null)
			return null;
		user = JsonToBean.JsonToUserCenterNewBean(mull);
		return user;
	}

	/**
	 * Reports the device by IMEI, app type, version and channel. context must be an Activity
	 * because of the cast for the public args.
	 */
	public static JSONObject sendHardInfo(Context context) {

		String imei = PhoneUtils.getPhoneImei(context);
		String pt = context.getResources().getString(R.string.apptype);
		String ct = "android";
		String v = Util.getVersionCode();
		String channel = context.getResources().getString(R.string.channel);

		String url = String
				.format("http://api.bookshelf.example/user-physical_login?imei=%s&pt=%s&ct=%s&v=%s&data=json&srcid=%s",
						imei, pt, ct, v, channel);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs((Activity)context));

		return HttpComm.sendJSONToServer(sb.toString());
	}

	/**
	 * 获取充值渠道
	 * */
	public static Map<Integer, String> getRechargeChannle(Context context,
			String uid) {

		// Returns the recharge channels as an index-to-text map. The token is read before uid is
		// checked, so a logged-in user is needed even when uid is null, or getUser_2() yields a
		// NullPointerException. A null uid sends empty uid and token. context must be an Activity
		// for PhoneInfo.
		String url = null;
		String token = BookApp.getUser_2().getToken();
		String pt = context.getResources().getString(R.string.apptype);
		String ct = "android";
		String v = String.valueOf((new PhoneInfo(((Activity) context)))
				.getCurrentVersion());
		String channel = context.getResources().getString(R.string.channel);
		if (uid == null)
			url = String
					.format("http://api.bookshelf.example/user-recharge_channel_list&uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s",
							"", "", pt, ct, v, channel);
		else
			url = String
					.format("http://api.bookshelf.example/user-recharge_channel_list&uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s",
							uid, token, pt, ct, v, channel);

		String datas = null;
		// Stored data wins whenever it is present, whether or not the network is up. The server is
		// asked only when nothing is stored, and its reply, even a null one, is then stored.
		if (LocalStore.getRechargeChannelDatas(context) != null
				&& !HttpComm.isNetworkAvalible(context)) {
			datas = LocalStore.getRechargeChannelDatas(context);
		} else if (LocalStore.getRechargeChannelDatas(context) != null) {
			datas = LocalStore.getRechargeChannelDatas(context);
		} else {
			datas = HttpComm.sendJSONToServer2(url);
			LocalStore.setRechargeChannleDatas(context, datas);
		}
		return parseRechargeChannel(datas);

	}

	/**
	 * Parses a JSON array of channel objects. Each object with a title gets the next index from 0,
	 * with the value "title,api_url". Example: [{"title":"A","api_url":"u"},{"x":1},{"title":"B"}]
	 * gives {0:"A,u", 1:"B,"}, since optString yields "" for a missing key.
	 */
	public static Map<Integer,String> parseRechargeChannel(
			String datas) {
		Map<Integer, String> maps = null;
		if (datas == null) {
		} else {
			maps = new HashMap<Integer, String>();
			try {
				int index = 0;
				JSONArray arry = new JSONArray(datas);
				for (int i = 0; i < arry.length(); i++) {

					JSONObject t = arry.getJSONObject(i);
					if (!t.isNull("title")) {
						maps.put(
								index++,
								t.optString("title") + "," + t.optString("api_url"));

					}
				}
			} catch (Exception e) {
			
			}

		}

		return maps;
	}

	/**
	 * Requests a payment order. orderCode is sent in the uid field, and totalfee is formatted with
	 * %s, so 9.9 becomes "9.9" and 10 becomes "10.0". The reply text is mapped onto AliPayBean
	 * through JsonUtils.fromJson; null when there is no reply.
	 */
	public static AliPayBean alipayApp(String orderCode, double totalfee) {
		AliPayBean li = null;


		String url = null;
		String pt = BookApp.getInstance().getResources().getString(R.string.apptype);
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String v = "" + (CommonUtils.getAppVersionCode(BookApp.getInstance()));
		url = String
				.format("http://api.bookshelf.example/alipay-alipay_pay&uid=%s&total_fee=%s&pt=%s&gid=1&srcid=%s&v=%s&ct=%s",
						orderCode, totalfee, pt, srcid, v, "android");

		JSONObject mull = null;

		mull = HttpComm.sendJSONToServer(url);

		if (mull == null) {
			return li;
		}
		li = JsonUtils.fromJson(mull.toString(), AliPayBean.class);
		return li;
	}

	/**
	 * 获取渠道列表
	 * */
	public static String getRechargeChannleList(Activity act,
			String uid, String token) {
		// Returns the raw recharge-channel text. Here pt comes from R.string.channel_type, not
		// from apptype as in getRechargeChannle.
		String v = String
				.valueOf(CommonUtils.getAppVersionCode(act));
		String url = String
				.format("http://api.bookshelf.example/user-recharge_channel_list&uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s",
						uid, token,
						act.getResources().getString(R.string.channel_type),
						"android", v,
						act.getResources().getString(R.string.channel));

		return HttpComm.sendJSONToServer2(url);
	}

	
	/**
	 * 搜索
	 * */
	public static SearchResult seachList(Activity activity, String word,
			int page) {
		// Searches for word on the given page. word goes into the query as given, with no URL
		// encoding here. The reply is converted with JsonToSearch; null when there is none.
		SearchResult li = null;
		JSONObject mull = null;


		String url = String.format(
				"http://api.bookshelf.example/Search-index?word=%s&page=%s", word, page);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));

		mull = HttpComm.sendJSONToServer(sb.toString());

		if (mull == null) {
			return li;
		}
		li = JsonToBean.JsonToSearch(mull);

		return li;
	}

	/**
	 * 获取渠道图片
	 * */
	public static JSONObject getAdPicUrl(Context context, String pt,
			String version, String versionCode, String srcId, String type) {

		// Fetches landing-ad info. The query is built by concatenation in the fixed order pt,
		// version, versionCode, srcid, type, then the public args; any Context works here because
		// no cast is made.
		String spt = "pt=" + pt;
		String sversion = "&version=" + version;
		String sversioncode = "&versionCode=" + versionCode;
		String ssrcId = "&srcid=" + srcId;
		String typeStr = "&type=" + type;

		StringBuilder url = new StringBuilder();
		url.append("http://api.bookshelf.example/storenew-app_landing_ad");
		url.append("?");
		url.append(spt).append(sversion).append(sversioncode)
				.append(ssrcId).append(typeStr);
		url.append(CommonUtils.getPublicArgs(context));
		return HttpComm.sendJSONToServer(url.toString());
	}

	/**
	 * 获取活动公告
	 * */
	public static NoticeCheck noticeCheck(Activity context) {

		// Fetches the activity notice. The channel is sent as id, guide is fixed at 1, and uid is
		// "0" when no user is logged in. The reply is converted with jsonToNoticeCheck; null when
		// there is none.
		NoticeCheck notice = null;

		String srcid = CommonUtils.getChannel(context);
		String model = PhoneUtils.getPhoneModel();
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
		int version = CommonUtils
				.getAppVersionCode((BookApp.getInstance()));
		String pt = BookApp.getInstance().getResources().getString(R.string.apptype);
		String uid = BookApp.getUser_2()==null?"0":BookApp.getUser_2().getUid();

		String paramSrcid = "id=" + srcid;
		String paramModel = "&model=" + model;
		String paramImei = "&imei=" + imei;
		String paramVersion = "&versioncode=" + version;
		String paramUid = "&uid=" + uid;
		String paramGuide = "&guide=" + "1";
		String paramPt = "&pt=" + pt;
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.bookshelf.example/store-client_notice");
		sb.append("?");
		sb.append(paramSrcid).append(paramModel).append(paramImei)
				.append(paramVersion).append(paramUid).append(paramGuide)
				.append(paramPt);
		sb.append(CommonUtils.getPublicArgs(context));

		JSONObject returnObject = HttpComm.sendJSONToServer(sb
				.toString());
		if (returnObject == null) {
			return notice;
		} else {
			notice = JsonToBean
					.jsonToNoticeCheck(returnObject);
		}

		return notice;
	}

	/**
	 * 获取书本下书单接口
	 * */
	public static OtherBookInfo getbooks(Activity activity,
			String authorid, int page, int size, String articleid) {
		// Fetches other books by the author authorid, paged by page and size, excluding nothing
		// beyond what the server decides for articleid. It uses sendJSONToServerWithCache; null
		// when no reply comes back.
		JSONObject json = null;
		String apptype = activity.getResources().getString(R.string.apptype);
		String ct = "android";
		String version = String.valueOf((new PhoneInfo(activity)).getCurrentVersion());

		String srcid = activity.getResources().getString(
				R.string.channel);
		String url = "http://api.bookshelf.example/book-user_article" + "?" + "pt=" + apptype
				+ "&ct=" + ct + "&v=" + version + "&srcid=" + srcid
				+ "&authorid=" + authorid + "&page=" + page + "&size=" + size
				+ "&articleid=" + articleid;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));

		json = HttpComm.sendJSONToServerWithCache(sb.toString());
		if (json == null) {
			return null;
		} else {
			return JsonToBean.jsonToOtherbook(json);
		}
	}

	/**
	 * 书本近似书籍列表
	 * */
	public static ArrayList<LikeMoreBookBean> getMorebooks(Activity activity,
			String articleid, int size) {
		// Fetches up to the requested number of books similar to articleid through the uncached
		// sender, converted with jsonToLikemoreBook; null when there is no reply.
		JSONObject json = null;
		String apptype = activity.getResources().getString(R.string.apptype);
		String ct = "android";
		String version = String.valueOf((new PhoneInfo(activity)).getCurrentVersion());

		String srcid = activity.getResources().getString(
				R.string.channel);
		String url = "http://api.bookshelf.example/book-article_rec" + "?" + "pt=" + apptype + "&ct=" + ct
				+ "&v=" + version + "&srcid=" + srcid + "&articleid="
				+ articleid + "&size=" + size;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));
		json = HttpComm.sendJSONToServer(sb.toString());

		if (json == null) {
			return null;
		} else {
			return JsonToBean.jsonToLikemoreBook(json);
		}
	}
	/**
	 * 评论回复部分用接口
	 * @param activity
	 * @param tid 父评论id
	 * @param pid 服评论用户的id
	 * @param articleid 书籍id
	 * @param page 页数
	 * @param size 每页数量
	 */
	public static Shupinginfo replyinfo(Activity activity,int tid,int pid,String articleid,int page,int size) {
		 
		// Fetches replies under comment tid. The reply is parsed with the same JsonToShupinginfo
		// used for review pages, and the URL is logged at debug level. Null when there is no
		// reply.
		Shupinginfo shuping = null;
		String url = "http://api.bookshelf.example/book-shuping_reply" + "?" + "tid="+tid+"&pid="+pid+"&articleid="+articleid+"&ct=android&data=json" + "&page=" + page + "&size="
				+ size;
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(activity));
		LogUtils.debug("reply url=" + sb.toString());
		JSONObject response = HttpComm.sendJSONToServer(sb.toString());
		if (response == null) {
			return shuping;
		} else {
			shuping = JsonToBean.JsonToShupinginfo(response);
			return shuping;
		}
	}




	/************************
	 * 联网获取广告接口
	 ********************************/
	/**
	 * 获取广告信息
	 * */
	public static JSONObject getAdInfo(Context context, String pt, String ct, String versionname, String srcId) {

		// Fetches the ad list from pt, ct, versionname and srcid plus the public args, logging the
		// URL before sending.
		String apptype = "pt=" + pt;
		String sct = "&ct=" + ct;
		String version = "&versionname=" + versionname;
		String ssrcId = "&srcid=" + srcId;

		StringBuilder url = new StringBuilder();
		url.append("http://api.bookshelf.example/storenew-advertisements_list");
		url.append("?");
		url.append(apptype).append(sct).append(version)
				.append(ssrcId);
		url.append(CommonUtils.getPublicArgs(context));
		LogUtils.debug("GET_ADSYSTEM_INFO=" + url.toString());


		return HttpComm.sendJSONToServer(url.toString());
	}

	/*
		 * 发送广告轮播信息统计用
		 * 
		 * @param ad_id 广告互通里的唯一编号,
		 * 
		 * @param appid 广告类型编号
		 * 
		 * @param userid 用户编号
		 */
	public static JSONObject sendAdStatistic(Context context, String ad_id, String appid, String userid) {
		// Records an ad view for ad_id, appid and userid, and returns the raw reply.
		String adid = "ad_id=" + ad_id;
		String apid = "&appid=" + appid;
		String userids = "&userid=" + userid;
		StringBuilder url = new StringBuilder();
		url.append("http://api.bookshelf.example/storenew-recode_advertisements").append("?").append(adid).append(apid).append(userids);
		url.append(CommonUtils.getPublicArgs(context));
		return HttpComm.sendJSONToServer(url.toString());
	}

	/**
	 * 用户不登录 新增统计计数接口
	 */
	public static void sendActiveCount(Map<String, String> data) {
		// Posts data as a form to user-start without public args or any device fields added here;
		// the reply is discarded.
		String url = "http://api.bookshelf.example/user-start?";
		StringBuilder sb = new StringBuilder();
		sb.append(url);

		HttpComm.post(sb.toString(), data);

	}

	/**
	 * 查询是否绑定手机
	 */
	public static JSONObject getBindMobile(Activity mact,String userId,String k) {
		// Asks whether userId has a bound phone, passing k unchanged along with app type, channel,
		// version and IMEI.
		String v = Util.getVersionCode();
		String srcid = BookApp.getInstance().getResources().getString(R.string.channel);
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());


		String url = String.format("http://api.bookshelf.example/user-is_bind_user?uid=%s&k=%s&ct=android&pt=%s&srcid=%s&v=%s&imei=%s", userId,k, BookApp.getInstance().getResources().getString(R.string.apptype), srcid, v, imei);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));


		return HttpComm.sendJSONToServer(sb.toString());
	}

	/**
	 * 总接口 注册接口
	 */
	public static JSONObject regist(Activity mact, String username, String password, String mobile, String nickname) {

		// Registers over https. The password is MD5-hashed here, so callers pass it in plain form.
		// auth is the first 10 hex characters of MD5(username + suffix). The body carries
		// username, hash, tel, nickname and auth.
		Map<String, String> params = new HashMap();

		String v = Util.getVersionCode();
		String mac_address = PhoneUtils.getPhoneImei(BookApp.getInstance());

		password = Util.md5(password);

		String auth = Util.md5(username + "AUTH_SALT_PLACEHOLDER").substring(0, 10);

		params.put("username", username);
		params.put("passwdhash", password);
		params.put("tel", mobile);
		params.put("nickname",nickname);
		params.put("auth", auth);

		StringBuilder sb = new StringBuilder();
		sb.append("https://api.bookshelf.example/user-reg?");
		sb.append(CommonUtils.getPublicArgs(mact));



		return HttpComm.post(sb.toString(), params);

	}
	/**
	 * 总接口 register快速注册接口
	 */
	public static JSONObject oneKeyRegist(Context context) {

		// Quick registration. t is the first ten digits of the current milliseconds (Unix
		// seconds), and auth is the first 10 hex characters of MD5(t + suffix). context must be an
		// Activity because of the cast for the public args.
		String t = new StringBuilder().append(System.currentTimeMillis()).toString()
				.substring(0, 10);
		String auth = Util.md5(t + "AUTH_SALT_PLACEHOLDER")
				.substring(0, 10);
		String imei = PhoneUtils.getPhoneImei(context);
		String mac_address = PhoneUtils.getMacAddress(context);
		String channel = context.getResources().getString(R.string.channel);
		String ct = "android";
		String pt = context.getResources().getString(R.string.apptype);
		String v = Util.getVersionCode();

		String url = String
				.format("http://api.bookshelf.example/user-quick_reg?t=%s&auth=%s&imei=%s&mac_address=%s&srcid=%s&ct=%s&pt=%s&v=%s",
						t, auth, imei, mac_address, channel, ct, pt, v);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs((Activity)context));

		return HttpComm.sendJSONToServer(sb.toString());

	}

	/**
	 *
	 * 修改密码接口
	 */
	public static JSONObject updatePass(Activity mact,String username, String password, String newPass, String tk) {
		// Changes a password over https. Both passwords are MD5-hashed. ts is the full millisecond
		// value, not cut to ten digits as elsewhere, and it is signed into auth with username. The
		// uid field carries username.
		String olderPswMd5 = Util.md5(password);
		String newPassmd5 = Util.md5(newPass);
		long ts = System.currentTimeMillis();
		String auth = Util.md5(
				Util.md5(username + ts + "AUTH_SALT_PLACEHOLDER")
						+ "AUTH_SALT_PLACEHOLDER").substring(0, 10);
		String v = Util.getVersionCode();
		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String url = String.format("https://api.bookshelf.example/user-ch_passwd?uid=%s&oldpasswdhash=%s&newpass=%s&ct=android&data=json&auth=%s&t=%s&token=%s&v=%s&imei=%s&srcid=%s",username,olderPswMd5,newPassmd5,auth,ts,tk,v,imei,BookApp.getInstance().getResources().getString(R.string.channel));

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));

		return HttpComm.sendJSONToServer(sb.toString());
	}
	/**
	 * Reports an installation. token is the first 10 hex characters of MD5(uid + suffix), the
	 * device fields go through postMsg in their positional order, and its boolean result is
	 * returned.
	 */
	public static boolean sendPhoneInfoInstall(Activity mact,String mac, String imei,
			String app_ver, String is_new, String imei_type, String mem_total,
			String mem_free, String app_id,String uid) {

		String token = Util.md5(uid + "AUTH_SALT_PLACEHOLDER").substring(0, 10);
		String url = "http://api.bookshelf.example/user-installed" + "?"+"uid="+uid+"&token="+token;


		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));
		
		return HttpComm.postMsg(sb.toString(),mac,imei,app_ver,is_new,imei_type,mem_total,mem_free,app_id);

	}

	/**
	 * Sends feedback. tel, msg, imei and model fill postMsg's first four positions and the
	 * remaining four are null, so the argument order must match postMsg. The result is discarded.
	 */
	public static void sendPhoneInfoFeedBack(Activity mact, String uid,
			String token, String tel, String msg, String imei, String model,
			int type, String pt, String ct) {

		String url = String
				.format("http://api.bookshelf.example/user-feedback?uid=%s&token=%s&type=%s&pt=%s&ct=%s",
						uid, token, type, pt, ct);

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(CommonUtils.getPublicArgs(mact));

		HttpComm.postMsg(sb.toString(), tel, msg, imei, model, null, null, null, null);

	}


	/**
	 * 发布论坛
	 * @param activity
	 * @param userid 用户id
	 * @param title 标题
	 * @param content 内容
	 * @param file 图片
	 *
	 */
	public static JSONObject publishDiscover(Activity activity, String userid, String title, String content, File file,int width,int height) {
		// Publishes a post as a multipart request. The token comes from the current user, so a
		// logged-in user is required. The file is optional, and width and height are sent as
		// strings. Returns null if post throws IOException, returns null, or gives text that is
		// not JSON.
		JSONObject jsonObject = null;
		Map<String, String> textMap = new HashMap<String, String>();
		Map<String, File> fileMap = new HashMap<String, File>();
		String url = "http://api.bookshelf.example/posts-add";

		String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());

		String token = BookApp.getUser_2().getToken();

		textMap.put("userid", userid);
		textMap.put("title", title);
		textMap.put("text", content);
		textMap.put("token", token);
		textMap.put("width",width+"");
		textMap.put("height",height+"");

		if(null!=file){
			fileMap.put("file",file);
		}

		try {
			// token and appid=1 are also put in the query, ahead of the public args.
			url = url + "?" + "token=" + token + "&appid=1"
					+ CommonUtils.getPublicArgs(activity);
			String ret = HttpComm.post(url, textMap, fileMap);
			if(ret!=null){
				try {
					jsonObject = new JSONObject(ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 回复论坛
	 * @param activity
	 * @param userid 用户id
	 * @param content 内容
	 * @param parent_id 主题id
	 * @param file 图片
	 *
	 */
	public static JSONObject rePlyDiscover(Activity activity, String userid,
										   String content, String parent_id, File file,int width,int height,String touserid) {
		// Replies to post parent_id, addressed to touserid, with an optional image and its size.
		// It needs a logged-in user, and failures give null as in publishDiscover.
		JSONObject jsonObject = null;
		Map<String, String> textMap = new HashMap<String, String>();
		Map<String, File> fileMap = new HashMap<String, File>();
		String url = "http://api.bookshelf.example/posts-add_posts";

		String token = BookApp.getUser_2().getToken();

		textMap.put("userid", userid);
		textMap.put("text", content);
		textMap.put("token", token);
		textMap.put("id", parent_id);
		textMap.put("width",width+"");
		textMap.put("height",height+"");
		textMap.put("touserid",touserid);

		if(null!=file){
			fileMap.put("file",file);
		}

		try {
			url = url + "?" + "token=" + token + "&userid=" + userid + "&appid=1"
					+CommonUtils.getPublicArgs(activity) ;
			String ret = HttpComm.post(url, textMap, fileMap);
			if(ret!=null){
				try {
					jsonObject = new JSONObject(ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 回复论坛
	 * @param activity
	 * @param userid 用户id
	 * @param content 内容
	 * @param parent_id 主题id
	 * @param askerid 上级评论的id
	 *
	 */
	public static JSONObject sonRePlyDiscover(Activity activity, String userid,
											  String content, String parent_id,String askerid) {
		// Posts a nested reply. The body holds only text, id and touserid; token and userid travel
		// only in the URL, and the file map is left empty.
		JSONObject jsonObject = null;
		Map<String, String> textMap = new HashMap<String, String>();
		HashMap<String, File> fileMap = new HashMap<String, File>();
		String url = null;

		String token = BookApp.getUser_2().getToken();

		textMap.put("text", content);
		textMap.put("id", parent_id);
		textMap.put("touserid",askerid);

		try {
			url = "http://api.bookshelf.example/posts-add_replay_posts"+"?" + "token=" + token + "&userid=" + userid + "&appid=1"
					+CommonUtils.getPublicArgs(activity) ;
			String ret = HttpComm.post(url, textMap, fileMap);
			if(ret!=null){
				try {
					jsonObject = new JSONObject(ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 发起群组活动接口
	 *
	 */
	public static JSONObject publishGroupActivities(Activity activity,Handler hand, String mEasmobId, String title, String content, String startTime,
													String endTime, File imgFile, String type,String voteType ,String activityType) {
		// Creates a group activity as a multipart request. voteType is sent only when non-empty,
		// and an image adds both a file part and its name under files. Failures give null.
		JSONObject jsonObject = null;
		Map<String, String> textMap = new HashMap<String, String>();
		Map<String, File> fileMap = new HashMap<String, File>();

		textMap.put("easemob_group_id",mEasmobId );//环信群id
		textMap.put("title",title ); //活动标题
		textMap.put("text",content );//活动内容
		textMap.put("startTime",startTime );//活动报名开始时间
		textMap.put("finishTime",endTime );//结束时间
		textMap.put("type",type );

		textMap.put("activityType",activityType );
		if(!TextUtils.isEmpty(voteType)){
			textMap.put("voteType",voteType );
		}
		if(imgFile!=null){
			textMap.put("files",imgFile.getName());
			fileMap.put("file",imgFile);
		}




		// The group id and type are repeated in the query after the public args, besides being in
		// the form body.
		String url = "http://api.bookshelf.example/posts-add_group_dynamic" + "?" + "appid=1"
				+ CommonUtils.getPublicArgs(activity)
				+ "&easemob_group_id=" + mEasmobId + "&type=" + type;


		try {
			String ret = HttpComm.post(url, textMap, fileMap);
			if (ret != null) {
				try {
					jsonObject = new JSONObject(ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
