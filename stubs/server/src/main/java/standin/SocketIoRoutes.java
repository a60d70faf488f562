// Part of the stand-in of the app's server: the live events (socket.io) and what the push reads.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.net.BindException;
import java.util.Map;

/**
 * Stands in for the live-events server: socket.io (Engine.IO v3, polling, what the app's nkzawa
 * client speaks) on 127.0.0.1:8084 (or 127.0.0.2, ... while another run holds it), namespace
 * /alumni_client_id; started once with the stand-in, stopped with it. A client is the user whose
 * token its handshake query names ({@code data={"ns","login","id_token"}}). It forwards the bus's
 * {@code notify} (a stored notification) to its targetEmployee and {@code notifyIdea} (a new idea)
 * to everyone but its author.
 * <p>
 * Also the REST the push reads: GET_NOTIFICATION_DETAILS and CHAT_MESSAGE (one message, as the
 * chat answers it).
 */
public final class SocketIoRoutes implements StandInServer.Module {

    /** The port the app adds to its portal address. */
    public static final int PORT = 8084;
    /** The app's client id (ApplicationData), the namespace it connects to. */
    private static final String NAMESPACE = "/alumni_client_id";

    private SocketIOServer io;
    private SocketIONamespace namespace;
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.route("GET", "/fact/api/notifications/{id}", this::notification);
        server.route("GET", "/chat/api/chat-messages/{id}", req -> {
            req.user();
            return Response.ok(server.module(ChatRoutes.class).dto(found("chatMessages", req.param("id"))));
        });
        server.on("notify", n -> send("notify", n, Store.str(n, "targetEmployee"), null));
        server.on("notifyIdea", idea -> send("notifyIdea", idea, null,
                Store.str(idea.getAsJsonObject("author"), "registrationNumber")));
        for (int host = 1; io == null; host++) {
            io = start("127.0.0." + host, host == 9);
        }
    }

    /**
     * The socket.io server on host:8084; null when another run's stand-in holds that address (the
     * port is the app's, so another loopback address is tried).
     */
    private SocketIOServer start(String host, boolean last) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(PORT);
        config.setTransports(Transport.POLLING);
        // a new session for every connection (the app's cookie manager sends back the last one's "io")
        config.setRandomSession(true);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer candidate = new SocketIOServer(config);
        namespace = candidate.addNamespace(NAMESPACE);
        try {
            candidate.start();
            return candidate;
        } catch (Exception e) {
            candidate.stop();
            if (last || !(e instanceof BindException)) {
                throw new IllegalStateException("socket.io did not start on " + host + ":" + PORT, e);
            }
            return null;
        }
    }

    @Override
    public void stop() {
        io.stop();
    }

    /** "http://127.0.0.N", the host the app's acc2assoc.portal setting should name. */
    public String portal() {
        return "http://" + io.getConfiguration().getHostname();
    }

    /** How many connected apps are this employee's (their token still valid). */
    public int connected(String registrationNumber) {
        return (int) namespace.getAllClients().stream()
                .filter(c -> registrationNumber.equals(registrationNumber(c))).count();
    }

    /** Sends the event to the clients of {@code to} (null = any) but not those of {@code notTo}. */
    private void send(String event, JsonObject payload, String to, String notTo) {
        Map<?, ?> data = StandInServer.GSON.fromJson(payload, Map.class);
        for (SocketIOClient client : namespace.getAllClients()) {
            String number = registrationNumber(client);
            if (number != null && (to == null || to.equals(number)) && !number.equals(notTo)) {
                client.sendEvent(event, data);
            }
        }
    }

    /** The registration number of the user whose token the client's handshake names, or null. */
    private String registrationNumber(SocketIOClient client) {
        try {
            JsonObject data = JsonParser.parseString(client.getHandshakeData().getSingleUrlParam("data"))
                    .getAsJsonObject();
            JsonObject user = store.userForToken(Store.str(data, "id_token"));
            return user == null ? null : Store.str(user.getAsJsonObject("employee"), "registrationNumber");
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            return null;
        }
    }

    /** GET_NOTIFICATION_DETAILS: a notification of the caller. */
    private Response notification(Request req) {
        JsonObject notification = found("notifications", req.param("id"));
        if (!Store.str(req.employee(), "registrationNumber").equals(Store.str(notification, "targetEmployee"))) {
            throw HttpError.forbidden("Not a notification of yours");
        }
        return Response.ok(notification);
    }

    private JsonObject found(String collection, String id) {
        JsonObject found = store.byId(collection, id);
        if (found == null) {
            throw HttpError.notFound("No " + collection + " " + id);
        }
        return found;
    }
}
