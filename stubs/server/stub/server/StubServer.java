package stub.server;

import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (passport, vip, payment, support and the documents gateway), which are the
 * maker's own and can't be had here. It listens on 127.0.0.1 only; the app reaches it through the system
 * property {@code lightpdf.host} that {@code CommonTestConfig} reads. Replies use the app's envelope
 * {@code {"status":200,"message":…,"data":…}}; a signed-in call carries {@code Authorization: Bearer <api_token>}.
 * Each service keeps what it is sent in memory ({@link Store}); files go under the data folder.
 */
public class StubServer {
    /** One route: a method, a path pattern with {@code {name}} parts, and what answers it. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer other than the success envelope. */
    /** Thrown by a handler that leaves the request to the next route of the same pattern. */
    static class Pass extends RuntimeException {
    }

    static class Reply extends RuntimeException {
        final int status;
        final byte[] raw;
        final String contentType;

        Reply(int status, String message) {
            super(message);
            this.status = status;
            this.raw = null;
            this.contentType = null;
        }

        Reply(byte[] raw, String contentType) {
            super("raw");
            this.status = 200;
            this.raw = raw;
            this.contentType = contentType;
        }
    }

    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;
    final Store store;
    final Gateway gateway;
    final File dataDir;
    /** Names of the uploaded files under {@code <data>/resources/<id>}, by id (Documents keeps them, Convert reads). */
    final Map<String, String> resourceNames = new java.util.concurrent.ConcurrentHashMap<>();
    final Gson gson = new Gson();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        store = new Store(this);
        gateway = new Gateway(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::dispatch);
        Passport.register(this);
        Vip.register(this);
        Chat.register(this);
        Convert.register(this);
        Payment.register(this);
        Documents.register(this);
        Photo.register(this);
        Tracker.register(this);
        Support.register(this);
    }

    /** Starts the server and points the app at it; returns the base address. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        System.setProperty("lightpdf.host", server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, pattern.split("/"), handler});
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = null;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            request = new Request(exchange, this);
            body = null;
            for (Handler handler : find(request)) {
                try {
                    body = envelope(200, "success", handler.handle(request));
                    break;
                } catch (Pass pass) {
                    // the next route's handler reads its own names from request.vars
                }
            }
            if (body == null) {
                throw new Reply(404, "route not found: " + request.method + " " + request.path);
            }
        } catch (Reply reply) {
            if (reply.raw != null) {
                body = reply.raw;
                type = reply.contentType;
            } else {
                body = envelope(reply.status, reply.getMessage(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = envelope(500, String.valueOf(e), null);
        }
        if (request != null && request.gatewayId != null && type.startsWith("application/json")) {
            try {
                body = gateway.encrypt(request.gatewayId, body);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Handler> find(Request request) {
        List<Handler> found = new ArrayList<>();
        String[] parts = request.path.split("/");
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[1];
            if (!route[0].equals(request.method) || pattern.length != parts.length) {
                continue;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    vars.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                request.vars.putAll(vars);
                found.add((Handler) route[2]);
            }
        }
        return found;
    }

    byte[] envelope(int status, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        json.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** What a call sent: form, query, JSON or multipart fields, and who sent it. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> vars = new LinkedHashMap<>();
        final String token;
        final com.sun.net.httpserver.Headers headers;
        final byte[] body;
        /** The gateway key that encrypted the body (and so the answer), or null. */
        final String gatewayId;
        JsonObject json;

        Request(HttpExchange exchange, StubServer server) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            headers = exchange.getRequestHeaders();
            String auth = headers.getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            gatewayId = Gateway.keyId(exchange.getRequestHeaders().getFirst("wx-signature"));
            if (gatewayId != null) {
                text = server.gateway.decrypt(gatewayId, text);
            }
            if (type.contains("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else if (text.trim().startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (!type.startsWith("application/octet-stream")) {
                parseQuery(text);
            }
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Reply(400, name + " is required");
            }
            return value;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server alone: {@code StubServer [port] [data folder]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "target/stub-server");
        System.out.println("stub server at " + start(port, data).baseUrl() + ", data in " + data);
    }
}
