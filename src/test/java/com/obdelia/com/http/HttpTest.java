/*
 * Checks the app's HTTP helpers against the stub server, which is started once for the class:
 * plain JSON gets, raw string gets, form and multipart posts, the cached get with its filters, and
 * the OkHttp async callbacks. The user helper returns the server's row for a uid. A test can use
 * it both to see what a post stored and to change what the server answers next.
 */
package com.obdelia.com.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdelia.base.cache.Filter;
import com.obdelia.com.StandIn;
import com.obdelia.com.common.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** HttpComm and OkHttpClientManager against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Base address that each endpoint name is appended to.
     */
    private static final String HOST = "http://api.bookshelf.example/";
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandIn.start();
    }

    /**
     * The cache test relies on put on this row changing later replies; an unknown uid fails the
     * test.
     */
    private static Map<String, Object> user(String uid) {
        for (Map<String, Object> row : server.answers().table("users")) {
            if (uid.equals(row.get("uid"))) {
                return row;
            }
        }
        throw new AssertionError("no user " + uid);
    }

    @Test
    public void getsAndPostsReachTheServerAndFailuresGiveNull() throws Exception {
        assertEquals("800012345", HttpComm.sendJSONToServer(HOST + "client-help_info").optString("qq"));
        // A 404 and a reply that isn't JSON both come back as null from sendJSONToServer, while
        // sendJSONToServer2 returns the body as a string.
        assertNull("no such endpoint: 404", HttpComm.sendJSONToServer(HOST + "no-such_endpoint"));
        assertNull("an html page is no JSON", HttpComm.sendJSONToServer(HOST + "posts-user_posts_share?id=1"));
        assertTrue(HttpComm.sendJSONToServer2(HOST + "posts-user_posts_share?id=1").startsWith("<!DOCTYPE html>"));

        Map<String, String> form = new HashMap<String, String>();
        form.put("userid", "10004");
        // Non-ASCII text and an ampersand check that the form is encoded and decoded without loss.
        form.put("sign", "雪夜读书 & 煮茶");
        assertEquals("1", HttpComm.post(HOST + "user-update_info?ct=android", form).optString("code"));
        assertEquals("雪夜读书 & 煮茶", user("10004").get("sign"));

        // A small file in the app cache dir serves as the upload; its bytes only begin like a PNG.
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        FileOutputStream out = new FileOutputStream(icon);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        out.close();
        Map<String, String> text = new HashMap<String, String>();
        text.put("userid", "10004");
        Map<String, File> files = new HashMap<String, File>();
        files.put("icon", icon);
        String reply = HttpComm.post(HOST + "user-upload_icon?ct=android", text, files);
        assertEquals("1", new JSONObject(reply).optString("code"));
        // The server records the upload under a path holding the user id.
        assertTrue(String.valueOf(user("10004").get("logo")).contains("/avatar/10004_"));
    }

    @Test
    public void aCachedReplyIsUsedWhileTheFiltersAcceptIt() {
        String url = HOST + "user-info?uid=10005";
        Map<String, Object> row = user("10005");
        Object nickname = row.get("nickname");
        // The finally puts the original nickname back, since the row is shared with the other
        // tests.
        try {
            assertEquals(nickname, HttpComm.sendJSONToServerWithCache(url).optString("nickname"));
            row.put("nickname", "改过的名字");
            // The server now answers with the new name, yet the call still returns the kept reply.
            assertEquals("kept reply", nickname, HttpComm.sendJSONToServerWithCache(url).optString("nickname"));

            // Rejects any reply still carrying the old name, so the cached one is refused and a
            // fresh request is made.
            Filter<JSONObject> onlyNew = new Filter<JSONObject>() {
                @Override
                public boolean accept(JSONObject json) {
                    return "改过的名字".equals(json.optString("nickname"));
                }
            };
            assertEquals("改过的名字", HttpComm.sendJSONToServerWithCache(url, onlyNew).optString("nickname"));
            // The freshly fetched reply has replaced the cached one, so an unfiltered call now
            // sees it.
            assertEquals("the accepted reply is kept in its place", "改过的名字",
                    HttpComm.sendJSONToServerWithCache(url).optString("nickname"));
        } finally {
            row.put("nickname", nickname);
        }
    }

    /** Records what reached the callback and on which thread. */
    private static class Recorder extends OkHttpClientManager.StringCallback {
        /**
         * The fields are volatile because the callback may write them on a thread other than the
         * test's. The thread field is written after body or failure, so once it is seen as set,
         * the value written before it is seen too.
         */
        volatile String body;
        volatile IOException failure;
        volatile Thread thread;

        @Override
        public void onFailure(Request request, IOException e) {
            failure = e;
            thread = Thread.currentThread();
        }

        @Override
        public void onResponse(String response) {
            body = response;
            thread = Thread.currentThread();
        }
    }

    /**
     * Runs the main looper until a callback has fired or 10 seconds pass; it does not fail on
     * time-out, so the asserts after it report the missing call.
     */
    private static void idleUntilCalled(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.thread == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void okHttpCallbacksArriveOnTheMainThread() throws Exception {
        Recorder ok = new Recorder();
        OkHttpClientManager.getInstance().getAsyn(HOST + "client-help_info", ok);
        idleUntilCalled(ok);
        // The callback must run on the main looper's thread, not on the thread that did the
        // request.
        assertSame(Looper.getMainLooper().getThread(), ok.thread);
        assertEquals("800012345", new JSONObject(ok.body).optString("qq"));

        Recorder missing = new Recorder();
        // An unknown endpoint arrives at onFailure with an IOException and never at onResponse.
        OkHttpClientManager.getInstance().getAsyn(HOST + "no-such_endpoint", missing);
        idleUntilCalled(missing);
        assertSame(Looper.getMainLooper().getThread(), missing.thread);
        assertNotNull(missing.failure);
        assertNull(missing.body);
    }
}
