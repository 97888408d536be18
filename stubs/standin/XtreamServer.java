// Stand-in for an IPTV provider (an Xtream-codes server), which cannot be had here: a loopback
// HTTP server over a data folder that the caller writes. Files of the folder:
//   account.json                 {"username": ..., "password": ...}
//   live_categories.json, vod_categories.json, series_categories.json   [{category_id, category_name}]
//   live_streams.json            [{num, name, stream_type, stream_id, stream_icon, epg_channel_id, category_id}]
//   vod_streams.json             [{num, name, stream_id, ..., category_id, container_extension, info: {...}}]
//   series.json                  [{num, name, series_id, cover, ..., category_id, seasons: [...],
//                                  episodes: {"1": [{id, title, container_extension, info, season, episode_num}]}}]
//   epg.json                     [{stream_id, start, end ("yyyy-MM-dd HH:mm:ss"), title, description}]
//   media                        the bytes served for every stream
// It answers player_api.php, get.php (the M3U of the same data), xmltv.php and the stream paths
// /live|movie|series/U/P/ID.ext and /timeshift/U/P/..., and logs each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XtreamServer {
    private static final Pattern FORM_PART = Pattern.compile("name=\"([^\"]+)\"(?:\r\n[^\r\n]+)*\r\n\r\n([^\r]*)\r\n");

    private final Path data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts on the given loopback port over the data folder; port 0 picks a free one. */
    public XtreamServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/player_api.php")) {
                send(exchange, 200, "application/json", playerApi(params).getBytes(StandardCharsets.UTF_8));
            } else if (!authorized(params.get("username"), params.get("password"))
                    && (path.equals("/get.php") || path.equals("/xmltv.php"))) {
                send(exchange, 401, "text/plain", new byte[0]);
            } else if (path.equals("/get.php")) {
                send(exchange, 200, "audio/x-mpegurl", playlist(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/xmltv.php")) {
                send(exchange, 200, "application/xml", xmltv().getBytes(StandardCharsets.UTF_8));
            } else {
                media(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(String query, String body) {
        Map<String, String> params = new HashMap<>();
        for (String text : new String[]{query, body}) {
            if (text == null || text.contains("\r\n")) continue;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        Matcher m = FORM_PART.matcher(body);
        while (m.find()) params.put(m.group(1), m.group(2));
        return params;
    }

    private boolean authorized(String user, String password) throws IOException {
        JsonObject account = read("account.json").getAsJsonObject();
        return account.get("username").getAsString().equals(user) && account.get("password").getAsString().equals(password);
    }

    private String playerApi(Map<String, String> p) throws IOException {
        if (!authorized(p.get("username"), p.get("password"))) return "{\"user_info\":{\"auth\":0}}";
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "":
                JsonObject user = read("account.json").getAsJsonObject();
                user.addProperty("auth", 1);
                user.addProperty("status", "Active");
                JsonObject serverInfo = new JsonObject();
                serverInfo.addProperty("url", "127.0.0.1");
                serverInfo.addProperty("timestamp_now", System.currentTimeMillis() / 1000);
                serverInfo.addProperty("time_now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                JsonObject login = new JsonObject();
                login.add("user_info", user);
                login.add("server_info", serverInfo);
                return login.toString();
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                return read(action.substring(4) + ".json").toString();
            case "get_live_streams":
                return filter(rows("live_streams.json"), p.get("category_id")).toString();
            case "get_vod_streams":
                return filter(without(rows("vod_streams.json"), "info"), p.get("category_id")).toString();
            case "get_series":
                return filter(without(rows("series.json"), "seasons", "episodes"), p.get("category_id")).toString();
            case "get_vod_info": {
                JsonObject movie = find(rows("vod_streams.json"), "stream_id", p.get("vod_id"));
                JsonObject info = new JsonObject();
                info.add("info", movie.has("info") ? movie.get("info") : new JsonObject());
                info.add("movie_data", without(single(movie), "info").get(0));
                return info.toString();
            }
            case "get_series_info": {
                JsonObject series = find(rows("series.json"), "series_id", p.get("series_id"));
                JsonObject info = new JsonObject();
                info.add("seasons", series.has("seasons") ? series.get("seasons") : new JsonArray());
                info.add("info", without(single(series), "seasons", "episodes").get(0));
                info.add("episodes", series.has("episodes") ? series.get("episodes") : new JsonObject());
                return info.toString();
            }
            case "get_short_epg":
                return listings(p.get("stream_id"), true).toString();
            case "get_simple_data_table":
                return listings(p.get("stream_id"), false).toString();
            default:
                return "[]";
        }
    }

    /** The stream's guide, titles and descriptions base64 as the API sends them; "short" keeps the next four. */
    private JsonObject listings(String streamId, boolean shortEpg) throws IOException {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject row : rows("epg.json")) {
            if (!row.get("stream_id").getAsString().equals(streamId)) continue;
            long start = seconds(row.get("start").getAsString());
            long stop = seconds(row.get("end").getAsString());
            // This stub ignores the limit parameter that Xtream-codes servers take for
            // get_short_epg and always keeps at most four listings.
            if (shortEpg && (stop <= now || out.size() == 4)) continue;
            JsonObject listing = new JsonObject();
            listing.addProperty("title", base64(row.get("title").getAsString()));
            listing.addProperty("description", base64(row.get("description").getAsString()));
            listing.addProperty("start", row.get("start").getAsString());
            listing.addProperty("end", row.get("end").getAsString());
            listing.addProperty("start_timestamp", start);
            listing.addProperty("stop_timestamp", stop);
            listing.addProperty("has_archive", stop <= now ? 1 : 0);
            out.add(listing);
        }
        JsonObject reply = new JsonObject();
        reply.add("epg_listings", out);
        return reply;
    }

    private String playlist(Map<String, String> p) throws IOException {
        String base = url();
        String account = "/" + p.get("username") + "/" + p.get("password") + "/";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        Map<String, String> live = names("live_categories.json");
        for (JsonObject row : rows("live_streams.json")) {
            entry(m3u, text(row, "name"), text(row, "stream_icon"), live.get(text(row, "category_id")),
                    base + "/live" + account + text(row, "stream_id") + ".ts");
        }
        Map<String, String> vod = names("vod_categories.json");
        for (JsonObject row : rows("vod_streams.json")) {
            entry(m3u, text(row, "name"), text(row, "stream_icon"), vod.get(text(row, "category_id")),
                    base + "/movie" + account + text(row, "stream_id") + "." + text(row, "container_extension"));
        }
        Map<String, String> series = names("series_categories.json");
        for (JsonObject row : rows("series.json")) {
            if (!row.has("episodes")) continue;
            for (Map.Entry<String, JsonElement> season : row.getAsJsonObject("episodes").entrySet()) {
                for (JsonElement e : season.getValue().getAsJsonArray()) {
                    JsonObject episode = e.getAsJsonObject();
                    String title = String.format("%s S%02d E%02d", text(row, "name"), Integer.parseInt(season.getKey()),
                            episode.get("episode_num").getAsInt());
                    entry(m3u, title, text(row, "cover"), series.get(text(row, "category_id")),
                            base + "/series" + account + text(episode, "id") + "." + text(episode, "container_extension"));
                }
            }
        }
        return m3u.toString();
    }

    private static void entry(StringBuilder m3u, String name, String logo, String group, String url) {
        m3u.append("#EXTINF:-1 tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group == null ? "" : group).append("\",").append(name)
                .append('\n').append(url).append('\n');
    }

    private String xmltv() throws IOException {
        Map<String, String> channels = new HashMap<>();
        for (JsonObject row : rows("live_streams.json")) channels.put(text(row, "stream_id"), text(row, "epg_channel_id"));
        SimpleDateFormat xmltvTime = new SimpleDateFormat("yyyyMMddHHmmss Z");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonObject row : rows("epg.json")) {
            xml.append("<programme start=\"").append(xmltvTime.format(new Date(seconds(text(row, "start")) * 1000)))
                    .append("\" stop=\"").append(xmltvTime.format(new Date(seconds(text(row, "end")) * 1000)))
                    .append("\" channel=\"").append(channels.get(text(row, "stream_id"))).append("\">")
                    .append("<title>").append(text(row, "title")).append("</title>")
                    .append("<desc>").append(text(row, "description")).append("</desc></programme>\n");
        }
        return xml.append("</tv>\n").toString();
    }

    private void media(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        boolean stream = parts.length >= 5 && path.matches("/(live|movie|series|timeshift)/.*");
        Path file = data.resolve("media");
        if (!stream || !authorized(parts[2], parts[3])) {
            send(exchange, stream ? 401 : 404, "text/plain", new byte[0]);
        } else if (!Files.exists(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, path.endsWith(".ts") ? "video/mp2t" : "video/mp4", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement read(String name) throws IOException {
        Path file = data.resolve(name);
        return Files.exists(file) ? JsonParser.parseString(Files.readString(file)) : new JsonArray();
    }

    private List<JsonObject> rows(String name) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : read(name).getAsJsonArray()) rows.add(e.getAsJsonObject());
        return rows;
    }

    private Map<String, String> names(String categories) throws IOException {
        Map<String, String> names = new HashMap<>();
        for (JsonObject row : rows(categories)) names.put(text(row, "category_id"), text(row, "category_name"));
        return names;
    }

    private static JsonArray filter(List<JsonObject> rows, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            if (categoryId == null || categoryId.equals(text(row, "category_id"))) out.add(row);
        }
        return out;
    }

    private static List<JsonObject> without(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (String key : keys) copy.remove(key);
            out.add(copy);
        }
        return out;
    }

    private static List<JsonObject> single(JsonObject row) {
        return Collections.singletonList(row);
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (text(row, key).equals(value)) return row;
        }
        return new JsonObject();
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException("Guide time " + time, e);
        }
    }
}
