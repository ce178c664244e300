/*
 * Stand-in for the News API v2 server (newsapi.org), which can't be reached here; written for this
 * app. On 127.0.0.1 only, it serves /v2/top-headlines (filters country, category, sources) and
 * /v2/everything (q matched in title, description or content) from articles.json beside it, in
 * the shape News API answers, with pageSize capping the list. A request without apiKey gets 401.
 * It also serves the articles' solid-colour images (images/) and a plain page for each article.
 * Port: first argument, else 8080; 0 takes a free one.
 */
package newsapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewsApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Path folder;
    private final JsonArray articles;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        NewsApiServer server = new NewsApiServer(Paths.get("stubs/newsapi"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("News API stand-in serving " + server.url());
    }

    public NewsApiServer(Path folder, int port) throws IOException {
        this.folder = folder;
        articles = new JsonParser().parse(new String(Files.readAllBytes(folder.resolve("articles.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app, such as "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");

        Path image = folder.resolve(path.substring(1));
        JsonObject article = path.startsWith("/articles/") ? find(path) : null;

        if (path.startsWith("/images/") && Files.isRegularFile(image)) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else if (article != null) {
            String page = "<html><body><h1>" + article.get("title").getAsString() + "</h1><p>"
                    + article.get("content").getAsString() + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (!path.equals("/v2/top-headlines") && !path.equals("/v2/everything")) {
            sendError(exchange, 404, "notFound", "No such endpoint: " + path);
        } else if (query.get("apiKey") == null || query.get("apiKey").isEmpty()) {
            sendError(exchange, 401, "apiKeyMissing", "Your API key is missing. Append it to the request with the apiKey parameter.");
        } else {
            int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 20;
            JsonArray matches = new JsonArray();
            for (JsonElement element : articles) {
                JsonObject candidate = element.getAsJsonObject();
                // On /v2/top-headlines the q parameter is ignored, and without filters every
                // article matches, whereas News API filters top headlines by q and answers a
                // parametersMissing error when no filter is given. On /v2/everything, q is a plain
                // case-insensitive substring here, without News API's quoted phrases and
                // AND/OR/NOT operators.
                if (path.equals("/v2/everything") ? matchesText(candidate, query.get("q")) : matchesHeadline(candidate, query)) {
                    matches.add(candidate);
                }
            }

            JsonArray page = new JsonArray();
            // The page parameter is ignored: every request gets the first pageSize matches, and
            // pageSize has no upper limit of 100 as in News API.
            for (int i = 0; i < matches.size() && i < pageSize; i++) {
                JsonObject served = matches.get(i).getAsJsonObject().deepCopy();
                served.remove("country");
                served.remove("category");
                served.addProperty("url", base + served.get("url").getAsString());
                served.addProperty("urlToImage", base + served.get("urlToImage").getAsString());
                page.add(served);
            }

            JsonObject body = new JsonObject();
            body.addProperty("status", "ok");
            body.addProperty("totalResults", matches.size());
            body.add("articles", page);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean matchesHeadline(JsonObject article, Map<String, String> query) {
        return matches(query.get("country"), article.get("country"))
                && matches(query.get("category"), article.get("category"))
                && matches(query.get("sources"), article.getAsJsonObject("source").get("id"));
    }

    /** A filter left out matches every article. */
    private static boolean matches(String wanted, JsonElement value) {
        return wanted == null || (!value.isJsonNull() && value.getAsString().equals(wanted));
    }

    private static boolean matchesText(JsonObject article, String q) {
        String text = (article.get("title").getAsString() + " " + article.get("description").getAsString()
                + " " + article.get("content").getAsString()).toLowerCase(Locale.ROOT);
        return q == null || text.contains(q.toLowerCase(Locale.ROOT));
    }

    private JsonObject find(String url) {
        for (JsonElement element : articles) {
            if (element.getAsJsonObject().get("url").getAsString().equals(url)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("code", code);
        body.addProperty("message", message);
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
