package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game server: a small HTTPS server on localhost (key from target/localhost.p12)
 * for the tests and the start example. It registers devices under /lobby (action=Register answers
 * a new "id|salt"), refuses a signed request whose h is not md5(i + salt + t) with 403, answers
 * the other lobby actions, the game's pages, and /payment/confirm with a JSON array of
 * [type, persistent, message] built from the purchase data that it was sent.
 */
public class GameServer {
    /** Every request's path and query, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The registered devices' salts by device id. */
    public final Map<String, String> salts = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;

    public GameServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port of the app's configured base URL. */
    public static GameServer start(String baseUrl) throws Exception {
        GameServer gameServer = new GameServer(URI.create(baseUrl).getPort());
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request whose path and query contain the text, or null. */
    public String lastRequest(String text) {
        String found = null;
        for (String request : requests) {
            if (request.contains(text)) {
                found = request;
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> query = parse(uri.getRawQuery());
        String path = uri.getPath();
        String action = query.getOrDefault("action", "");
        int status = 200;
        String body;
        if (query.containsKey("i") && !md5(query.get("i") + salts.get(query.get("i")) + query.get("t")).equals(query.get("h"))) {
            status = 403;
            body = "Forbidden";
        } else if (path.startsWith("/lobby") && action.equals("Register")) {
            String deviceId = hex(8);
            salts.put(deviceId, hex(16));
            body = deviceId + "|" + salts.get(deviceId);
        } else if (path.startsWith("/lobby") && action.equals("IntegrityCheck")) {
            body = hex(16);
        } else if (path.startsWith("/lobby") && action.equals("IntegrityValidate")) {
            // no integrity token is ever issued here, so none is valid
            body = "invalid";
        } else if (path.equals("/payment/confirm")) {
            try {
                JSONObject purchase = new JSONObject(query.get("data"));
                JSONArray message = new JSONArray().put("success").put(0)
                        .put("Purchased " + purchase.optString("productId") + "|" + purchase.optString("orderId"));
                body = new JSONArray().put(message).toString();
            } catch (JSONException e) {
                status = 400;
                body = "Bad purchase data";
            }
        } else if (!action.isEmpty() || path.startsWith("/player/")) {
            body = "";
        } else {
            body = "<html><body>" + path + "</body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, value));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
