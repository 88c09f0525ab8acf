/*
 * Asks the server whether to show the book city for the bundled book id and app version, saves the
 * answer to LocalStore, and then signals the loading screen through the given handler with message
 * 4. A failed request or a reply whose code is not "1" saves nothing, but the message is still
 * sent.
 */
package com.obdelia.com.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.com.R;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.PhoneInfo;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.LoadingActivity;

import org.json.JSONObject;

public class BookCityShowOrGoneTask extends AsyncTask {

    private final LoadingActivity context;
    private final Handler handler;

    public BookCityShowOrGoneTask(LoadingActivity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Stays null unless the reply parses and its code is "1"; getString throws on a missing
        // key, which the catch absorbs.
        String visible = null;
        PhoneInfo phoneInfo = new PhoneInfo(context);
        String url = "http://app.readerapp.example/book-show_bookcity?"
                +
                String.format("articleid=%s&ct=android&v=%s&data=json&pt=single&srcid=%s" ,context.getResources().getString(R.string.insertbookid),phoneInfo.getCurrentVersion()+"",CommonUtils.getChannel(context));
        // Shared query parameters are appended after the per-request ones.
        url += CommonUtils.getPublicArgs(context);
        String result = HttpHelper.get(url, null);
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if ("1".equals(code)){
                    visible = jsonObject.getString("visible");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return visible;
    }

    @Override
    protected void onPostExecute(Object s) {
        // Stored only when a value came back, so a failure keeps the previously saved setting.
        if (s != null) {
            LocalStore.setShowBookCity(context, s.toString());
        }
        // Sent on every outcome, so the handler always hears that the check finished.
        handler.sendEmptyMessage(4);
    }
}
