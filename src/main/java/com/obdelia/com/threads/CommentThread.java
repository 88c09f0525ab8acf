/*
 * Loads one page of Shupinginfo for an id on a worker thread and sends its SPlist to the handler
 * as what 555. When the request returns null, no message is sent, so the caller gets no signal of
 * failure.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obdelia.com.beans.Shupinginfo;
import com.obdelia.com.http.HttpImpl;

public class CommentThread extends Thread {
	public Context ctx;
	public Handler mhandler;
	public String id;
	public int page;
	public int size;
	public int type;
	public TextView loadMoreBtn;
	public Shupinginfo spif;
	public CommentThread(Context ctx,Handler mhandler,String id,int page,int size,TextView loadMoreBtn,int type){
		this.mhandler = mhandler;
		this.ctx = ctx;
		this.id=id;
		this.page=page;
		this.size=size;
		this.type=type;
		this.loadMoreBtn=loadMoreBtn;
	}
	@Override
	public void run() {
		// ctx is cast to Activity, so the thread must be built with an Activity context.
		spif = HttpImpl.Shupinginfo(
				(Activity) ctx,id ,page, size,
				type);
		if(spif!=null){
			Message message = Message.obtain();
			message.what = 555;
			message.obj =spif.getSPlist();
			mhandler.sendMessage(message);
		}
	}
}
