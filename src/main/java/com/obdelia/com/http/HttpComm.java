package com.obdelia.com.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdelia.base.cache.Filter;
import com.obdelia.base.common.CommonApp;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.com.utils.MultipartUtility;
import com.obdelia.com.utils.PictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP calls to the app's server; call them off the main thread. Replies are read as
 * UTF-8. A request that fails, or whose reply is not JSON where JSON is expected, gives null.
 */
public class HttpComm {

    private static final String CHARSET = "UTF-8";
    /** Directory in the app's cache directory holding replies kept by sendJSONToServerWithCache. */
    private static final String CACHE_DIR = "http_cache";

    /**
     * GETs url and returns the reply as JSON, or null.
     */
    public static JSONObject sendJSONToServer(String url) {
        return toJSON(get(url));
    }

    /**
     * Like sendJSONToServer(url), but asks again up to retries more times while no JSON reply came
     * back.
     */
    public static JSONObject sendJSONToServer(String url, int retries) {
        JSONObject result = sendJSONToServer(url);
        for (int i = 0; result == null && i < retries; i++) {
            result = sendJSONToServer(url);
        }
        return result;
    }

    /**
     * GETs url and returns the reply text, or null.
     */
    public static String sendJSONToServer2(String url) {
        return get(url);
    }

    /**
     * GETs url through a file cache keyed by the URL. A kept reply is returned without a request
     * when every filter accepts it; otherwise the server is asked, and its reply is kept when every
     * filter accepts it. Without filters any JSON reply counts as accepted. Returns the server's
     * reply (accepted or not), or null when the request fails.
     */
    public static JSONObject sendJSONToServerWithCache(String url, Filter<JSONObject>... filters) {
        File cacheFile = new File(new File(CommonApp.getInstance().getCacheDir(), CACHE_DIR),
                PictureUtils.md5(url));
        JSONObject cached = toJSON(readFile(cacheFile));
        if (cached != null && acceptedByAll(cached, filters)) {
            return cached;
        }
        String reply = get(url);
        JSONObject result = toJSON(reply);
        if (result != null && acceptedByAll(result, filters)) {
            writeFile(cacheFile, reply);
        }
        return result;
    }

    private static boolean acceptedByAll(JSONObject json, Filter<JSONObject>[] filters) {
        if (filters != null) {
            for (Filter<JSONObject> filter : filters) {
                if (!filter.accept(json)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * POSTs params as a form (application/x-www-form-urlencoded) and returns the reply as JSON, or
     * null.
     */
    public static JSONObject post(String url, Map<String, String> params) {
        return toJSON(postForm(url, params));
    }

    /**
     * POSTs the text fields and files as multipart/form-data; each file goes under its map key as
     * the field name. Returns the reply text.
     */
    public static String post(String url, Map<String, String> textParams, Map<String, File> files)
            throws IOException {
        MultipartUtility multipart = new MultipartUtility(url, CHARSET);
        if (textParams != null) {
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                multipart.addFormField(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    multipart.addFilePart(entry.getKey(), entry.getValue(), false);
                }
            }
        }
        return multipart.finish();
    }

    /**
     * POSTs up to eight values as form fields "msg1" to "msg8" in the given order; null values are
     * left out. Returns true when the server answered the request.
     */
    public static boolean postMsg(String url, String msg1, String msg2, String msg3, String msg4,
            String msg5, String msg6, String msg7, String msg8) {
        String[] values = { msg1, msg2, msg3, msg4, msg5, msg6, msg7, msg8 };
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                params.put("msg" + (i + 1), values[i]);
            }
        }
        return postForm(url, params) != null;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ transport

    private static String get(String url) {
        return HttpHelper.get(url, null);
    }

    private static String postForm(String url, Map<String, String> params) {
        return HttpHelper.post(url, params);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    private static JSONObject toJSON(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------ reply cache

    private static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeFile(File file, String text) {
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(CHARSET));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
