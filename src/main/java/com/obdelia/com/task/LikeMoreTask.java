/*
 * Fetches more books related to an article id in the background and posts them to a Handler.
 * doInBackground delegates to HttpImpl.getMorebooks with the article id and requested size.
 * onPostExecute sends a non-null list as message 2001 with the list in obj, and sends nothing on
 * null.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.beans.LikeMoreBookBean;
import com.obdelia.com.http.HttpImpl;

import java.util.ArrayList;

public class LikeMoreTask extends EasyTask<Activity, Void, Void, ArrayList<LikeMoreBookBean>>{
	private Activity act;
	private String aid;
	private int size;
	private Handler mHandler;
	public LikeMoreTask(Activity act, String aid, int size, Handler mHandler) {
		super(act);
		this.act = act;
		this.aid = aid;
		this.size = size;
		this.mHandler = mHandler;
	}
	
	@Override
	public ArrayList<LikeMoreBookBean> doInBackground(Void... params) {
		return HttpImpl.getMorebooks(act, aid, size);
	}
	
	@Override
	public void onPostExecute(ArrayList<LikeMoreBookBean> result){
		if(result != null){
			Message message = mHandler.obtainMessage();
			message.obj = result;
			message.what = 2001;
			message.sendToTarget();
		}
	}

}
