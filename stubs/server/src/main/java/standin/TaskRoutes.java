// Part of the stand-in of the app's server: the to-do tasks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.util.Comparator;
import java.util.List;

/**
 * Stands in for TODO_LIST / TO_DO (the caller's tasks, 20 a page, by id, newest first) and
 * TODO_ADD_REMOVE (add, change, delete one of the caller's tasks), over the collection "tasks"
 * {id, registrationNumber, taskName, achieved}.
 */
public final class TaskRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/timeline/api/tasks", this::list);
        server.route("POST", "/timeline/api/tasks", this::add);
        server.route("PUT", "/timeline/api/tasks", this::change);
        server.route("DELETE", "/timeline/api/tasks/{id}", this::delete);
    }

    private Response list(Request req) {
        String owner = owner(req);
        List<JsonObject> tasks = req.store().find("tasks", t -> owner.equals(Store.str(t, "registrationNumber")));
        tasks.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(Store.idOf(t))).reversed());
        JsonArray page = StandInServer.page(tasks, req.queryInt("page", 0), req.queryInt("size", 20))
                .getAsJsonArray("content");
        return Response.ok(page);
    }

    /** A new task of the caller; its name is required. */
    private Response add(Request req) {
        JsonObject body = req.jsonObject();
        JsonObject task = new JsonObject();
        task.addProperty("registrationNumber", owner(req));
        task.addProperty("taskName", name(body));
        task.addProperty("achieved", body.has("achieved") && body.get("achieved").getAsBoolean());
        return Response.ok(req.store().add("tasks", task));
    }

    /** Renames a task of the caller and sets whether it is achieved. */
    private Response change(Request req) {
        JsonObject body = req.jsonObject();
        String name = name(body);
        JsonObject task = req.store().update("tasks", mine(req, Store.idOf(body)), t -> {
            t.addProperty("taskName", name);
            t.addProperty("achieved", body.has("achieved") && body.get("achieved").getAsBoolean());
        });
        return Response.ok(task);
    }

    private Response delete(Request req) {
        req.store().remove("tasks", mine(req, req.param("id")));
        return Response.empty(200);
    }

    private static String owner(Request req) {
        return Store.str(req.employee(), "registrationNumber");
    }

    /** The id when it is one of the caller's tasks; 404 otherwise. */
    private static String mine(Request req, String id) {
        JsonObject task = req.store().byId("tasks", id);
        if (task == null || !owner(req).equals(Store.str(task, "registrationNumber"))) {
            throw HttpError.notFound("No task " + id + " of yours");
        }
        return id;
    }

    private static String name(JsonObject body) {
        String name = Store.str(body, "taskName");
        if (name == null || name.trim().isEmpty()) {
            throw HttpError.badRequest("taskName is required");
        }
        return name;
    }
}
