// A small working replacement of the app's server and of its object store (OSS), for runs and
// tests on this machine. StubServer.start() binds both on 127.0.0.1 with free ports and points the
// app at them through the system properties qc.server.url and qc.oss.endpoint. All state lives in
// memory for the server's lifetime; the catalogue comes from catalogue.json beside this class.
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Objects and their ETags sit in two maps keyed "bucket/key", shared by putObject/getObject and
 * the HTTP handler; unlike OSS, no bucket has to exist, so any bucket name is accepted.
 */
public final class StubServer {

    private static StubServer running;

    private final HttpServer api;
    private final HttpServer oss;
    private final ExecutorService pool;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> etags = new ConcurrentHashMap<>();
    private final String apiUrl;
    private final String ossEndpoint;
    final StubApi state;

    private StubServer() throws IOException {
        // answers go out at once instead of waiting on delayed ACKs (about 40 ms a request otherwise)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        oss = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        api = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        ossEndpoint = "http://127.0.0.1:" + oss.getAddress().getPort();
        apiUrl = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        state = new StubApi(this);
        oss.createContext("/", this::handleObject);
        api.createContext("/", state::handle);
        oss.setExecutor(pool);
        api.setExecutor(pool);
        // started from a daemon thread, so their dispatcher threads are daemons too and never keep
        // a test JVM alive
        Thread starter = new Thread(() -> {
            oss.start();
            api.start();
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the API server and the object store once; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server cannot bind 127.0.0.1", e);
            }
        }
        System.setProperty("qc.server.url", running.apiUrl);
        System.setProperty("qc.oss.endpoint", running.ossEndpoint);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.api.stop(0);
            running.oss.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public String apiUrl() {
        return apiUrl;
    }

    public String ossEndpoint() {
        return ossEndpoint;
    }

    /** The last verify code sent to this phone (any tag), or null: what the SMS would have carried. */
    public String lastCode(String phone) {
        return state.lastCode(phone);
    }

    public void putObject(String bucket, String key, byte[] data) {
        objects.put(bucket + "/" + key, data);
        etags.put(bucket + "/" + key, md5(data));
    }

    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** The URL of an object in the store; "bucket$key" values of the app resolve to it. */
    public String objectUrl(String bucket, String key) {
        return ossEndpoint + "/" + bucket + "/" + key;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // Path-style object store: PUT/GET/HEAD/DELETE /<bucket>/<key>; the query (signature) is ignored.
    private void handleObject(HttpExchange ex) throws IOException {
        try {
            // Runs of slashes collapse here, so "b/x//y" and "b/x/y" name one object, whereas OSS
            // keeps such keys distinct.
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String name = path.startsWith("/") ? path.substring(1) : path;
            String method = ex.getRequestMethod();
            Headers out = ex.getResponseHeaders();
            out.set("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase());
            out.set("Server", "AliyunOSS");
            byte[] body = readAll(ex.getRequestBody());
            // A key ending in "/" gets 400 here, while OSS stores such keys, for example zero-byte
            // folder markers.
            if (name.indexOf('/') <= 0 || name.endsWith("/")) {
                sendXml(ex, 400, "InvalidObjectName", name);
                return;
            }
            // POST is stored like PUT, with the raw body as the object; OSS's PostObject takes a
            // multipart form, so a form upload here stores the whole form body.
            if ("PUT".equals(method) || "POST".equals(method)) {
                objects.put(name, body);
                etags.put(name, md5(body));
                out.set("ETag", "\"" + etags.get(name) + "\"");
                ex.sendResponseHeaders(200, -1);
            } else if ("DELETE".equals(method)) {
                objects.remove(name);
                etags.remove(name);
                ex.sendResponseHeaders(204, -1);
            } else {
                byte[] data = objects.get(name);
                if (data == null) {
                    sendXml(ex, 404, "NoSuchKey", name);
                    return;
                }
                out.set("ETag", "\"" + etags.get(name) + "\"");
                out.set("Content-Type", contentType(name));
                if ("HEAD".equals(method)) {
                    out.set("Content-Length", String.valueOf(data.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(data);
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void sendXml(HttpExchange ex, int status, String code, String key) throws IOException {
        // Message repeats the code, where OSS sends a readable sentence.
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><Key>" + key + "</Key><RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) ? -1 : xml.length);
        if (!"HEAD".equals(ex.getRequestMethod())) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(xml);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/aac";
        if (n.endsWith(".lrc") || n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
