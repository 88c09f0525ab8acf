package com.obdelia.com.common;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asynchronous GET requests on one shared OkHttpClient. Replies are read on okhttp's threads
 * and handed to the callback on the main thread, so callbacks may touch views.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * GETs url. callback.onResponse gets the body of a successful reply; a failed request or an
     * error status goes to callback.onFailure.
     */
    public void getAsyn(String url, final StringCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliverFailure(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(response.request(), e, callback);
                }
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final StringCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * Receives the outcome of getAsyn, on the main thread.
     */
    public static abstract class StringCallback {

        public abstract void onFailure(Request request, IOException e);

        public abstract void onResponse(String response);
    }
}
