/*
 * The stand-in of the NFT Store app's server for this project (the real server is not available).
 * It loads a JSON data file (users, stores, collections, items), keeps it in memory and computes
 * every answer from it: login and store tokens, user details and profile updates (multipart, with
 * an optional photo kept in memory and served at /uploads/<name>), password changes, collection
 * lists, statistics, item drop-downs, item details and scanning (check-in) of items. Images named
 * in the data are served at /images/<name> from the "images" folder beside the data file's folder.
 * Image paths in answers become absolute URLs built from the request's Host header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StoreServer {

    /** An error answer: a 4xx status and its message. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PROFILE_FIELDS =
            {"firstName", "lastName", "email", "phone", "country", "state", "city", "address", "zip"};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;  // guarded by itself
    private final Path imagesDir;
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();     // token -> user email
    private final Map<String, String[]> storeTokens = new ConcurrentHashMap<>();  // token -> {email, store uuid}
    private final Map<String, Multipart.Part> uploads = new ConcurrentHashMap<>(); // file name -> photo

    private StoreServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        imagesDir = dataFile.toAbsolutePath().getParent().getParent().resolve("images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) answering from the data file. */
    public static StoreServer start(int port, Path dataFile) throws IOException {
        return new StoreServer(port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StoreServer <data.json> [port]");
            System.exit(2);
        }
        StoreServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, Path.of(args[0]));
        System.out.println("Store server listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            try {
                if (method.equals("GET") && path.startsWith("/images/")) {
                    Path file = imagesDir.resolve(fileName(path, "/images/"));
                    if (!Files.isRegularFile(file)) {
                        throw new ApiError(404, "Image not found");
                    }
                    send(ex, 200, contentType(file.toString()), Files.readAllBytes(file));
                } else if (method.equals("GET") && path.startsWith("/uploads/")) {
                    Multipart.Part photo = uploads.get(fileName(path, "/uploads/"));
                    if (photo == null) {
                        throw new ApiError(404, "Image not found");
                    }
                    send(ex, 200, photo.contentType(), photo.data());
                } else {
                    JsonObject answer;
                    synchronized (data) {
                        answer = route(ex, method, path, body);
                    }
                    sendJson(ex, 200, answer);
                }
            } catch (ApiError e) {
                sendJson(ex, e.status, message(e.getMessage(), null));
            } catch (RuntimeException e) {
                sendJson(ex, 500, message("Server error: " + e, null));
            }
        }
    }

    private JsonObject route(HttpExchange ex, String method, String path, byte[] body) {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        switch (method + " " + path) {
            case "POST /api/auth/login":
                return login(form(utf8(body)));
            case "GET /api/user/details":
                return message("User details", profile(ex, user(authUser(ex)), true));
            case "POST /api/store/token":
                return storeToken(authUser(ex), form(utf8(body)));
            case "POST /api/user/change-password":
                return changePassword(authUser(ex), form(utf8(body)));
            case "GET /api/collections":
                return collectionList(ex, storeAuth(ex)[1], false);
            case "GET /api/collections/dropdown":
                return collectionList(ex, storeAuth(ex)[1], true);
            case "GET /api/stats":
                return stats(storeAuth(ex)[1], query.get("collection"));
            case "GET /api/products/dropdown":
                return productDropdown(storeAuth(ex)[1], query.get("collection"));
            case "POST /api/products/scan":
                return scan(storeAuth(ex)[1], body);
            case "POST /api/user/profile":
                return updateProfile(ex, storeAuth(ex)[0], body);
            default:
                String[] segments = path.split("/"); // "", "api", "products", slug, tokenId
                if (method.equals("GET") && segments.length == 5 && path.startsWith("/api/products/")) {
                    return productDetails(ex, storeAuth(ex)[1], segments[3], segments[4]);
                }
                throw new ApiError(404, "Not found: " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject login(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "Email and password are required");
        }
        JsonObject user = find("users", "email", email);
        if (user == null || !str(user, "password").equals(password)) {
            throw new ApiError(401, "Invalid email or password");
        }
        String token = UUID.randomUUID().toString();
        authTokens.put(token, str(user, "email"));
        JsonObject out = copy(user, new JsonObject(), "firstName", "lastName", "email");
        out.addProperty("token", token);
        return message("Login successful", out);
    }

    private JsonObject storeToken(String email, Map<String, String> form) {
        String uuid = form.getOrDefault("uuid", "");
        JsonObject store = find("stores", "uuid", uuid);
        if (store == null || !user(email).getAsJsonArray("stores").contains(new JsonPrimitive(str(store, "uuid")))
                || !str(store, "domain").equalsIgnoreCase(form.getOrDefault("domain", "").trim())) {
            throw new ApiError(403, "Store not found for this user");
        }
        String token = UUID.randomUUID().toString();
        storeTokens.put(token, new String[]{email, str(store, "uuid")});
        return message("Store token generated", obj("token", token));
    }

    private JsonObject changePassword(String email, Map<String, String> form) {
        String oldPassword = form.getOrDefault("oldPassword", "");
        String newPassword = form.getOrDefault("newPassword", "");
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            throw new ApiError(400, "Old and new password are required");
        }
        JsonObject user = user(email);
        if (!str(user, "password").equals(oldPassword)) {
            throw new ApiError(400, "Old password is incorrect");
        }
        user.addProperty("password", newPassword);
        return message("Password changed successfully", null);
    }

    private JsonObject collectionList(HttpExchange ex, String storeUuid, boolean dropdown) {
        JsonArray list = new JsonArray();
        for (JsonObject c : rows("collections", "store", storeUuid)) {
            JsonObject o = copy(c, new JsonObject(), "name", "slug");
            if (!dropdown) {
                copy(c, o, "description", "address");
                o.add("network", obj("network", str(c, "network")));
                o.add("logo", obj("fileUrl", url(ex, str(c, "logo"))));
            }
            list.add(o);
        }
        return message(dropdown ? "Collection drop-down" : "Collection list", dataList(list));
    }

    private JsonObject stats(String storeUuid, String slug) {
        collection(storeUuid, slug);
        List<JsonObject> items = rows("items", "collection", slug);
        JsonObject out = new JsonObject();
        out.addProperty("totalItems", items.size());
        for (String flag : new String[]{"sold", "checkedIn", "scanned"}) {
            out.addProperty("total" + Character.toUpperCase(flag.charAt(0)) + flag.substring(1),
                    items.stream().filter(i -> i.has(flag) && i.get(flag).getAsBoolean()).count());
        }
        out.addProperty("totalCollections", rows("collections", "store", storeUuid).size());
        return message("Collection statistics", out);
    }

    private JsonObject productDropdown(String storeUuid, String slug) {
        collection(storeUuid, slug);
        JsonArray list = new JsonArray();
        for (JsonObject item : rows("items", "collection", slug)) {
            list.add(copy(item, new JsonObject(), "name", "uuid", "tokenId"));
        }
        return message("Item drop-down", dataList(list));
    }

    private JsonObject scan(String storeUuid, byte[] body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(utf8(body)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Body must be a JSON object");
        }
        String slug = str(request, "collection");
        collection(storeUuid, slug);
        String serial = str(request, "uuid").trim();
        if (serial.isEmpty()) {
            throw new ApiError(400, "Serial number is required");
        }
        JsonObject item = rows("items", "collection", slug).stream().filter(i -> str(i, "uuid").equals(serial))
                .findFirst().orElseThrow(() -> new ApiError(404, "No item found for serial number " + serial));
        item.addProperty("scanned", true);
        item.addProperty("checkedIn", true);
        return message("Item checked in successfully", obj("tokenId", str(item, "tokenId")));
    }

    private JsonObject productDetails(HttpExchange ex, String storeUuid, String slug, String tokenId) {
        JsonObject c = collection(storeUuid, slug);
        JsonObject item = rows("items", "collection", slug).stream().filter(i -> str(i, "tokenId").equals(tokenId))
                .findFirst().orElseThrow(() -> new ApiError(404, "Item not found"));
        JsonObject out = copy(item, new JsonObject(), "name", "tokenId", "priceETH", "priceUSD", "blockChain",
                "cryptoAddress", "contractAddress");
        out.add("collection", obj("name", str(c, "name")));
        out.add("property", obj("state", str(item, "state")));
        JsonObject source = item.getAsJsonObject("metadata");
        JsonObject metadata = copy(source, new JsonObject(), "description");
        metadata.addProperty("placeholderUrl", url(ex, str(source, "image")));
        metadata.add("attributes", source.getAsJsonArray("attributes").deepCopy());
        out.add("metadata", metadata);
        return message("Item details", out);
    }

    private JsonObject updateProfile(HttpExchange ex, String email, byte[] body) {
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (parts == null) {
            throw new ApiError(400, "Body must be multipart/form-data");
        }
        Map<String, String> fields = new HashMap<>();
        Multipart.Part photo = null;
        for (Multipart.Part p : parts) {
            if ("profileImage".equals(p.name()) && p.fileName() != null) {
                photo = p.data().length > 0 ? p : photo;
            } else if (p.name() != null) {
                fields.put(p.name(), p.text().trim());
            }
        }
        if (fields.getOrDefault("firstName", "").isEmpty() || fields.getOrDefault("lastName", "").isEmpty()) {
            throw new ApiError(400, "First name and last name are required");
        }
        JsonObject user = user(email);
        for (String k : new String[]{"firstName", "lastName", "country", "city", "state", "zip", "phone", "address",
                "timezone"}) {
            if (fields.containsKey(k)) {
                user.addProperty(k, fields.get(k));
            }
        }
        if (photo != null) {
            String fn = photo.fileName().toLowerCase();
            String name = UUID.randomUUID().toString().replace("-", "")
                    + (fn.matches(".*\\.[a-z0-9]{1,5}") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
            String type = photo.contentType() == null || photo.contentType().contains("*")
                    ? contentType(name) : photo.contentType();
            uploads.put(name, new Multipart.Part(name, name, type, photo.data()));
            user.addProperty("profileImage", "/uploads/" + name);
        }
        return message("Profile updated successfully", profile(ex, user, false));
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject profile(HttpExchange ex, JsonObject user, boolean withStores) {
        JsonObject out = copy(user, new JsonObject(), PROFILE_FIELDS);
        String image = str(user, "profileImage");
        out.addProperty("profileImageUrl", url(ex, image.isEmpty() ? "/images/avatar-default.png" : image));
        if (withStores) {
            JsonArray companyUsers = new JsonArray();
            for (JsonElement uuid : user.getAsJsonArray("stores")) {
                JsonObject s = find("stores", "uuid", uuid.getAsString());
                if (s != null) {
                    JsonObject store = copy(s, new JsonObject(), "uuid", "domain", "name");
                    store.add("logo", obj("fileUrl", url(ex, str(s, "logo"))));
                    JsonObject companyUser = new JsonObject();
                    companyUser.add("store", store);
                    companyUsers.add(companyUser);
                }
            }
            out.add("companyUsers", companyUsers);
        }
        return out;
    }

    /** The e-mail of the user named by the request's auth token. */
    private String authUser(HttpExchange ex) {
        return known(authTokens.get(token(ex)));
    }

    /** The {email, store uuid} named by the request's store token. */
    private String[] storeAuth(HttpExchange ex) {
        return known(storeTokens.get(token(ex)));
    }

    private JsonObject user(String email) {
        return known(find("users", "email", email));
    }

    private static <T> T known(T value) {
        if (value == null) {
            throw new ApiError(401, "Invalid or expired token");
        }
        return value;
    }

    private static String token(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        return token == null ? "" : token.trim();
    }

    /** The store's collection with that slug, or a 404. */
    private JsonObject collection(String storeUuid, String slug) {
        JsonObject c = find("collections", "slug", slug == null ? "" : slug);
        if (c == null || !str(c, "store").equals(storeUuid)) {
            throw new ApiError(404, "Collection not found");
        }
        return c;
    }

    /** The rows of a table whose field equals the value, in data-file order. */
    private List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first row whose field equals the value (ignoring case, as for e-mail addresses), or null. */
    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), field).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Copies the keys' values (as strings, "" when absent) from one object into another, answering the latter. */
    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, str(from, k));
        }
        return to;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject dataList(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("dataList", list);
        return o;
    }

    private static JsonObject message(String message, JsonElement data) {
        JsonObject o = obj("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private String url(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + path;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String utf8(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static String fileName(String path, String prefix) {
        String name = path.substring(prefix.length());
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            throw new ApiError(404, "Image not found");
        }
        return name;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
