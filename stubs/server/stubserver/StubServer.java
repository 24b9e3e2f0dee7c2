package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, which can't be had. It answers the app's form POSTs from
 * data held in memory, loaded at start from data.json beside it ("{server}" in the file becomes
 * this server's address), and dispatches each request on its "page" and "action" fields.
 */
public class StubServer {
    public static final int PAGE_SIZE = 10;
    public static final String DATA_FILE = "stubs/server/data.json";

    public JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private String address;

    /** One call of the app: the request's form fields in, the reply out. */
    public interface Route {
        Map<String, Object> handle(Map<String, String> form);
    }

    public StubServer() {
        AccountRoutes.register(this);
        MemberRoutes.register(this);
        OfferRoutes.register(this);
        MediaRoutes.register(this);
        FeedRoutes.register(this);
    }

    public void route(String page, String action, Route route) {
        routes.put(page + "/" + action, route);
    }

    /** Starts on the loopback port given (0: a free one) and returns the server's address. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()), "UTF-8");
        data = new JsonParser().parse(text.replace("{server}", address)).getAsJsonObject();
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    // a request the data can't answer: an error reply, not a hanging one
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                }
            }
        });
        http.start();
        return address;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type;
        // images: its own, and those of outside hosts fetched through it as a proxy (http.proxyHost)
        if (exchange.getRequestURI().getPath().startsWith("/images/") || exchange.getRequestURI().getHost() != null) {
            body = placeholderImage();
            type = "image/png";
        } else {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            Route route = routes.get(form.get("page") + "/" + form.get("action"));
            if (route == null) {
                route = routes.get(form.get("page") + "/null");
            }
            Map<String, Object> reply;
            synchronized (this) {
                reply = route == null ? fail("1", "Unknown request") : route.handle(form);
            }
            body = new Gson().toJson(reply).getBytes("UTF-8");
            type = "application/json; charset=UTF-8";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The one image the server serves for every image its data names: a small grey PNG. */
    private static byte[] placeholderImage() throws IOException {
        return Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    // Replies

    public static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "0");
        return reply;
    }

    /** A success holding one reply key. */
    public static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> reply = ok();
        reply.put(key, value);
        return reply;
    }

    public static Map<String, Object> fail(String status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    // Data

    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The element of a data list whose field holds the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /** Page n (from 0) of the items, PAGE_SIZE at most; empty past the end. */
    public static JsonArray page(JsonArray items, String page) {
        return page(items, page, PAGE_SIZE);
    }

    /** Page n (from 0) of the items, size at most; empty past the end. */
    public static JsonArray page(JsonArray items, String page, int size) {
        JsonArray result = new JsonArray();
        int start = parseInt(page) * size;
        for (int i = Math.max(start, 0); i < items.size() && i < start + size; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    public static Map<String, Object> paged(JsonArray items, String key, String page, String none, String noMore) {
        return paged(items, key, page, none, noMore, PAGE_SIZE);
    }

    /**
     * A success holding page n (size items at most) of the items under the key; an empty page is
     * refused with the message for none at all (page 0) or for no more.
     */
    public static Map<String, Object> paged(JsonArray items, String key, String page, String none, String noMore, int size) {
        JsonArray result = page(items, page, size);
        if (result.size() == 0) {
            return fail("1", parseInt(page) == 0 ? none : noMore);
        }
        return ok(key, result);
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String text(Map<String, String> form, String field) {
        String value = form.get(field);
        return value == null ? "" : value.trim();
    }

    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, parseInt(element.getAsJsonObject().get(field).getAsString()));
        }
        return max + 1;
    }
}
