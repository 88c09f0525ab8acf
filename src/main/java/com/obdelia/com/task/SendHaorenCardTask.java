/*
 * Sends a card to another user and, on success, hands the gift details from the reply to the
 * callback as a HaoRenCard. doInBackground builds one request from the recipient, charm, message
 * id and credentials, and parseData keeps a card only when the code is "1". onPreExecute shows a
 * sending dialog. onPostExecute closes it, then either toasts a failure or runs the callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.singlebook.DataCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送好人卡网络请求
 */
public class SendHaorenCardTask extends EasyTask<Context, Void, String, SendHaorenCardTask.HaoRenCard> {

    /**
     * Called only with a non-null card; failures end in a toast instead.
     */
    private DataCallBack<HaoRenCard> datacallback = null;
    private Activity caller;
    private String uid;
    private String token;
    private String toUserid;
    private String charm;
    private String msgid;

    private ProgressDialog pd = null;

    public SendHaorenCardTask(Activity context, String uid,
                              String token, String toUserid, String charm, String msgid,
                              DataCallBack<HaoRenCard> datacallback) {
        super(context);
        this.caller = context;
        this.uid = uid;
        this.token = token;
        this.toUserid = toUserid;
        this.charm = charm;
        this.msgid = msgid;
        this.datacallback = datacallback;
    }

    /**
     * json数据解析
     */
    private HaoRenCard parseData(String result) {
        // Null for empty input, a code other than "1", or JSON that fails to parse.
        if (!TextUtils.isEmpty(result)) {
            HaoRenCard hrc = new HaoRenCard();
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                if (code.equals("1")) {
                    // Each card field comes from the nested giftInfo object under a different key:
                    // name to giftName, image to giftLogo, charm to giftValue and wantComment to
                    // wishComment.
                    JSONObject giftInfo = json.optJSONObject("giftInfo");
                    hrc.setGiftid(giftInfo.optString("giftid"));
                    hrc.setComment(giftInfo.optString("comment"));
                    hrc.setGiftName(giftInfo.optString("name"));
                    hrc.setGiftLogo(giftInfo.optString("image"));
                    hrc.setGiftValue(giftInfo.optString("charm"));
                    hrc.setWishComment(giftInfo.optString("wantComment"));
                    return hrc;
                } else {
                    return null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public HaoRenCard doInBackground(Void... params) {
        // The query carries exactly these five values; a null or empty reply makes parseData
        // return null, which leads to the failure toast.
        String url = String.format("http://app.readingapp.example/easemob-giftcard_send?toUser=%s&charm=%s&userid=%s&token=%s&msgid=%s",
                toUserid, charm, uid, token, msgid);
        String info = HttpHelper.get(url, null);
        return parseData(info);
    }

    @Override
    public void onPostExecute(HaoRenCard result) {
        //dismiss
        if (pd != null) {
            pd.cancel();
            pd = null;
        }

        // Every null path, whether an empty reply, a failing code or bad JSON, ends in the same
        // failure toast.
        if (result == null) {
            ViewUtils.toastOnUI(caller, "赠送失败", Toast.LENGTH_SHORT);
            return;
        }

        datacallback.callBack(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The null check keeps a repeated call from opening a second dialog while one is held.
        if (pd == null) {
            pd = ViewUtils.progressLoading(caller, "赠送中...");
        }
    }

    /**
     * Non-static inner class holding the gift fields copied from giftInfo; every value is kept as
     * a string, including the charm value in giftValue.
     */
    public class HaoRenCard {

        private String giftid;
        private String comment;
        private String wishComment;
        private String giftName;
        private String giftLogo;
        private String giftValue;

        public String getComment() {
            return comment;
        }

        public String getGiftLogo() {
            return giftLogo;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftValue() {
            return giftValue;
        }

        public String getGiftid() {
            return giftid;
        }

        public String getWishComment() {
            return wishComment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setGiftLogo(String giftLogo) {
            this.giftLogo = giftLogo;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setGiftValue(String giftValue) {
            this.giftValue = giftValue;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public void setWishComment(String wishComment) {
            this.wishComment = wishComment;
        }

    }

}
