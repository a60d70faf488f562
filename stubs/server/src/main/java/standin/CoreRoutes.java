// Part of the stand-in of the app's server: login (UAA OAuth) and account endpoints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.time.Instant;

/**
 * Stands in for the server's UAA and core account endpoints: Api.LOGIN, GET_USER_INFORMATIONS,
 * GET_USER_ROLE, GET_NOTIFICATION_MODEL, REGISTER_FCM_TOKEN, UNREGISTER_FCM_TOKEN, SEND_MAIL_PWD_RESET.
 */
public final class CoreRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("POST", "/uaa/oauth/token", this::login);
        server.route("GET", "/core/api/users/{id}", this::userInformations);
        server.route("GET", "/uaa/api/users/{login}", this::userRole);
        server.route("GET", "/dataandtranslation/api/models/code/{code}", this::model);
        server.route("POST", "/uaa/api/registerFcmToken", this::registerFcmToken);
        server.route("DELETE", "/uaa/api/unregisterFcmTokens", this::unregisterFcmTokens);
        server.route("POST", "/uaa/api/account/reset_password/init", this::resetPasswordInit);
        server.route("POST", "/documentsmanagement/api/authenticate", this::documentsLogin);
    }

    /** A user as the server shows it: everything but the password and the device tokens. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("fcmTokens");
        return out;
    }

    /** OAuth password grant: the credentials come in the form-encoded body; a Basic client header is required. */
    private Response login(Request req) {
        String basic = req.header("Authorization");
        // Only the "Basic " prefix of the client header is checked, and the client id and secret
        // it carries are ignored. An OAuth token endpoint instead authenticates the client from
        // them, and when that fails it answers with the error code invalid_client rather than the
        // "unauthorized" used here.
        if (basic == null || !basic.regionMatches(true, 0, "Basic ", 0, 6)) {
            return Response.error(401, "unauthorized", "Full authentication is required to access this resource");
        }
        if (!"password".equals(req.form("grant_type"))) {
            return Response.error(400, "unsupported_grant_type", "Unsupported grant type: " + req.form("grant_type"));
        }
        String password = req.form("password");
        JsonObject user = req.store().userByLogin(req.form("username"));
        if (user == null || password == null || !password.equals(Store.str(user, "password"))) {
            return Response.error(400, "invalid_grant", "Bad credentials");
        }
        String userId = Store.idOf(user);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", req.store().issueToken(userId));
        out.addProperty("token_type", "bearer");
        out.addProperty("userID", userId);
        out.addProperty("registrationNumber", Store.str(user, "registrationNumber"));
        return Response.ok(out);
    }

    /** DOCUMENTS_LOGIN: the document service's session, as a cookie, for the right credentials (a form body). */
    private Response documentsLogin(Request req) {
        JsonObject user = req.store().userByLogin(req.form("username"));
        if (user == null || !String.valueOf(req.form("password")).equals(Store.str(user, "password"))) {
            return Response.error(401, "unauthorized", "Bad credentials");
        }
        return Response.text("OK").header("Set-Cookie",
                "DOCSESSION=" + req.store().issueToken(Store.idOf(user)) + "; Path=/");
    }

    /** GET_USER_INFORMATIONS: the user with this id. */
    private Response userInformations(Request req) {
        req.user();
        JsonObject user = req.store().user(req.param("id"));
        if (user == null) {
            throw HttpError.notFound("No user with id " + req.param("id"));
        }
        return Response.ok(publicUser(user));
    }

    /** GET_USER_ROLE: the login and authorities of the user with this login. */
    private Response userRole(Request req) {
        req.user();
        JsonObject user = req.store().userByLogin(req.param("login"));
        if (user == null) {
            throw HttpError.notFound("No user with login " + req.param("login"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.idOf(user));
        out.addProperty("login", Store.str(user, "login"));
        out.add("authorities", user.has("authorities") ? user.get("authorities") : new JsonArray());
        return Response.ok(out);
    }

    /** GET_NOTIFICATION_MODEL: a model of the seed by its code (e.g. notificationModel). */
    private Response model(Request req) {
        req.user();
        JsonElement model = req.store().document(req.param("code"));
        if (model == null || !model.isJsonObject()
                || !req.param("code").equals(Store.str(model.getAsJsonObject(), "code"))) {
            throw HttpError.notFound("No model with code " + req.param("code"));
        }
        return Response.ok(model);
    }

    /** REGISTER_FCM_TOKEN: keeps {platform, registrationId} on the calling user. */
    private Response registerFcmToken(Request req) {
        String userId = req.userId();
        JsonObject body = req.jsonObject();
        String registrationId = Store.str(body, "registrationIds");
        if (registrationId == null || registrationId.isBlank()) {
            throw HttpError.badRequest("registrationIds is required");
        }
        String platform = Store.str(body, "platform");
        req.store().update("users", userId, user -> {
            JsonArray tokens = user.has("fcmTokens") ? user.getAsJsonArray("fcmTokens") : new JsonArray();
            tokens.asList().removeIf(t -> registrationId.equals(Store.str(t.getAsJsonObject(), "registrationId")));
            JsonObject entry = new JsonObject();
            entry.addProperty("platform", platform);
            entry.addProperty("registrationId", registrationId);
            tokens.add(entry);
            user.add("fcmTokens", tokens);
        });
        return Response.text("Token registered");
    }

    /** UNREGISTER_FCM_TOKEN: forgets a device token of the calling user. */
    private Response unregisterFcmTokens(Request req) {
        String userId = req.userId();
        String registrationId = req.query("registrationIds");
        if (registrationId == null || registrationId.isBlank()) {
            throw HttpError.badRequest("registrationIds is required");
        }
        req.store().update("users", userId, user -> {
            if (user.has("fcmTokens")) {
                user.getAsJsonArray("fcmTokens").asList()
                        .removeIf(t -> registrationId.equals(Store.str(t.getAsJsonObject(), "registrationId")));
            }
        });
        return Response.text("Token unregistered");
    }

    /** SEND_MAIL_PWD_RESET: records a reset request for the user with this employee e-mail. */
    private Response resetPasswordInit(Request req) {
        String mail = Store.str(req.jsonObject(), "mail");
        JsonObject user = mail == null ? null : req.store().first("users",
                u -> mail.trim().equalsIgnoreCase(Store.str(u.getAsJsonObject("employee"), "email")));
        if (user == null) {
            JsonObject error = new JsonObject();
            error.addProperty("title", "Email address not registered");
            error.addProperty("status", 400);
            return Response.json(400, error);
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("mail", mail.trim());
        reset.addProperty("userId", Store.idOf(user));
        reset.addProperty("time", Instant.now().toString());
        req.store().add("passwordResets", reset);
        return Response.text("Reset mail sent to " + mail.trim());
    }
}
