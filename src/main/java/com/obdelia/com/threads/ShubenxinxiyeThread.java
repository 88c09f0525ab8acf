/*
 * Fetches the detail page of book id, with source and sourcetype, into the public field sbxxy and
 * sends message 111 when it arrives. A null result sends nothing, so the caller gets no signal on
 * failure.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.obdelia.com.beans.Shubenxinxiye;
import com.obdelia.com.http.HttpImpl;

public class ShubenxinxiyeThread extends Thread {
	public Shubenxinxiye sbxxy = null;
	public Handler handler;
	public Context ctx;
	private String sourcetype;
	public String id;
	public String source;

	public ShubenxinxiyeThread(Context ctx, Handler h, String id, String source, String sourcetype) {
		handler = h;
		this.ctx = ctx;
		this.id = id;
		this.source =source;
		this.sourcetype = sourcetype;
	}

	public void run() {
		// The context must be an Activity, since it is cast for the request.
		sbxxy = HttpImpl.Shubenxinxiye((Activity) this.ctx, this.id, source, sourcetype);
		if (sbxxy != null) {
			this.handler.sendEmptyMessage(111);
		}
	}
};
