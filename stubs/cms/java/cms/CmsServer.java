// Stand-in for the news CMS server the app talks to (its /default.php API): a small HTTP server
// over com.sun.net.httpserver that answers from the data file stubs/cms/cms-data.json and keeps
// what the app sends (in memory, for the life of the process).
package cms;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class CmsServer {

    public static final int DEFAULT_PORT = 18080;

    /** One API call: mod and f pick it, its answer goes under the key "mod_f". */
    public interface Endpoint {
        JsonElement handle(Request request) throws Exception;
    }

    /** A request's query and form fields (form first) and uploaded files. */
    public static class Request {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String name) {
            return fields.get(name);
        }

        public int getInt(String name, int empty) {
            String value = fields.get(name);
            return value == null || value.isEmpty() ? empty : Integer.parseInt(value);
        }
    }

    private static CmsServer running;
    /**
     * System property holding the live server's hand-over (a JDK Supplier, so every class loader sees the same one):
     * each Robolectric sandbox loads its own copy of this class, and a copy that finds another copy's server live
     * takes it over with its state (data as JSON text, and the files map).
     */
    private static final String LIVE = "cms.live";
    private final Supplier<Object[]> handOver;

    public final JsonObject data;
    public final int port;
    /** Files served under /upload/..., by path. */
    public final Map<String, byte[]> files;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer server;

    private CmsServer(int port, JsonObject data, Map<String, byte[]> files) throws IOException {
        this.port = port;
        this.data = data;
        this.files = files;
        handOver = () -> {
            stop();
            return new Object[]{new Gson().toJson(data), files};
        };
        ClientAppApi.register(this);
        ManageApi.register(this);
        ContentApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per process (see LIVE), on the default port with the shipped data file. */
    @SuppressWarnings("unchecked")
    public static synchronized CmsServer start() throws IOException {
        Object live = System.getProperties().get(LIVE);
        if (running == null || live != running.handOver) {
            if (live instanceof Supplier) {
                Object[] state = ((Supplier<Object[]>) live).get();
                running = new CmsServer(DEFAULT_PORT, new JsonParser().parse((String) state[0]).getAsJsonObject(), (Map<String, byte[]>) state[1]);
            } else {
                running = start(DEFAULT_PORT, System.getProperty("cms.data", "stubs/cms/cms-data.json"));
            }
            System.getProperties().put(LIVE, running.handOver);
        }
        return running;
    }

    public static CmsServer start(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            return new CmsServer(port, new JsonParser().parse(reader).getAsJsonObject(), new ConcurrentHashMap<>());
        }
    }

    public void register(String mod, String f, Endpoint endpoint) {
        endpoints.put(mod + "_" + f, endpoint);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                reply = files.get(path);
                contentType = "application/octet-stream";
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                Request request = parse(exchange);
                String key = request.get("mod") + "_" + request.get("f");
                Endpoint endpoint = endpoints.get(key);
                if (endpoint == null) {
                    status = 404;
                    reply = ("{\"error\":\"unknown " + key + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonObject json = new JsonObject();
                    synchronized (this) {
                        json.add(key, endpoint.handle(request));
                    }
                    reply = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(request, body, "--" + contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            addFields(request, new String(body, StandardCharsets.UTF_8));
        }
        addFields(request, exchange.getRequestURI().getRawQuery());
        return request;
    }

    private static void addFields(Request request, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            request.fields.putIfAbsent(name, value);
        }
    }

    private static void parseMultipart(Request request, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the stand-in alone: [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataFile = args.length > 1 ? args[1] : "stubs/cms/cms-data.json";
        start(port, dataFile);
        System.out.println("CMS stand-in on http://127.0.0.1:" + port + " with " + dataFile);
    }
}
