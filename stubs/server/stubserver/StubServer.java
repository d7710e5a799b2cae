package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's servers, which cannot be had: HTTP on port 80 and HTTPS on 443 of this
 * machine (the hosts the app names are pointed here by stubs/hosts). Every answer is computed from
 * the request and the data files in stubs/data (bad_hashes.json, dangerous_hosts.txt,
 * safe_hosts.txt, updates.json, markets.json); comments, habit counts and download reports are
 * stored in the store folder; any other GET path is a file under FILES, where the build puts
 * sample.apk (packaged by aapt from stubs/data/apk) and ddm.apk (the app's own package, the
 * update that updates.json offers).
 */
public final class StubServer implements Closeable {

    private static final Pattern HABIT = Pattern.compile("([A-Z0-9_]+)=(\\d+);");

    /** The folder whose files are served for downloads. */
    public static final File FILES = new File("target/stub-files");

    /** A pause before each 8 KB of a served file, so that a download takes time. */
    public volatile int chunkDelayMillis;

    private final File dataDir;
    private final File storeDir;
    private final HttpServer http;
    private final HttpsServer https;

    public StubServer(File dataDir, File storeDir) throws Exception {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        storeDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** The server the tests and the start use: data from stubs/data, stores under the given folder. */
    public static StubServer start(File storeDir) throws Exception {
        return new StubServer(new File("stubs/data"), storeDir);
    }

    @Override
    public void close() {
        // Up to a second for requests already accepted, so that no client is left waiting on an
        // open connection that nothing answers.
        http.stop(1);
        https.stop(1);
    }

    /** The keystore that keytool made at build time; the client trusts the same file. */
    private static SSLContext serverContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(exchange);
            String action = form.getOrDefault("a", "");
            if ("/a/a1.php".equals(path) && "GseriesUpdate".equals(action)) {
                send(exchange, 200, updates(form.get("Gid")));
            } else if ("/a/a1.php".equals(path) && "GseriesComment".equals(action)) {
                send(exchange, 200, comment(form));
            } else if ("/a/a1.php".equals(path) && "GseriesActionStat".equals(action)) {
                send(exchange, 200, habits(form));
            } else if ("/a/a1.php".equals(path) && "check_url".equals(action)) {
                send(exchange, 200, checkUrl(form));
            } else if ("/a/a1.php".equals(path) && "GseriesanguanDown".equals(action)) {
                boolean complete = !empty(form.get("url")) && !empty(form.get("code"));
                if (complete) {
                    append("down_reports.jsonl", new JSONObject().put("time", System.currentTimeMillis())
                            .put("IMEI", form.get("IMEI")).put("url", form.get("url")).put("code", form.get("code"))
                            .put("n", form.get("n")).put("umd5", form.get("umd5")));
                }
                send(exchange, complete ? 200 : 404, complete ? "ok" : "invalid parameter");
            } else if ("/xcloud/cloud.php".equals(path) && "xcloud".equals(action)) {
                JSONArray answer = xcloud(form.get("apks"));
                send(exchange, answer == null ? 400 : 200, answer == null ? "bad apks" : answer.toString());
            } else if ("/xcloud/cloud.php".equals(path) && "xcloudone".equals(action)) {
                send(exchange, 200, xcloudone(form.get("apkm")));
            } else if ("/api/gsd/a/a1.php".equals(path)) {
                JSONArray markets = new JSONArray(read(new File(dataDir, "markets.json")));
                send(exchange, 200, new JSONObject().put("count", markets.length()).put("item", markets).toString());
            } else if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
            } else {
                send(exchange, 404, "unknown request");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Query and form fields; where a name repeats, the last non-empty value counts. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!name.isEmpty() && (!value.isEmpty() || !fields.containsKey(name))) {
                fields.put(name, value);
            }
        }
        return fields;
    }

    private String updates(String gid) throws IOException, JSONException {
        JSONArray all = new JSONArray(read(new File(dataDir, "updates.json")));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (!empty(gid) && gid.equals(entry.getString("Gid"))) {
                answer.put(entry);
            }
        }
        return answer.toString();
    }

    private String comment(Map<String, String> form) throws IOException, JSONException {
        if (empty(form.get("Content"))) {
            return "400";
        }
        append("comments.jsonl", new JSONObject().put("time", System.currentTimeMillis())
                .put("IMEI", form.get("IMEI")).put("Gid", form.get("Gid")).put("Version_Code", form.get("Version_Code"))
                .put("Contact", form.get("Contact")).put("Content", form.get("Content")));
        return "200";
    }

    /** Merges valid habit counts into habits.json per IMEI: {"H_code":200}; anything else 400. */
    private synchronized String habits(Map<String, String> form) throws IOException, JSONException {
        Map<String, Integer> counts = new HashMap<>();
        try {
            JSONObject data = new JSONObject(form.get("data"));
            data.getLong("tb");
            data.getLong("te");
            String text = data.getString("H_data");
            Matcher m = HABIT.matcher(text);
            int end = 0;
            while (m.find() && m.start() == end) {
                counts.merge(m.group(1), Integer.parseInt(m.group(2)), Integer::sum);
                end = m.end();
            }
            if (text.isEmpty() || end != text.length()) {
                return new JSONObject().put("H_code", 400).toString();
            }
        } catch (JSONException | NullPointerException e) {
            return new JSONObject().put("H_code", 400).toString();
        }
        File file = new File(storeDir, "habits.json");
        JSONObject stored = file.exists() ? new JSONObject(read(file)) : new JSONObject();
        String imei = String.valueOf(form.get("IMEI"));
        JSONObject device = stored.optJSONObject(imei) == null ? new JSONObject() : stored.getJSONObject(imei);
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            device.put(count.getKey(), device.optInt(count.getKey()) + count.getValue());
        }
        stored.put(imei, device);
        Files.write(file.toPath(), stored.toString(2).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("H_code", 200).toString();
    }

    private String checkUrl(Map<String, String> form) throws IOException, JSONException {
        String url = form.get("uc");
        if (empty(url)) {
            return new JSONObject().put("code", 400).toString();
        }
        String host = empty(form.get("uh")) ? URI.create(url).getHost() : form.get("uh");
        int code = 201;
        if (lines("dangerous_hosts.txt").contains(host) || lines("dangerous_hosts.txt").contains(url)) {
            code = 301;
        } else if (lines("safe_hosts.txt").contains(host)) {
            code = 101;
        }
        return new JSONObject().put("code", code).toString();
    }

    /** One {md5, level, des} per submitted app; null when apks is missing or malformed. */
    private JSONArray xcloud(String apks) throws IOException, JSONException {
        if (empty(apks)) {
            return null;
        }
        JSONObject bad = new JSONObject(read(new File(dataDir, "bad_hashes.json")));
        JSONArray answer = new JSONArray();
        for (String app : apks.split(";")) {
            String[] fields = app.split(",", -1);
            if (fields.length != 4 || fields[0].isEmpty()) {
                return null;
            }
            answer.put(verdict(bad, fields[3].toLowerCase()));
        }
        return answer;
    }

    private String xcloudone(String apkm) throws IOException, JSONException {
        if (empty(apkm)) {
            return new JSONObject().put("error_code", 1).toString();
        }
        return verdict(new JSONObject(read(new File(dataDir, "bad_hashes.json"))), apkm.toLowerCase()).toString();
    }

    private static JSONObject verdict(JSONObject bad, String md5) throws JSONException {
        JSONObject known = bad.optJSONObject(md5);
        return new JSONObject().put("md5", md5)
                .put("level", known == null ? "0" : String.valueOf(known.getInt("level")))
                .put("des", known == null ? "" : known.optString("des"));
    }

    /** Files under FILES with Content-Length, and Range as 206; "/" lists the .apk files. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File root = FILES;
        if ("/".equals(path)) {
            StringBuilder page = new StringBuilder("<html><body>");
            String[] names = root.list();
            for (String name : names == null ? new String[0] : names) {
                if (name.endsWith(".apk")) {
                    page.append("<p><a href=\"").append(name).append("\">").append(name).append("</a></p>");
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, page.append("</body></html>").toString());
            return;
        }
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(
                String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            start = Long.parseLong(range.group(1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "");
                return;
            }
            if (!range.group(2).isEmpty()) {
                end = Math.min(Long.parseLong(range.group(2)), length - 1);
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        if (path.endsWith(".apk")) {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        }
        exchange.sendResponseHeaders(status, end - start + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = end - start + 1;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                sleep(chunkDelayMillis);
                out.write(buffer, 0, n);
                out.flush();
                left -= n;
            }
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void append(String store, JSONObject record) throws IOException {
        Files.write(new File(storeDir, store).toPath(), (record + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
