/*
 * Stand-in for the servers the app talks to: the YouTube Data API's playlistItems and the app's
 * backend (goods list, like, unlike, view and banner clicks). One small HTTP server on loopback that
 * serves the data files in stubs/server/data, pages playlist items by maxResults with
 * nextPageToken, and keeps the like, view and click counts that it is sent.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private static StubServer instance;
    private final JSONObject playlists;
    private final JSONArray goodsList;
    private final Map<String, Integer> clickCounts = new HashMap<>();
    private final HttpServer server;

    public StubServer(File dataDir) throws IOException, JSONException {
        playlists = new JSONObject(read(new File(dataDir, "playlists.json")));
        goodsList = new JSONArray(read(new File(dataDir, "goods.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/playlistItems", exchange -> answer(exchange, this::playlistItems));
        server.createContext("/bts_goods/", exchange -> answer(exchange, this::goods));
        server.createContext("/bts_banner/click", exchange -> answer(exchange, this::click));
        server.start();
    }

    /**
     * Starts the server once and points the app's ServiceType domains at it.
     */
    public static synchronized StubServer startForApp() throws IOException, JSONException {
        if (instance == null) {
            instance = new StubServer(new File("stubs/server/data"));
            final String domain = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + instance.server.getAddress().getPort();
            System.setProperty("btsalarm.youtube.domain", domain + "/youtube/v3");
            System.setProperty("btsalarm.server.domain", domain);
        }
        return instance;
    }

    public synchronized JSONObject findGoods(String id) throws JSONException {
        for (int i = 0; i < goodsList.length(); i++) {
            if (goodsList.getJSONObject(i).getString("id").equals(id)) {
                return goodsList.getJSONObject(i);
            }
        }
        return null;
    }

    public synchronized int clickCount(String code) {
        return clickCounts.getOrDefault(code, 0);
    }

    private JSONObject playlistItems(String path, Map<String, String> query) throws JSONException {
        final JSONArray all = playlists.optJSONArray(query.get("playlistId"));
        final JSONArray items = new JSONArray();
        final JSONObject result = new JSONObject().put("items", items);
        if (all == null) {
            return result;
        }
        // The page token is the decimal index of the first item to return (5 after a first page of
        // five), where the YouTube Data API issues opaque tokens; a non-numeric token fails
        // parseInt and answer sends a 400.
        final int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        // maxResults defaults to 5 as in the YouTube Data API, but it is not capped at 50 here.
        final int end = Math.min(all.length(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        for (int i = start; i < end; i++) {
            final JSONObject video = all.getJSONObject(i);
            // Each item holds only a snippet with these fields, with no kind, etag, id or
            // thumbnails as the API's items have.
            items.put(new JSONObject().put("snippet", new JSONObject()
                    .put("publishedAt", video.getString("publishedAt"))
                    .put("channelId", video.getString("channelId"))
                    .put("title", video.getString("title"))
                    .put("playlistId", query.get("playlistId"))
                    .put("resourceId", new JSONObject().put("videoId", video.getString("videoId")))));
        }
        if (end < all.length()) {
            result.put("nextPageToken", String.valueOf(end));
        }
        return result;
    }

    private JSONObject goods(String path, Map<String, String> query) throws JSONException {
        final String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("list")) {
            return new JSONObject().put("apiName", "goods_list").put("returnData", goodsList);
        }
        final JSONObject goods = findGoods(query.get("id"));
        if (goods != null && action.equals("view")) {
            goods.put("viewCount", goods.getInt("viewCount") + 1);
        } else if (goods != null) {
            goods.put("likeCount", goods.getInt("likeCount") + (action.equals("like") ? 1 : -1));
        }
        return new JSONObject().put("apiName", "goods_" + action).put("returnData", goods);
    }

    private JSONObject click(String path, Map<String, String> query) throws JSONException {
        clickCounts.merge(query.get("code"), 1, Integer::sum);
        return new JSONObject().put("apiName", "recommandApp").put("returnData", clickCounts.get(query.get("code")));
    }

    private interface Handler {
        JSONObject handle(String path, Map<String, String> query) throws JSONException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        final Map<String, String> query = new HashMap<>();
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        byte[] body;
        int status = 200;
        try {
            synchronized (this) {
                body = handler.handle(exchange.getRequestURI().getPath(), query).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
