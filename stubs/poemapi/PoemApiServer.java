// Stand-in for the poem web API that the app reads (api.example and search-api.example), which
// can't be had here. It serves both endpoints from poems.json beside it; runs and tests reach it
// through the JVM's http.proxyHost / http.proxyPort settings, which start() sets.
package poemapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * GET /api/poems?categoryId=N&offset=O gives a category's poems and GET /api/search?keyword=K&offset=O
 * those whose title or text holds K, 20 a page from offset. Past the last poem the answer has no
 * "data" key.
 */
public class PoemApiServer {
    static final int LIMIT = 20;

    private final HttpServer server;
    private final Map<String, JSONArray> categories = new HashMap<String, JSONArray>();
    /** The request URIs in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private PoemApiServer() throws IOException, JSONException {
        InputStream in = PoemApiServer.class.getResourceAsStream("poems.json");
        JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            categories.put(id, data.getJSONArray(id));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            try {
                answer(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    /** Starts the server and points the JVM's plain-http requests at it. */
    public static PoemApiServer start() throws IOException, JSONException {
        PoemApiServer api = new PoemApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONObject params = new JSONObject();
        String base;
        if (path.equals("/api/poems")) {
            String categoryId = query.getOrDefault("categoryId", "");
            JSONArray poems = categories.containsKey(categoryId) ? categories.get(categoryId) : new JSONArray();
            for (int i = 0; i < poems.length(); i++) {
                found.add(poems.getJSONObject(i));
            }
            params.put("categoryId", categoryId);
            base = "/api/poems?categoryId=" + categoryId;
        } else if (path.equals("/api/search")) {
            String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            for (JSONArray poems : categories.values()) {
                for (int i = 0; i < poems.length(); i++) {
                    JSONObject poem = poems.getJSONObject(i);
                    if (poem.getString("title").toLowerCase(Locale.ROOT).contains(keyword)
                            || poem.getString("content").toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(poem);
                    }
                }
            }
            params.put("keyword", keyword);
            base = "/api/search?keyword=" + URLEncoder.encode(keyword, "UTF-8");
        } else {
            send(exchange, 404, "{}");
            return;
        }
        Collections.sort(found, (a, b) -> Integer.parseInt(a.optString("id")) - Integer.parseInt(b.optString("id")));

        JSONObject answer = new JSONObject();
        if (offset < found.size()) {
            answer.put("data", new JSONArray(found.subList(offset, Math.min(offset + LIMIT, found.size()))));
        }
        JSONObject pagination = new JSONObject();
        pagination.put("next", offset + LIMIT < found.size() ? base + "&offset=" + (offset + LIMIT) : "");
        pagination.put("previous", offset > 0 ? base + "&offset=" + Math.max(0, offset - LIMIT) : "");
        answer.put("pagination", pagination);
        params.put("limit", String.valueOf(LIMIT));
        params.put("offset", String.valueOf(offset));
        params.put("orderBy", "id");
        params.put("orderDirection", "asc");
        answer.put("params", params);
        send(exchange, 200, answer.toString());
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
