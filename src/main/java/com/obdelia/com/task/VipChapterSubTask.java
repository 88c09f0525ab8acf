/*
 * Submits a VIP chapter subscription request and forwards the parsed result. The background step
 * sends the request through HttpComm and maps the JSON reply onto a SubResultBean. onPostExecute
 * dismisses the dialog, then checks connectivity and null results before calling back. A result
 * with code "1" also sets the shared Constants.isConsumed flag, which other code can read.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.xsdq.activitys.BfMLActivity;

import org.json.JSONObject;

public class VipChapterSubTask extends EasyTask<Activity, Void, Void, SubResultBean> {

	private ProgressDialog pd;
	private Activity act;
	private final DataCallBack<SubResultBean> callback;
	private String url;

	public VipChapterSubTask(Activity act,String url,  DataCallBack<SubResultBean> callback) {
		super(act);
		this.act = act;
		this.url = url;
		this.callback = callback;
	}
	
	@Override  
    public SubResultBean doInBackground(Void... param) { 
		JSONObject result = HttpComm.sendJSONToServer(url);
		// A null reply becomes a null bean; otherwise the JSON is re-serialized and bound to
		// SubResultBean.
		return result == null ? null : JsonUtils.fromJson(result.toString(), SubResultBean.class);
    }
	
	@Override
	public void onPostExecute(SubResultBean result) { 
		if (pd!=null) {
			pd.dismiss();
		}
		// Connectivity is checked after the request finishes. If the device is offline at this
		// point, even a non-null result only produces the network toast, and no callback runs.
		if (!HttpComm.isNetworkAvalible(act)) {
			Toast.makeText(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else if(result==null){	
			Toast.makeText(act, "订阅失败,请重试!", Toast.LENGTH_SHORT).show();
		}else{
			
			// getCode() is called without a null check, so a bean without a code throws here. A
			// code of "1" marks the purchase as consumed app-wide.
			if (result!=null&&result.getCode().equals("1")) {
				Constants.isConsumed = true;
			}
	        // The callback receives the bean for every non-null result, not only successful ones.
	        callback.callBack(result);
			
		}   
    } 
	
	@Override
	public void onPreExecute() {
		// Only BfMLActivity callers get a dialog. For other callers pd stays null, which is why
		// onPostExecute checks it.
		if (pd == null && act instanceof BfMLActivity){
			pd = new ProgressDialog(act);
			pd.show();
		}
		super.onPreExecute();
	}
}
