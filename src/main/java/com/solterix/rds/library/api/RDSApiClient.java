/*
 * Sends HTTP GET and form POST requests on a shared background pool, parses the JSON replies with
 * Gson and hands the result or an error string to a callback on the main thread. The static get
 * and post feed request. request opens the connection through rewriteUrl, writes any form body,
 * reads the reply and calls deliver. The instance methods build endpoint URLs from RDSApiConfig:
 * most go through v2, while the message calls use absolute URLs. Failures become strings that
 * start with the HTTP status, which the favourites wrappers use to split out 401.
 */
package com.solterix.rds.library.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.UserDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RDSApiClient {

    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15000;
    private static final Gson gson = new Gson();
    /**
     * The cached pool reuses idle threads and adds one when all are busy; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RDSApiClient");
            t.setDaemon(true);
            return t;
        }
    });

    private RDSApiConfig config;

    public RDSApiClient(RDSApiConfig config) {
        this.config = config;
    }

    //region Http
    public static String rewriteUrl(String url) {
        String backend = System.getProperty("rds.backend");
        if (url == null || backend == null || backend.length() == 0) return url;
        int hostStart = url.indexOf("://");
        if (hostStart < 0) return url;
        hostStart += 3;
        int pathStart = url.length();
        // The path begins at whichever of '/', '?' or '#' comes first after the host.
        for (char c : new char[]{'/', '?', '#'}) {
            int ix = url.indexOf(c, hostStart);
            if (ix >= 0 && ix < pathStart) pathStart = ix;
        }
        if (backend.endsWith("/")) backend = backend.substring(0, backend.length() - 1);
        return backend + url.substring(pathStart);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        // Every request goes through rewriteUrl, the absolute message URLs included.
        HttpURLConnection conn = (HttpURLConnection) new URL(rewriteUrl(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    public static <T> void get(String url, Type type, RDSApiCallback<T> cb) {
        // A null form makes request send a GET.
        request(url, null, type, cb);
    }

    public static <T> void post(String url, Map<String, String> form, Type type, RDSApiCallback<T> cb) {
        request(url, form, type, cb);
    }

    private static <T> void request(final String url, final Map<String, String> form, final Type type, final RDSApiCallback<T> cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // On a success with a null type, both result and error stay null and
                // onSuccess(null) is delivered.
                T result = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = openConnection(url);
                    if (form != null) {
                        // The body is encoded before the method is set and written before the
                        // response code is read, since getResponseCode sends the request.
                        byte[] body = encodeForm(form).getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream os = conn.getOutputStream();
                        os.write(body);
                        os.close();
                    }
                    int status = conn.getResponseCode();
                    // Status 400 and above read the error stream, which may be null; read turns
                    // null into an empty string.
                    String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    if (status >= 400) {
                        // Example: a 401 with an empty body gives "401 " plus the server's reason
                        // phrase; the favourites wrappers match on that leading status.
                        error = status + " " + (body.length() > 0 ? body : conn.getResponseMessage());
                    } else if (type != null) {
                        result = gson.fromJson(body, type);
                    }
                } catch (Exception ex) {
                    // Network, parse and encoding failures all become an error string; when the
                    // exception has no message, its toString is used.
                    error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                } finally {
                    // Disconnect runs on success and failure alike, before the callback is posted.
                    if (conn != null) conn.disconnect();
                }
                deliver(cb, result, error);
            }
        });
    }

    private static <T> void deliver(final RDSApiCallback<T> cb, final T result, final String error) {
        // A null callback means the reply is read and dropped.
        if (cb == null) return;
        // Callbacks always run on the main thread, so they can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) cb.onFailure(error);
                else cb.onSuccess(result);
            }
        });
    }

    private static String read(InputStream is) throws IOException {
        if (is == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
        is.close();
        // The whole body is decoded as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }

    private static String encodeForm(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Keys and values are URL-encoded, and entries keep the map's order, so output built
            // from form() keeps argument order.
            sb.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        return sb.toString();
    }

    private static String enc(String value) {
        try {
            // Null becomes an empty value; spaces encode as '+'.
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }
    //endregion

    //region Calls
    private String v2(String path) {
        // Example: path "/likes" gives basePathV2 + "/" + apiVersion + "/" + radio + "/likes";
        // every path passed here starts with '/'.
        return config.getBasePathV2() + "/" + config.getApiVersion() + "/" + config.getRadio() + path;
    }

    private static Map<String, String> form(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Arguments are key, value pairs. An odd trailing key is ignored, so form("a", "1", "b")
        // gives {a=1}. A repeated key keeps its first position but takes the last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    public void callGetConfiguration(RDSApiCallback<ConfigurationResponse> cb) {
        get(v2("/configuration"), ConfigurationResponse.class, cb);
    }

    /**
     * guid is URL-encoded into the query; null sends an empty guid.
     */
    public void callGetMusicLog(String guid, RDSApiCallback<MusicLogDTO> cb) {
        get(v2("/musiclog?guid=" + enc(guid)), MusicLogDTO.class, cb);
    }

    public void callGetPalinsesto(RDSApiCallback<List<PalinsestoDTO>> cb) {
        get(v2("/palinsesto"), new TypeToken<List<PalinsestoDTO>>(){}.getType(), cb);
    }

    public void callGetCurrentPlaylist(RDSApiCallback<PlaylistDTO> cb) {
        get(v2("/playlist"), PlaylistDTO.class, cb);
    }

    public void callGetPodcasts(RDSApiCallback<PodcastListItemsResponse> cb) {
        get(v2("/podcasts"), PodcastListItemsResponse.class, cb);
    }

    /**
     * Uses the absolute messages URL from the configuration instead of a v2 path.
     */
    public void callGetMessages(RDSApiCallback<List<MessageDTO>> cb) {
        get(config.getApiGetMessagesUrl(), new TypeToken<List<MessageDTO>>(){}.getType(), cb);
    }

    public void callSendMessage(String userId, String userName, String text, RDSApiCallback<MessageDTO> cb) {
        post(config.getApiSendMessageUrl(), form("user", userId, "name", userName, "text", text), MessageDTO.class, cb);
    }

    public void callGetLikes(String userId, RDSApiCallback<RDSApiLikesResponse> cb) {
        get(v2("/likes?user=" + enc(userId)), RDSApiLikesResponse.class, cb);
    }

    public void callSetLike(String userId, String songId, String type, boolean add, RDSApiCallback<RDSApiLikesResponse> cb) {
        // add chooses between action "add" and "remove" on the same endpoint.
        post(v2("/likes"), form("user", userId, "song", songId, "type", type, "action", add ? "add" : "remove"), RDSApiLikesResponse.class, cb);
    }

    public void callLogin(String email, String password, RDSApiCallback<UserDTO> cb) {
        post(v2("/login"), form("email", email, "password", password), UserDTO.class, cb);
    }

    public void callSetDeviceToken(String userId, String token, RDSApiCallback<Object> cb) {
        // Object.class lets Gson accept any JSON body, which it returns as generic maps, lists and
        // values.
        post(v2("/devicetoken"), form("user", userId, "token", token), Object.class, cb);
    }

    /**
     * Adapts the generic callback: failures whose text starts with "401" go to onUnauthorized, all
     * others to onFailure.
     */
    public void callGetFavouriteSongs(String userId, String token, final FavouriteListCallback cb) {
        get(v2("/favourites/songs?user=" + enc(userId)), FavouritesListResponse.class, new RDSApiCallback<FavouritesListResponse>() {
            @Override
            public void onSuccess(FavouritesListResponse response) {
                cb.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                if (msg.startsWith("401")) cb.onUnauthorized(msg);
                else cb.onFailure(msg);
            }
        });
    }

    /**
     * Same 401 split as callGetFavouriteSongs, for podcasts.
     */
    public void callGetFavouritePodcasts(String userId, String token, final PodcastListCallback cb) {
        get(v2("/favourites/podcasts?user=" + enc(userId)), PodcastListResponse.class, new RDSApiCallback<PodcastListResponse>() {
            @Override
            public void onSuccess(PodcastListResponse response) {
                cb.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                if (msg.startsWith("401")) cb.onUnauthorized(msg);
                else cb.onFailure(msg);
            }
        });
    }
    //endregion
}
