/*
 * Every request goes through handler, which counts a hit for its path, decodes the query and reads
 * the body as UTF-8, then sends back the route's status and body; any exception a route throws
 * becomes a 400 reply carrying the exception's text. The channel is fixed when the server is
 * built, while setLatestVersion can change the version reply at any time. notify2 remembers each
 * accepted orderId, so a repeated order reports exits true. Versions are compared part by part as
 * dotted numbers, with missing parts counting as 0, so 1.2.1 is newer than 1.2.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's servers, which cannot be reached here: an HTTP server on 127.0.0.1 on a
 * free port. dispatcher.jsp says where the game is for the accepted channel; version_dispatcher.jsp
 * tells of a newer version when one is set; token.do makes a custom token for a userId in the form
 * that the FirebaseAuth stand-in reads ("custom:" and the uid); notify2.do checks a purchase; any
 * other file under partner/ddg/res/ answers with its own name, as the game's resources.
 */
public class GameServer {
    private final HttpServer http;
    private final String channel;
    private final Set<String> acceptedOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private volatile String latestVersion;
    private volatile String updateUrl;
    private volatile boolean isQiang;

    /** Starts the server; dispatch succeeds for this channel only. */
    public GameServer(String channel) throws IOException {
        this.channel = channel;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/dispatcher.jsp", handler(this::dispatch));
        http.createContext("/version_dispatcher.jsp", handler(this::version));
        http.createContext("/partner/ddg/token.do", handler(this::token));
        http.createContext("/partner/ddg/notify2.do", handler(this::notify2));
        http.createContext("/partner/ddg/res/", handler(this::resource));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** A version newer than the app's; isQiang adds the dialog's second button. */
    public void setLatestVersion(String version, String url, boolean isQiang) {
        this.updateUrl = url;
        this.isQiang = isQiang;
        this.latestVersion = version;
    }

    /** How many requests reached this path. */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        http.stop(0);
    }

    private interface Answer {
        /** Returns {status, body}. */
        Object[] answer(Map<String, String> query, String body, String path) throws Exception;
    }

    private HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                Object[] reply;
                try {
                    reply = answer.answer(query(ex.getRequestURI().getRawQuery()), read(ex.getRequestBody()), path);
                } catch (Exception e) {
                    reply = new Object[] {400, e.toString()};
                }
                byte[] out = String.valueOf(reply[1]).getBytes("UTF-8");
                ex.sendResponseHeaders((Integer) reply[0], out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        };
    }

    private Object[] dispatch(Map<String, String> q, String body, String path) throws Exception {
        JSONObject json = new JSONObject();
        if (channel.equals(q.get("channel"))) {
            json.put("success", true).put("url", url("/partner/ddg/game.do"));
        } else {
            json.put("success", false).put("msg", "The channel " + q.get("channel") + " is not open.");
        }
        return new Object[] {200, json};
    }

    private Object[] version(Map<String, String> q, String body, String path) throws Exception {
        JSONObject json = new JSONObject();
        String latest = latestVersion;
        if (latest != null && newer(latest, q.getOrDefault("ver", "0"))) {
            json.put("success", true).put("url", updateUrl).put("isQiang", isQiang ? 1 : 0);
        } else {
            json.put("success", false);
        }
        return new Object[] {200, json};
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0, r = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return p > r;
            }
        }
        return false;
    }

    private Object[] token(Map<String, String> q, String body, String path) {
        String userId = q.get("userId");
        if (userId == null || userId.isEmpty() || userId.equals("null")) {
            return new Object[] {400, "userId is missing"};
        }
        return new Object[] {200, "custom:" + userId};
    }

    private Object[] notify2(Map<String, String> q, String body, String path) throws Exception {
        JSONObject in = new JSONObject(body);
        String orderId = in.optString("orderId");
        String googleOrderId = in.optString("googleOrderId");
        boolean exits = acceptedOrders.contains(orderId);
        boolean success = !in.optString("purchaseToken").isEmpty() && !orderId.isEmpty()
                && in.optInt("purchaseState", -1) == 0;
        if (success) {
            acceptedOrders.add(orderId);
        }
        long amount;
        try {
            amount = Math.round(Double.parseDouble(in.optString("amount")) * 100);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        JSONObject json = new JSONObject();
        json.put("success", success).put("channelOrderId", googleOrderId).put("orderId", orderId)
                .put("productId", in.optString("produceId")).put("isSandbox", googleOrderId.isEmpty())
                .put("amount", amount).put("exits", exits);
        return new Object[] {200, json};
    }

    private Object[] resource(Map<String, String> q, String body, String path) {
        return new Object[] {200, path.substring(path.lastIndexOf('/') + 1)};
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
