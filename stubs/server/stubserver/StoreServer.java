/*
 * Stand-in for the NFT Store app's server (the real one is not available): answers its API from a
 * JSON data file kept in memory, and serves the images of ../images and uploaded profile photos.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StoreServer {

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A logged-in user, and for store tokens the store's uuid. */
    private record Session(JsonObject user, String store) {}

    private record Reply(String contentType, byte[] data) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data; // guarded by itself
    private final Path imagesDir;
    private final Map<String, Session> authTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> storeTokens = new ConcurrentHashMap<>();
    private final Map<String, Reply> uploads = new ConcurrentHashMap<>(); // file name -> photo

    private StoreServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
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

    private void handle(HttpExchange ex) throws IOException {
        try (ex) { // closing the exchange closes both its streams
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            Reply reply;
            try {
                synchronized (data) {
                    reply = route(ex, body);
                }
            } catch (ApiError e) {
                status = e.status;
                reply = json(obj("message", e.getMessage()));
            } catch (RuntimeException e) {
                status = 500;
                reply = json(obj("message", "Server error: " + e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType());
            ex.sendResponseHeaders(status, reply.data().length);
            ex.getResponseBody().write(reply.data());
        }
    }

    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (method.equals("GET") && (path.startsWith("/images/") || path.startsWith("/uploads/"))) {
            return image(path);
        }
        String text = new String(body, UTF_8);
        String collection = form(ex.getRequestURI().getRawQuery()).get("collection");
        String[] segments = path.split("/"); // "", "api", "products", slug, tokenId
        return json(switch (method + " " + path) {
            case "POST /api/auth/login" -> login(form(text));
            case "GET /api/user/details" -> message("User details", profile(ex, auth(ex).user(), true));
            case "POST /api/store/token" -> storeToken(auth(ex), form(text));
            case "POST /api/user/change-password" -> changePassword(auth(ex).user(), form(text));
            case "GET /api/collections" -> collectionList(ex, store(ex), false);
            case "GET /api/collections/dropdown" -> collectionList(ex, store(ex), true);
            case "GET /api/stats" -> stats(store(ex), collection);
            case "GET /api/products/dropdown" -> productDropdown(store(ex), collection);
            case "POST /api/products/scan" -> scan(store(ex), text);
            case "POST /api/user/profile" -> updateProfile(ex, session(ex, storeTokens).user(), body);
            default -> {
                check(method.equals("GET") && segments.length == 5 && path.startsWith("/api/products/"),
                        404, "Not found: " + method + " " + path);
                yield productDetails(ex, store(ex), segments[3], segments[4]);
            }
        });
    }

    private Reply image(String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1); // after "/images/" or "/uploads/"
        Reply image = uploads.get(name);
        if (path.startsWith("/images/")) {
            Path file = imagesDir.resolve(name);
            boolean safe = !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
            image = safe && Files.isRegularFile(file) ? new Reply(contentType(name), Files.readAllBytes(file)) : null;
        }
        check(image != null, 404, "Image not found");
        return image;
    }

    private JsonObject login(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        check(!email.isEmpty() && !password.isEmpty(), 400, "Email and password are required");
        JsonObject user = find("users", "email", email);
        check(user != null && str(user, "password").equals(password), 401, "Invalid email or password");
        String token = UUID.randomUUID().toString();
        authTokens.put(token, new Session(user, null));
        JsonObject out = copy(user, "firstName", "lastName", "email");
        out.addProperty("token", token);
        return message("Login successful", out);
    }

    private JsonObject storeToken(Session session, Map<String, String> form) {
        JsonObject store = find("stores", "uuid", form.getOrDefault("uuid", ""));
        check(store != null
                && session.user().getAsJsonArray("stores").contains(new JsonPrimitive(str(store, "uuid")))
                && str(store, "domain").equalsIgnoreCase(form.getOrDefault("domain", "").trim()),
                403, "Store not found for this user");
        String token = UUID.randomUUID().toString();
        storeTokens.put(token, new Session(session.user(), str(store, "uuid")));
        return message("Store token generated", obj("token", token));
    }

    private JsonObject changePassword(JsonObject user, Map<String, String> form) {
        String oldPassword = form.getOrDefault("oldPassword", "");
        String newPassword = form.getOrDefault("newPassword", "");
        check(!oldPassword.isEmpty() && !newPassword.isEmpty(), 400, "Old and new password are required");
        check(str(user, "password").equals(oldPassword), 400, "Old password is incorrect");
        user.addProperty("password", newPassword);
        return message("Password changed successfully", null);
    }

    private JsonObject collectionList(HttpExchange ex, String store, boolean dropdown) {
        JsonArray list = new JsonArray();
        for (JsonObject c : rows("collections", "store", store)) {
            JsonObject o = dropdown ? copy(c, "name", "slug") : copy(c, "name", "slug", "description", "address");
            if (!dropdown) {
                o.add("network", obj("network", str(c, "network")));
                o.add("logo", obj("fileUrl", url(ex, str(c, "logo"))));
            }
            list.add(o);
        }
        return message(dropdown ? "Collection drop-down" : "Collection list", obj("dataList", list));
    }

    private JsonObject stats(String store, String slug) {
        collection(store, slug);
        List<JsonObject> items = rows("items", "collection", slug);
        return message("Collection statistics", obj("totalItems", items.size(), "totalSold", count(items, "sold"),
                "totalCheckedIn", count(items, "checkedIn"), "totalScanned", count(items, "scanned"),
                "totalCollections", rows("collections", "store", store).size()));
    }

    private static long count(List<JsonObject> items, String flag) {
        return items.stream().filter(i -> i.has(flag) && i.get(flag).getAsBoolean()).count();
    }

    private JsonObject productDropdown(String store, String slug) {
        collection(store, slug);
        JsonArray list = new JsonArray();
        rows("items", "collection", slug).forEach(item -> list.add(copy(item, "name", "uuid", "tokenId")));
        return message("Item drop-down", obj("dataList", list));
    }

    private JsonObject scan(String store, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Body must be a JSON object");
        }
        String slug = str(request, "collection");
        collection(store, slug);
        String serial = str(request, "uuid").trim();
        check(!serial.isEmpty(), 400, "Serial number is required");
        JsonObject item = item(slug, "uuid", serial, "No item found for serial number " + serial);
        item.addProperty("scanned", true);
        item.addProperty("checkedIn", true);
        return message("Item checked in successfully", obj("tokenId", str(item, "tokenId")));
    }

    /** Chain, contract and image come from the collection; attributes are stored as {name: value}. */
    private JsonObject productDetails(HttpExchange ex, String store, String slug, String tokenId) {
        JsonObject c = collection(store, slug);
        JsonObject item = item(slug, "tokenId", tokenId, "Item not found");
        JsonArray attributes = new JsonArray();
        item.getAsJsonObject("attributes").asMap().forEach((name, value) -> attributes.add(obj(
                "trait_type", name, "value", value.getAsString(), "display_type",
                value.getAsJsonPrimitive().isNumber() ? "number" : name.endsWith(" Date") ? "date" : null)));
        JsonObject out = copy(item, "name", "tokenId", "priceETH", "priceUSD");
        out.addProperty("blockChain", str(c, "network"));
        out.addProperty("cryptoAddress", str(item, "cryptoAddress"));
        out.addProperty("contractAddress", str(c, "address"));
        out.add("collection", obj("name", str(c, "name")));
        out.add("property", obj("state", str(item, "state")));
        out.add("metadata", obj("description", str(item, "description"),
                "placeholderUrl", url(ex, "/images/item-" + str(c, "slug") + ".png"), "attributes", attributes));
        return message("Item details", out);
    }

    private JsonObject updateProfile(HttpExchange ex, JsonObject user, byte[] body) {
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        check(parts != null, 400, "Body must be multipart/form-data");
        Map<String, String> fields = new HashMap<>();
        Multipart.Part photo = null;
        for (Multipart.Part p : parts) {
            if ("profileImage".equals(p.name()) && p.fileName() != null) {
                photo = p.data().length > 0 ? p : photo;
            } else {
                fields.put(p.name(), p.text().trim());
            }
        }
        check(!fields.getOrDefault("firstName", "").isEmpty() && !fields.getOrDefault("lastName", "").isEmpty(),
                400, "First name and last name are required");
        fields.keySet().retainAll(
                Set.of("firstName", "lastName", "country", "city", "state", "zip", "phone", "address", "timezone"));
        fields.forEach(user::addProperty);
        if (photo != null) {
            String fn = photo.fileName().toLowerCase();
            String name = UUID.randomUUID().toString().replace("-", "")
                    + (fn.matches(".*\\.[a-z0-9]{1,5}") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
            String type = photo.contentType() == null || photo.contentType().contains("*")
                    ? contentType(name) : photo.contentType();
            uploads.put(name, new Reply(type, photo.data()));
            user.addProperty("profileImage", "/uploads/" + name);
        }
        return message("Profile updated successfully", profile(ex, user, false));
    }

    private JsonObject profile(HttpExchange ex, JsonObject user, boolean withStores) {
        JsonObject out = copy(user,
                "firstName", "lastName", "email", "phone", "country", "state", "city", "address", "zip");
        String image = str(user, "profileImage");
        out.addProperty("profileImageUrl", url(ex, image.isEmpty() ? "/images/avatar-default.png" : image));
        if (withStores) {
            JsonArray companyUsers = new JsonArray();
            for (JsonElement uuid : user.getAsJsonArray("stores")) {
                JsonObject s = find("stores", "uuid", uuid.getAsString());
                JsonObject store = copy(s, "uuid", "domain", "name");
                store.add("logo", obj("fileUrl", url(ex, str(s, "logo"))));
                companyUsers.add(obj("store", store));
            }
            out.add("companyUsers", companyUsers);
        }
        return out;
    }

    private Session auth(HttpExchange ex) {
        return session(ex, authTokens);
    }

    /** The store uuid of the request's store token. */
    private String store(HttpExchange ex) {
        return session(ex, storeTokens).store();
    }

    private static Session session(HttpExchange ex, Map<String, Session> tokens) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Session session = tokens.get(token == null ? "" : token.trim());
        check(session != null, 401, "Invalid or expired token");
        return session;
    }

    private JsonObject collection(String store, String slug) {
        JsonObject c = find("collections", "slug", slug);
        check(c != null && str(c, "store").equals(store), 404, "Collection not found");
        return c;
    }

    private JsonObject item(String slug, String field, String value, String notFound) {
        return rows("items", "collection", slug).stream().filter(i -> str(i, field).equals(value))
                .findFirst().orElseThrow(() -> new ApiError(404, notFound));
    }

    private Stream<JsonObject> all(String table) {
        return data.getAsJsonArray(table).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private List<JsonObject> rows(String table, String field, String value) {
        return all(table).filter(r -> str(r, field).equals(value)).toList();
    }

    /** The first row whose field equals the value ignoring case, or null. */
    private JsonObject find(String table, String field, String value) {
        return all(table).filter(r -> str(r, field).equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    private static void check(boolean ok, int status, String message) {
        if (!ok) {
            throw new ApiError(status, message);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A new object with the keys' values as strings ("" when absent). */
    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String k : keys) {
            to.addProperty(k, str(from, k));
        }
        return to;
    }

    /** An object of alternating keys and values (strings, numbers or JSON); null values are left out. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
            }
        }
        return o;
    }

    private static Reply json(JsonObject o) {
        return new Reply("application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    private static JsonObject message(String message, JsonElement data) {
        return obj("message", message, "data", data);
    }

    private static String url(HttpExchange ex, String path) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + path;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
        return out;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
    }
}
