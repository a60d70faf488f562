// Part of the stand-in of the app's server: the comments of posts, album pictures and news.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stands in for Api.COMMENT_RELATED_TO_POST_API (a page of an object's comments) and COMMENTS_API
 * (POST /{objectId} adds, PUT changes the body's comment, DELETE /{commentId}), for any commented
 * object: a post, an album picture or a news item's picture (pictureDTO). Collection "comments" {id, body, date,
 * registrationNumber, commentedObjectId}, answered with the commenter's employee. A comment on
 * someone else's post or album picture tells the post's author (commentedYourPost).
 */
public final class CommentRoutes implements StandInServer.Module {

    private static final String COMMENTS = "/timeline/api/comments";

    @Override
    public void register(StandInServer server) {
        server.route("GET", COMMENTS + "/post/{id}", this::list);
        server.route("POST", COMMENTS + "/{id}", this::add);
        server.route("PUT", COMMENTS + "/{id}", this::update);
        server.route("DELETE", COMMENTS + "/{id}", this::delete);
    }

    /** The ids of the comments on an object, oldest first. */
    static JsonArray idsOn(Store store, String objectId) {
        JsonArray ids = new JsonArray();
        store.find("comments", c -> objectId.equals(Store.str(c, "commentedObjectId"))).forEach(c -> ids.add(Store.idOf(c)));
        return ids;
    }

    /** Removes every comment on an object. */
    static void removeOn(Store store, String objectId) {
        store.removeIf("comments", c -> objectId.equals(Store.str(c, "commentedObjectId")));
    }

    /** A page (?page=&size=&sort=date,desc) of an object's comments. */
    private Response list(Request req) {
        req.user();
        String id = req.param("id");
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject c) -> Store.str(c, "date"))
                .thenComparingLong(c -> Long.parseLong(Store.idOf(c)));
        List<JsonObject> comments = req.store().find("comments", c -> id.equals(Store.str(c, "commentedObjectId")))
                .stream().sorted(req.query("sort", "").endsWith(",desc") ? byDate.reversed() : byDate)
                .map(c -> render(req.store(), c)).collect(Collectors.toList());
        return Response.ok(StandInServer.page(comments, req.queryInt("page", 0), req.queryInt("size", 20)));
    }

    /** The caller's comment (body {body}) on a post, an album picture or a news item's picture. */
    private Response add(Request req) {
        String objectId = req.param("id");
        JsonObject post = TimelineRoutes.postOf(req.store(), objectId);
        if (post == null && req.store().first("news", n -> objectId.equals(Store.str(n.getAsJsonObject("pictureDTO"), "id"))) == null) {
            throw HttpError.notFound("Nothing to comment with id " + objectId);
        }
        String text = text(req.jsonObject());
        String commenter = Store.str(req.employee(), "registrationNumber");
        JsonObject comment = new JsonObject();
        comment.addProperty("body", text);
        comment.addProperty("date", TimelineRoutes.now());
        comment.addProperty("registrationNumber", commenter);
        comment.addProperty("commentedObjectId", objectId);
        JsonObject stored = req.store().add("comments", comment);
        if (post != null && !commenter.equals(Store.str(post, "author"))) {
            TimelineRoutes.notify(req, "commentedYourPost", Store.idOf(post), Store.str(post, "author"));
        }
        return Response.json(201, render(req.store(), stored));
    }

    /** The author's new text for the body's comment (the app puts the commented object's id in the path). */
    private Response update(Request req) {
        JsonObject body = req.jsonObject();
        JsonObject comment = own(req, Store.idOf(body), false);
        String text = text(body);
        return Response.ok(render(req.store(), req.store().update("comments", Store.idOf(comment), c -> c.addProperty("body", text))));
    }

    /** The author, or a timeline admin, removes a comment. */
    private Response delete(Request req) {
        req.store().remove("comments", Store.idOf(own(req, req.param("id"), true)));
        return Response.empty(200);
    }

    private static JsonObject own(Request req, String id, boolean adminToo) {
        JsonObject comment = req.store().byId("comments", id);
        if (comment == null) {
            throw HttpError.notFound("No comment with id " + id);
        }
        if (!Store.str(req.employee(), "registrationNumber").equals(Store.str(comment, "registrationNumber"))
                && !(adminToo && TimelineRoutes.hasRole(req.user(), "ROLE_TIMELINE_ADMIN"))) {
            throw HttpError.forbidden("Only its author may change this comment");
        }
        return comment;
    }

    private static String text(JsonObject body) {
        String text = Store.str(body, "body");
        if (text == null || text.isBlank()) {
            throw HttpError.badRequest("A comment needs a text");
        }
        return text;
    }

    private static JsonObject render(Store store, JsonObject comment) {
        JsonObject out = comment.deepCopy();
        out.add("employee", store.employee(Store.str(comment, "registrationNumber")));
        return out;
    }
}
