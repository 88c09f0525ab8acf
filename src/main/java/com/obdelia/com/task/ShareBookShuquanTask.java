/*
 * Reports a book share to the reading service and tells the user the result. doInBackground sends
 * the request only when a network is available and BookApp.getUser_2() is non-null. It reads the
 * JSON response as gb2312 and returns its code, or null in every other case. onPostExecute shows a
 * reward toast and sets Constants.isConsumed for code "1", and a plain success toast for any other
 * non-empty code. A null result shows nothing.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

/**
 * 				分享书籍请求接口
 */
public class ShareBookShuquanTask extends EasyTask<Activity, Void, Void, String>{
	
	private String url;
	private String mAid;
	private String result;
	private String code;
	private String uid;
	private String tid;
	private int type;
	private Activity ctx;

    public ShareBookShuquanTask(Activity ctx, String mAid , String tid , String uid, int type) {
        super(ctx);
        this.ctx = ctx;
        this.mAid = mAid;
        this.uid = uid;
		this.tid = tid;
		this.type = type;
    }

    @Override
    public String doInBackground(Void... params) {
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            if(BookApp.getUser_2() != null){
                // The token is the first 10 characters of the MD5 of uid followed by a fixed
                // suffix, so it depends only on uid.
                String token = Util.md5(uid +"TOKEN_SALT").substring(0,10);
                url = "http://app.reading-service.example/user-book_share?userid=" + uid + "&token=" + token + "&articleid=" + mAid + CommonUtils.getPublicArgs(ctx);
                JSONObject json;
                try {
                    json = HttpImpl.ParseJson(url, "gb2312");
                    if (json != null) {
                        // getString throws if "code" is missing. The catch below then swallows it
                        // and the task returns null, so no toast appears.
                        result = json.getString("code");
                        return result;
                    }
                } catch (Throwable e) {
                    // Network, encoding and parse failures all fall through to the null return.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
			// The constant comes first, so the comparison cannot throw. A code such as "0" still
			// shows the plain success toast.
			if("1".equals(result)){
				Toast.makeText(ctx, "分享成功,恭喜您获得5书券", Toast.LENGTH_SHORT).show();
				Constants.isConsumed = true;
			}else{
				Toast.makeText(ctx, "分享成功", Toast.LENGTH_SHORT).show();
			}
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
