// Part of the stand-in of the app's server: the member directory.
package standin;

import com.google.gson.JsonObject;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.text.Normalizer;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for GET_ANNUAIRE: the store's employees as a Spring page (?page=&amp;size=&amp;sort=field,asc
 * repeated), and with a search segment (GET_ANNUAIRE/{text}) those whose first and last names
 * hold the text, case and accents aside. GET_EMPLOYEE_FOR_DIRECTORY is ProfileRoutes'.
 */
public final class AnnuaireRoutes implements StandInServer.Module {

    private static final String ANNUAIRE = "/core/api/annuaireActiveMembresByPage";

    @Override
    public void register(StandInServer server) {
        server.route("GET", ANNUAIRE, req -> page(req, ""));
        server.route("GET", ANNUAIRE + "/{text}", req -> page(req, req.param("text")));
    }

    private Response page(Request req, String text) {
        req.user();
        String wanted = plain(text);
        List<JsonObject> found = req.store().employees();
        found.removeIf(e -> !plain(Store.str(e, "firstName") + " " + Store.str(e, "lastName")).contains(wanted)
                && !plain(Store.str(e, "lastName") + " " + Store.str(e, "firstName")).contains(wanted));
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String sort : req.queryAll("sort")) {
            String field = sort.split(",")[0];
            Comparator<JsonObject> by = Comparator.comparing(e -> plain(Store.str(e, field)));
            order = order.thenComparing(sort.endsWith(",desc") ? by.reversed() : by);
        }
        found.sort(order);
        return Response.ok(StandInServer.page(found, req.queryInt("page", 0), req.queryInt("size", 20)));
    }

    /** Lower case, without accents, trimmed ("" for null). */
    private static String plain(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }
}
