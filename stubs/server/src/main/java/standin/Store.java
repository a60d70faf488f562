// Part of the stand-in of the app's server: the in-memory store, seeded from stubs/server/seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The server's data: named collections of JSON objects (each with a string "id"), plus the seed's
 * other top-level values ("documents", e.g. notificationModel) and the issued tokens.
 * <p>
 * Thread-safe: every method locks the store. Reads hand out COPIES; change a stored object with
 * {@link #update}, {@link #put} or {@link #add}. Group several steps with {@link #locked}.
 */
public final class Store {

    /** System property overriding the seed file's path. */
    public static final String SEED_PROPERTY = "standin.seed";
    /** The seed file, relative to the working directory (the project root). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path seedPath;
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonElement> documents = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private long nextId;

    /** A store seeded from {@code seedPath}. */
    public Store(Path seedPath) {
        this.seedPath = seedPath;
        reload();
    }

    /** A store seeded from the file named by -Dstandin.seed, else stubs/server/seed.json. */
    public static Store load() {
        return new Store(Path.of(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    /** Reloads every collection and document from the seed and forgets every token. */
    public synchronized void reload() {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(seedPath, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in seed " + seedPath.toAbsolutePath()
                    + " (run from the project root or set -D" + SEED_PROPERTY + ")", e);
        }
        collections.clear();
        documents.clear();
        tokens.clear();
        long maxId = 1000;
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray() && allObjects(value.getAsJsonArray())) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : value.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    maxId = Math.max(maxId, numericId(o));
                    list.add(o);
                }
                collections.put(entry.getKey(), list);
            } else {
                documents.put(entry.getKey(), value);
            }
        }
        nextId = maxId + 1;
    }

    private static boolean allObjects(JsonArray array) {
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                return false;
            }
        }
        return true;
    }

    private static long numericId(JsonObject o) {
        try {
            return Long.parseLong(idOf(o));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The "id" of an object as a string, or null. */
    public static String idOf(JsonObject o) {
        JsonElement id = o.get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** A string field of an object, or null when absent / JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private List<JsonObject> live(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    // ----------------------------------------------------------------------------------------
    // Generic collections

    /** Runs {@code work} with the store locked (for read-then-write steps over several objects). */
    public synchronized <T> T locked(Supplier<T> work) {
        return work.get();
    }

    /** The names of every collection. */
    public synchronized Set<String> collections() {
        return new LinkedHashSet<>(collections.keySet());
    }

    /** A fresh unique id (a number, as a string). */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Copies of every object of a collection, in insertion order (empty when unknown). */
    public synchronized List<JsonObject> all(String collection) {
        return find(collection, o -> true);
    }

    /** Copies of the objects matching {@code filter}, in insertion order. */
    public synchronized List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : live(collection)) {
            if (filter.test(o)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** A copy of the first object matching {@code filter}, or null. */
    public synchronized JsonObject first(String collection, Predicate<JsonObject> filter) {
        for (JsonObject o : live(collection)) {
            if (filter.test(o)) {
                return o.deepCopy();
            }
        }
        return null;
    }

    /** A copy of the object with this id, or null. */
    public synchronized JsonObject byId(String collection, String id) {
        return id == null ? null : first(collection, o -> id.equals(idOf(o)));
    }

    /** A copy of the first object whose {@code field} (as a string) equals {@code value}, or null. */
    public synchronized JsonObject byField(String collection, String field, String value) {
        return value == null ? null : first(collection, o -> value.equals(str(o, field)));
    }

    /** The number of objects matching {@code filter}. */
    public synchronized int count(String collection, Predicate<JsonObject> filter) {
        int n = 0;
        for (JsonObject o : live(collection)) {
            if (filter.test(o)) {
                n++;
            }
        }
        return n;
    }

    /** Stores a copy of {@code obj} at the end, with a fresh "id" when it has none; returns a copy. */
    public synchronized JsonObject add(String collection, JsonObject obj) {
        JsonObject stored = obj.deepCopy();
        if (idOf(stored) == null || idOf(stored).isEmpty()) {
            stored.addProperty("id", newId());
        }
        live(collection).add(stored);
        return stored.deepCopy();
    }

    /** Replaces the object with the same id (or adds it when there is none); returns a copy. */
    public synchronized JsonObject put(String collection, JsonObject obj) {
        String id = idOf(obj);
        List<JsonObject> list = live(collection);
        for (int i = 0; id != null && i < list.size(); i++) {
            if (id.equals(idOf(list.get(i)))) {
                JsonObject stored = obj.deepCopy();
                list.set(i, stored);
                return stored.deepCopy();
            }
        }
        return add(collection, obj);
    }

    /** Changes the stored object with this id in place; returns a copy of it, or null when absent. */
    public synchronized JsonObject update(String collection, String id, Consumer<JsonObject> change) {
        for (JsonObject o : live(collection)) {
            if (id != null && id.equals(idOf(o))) {
                change.accept(o);
                return o.deepCopy();
            }
        }
        return null;
    }

    /** Removes the object with this id; true when one was removed. */
    public synchronized boolean remove(String collection, String id) {
        return id != null && removeIf(collection, o -> id.equals(idOf(o))) > 0;
    }

    /** Removes every object matching {@code filter}; returns how many. */
    public synchronized int removeIf(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> list = live(collection);
        int before = list.size();
        list.removeIf(filter);
        return before - list.size();
    }

    /** A copy of a seed value that is not a collection (e.g. "notificationModel"), or null. */
    public synchronized JsonElement document(String key) {
        JsonElement e = documents.get(key);
        return e == null ? null : e.deepCopy();
    }

    /** Sets such a value. */
    public synchronized void setDocument(String key, JsonElement value) {
        documents.put(key, value.deepCopy());
    }

    // ----------------------------------------------------------------------------------------
    // Users, employees, tokens (used by every module)

    /** A copy of the user with this id, or null. */
    public synchronized JsonObject user(String id) {
        return byId("users", id);
    }

    /** A copy of the user with this login (case-insensitive), or null. */
    public synchronized JsonObject userByLogin(String login) {
        return login == null ? null : first("users", u -> login.equalsIgnoreCase(str(u, "login")));
    }

    /** Copies of every user's employee object. */
    public synchronized List<JsonObject> employees() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : live("users")) {
            if (u.has("employee") && u.get("employee").isJsonObject()) {
                out.add(u.getAsJsonObject("employee").deepCopy());
            }
        }
        return out;
    }

    /** A copy of the employee with this registration number, or null. */
    public synchronized JsonObject employee(String registrationNumber) {
        JsonObject u = userByRegistrationNumber(registrationNumber);
        return u == null ? null : u.getAsJsonObject("employee");
    }

    /** A copy of the user whose employee has this registration number, or null. */
    public synchronized JsonObject userByRegistrationNumber(String registrationNumber) {
        return registrationNumber == null ? null : first("users",
                u -> registrationNumber.equals(str(u, "registrationNumber"))
                        || registrationNumber.equals(str(u.getAsJsonObject("employee"), "registrationNumber")));
    }

    /** Changes the employee with this registration number in place; returns a copy, or null. */
    public synchronized JsonObject updateEmployee(String registrationNumber, Consumer<JsonObject> change) {
        JsonObject u = userByRegistrationNumber(registrationNumber);
        if (u == null) {
            return null;
        }
        return update("users", idOf(u), stored -> change.accept(stored.getAsJsonObject("employee")))
                .getAsJsonObject("employee");
    }

    /** Issues a fresh random access token for this user. */
    public synchronized String issueToken(String userId) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), userId);
        return token.toString();
    }

    /** A copy of the user a token was issued to, or null when the token is unknown. */
    public synchronized JsonObject userForToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : user(userId);
    }

    /** Forgets every issued token. */
    public synchronized void forgetTokens() {
        tokens.clear();
    }
}
