/*
 * Stand-in for the SDK's backend (the game platform's user, pay and gift servers), for tests and local tries.
 * A small HTTP server on the JDK's com.sun.net.httpserver: every request is a form POST whose path names the API;
 * each Api class of this folder answers its own paths from the state kept in memory in Store.
 * Run alone: mvn -q test-compile exec:java -Dexec.args=8765, then start the app with -Dyx.server=http://127.0.0.1:8765
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /**
     * One area's requests: answers a path it knows (a reply object turned to JSON, a String sent as it is, or the
     * bytes of a PNG picture), else null. params also hold "_remote" (the caller's address) and "_base" (the scheme
     * and host the request came in on).
     */
    public interface Api {
        Object handle(String path, Map<String, String> params, Store store);
    }

    private final HttpServer http;
    private final List<Api> apis = Arrays.asList(new CoreApi(), new LoginApi(), new PayApi(), new FloatApi(), new BagApi());
    public volatile Store store = new Store();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        params.put("_remote", exchange.getRemoteAddress().getAddress().getHostAddress());
        params.put("_base", "http://" + exchange.getRequestHeaders().getFirst("Host"));
        String path = exchange.getRequestURI().getPath();
        Object reply = null;
        synchronized (this) {
            for (Api api : apis) {
                reply = api.handle(path, params, store);
                if (reply != null)
                    break;
            }
        }
        int status = reply == null ? 404 : 200;
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : (reply == null ? "not found: " + path
                : reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty())
            return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** {"state":"1", key: value, ...} */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", "1");
        reply.put("errcMsg", "");
        for (int i = 0; i < keyValues.length; i += 2)
            reply.put((String) keyValues[i], keyValues[i + 1]);
        return reply;
    }

    /** {"state":"0","errcMsg": message} */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", "0");
        reply.put("errcMsg", message);
        return reply;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        if (System.getProperty("yx.server") == null)
            System.setProperty("yx.server", server.url()); // the pay pages' forms post back here
        System.out.println("backend stand-in on " + server.url() + " (start the app with -Dyx.server=" + server.url() + ")");
    }
}
