// Part of the stand-in of the app's server: the REST core (HTTP server, routing, auth, JSON answers).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stands in for the app's REST server (every {@code Api} path) on 127.0.0.1.
 * Modules register routes with {@link #route}; data lives in the {@link Store}.
 */
public final class StandInServer {

    /** Shared Gson: keeps nulls (the app reads e.g. {@code profilePicture: null}), no HTML escaping. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The modules whose routes the server offers. A new module adds its class here. */
    private static List<Module> modules() {
        return List.of(new CoreRoutes(), new DocumentRoutes(), new IdeaRoutes(), new UsefulInformationRoutes(),
                new SurveyRoutes(), new TaskRoutes(), new ProfileRoutes(), new ChatRoutes(), new NotificationRoutes(),
                new NewsRoutes(), new AnnuaireRoutes(), new TimelineRoutes(), new CommentRoutes(),
                new SocketIoRoutes(), new RegistrationRoutes());
    }

    private final Store store;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, List<Consumer<JsonObject>>> listeners = new ConcurrentHashMap<>();
    private final List<Module> installed = new CopyOnWriteArrayList<>();
    private final boolean verbose = Boolean.getBoolean("standin.verbose");
    private HttpServer http;
    private ExecutorService executor;

    private StandInServer(Store store) {
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:{@code restPort} (0 = a free port) with every module installed. */
    public static StandInServer start(int restPort) throws IOException {
        StandInServer server = new StandInServer(Store.load());
        for (Module module : modules()) {
            server.install(module);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", restPort), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-rest");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    /** Starts the server (port from args[0], default 8080) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println(server.apiBase());
        System.out.println(server.module(ChatRoutes.class).chatUrl());
        System.out.println(server.module(SocketIoRoutes.class).portal());
    }

    /** Registers a module's routes (and lets it start what it needs). */
    public void install(Module module) {
        module.register(this);
        installed.add(module);
    }

    /** The installed module of this class (e.g. the chat, for its address), or null. */
    public <T extends Module> T module(Class<T> type) {
        for (Module module : installed) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** The port the REST server listens on. */
    public int restPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", what the app's prefix should point at. */
    public String apiBase() {
        return "http://127.0.0.1:" + restPort();
    }

    /** Stops the server and every installed module. */
    public void stop() {
        for (Module module : installed) {
            try {
                module.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** Reloads the store from the seed and forgets every token. */
    public void reset() {
        store.reload();
    }

    /** The in-memory data. */
    public Store store() {
        return store;
    }

    /**
     * Registers a handler for {@code method} and a path pattern such as
     * "/core/api/users/{id}" ({name} matches one segment). A literal segment wins over a parameter.
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), split(pattern), handler));
    }

    /** Subscribes to an event that modules emit (e.g. "notify" for the socket.io module). */
    public void on(String event, Consumer<JsonObject> listener) {
        listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Emits an event to its listeners, on the caller's thread; a failing listener is only logged. */
    public void emit(String event, JsonObject payload) {
        for (Consumer<JsonObject> listener : listeners.getOrDefault(event, List.of())) {
            try {
                listener.accept(payload);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Spring-style page of {@code items}: {content, totalElements, totalPages, number, size,
     * numberOfElements, first, last, empty}.
     */
    public static JsonObject page(List<? extends JsonElement> items, int page, int size) {
        int safeSize = Math.max(1, size);
        int from = Math.min(items.size(), Math.max(0, page) * safeSize);
        int to = Math.min(items.size(), from + safeSize);
        JsonArray content = new JsonArray();
        items.subList(from, to).forEach(content::add);
        int totalPages = (items.size() + safeSize - 1) / safeSize;
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.addProperty("totalElements", items.size());
        out.addProperty("totalPages", totalPages);
        out.addProperty("number", page);
        out.addProperty("size", safeSize);
        out.addProperty("numberOfElements", content.size());
        out.addProperty("first", page == 0);
        out.addProperty("last", page >= totalPages - 1);
        out.addProperty("empty", content.size() == 0);
        return out;
    }

    // ----------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String rawPath = requestPath(ex.getRequestURI()).replaceAll("/{2,}", "/");
        String rawQuery = ex.getRequestURI().getRawQuery();
        Response response;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            List<String> segments = split(rawPath);
            Route best = null;
            Map<String, String> bestParams = null;
            for (Route route : routes) {
                if (!route.method.equals(method)) {
                    continue;
                }
                Map<String, String> params = route.match(segments);
                if (params != null && (best == null || route.literals > best.literals)) {
                    best = route;
                    bestParams = params;
                }
            }
            if (best == null) {
                System.err.println("[stand-in] 404 no route for " + method + " " + rawPath
                        + (rawQuery == null ? "" : "?" + rawQuery));
                response = Response.error(404, "not_found", "No stand-in route for " + method + " " + rawPath);
            } else {
                Request request = new Request(this, ex, method, rawPath, bestParams, parseQuery(rawQuery), body);
                response = best.handler.handle(request);
                if (response == null) {
                    response = Response.empty(200);
                }
            }
        } catch (HttpError e) {
            response = Response.json(e.status, e.body);
        } catch (Exception e) {
            System.err.println("[stand-in] 500 on " + method + " " + rawPath);
            e.printStackTrace();
            response = Response.error(500, "internal_error", String.valueOf(e));
        }
        if (verbose) {
            System.err.println("[stand-in] " + response.status + " " + method + " " + rawPath);
        }
        send(ex, response);
    }

    private static void send(HttpExchange ex, Response response) throws IOException {
        response.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (response.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", response.contentType);
        }
        byte[] bytes = response.body;
        boolean noBody = bytes.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(response.status, noBody ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!noBody) {
                out.write(bytes);
            }
        }
    }

    /**
     * The raw path as sent. URI reads "//uaa/oauth/token" as authority "uaa" + path "/oauth/token",
     * so a relative target is taken from its text. (The JDK itself finds no context for a bare
     * "//one-segment" target and answers 404 before us; every Api path has two segments or more.)
     */
    private static String requestPath(URI uri) {
        String target = uri.getScheme() != null ? uri.getRawPath() : uri.toString();
        int end = target.length();
        for (char c : new char[] {'?', '#'}) {
            int i = target.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return target.substring(0, end);
    }

    private static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-decodes a path segment ('+' stays a plus). */
    private static String decodeSegment(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    private static final class Route {
        final String method;
        final List<String> parts;
        final Handler handler;
        final int literals;

        Route(String method, List<String> parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
            this.literals = (int) parts.stream().filter(p -> !isParam(p)).count();
        }

        static boolean isParam(String part) {
            return part.startsWith("{") && part.endsWith("}");
        }

        /** Path params when {@code segments} match, else null. */
        Map<String, String> match(List<String> segments) {
            if (segments.size() != parts.size()) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.size(); i++) {
                String part = parts.get(i);
                if (isParam(part)) {
                    params.put(part.substring(1, part.length() - 1), decodeSegment(segments.get(i)));
                } else if (!part.equals(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    // ----------------------------------------------------------------------------------------
    // The API the modules use

    /** A module: one class per app module, registering its routes. */
    public interface Module {
        /** Registers routes (and may start side servers, e.g. socket.io). */
        void register(StandInServer server);

        /** Stops what {@link #register} started. */
        default void stop() {
        }
    }

    /** Answers one request. May throw {@link HttpError} for an error answer. */
    @FunctionalInterface
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** An error answer thrown from a handler: status + JSON body. */
    public static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        public HttpError(int status, JsonObject body) {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }

        /** status + {"error": error, "error_description": description}. */
        public HttpError(int status, String error, String description) {
            this(status, Response.errorBody(error, description));
        }

        public static HttpError badRequest(String description) {
            return new HttpError(400, "bad_request", description);
        }

        public static HttpError notFound(String description) {
            return new HttpError(404, "not_found", description);
        }

        public static HttpError forbidden(String description) {
            return new HttpError(403, "access_denied", description);
        }
    }

    /** One incoming request, as seen by a handler. */
    public static final class Request {
        private final StandInServer server;
        private final HttpExchange exchange;
        private final String method;
        private final String path;
        private final Map<String, String> pathParams;
        private final Map<String, List<String>> query;
        private final byte[] body;
        private JsonObject user;

        Request(StandInServer server, HttpExchange exchange, String method, String path,
                Map<String, String> pathParams, Map<String, List<String>> query, byte[] body) {
            this.server = server;
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.body = body;
        }

        public StandInServer server() {
            return server;
        }

        public Store store() {
            return server.store;
        }

        public String method() {
            return method;
        }

        /** The path with repeated slashes collapsed (still URL-encoded). */
        public String path() {
            return path;
        }

        /** A {name} of the route pattern, URL-decoded. */
        public String param(String name) {
            return pathParams.get(name);
        }

        /** The first value of a query parameter (URL-decoded), or null. */
        public String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String query(String name, String fallback) {
            String v = query(name);
            return v == null ? fallback : v;
        }

        /** A query parameter as an int, {@code fallback} when absent or not a number. */
        public int queryInt(String name, int fallback) {
            try {
                return Integer.parseInt(query(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** Every value of a repeated query parameter (e.g. sort=a&sort=b). */
        public List<String> queryAll(String name) {
            return Collections.unmodifiableList(query.getOrDefault(name, List.of()));
        }

        /** A request header, or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] bodyBytes() {
            return body;
        }

        /** The first value of a field of a form-encoded body (URL-decoded), or null. */
        public String form(String name) {
            List<String> values = parseQuery(body()).get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body as UTF-8 text ("" when none). */
        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON whatever the Content-Type; JsonNull when empty; 400 when not JSON. */
        public JsonElement json() {
            String text = body().trim();
            if (text.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw HttpError.badRequest("The body is not JSON: " + e.getMessage());
            }
        }

        /** The body as a JSON object (empty when no body); 400 when it is another JSON value. */
        public JsonObject jsonObject() {
            JsonElement e = json();
            if (e.isJsonNull()) {
                return new JsonObject();
            }
            if (!e.isJsonObject()) {
                throw HttpError.badRequest("A JSON object was expected");
            }
            return e.getAsJsonObject();
        }

        /** The token from "Authorization: Bearer ..." (or ?access_token=), or null. */
        public String token() {
            String auth = header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return auth.substring(7).trim();
            }
            return query("access_token");
        }

        /** The calling user (a copy), or null when the token is missing or unknown. */
        public JsonObject userOrNull() {
            if (user == null) {
                String token = token();
                user = token == null ? null : store().userForToken(token);
            }
            return user;
        }

        /** The calling user (a copy); answers 401 invalid_token when the token is missing or unknown. */
        public JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                throw new HttpError(401, "invalid_token",
                        token() == null ? "Full authentication is required to access this resource"
                                : "Invalid access token: " + token());
            }
            return u;
        }

        /** The calling user's id (401 without a valid token). */
        public String userId() {
            return user().get("id").getAsString();
        }

        /** The calling user's employee object (401 without a valid token). */
        public JsonObject employee() {
            return user().getAsJsonObject("employee");
        }
    }

    /** An answer: status, content type, body bytes, extra headers. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** status + JSON; {@code body} is a JsonElement or anything Gson can serialise. */
        public static Response json(int status, Object body) {
            JsonElement tree = body instanceof JsonElement e ? e : GSON.toJsonTree(body);
            return new Response(status, "application/json; charset=utf-8",
                    GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
        }

        /** 200 + JSON. */
        public static Response ok(Object body) {
            return json(200, body);
        }

        /** status + plain text. */
        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** 200 + plain text. */
        public static Response text(String text) {
            return text(200, text);
        }

        /** status + raw bytes (images, files). */
        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }

        /** status with no body. */
        public static Response empty(int status) {
            return new Response(status, null, new byte[0]);
        }

        /** status + {"error": error, "error_description": description}. */
        public static Response error(int status, String error, String description) {
            return json(status, errorBody(error, description));
        }

        /** Adds a response header. */
        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static JsonObject errorBody(String error, String description) {
            JsonObject o = new JsonObject();
            o.addProperty("error", error);
            o.addProperty("error_description", description);
            return o;
        }
    }
}
