package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;

import java.io.IOException;

/**
 * Makes sure the book's catalogue is saved on the device, where the reader reads it. The saved
 * one is kept unless the book has an update (hasUp); otherwise it is fetched and saved again.
 * Sends what 0 when the catalogue is there, 999 when it could not be fetched.
 */
public class DownMuluTask extends EasyTask<Activity, Void, Void, Shubenmulu> {

    private final String aid;
    private final Handler handler;
    private final boolean isShowDialog;
    private final boolean hasUp;
    private ProgressDialog pd;

    public DownMuluTask(Activity act, String aid, Handler handler, boolean isShowDialog, boolean hasUp) {
        super(act);
        this.aid = aid;
        this.handler = handler;
        this.isShowDialog = isShowDialog;
        this.hasUp = hasUp;
    }

    @Override
    public void onPreExecute() {
        if (isShowDialog) {
            pd = ViewUtils.progressLoading(caller);
        }
    }

    @Override
    public Shubenmulu doInBackground(Void... params) {
        Shubenmulu mul = hasUp ? null : Util.read(aid);
        if (mul == null) {
            mul = HttpImpl.ShubenmuluAll(caller, aid);
            try {
                if (mul != null) {
                    Util.write(aid, mul);
                }
            } catch (IOException e) {
                LogUtils.error(e.getMessage(), e);
                mul = null;
            }
        }
        return mul;
    }

    @Override
    public void onPostExecute(Shubenmulu result) {
        if (pd != null) {
            pd.cancel();
        }
        handler.sendEmptyMessage(result == null ? 999 : 0);
    }
}
