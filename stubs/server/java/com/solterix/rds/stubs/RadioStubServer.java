/*
 * Stand-in for the radio's servers (API, channel feed, cover images) on 127.0.0.1: answers from the
 * data files in /stubdata and from what clients posted (messages, likes, device tokens), kept in memory.
 */
package com.solterix.rds.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class RadioStubServer {
    private static final String V2 = "/v2/discoradio";
    private static final String SEND = "/sms/SEND_MESSAGE_PATH_PLACEHOLDER.php";
    private static final List<String> POST_ONLY = Arrays.asList(SEND, V2 + "/login", V2 + "/devicetoken");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonArray accounts = load("accounts").getAsJsonArray();
    private final JsonArray messages = load("messages").getAsJsonArray();
    private final Map<String, Map<String, List<String>>> likes = new HashMap<>();
    private final List<String[]> deviceTokens = new ArrayList<>();

    private RadioStubServer() throws IOException {
        for (JsonElement account : accounts) {
            JsonObject a = account.getAsJsonObject();
            Map<String, List<String>> userLikes = likesOf(a.getAsJsonObject("user").get("rds_user_id").getAsString());
            a.getAsJsonArray("likes").forEach(e -> userLikes.get("likes").add(e.getAsString()));
            a.getAsJsonArray("dislikes").forEach(e -> userLikes.get("dislikes").add(e.getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    //region Public Methods
    public static RadioStubServer start() throws IOException {
        RadioStubServer stub = new RadioStubServer();
        stub.server.start();
        return stub;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized JsonArray getMessages() {
        return messages.deepCopy();
    }

    public synchronized Map<String, List<String>> getLikes(String user) {
        Map<String, List<String>> userLikes = new LinkedHashMap<>();
        likesOf(user).forEach((k, v) -> userLikes.put(k, new ArrayList<>(v)));
        return userLikes;
    }

    public synchronized List<String[]> getDeviceTokens() {
        return new ArrayList<>(deviceTokens);
    }
    //endregion

    //region Handlers
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (post) {
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                image(ex, path.substring(8, path.length() - 4));
                return;
            }
            if (!post && POST_ONLY.contains(path)) {
                error(ex, 405, "POST only");
                return;
            }
            switch (path) {
                case V2 + "/configuration": reply(ex, 200, load("configuration")); break;
                case V2 + "/musiclog": musicLog(ex, p.get("guid")); break;
                case V2 + "/palinsesto": reply(ex, 200, load("palinsesto")); break;
                case V2 + "/playlist": reply(ex, 200, load("playlist")); break;
                case V2 + "/podcasts": reply(ex, 200, load("podcasts")); break;
                case "/playsociallocal/msgsDisco": reply(ex, 200, messages); break;
                case SEND: sendMessage(ex, p); break;
                case V2 + "/likes": likes(ex, post, p); break;
                case V2 + "/login": login(ex, p); break;
                case V2 + "/devicetoken": deviceToken(ex, p); break;
                case V2 + "/favourites/songs": favourites(ex, p.get("user"), "favouriteSongs"); break;
                case V2 + "/favourites/podcasts": favourites(ex, p.get("user"), "favouritePodcasts"); break;
                case "/json/channel/current": channelCurrent(ex); break;
                case "/json/channel/list": channelList(ex); break;
                default: error(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void musicLog(HttpExchange ex, String guid) throws IOException {
        for (JsonElement log : load("musiclog").getAsJsonArray()) {
            if (log.getAsJsonObject().get("music_log_guid").getAsString().equals(guid)) {
                reply(ex, 200, log);
                return;
            }
        }
        error(ex, 404, "unknown guid");
    }

    private void sendMessage(HttpExchange ex, Map<String, String> p) throws IOException {
        String text = p.get("text");
        if (text == null || text.trim().isEmpty()) {
            error(ex, 400, "empty text");
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", p.getOrDefault("user", ""));
        m.addProperty("userName", p.getOrDefault("name", ""));
        m.addProperty("text", text);
        m.addProperty("source", "app");
        m.addProperty("approved", false);
        m.addProperty("pending", true);
        messages.add(m);
        reply(ex, 200, m);
    }

    private void likes(HttpExchange ex, boolean post, Map<String, String> p) throws IOException {
        Map<String, List<String>> userLikes = likesOf(p.getOrDefault("user", ""));
        if (post) {
            // The type gets an "s" appended to pick the list, so only like or dislike work. For
            // type=like, action=add and song=42, the code first drops any 42 and then appends it,
            // so 42 ends up last and appears only once.
            List<String> list = userLikes.get(p.get("type") + "s");
            String song = p.get("song");
            if (list == null || song == null || !("add".equals(p.get("action")) || "remove".equals(p.get("action")))) {
                error(ex, 400, "bad like request");
                return;
            }
            list.remove(song);
            if ("add".equals(p.get("action"))) {
                list.add(song);
            }
        }
        reply(ex, 200, GSON.toJsonTree(userLikes));
    }

    private void login(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject account = account("email", p.get("email"));
        if (account != null && account.get("password").getAsString().equals(p.get("password"))) {
            reply(ex, 200, account.get("user"));
        } else {
            error(ex, 401, "wrong email or password");
        }
    }

    private void deviceToken(HttpExchange ex, Map<String, String> p) throws IOException {
        if (p.get("token") == null) {
            error(ex, 400, "no token");
            return;
        }
        deviceTokens.add(new String[]{p.getOrDefault("user", ""), p.get("token")});
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        reply(ex, 200, ok);
    }

    private void favourites(HttpExchange ex, String user, String key) throws IOException {
        JsonObject account = account("rds_user_id", user);
        if (account == null) {
            error(ex, 401, "unknown user");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", account.get(key));
        reply(ex, 200, answer);
    }

    private void channelCurrent(HttpExchange ex) throws IOException {
        JsonObject first = load("channels").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.add("currentSong", first.get("currentSong"));
        answer.add("nextSong", first.get("nextSong"));
        reply(ex, 200, answer);
    }

    private void channelList(HttpExchange ex) throws IOException {
        JsonArray channels = load("channels").getAsJsonArray();
        channels.forEach(c -> c.getAsJsonObject().remove("nextSong"));
        reply(ex, 200, channels);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_-]+")) {
            error(ex, 404, "no image");
            return;
        }
        int[] pixels = new int[64 * 64];
        // Each name gets one flat colour from its hash, which is the same on every run.
        // TYPE_INT_RGB drops the alpha bits.
        Arrays.fill(pixels, 0xFF000000 | name.hashCode() * 0x9E3779B1 & 0xFFFFFF);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }
    //endregion

    //region Helpers
    private Map<String, List<String>> likesOf(String user) {
        return likes.computeIfAbsent(user, u -> {
            Map<String, List<String>> m = new LinkedHashMap<>();
            m.put("likes", new ArrayList<>());
            m.put("dislikes", new ArrayList<>());
            return m;
        });
    }

    private JsonObject account(String field, String value) {
        for (JsonElement a : accounts) {
            JsonObject user = a.getAsJsonObject().getAsJsonObject("user");
            // Matching ignores case, and a null value matches no account.
            if (value != null && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement load(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                RadioStubServer.class.getResourceAsStream("/stubdata/" + name + ".json"), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        reply(ex, status, e);
    }

    private static void reply(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
    //endregion
}
