/* Stand-in for the web video search page and the search suggestion service, which these machines can't
 * reach: one local HTTP server answering both from a small catalog of video titles. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebSearchServer {
    private static final String[] CATALOG = {
            "Funny Cats Compilation", "Cats Meet Cucumbers", "How To Train Your Cat", "Big Cats Of Africa",
            "Dog Training Basics", "Funny Dogs At The Beach", "Cooking Pasta At Home", "Home Workout For Beginners",
            "Guitar Lesson For Beginners", "Learn Java In One Hour", "Ocean Documentary", "Mountain Bike Tricks"};
    private final HttpServer server;

    private WebSearchServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/results", exchange -> {
            StringBuilder html = new StringBuilder("<html><body>");
            // Unlike a real search, results come only from the twelve CATALOG titles, matched by
            // plain word containment.
            for (int i : matches(param(exchange, "search_query"))) {
                String thumb = url() + "/thumb/" + i + ".jpg";
                // Every other result has a placeholder gif as its src, and its thumbnail in data-thumb.
                String img = i % 2 == 0 ? "<img src=\"" + thumb + "\">"
                        : "<img src=\"" + url() + "/pixel.gif\" data-thumb=\"" + thumb + "\">";
                html.append("<div class=\"yt-lockup-dismissable\">").append(img).append("<h3><a href=\"/watch?v=video")
                        .append(i).append("\" title=\"").append(CATALOG[i]).append("\">").append(CATALOG[i]).append("</a></h3></div>");
            }
            send(exchange, "text/html", html.append("</body></html>").toString());
        });
        server.createContext("/complete/search", exchange -> {
            String query = param(exchange, "q");
            JSONArray suggestions = new JSONArray();
            // Suggestions are only lower-cased CATALOG titles, not suggestions drawn from real
            // searches.
            for (int i : matches(query)) suggestions.put(CATALOG[i].toLowerCase(Locale.ROOT));
            send(exchange, "application/json", new JSONArray().put(query).put(suggestions).toString());
        });
        server.start();
    }

    /** Starts a server on a free port of this machine's loopback address. */
    public static WebSearchServer start() throws IOException {
        return new WebSearchServer();
    }

    /** The base URL: the results page is at /results, the suggestions at /complete/search. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The catalog entries whose titles hold every word of the query. */
    private static List<Integer> matches(String query) {
        List<Integer> found = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (int i = 0; i < CATALOG.length; i++) {
            boolean all = true;
            for (String word : words) all &= CATALOG[i].toLowerCase(Locale.ROOT).contains(word);
            if (all) found.add(i);
        }
        return found;
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
