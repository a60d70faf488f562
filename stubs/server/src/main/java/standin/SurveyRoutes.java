// Part of the stand-in of the app's server: the surveys and their votes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for GET_SURVEY (the open surveys), GET_VOTE (the caller's vote on a survey) and
 * RESPONSE_SURVEY (stores a vote), over the collections "surveys" and "votes".
 */
public final class SurveyRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/timeline/api/displaySurveyInTimeline", this::openSurveys);
        server.route("GET", "/timeline/api/votes/{surveyId}", this::votes);
        server.route("POST", "/timeline/api/responseSurvey", this::vote);
    }

    /** Surveys not closed whose end date has not passed, with the days left and whether the caller voted. */
    private Response openSurveys(Request req) {
        String employeeId = Store.idOf(req.employee());
        JsonArray out = new JsonArray();
        for (JsonObject survey : req.store().find("surveys", SurveyRoutes::isOpen)) {
            survey.addProperty("remainingTime",
                    ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Store.str(survey, "endDate"))));
            survey.addProperty("voted", !votesOf(req, Store.idOf(survey), employeeId).isEmpty());
            out.add(survey);
        }
        return Response.ok(out);
    }

    /** The caller's votes on this survey: [] or [{chosenResponse, comment}]. */
    private Response votes(Request req) {
        JsonArray out = new JsonArray();
        votesOf(req, req.param("surveyId"), Store.idOf(req.employee())).forEach(out::add);
        return Response.ok(out);
    }

    /**
     * {employee:{id}, survey:{id}, chosenResponse:[...], comment?} from the caller: once per
     * survey, on an open survey, with choices of the survey (one unless it is SAT_MUL).
     */
    private Response vote(Request req) {
        JsonObject employee = req.employee();
        JsonObject body = req.jsonObject();
        if (!Store.idOf(employee).equals(Store.idOf(object(body, "employee")))) {
            throw HttpError.forbidden("A vote is the caller's own");
        }
        String surveyId = Store.idOf(object(body, "survey"));
        JsonObject survey = req.store().byId("surveys", surveyId);
        if (survey == null || !isOpen(survey)) {
            throw HttpError.notFound("No open survey " + surveyId);
        }
        JsonArray chosen = body.has("chosenResponse") && body.get("chosenResponse").isJsonArray()
                ? body.getAsJsonArray("chosenResponse") : new JsonArray();
        Set<JsonElement> distinct = new HashSet<>(chosen.asList());
        boolean multiple = "SAT_MUL".equals(Store.str(survey, "responseType"));
        if (chosen.isEmpty() || distinct.size() != chosen.size() || (!multiple && chosen.size() > 1)
                || !survey.getAsJsonArray("response").asList().containsAll(distinct)) {
            throw HttpError.badRequest("The chosen responses are not the survey's");
        }
        JsonObject vote = new JsonObject();
        vote.add("survey", idOnly(surveyId));
        vote.add("employee", employee);
        vote.add("chosenResponse", chosen);
        vote.add("comment", body.get("comment"));
        JsonObject stored = req.store().locked(() -> {
            if (!votesOf(req, surveyId, Store.idOf(employee)).isEmpty()) {
                throw new HttpError(409, "conflict", "This survey was already answered");
            }
            return req.store().add("votes", vote);
        });
        return Response.ok(stored);
    }

    private static List<JsonObject> votesOf(Request req, String surveyId, String employeeId) {
        return req.store().find("votes", v -> surveyId != null
                && surveyId.equals(Store.idOf(object(v, "survey")))
                && employeeId.equals(Store.idOf(object(v, "employee"))));
    }

    private static boolean isOpen(JsonObject survey) {
        return !"CLOSED".equals(Store.str(survey, "status"))
                && !LocalDate.parse(Store.str(survey, "endDate")).isBefore(LocalDate.now());
    }

    private static JsonObject object(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonObject() ? o.getAsJsonObject(field) : new JsonObject();
    }

    private static JsonObject idOnly(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }
}
