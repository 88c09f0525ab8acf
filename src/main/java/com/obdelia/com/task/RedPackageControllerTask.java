/*
 * Asks the server whether a red-packet prompt should appear and, if so, fetches its show and
 * dismiss times, delivering them as a RedPackageBean to the callback. doInBackground returns null
 * when offline, on a null response or on any parse error. onPostExecute then calls nothing, so the
 * caller hears only about successful replies.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class RedPackageControllerTask extends AsyncTask<Void, Void, RedPackageControllerTask.RedPackageBean>{
	private final Activity context;

	DataCallBack<RedPackageBean> mDataCallBack;


	public RedPackageControllerTask(Activity context,
			DataCallBack<RedPackageBean> mDataCallBack) {
		super();
		this.context = context;
		this.mDataCallBack=mDataCallBack;
	}


	@Override
	protected RedPackageBean doInBackground(Void... params) {
		
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			return null;
		}
		
		RedPackageBean mBean = new RedPackageBean();
		
		String url = "http://app.readingapp.example/user-red_packet?" + CommonUtils.getPublicArgs(context);
		
		
		String data = HttpHelper.get(url, null);
		try {
			if (data != null) {
				JSONObject js = new JSONObject(data);
				if (js != null) {
					// getString throws when is_show is absent, and the catch below turns that into
					// a null result.
					String is_show = js.getString("is_show");
					mBean.setIs_show(is_show);
					// Only when is_show is "1" are the times filled in; otherwise the bean carries
					// is_show alone and the times stay null.
					if (is_show.equals("1")) {
						String show_time = js.optString("show_time");
						String dismiss_time = js.optString("dismiss_time");
						mBean.setShow_time(show_time);
						mBean.setDismiss_time(dismiss_time);
						return mBean;
					} else {
						return mBean;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(RedPackageBean result) {
		if (result !=null) {
			this.mDataCallBack.callBack(result);
		}
		
	}
	
	/**
	 * Non-static inner class, so each bean holds a reference to the task that created it; all
	 * fields keep the reply's values as strings.
	 */
	public class RedPackageBean {
		
		private String is_show;
		private String show_time;
		private String dismiss_time;
		public String getDismiss_time() {
			return dismiss_time;
		}
		public String getIs_show() {
			return is_show;
		}
		public String getShow_time() {
			return show_time;
		}
		public void setDismiss_time(String dismiss_time) {
			this.dismiss_time = dismiss_time;
		}
		public void setIs_show(String is_show) {
			this.is_show = is_show;
		}
		public void setShow_time(String show_time) {
			this.show_time = show_time;
		}
		@Override
		public String toString() {
			return "RedPackageBean [is_show=" + is_show + ", show_time="
					+ show_time + ", dismiss_time=" + dismiss_time + "]";
		}
		

		
	}

}
