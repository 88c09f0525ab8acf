/*
 * Loads one wish by its id for a given user and delivers it as a Wish object to a DataCallBack.
 * onPreExecute checks the network and shows a loading dialog, doInBackground fetches the response
 * and parses it with parseWish, and onPostExecute closes the dialog and then either reports empty
 * data with a toast or passes the Wish on. The dialog is held in pd between the first and last of
 * these steps.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.Wish;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class ObtainWishInfoTask extends EasyTask<Activity, Void, String, Wish> {
    private Activity caller;
    private ProgressDialog pd = null;
    private String wishid;
    private String userid;
    private DataCallBack<Wish> dataCallback = null;
    private String token;

    public ObtainWishInfoTask(Activity caller, String wishid, String userid,
    		String token, DataCallBack<Wish> datacallback) {
        super(caller);
        this.caller = caller;
        this.userid = userid;
        this.token = token;
        this.wishid = wishid;
        this.dataCallback = datacallback;
    }

    /**
     * Maps the response's wishInfo object and its nested info object onto a Wish. A code other
     * than "1", or any exception while parsing, returns null. With code "1" but no wishInfo the
     * result is an empty Wish, and with no info only wishid and type are set.
     */
    private Wish parseWish(String wish) {
        Wish result = new Wish();
        try {
            JSONObject jobj = new JSONObject(wish);
            String code = jobj.optString("code");
            if (code.equals("1")) {
                JSONObject json = jobj.optJSONObject("wishInfo");
                if (json != null) {
                    String wishid = json.optString("wishid");
                    String type = json.optString("type");
                    result.setWishid(wishid);
                    result.setType(type);
                    JSONObject jsondesc = json.optJSONObject("info");
                    if (jsondesc != null) {
                        String desc = jsondesc.optString("desc");
                        String bookid = jsondesc.optString("bookid");
                        // The server key imagefname feeds the book image URL, title the book name,
                        // name the gift name and image the gift URL.
                        String imgUrl = jsondesc.optString("imagefname");
                        String bookname = jsondesc.optString("title");
                        String giftid = jsondesc.optString("giftid");
                        String giftname = jsondesc.optString("name");
                        String giftUrl = jsondesc.optString("image");
                        result.setDescription(desc);
                        result.setBookid(bookid);
                        result.setBookname(bookname);
                        result.setBookUrl(imgUrl);
                        result.setGiftid(giftid);
                        result.setGiftname(giftname);
                        result.setGiftUrl(giftUrl);
                    }
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    public Wish doInBackground(Void... arg0) {
        String url = String.format("http://api.readerapp.example/easemob-wish_info?wishid=%s&userid=%s&token=%s", wishid,
        		userid, token);
        url += CommonUtils.getPublicArgs(caller);
        String ansJson = HttpHelper.get(url, null);
        return parseWish(ansJson);
    }

    @Override
    public void onPostExecute(Wish result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // A null Wish only shows the empty-data toast; the callback is not called.
        if (result == null) {
            ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.empty_data), Toast.LENGTH_SHORT);
        } else {
            dataCallback.callBack(result);
        }
    }


    @Override
    public void onPreExecute() {
        // When offline only the network error toast is shown: no dialog is created and
        // super.onPreExecute is skipped.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            // Creates a dialog only if none is held yet, so pd refers to the one onPostExecute
            // cancels.
            if (pd == null)
                pd = ViewUtils.progressLoading(caller, "加载中...");
            super.onPreExecute();
        }
    }
}
