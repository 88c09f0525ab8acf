/*
 * Sends blocking GET and form-encoded POST requests through HttpURLConnection and returns the
 * reply body as UTF-8 text. Both public calls build the target, open it through open(), which
 * escapes non-ASCII characters and sets the timeouts, then pass the connection to readBody, which
 * turns a non-2xx status into null. Any IOException is logged and gives null, and a connection
 * that was opened is always disconnected in finally.
 */
package com.obdelia.base.http;

import com.obdelia.base.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls that return the reply body as text. Call them off the main thread.
 * Every failure (no connection, HTTP error status, I/O error) gives null.
 */
public class HttpHelper {

    private static final String CHARSET = "UTF-8";
    /**
     * Timeouts in milliseconds: 15 s to connect, 20 s between reads. Running past either throws an
     * IOException, so the caller gets null.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    private HttpHelper() {
    }

    /**
     * GET url; params, when not null, are appended to its query string.
     */
    public static String get(String url, Map<String, String> params) {
        String target = url;
        if (params != null && !params.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + encode(params);
        }
        HttpURLConnection conn = null;
        try {
            conn = open(target);
            conn.setRequestMethod("GET");
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.error("GET failed: " + e.getMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POST params as an application/x-www-form-urlencoded body to url.
     */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before the connection opens. Null params give an empty body and
            // a Content-Length of 0.
            byte[] body = (params == null ? "" : encode(params)).getBytes(CHARSET);
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + CHARSET);
            // Sends Content-Length and streams the bytes without buffering them, so the count must
            // match what is written below.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.error("POST failed: " + e.getMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escapeNonAscii(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    /**
     * Percent-encodes, as UTF-8, the characters that may not stand in a URL as they are (non-ASCII
     * text, spaces), as Android's own HttpURLConnection does with a URL built from raw text.
     */
    private static String escapeNonAscii(String url) {
        StringBuilder out = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only printable ASCII from 0x21 to 0x7e passes through, and this includes '%', so
            // escapes already in the URL are left alone. A space becomes %20.
            if (c > ' ' && c < 0x7f) {
                out.append(c);
                continue;
            }
            // A high surrogate is taken together with the next char, so a character outside the
            // Basic Multilingual Plane is encoded as its full UTF-8 sequence.
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                // b is signed, so the shift sign-extends and the mask keeps only the high nibble.
                // For example, 0xC3 (-61) >> 4 is -4, and -4 & 0xf is 0xC.
                out.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            i = end - 1;
        }
        return out.toString();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Integer division keeps the hundreds digit, so 200 and 204 pass while 404 gives null. The
        // log line shows only host and path.
        if (code / 100 != 2) {
            LogUtils.info("HTTP " + code + " from " + conn.getURL().getHost() + conn.getURL().getPath());
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoding once, after all the bytes are read, keeps a multi-byte character from being
            // split across two 4096-byte chunks.
            return buffer.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes a space as '+', and a null value leaves an empty value. For
                // example, {a="x y", b=null} gives "a=x+y&b=".
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
