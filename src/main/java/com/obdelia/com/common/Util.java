package com.obdelia.com.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdelia.base.common.CommonApp;
import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Assorted static helpers: hashing, app version, bitmaps and image files, the stored chapter
 * index of a book, screen size and small UI effects.
 */
public class Util {

    /** Chapter index files, "dlml" + article id. */
    private static final String MULU_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/2cloo/dlmulu";

    private Util() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s (32 characters). */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's versionCode, as text. */
    public static String getVersionCode() {
        return String.valueOf(CommonUtils.getAppVersionCode(CommonApp.getInstance()));
    }

    public static String getSystemRelease() {
        return Build.VERSION.RELEASE;
    }

    /** MCC+MNC of the SIM's operator, empty without a SIM. */
    public static String getSIMOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /** Frees the bitmap's pixels unless it is null or already recycled. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Writes bitmap as a JPEG file dir/fileName, creating dir; a null bitmap writes nothing. */
    public static void savePhotoToSd(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        storeImage(bitmap, new File(folder, fileName));
    }

    /** Writes bitmap to file as a JPEG. */
    public static void storeImage(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.error("cannot write " + file, e);
        } finally {
            closeQuietly(out);
        }
    }

    public static Bitmap DrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image at url as a Drawable. It is downloaded once into the image cache folder (file
     * name: md5 of the url) and read from there afterwards. Null when the file is no image.
     * Blocks: call it off the main thread.
     */
    public static Drawable getDrawableFromCache(Context context, String url) throws IOException {
        File folder = new File(Constants.OBDELIA_IMGCACHE);
        folder.mkdirs();
        File file = new File(folder, md5(url));
        if (!file.exists()) {
            download(url, file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        File part = new File(file.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot rename " + part);
        }
    }

    /**
     * Cuts the largest centred region of source whose aspect ratio is width:height, writes it to
     * out and returns it.
     */
    public static Bitmap cropImage(Bitmap source, File out, int width, int height) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        int cropW = srcW;
        int cropH = (int) ((long) srcW * height / width);
        if (cropH > srcH) {
            cropH = srcH;
            cropW = (int) ((long) srcH * width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (srcW - cropW) / 2, (srcH - cropH) / 2,
                Math.max(1, cropW), Math.max(1, cropH));
        storeImage(cropped, out);
        return cropped;
    }

    /** The file that holds the chapter index of a book. */
    static File muluFile(String aid) {
        return new File(MULU_DIR, "dlml" + aid);
    }

    /** Reads the stored chapter index of a book, or null when there is none. */
    public static Shubenmulu read(String aid) {
        File file = muluFile(aid);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (Shubenmulu) in.readObject();
        } catch (IOException e) {
            LogUtils.error("cannot read chapter index of " + aid, e);
            return null;
        } catch (ClassNotFoundException e) {
            LogUtils.error("cannot read chapter index of " + aid, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Stores the chapter index of a book, replacing the earlier one. */
    public static void write(String aid, Shubenmulu mulu) throws IOException {
        File file = muluFile(aid);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(mulu);
        } finally {
            out.close();
        }
    }

    public static int getScreenWidth(Activity activity) {
        return DisplayUtil.getScreenW(activity);
    }

    public static int getScreenHeigh(Activity activity) {
        return DisplayUtil.getScreenH(activity);
    }

    /** True when dir/fileName is a package archive that the package manager can read. */
    public static boolean isApkFile(Context context, String dir, String fileName) {
        String path = new File(dir, fileName).getPath();
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Sizes imageView from the picture size in its url, whose name ends in
     * "_width_height.ext" (e.g. ".../a_640_480.jpg"): the picture's own size when it fits the
     * screen width, else the screen width with the height scaled to keep the ratio. A url
     * without that ending leaves the view as it is.
     */
    public static void calculateImageViewMeasurement(Activity activity, ImageView imageView, String url) {
        if (url == null || url.lastIndexOf('.') < 0) {
            return;
        }
        String[] parts = url.substring(0, url.lastIndexOf('.')).split("_");
        if (parts.length < 3) {
            return;
        }
        int picW;
        int picH;
        try {
            picW = Integer.parseInt(parts[parts.length - 2]);
            picH = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            return;
        }
        if (picW <= 0 || picH <= 0) {
            return;
        }
        int screenW = getScreenWidth(activity);
        int width = Math.min(picW, screenW);
        int height = (int) ((long) picH * width / picW);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        imageView.setLayoutParams(lp);
    }

    /** Sets the window's brightness; level runs from 0 to 255. */
    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = level / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Shakes the field sideways, e.g. to point at a required field left empty. */
    public static void shakeAnimation(Activity activity, EditText editText) {
        editText.requestFocus();
        editText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }

    /** Focuses the field and opens the soft keyboard when the window is shown. */
    public static void showSoftKeyBoard(Activity activity, EditText editText) {
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.error(e.getMessage(), e);
            }
        }
    }
}
