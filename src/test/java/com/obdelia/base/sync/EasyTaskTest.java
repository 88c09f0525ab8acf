/*
 * Checks, under Robolectric, which thread runs each step of an EasyTask: onPreExecute and
 * onPostExecute on the main thread, doInBackground on another thread, with the background sum
 * delivered to onPostExecute. Probe records the thread of each step. The tests start it once from
 * the main thread and once from a worker, then drive the main looper with idleUntilPosted until
 * the result arrives.
 */
package com.obdelia.base.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyTaskTest {

    /** Notes the thread of each step and the result that reaches onPostExecute. */
    private static class Probe extends EasyTask<String, Integer, Void, Integer> {
        /**
         * Volatile because doInBackground writes background on a worker thread while the test
         * thread reads these fields.
         */
        volatile Thread pre;
        volatile Thread background;
        volatile Thread post;
        volatile Integer result;
        final CountDownLatch worked = new CountDownLatch(1);
        final List<String> order = new ArrayList<String>();

        Probe() {
            super("caller");
        }

        @Override
        public void onPreExecute() {
            pre = Thread.currentThread();
            order.add("pre");
        }

        @Override
        public Integer doInBackground(Integer... params) {
            background = Thread.currentThread();
            // Counted down before the return, so the test learns that the worker ran while the
            // result has not yet been posted.
            worked.countDown();
            // For execute(2, 3) this returns 5, the value onPostExecute must receive.
            return params[0] + params[1];
        }

        @Override
        public void onPostExecute(Integer sum) {
            post = Thread.currentThread();
            result = sum;
            order.add("post");
        }
    }

    private static void idleUntilPosted(Probe probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Stops as soon as onPostExecute has set result, or after 5 seconds without failing; the
        // assertions that follow report a timeout.
        while (probe.result == null && System.currentTimeMillis() < end) {
            // Runs what is queued on the main looper; the test thread is that looper's thread, so
            // queued steps run only when this is called.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void workRunsOffTheMainThreadAndTheResultComesBackOnIt() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        Probe probe = new Probe();
        probe.execute(2, 3);

        assertSame(main, probe.pre);
        assertTrue(probe.worked.await(5, TimeUnit.SECONDS));
        assertNotSame(main, probe.background);
        Thread.sleep(50);
        // After the 50 ms pause the result is still null because onPostExecute is queued to the
        // main looper, which has not been idled yet.
        assertNull("the result waits for the main thread", probe.result);

        idleUntilPosted(probe);
        assertEquals(Integer.valueOf(5), probe.result);
        assertSame(main, probe.post);
        assertEquals("[pre, post]", probe.order.toString());
    }

    @Test
    public void startedFromAWorkerThreadItStillBeginsOnTheMainThread() throws Exception {
        final Probe probe = new Probe();
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                probe.execute(4, 5);
            }
        });
        starter.start();
        starter.join();
        // Started from a worker, onPreExecute has not run when execute returns, so it must be
        // queued to the main thread rather than run in place.
        assertNull(probe.pre);

        idleUntilPosted(probe);
        Thread main = Looper.getMainLooper().getThread();
        assertSame(main, probe.pre);
        assertNotSame(main, probe.background);
        assertSame(main, probe.post);
        assertEquals(Integer.valueOf(9), probe.result);
    }
}
