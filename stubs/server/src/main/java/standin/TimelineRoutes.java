// Part of the stand-in of the app's server: the timeline's posts, pictures, albums, documents and likes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the timeline endpoints: Api.POSTS_ALL_API, GET_POST, POSTS_API, PICTURE_API,
 * ALBUM_API and DOCUMENT_API (POST adds, PUT updates the body's post, DELETE on POSTS_API),
 * POSTS_LIKE_API, POSTS_DISLIKE_API, CLEAR_CACHE.
 * <p>
 * Collections: "posts" {id, type (POST_CUSTOMIZED, PICTURE, ALBUM_CUSTOMIZED, DOCUMENT), body,
 * publishDate, author (registration number), attachedFile, documentName, document, title, likes
 * [{id, date, registrationNumber}]}, "pictures" (an album's) {id, albumId, type, attachedFile,
 * publishDate, author, likes}. A post is answered with its author's employee, its likes (each with
 * its employee), the ids of its comments (CommentRoutes) and, for an album, its pictures likewise.
 * Adding a post tells every other employee (publishedNewPost); a like tells the post's author
 * (likeYourPost), as notifications stored and emitted on the "notify" event.
 */
public final class TimelineRoutes implements StandInServer.Module {

    private static final String API = "/timeline/api";
    /** The server's dates, which sort as text. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    @Override
    public void register(StandInServer server) {
        server.route("GET", API + "/posts/all", this::feed);
        server.route("GET", API + "/posts/customized/{id}", req -> {
            req.user();
            return Response.ok(render(req.store(), post(req.store(), req.param("id"))));
        });
        server.route("DELETE", API + "/posts/{id}", this::delete);
        server.route("PUT", API + "/posts/like", this::like);
        server.route("GET", API + "/posts/dislike/idpost/{id}/registrationnumber/{registrationNumber}", this::dislike);
        server.route("GET", API + "/cache/clear", req -> Response.ok(new JsonObject()));
        String[][] kinds = {{"/posts", "POST_CUSTOMIZED"}, {"/pictures", "PICTURE"}, {"/albums", "ALBUM_CUSTOMIZED"},
                {"/documents", "DOCUMENT"}};
        for (String[] kind : kinds) {
            server.route("POST", API + kind[0], req -> add(req, kind[1]));
            server.route("PUT", API + kind[0], req -> update(req, kind[1]));
        }
    }

    /** POSTS_ALL_API: one page (?page=&size=, 10 by default) of every post, newest first. */
    private Response feed(Request req) {
        req.user();
        List<JsonObject> posts = req.store().all("posts");
        posts.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "publishDate"))
                .thenComparingLong(p -> Long.parseLong(Store.idOf(p))).reversed());
        JsonArray page = new JsonArray();
        StandInServer.page(posts, req.queryInt("page", 0), req.queryInt("size", 10)).getAsJsonArray("content")
                .forEach(p -> page.add(render(req.store(), p.getAsJsonObject())));
        return Response.ok(page);
    }

    /** A post as the app reads it. */
    static JsonObject render(Store store, JsonObject post) {
        JsonObject out = withPeople(store, post);
        if ("ALBUM_CUSTOMIZED".equals(Store.str(post, "type"))) {
            out.add("pictures", store.find("pictures", p -> Store.idOf(post).equals(Store.str(p, "albumId"))).stream()
                    .map(p -> withPeople(store, p)).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
        }
        return out;
    }

    /** A post or an album picture with its author's employee, its likers' and its comment ids. */
    private static JsonObject withPeople(Store store, JsonObject stored) {
        JsonObject out = stored.deepCopy();
        out.add("employee", store.employee(Store.str(out, "author")));
        out.remove("author");
        JsonArray likes = new JsonArray();
        for (JsonElement like : stored.getAsJsonArray("likes")) {
            JsonObject copy = like.getAsJsonObject().deepCopy();
            copy.add("employee", store.employee(Store.str(copy, "registrationNumber")));
            likes.add(copy);
        }
        out.add("likes", likes);
        out.add("comments", CommentRoutes.idsOn(store, Store.idOf(stored)));
        return out;
    }

    /** The stored post with this id; 404 when there is none. */
    static JsonObject post(Store store, String id) {
        JsonObject post = store.byId("posts", id);
        if (post == null) {
            throw HttpError.notFound("No post with id " + id);
        }
        return post;
    }

    /** The post an object (a post or an album picture) belongs to, or null. */
    static JsonObject postOf(Store store, String objectId) {
        JsonObject picture = store.byId("pictures", objectId);
        return store.byId("posts", picture == null ? objectId : Store.str(picture, "albumId"));
    }

    /** POST of each kind: the caller's new post of that kind, what it needs checked. */
    private Response add(Request req, String type) {
        JsonObject body = req.jsonObject();
        String author = Store.str(req.employee(), "registrationNumber");
        JsonObject post = new JsonObject();
        post.addProperty("type", type);
        String text = Store.str(body, "body");
        post.addProperty("body", text == null ? "" : text);
        post.addProperty("publishDate", now());
        post.addProperty("author", author);
        post.add("likes", new JsonArray());
        switch (type) {
            case "POST_CUSTOMIZED":
                if (Store.str(post, "body").isBlank()) {
                    throw HttpError.badRequest("A post needs a text");
                }
                break;
            case "PICTURE":
                post.addProperty("attachedFile", storedFile(req, Store.str(body, "attachedFile")));
                break;
            case "DOCUMENT":
                post.addProperty("attachedFile", storedFile(req, Store.str(body, "attachedFile")));
                if (Store.str(body, "documentName") == null || Store.str(body, "documentName").isBlank()) {
                    throw HttpError.badRequest("A document needs a name");
                }
                post.addProperty("documentName", Store.str(body, "documentName"));
                post.add("document", body.get("DOCUMENT"));
                break;
            default:
                JsonArray pictures = body.has("pictures") && body.get("pictures").isJsonArray()
                        ? body.getAsJsonArray("pictures") : new JsonArray();
                if (pictures.isEmpty()) {
                    throw HttpError.badRequest("An album needs pictures");
                }
                pictures.forEach(p -> storedFile(req, Store.str(p.getAsJsonObject(), "attachedFile")));
                post.addProperty("title", Store.str(body, "title"));
                break;
        }
        JsonObject stored = req.store().add("posts", post);
        if ("ALBUM_CUSTOMIZED".equals(type)) {
            for (JsonElement p : body.getAsJsonArray("pictures")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("albumId", Store.idOf(stored));
                picture.addProperty("type", "ALBUM_PICTURE");
                picture.addProperty("attachedFile", Store.str(p.getAsJsonObject(), "attachedFile"));
                picture.addProperty("publishDate", Store.str(stored, "publishDate"));
                picture.addProperty("author", author);
                picture.add("likes", new JsonArray());
                req.store().add("pictures", picture);
            }
        }
        for (JsonObject employee : req.store().employees()) {
            if (!author.equals(Store.str(employee, "registrationNumber"))) {
                notify(req, "publishedNewPost", Store.idOf(stored), Store.str(employee, "registrationNumber"));
            }
        }
        return Response.json(201, render(req.store(), stored));
    }

    /** The code of an uploaded (or seed) file; 400 when no file has it. */
    private static String storedFile(Request req, String code) {
        if (code == null || (req.store().byField("files", "code", code) == null
                && req.store().byField("seedFiles", "code", code) == null)) {
            throw HttpError.badRequest("No uploaded file with code " + code);
        }
        return code;
    }

    /** PUT of each kind: the author's new text (and an album's new title) for the body's post. */
    private Response update(Request req, String type) {
        JsonObject body = req.jsonObject();
        JsonObject post = post(req.store(), Store.idOf(body));
        if (!type.equals(Store.str(post, "type"))) {
            throw HttpError.badRequest("Post " + Store.idOf(post) + " is not a " + type);
        }
        if (!Store.str(req.employee(), "registrationNumber").equals(Store.str(post, "author"))) {
            throw HttpError.forbidden("Only its author may change this post");
        }
        String text = Store.str(body, "body") == null ? "" : Store.str(body, "body");
        if (text.isBlank() && "POST_CUSTOMIZED".equals(type)) {
            throw HttpError.badRequest("A post needs a text");
        }
        JsonObject stored = req.store().update("posts", Store.idOf(post), p -> {
            p.addProperty("body", text);
            if ("ALBUM_CUSTOMIZED".equals(type)) {
                p.addProperty("title", Store.str(body, "title"));
            }
        });
        return Response.ok(render(req.store(), stored));
    }

    /** DELETE: the author or a timeline admin removes a post with its pictures and their comments. */
    private Response delete(Request req) {
        JsonObject post = post(req.store(), req.param("id"));
        if (!Store.str(req.employee(), "registrationNumber").equals(Store.str(post, "author"))
                && !hasRole(req.user(), "ROLE_TIMELINE_ADMIN")) {
            throw HttpError.forbidden("Only its author or a timeline admin may delete this post");
        }
        String id = Store.idOf(post);
        for (JsonObject picture : req.store().find("pictures", p -> id.equals(Store.str(p, "albumId")))) {
            CommentRoutes.removeOn(req.store(), Store.idOf(picture));
            req.store().remove("pictures", Store.idOf(picture));
        }
        CommentRoutes.removeOn(req.store(), id);
        req.store().remove("posts", id);
        return Response.empty(200);
    }

    /** POSTS_LIKE_API: the caller likes the body's post or album picture (once); answers it. */
    private Response like(Request req) {
        String id = Store.idOf(req.jsonObject());
        String collection = req.store().byId("posts", id) != null ? "posts" : "pictures";
        String liker = Store.str(req.employee(), "registrationNumber");
        JsonObject stored = req.store().update(collection, id, o -> {
            if (likeOf(o, liker) == null) {
                JsonObject like = new JsonObject();
                like.addProperty("id", req.store().newId());
                like.addProperty("date", now());
                like.addProperty("registrationNumber", liker);
                o.getAsJsonArray("likes").add(like);
            }
        });
        if (stored == null) {
            throw HttpError.notFound("No post or picture with id " + id);
        }
        JsonObject post = postOf(req.store(), id);
        if (!liker.equals(Store.str(post, "author"))) {
            notify(req, "likeYourPost", Store.idOf(post), Store.str(post, "author"));
        }
        return Response.ok(answer(req.store(), collection, stored));
    }

    /** POSTS_DISLIKE_API: the caller takes back his like of a post or album picture; answers it. */
    private Response dislike(Request req) {
        String liker = Store.str(req.employee(), "registrationNumber");
        if (!liker.equals(req.param("registrationNumber"))) {
            throw HttpError.forbidden("One may only take back one's own like");
        }
        String id = req.param("id");
        String collection = req.store().byId("posts", id) != null ? "posts" : "pictures";
        JsonObject stored = req.store().update(collection, id, o -> o.getAsJsonArray("likes").remove(likeOf(o, liker)));
        if (stored == null) {
            throw HttpError.notFound("No post or picture with id " + id);
        }
        return Response.ok(answer(req.store(), collection, stored));
    }

    private static JsonObject answer(Store store, String collection, JsonObject stored) {
        return "posts".equals(collection) ? render(store, stored) : withPeople(store, stored);
    }

    private static JsonElement likeOf(JsonObject liked, String registrationNumber) {
        for (JsonElement like : liked.getAsJsonArray("likes")) {
            if (registrationNumber.equals(Store.str(like.getAsJsonObject(), "registrationNumber"))) {
                return like;
            }
        }
        return null;
    }

    /** Stores a notification of the caller to this employee and emits it to the live channel. */
    static void notify(Request req, String body, String targetId, String targetEmployee) {
        JsonObject notification = new JsonObject();
        notification.addProperty("body", body);
        notification.addProperty("type", "post");
        notification.addProperty("targetId", targetId);
        notification.addProperty("fromEmployee", Store.str(req.employee(), "registrationNumber"));
        notification.addProperty("targetEmployee", targetEmployee);
        notification.addProperty("date", now());
        notification.addProperty("seen", false);
        req.server().emit("notify", req.store().add("notifications", notification));
    }

    static boolean hasRole(JsonObject user, String role) {
        return user.has("authorities") && user.getAsJsonArray("authorities").asList().stream()
                .anyMatch(a -> role.equals(a.getAsString()));
    }

    static String now() {
        return DATE.format(Instant.now());
    }
}
