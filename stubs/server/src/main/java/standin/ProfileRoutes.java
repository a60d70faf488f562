// Part of the stand-in of the app's server: employee profiles and their translated lists.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stands in for the profile endpoints: Api.SMART_EMPLOYEE_PROFILE, MEMBER_PROFILE,
 * GET_EMPLOYEE_FOR_DIRECTORY, GET_EMPLOYEE_BY_REGISTRATION_NUMBER, GET_ALL_HOBBIES (=
 * GET_HOBBIES_TRANSLATION) and GET_FIELD_TRANSLATION (the "crs" of that type). The pictures go
 * through DocumentRoutes.
 */
public final class ProfileRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/core/api/smartEmployeeProfile/{id}", this::profile);
        server.route("PUT", "/core/api/members-profile", this::saveProfile);
        server.route("GET", "/core/api/widget-data/latest/Employee_For_Directory", this::numbers);
        server.route("GET", "/core/api/employees/registrationNumber/{registrationNumber}", this::byRegistrationNumber);
        server.route("GET", "/dataandtranslation/api/c-r-hobbies", req -> {
            req.user();
            return Response.ok(req.store().all("hobbies"));
        });
        server.route("GET", "/dataandtranslation/api/generic-crs/{code}/{field}", this::translation);
    }

    /** SMART_EMPLOYEE_PROFILE: the employee with this id. */
    private Response profile(Request req) {
        req.user();
        String id = req.param("id");
        JsonObject user = req.store().first("users", u -> id.equals(Store.str(u.getAsJsonObject("employee"), "id")));
        if (user == null) {
            throw HttpError.notFound("No employee with id " + id);
        }
        return Response.ok(user.getAsJsonObject("employee"));
    }

    /** MEMBER_PROFILE: the caller's whole employee as edited; its id and number stay. */
    private Response saveProfile(Request req) {
        JsonObject mine = req.employee();
        JsonObject edited = req.jsonObject();
        if (!Store.str(mine, "id").equals(Store.str(edited, "id"))) {
            throw HttpError.forbidden("Only one's own profile can be changed");
        }
        JsonObject saved = req.store().updateEmployee(Store.str(mine, "registrationNumber"), employee -> {
            for (String key : edited.keySet()) {
                if (!key.equals("id") && !key.equals("registrationNumber")) {
                    employee.add(key, edited.get(key));
                }
            }
        });
        return Response.ok(saved);
    }

    /**
     * GET_EMPLOYEE_FOR_DIRECTORY: for every employee, by registration number, the posts and
     * comments they wrote and the likes they gave.
     */
    private Response numbers(Request req) {
        req.user();
        JsonObject data = new JsonObject();
        for (JsonObject employee : req.store().employees()) {
            String number = Store.str(employee, "registrationNumber");
            JsonObject counts = new JsonObject();
            counts.addProperty("postsNb", req.store().count("posts", p -> number.equals(author(p))));
            counts.addProperty("commentsNb", req.store().count("comments", c -> number.equals(author(c))));
            int likes = 0;
            for (JsonObject post : req.store().all("posts")) {
                if (post.has("likes") && post.get("likes").isJsonArray()) {
                    for (JsonElement like : post.getAsJsonArray("likes")) {
                        if (like.isJsonObject() && number.equals(Store.str(like.getAsJsonObject(), "registrationNumber"))) {
                            likes++;
                        }
                    }
                }
            }
            counts.addProperty("likesNb", likes);
            data.add(number, counts);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Response.ok(out);
    }

    private static String author(JsonObject item) {
        JsonElement employee = item.get("employee");
        return employee != null && employee.isJsonObject()
                ? Store.str(employee.getAsJsonObject(), "registrationNumber") : null;
    }

    /** GET_EMPLOYEE_BY_REGISTRATION_NUMBER: the employee with this number. */
    private Response byRegistrationNumber(Request req) {
        req.user();
        JsonObject employee = req.store().employee(req.param("registrationNumber"));
        if (employee == null) {
            throw HttpError.notFound("No employee " + req.param("registrationNumber"));
        }
        return Response.ok(employee);
    }

    /** GET_FIELD_TRANSLATION: {code, value} of a code of a list (CRSector, CRDiploma, ...). */
    private Response translation(Request req) {
        req.user();
        JsonObject cr = req.store().first("crs",
                c -> req.param("field").equals(Store.str(c, "type")) && req.param("code").equals(Store.str(c, "code")));
        if (cr == null) {
            throw HttpError.notFound("No " + req.param("field") + " " + req.param("code"));
        }
        return Response.ok(cr);
    }
}
