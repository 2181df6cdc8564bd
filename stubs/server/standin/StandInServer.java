// Stands in for the app's payment server (plain HTTP, 127.0.0.1:8089, /payment/) and ad server
// (HTTPS, 127.0.0.1:8443, /v4/ads, /images/, /view/, /click/): answers from files in a data folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start(Path)}, read what the app sent with {@link #requests(String)}, end with
 * {@link #stop()}. The files are read on every request, so a test may change them while it runs:
 * products.json (array of products, else []), payments.json (the payments answer, else an empty
 * list), ad.json (the ad configuration; a top-level "status_code" sets the HTTP code; absent: 404),
 * images/&lt;name&gt;. The key is stubs/server/standin.p12 (password "standin") from the working
 * folder, or the file named by the system property standin.keystore.
 */
public class StandInServer {

    public static final int PAYMENT_PORT = 8089;
    public static final int AD_PORT = 8443;
    static final String PASSWORD = "standin";
    // the list key of DirectPayment.TransactionsResponse
    static final String PAYMENTS_KEY = "List";
    static final Pattern STATUS_CODE = Pattern.compile("\"status_code\"\\s*:\\s*\"?(\\d+)");
    static final Pattern ANDROID_ID = Pattern.compile("\"android_id\"\\s*:\\s*\"([^\"]*)\"");

    /** One request as it arrived: headers by lower-case name (first value), body as text. */
    public record Recorded(String method, String path, Map<String, String> headers, String body) {
        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private final Path dataDir;
    private final List<Recorded> recorded = new ArrayList<>();
    private final Map<String, Integer> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer payment;
    private HttpsServer ads;

    public StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Creates and starts a server on both ports. */
    public static StandInServer start(Path dataDir) throws Exception {
        StandInServer server = new StandInServer(dataDir);
        server.payment = HttpServer.create(new InetSocketAddress("127.0.0.1", PAYMENT_PORT), 0);
        server.payment.createContext("/", server::handlePayment);
        server.ads = HttpsServer.create(new InetSocketAddress("127.0.0.1", AD_PORT), 0);
        server.ads.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.ads.createContext("/", server::handleAds);
        server.payment.start();
        server.ads.start();
        return server;
    }

    public void stop() {
        payment.stop(0);
        ads.stop(0);
    }

    /** The recorded requests whose path (with query) starts with pathPrefix, oldest first. */
    public List<Recorded> requests(String pathPrefix) {
        List<Recorded> list = new ArrayList<>();
        synchronized (recorded) {
            for (Recorded r : recorded) {
                if (r.path().startsWith(pathPrefix)) list.add(r);
            }
        }
        return list;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("standin.keystore", "stubs/server/standin.p12")))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private Recorded record(HttpExchange ex) throws IOException {
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
        String query = ex.getRequestURI().getRawQuery();
        Recorded r = new Recorded(ex.getRequestMethod(), ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query),
                headers, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (recorded) {
            recorded.add(r);
        }
        return r;
    }

    private void handlePayment(HttpExchange ex) throws IOException {
        Recorded r = record(ex);
        String path = ex.getRequestURI().getPath();
        switch (path) {
            case "/payment/register":
                send(ex, 200, register(r.body()));
                break;
            case "/payment/products":
                send(ex, 200, readOr("products.json", "[]"));
                break;
            case "/payment/payments":
                send(ex, 200, readOr("payments.json", "{\"" + PAYMENTS_KEY + "\":[]}"));
                break;
            case "/payment/device":
                send(ex, 200, "{\"Status\":1}");
                break;
            default:
                send(ex, 404, "{}");
        }
    }

    /** One user number per android_id; a fresh random token on every registration. */
    private String register(String body) {
        Matcher m = ANDROID_ID.matcher(body);
        String device = m.find() ? m.group(1) : "";
        int number;
        synchronized (users) {
            number = users.computeIfAbsent(device, k -> users.size() + 1);
        }
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        return "{\"Status\":1,\"UserId\":\"" + number + "\",\"Username\":\"user" + number + "\",\"Token\":\"" + token + "\"}";
    }

    private void handleAds(HttpExchange ex) throws IOException {
        record(ex);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/v4/ads")) {
            String ad = readOr("ad.json", null);
            if (ad == null) {
                send(ex, 404, "{}");
            } else {
                Matcher m = STATUS_CODE.matcher(ad);
                send(ex, m.find() ? Integer.parseInt(m.group(1)) : 200, ad);
            }
        } else if (path.startsWith("/images/")) {
            Path file = dataDir.resolve("images").resolve(path.substring("/images/".length())).normalize();
            if (file.startsWith(dataDir.resolve("images").normalize()) && Files.isRegularFile(file)) {
                String type = Files.probeContentType(file);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                send(ex, 200, Files.readAllBytes(file));
            } else {
                send(ex, 404, "");
            }
        } else if (path.startsWith("/view/") || path.startsWith("/click/")) {
            send(ex, 200, "");
        } else {
            send(ex, 404, "");
        }
    }

    private String readOr(String name, String fallback) throws IOException {
        Path file = dataDir.resolve(name);
        return Files.isRegularFile(file) ? Files.readString(file) : fallback;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || body.length == 0;
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) ex.getResponseBody().write(body);
        ex.close();
    }

    /** java stubs/server/standin/StandInServer.java [dataDir], run from the project folder. */
    public static void main(String[] args) throws Exception {
        Path dataDir = Path.of(args.length > 0 ? args[0] : "stubs/server/data");
        start(dataDir);
        System.out.println("stand-in servers: http://127.0.0.1:" + PAYMENT_PORT + "/payment/ and https://127.0.0.1:"
                + AD_PORT + "/ with data from " + dataDir.toAbsolutePath());
    }
}
