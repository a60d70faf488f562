// Part of the stand-in of the app's server: the HR informations ("Tout savoir").
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for GET_POLITIQUE_RH (filtered, paged), GET_POLITIQUE_RH_CATEGORIES and
 * GET_CATEGORIES_COUNTER, over the collection "usefulInformations" and the "crs" entries of
 * {@code type} CRUsefulInfoCategory.
 */
public final class UsefulInformationRoutes implements StandInServer.Module {

    private static final String CATEGORIES = "CRUsefulInfoCategory";

    @Override
    public void register(StandInServer server) {
        server.route("POST", "/timeline/api/filtered-useful-informations", this::filtered);
        server.route("GET", "/dataandtranslation/api/generic-crs/" + CATEGORIES, this::categories);
        server.route("GET", "/timeline/api/useful-informations/categories", this::counters);
    }

    /**
     * A page (size, page) of the informations, newest first, that match every criterion given:
     * titleTextSearch (in the label, any case), minCreatedDate / maxCreatedDate (days, inclusive),
     * category. An absent, null or "" criterion is none.
     */
    private Response filtered(Request req) {
        req.user();
        JsonObject criteria = req.jsonObject();
        String title = criterion(criteria, "titleTextSearch");
        String min = day(criterion(criteria, "minCreatedDate"));
        String max = day(criterion(criteria, "maxCreatedDate"));
        String category = criterion(criteria, "category");
        List<JsonObject> found = req.store().find("usefulInformations", info ->
                (title == null || String.valueOf(Store.str(info, "label")).toLowerCase(Locale.ROOT)
                        .contains(title.toLowerCase(Locale.ROOT)))
                && (min == null || day(Store.str(info, "createdDate")).compareTo(min) >= 0)
                && (max == null || day(Store.str(info, "createdDate")).compareTo(max) <= 0)
                && (category == null || category.equals(Store.str(info, "category"))));
        found.sort(Comparator.comparing((JsonObject info) -> Store.str(info, "createdDate")).reversed());
        JsonArray page = StandInServer.page(found, req.queryInt("page", 0), req.queryInt("size", 20))
                .getAsJsonArray("content");
        return Response.ok(page);
    }

    /** The {code, value} entries of the HR information categories. */
    private Response categories(Request req) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonObject cr : req.store().find("crs", cr -> CATEGORIES.equals(Store.str(cr, "type")))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("code", Store.str(cr, "code"));
            entry.addProperty("value", Store.str(cr, "value"));
            out.add(entry);
        }
        return Response.ok(out);
    }

    /** {category, total} for every category, counted over the stored informations. */
    private Response counters(Request req) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonObject cr : req.store().find("crs", cr -> CATEGORIES.equals(Store.str(cr, "type")))) {
            String code = Store.str(cr, "code");
            JsonObject counter = new JsonObject();
            counter.addProperty("category", code);
            counter.addProperty("total", req.store().count("usefulInformations",
                    info -> code.equals(Store.str(info, "category"))));
            out.add(counter);
        }
        return Response.ok(out);
    }

    private static String criterion(JsonObject criteria, String key) {
        String value = Store.str(criteria, key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** The yyyy-MM-dd part of a date-time, or null. */
    private static String day(String dateTime) {
        return dateTime == null ? null : dateTime.substring(0, Math.min(10, dateTime.length()));
    }
}
