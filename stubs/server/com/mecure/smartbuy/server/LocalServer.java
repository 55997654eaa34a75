/*
 * Stand-in for the app's REST backend and the other hosts the app calls (not reachable here).
 * An in-memory HTTP server on a free port of 127.0.0.1, started by LaunchApp and by the tests.
 * Every answer is computed from the server's state and the request; each job adds its endpoints
 * with route(). start() points the app at it through system properties (see ApiClient).
 */
package com.mecure.smartbuy.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalServer {

    /** One request as a handler sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The values of the route's {name} segments. */
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        /** The first non-empty "token" header, or "" when none was sent. */
        public final String token;
        public final String body;
        /** The body as sent (an uploaded file). */
        public final byte[] bytes;
        private final Headers headers;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), query);
            headers = exchange.getRequestHeaders();
            String first = "";
            for (String value : headers.getOrDefault("token", Collections.emptyList())) {
                if (first.isEmpty() && value != null) first = value;
            }
            token = first;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, form);
        }

        /** A request header (the device headers: os, duid, platform, app_version, ...), or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The JSON body, or an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A value from the query, the form or the JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonObject json = json();
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
        }

        private static void parse(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** An answer: HTTP code, body (JSON unless type() says otherwise) and extra headers. */
    public static class Reply {
        final int code;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();
        String type = "application/json; charset=utf-8";
        byte[] data;

        public Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }

        /** A binary answer (an image) of this content type. */
        public Reply(int code, byte[] data, String type) {
            this(code, "");
            this.data = data;
            this.type = type;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The content type, e.g. "text/html; charset=utf-8" for a page. */
        public Reply type(String contentType) {
            type = contentType;
            return this;
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ServerSocket front;

    /**
     * Adds an endpoint: "GET v1/MS_dashboard" (the path below the server root; another host's
     * paths start with its prefix, e.g. "GET quickteller/billers/{billerId}/paymentitems", where a
     * {name} segment matches any one segment and lands in request.pathParams).
     */
    public LocalServer route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
        return this;
    }

    /** The route registered for "METHOD path", or null (so an area can extend another's answer). */
    public Route routeOf(String methodAndPath) {
        return routes.get(methodAndPath);
    }

    /** The app's response envelope {status, msg, mobile_msg, data, err} with HTTP 200. */
    public static Reply ok(Object data, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 1);
        envelope.addProperty("msg", msg);
        envelope.addProperty("mobile_msg", msg);
        envelope.add("data", GSON.toJsonTree(data));
        envelope.add("err", null);
        return new Reply(200, GSON.toJson(envelope));
    }

    /** A refused request in the same envelope, with its own status. */
    public static Reply error(int status, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 0);
        envelope.addProperty("msg", msg);
        envelope.addProperty("mobile_msg", msg);
        envelope.add("data", null);
        envelope.addProperty("err", msg);
        return new Reply(status, GSON.toJson(envelope));
    }

    /** An empty 401 answer: the token is unknown (the app posts UnauthorizedEvent). */
    public static Reply unauthorized() {
        return error(401, "Unauthorized");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    /** The port of the last server, taken again when free so URLs built earlier stay valid. */
    private static int lastPort;

    /** Starts on a free port of 127.0.0.1 and points the app's base URLs at it. */
    public LocalServer start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            front = new ServerSocket(lastPort, 50, loopback);
        } catch (IOException taken) {
            front = new ServerSocket(0, 50, loopback);
        }
        lastPort = front.getLocalPort();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::serve);
        server.start();
        daemon(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    daemon(() -> relay(client));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        System.setProperty("smartbuy.server.url", baseUrl());
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
            // already closed
        }
        System.clearProperty("smartbuy.server.url");
    }

    private static void daemon(Runnable task) {
        Thread t = new Thread(task, "local-server");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Relays one connection to the JDK server, which refuses a request line with a raw '|' (OkHttp
     * sends the '|' of a query raw, as real hosts accept it). "Connection: close" both ways keeps
     * the connection to one request, so each request line passes through pass().
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket up = new Socket(server.getAddress().getAddress(), server.getAddress().getPort())) {
            daemon(() -> pass(c, up));
            pass(up, c);
        } catch (IOException ignored) {
            // the server is stopped
        }
    }

    /** Copies the first line (a raw '|' as %7C), then "Connection: close", then the rest. */
    private static void pass(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0 && b != '\n') {
                if (b == '|') line.write(new byte[]{'%', '7', 'C'}, 0, 3);
                else line.write(b);
            }
            if (b < 0) return;
            line.writeTo(out);
            out.write("\nConnection: close\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.flush();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    /** The route of the request: an exact match first, else one whose {name} segments fit. */
    private Route find(Request request) {
        String key = request.method + " " + request.path.substring(1);
        Route exact = routes.get(key);
        if (exact != null) return exact;
        String[] got = key.split("/", -1);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] want = entry.getKey().split("/", -1);
            if (want.length != got.length || !entry.getKey().contains("{")) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean fits = true;
            for (int i = 0; i < want.length && fits; i++) {
                if (want[i].startsWith("{") && want[i].endsWith("}")) params.put(want[i].substring(1, want[i].length() - 1), got[i]);
                else fits = want[i].equals(got[i]);
            }
            if (fits) {
                request.pathParams.putAll(params);
                return entry.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Route route = find(request);
            reply = route == null ? error(404, "no endpoint " + request.method + " " + request.path) : route.handle(request);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
