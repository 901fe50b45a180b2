/*
 * Stand-in for the app's servers, which can't be had here: the upload server (neteye.example:
 * /register and the three uploads), the version file (updates.example) and the public-IP service
 * (ipinfo.io). One HTTPS server on 127.0.0.1:443; stubs/hosts points the host names at it and the
 * truststore that android-build.sh makes lets the JVM trust its key.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServerStandIn {
    // What the uploads bring, one line per accepted request
    public static final String UPLOAD_LOG = "target/stand-in-uploads.txt";
    // The version file served; the system property standin.version points at another one
    private static final String VERSION_FILE = "stubs/version.txt";
    // Kept among the system properties, so that every class loader of a test run sees one server
    private static final String RUNNING = "standin.server";

    private static final Set<String> uids = ConcurrentHashMap.newKeySet();

    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ServerStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        HttpsServer server = (HttpsServer) System.getProperties().remove(RUNNING);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        switch (path) {
            case "/ip":
                answer = exchange.getRemoteAddress().getAddress().getHostAddress();
                break;
            case "/BrabeVik/master/version.txt":
                answer = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.version", VERSION_FILE))),
                        StandardCharsets.UTF_8);
                break;
            case "/register":
                String uid = UUID.randomUUID().toString().replace("-", "");
                uids.add(uid);
                answer = "ukey" + uid + "ukey";
                break;
            case "/upload_installed_app_list":
            case "/upload_app_port_info":
            case "/upload_host_scan_log":
                answer = upload(path, readForm(exchange));
                break;
            default:
                answer = "not found";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.equals("not found") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Accepts a registered uid with a JSON array in "data"
    private static String upload(String path, Map<String, String> form) throws IOException {
        String uid = form.get("uid");
        if (uid == null || !uids.contains(uid)) {
            return "unknown uid";
        }
        int count;
        try {
            count = new JSONArray(form.get("data")).length();
        } catch (JSONException | NullPointerException e) {
            return "bad data";
        }
        String line = path + " uid=" + uid + " records=" + count + " data=" + form.get("data") + "\n";
        Files.write(Paths.get(UPLOAD_LOG), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "success";
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
