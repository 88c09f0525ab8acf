/*
 * Stand-in for the app's own server (every http(s)://....example host and the one fixed address
 * in the code). The maker's server cannot be had, so this plain server answers each endpoint the
 * app calls from the records in records.json, shaped as endpoints.json says.
 *
 * It serves both ways a request can reach it:
 *  - as the JVM's HTTP proxy (http.proxyHost/http.proxyPort): the request line carries the
 *    absolute URI, http://host.example/user-login?...
 *  - directly (a hosts file maps the .example names to this machine): /user-login?... with a Host
 *    header.
 * Either way the endpoint is the path after the host up to the first '?' or '&' ("user-login",
 * "easemob-gift_list"); the query, the rest after '&' and a form body are the parameters.
 * A path ending in an image suffix gets a small plain PNG. CONNECT (https through the proxy) is
 * refused: this server speaks plain http only.
 *
 * Use: StubServer s = StubServer.start(0) (a free port; start(0, 80) also serves port 80 for the
 * clients that ignore the proxy settings, with -Djdk.net.hosts.file=stubs/server/hosts), then
 * http.proxyHost=127.0.0.1 and http.proxyPort=s.port(); s.stop() at the end. By hand, from the
 * project directory: java -cp <classes> server.StubServer [address] [port...] (default 8089).
 * The records are read from stubs/server (or the directory in -Dstubserver.dir); each server
 * keeps its own copy, so the writes it takes last as long as it runs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private volatile Answers answers;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StubServer(Answers answers) {
        this.answers = answers;
    }

    /**
     * Starts the server on the given ports (0 = a free port), all sharing one set of records.
     * The first port is the one {@link #port()} reports; a second one, e.g. 80, serves the
     * clients that connect straight to the host.
     */
    public static StubServer start(int... ports) throws IOException {
        return start("127.0.0.1", ports);
    }

    /**
     * The same on another local address (e.g. 127.0.0.2, which a hosts file can name), so that
     * two runs on one machine can each have their own port 80.
     */
    public static StubServer start(String address, int... ports) throws IOException {
        StubServer s = new StubServer(Answers.load());
        if (ports.length == 0) {
            ports = new int[] {0};
        }
        for (int p : ports) {
            HttpServer h = HttpServer.create(new InetSocketAddress(address, p), 50);
            h.createContext("/", s.new Handler());
            h.setExecutor(s.pool);
            h.start();
            s.servers.add(h);
        }
        // The https URLs reach port 443 of the same address (the hosts file maps their names
        // here), answered with the certificate for those names that the build makes.
        String keystore = System.getProperty("stubserver.keystore");
        if (keystore != null) {
            HttpsServer h = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            h.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
            h.createContext("/", s.new Handler());
            h.setExecutor(s.pool);
            h.start();
            s.servers.add(h);
        }
        return s;
    }

    private static SSLContext tls(String keystore) throws IOException {
        try {
            char[] pass = "stubserver".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keystore);
            try {
                ks.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    /** Starts again from the shipped records, forgetting the writes taken since. */
    public void reset() throws IOException {
        answers = Answers.load();
    }

    /** The records the server answers from (the writes it took are in them). */
    public Answers answers() {
        return answers;
    }

    public void stop() {
        for (HttpServer h : servers) {
            h.stop(0);
        }
        pool.shutdownNow();
    }

    /** Arguments: [address] port... (default 127.0.0.1 8089). */
    public static void main(String[] args) throws IOException {
        String address = "127.0.0.1";
        int first = 0;
        if (args.length > 0 && args[0].indexOf('.') >= 0) {
            address = args[0];
            first = 1;
        }
        int[] ports = new int[Math.max(1, args.length - first)];
        ports[0] = 8089;
        for (int k = first; k < args.length; k++) {
            ports[k - first] = Integer.parseInt(args[k]);
        }
        StubServer s = start(address, ports);
        for (HttpServer h : s.servers) {
            System.out.println("stand-in server on " + address + ":" + h.getAddress().getPort());
        }
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8",
                        ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        if ("CONNECT".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 501, "text/plain; charset=utf-8",
                    "this stand-in server speaks plain http only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String raw = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            raw = "/";
        }
        String path = raw.startsWith("/") ? raw.substring(1) : raw;
        // Some URLs put their parameters after '&' with no '?': user-my_gift&night=0&userid=1
        String extra = null;
        int amp = path.indexOf('&');
        if (amp >= 0) {
            extra = path.substring(amp + 1);
            path = path.substring(0, amp);
        }
        String endpoint = decode(path, StandardCharsets.UTF_8);

        Map<String, String> params = new LinkedHashMap<String, String>();
        addForm(params, rawQuery);
        addForm(params, extra);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                addMultipart(params, ct, body);
            } else {
                addForm(params, new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        String lower = endpoint.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".webp")) {
            send(ex, 200, "image/png", png(endpoint));
            return;
        }
        Answers.Reply r = answers.answer(endpoint, params);
        if (r == null) {
            System.err.println("stand-in server: no endpoint '" + endpoint + "' ("
                    + ex.getRequestURI() + ")");
            send(ex, 404, "application/json; charset=utf-8",
                    "{\"code\":\"0\",\"msg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, r.status, r.type, r.body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds a=b&c=d pairs; the first non-empty value of a name wins. */
    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(params, decodeParam(k), decodeParam(v));
        }
    }

    private static void put(Map<String, String> params, String k, String v) {
        String old = params.get(k);
        if (old == null || old.isEmpty()) {
            params.put(k, v);
        }
    }

    /** UTF-8, or GBK where the bytes are no UTF-8 (the login sends its user name in gb2312). */
    private static String decodeParam(String s) {
        String u = decode(s, StandardCharsets.UTF_8);
        if (u.indexOf('\uFFFD') >= 0) {
            return decode(s, Charset.forName("GBK"));
        }
        return u;
    }

    private static String decode(String s, Charset cs) {
        try {
            return URLDecoder.decode(s, cs.name());
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * The text parts of a multipart/form-data body. File parts are taken as their file name, and
     * the names of all file parts, whatever their part is called, also as "uploads" (comma-separated,
     * in the order sent).
     */
    private static void addMultipart(Map<String, String> params, String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                value = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String up = params.get("uploads");
                params.put("uploads", up == null ? value : up + "," + value);
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            put(params, name, value);
        }
    }

    // ---------------------------------------------------------------- images

    /** A 48x48 PNG in one colour taken from the path, so that each picture URL gets its own. */
    static byte[] png(String path) {
        int w = 48;
        int h = 48;
        int hash = path.hashCode();
        byte r = (byte) (0x60 + ((hash >> 16) & 0x7f));
        byte g = (byte) (0x60 + ((hash >> 8) & 0x7f));
        byte bl = (byte) (0x60 + (hash & 0x7f));
        byte[] raw = new byte[h * (1 + w * 3)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = r;
                raw[k++] = g;
                raw[k++] = bl;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        int32(ihdr, 0, w);
        int32(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void int32(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        int32(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        int32(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }
}
