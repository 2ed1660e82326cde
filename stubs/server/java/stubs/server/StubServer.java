package stubs.server;

// Stands in for the app's server, which can't be had: a small HTTP/1.1 server on a free local port that the
// JVM's proxy settings point every http and https request at (https arrives as CONNECT and is answered with
// TLS on the self-signed certificate that the build makes). State lives in StubState, endpoints in StubApi.

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {

    /** Billing (Alipay, WeChat Pay, top-up) answers unpaid; only a test may set this to true. */
    public static volatile boolean billingPaid = false;

    private static StubServer instance;

    private final ServerSocket server;
    private final StubState state;
    private final StubApi api;
    private SSLContext ssl;

    private StubServer(StubState state) throws IOException {
        this.state = state;
        this.api = new StubApi(state);
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once (seeded from stubs/server/seed.json) and points the JVM's proxy settings at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(StubState.load());
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
            System.out.println("[stub-server] listening on 127.0.0.1:" + instance.port());
        }
        // each class loader that loads this class has its own server; the JVM's proxy is this one's
        String port = String.valueOf(instance.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return instance;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** What the server holds (users, items, orders ...), for tests and the start command. */
    public static StubState state() {
        return start().state;
    }

    /** The last SMS code the stand-in sent to this phone number (it is also printed). */
    public static String lastSmsCode(String phone) {
        return state().smsCodes.get(phone);
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            Request req = Request.read(s.getInputStream());
            if (req == null) {
                return;
            }
            if ("CONNECT".equals(req.method)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = req.target.split(":")[0];
                SSLSocket tls = (SSLSocket) sslContext().getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                s = tls;
                req = Request.read(tls.getInputStream());
                if (req == null) {
                    return;
                }
                req.host = host;
            }
            answer(req, s.getOutputStream());
        } catch (Exception e) {
            System.out.println("[stub-server] " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(Request req, OutputStream out) throws IOException {
        Response r;
        synchronized (state) {
            r = api.handle(req);
        }
        if (r == null) {
            String p = req.path.toLowerCase(Locale.ROOT);
            if (p.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$")) {
                r = new Response(200, "image/png", placeholderPng(req.path));
            } else if (p.endsWith(".apk")) {
                // An .apk download receives the same PNG bytes as an image, not an installable
                // package.
                r = new Response(200, "application/vnd.android.package-archive", placeholderPng(req.path));
            } else {
                r = new Response(404, "application/json;charset=UTF-8",
                        "{\"success\":false,\"data\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
            }
        }
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + r.type + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(r.body);
        out.flush();
    }

    private synchronized SSLContext sslContext() throws Exception {
        if (ssl == null) {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.server.keystore", "target/stub-server.jks"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        return ssl;
    }

    /** A plain 96x96 PNG of one colour, picked from the path. */
    static byte[] placeholderPng(String path) {
        int w = 96;
        // Masking the hash with 0x7f7f7f keeps each channel below 0x80, and OR-ing with 0x808080
        // then lifts each channel into 0x80–0xFF. Placeholders are therefore light greys or
        // pastels, and different paths usually give different shades.
        int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    /** One HTTP request: the path without host, its query and form (or multipart) parameters, uploaded files. */
    static final class Request {
        String method, target, host = "", path = "";
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts.length > 1 ? parts[1] : "/";
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            if ("CONNECT".equals(r.method)) {
                return r;
            }
            String t = r.target;
            if (t.startsWith("http://") || t.startsWith("https://")) {
                int start = t.indexOf("//") + 2;
                int slash = t.indexOf('/', start);
                r.host = t.substring(start, slash < 0 ? t.length() : slash);
                t = slash < 0 ? "/" : t.substring(slash);
            } else {
                r.host = r.headers.getOrDefault("host", "");
            }
            int q = t.indexOf('?');
            r.path = (q < 0 ? t : t.substring(0, q)).replaceAll("/{2,}", "/");
            if (q >= 0) {
                parseForm(t.substring(q + 1), r.params);
            }
            int len = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[len];
            for (int off = 0; off < len; ) {
                int n = in.read(body, off, len - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            String type = r.headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
            } else if (len > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    b.write(c);
                }
            }
            return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
        }

        private static void parseForm(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int e = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8"),
                            e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
                } catch (Exception ex) {
                    into.put(e < 0 ? pair : pair.substring(0, e), e < 0 ? "" : pair.substring(e + 1));
                }
            }
        }

        private static void parseMultipart(byte[] body, String boundary, Request r) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) {
                        r.files.put(name, content);
                    } else {
                        r.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
