// Stand-in for the "mars" feed server that MarsClient reports added apps to (it can't be had).
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the "mars" feed server that MarsClient reports installed apps to; the real one
 * can't be had. A small com.sun.net.httpserver server on 127.0.0.1, where the app's setting
 * mars_base_url (default shared preferences) points the client: GET /feed records the query (0103 package, 0104 label, 0105 APK
 * size, 0107 version code, Version, UserName) and answers 200 with how many reports it now holds
 * for that package; a report without a package is 400, another method 405. What it received is
 * kept in order in received(). Run alone: java feed.FeedServer [port].
 */
public class FeedServer implements HttpHandler {

    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();

    public FeedServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feed", this);
        server.start();
    }

    /** The queries of the GET /feed requests received so far, oldest first. */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    /** The port it listens on (the one asked for, or the free one picked for 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "GET only";
        } else {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String pkg = query.get("0103");
            if (pkg == null || pkg.isEmpty()) {
                status = 400;
                body = "no package (0103)";
            } else {
                int reports = 0;
                synchronized (this) {
                    received.add(query);
                    for (Map<String, String> q : received) {
                        if (pkg.equals(q.get("0103"))) reports++;
                    }
                }
                status = 200;
                body = "{\"package\":\"" + pkg + "\",\"reports\":" + reports + "}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        new FeedServer(port);
        System.out.println("feed stand-in listening on 127.0.0.1:" + port);
    }
}
