package com.obdelia.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and dialogs.
 */
public class ViewUtils {

    private static final String LOADING = "加载中...";

    private ViewUtils() {
    }

    /**
     * Shows a toast on the activity's UI thread; may be called from any thread. A null message shows none.
     */
    public static void toastOnUI(final Activity activity, final String msg, final int duration) {
        if (msg == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    /** Shows and returns a progress dialog with the default loading text. */
    public static ProgressDialog progressLoading(Context context) {
        return progressLoading(context, LOADING);
    }

    /** Shows and returns a progress dialog with the given text. */
    public static ProgressDialog progressLoading(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message dialog with an OK button, and a cancel button when onCancel is given.
     * A null listener just closes the dialog.
     */
    public static void showDialog(Activity activity, String message,
            DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk);
        if (onCancel != null) {
            builder.setNegativeButton(android.R.string.cancel, onCancel);
        }
        builder.show();
    }
}
