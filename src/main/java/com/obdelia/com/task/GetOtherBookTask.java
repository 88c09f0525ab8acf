/*
 * Requests one page of an author's other books through HttpImpl.getbooks and reports the outcome
 * to a Handler. A non-null result is sent as a message with what 2000 and the result in obj. A
 * null result sends an empty message with what 0.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.beans.OtherBookInfo;
import com.obdelia.com.http.HttpImpl;

public class GetOtherBookTask extends EasyTask<Activity, Void, Void, OtherBookInfo> {

	private String authorid;
	private int page;
	private int size;
	private Activity act;
	private Handler mHandler;
	private String aid;
	public GetOtherBookTask(Activity context, String authorid, int page, int size, Handler handler, String aid) {
		super(context);
		act = context;
		this.authorid = authorid;
		this.page = page;
		this.size = size;
		mHandler = handler;
		this.aid = aid;
	}

	@Override
	public OtherBookInfo doInBackground(Void... params) {
		return HttpImpl.getbooks(act, authorid, page, size, aid);
	}

	/**
	 * Shows no dialog and does not call super before the request.
	 */
	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(OtherBookInfo result) {
		if(result!= null){
			Message msg = mHandler.obtainMessage();
			msg.obj = result;
			msg.what = 2000;
			msg.sendToTarget();
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}

}
