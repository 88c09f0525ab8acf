/*
 * Loads the gift catalogue with a plain AsyncTask. doInBackground requests the gift list only when
 * a network is available and hands the raw reply to parseGiftList. parseGiftList stores that reply
 * under "gift_list_cache_key" before parsing it. onPreExecute always shows a loading dialog, and
 * onPostExecute closes it and calls the callback only for a non-null list, so offline or failed
 * loads end without a callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.Gift;
import com.obdelia.com.beans.GiftList;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListTask extends AsyncTask<Void, Void, GiftList>{
	
	private final Activity context;
	private DataCallBack<GiftList> mDataCallBack;
	private String cacheData;
	private String userid;
	private String token;
	public GiftListTask(Activity context, String userid, String token,
			DataCallBack<GiftList> dataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		mDataCallBack = dataCallBack;
		cacheData = MySharedPreferences.getMySharedPreferences(context).getValue(
				"gift_list_cache_key", null);
	}

	private ProgressDialog pd = null;
	@Override
	protected GiftList doInBackground(Void... params) {
		String url = null;
		String json = null;
		GiftList giftList = null;
		// Offline, no request is made and null is returned, so the dialog closes without a
		// callback.
		if(!NetType.TYPE_NONE.equals(NetUtils.checkNet())){
			url = String.format("http://app.novelapp.example/easemob-gift_list?userid=%s&token=%s",  userid, token);
			url += CommonUtils.getPublicArgs(context);
			json = HttpHelper.get(url, null);
			if(json != null){
				giftList = parseGiftList(json);
			}
		}
		return giftList;
	}
	@Override
	protected void onPostExecute(GiftList result) {
		if(pd != null){
			pd.cancel();
			pd = null;
		}
		if(result != null){
			mDataCallBack.callBack(result);
		}
	}
	@Override
	protected void onPreExecute() {
		pd = ViewUtils.progressLoading(context, "载入中...");
		super.onPreExecute();
	}
	
	private GiftList parseGiftList(String createJson){
		GiftList giftList = null;
		if(!TextUtils.isEmpty(createJson)){
			// The raw reply is cached before it is parsed, so even a reply that fails to parse or
			// lacks giftList replaces the cached text.
			MySharedPreferences.getMySharedPreferences(context).setValue(
					"gift_list_cache_key", createJson);
			GiftList parsed = new GiftList();
			ArrayList<Gift> gifts = new ArrayList<Gift>();
			try {
				JSONObject object = new JSONObject(createJson);
				// code is recorded but not checked. For example, {"code":"0","giftList":[]} still
				// yields a GiftList with code "0" and an empty list, and the callback fires.
				parsed.setCode(object.optString("code"));
				if(object.has("giftList")){
					// A giftList value that is not an array gives null here, and the method then
					// returns null.
					JSONArray giftArray = object.optJSONArray("giftList");
					if(giftArray != null){
						for(int i = 0; i<giftArray.length(); i++){
							Gift gift = new Gift();
							JSONObject itemObj = giftArray.optJSONObject(i);
							// Missing item fields become empty strings through optString.
							String imageStr = itemObj.optString("image");
							String giftid = itemObj.optString("giftid");
							String name = itemObj.optString("name");
							String charm = itemObj.optString("charm");
							String comment = itemObj.optString("comment");
							String wantComment = itemObj.optString("wantComment");
							gift.setComment(comment);
							gift.setGiftid(giftid);
							gift.setGiftLogo(imageStr);
							gift.setGiftName(name);
							gift.setGiftValue(charm);
							gift.setWishComment(wantComment);
							gifts.add(gift);
						}
						parsed.setGiftList(gifts);
						// only a response carrying a gift array counts as a result
						giftList = parsed;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return giftList;
	}
}
