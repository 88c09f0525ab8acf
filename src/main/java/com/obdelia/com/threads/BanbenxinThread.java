/*
 * Fetches Banbenxinxi on a worker thread and hands the result back through the handler. The
 * R.string.apptype resource picks the request: "single" calls danbenxinxi, and any other value
 * calls banbenxinxi.
 */
package com.obdelia.com.threads;

import android.content.Context;
import android.os.Handler;

import com.obdelia.com.R;
import com.obdelia.com.beans.Banbenxinxi;
import com.obdelia.com.http.HttpImpl;

public class BanbenxinThread extends Thread{
	/**
	 * Public, so the result stays readable on the thread object after the run.
	 */
	public Banbenxinxi bbxx;
	private Handler handler;
	private Context ctx;
	public BanbenxinThread(Context ctx,Handler handler){
		this.handler = handler;
		this.ctx = ctx;
	}
	@Override
	public void run() {
		
		if("single".equals(ctx.getResources().getString(R.string.apptype))){
			bbxx = HttpImpl.danbenxinxi(ctx);
		}else{
			bbxx = HttpImpl.banbenxinxi(ctx);
		}
		
		// Message 2 means no info. Message 1 carries this thread's bbxx as its obj.
		if(bbxx == null){
			handler.sendEmptyMessage(2);
		}else{
			handler.obtainMessage(1, bbxx).sendToTarget();
		}
		
	}
}
