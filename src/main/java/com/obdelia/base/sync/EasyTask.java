package com.obdelia.base.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A one-shot background job bound to the object that started it (an Activity, a Context, a
 * Fragment, ...). execute() runs onPreExecute() on the main thread, then doInBackground() on a
 * worker thread, then hands its result to onPostExecute() on the main thread. From
 * doInBackground, UI work goes through HANDLER.
 *
 * @param <Caller>   the object the task works for, reachable as {@link #caller}
 * @param <Params>   the arguments given to execute()
 * @param <Progress> the progress type (kept for the subclasses' signatures)
 * @param <Result>   what doInBackground() returns
 */
public abstract class EasyTask<Caller, Params, Progress, Result> {

    /** Posts to the main thread. */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EasyTask #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The object this task works for. */
    protected Caller caller;

    public EasyTask(Caller caller) {
        this.caller = caller;
    }

    /** Runs on a worker thread. */
    public abstract Result doInBackground(Params... params);

    /** Runs on the main thread before doInBackground. */
    public void onPreExecute() {
    }

    /** Runs on the main thread with the result of doInBackground. */
    public void onPostExecute(Result result) {
    }

    /**
     * Starts the task. Called on the main thread, onPreExecute runs before this returns;
     * called elsewhere, the whole start is posted to the main thread.
     */
    public void execute(final Params... params) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                WORKERS.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Result result = doInBackground(params);
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute(result);
                            }
                        });
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            HANDLER.post(start);
        }
    }
}
