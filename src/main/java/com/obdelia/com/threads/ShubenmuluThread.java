/*
 * Loads the full table of contents for book id on a background thread into the public field sbml,
 * then signals the Handler. Message 1 means success while the thread is still running, and message
 * 3 means the load failed after its retries. The caller reads sbml after message 1.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.http.HttpImpl;

public class ShubenmuluThread extends Thread {
	public int page;
	public Shubenmulu sbml = null;
	public Handler handler;
	public Context ctx;
	public String id;

	public ShubenmuluThread(Context ctx, Handler h, String id) {
		handler = h;
		this.ctx = ctx;
		this.id = id;
	}

	public void run() {
		sbml = HttpImpl.ShubenmuluAll((Activity) this.ctx, this.id);
		// On a null result run calls itself after a 300 ms pause, for up to 5 retries counted in
		// times, so at most 6 requests are made before message 3.
		if (sbml == null) {
			// 获取失败时最多重试5次
			if (times < 5) {
				times++;
				try {
					sleep(300);
				} catch (InterruptedException e) {
					LogUtils.error(e.getMessage(), e);
				}
				run();
			} else {
				this.handler.sendEmptyMessage(3);
			}

		} else {
			if (this.sbml != null) {
				// stopRun clears isRunning so that a load finishing after the stop sends nothing;
				// the failure message 3 is sent whether or not the thread was stopped.
				if (isRunning)
					this.handler.sendEmptyMessage(1);
			}
		}
	}

	public int times = 0;
	private boolean isRunning = true;

	public void stopRun() {
		isRunning = false;
	}
};
