// Part of the stand-in of the app's server: the registration wizard (membership requests).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.Instant;
import java.util.Locale;

/**
 * Stands in for the endpoints the registration wizard calls before any log-in: GET_CIVILITY_CR,
 * GET_DIPLOMA_CR, GET_SPECIALITY_CR (the "crs" of that type, as [{code, value}]),
 * CHECK_IDENTICAL_MEMBERSHIP_REQUEST (a stored membership request or a member with the same names,
 * promotion and diploma, or an empty answer) and NEW_MEMBERSHIP_REQUEST (stored in
 * "membershipRequests" as sent, with its date).
 */
public final class RegistrationRoutes implements StandInServer.Module {

    /** The fields the wizard requires (the rest is optional). */
    private static final String[] REQUIRED = {"civility", "firstname", "lastname", "promotion", "diploma", "email"};

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/api/gateway/allowed-generic-crs/{type}", this::codeList);
        server.route("POST", "/core/api/membership-requests/identical-membership", this::identical);
        server.route("POST", "/core/api/membership-requests", this::add);
    }

    /** A code list of the wizard's spinners: [{code, value}]. */
    private Response codeList(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject cr : req.store().find("crs", c -> req.param("type").equals(Store.str(c, "type")))) {
            JsonObject item = new JsonObject();
            item.add("code", cr.get("code"));
            item.add("value", cr.get("value"));
            out.add(item);
        }
        return Response.ok(out);
    }

    /** The known person as a Member {email, personalPhone, birthDay, speciality, civility}; empty when none. */
    private Response identical(Request req) {
        JsonObject asked = req.jsonObject();
        JsonObject request = req.store().first("membershipRequests", r -> same(r, "firstname", asked)
                && same(r, "lastname", asked) && same(r, "promotion", asked) && same(r, "diploma", asked));
        if (request != null) {
            return Response.ok(member(request, request));
        }
        for (JsonObject employee : req.store().employees()) {
            if (!equal(Store.str(employee, "firstName"), Store.str(asked, "firstname"))
                    || !equal(Store.str(employee, "lastName"), Store.str(asked, "lastname"))
                    || !employee.has("degrees")) {
                continue;
            }
            for (JsonElement degree : employee.getAsJsonArray("degrees")) {
                if (same(degree.getAsJsonObject(), "promotion", asked) && same(degree.getAsJsonObject(), "diploma", asked)) {
                    return Response.ok(member(employee, degree.getAsJsonObject()));
                }
            }
        }
        return Response.empty(200);
    }

    private static JsonObject member(JsonObject person, JsonObject degree) {
        JsonObject out = new JsonObject();
        for (String field : new String[] {"email", "personalPhone", "birthDay", "civility"}) {
            out.addProperty(field, Store.str(person, field));
        }
        out.addProperty("speciality", Store.str(degree, "speciality"));
        return out;
    }

    private static boolean same(JsonObject stored, String field, JsonObject asked) {
        return equal(Store.str(stored, field), Store.str(asked, field));
    }

    private static boolean equal(String one, String two) {
        return one != null && two != null
                && one.trim().toLowerCase(Locale.ROOT).equals(two.trim().toLowerCase(Locale.ROOT));
    }

    /** A membership or access request: stored when every required field is there. */
    private Response add(Request req) {
        JsonObject request = req.jsonObject();
        for (String field : REQUIRED) {
            String value = Store.str(request, field);
            if (value == null || value.isBlank()) {
                throw HttpError.badRequest(field + " is required");
            }
        }
        request.addProperty("requestDate", Instant.now().toString());
        req.store().add("membershipRequests", request);
        return Response.text(201, "MembershipRequest created successfully");
    }
}
