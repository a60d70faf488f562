// Part of the stand-in of the app's server: the idea box (ideation) endpoints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Stands in for the ideation endpoints: Api.IDEATION_API, IDEA_PEAGABLE, GET_FILTRED_IDEAS,
 * GET_IDEA_FILTERED, GET_FAMOUS_IDEA, GET_BEST_SCORED_IDEA, GET_IDEATION_CATEGORY,
 * GET_IDATION_NOTATION, GET_IDATION_AUTHORS, GET_IDEA_SMART_EMPLOYEE, IDEATION_GET_GLOBAL_RATING,
 * GET_COMMENT_RATING_IDEA, IDEA_ADD_COMMENT, IDEA_UPDATE_COMMENT, IDA_DELETE_COMMENT,
 * IDEA_ADD_RATING, IDEA_RATINGS, SET_NOTIFICATION_IDEA, UPDATE_NOTIFICATIONS.
 * <p>
 * Collections: "ideas" {id, label, description, category, image, codeModel, creationDate, author
 * (employee), seenBy [registration numbers]}, "ideaComments" {id, ideaId, body, date, employee},
 * "ratings" {id, ideaId, registrationNumber, employee, ratingValue}, and the code lists in "crs"
 * {type, code, value}. An idea is answered with its ratings, its comment ids and its global rating
 * (the mean of its ratings), all computed from the store.
 */
public final class IdeaRoutes implements StandInServer.Module {

    private static final String IDEAS = "/timeline/api/ideations";
    /** The server's dates, which sort as text. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    @Override
    public void register(StandInServer server) {
        server.route("POST", IDEAS + "/getFilteredIdeas", this::filtered);
        server.route("POST", IDEAS + "/ideationfilter", this::filtered);
        server.route("GET", "/timeline/api/ideationsPageable", req -> {
            req.user();
            return Response.ok(StandInServer.page(ideas(req, o -> true), req.queryInt("page", 0), req.queryInt("size", 9)));
        });
        server.route("GET", IDEAS + "/famousIdeations", req -> Response.ok(sorted(req,
                Comparator.comparingInt((JsonObject i) -> i.getAsJsonArray("comments").size()).reversed())));
        server.route("GET", IDEAS + "/bestScoreIdeations", req -> Response.ok(sorted(req,
                Comparator.comparingDouble((JsonObject i) -> i.get("rating").getAsDouble()).reversed())));
        server.route("GET", "/dataandtranslation/api/generic-crs/CRIdeaCategory", req -> codeList(req, "CRIdeaCategory"));
        server.route("GET", "/dataandtranslation/api/generic-crs/CRNotation", req -> codeList(req, "CRNotation"));
        server.route("GET", IDEAS + "/authors", this::authors);
        server.route("GET", "/core/api/smartEmployees", req -> {
            req.user();
            return Response.ok(req.store().employees().stream().map(IdeaRoutes::person).collect(toArray()));
        });
        server.route("GET", IDEAS + "/{id}", req -> Response.ok(render(req, idea(req, req.param("id")))));
        server.route("POST", IDEAS, this::add);
        server.route("PUT", IDEAS, this::update);
        server.route("DELETE", IDEAS + "/{id}", this::delete);
        server.route("GET", IDEAS + "/getGlobalRating/{id}", req ->
                Response.text(String.valueOf(render(req, idea(req, req.param("id"))).get("rating").getAsFloat())));
        server.route("GET", IDEAS + "/commentAndRating/{id}", this::comments);
        server.route("POST", IDEAS + "/addComment/{id}", this::addComment);
        server.route("POST", IDEAS + "/updateComment/{id}", this::updateComment);
        server.route("DELETE", IDEAS + "/deleteComment/{id}", this::deleteComment);
        server.route("POST", IDEAS + "/addRating/{id}", this::addRating);
        server.route("PUT", "/timeline/api/ratings", this::updateRating);
        server.route("GET", "/fact/api/notificationsIdea/{registrationNumber}", this::notSeenIdeas);
        server.route("POST", "/fact/api/updateNotifications", this::allIdeasSeen);
    }

    /** GET_FILTRED_IDEAS: a page of the ideas that match every key present (newest first). */
    private Response filtered(Request req) {
        req.user();
        JsonObject filter = req.jsonObject();
        String author = Store.str(filter, "authorId");
        String category = Store.str(filter, "categoryCode");
        String notation = Store.str(filter, "notationCode");
        String label = Store.str(filter, "labelText");
        List<JsonObject> found = ideas(req, i -> (blank(author) || author.equals(Store.str(i.getAsJsonObject("author"), "registrationNumber")))
                && (blank(category) || category.equals(Store.str(i, "category")))
                && (blank(label) || String.valueOf(Store.str(i, "label")).toLowerCase(Locale.ROOT).contains(label.trim().toLowerCase(Locale.ROOT))));
        if (!blank(notation)) {
            found.removeIf(i -> !notation.equals(String.valueOf((int) i.get("rating").getAsFloat())));
        }
        return Response.ok(StandInServer.page(found, req.queryInt("page", 0), req.queryInt("size", 20)));
    }

    /** The rendered ideas matching {@code filter}, newest first. */
    private static List<JsonObject> ideas(Request req, Predicate<JsonObject> filter) {
        return req.store().find("ideas", filter).stream().map(i -> render(req, i))
                .sorted(Comparator.comparing((JsonObject i) -> Store.str(i, "creationDate"))
                        .thenComparingLong(i -> Long.parseLong(Store.idOf(i))).reversed())
                .collect(Collectors.toList());
    }

    private static JsonArray sorted(Request req, Comparator<JsonObject> order) {
        req.user();
        return ideas(req, i -> true).stream().sorted(order).collect(toArray());
    }

    /** An idea as the app reads it: the stored fields, its ratings, comment ids and mean rating. */
    private static JsonObject render(Request req, JsonObject idea) {
        String id = Store.idOf(idea);
        JsonObject out = idea.deepCopy();
        out.remove("seenBy");
        JsonArray ratings = new JsonArray();
        double sum = 0;
        for (JsonObject r : req.store().find("ratings", r -> id.equals(Store.str(r, "ideaId")))) {
            sum += r.get("ratingValue").getAsDouble();
            ratings.add(r);
        }
        out.add("ratings", ratings);
        out.addProperty("rating", ratings.isEmpty() ? 0f : (float) (sum / ratings.size()));
        out.add("comments", req.store().find("ideaComments", c -> id.equals(Store.str(c, "ideaId"))).stream()
                .map(Store::idOf).collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
        return out;
    }

    private static JsonObject idea(Request req, String id) {
        req.user();
        JsonObject idea = req.store().byId("ideas", id);
        if (idea == null) {
            throw HttpError.notFound("No idea with id " + id);
        }
        return idea;
    }

    /** GET_IDEATION_CATEGORY / GET_IDATION_NOTATION: [{code, value}] of that code list. */
    private static Response codeList(Request req, String type) {
        req.user();
        return Response.ok(req.store().find("crs", c -> type.equals(Store.str(c, "type"))).stream().map(c -> {
            JsonObject out = new JsonObject();
            out.add("code", c.get("code"));
            out.add("value", c.get("value"));
            return out;
        }).collect(toArray()));
    }

    /** GET_IDATION_AUTHORS: every employee who wrote an idea, once. */
    private Response authors(Request req) {
        req.user();
        Map<String, JsonObject> authors = new LinkedHashMap<>();
        for (JsonObject idea : req.store().all("ideas")) {
            JsonObject author = idea.getAsJsonObject("author");
            authors.putIfAbsent(Store.str(author, "registrationNumber"), author);
        }
        return Response.ok(authors.values().stream().collect(toArray()));
    }

    /** IDEATION_API POST: a new idea of the caller (category and label required). */
    private Response add(Request req) {
        JsonObject body = req.jsonObject();
        JsonObject employee = req.employee();
        JsonObject idea = new JsonObject();
        copyEditable(body, idea);
        idea.addProperty("creationDate", now());
        idea.add("author", person(employee));
        JsonArray seenBy = new JsonArray();
        seenBy.add(Store.str(employee, "registrationNumber"));
        idea.add("seenBy", seenBy);
        JsonObject stored = req.store().add("ideas", idea);
        req.server().emit("notifyIdea", stored);
        return Response.json(201, render(req, stored));
    }

    /** IDEATION_API PUT: the author's new label, description, category and picture (absent = none). */
    private Response update(Request req) {
        JsonObject body = req.jsonObject();
        ownIdea(req, Store.idOf(body));
        JsonObject stored = req.store().update("ideas", Store.idOf(body), idea -> copyEditable(body, idea));
        return Response.ok(render(req, stored));
    }

    private static void copyEditable(JsonObject from, JsonObject to) {
        if (blank(Store.str(from, "label")) || blank(Store.str(from, "category"))) {
            throw HttpError.badRequest("label and category are required");
        }
        for (String field : new String[] {"label", "description", "category", "image", "codeModel"}) {
            to.addProperty(field, Store.str(from, field));
        }
    }

    /** IDEATION_API DELETE: the author removes an idea, with its comments and ratings. */
    private Response delete(Request req) {
        String id = ownIdea(req, req.param("id"));
        req.store().remove("ideas", id);
        req.store().removeIf("ideaComments", c -> id.equals(Store.str(c, "ideaId")));
        req.store().removeIf("ratings", r -> id.equals(Store.str(r, "ideaId")));
        return Response.empty(200);
    }

    private static String ownIdea(Request req, String id) {
        JsonObject idea = idea(req, id);
        if (!mine(req, idea.getAsJsonObject("author"))) {
            throw HttpError.forbidden("Only its author may change this idea");
        }
        return id;
    }

    /** GET_COMMENT_RATING_IDEA: a page of {employeeDTO, commentCustomized, rating} of one idea. */
    private Response comments(Request req) {
        String ideaId = Store.idOf(idea(req, req.param("id")));
        List<JsonObject> ratings = req.store().find("ratings", r -> ideaId.equals(Store.str(r, "ideaId")));
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject c) -> Store.str(c, "date"))
                .thenComparingLong(c -> Long.parseLong(Store.idOf(c)));
        List<JsonObject> rows = req.store().find("ideaComments", c -> ideaId.equals(Store.str(c, "ideaId"))).stream()
                .sorted(req.query("sort", "").endsWith(",desc") ? byDate.reversed() : byDate)
                .map(c -> {
                    JsonObject row = new JsonObject();
                    JsonObject employee = c.getAsJsonObject("employee");
                    row.add("employeeDTO", employee);
                    row.add("commentCustomized", commentText(c));
                    row.add("rating", ratings.stream().filter(r -> Store.str(employee, "registrationNumber")
                            .equals(Store.str(r, "registrationNumber"))).findFirst().orElse(null));
                    return row;
                }).collect(Collectors.toList());
        return Response.ok(StandInServer.page(rows, req.queryInt("page", 0), req.queryInt("size", 20)));
    }

    /** IDEA_ADD_COMMENT: the raw body is the comment's text; answers {id, body, date}. */
    private Response addComment(Request req) {
        JsonObject idea = idea(req, req.param("id"));
        String text = req.body().trim();
        if (text.isEmpty()) {
            throw HttpError.badRequest("A comment needs a text");
        }
        JsonObject employee = req.employee();
        JsonObject comment = new JsonObject();
        comment.addProperty("ideaId", Store.idOf(idea));
        comment.addProperty("body", text);
        comment.addProperty("date", now());
        comment.add("employee", person(employee));
        JsonObject stored = req.store().add("ideaComments", comment);
        String author = Store.str(idea.getAsJsonObject("author"), "registrationNumber");
        if (!mine(req, idea.getAsJsonObject("author"))) {
            JsonObject notification = new JsonObject();
            notification.addProperty("body", "commentedYourIdea");
            notification.addProperty("type", "idea");
            notification.addProperty("targetId", Store.idOf(idea));
            notification.addProperty("fromEmployee", Store.str(employee, "registrationNumber"));
            notification.addProperty("targetEmployee", author);
            notification.addProperty("date", now());
            notification.addProperty("seen", false);
            req.server().emit("notify", req.store().add("notifications", notification));
        }
        return Response.json(201, commentText(stored));
    }

    /** IDEA_UPDATE_COMMENT: the author's new text (raw body). */
    private Response updateComment(Request req) {
        String id = ownComment(req);
        String text = req.body().trim();
        if (text.isEmpty()) {
            throw HttpError.badRequest("A comment needs a text");
        }
        return Response.ok(commentText(req.store().update("ideaComments", id, c -> c.addProperty("body", text))));
    }

    /** IDA_DELETE_COMMENT: the author removes a comment. */
    private Response deleteComment(Request req) {
        req.store().remove("ideaComments", ownComment(req));
        return Response.empty(200);
    }

    private static String ownComment(Request req) {
        req.user();
        JsonObject comment = req.store().byId("ideaComments", req.param("id"));
        if (comment == null) {
            throw HttpError.notFound("No comment with id " + req.param("id"));
        }
        if (!mine(req, comment.getAsJsonObject("employee"))) {
            throw HttpError.forbidden("Only its author may change this comment");
        }
        return Store.idOf(comment);
    }

    private static JsonObject commentText(JsonObject comment) {
        JsonObject out = new JsonObject();
        out.add("id", comment.get("id"));
        out.add("body", comment.get("body"));
        out.add("date", comment.get("date"));
        return out;
    }

    /**
     * IDEA_ADD_RATING: the caller's rating of an idea (body {ratingValue}; the rater is the
     * token's user, whatever "employee" says); answers the whole idea.
     */
    private Response addRating(Request req) {
        String ideaId = Store.idOf(idea(req, req.param("id")));
        float value = ratingValue(req.jsonObject());
        JsonObject employee = req.employee();
        String registrationNumber = Store.str(employee, "registrationNumber");
        req.store().locked(() -> {
            JsonObject own = req.store().first("ratings", r -> ideaId.equals(Store.str(r, "ideaId"))
                    && registrationNumber.equals(Store.str(r, "registrationNumber")));
            JsonObject rating = own != null ? own : new JsonObject();
            rating.addProperty("ideaId", ideaId);
            rating.addProperty("registrationNumber", registrationNumber);
            rating.add("employee", person(employee));
            rating.addProperty("ratingValue", value);
            return req.store().put("ratings", rating);
        });
        return Response.ok(render(req, req.store().byId("ideas", ideaId)));
    }

    /** IDEA_RATINGS PUT: the caller changes the value of one of his ratings; answers it. */
    private Response updateRating(Request req) {
        JsonObject body = req.jsonObject();
        JsonObject rating = req.store().byId("ratings", Store.idOf(body));
        if (rating == null) {
            throw HttpError.notFound("No rating with id " + Store.idOf(body));
        }
        if (!Store.str(req.employee(), "registrationNumber").equals(Store.str(rating, "registrationNumber"))) {
            throw HttpError.forbidden("Only its author may change this rating");
        }
        float value = ratingValue(body);
        return Response.ok(req.store().update("ratings", Store.idOf(rating), r -> r.addProperty("ratingValue", value)));
    }

    private static float ratingValue(JsonObject body) {
        float value = body.has("ratingValue") ? body.get("ratingValue").getAsFloat() : -1;
        if (value < 0 || value > 5) {
            throw HttpError.badRequest("ratingValue must be between 0 and 5");
        }
        return value;
    }

    /** SET_NOTIFICATION_IDEA: {notSeenIdea}: the ideas of others this employee has not seen yet. */
    private Response notSeenIdeas(Request req) {
        req.user();
        String registrationNumber = req.param("registrationNumber");
        JsonObject out = new JsonObject();
        out.addProperty("notSeenIdea", req.store().count("ideas", i -> !seenBy(i, registrationNumber)));
        return Response.ok(out);
    }

    /** UPDATE_NOTIFICATIONS: the raw body's employee (registration number) has seen every idea. */
    private Response allIdeasSeen(Request req) {
        req.user();
        String registrationNumber = req.body().trim();
        for (JsonObject idea : req.store().find("ideas", i -> !seenBy(i, registrationNumber))) {
            req.store().update("ideas", Store.idOf(idea), i -> {
                if (!i.has("seenBy")) {
                    i.add("seenBy", new JsonArray());
                }
                i.getAsJsonArray("seenBy").add(registrationNumber);
            });
        }
        return Response.text("Ideas seen");
    }

    private static boolean seenBy(JsonObject idea, String registrationNumber) {
        return registrationNumber.equals(Store.str(idea.getAsJsonObject("author"), "registrationNumber"))
                || (idea.has("seenBy") && idea.getAsJsonArray("seenBy").asList().stream()
                .anyMatch(e -> registrationNumber.equals(e.getAsString())));
    }

    /** Whether this employee (an author) is the caller. */
    private static boolean mine(Request req, JsonObject employee) {
        return Store.str(req.employee(), "registrationNumber").equals(Store.str(employee, "registrationNumber"));
    }

    /** What the app shows of an employee next to an idea or a comment. */
    private static JsonObject person(JsonObject employee) {
        JsonObject out = new JsonObject();
        for (String field : new String[] {"id", "registrationNumber", "firstName", "lastName", "profilePicture"}) {
            out.add(field, employee.get(field));
        }
        return out;
    }

    private static String now() {
        return DATE.format(Instant.now());
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static Collector<JsonObject, JsonArray, JsonArray> toArray() {
        return Collector.of(JsonArray::new, JsonArray::add, (a, b) -> {
            a.addAll(b);
            return a;
        });
    }
}
