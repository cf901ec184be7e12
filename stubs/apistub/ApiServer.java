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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        if (exchange.getRequestURI().getPath().contains("/static/images/")) {
            // One placeholder picture for every image the data names.
            byte[] image = readAll(ApiServer.class.getResourceAsStream("/apistub/placeholder.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] photo = photo(path);
        if (photo != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, photo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(photo);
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

    // ---- movie detail --------------------------------------------------------------------

    // ---- stream and download links -------------------------------------------------------

    // ---- comments and artists ------------------------------------------------------------

    // ---- OST tracks ----------------------------------------------------------------------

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
}
