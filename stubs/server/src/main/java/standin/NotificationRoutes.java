// Part of the stand-in of the app's server: the home screen's notifications (the "fact" service).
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
import java.util.List;

/**
 * Stands in for the home screen's notification endpoints: GET_NOTIFICATION_INFO (the tab's unseen
 * count), SET_NOTIFICATIONS_SEEN (the tab was opened), GET_NOTIFICATIONS_LIST (the tab's rows) and
 * SET_NOTIFICATION_SEEN (one row was opened), all working on the "notifications" collection ({id, body, date, fromEmployee, targetEmployee,
 * targetId, type, seen}) and the employee's "factActivities" record ({employee, seenUntil}: the
 * date up to which the tab's notifications were marked seen; none = nothing marked yet).
 */
public final class NotificationRoutes implements StandInServer.Module {

    /** The notifications' dates, which sort as text. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/fact/api/fact-activities-customized/employee/{registrationNumber}", this::info);
        server.route("PUT", "/fact/api/fact-activities-customized", this::allSeen);
        server.route("GET", "/fact/api/notifications/employee/{registrationNumber}", this::list);
        server.route("GET", "/fact/api/notifications/seen/{id}", this::seen);
    }

    /** The notifications addressed to this employee, newest first. */
    static List<JsonObject> notificationsOf(Store store, String registrationNumber) {
        List<JsonObject> out = store.find("notifications",
                n -> registrationNumber.equals(Store.str(n, "targetEmployee")));
        out.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Store.str(n, "date"))).reversed());
        return out;
    }

    /** GET_NOTIFICATION_INFO: the employee's counters; notSeenNotifs counts those after seenUntil. */
    private Response info(Request req) {
        req.user();
        String registrationNumber = req.param("registrationNumber");
        JsonObject activity = req.store().byField("factActivities", "employee", registrationNumber);
        String seenUntil = activity == null ? null : Store.str(activity, "seenUntil");
        long notSeen = notificationsOf(req.store(), registrationNumber).stream()
                .filter(n -> seenUntil == null || String.valueOf(Store.str(n, "date")).compareTo(seenUntil) > 0)
                .count();
        JsonObject out = new JsonObject();
        out.addProperty("id", activity == null ? null : Store.idOf(activity));
        out.addProperty("employee", registrationNumber);
        out.addProperty("notSeenNotifs", notSeen);
        out.addProperty("notSeenAlerts", 0);
        out.addProperty("notSeenTasks", 0);
        return Response.ok(out);
    }

    /** GET_NOTIFICATIONS_LIST: one page (?page=&size=) of the employee's notifications, as an array. */
    private Response list(Request req) {
        req.user();
        List<JsonObject> all = notificationsOf(req.store(), req.param("registrationNumber"));
        JsonArray page = StandInServer.page(all, req.queryInt("page", 0), req.queryInt("size", 6))
                .getAsJsonArray("content");
        return Response.ok(page);
    }

    /** SET_NOTIFICATIONS_SEEN: the caller's notifications up to now no longer count; answers the counters. */
    private Response allSeen(Request req) {
        String registrationNumber = Store.str(req.employee(), "registrationNumber");
        JsonObject activity = req.store().byField("factActivities", "employee", registrationNumber);
        if (activity == null) {
            activity = new JsonObject();
            activity.addProperty("employee", registrationNumber);
        }
        activity.addProperty("seenUntil", DATE.format(Instant.now()));
        JsonObject stored = req.store().put("factActivities", activity);
        JsonObject out = req.jsonObject();
        out.addProperty("id", Store.idOf(stored));
        out.addProperty("employee", registrationNumber);
        out.addProperty("notSeenNotifs", 0);
        return Response.ok(out);
    }

    /** SET_NOTIFICATION_SEEN: the caller opened one of their notifications; answers it. */
    private Response seen(Request req) {
        String registrationNumber = Store.str(req.employee(), "registrationNumber");
        JsonObject notification = req.store().byId("notifications", req.param("id"));
        if (notification == null || !registrationNumber.equals(Store.str(notification, "targetEmployee"))) {
            throw HttpError.notFound("No notification " + req.param("id") + " for " + registrationNumber);
        }
        return Response.ok(req.store().update("notifications", req.param("id"), n -> n.addProperty("seen", true)));
    }
}
