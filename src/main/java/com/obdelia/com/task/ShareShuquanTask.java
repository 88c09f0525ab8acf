/*
 * Reports a book-review share to the reading service and reacts to the reward status it returns.
 * doInBackground sends the request only when online and BookApp.getUser_2() is non-null. It
 * returns the response fields code, count and is_send joined by commas, or null on any failure.
 * onPostExecute splits that string. When is_send is "1" it sets Constants.isConsumed and opens
 * ShareResultActivity. Otherwise it shows a plain success toast.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.content.Intent;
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
import com.obdelia.com.xsdq.activitys.ShareResultActivity;

import org.json.JSONObject;

/**
 * 				分享书评请求接口
 */
public class ShareShuquanTask extends EasyTask<Activity, Void, Void, String>{
	
	private String url;
	private String mAid;
	private String result;
	private String code;
	private String uid;
	private String pid;
	private int type;
	private Activity ctx;

    public ShareShuquanTask(Activity ctx, String mAid , String pid , String uid, int type) {
        super(ctx);
        this.ctx = ctx;
        this.mAid = mAid;
        this.uid = uid;
		this.pid = pid;
		this.type = type;
    }

    @Override
    public String doInBackground(Void... params) {
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            if(BookApp.getUser_2() != null){
                // The token is derived the same way as in the book-share task: the first 10
                // characters of the MD5 of uid plus a fixed suffix.
                String token = Util.md5(uid +"TOKEN_SALT").substring(0,10);
                // pid is sent as commentid and type as share_type.
                url = "http://app.reading-service.example/user-shuping_share?userid=" + uid + "&token=" + token + "&articleid=" + mAid+ "&commentid=" + pid + "&share_type=" + type + CommonUtils.getPublicArgs(ctx);
                JSONObject json;
                try {
                    json = HttpImpl.ParseJson(url, "gb2312");
                    if (json != null) {
                        result = json.getString("code");
						// All three keys are required. If any one is missing, getString throws,
						// the catch below swallows it, and the task returns null.
						String count = json.getString("count");
						String is_send = json.getString("is_send");
                        // For example, code "1", count "3" and is_send "1" produce "1,3,1". The
                        // order matters because onPostExecute reads the values by position.
                        return result+","+count+","+is_send;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
			String s[] = result.split(",");
			// s[2] is is_send. The code in s[0] is not checked here.
			if("1".equals(s[2])){
				Constants.isConsumed = true;
				Intent i = new Intent(ctx,ShareResultActivity.class);
				// The extra is 10 minus count as a string, so a count of "3" passes "7".
				// Integer.parseInt throws if count is not an integer.
				i.putExtra("count",(10 - Integer.parseInt(s[1]))+"");
				i.putExtra("type","1");
				ctx.startActivity(i);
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
