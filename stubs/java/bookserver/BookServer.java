// Stand-in for the app's book server (not available): serves the endpoints BookApi defines from the seed
// data in stubs/resources/bookserver/seed.json, on 127.0.0.1, computing each answer from the request and
// its own state.
package bookserver;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookServer {
    private final HttpServer server;
    /** The server's data: the seed, changed by the requests. */
    private final JsonObject data;
    /** Users by device id. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** The device of the request being answered (the routes answer one at a time). */
    private String device = "";
    private final Map<String, Route> routes = new HashMap<>();
    /** Plain HTML pages by path. */
    private final Map<String, String> pages = new HashMap<>();
    /** The ad reports received: position, type, count, merchant. */
    public final List<Map<String, String>> adReports = Collections.synchronizedList(new ArrayList<>());

    /** Answers one endpoint from the request's parameters and the requesting user. */
    public interface Route {
        JsonObject answer(Map<String, String> params, JsonObject user);
    }

    private BookServer() throws IOException {
        try (InputStream in = BookServer.class.getResourceAsStream("/bookserver/seed.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        route("/app/init", (params, user) -> {
            JsonObject result = new JsonObject();
            result.add("sys_conf", data.get("sys_conf"));
            result.add("user_info", user);
            return ok(result);
        });
        route("/ad/info", (params, user) -> ok(data.get("ad_config")));
        route("/ad/api", (params, user) -> {
            for (JsonElement ad : data.getAsJsonArray("api_ads")) {
                if (ad.getAsJsonObject().get("tag_id").getAsString().equals(params.get("tag_id"))) return ok(ad);
            }
            return fail(404, "no ad");
        });
        route("/ad/back", (params, user) -> {
            adReports.add(params);
            return ok(new JsonPrimitive(adReports.size()));
        });
        route("/log/action", (params, user) -> ok(null));
        // The route sets of the other screens.
        ReaderRoutes.register(this);
        AudioRoutes.register(this);
        MineRoutes.register(this);
        ShelfRoutes.register(this);
        BookCityRoutes.register(this);
        XsRoutes.register(this);
        XsCityRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BookServer start() throws IOException {
        return new BookServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The server's data, for a caller that sets up a case (an ad configuration, a book). */
    public JsonObject data() {
        return data;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a plain HTML page at the path. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = pages.get(exchange.getRequestURI().getPath());
        if (page != null) {
            send(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parseBody(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        FileRoute file = fileRoutes.get(exchange.getRequestURI().getPath());
        if (file != null) {
            sendFile(exchange, file, params);
            return;
        }
        String device = exchange.getRequestHeaders().getFirst("device-id");
        JsonObject answer;
        synchronized (this) {
            this.device = device == null ? "" : device;
            Route route = routes.get(exchange.getRequestURI().getPath());
            answer = route == null ? fail(404, "no such endpoint") : route.answer(params, user(device));
        }
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user of a device; the first request of a device makes an anonymous one. */
    public JsonObject user(String device) {
        String key = device == null ? "" : device;
        JsonObject user = users.get(key);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(10000 + users.size() + 1));
            user.addProperty("nickname", "游客" + (users.size() + 1));
            // A new user's shelf starts with the seed's books.
            if (data.has("new_user_shelf")) user.add("shelf", data.get("new_user_shelf").deepCopy());
            users.put(key, user);
        }
        return user;
    }

    /** Makes the requesting device's user another one (a login to an account, a logout); for a route. */
    public void switchUser(JsonObject user) {
        users.put(device, user);
    }

    public static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        answer.add("result", result);
        return answer;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The file endpoints (downloads): their answer is the bytes, not a JSON envelope. */
    private final Map<String, FileRoute> fileRoutes = new HashMap<>();

    /** Answers one file endpoint with the file's bytes, or null when there is no such file. */
    public interface FileRoute {
        byte[] answer(Map<String, String> params);
    }

    public void fileRoute(String path, FileRoute route) {
        fileRoutes.put(path, route);
    }

    private void sendFile(HttpExchange exchange, FileRoute route, Map<String, String> params) throws IOException {
        byte[] body;
        synchronized (this) {
            body = route.answer(params);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request body: a JSON object's fields (as strings), else form fields. */
    private static Map<String, String> parseBody(String body) {
        if (!body.trim().startsWith("{")) return parse(body);
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }
}
