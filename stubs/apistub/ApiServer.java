// Stand-in for the app's API server (the real one can't be had here): a small HTTP server on
// loopback that answers the app's calls from its own data file, apistub/data.json, and keeps what
// the app changes (users, ...) for as long as it runs. It serves by path whatever host a request
// names, so the hosts in the code reach it through an HTTP proxy setting pointed at it.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ApiServer {

    interface Handler {
        JsonObject handle(Map<String, String> params);
    }

    private final HttpServer server;
    private JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();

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

        // movie detail: favourites, notifications, episodes, OST card, trial, own ad

        // stream and download links

        // comments and artists

        // OST tracks
        routes.put("ost_song.php", this::ostSongs);
        routes.put("hit_ost.php", this::ostHit);

        // account settings and age verification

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
        return api;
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
    }

    /** A test's own call: back to the data file as it is, forgetting what the app changed. */
    public synchronized void reset() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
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
        System.out.println("API stand-in at " + api.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The path as sent: a base URL + "/path" request reads "//path", in which java.net.URI would
        // take the first part for a host. A proxied request names the whole URL.
        String target = exchange.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "");
        String path = target.replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
        if (path.startsWith("static/images/")) {
            // One placeholder picture for every image the data names.
            byte[] image = readAll(ApiServer.class.getResourceAsStream("/apistub/placeholder.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        if (path.startsWith("static/ost/")) {
            serveTrack(exchange, path);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null, params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        path = URLDecoder.decode(path, StandardCharsets.UTF_8);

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

    // ---- movie detail --------------------------------------------------------------------

    // ---- stream and download links -------------------------------------------------------

    // ---- comments and artists ------------------------------------------------------------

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
    private void serveTrack(HttpExchange exchange, String path) throws IOException {
        if (!trackUrls().contains(baseUrl() + path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int rate = 8000;
        int samples = rate * 2;
        double pitch = 220 * (1 + Math.abs(path.hashCode()) % 4);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }

    // ---- account settings and age verification -------------------------------------------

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
