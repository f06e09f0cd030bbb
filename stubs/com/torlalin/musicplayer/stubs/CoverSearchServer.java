// Stand-in for the cover search web API the app asks (search by album, then by track): an HTTP
// server on 127.0.0.1 answering from a folder of cover images, and serving them.
package com.torlalin.musicplayer.stubs;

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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web search API (Spotify's {@code /v1/search}) that utils.CoverDownloadService
 * asks for album covers, where no such service is reachable: a small HTTP server on 127.0.0.1.
 * Its catalogue is a folder of images named {@code <Artist> - <Album>.jpg} (or .jpeg, .png); a
 * text file {@code <Artist> - <Album>.txt} beside one lists that album's track titles, one a line.
 * It answers {@code ?q=album:<album> artist:<artist>&type=album} with
 * {@code {"albums":{"items":[{"name":..,"images":[{"url":..}]}]}}} and
 * {@code ?q=artist:<artist> track:<title>&type=track} with
 * {@code {"tracks":{"items":[{"name":..,"album":{"name":..,"images":[{"url":..}]}}]}}}, items
 * empty when it has no image; the url serves the image's bytes. Names are compared with letters
 * and digits only (case and all other characters ignored), as the app blanks punctuation.
 */
public final class CoverSearchServer {

    private static final Pattern FIELD = Pattern.compile("(album|artist|track):(.*?)(?= (?:album|artist|track):|$)");
    private final File folder;
    private final HttpServer server;

    public CoverSearchServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/search", this::search);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The search API's address, the value for the app's "cover_search_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/search";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Requests are answered without any Authorization header, where the public search API asks for
     * a bearer token.
     */
    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("type")) type = value;
            if (kv[0].equals("q")) {
                for (Matcher m = FIELD.matcher(value); m.find(); ) fields.put(m.group(1), plain(m.group(2)));
            }
        }
        try {
            JSONArray items = new JSONArray();
            File[] files = folder.listFiles();
            // The loop ends at the first match, so at most one item is returned; the public API
            // returns a page of matches.
            for (int i = 0; files != null && i < files.length && items.length() == 0; i++) {
                String name = files[i].getName();
                int dash = name.indexOf(" - "), dot = name.lastIndexOf('.');
                if (dash < 0 || !name.toLowerCase().matches(".*\\.(jpe?g|png)")) continue;
                String artist = name.substring(0, dash), album = name.substring(dash + 3, dot);
                JSONObject hit = new JSONObject().put("name", album).put("images", new JSONArray()
                        .put(new JSONObject().put("url", imageUrl(name))));
                // A query without an artist field matches no file here, because fields.get gives
                // null, while the public API would still search on the other fields.
                if (!plain(artist).equals(fields.get("artist"))) continue;
                if ("album".equals(type) && plain(album).equals(fields.get("album"))) {
                    items.put(hit);
                } else if ("track".equals(type) && fields.containsKey("track")) {
                    File list = new File(folder, name.substring(0, dot) + ".txt");
                    for (String title : list.isFile() ? Files.readAllLines(list.toPath()) : List.<String>of()) {
                        if (plain(title).equals(fields.get("track"))) {
                            items.put(new JSONObject().put("name", title.trim()).put("album", hit));
                            break;
                        }
                    }
                }
            }
            // Any type other than track gets an albums key, empty unless the type is album; the
            // public API answers an unknown type with an error.
            String key = "track".equals(type) ? "tracks" : "albums";
            send(exchange, 200, "application/json", new JSONObject().put(key, new JSONObject().put("items", items))
                    .toString().getBytes("UTF-8"));
        } catch (JSONException | URISyntaxException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
                    Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String imageUrl(String fileName) throws URISyntaxException {
        return new URI("http", null, "127.0.0.1", server.getAddress().getPort(), "/images/" + fileName, null, null)
                .toASCIIString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Letters and digits only, lower case, words split by one space. */
    private static String plain(String name) {
        return name.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}
