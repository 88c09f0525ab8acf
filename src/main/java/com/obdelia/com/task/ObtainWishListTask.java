/*
 * Loads another user's wish list and hands it, wrapped in a WishListBean, to a DataCallBack.
 * onPreExecute checks the network and shows a loading dialog, doInBackground performs the GET and
 * parses the reply with parseWishList, and onPostExecute cancels the dialog and invokes the
 * callback with whatever came back, null included. Unlike the single-wish lookup, each entry here
 * also carries the author.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.Wish;
import com.obdelia.com.beans.WishListBean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtainWishListTask extends AsyncTask<Void, Void, WishListBean> {
    private Activity caller;
    private String token;
    private String toUser;
    private ProgressDialog pd = null;
    private DataCallBack<WishListBean> datacallback = null;

    public ObtainWishListTask(Activity caller,String token, String toUser, DataCallBack<WishListBean> datacallback) {
        this.caller = caller;
        this.token = token;
        this.toUser = toUser;
        this.datacallback = datacallback;
    }

    /**
     * Returns null for empty input, a code other than "1", a missing wishList array or a
     * JSONException. Array entries that are not objects, or that lack an info object, are left
     * out: with three entries where the second has no info, the bean holds two Wishes. Missing
     * string keys become "" through optString.
     */
    private WishListBean parseWishList(String wish) {
        if(TextUtils.isEmpty(wish))
            return null;
        WishListBean result = new WishListBean();
        ArrayList<Wish> wishlist = new ArrayList<Wish>();
        try {
            JSONObject jobj = new JSONObject(wish);
            String code = jobj.optString("code");
            boolean isCode = code.equals("1");
            if (isCode) {
                JSONArray jsonarray = jobj.optJSONArray("wishList");
                if (jsonarray != null) {
                    int length = jsonarray.length();
                    for (int i = 0; i < length; i++) {
                        Wish mWish = new Wish();
                        JSONObject json = jsonarray.optJSONObject(i);
                        if (json == null)
                            continue;
                        String wishid = json.optString("wishid");
                        String type = json.optString("type");
                        mWish.setWishid(wishid);
                        mWish.setType(type);
                        JSONObject jsondesc = json.optJSONObject("info");
                        if (jsondesc != null) {
                            String desc = jsondesc.optString("desc");
                            String bookid = jsondesc.optString("bookid");
                            String imgUrl = jsondesc.optString("imagefname");
                            String bookname = jsondesc.optString("title");
                            // Only this parser reads author; the other info keys map to the same
                            // Wish fields as in the single-wish lookup.
                            String author = jsondesc.optString("author");
                            String giftid = jsondesc.optString("giftid");
                            String giftname = jsondesc.optString("name");
                            String giftUrl = jsondesc.optString("image");
                            mWish.setDescription(desc);
                            mWish.setBookid(bookid);
                            mWish.setBookname(bookname);
                            mWish.setBookUrl(imgUrl);
                            mWish.setAuthor(author);
                            mWish.setGiftid(giftid);
                            mWish.setGiftname(giftname);
                            mWish.setGiftUrl(giftUrl);
                            wishlist.add(mWish);
                        }
                    }
                    // An array with no usable entries still yields a bean holding an empty list,
                    // not null.
                    result.setWishlist(wishlist);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public WishListBean doInBackground(Void... params) {
        // The target user is sent as wishUser, followed by the token and then the shared
        // CommonUtils arguments.
        String url = String.format("http://api.readerapp.example/easemob-wish_list?wishUser=%s&token=%s", toUser,
        		token);
        url += CommonUtils.getPublicArgs(caller);
        String strResult = HttpHelper.get(url, null);
        return parseWishList(strResult);
    }

    @Override
    public void onPostExecute(WishListBean result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // Called even when the result is null, so the callback must handle a missing list.
        datacallback.callBack(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // super.onPreExecute runs first. When offline only a toast is shown and no dialog is
        // created, while AsyncTask still goes on to doInBackground.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            if (pd == null)
                pd = ViewUtils.progressLoading(caller, "加载中...");
        }
    }
}
