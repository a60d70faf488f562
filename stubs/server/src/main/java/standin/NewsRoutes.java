// Part of the stand-in of the app's server: the news (cards of the home screen's news tab).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for NEWS_ACTIVE_EMPLOYEE_API (the news inside their publish window, newest first) and
 * NEWS_API (add, update, delete; admins only), over the collection "news" {id, title,
 * publishStartDate, publishEndDate, flagNew, flagDuration, codeModel, userLogin,
 * pictureDTO{id, body, attachedFile}}. Answers carry pictureDTO.employee (the author) and
 * pictureDTO.comments (the ids of the comments whose commentedObjectId is the picture's id; the
 * comments themselves are CommentRoutes').
 * Covers are uploaded through DocumentRoutes (SAVE_IMAGE).
 */
public final class NewsRoutes implements StandInServer.Module {

    private static final String NEWS = "/timeline/api/news";

    @Override
    public void register(StandInServer server) {
        server.route("GET", NEWS + "/active/employee/{login}", this::active);
        server.route("POST", NEWS, this::add);
        server.route("PUT", NEWS, this::update);
        server.route("DELETE", NEWS + "/{id}", this::delete);
    }

    private Response active(Request req) {
        req.user();
        Instant now = Instant.now();
        List<JsonObject> news = req.store().find("news", n -> !after(Store.str(n, "publishStartDate"), now)
                && (blank(Store.str(n, "publishEndDate")) || after(Store.str(n, "publishEndDate"), now)));
        news.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Store.str(n, "publishStartDate"))).reversed());
        JsonArray out = new JsonArray();
        news.forEach(n -> out.add(render(req, n)));
        return Response.ok(out);
    }

    /** A new news item of the caller; its start is now when none is given. */
    private Response add(Request req) {
        JsonObject body = checked(req);
        JsonObject news = fields(body, new JsonObject());
        if (blank(Store.str(news, "publishStartDate"))) {
            news.addProperty("publishStartDate", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        }
        news.addProperty("userLogin", Store.str(req.user(), "login"));
        news.getAsJsonObject("pictureDTO").addProperty("id", req.store().newId());
        return Response.ok(render(req, req.store().add("news", news)));
    }

    private Response update(Request req) {
        JsonObject body = checked(req);
        JsonObject news = req.store().update("news", existing(req, Store.idOf(body)), n -> fields(body, n));
        return Response.ok(render(req, news));
    }

    private Response delete(Request req) {
        admin(req);
        req.store().remove("news", existing(req, req.param("id")));
        return Response.empty(200);
    }

    /** The body of an add or update, from an admin, with a title. */
    private static JsonObject checked(Request req) {
        admin(req);
        JsonObject body = req.jsonObject();
        if (blank(Store.str(body, "title")) || !body.has("pictureDTO") || !body.get("pictureDTO").isJsonObject()) {
            throw HttpError.badRequest("title and pictureDTO are required");
        }
        return body;
    }

    private static void admin(Request req) {
        if (!req.user().get("authorities").toString().contains("ADMIN")) {
            throw HttpError.forbidden("Only an admin manages the news");
        }
    }

    /** Copies what the app edits from body into news; returns news. */
    private static JsonObject fields(JsonObject body, JsonObject news) {
        for (String key : new String[] {"title", "publishStartDate", "publishEndDate", "flagNew", "flagDuration", "codeModel"}) {
            if (body.has(key)) {
                news.add(key, body.get(key));
            }
        }
        JsonObject picture = news.has("pictureDTO") ? news.getAsJsonObject("pictureDTO") : new JsonObject();
        JsonObject sent = body.getAsJsonObject("pictureDTO");
        picture.add("body", sent.get("body"));
        if (!blank(Store.str(sent, "attachedFile"))) {
            picture.add("attachedFile", sent.get("attachedFile"));
        }
        news.add("pictureDTO", picture);
        return news;
    }

    private static String existing(Request req, String id) {
        if (id == null || req.store().byId("news", id) == null) {
            throw HttpError.notFound("No news " + id);
        }
        return id;
    }

    /** The news with its author and the ids of its picture's comments. */
    private static JsonObject render(Request req, JsonObject news) {
        JsonObject picture = news.getAsJsonObject("pictureDTO");
        JsonObject author = req.store().userByLogin(Store.str(news, "userLogin"));
        picture.add("employee", author == null ? null : author.get("employee"));
        JsonArray ids = new JsonArray();
        req.store().find("comments", c -> Store.idOf(picture).equals(Store.str(c, "commentedObjectId")))
                .forEach(c -> ids.add(Store.idOf(c)));
        picture.add("comments", ids);
        return news;
    }

    private static boolean after(String date, Instant now) {
        return !blank(date) && Instant.parse(date).isAfter(now);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
