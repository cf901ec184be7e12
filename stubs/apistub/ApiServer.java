// Stand-in for the app's API server (the real one can't be had here): a small HTTP server on
// loopback that answers the app's calls from its own data file, apistub/data.json, and keeps what
// the app changes (users, ...) for as long as it runs. It serves by path whatever host a request
// names, so the hosts in the code reach it through an HTTP proxy setting pointed at it; the same
// routes answer over TLS behind a tunnelling (CONNECT) proxy port, with a certificate it makes at
// start for the config host the code asks over HTTPS.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {

    interface Handler {
        JsonObject handle(Map<String, String> params);
    }

    private final HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;
    private SSLContext tls;
    private JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();

    private ApiServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());

        routes.put("api.php", p -> config());
        routes.put("info.php", p -> info());
        routes.put("data_user.php", this::dataUser);
        routes.put("login.php", this::login);
        routes.put("register.php", this::register);
        routes.put("fb_login.php", this::facebookLogin);
        routes.put("action_forgot.php", this::forgot);

        // browse: the lists of movies, categories
        routes.put("m_by_new.php", p -> page(sorted(movies(m -> true), "time"), p));
        routes.put("m_film_populer.php", p -> page(sorted(movies(m -> isFilm(m)), "hits"), p));
        routes.put("m_drama_populer.php", p -> page(sorted(movies(m -> !isFilm(m)), "hits"), p));
        routes.put("pin.php", p -> page(sorted(movies(m -> m.get("pinned").getAsBoolean()), "time"), p));
        routes.put("m_by_fav.php", this::favoriteMovies);
        routes.put("m_by_cat.php", p -> page(sorted(movies(m -> inCategory(m, text(p, "category_name"))), "time"), p));
        routes.put("category.php", p -> categories());
        routes.put("m_by_rand.php", this::randomMovies);
        routes.put("data_movie.php", this::dataMovie);

        // search and TV
        routes.put("m_by_search.php", this::searchMovies);
        routes.put("tv.php", this::channels);

        // movie detail: favourites, notifications, episodes, OST card, trial, own ad
        routes.put("m_detail.php", this::movieDetail);
        routes.put("update_hits.php", this::updateHits);
        routes.put("get_episodes.php", this::episodes);
        routes.put("get_data_episode.php", this::episodeData);
        routes.put("is_fav.php", p -> isInUserList(p, "favorites", "user_favorited"));
        routes.put("action_fav.php", p -> changeUserList(p, "favorites"));
        routes.put("is_notif.php", p -> isInUserList(p, "notifs", "is_notif"));
        routes.put("action_notif_post.php", p -> changeUserList(p, "notifs"));
        routes.put("is_ost.php", this::movieOst);
        routes.put("v2/trial/check.php", this::trialCheck);
        routes.put("get_ads_image_300.php", p -> ownAd());
        routes.put("ads_click.php", p -> ownAdClick());
        routes.put("get_artist.php", this::movieArtists);

        // stream and download links
        routes.put("generate_link_max.php", p -> links(p, baseUrl().replace("http://", "rtmp://") + "live/"));
        routes.put("generate_link_download_ep_rtmp.php", p -> links(p, baseUrl() + "media/"));
        routes.put("generate_link_download_ep.php", p -> links(p, baseUrl() + "media/"));
        routes.put("generate_link_max2.php", p -> links(p, DRIVE + "media/"));
        routes.put("generate_link_cdn.php", p -> links(p, CDN + "media/"));
        routes.put("generate_alternative.php", this::alternative);

        // comments and artists
        routes.put("load_comments_en.php", this::comments);
        routes.put("load_comments_reply_en.php", this::replies);
        routes.put("action_comment.php", this::addComment);
        routes.put("action_comment_reply.php", this::addComment);
        routes.put("artist_detail.php", this::artistDetail);
        routes.put("is_follow.php", this::isFollow);
        routes.put("action_follow_artist.php", this::follow);
        routes.put("m_by_artist.php", p -> page(sorted(moviesOf(text(p, "id")), "time"), p));
        routes.put("load_artist_rating.php", this::ratings);
        routes.put("action_artist_rating.php", this::addRating);

        // OST tracks
        routes.put("ost_song.php", this::ostSongs);
        routes.put("hit_ost.php", this::ostHit);

        // account settings and age verification
        routes.put("action_user_setting.php", this::saveProfile);
        routes.put("action_user_change_pass.php", this::changePassword);
        routes.put("action_user_change_photo.php", this::changePhoto);
        routes.put("action_user_facebook.php", this::facebookAccount);
        routes.put("verify_age_cek.php", this::ageStatus);
        routes.put("verify_age_ktp.php", p -> agePicture(p, "ktp"));
        routes.put("verify_age_selfi.php", p -> agePicture(p, "selfie"));
        routes.put("verif_age_fb.php", this::facebookAge);

        // premium and invoices
        routes.put("payment_method_status.php", this::paymentMethods);
        routes.put("get_harga.php", this::prices);
        routes.put("action_premium.php", this::createInvoice);
        routes.put("get_invoice.php", this::invoices);
    }

    /** Starts the server on a loopback port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        api.startTls();
        return api;
    }

    /**
     * The same routes over TLS, with a new key and certificate for the config host the code asks
     * over HTTPS, and a loopback port that tunnels a proxy's CONNECT to them.
     */
    private void startTls() throws IOException {
        char[] password = "apistub".toCharArray();
        // keytool makes the store itself, so only the free name is kept.
        File store = File.createTempFile("apistub", ".p12");
        store.delete();
        store.deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                    "-alias", "apistub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=config.videoapp.example", "-ext", "SAN=dns:config.videoapp.example")
                    .redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::serve);
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.start();

        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> openTunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Reads the CONNECT request's head, answers it, then hands bytes both ways to the TLS side. */
    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length() && (b = in.read()) != -1; ) {
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** The port of its HTTPS proxy: a CONNECT to any host reaches its TLS side. */
    public int tlsProxyPort() {
        return tunnel.getLocalPort();
    }

    /** Client sockets that trust its certificate, as a device trusts the real server's. */
    public SSLSocketFactory trustingSockets() {
        return tls.getSocketFactory();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL that api.php hands the app; it ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** A test's own call: back to the data file as it is, forgetting what the app changed. */
    public synchronized void reset() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        requests.clear();
    }

    /**
     * A test's own call: how many requests named this path since the last reset; those that came
     * over TLS count under "https:" and the path.
     */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** A test's own call: makes a user premium ("2") or basic ("1"); nothing else does. */
    public synchronized void setUserType(String id, String type) {
        findUser("id", id).addProperty("type", type);
    }

    /** A test's own call: changes one of the settings that info.php answers with. */
    public synchronized void putSetting(String name, boolean value) {
        data.getAsJsonObject("settings").addProperty(name, value);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + api.baseUrl() + ", HTTPS proxy port " + api.tlsProxyPort());
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The path as sent: a base URL + "/path" request reads "//path", in which java.net.URI would
        // take the first part for a host. A proxied request names the whole URL.
        String target = exchange.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "");
        String path = target.replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> params = new HashMap<>();
        parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null, params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        synchronized (this) {
            requests.merge((exchange instanceof HttpsExchange ? "https:" : "") + path, 1, Integer::sum);
        }
        byte[] file = file(path);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", path.startsWith("static/images/") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : "audio/wav");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }

        Handler handler = routes.get(path);
        JsonObject reply;
        int code = 200;
        if (handler == null) {
            code = 404;
            reply = failure("Not found: " + path);
        } else {
            synchronized (this) {
                reply = handler.handle(params);
            }
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The files it serves: one placeholder picture for every image the data names, users' photos,
     * the OSTs' tracks, and the media the stream and download links name (on whatever host).
     */
    private byte[] file(String path) throws IOException {
        if (path.startsWith("static/images/")) {
            return readAll(ApiServer.class.getResourceAsStream("/apistub/placeholder.png"));
        }
        if (path.startsWith("static/ost/")) {
            return trackUrls().contains(baseUrl() + path) ? wav(2, 220 * (1 + Math.abs(path.hashCode()) % 4)) : null;
        }
        if (path.startsWith("media/")) {
            return wav(path.endsWith("720p") ? 3 : path.endsWith("480p") ? 2 : 1, 0);
        }
        return photo(path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- replies -------------------------------------------------------------------------

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        return reply;
    }

    private static JsonObject failure(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("error", error);
        return reply;
    }

    private static String text(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    private JsonObject config() {
        JsonObject reply = success();
        reply.addProperty("api_url", baseUrl());
        reply.addProperty("api_key", data.get("api_key").getAsString());
        return reply;
    }

    private JsonObject info() {
        JsonObject reply = success();
        for (Map.Entry<String, JsonElement> setting : data.getAsJsonObject("settings").entrySet()) {
            reply.add(setting.getKey(), setting.getValue());
        }
        return reply;
    }

    // ---- users ---------------------------------------------------------------------------

    private JsonArray users() {
        return data.getAsJsonArray("users");
    }

    private JsonObject findUser(String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && !user.get(field).isJsonNull()
                    && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /** The DUsers reply: the user's public fields, never the password. */
    private JsonObject userReply(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "type", "login_token", "name", "username", "email",
                "gender", "image", "user_age_18_plus", "expirated", "teks_expirated"}) {
            out.add(field, user.get(field));
        }
        out.addProperty("is_expirated", user.get("is_expirated").getAsBoolean());
        JsonObject reply = success();
        reply.add("data", out);
        return reply;
    }

    private JsonObject newUser(String name, String email, String gender) {
        int next = 1;
        for (JsonElement element : users()) {
            next = Math.max(next, element.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(next));
        user.addProperty("type", "1");
        user.addProperty("name", name);
        user.addProperty("username", email.contains("@") ? email.substring(0, email.indexOf('@')) : name);
        user.addProperty("email", email);
        user.addProperty("gender", gender);
        user.addProperty("image", baseUrl() + "static/images/user.png");
        user.addProperty("user_age_18_plus", "0");
        user.addProperty("expirated", "");
        user.addProperty("teks_expirated", "Akun basic");
        user.addProperty("is_expirated", false);
        // What the data file's users hold too (m_by_new.php counts favourites over every user).
        for (String list : new String[]{"favorites", "notifs", "follows"}) {
            user.add(list, new JsonArray());
        }
        user.addProperty("trial_used", false);
        users().add(user);
        return user;
    }

    private JsonObject signedIn(JsonObject user) {
        user.addProperty("login_token", UUID.randomUUID().toString().replace("-", ""));
        return userReply(user);
    }

    private JsonObject dataUser(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "id"));
        return user == null ? failure("User tidak ditemukan") : userReply(user);
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user = findUser("email", text(params, "email"));
        String password = params.getOrDefault("password", "");
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
            return failure("Email atau password salah");
        }
        return signedIn(user);
    }

    private JsonObject register(Map<String, String> params) {
        String name = text(params, "name");
        String email = text(params, "email");
        String password = params.getOrDefault("password", "");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return failure("Nama, email dan password wajib diisi");
        }
        if (!email.contains("@")) {
            return failure("Email tidak valid");
        }
        if (findUser("email", email) != null) {
            return failure("Email " + email + " sudah terdaftar, silahkan login");
        }
        JsonObject user = newUser(name, email, text(params, "gender"));
        user.addProperty("password", password);
        return signedIn(user);
    }

    private JsonObject facebookLogin(Map<String, String> params) {
        String facebookId = text(params, "fb_id");
        if (facebookId.isEmpty()) {
            return failure("Akun facebook tidak dikenal");
        }
        String email = text(params, "email");
        JsonObject user = findUser("fb_id", facebookId);
        if (user == null && email.contains("@")) {
            user = findUser("email", email);
        }
        if (user == null) {
            user = newUser(text(params, "name"), email.contains("@") ? email : "", text(params, "gender"));
        }
        user.addProperty("fb_id", facebookId);
        return signedIn(user);
    }

    private JsonObject forgot(Map<String, String> params) {
        String email = text(params, "email");
        JsonObject user = findUser("email", email);
        if (user == null) {
            return failure("Email " + email + " tidak terdaftar");
        }
        JsonObject reply = success();
        reply.addProperty("email", user.get("email").getAsString());
        return reply;
    }

    // ---- movies --------------------------------------------------------------------------

    private String image(String name) {
        return baseUrl() + "static/images/" + name;
    }

    private static int number(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(text(params, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isFilm(JsonObject movie) {
        return movie.get("tipe").getAsString().equals("1");
    }

    private static boolean inCategory(JsonObject movie, String category) {
        for (String name : movie.get("category").getAsString().split(",")) {
            if (name.trim().equalsIgnoreCase(category.trim())) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> movies(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("movies")) {
            if (filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject findMovie(String id) {
        List<JsonObject> found = movies(m -> m.get("id").getAsString().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Newest first for "time", most seen first for "hits". */
    private static List<JsonObject> sorted(List<JsonObject> movies, String field) {
        Comparator<JsonObject> order = field.equals("hits")
                ? Comparator.comparingLong(m -> m.get("hits").getAsLong())
                : Comparator.comparing(m -> m.get("time").getAsString());
        movies.sort(order.reversed());
        return movies;
    }

    private int favoriteCount(JsonObject movie) {
        int count = movie.get("favorit").getAsInt();
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().getAsJsonArray("favorites").contains(movie.get("id"))) {
                count++;
            }
        }
        return count;
    }

    /** A movie as the app's Movies model reads it: every key, all strings. */
    JsonObject movieReply(JsonObject movie) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "title", "shoot", "category", "time", "tipe", "hits"}) {
            out.addProperty(field, movie.get(field).getAsString());
        }
        out.addProperty("link", baseUrl() + "static/sinopsis.php?id=" + movie.get("id").getAsString());
        out.addProperty("image", image(movie.get("image").getAsString()));
        int episodes = movie.get("episodes").getAsInt();
        out.addProperty("title_eps", isFilm(movie) ? "Full Movie" : "Episode " + episodes);
        out.addProperty("jumlah_favorit", String.valueOf(favoriteCount(movie)));
        return out;
    }

    /** One page of rows: page from 1, limit rows a page (load_more when not given). */
    private JsonObject page(List<JsonObject> movies, Map<String, String> params) {
        int limit = Math.max(1, number(params, "limit", data.getAsJsonObject("settings").get("load_more").getAsInt()));
        int page = Math.max(1, number(params, "page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(movies.size(), page * limit); i++) {
            rows.add(movieReply(movies.get(i)));
        }
        JsonObject reply = success();
        reply.addProperty("count", rows.size());
        reply.addProperty("count_total", movies.size());
        reply.add("data", rows);
        return reply;
    }

    private JsonObject favoriteMovies(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        JsonArray favorites = user.getAsJsonArray("favorites");
        List<JsonObject> found = new ArrayList<>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject movie = findMovie(favorites.get(i).getAsString());
            if (movie != null) {
                found.add(movie);
            }
        }
        return page(found, params);
    }

    private JsonObject randomMovies(Map<String, String> params) {
        List<JsonObject> all = movies(m -> true);
        Collections.shuffle(all);
        return page(all, Map.of("limit", text(params, "limit")));
    }

    private JsonObject dataMovie(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "id"));
        if (movie != null) {
            return movieReply(movie);
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("id", "0");
        return unknown;
    }

    private JsonObject categories() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            String name = category.get("name").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("id", category.get("id").getAsString());
            row.addProperty("name", name);
            row.addProperty("link", image(category.get("link").getAsString()));
            row.addProperty("jumlah", movies(m -> inCategory(m, name)).size());
            rows.add(row);
        }
        JsonObject reply = success();
        reply.add("data", rows);
        return reply;
    }

    // ---- search and TV -------------------------------------------------------------------

    /**
     * q in the title (tipe 2), or also in the categories and the artists' names (tipe 1); order 2
     * most seen first, else newest.
     */
    private JsonObject searchMovies(Map<String, String> params) {
        String query = text(params, "q").toLowerCase();
        boolean titleOnly = number(params, "tipe", 1) == 2;
        List<JsonObject> found = movies(m -> searchText(m, titleOnly).contains(query));
        return page(sorted(found, number(params, "order", 1) == 2 ? "hits" : "time"), params);
    }

    private String searchText(JsonObject movie, boolean titleOnly) {
        StringBuilder text = new StringBuilder(movie.get("title").getAsString());
        if (!titleOnly) {
            text.append('\n').append(movie.get("category").getAsString());
            for (JsonElement artist : data.getAsJsonArray("artists")) {
                if (movie.getAsJsonArray("artists").contains(artist.getAsJsonObject().get("id"))) {
                    text.append('\n').append(artist.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        return text.toString().toLowerCase();
    }

    /** The TV channels a page at a time, like page(); this route alone answers status "ok". */
    private JsonObject channels(Map<String, String> params) {
        JsonArray all = data.getAsJsonArray("channels");
        int limit = Math.max(1, number(params, "limit", data.getAsJsonObject("settings").get("load_more").getAsInt()));
        int page = Math.max(1, number(params, "page", 1));
        JsonArray posts = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            JsonObject channel = all.get(i).getAsJsonObject().deepCopy();
            channel.addProperty("channel_image", image(channel.get("channel_image").getAsString()));
            posts.add(channel);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("count", posts.size());
        reply.addProperty("count_total", all.size());
        reply.add("posts", posts);
        return reply;
    }

    // ---- movie detail --------------------------------------------------------------------

    private JsonObject movieDetail(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "id"));
        if (movie == null) {
            return failure("Film tidak ditemukan");
        }
        String id = movie.get("id").getAsString();
        int comments = 0;
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("aid").getAsString().equals(id) && comment.get("kid").getAsString().isEmpty()) {
                comments++;
            }
        }
        JsonObject reply = success();
        for (String field : new String[]{"content", "title", "trailer", "streaming", "streaming_premium", "complete", "firebase"}) {
            reply.addProperty(field, movie.get(field).getAsString());
        }
        reply.addProperty("jumlah_komentar", comments);
        for (String field : new String[]{"is_any_rtmp", "is_any_cdn", "is_any_alternative"}) {
            reply.addProperty(field, movie.get(field).getAsBoolean());
        }
        return reply;
    }

    private JsonObject updateHits(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "id"));
        if (movie == null) {
            return failure("Film tidak ditemukan");
        }
        movie.addProperty("hits", movie.get("hits").getAsLong() + 1);
        return success();
    }

    private JsonObject episodes(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "id"));
        if (movie == null || isFilm(movie) || movie.get("episodes").getAsInt() < 1) {
            return failure("Belum ada episode untuk drama ini");
        }
        JsonArray rows = new JsonArray();
        for (int i = 1; i <= movie.get("episodes").getAsInt(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("episode_name", "Episode " + i);
            rows.add(row);
        }
        JsonObject reply = success();
        reply.add("data", rows);
        return reply;
    }

    /** One episode (episode_number from 1): its keys are the movie's with "-e" and the number. */
    private JsonObject episodeData(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "id"));
        int number = number(params, "episode_number", 0);
        if (movie == null || isFilm(movie) || number < 1 || number > movie.get("episodes").getAsInt()) {
            return failure("Episode tidak ditemukan");
        }
        String suffix = "-e" + number;
        JsonObject reply = success();
        reply.addProperty("sid", movie.get("id").getAsString() + suffix);
        reply.addProperty("streaming", movie.get("streaming").getAsString() + suffix);
        for (String[] field : new String[][]{{"streaming_premium", "streaming_premium"}, {"streaming_firebase", "firebase"}}) {
            String key = movie.get(field[1]).getAsString();
            reply.addProperty(field[0], key.isEmpty() ? "" : key + suffix);
        }
        reply.addProperty("streaming_amazon", "");
        boolean alternative = movie.get("is_any_alternative").getAsBoolean();
        reply.addProperty("link_alternatif", alternative
                ? baseUrl() + "static/alternatif.php?id=" + movie.get("streaming").getAsString() + suffix : "");
        for (String field : new String[]{"is_any_cdn", "is_any_rtmp", "is_any_alternative"}) {
            reply.addProperty(field, movie.get(field).getAsBoolean());
        }
        reply.addProperty("img", image(movie.get("image").getAsString()));
        return reply;
    }

    /** Whether the movie aid is in the user's list (favorites, notifs): answered as "1" or "0". */
    private JsonObject isInUserList(Map<String, String> params, String list, String answer) {
        JsonObject user = findUser("id", text(params, "user_id"));
        JsonObject movie = findMovie(text(params, "aid"));
        if (user == null || movie == null) {
            return failure(user == null ? "User tidak ditemukan" : "Film tidak ditemukan");
        }
        JsonObject reply = success();
        reply.addProperty(answer, user.getAsJsonArray(list).contains(movie.get("id")) ? "1" : "0");
        return reply;
    }

    /** act add or remove: puts the movie aid into the user's list or takes it out. */
    private JsonObject changeUserList(Map<String, String> params, String list) {
        JsonObject user = findUser("id", text(params, "user_id"));
        JsonObject movie = findMovie(text(params, "aid"));
        String act = text(params, "act");
        if (user == null || movie == null) {
            return failure(user == null ? "User tidak ditemukan" : "Film tidak ditemukan");
        }
        JsonArray ids = user.getAsJsonArray(list);
        ids.remove(movie.get("id"));
        if (act.equals("add")) {
            ids.add(movie.get("id"));
        } else if (!act.equals("remove")) {
            return failure("Aksi tidak dikenal: " + act);
        }
        return success();
    }

    private JsonObject movieOst(Map<String, String> params) {
        for (JsonElement element : data.getAsJsonArray("osts")) {
            JsonObject ost = element.getAsJsonObject();
            if (ost.get("aid").getAsString().equals(text(params, "aid"))) {
                JsonObject reply = success();
                for (String field : new String[]{"id", "title", "category", "hits"}) {
                    reply.addProperty("ost_" + field, ost.get(field).getAsString());
                }
                reply.addProperty("ost_image", image(ost.get("image").getAsString()));
                return reply;
            }
        }
        return failure("Belum ada OST untuk film ini");
    }

    private JsonObject trialCheck(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "id"));
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        JsonObject reply = success();
        reply.addProperty("already", user.get("trial_used").getAsBoolean());
        return reply;
    }

    private JsonObject ownAd() {
        JsonObject ad = data.getAsJsonObject("own_ad");
        JsonObject reply = success();
        for (String field : new String[]{"ads_title", "ads_description", "ads_button_label", "ads_info_lainya"}) {
            reply.addProperty(field, ad.get(field).getAsString());
        }
        reply.addProperty("ads_icon", image(ad.get("ads_icon").getAsString()));
        reply.addProperty("ads_image", image(ad.get("ads_image").getAsString()));
        reply.addProperty("ads_link", baseUrl() + ad.get("ads_link").getAsString());
        reply.addProperty("ads_onclick", baseUrl() + "ads_click.php?ad=" + ad.get("ads_onclick").getAsString());
        return reply;
    }

    /** The GET a tap on the own ad sends (its reply is ignored): counts the tap. */
    private JsonObject ownAdClick() {
        JsonObject ad = data.getAsJsonObject("own_ad");
        ad.addProperty("clicks", ad.has("clicks") ? ad.get("clicks").getAsInt() + 1 : 1);
        return success();
    }

    private JsonObject movieArtists(Map<String, String> params) {
        JsonObject movie = findMovie(text(params, "aid"));
        JsonArray rows = new JsonArray();
        for (JsonElement id : movie == null ? new JsonArray() : movie.getAsJsonArray("artists")) {
            for (JsonElement element : data.getAsJsonArray("artists")) {
                JsonObject artist = element.getAsJsonObject();
                if (artist.get("id").equals(id)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("artist_id", artist.get("id").getAsString());
                    row.addProperty("artist_name", artist.get("name").getAsString());
                    row.addProperty("artist_image", image("artist" + id.getAsString() + ".png"));
                    row.addProperty("artist_cover", image("artist" + id.getAsString() + "_cover.png"));
                    rows.add(row);
                }
            }
        }
        if (rows.size() == 0) {
            return failure("Belum ada data artist untuk film ini");
        }
        JsonObject reply = success();
        reply.add("data", rows);
        return reply;
    }

    // ---- stream and download links -------------------------------------------------------

    /** Hosts of the Google Drive pages and files the links name; like every host, they reach this server. */
    private static final String DRIVE = "http://drive.google.example/";
    private static final String CDN = "http://video.googleusercontent.example/";

    /** The movie whose field (id, streaming) is the key, or whose episode N has the key + "-eN". */
    private JsonObject movieByKey(String field, String key) {
        for (JsonObject movie : movies(m -> true)) {
            String main = movie.get(field).getAsString();
            Matcher episode = Pattern.compile(Pattern.quote(main) + "-e(\\d+)").matcher(key);
            if (key.equals(main) || episode.matches() && Integer.parseInt(episode.group(1)) >= 1
                    && Integer.parseInt(episode.group(1)) <= movie.get("episodes").getAsInt()) {
                return movie;
            }
        }
        return null;
    }

    private static boolean hasQuality(JsonObject movie, String quality) {
        return movie.getAsJsonArray("qualities").contains(new JsonPrimitive(quality));
    }

    /**
     * generate_link_*.php: for the video whose streaming key is id (the Drive file gdrive names, when
     * given), a link on the host given, its size and cookie per quality; "0" for a quality it lacks.
     */
    private JsonObject links(Map<String, String> params, String host) {
        String key = text(params, "id");
        JsonObject movie = movieByKey("streaming", key);
        if (movie == null || !text(params, "aid").isEmpty() && !movie.get("id").getAsString().equals(text(params, "aid"))) {
            return failure("Video tidak ditemukan");
        }
        String file = text(params, "gdrive").isEmpty() ? key : text(params, "gdrive");
        JsonObject reply = success();
        reply.addProperty("cookies_new", "stream_key=" + file);
        for (String quality : new String[]{"360p", "480p", "720p"}) {
            boolean has = hasQuality(movie, quality);
            reply.addProperty(quality, has ? host + file + "-" + quality : "0");
            reply.addProperty(quality + "_size", has ? wav(quality.equals("720p") ? 3 : quality.equals("480p") ? 2 : 1, 0).length / 1024 + " KB" : "0");
        }
        return reply;
    }

    /** generate_alternative.php: for sid (a movie id, or an episode's "ID-eN"), SD here, HD and a page on Drive. */
    private JsonObject alternative(Map<String, String> params) {
        String sid = text(params, "sid");
        JsonObject movie = movieByKey("id", sid);
        if (movie == null || !movie.get("is_any_alternative").getAsBoolean()) {
            return failure("Server alternatif belum tersedia untuk video ini");
        }
        String episode = sid.substring(movie.get("id").getAsString().length());
        String key = movie.get("streaming").getAsString() + episode;
        String drive = movie.get("streaming_premium").getAsString();
        JsonObject reply = success();
        reply.addProperty("stream_sd", hasQuality(movie, "360p") ? baseUrl() + "media/" + key + "-360p" : "0");
        reply.addProperty("stream_hd", hasQuality(movie, "720p") ? CDN + "media/" + key + "-720p" : "0");
        reply.addProperty("stream_gd", drive.isEmpty() ? "0" : DRIVE + "file/d/" + drive + episode + "/view");
        return reply;
    }

    /** A small generated media file: silence as an 8 kHz 16-bit mono WAV, a second longer per quality step. */
    /** A WAV file of a tone (silence for pitch 0), 8-bit mono at 8 kHz. */
    private static byte[] wav(int seconds, double pitch) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return wav.array();
    }

    // ---- comments and artists ------------------------------------------------------------

    /** One page of rows as reply makes them: page from 1, limit rows (load_more when not given). */
    private JsonObject rows(List<JsonObject> all, Map<String, String> params, Function<JsonObject, JsonObject> reply) {
        int limit = Math.max(1, number(params, "limit", data.getAsJsonObject("settings").get("load_more").getAsInt()));
        int page = Math.max(1, number(params, "page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            rows.add(reply.apply(all.get(i)));
        }
        JsonObject out = success();
        out.addProperty("count", rows.size());
        out.addProperty("count_total", all.size());
        out.addProperty("error", "");
        out.add("data", rows);
        return out;
    }

    /** The entries of a data key whose field has that value, newest (then last added) first. */
    private List<JsonObject> entries(String key, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong((JsonObject e) -> e.get("time").getAsLong())
                .thenComparingInt(e -> e.get("id").getAsInt()).reversed());
        return found;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text the app sends Base64-encoded (with line breaks), or null when it isn't Base64. */
    private static String decoded(Map<String, String> params) {
        try {
            return new String(Base64.getMimeDecoder().decode(params.getOrDefault("comment", "")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JsonObject entry(String key, JsonObject user, String text) {
        JsonArray all = data.getAsJsonArray(key);
        int next = 1;
        for (JsonElement element : all) {
            next = Math.max(next, element.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(next));
        entry.addProperty("uid", user.get("id").getAsString());
        entry.addProperty("text", text);
        entry.addProperty("time", System.currentTimeMillis() / 1000);
        all.add(entry);
        return entry;
    }

    private String userImage(JsonObject user) {
        String name = user.get("image").getAsString();
        return name.isEmpty() ? image("user.png") : name.startsWith("http") ? name : image(name);
    }

    /** A comment as the app's Komentar reads it; teks_komentar offers its replies. */
    private JsonObject commentReply(JsonObject comment) {
        JsonObject user = findUser("id", comment.get("uid").getAsString());
        int replies = entries("comments", "kid", comment.get("id").getAsString()).size();
        JsonObject out = new JsonObject();
        out.addProperty("id", comment.get("id").getAsString());
        out.addProperty("uid", user.get("id").getAsString());
        out.addProperty("nama_pengguna", user.get("name").getAsString());
        out.addProperty("gambar_pengguna", userImage(user));
        out.addProperty("tipe_pengguna", user.get("type").getAsString());
        out.addProperty("isi_komentar", base64(comment.get("text").getAsString()));
        out.addProperty("waktu_komentar", comment.get("time").getAsString());
        out.addProperty("teks_komentar", replies == 0 ? "Balas" : "Lihat " + replies + " balasan");
        return out;
    }

    /** A movie's own comments (not replies), newest first. */
    private JsonObject comments(Map<String, String> params) {
        String movieId = text(params, "aid");
        if (findMovie(movieId) == null) {
            return failure("Film tidak ditemukan");
        }
        List<JsonObject> found = entries("comments", "aid", movieId);
        found.removeIf(c -> !c.get("kid").getAsString().isEmpty());
        return rows(found, params, this::commentReply);
    }

    /** The replies to comment kid, oldest first, all at once; none yet is an error. */
    private JsonObject replies(Map<String, String> params) {
        String kid = text(params, "kid");
        List<JsonObject> found = kid.isEmpty() ? new ArrayList<>() : entries("comments", "kid", kid);
        if (found.isEmpty()) {
            return failure("Belum ada balasan");
        }
        Collections.reverse(found);
        return rows(found, Map.of("limit", String.valueOf(found.size())), this::commentReply);
    }

    /** A comment on movie aid, or with kid a reply to that comment. */
    private JsonObject addComment(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        String kid = text(params, "kid");
        List<JsonObject> parent = kid.isEmpty() ? List.of() : entries("comments", "id", kid);
        JsonObject movie = findMovie(kid.isEmpty() ? text(params, "aid") : parent.isEmpty() ? "" : parent.get(0).get("aid").getAsString());
        String text = decoded(params);
        if (user == null || movie == null || text == null || text.isEmpty()) {
            return failure(user == null ? "Silahkan login terlebih dahulu" : movie == null ? "Komentar tidak ditemukan" : "Komentar tidak boleh kosong");
        }
        JsonObject comment = entry("comments", user, text);
        comment.addProperty("aid", movie.get("id").getAsString());
        comment.addProperty("kid", kid);
        return success();
    }

    private JsonObject findArtist(String id) {
        for (JsonElement element : data.getAsJsonArray("artists")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> moviesOf(String artistId) {
        return movies(m -> m.getAsJsonArray("artists").contains(new JsonPrimitive(artistId)));
    }

    /** The artist's counts; show_rating is the mean rating where the artist shows it, else "-". */
    private JsonObject artistDetail(Map<String, String> params) {
        JsonObject artist = findArtist(text(params, "id"));
        if (artist == null) {
            return failure("Artis tidak ditemukan");
        }
        String id = artist.get("id").getAsString();
        int followers = artist.get("followers").getAsInt();
        for (JsonElement user : users()) {
            if (follows(user.getAsJsonObject()).contains(new JsonPrimitive(id))) {
                followers++;
            }
        }
        List<JsonObject> ratings = entries("ratings", "artist", id);
        double sum = 0;
        for (JsonObject rating : ratings) {
            sum += rating.get("rating").getAsDouble();
        }
        JsonObject reply = success();
        reply.addProperty("artist_detail", artist.get("detail").getAsString());
        reply.addProperty("jumlah_movie", moviesOf(id).size());
        reply.addProperty("jumlah_follower", followers);
        reply.addProperty("jumlah_rating", ratings.size());
        reply.addProperty("show_rating", artist.get("show_rating").getAsString().equals("1") && !ratings.isEmpty()
                ? String.format(Locale.ROOT, "%.1f", sum / ratings.size()) : "-");
        return reply;
    }

    /** The artists a user follows; a user made here since the data file starts with none. */
    private static JsonArray follows(JsonObject user) {
        if (!user.has("follows")) {
            user.add("follows", new JsonArray());
        }
        return user.getAsJsonArray("follows");
    }

    private JsonObject isFollow(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        JsonObject artist = findArtist(text(params, "artist"));
        if (user == null || artist == null) {
            return failure(user == null ? "User tidak ditemukan" : "Artis tidak ditemukan");
        }
        JsonObject reply = success();
        reply.addProperty("is_follow", follows(user).contains(artist.get("id")) ? "1" : "0");
        return reply;
    }

    /** act add follows the artist, remove unfollows. */
    private JsonObject follow(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        JsonObject artist = findArtist(text(params, "artist"));
        String act = text(params, "act");
        if (user == null || artist == null || !(act.equals("add") || act.equals("remove"))) {
            return failure(user == null ? "User tidak ditemukan" : artist == null ? "Artis tidak ditemukan" : "Aksi tidak dikenal");
        }
        JsonArray follows = follows(user);
        follows.remove(artist.get("id"));
        if (act.equals("add")) {
            follows.add(artist.get("id"));
        }
        return success();
    }

    private JsonObject ratingReply(JsonObject rating) {
        JsonObject user = findUser("id", rating.get("uid").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("id", rating.get("id").getAsString());
        out.addProperty("artist_id", rating.get("artist").getAsString());
        out.addProperty("user_id", user.get("id").getAsString());
        out.addProperty("gambar_pengguna", userImage(user));
        out.addProperty("comment", base64(rating.get("text").getAsString()));
        out.addProperty("nama_pengguna", user.get("name").getAsString());
        out.addProperty("waktu_komentar", rating.get("time").getAsString());
        out.addProperty("rating", rating.get("rating").getAsString());
        return out;
    }

    /** An artist's ratings, newest first; none yet is an error. */
    private JsonObject ratings(Map<String, String> params) {
        List<JsonObject> found = entries("ratings", "artist", text(params, "artist"));
        if (found.isEmpty()) {
            return failure("Belum ada ulasan untuk artis ini");
        }
        return rows(found, params, this::ratingReply);
    }

    private JsonObject addRating(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        JsonObject artist = findArtist(text(params, "artist"));
        String text = decoded(params);
        double stars;
        try {
            stars = Double.parseDouble(text(params, "rating"));
        } catch (NumberFormatException e) {
            stars = -1;
        }
        if (user == null || artist == null || text == null || text.isEmpty() || stars < 0 || stars > 5) {
            return failure(user == null ? "Silahkan login terlebih dahulu" : artist == null ? "Artis tidak ditemukan"
                    : stars < 0 || stars > 5 ? "Rating harus 0 sampai 5" : "Isi ulasan tidak boleh kosong");
        }
        JsonObject rating = entry("ratings", user, text);
        rating.addProperty("artist", artist.get("id").getAsString());
        rating.addProperty("rating", text(params, "rating"));
        return success();
    }

    // ---- OST tracks ----------------------------------------------------------------------

    private JsonObject findOst(String id) {
        for (JsonElement element : data.getAsJsonArray("osts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String trackUrl(JsonObject track) {
        return baseUrl() + "static/ost/" + track.get("music_id").getAsString() + ".wav";
    }

    /** The OST's tracks (key, id); each plays the audio file this server serves for it. */
    private JsonObject ostSongs(Map<String, String> params) {
        JsonObject ost = findOst(text(params, "id"));
        if (ost == null) {
            return failure("OST tidak ditemukan");
        }
        JsonArray tracks = new JsonArray();
        for (JsonElement element : ost.getAsJsonArray("tracks")) {
            JsonObject track = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("music_id", track.get("music_id").getAsString());
            row.addProperty("music_title", track.get("music_title").getAsString());
            row.addProperty("music_image", image(ost.get("image").getAsString()));
            row.addProperty("music_url", trackUrl(track));
            tracks.add(row);
        }
        JsonObject reply = success();
        reply.addProperty("count", tracks.size());
        reply.add("music_list", tracks);
        return reply;
    }

    /** A hit on the OST's page (GET key, ost_id): its hits go up by one. */
    private JsonObject ostHit(Map<String, String> params) {
        JsonObject ost = findOst(text(params, "ost_id"));
        if (ost == null) {
            return failure("OST tidak ditemukan");
        }
        ost.addProperty("hits", String.valueOf(ost.get("hits").getAsLong() + 1));
        return success();
    }

    /** The URLs of the track files it serves: a host tells its media player about them. */
    public synchronized List<String> trackUrls() {
        List<String> urls = new ArrayList<>();
        for (JsonElement ost : data.getAsJsonArray("osts")) {
            for (JsonElement track : ost.getAsJsonObject().getAsJsonArray("tracks")) {
                urls.add(trackUrl(track.getAsJsonObject()));
            }
        }
        return urls;
    }

    /**
     * static/ost/<music_id>.wav, for a track its data holds: a two-second tone (8 kHz, 8-bit mono
     * WAV) that it makes itself, its pitch set by the track.
     */
    // ---- account settings and age verification -------------------------------------------

    /** The signed-in user a request names, or null. */
    private JsonObject requestUser(Map<String, String> params) {
        return findUser("id", text(params, "user_id"));
    }

    /** Another user than this one already signs in with that email. */
    private boolean emailTaken(String email, JsonObject user) {
        JsonObject owner = findUser("email", email);
        return owner != null && owner != user;
    }

    private JsonObject saveProfile(Map<String, String> params) {
        JsonObject user = requestUser(params);
        String name = text(params, "nama");
        String email = text(params, "email");
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        if (name.isEmpty() || !email.contains("@")) {
            return failure("Nama dan email yang valid wajib diisi");
        }
        if (emailTaken(email, user)) {
            return failure("Email " + email + " sudah dipakai akun lain");
        }
        user.addProperty("name", name);
        user.addProperty("email", email);
        return success();
    }

    private JsonObject changePassword(Map<String, String> params) {
        JsonObject user = requestUser(params);
        String newPassword = params.getOrDefault("new_pass", "");
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        String password = user.has("password") ? user.get("password").getAsString() : "";
        if (!password.equals(params.getOrDefault("old_pass", ""))) {
            return failure("Password lama kamu salah");
        }
        if (newPassword.isEmpty()) {
            return failure("Password baru wajib diisi");
        }
        user.addProperty("password", newPassword);
        signedIn(user);
        JsonObject reply = success();
        reply.add("login_token", user.get("login_token"));
        return reply;
    }

    /** The JPEG a Base64 parameter holds, or null when it holds none. */
    private static byte[] jpeg(Map<String, String> params) {
        try {
            byte[] image = Base64.getMimeDecoder().decode(text(params, "image"));
            return image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? image : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The user's photo is kept as it came (Base64) and served at static/photos/ID.jpg. */
    private JsonObject changePhoto(Map<String, String> params) {
        JsonObject user = requestUser(params);
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        if (jpeg(params) == null) {
            return failure("Foto tidak valid, silahkan pilih foto lain");
        }
        String photo = text(params, "image");
        user.addProperty("photo", photo);
        // A new address for each photo, so that no cached copy of the old one is shown.
        user.addProperty("image", baseUrl() + "static/photos/" + user.get("id").getAsString()
                + ".jpg?v=" + Integer.toHexString(photo.hashCode()));
        JsonObject reply = success();
        reply.addProperty("new_image", user.get("image").getAsString());
        return reply;
    }

    /** An uploaded photo for the path static/photos/ID.jpg, or null for any other path. */
    private synchronized byte[] photo(String path) {
        Matcher name = Pattern.compile("^static/photos/(\\d+)\\.jpg$").matcher(path);
        JsonObject user = name.find() ? findUser("id", name.group(1)) : null;
        if (user == null || !user.has("photo")) {
            return null;
        }
        return Base64.getMimeDecoder().decode(user.get("photo").getAsString());
    }

    /** Email and password for a user who signed in with Facebook, for login.php. */
    private JsonObject facebookAccount(Map<String, String> params) {
        JsonObject user = requestUser(params);
        String email = text(params, "email");
        String password = params.getOrDefault("password", "");
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        if (!email.contains("@") || password.isEmpty()) {
            return failure("Email yang valid dan password wajib diisi");
        }
        if (emailTaken(email, user)) {
            return failure("Email " + email + " sudah dipakai akun lain");
        }
        user.addProperty("email", email);
        user.addProperty("password", password);
        return success();
    }

    /** "sudah" once the age is confirmed or both ID card and selfie wait for review. */
    private JsonObject ageStatus(Map<String, String> params) {
        JsonObject user = requestUser(params);
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        boolean done = user.get("user_age_18_plus").getAsString().equals("1")
                || (user.has("ktp") && user.has("selfie"));
        JsonObject reply = success();
        reply.addProperty("sudah", done ? "1" : "0");
        return reply;
    }

    /** The ID card ("ktp") picture, then the selfie, kept with the user for a manual review. */
    private JsonObject agePicture(Map<String, String> params, String kind) {
        JsonObject user = requestUser(params);
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        if (jpeg(params) == null) {
            return failure("Foto tidak valid, silahkan pilih foto lain");
        }
        if (kind.equals("selfie") && !user.has("ktp")) {
            return failure("Kirim foto KTP kamu terlebih dahulu");
        }
        user.addProperty(kind, text(params, "image"));
        return success();
    }

    /** The app found an age of 18 or over on the user's Facebook account. */
    private JsonObject facebookAge(Map<String, String> params) {
        JsonObject user = requestUser(params);
        if (user == null) {
            return failure("User tidak ditemukan");
        }
        user.addProperty("user_age_18_plus", "1");
        return success();
    }

    // ---- premium and invoices ------------------------------------------------------------

    /** The payment_methods key of each metode code the app sends, "1" to "9". */
    private static final String[] METHODS = {"bank", "pulsa", "google", "gopay", "ovo", "indomaret", "alfamart", "qris", "dana"};

    private JsonObject paymentMethods(Map<String, String> params) {
        if (findUser("id", text(params, "user_id")) == null) {
            return failure("User tidak ditemukan");
        }
        JsonObject reply = success();
        for (Map.Entry<String, JsonElement> method : data.getAsJsonObject("payment_methods").entrySet()) {
            reply.add(method.getKey(), method.getValue());
        }
        return reply;
    }

    /** The payment_methods key of an open method, or null for an unknown or closed one. */
    private String openMethod(Map<String, String> params) {
        int code = number(params, "metode", 0);
        if (code < 1 || code > METHODS.length) {
            return null;
        }
        String method = METHODS[code - 1];
        return data.getAsJsonObject("payment_methods").get(method).getAsBoolean() ? method : null;
    }

    private JsonObject prices(Map<String, String> params) {
        if (openMethod(params) == null) {
            return failure("Metode pembayaran tidak tersedia");
        }
        JsonObject reply = success();
        reply.add("data", data.getAsJsonArray("prices"));
        return reply;
    }

    /** A new unpaid invoice for the chosen cycle's price; nothing here ever marks one paid. */
    private JsonObject createInvoice(Map<String, String> params) {
        JsonObject user = findUser("id", text(params, "user_id"));
        String method = openMethod(params);
        JsonObject price = null;
        for (JsonElement element : data.getAsJsonArray("prices")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(text(params, "siklus"))) {
                price = element.getAsJsonObject();
            }
        }
        if (user == null || method == null || price == null) {
            return failure(user == null ? "User tidak ditemukan" : method == null ? "Metode pembayaran tidak tersedia" : "Siklus pembayaran tidak dikenal");
        }
        JsonArray invoices = data.getAsJsonArray("invoices");
        long now = System.currentTimeMillis() / 1000;
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", String.valueOf(1001 + invoices.size()));
        invoice.addProperty("user_id", user.get("id").getAsString());
        invoice.addProperty("tanggal", day.format(Instant.ofEpochSecond(now)));
        invoice.addProperty("due_date", day.format(Instant.ofEpochSecond(now + 24 * 3600)));
        invoice.addProperty("total", price.get("harga_rp").getAsString());
        invoice.addProperty("siklus", price.get("id").getAsString());
        invoice.addProperty("status", "Belum dibayar");
        invoice.addProperty("metode", method);
        invoice.addProperty("active", "0");
        invoice.addProperty("status_konfirmasi", "0");
        invoice.addProperty("created", String.valueOf(now));
        invoices.add(invoice);
        JsonObject reply = success();
        reply.addProperty("id_tagihan", invoice.get("id").getAsString());
        return reply;
    }

    /** The user's invoices, newest first, a page of load_more rows; none yet is an error. */
    private JsonObject invoices(Map<String, String> params) {
        String userId = text(params, "user_id");
        if (findUser("id", userId) == null) {
            return failure("User tidak ditemukan");
        }
        JsonArray mine = new JsonArray();
        JsonArray invoices = data.getAsJsonArray("invoices");
        for (int i = invoices.size() - 1; i >= 0; i--) {
            if (invoices.get(i).getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                mine.add(invoices.get(i));
            }
        }
        if (mine.size() == 0) {
            return failure("Kamu belum punya tagihan, pilih metode pembayaran di halaman Upgrade Premium");
        }
        int limit = data.getAsJsonObject("settings").get("load_more").getAsInt();
        int page = Math.max(1, number(params, "page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            rows.add(mine.get(i));
        }
        JsonObject reply = success();
        reply.addProperty("count", rows.size());
        reply.addProperty("count_total", mine.size());
        reply.addProperty("error", "");
        reply.add("data", rows);
        return reply;
    }
}
