// Part of the stand-in of the app's server: the chat (REST and STOMP over WebSocket).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the chat server: Api.GET_CONVERSATION, CHAT_MESSAGE, SEEN_CHAT_MESSAGE,
 * PUT_SEEN_CONVERSATION, GET_EMPLOYEE_CONVERSATIONS, GET_CONNECTED_USERS(_REGISTRATION_NUMBERS), and
 * the STOMP endpoint (on Java-WebSocket, 127.0.0.1, a free port): CONNECT, SUBSCRIBE, SEND to
 * /app/addUser (the connection topic) and to /app/chatMessages (a MESSAGE to the sender's and the
 * receiver's /topic/&lt;clientId&gt;.&lt;registrationNumber&gt;.chatMessages).
 * <p>
 * Messages live in the "chatMessages" collection as {id, sender, receiver (registration
 * numbers), content, date, seen}; they are answered as the app's MessageDTO, with the employees.
 */
public final class ChatRoutes implements StandInServer.Module {

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    /** Each user's latest session. */
    private final Map<String, Session> byUser = new ConcurrentHashMap<>();
    private final AtomicLong messageIds = new AtomicLong();
    /** The headers of the latest SEND to /app/chatMessages. */
    private volatile Map<String, String> lastChatSend = Map.of();
    private Store store;
    private Stomp stomp;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.route("POST", "/chat/api/conversation-chat-messages", this::conversation);
        server.route("POST", "/chat/api/chat-messages", this::post);
        server.route("PUT", "/chat/api/chatMessage/Seenby", this::seenMessage);
        server.route("PUT", "/chat/api/chat-notifications", this::seenConversation);
        server.route("GET", "/chat/api/chat-notification-by-employee/{registrationNumber}", this::conversations);
        server.route("GET", "/chat/api/connected-users", this::connected);
        server.route("GET", "/chat/api/connected-employees", this::connected);
        stomp = new Stomp();
        stomp.start();
        try {
            if (!stomp.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("The chat's STOMP server did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void stop() {
        try {
            stomp.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The chat's WebSocket address, what the app's acc2assoc.chat setting should name. */
    public String chatUrl() {
        return "ws://127.0.0.1:" + stomp.getPort() + "/ws/websocket";
    }

    /**
     * Another employee's app sending a message: it is stored, then goes to both topics, as a
     * POST to CHAT_MESSAGE followed by a SEND to /app/chatMessages does.
     */
    public JsonObject send(String sender, String receiver, String content) {
        JsonObject dto = dto(store(sender, receiver, content));
        publish(dto);
        return dto;
    }

    /** The headers of the latest SEND to /app/chatMessages (e.g. its sender and receiver). */
    public Map<String, String> lastChatSend() {
        return lastChatSend;
    }

    /** Whether this user's app has subscribed to its chat topic (so a message would reach it). */
    public boolean listening(String registrationNumber) {
        Session session = byUser.get(registrationNumber);
        return session != null && session.subscriptions.containsValue(
                "/topic/" + session.clientId + "." + registrationNumber + ".chatMessages");
    }

    // ----------------------------------------------------------------------------------------
    // REST

    /** GET_CONVERSATION: a page of the messages between the two numbers of the body, newest first. */
    private Response conversation(Request req) {
        req.user();
        JsonElement body = req.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() != 2) {
            throw HttpError.badRequest("The body is the two registration numbers");
        }
        String one = body.getAsJsonArray().get(0).getAsString();
        String two = body.getAsJsonArray().get(1).getAsString();
        List<JsonObject> messages = between(one, two);
        messages.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "date"))
                .thenComparing(m -> Long.parseLong(Store.idOf(m))).reversed());
        int size = Math.max(1, req.queryInt("size", 20));
        int from = Math.min(messages.size(), Math.max(0, req.queryInt("page", 0)) * size);
        JsonArray out = new JsonArray();
        for (JsonObject m : messages.subList(from, Math.min(messages.size(), from + size))) {
            out.add(dto(m));
        }
        return Response.ok(out);
    }

    /** CHAT_MESSAGE: stores {sender, receiver, content} sent by the sender; answers the message. */
    private Response post(Request req) {
        String me = Store.str(req.employee(), "registrationNumber");
        JsonObject body = req.jsonObject();
        String content = Store.str(body, "content");
        if (!me.equals(Store.str(body, "sender"))) {
            throw HttpError.forbidden("One sends only one's own messages");
        }
        if (content == null || content.isBlank() || store.employee(Store.str(body, "receiver")) == null) {
            throw HttpError.badRequest("A message needs a content and a known receiver");
        }
        return Response.ok(dto(store(me, Store.str(body, "receiver"), content)));
    }

    /** SEEN_CHAT_MESSAGE: the raw body is a message id; it and the older ones to the caller are seen. */
    private Response seenMessage(Request req) {
        String me = Store.str(req.employee(), "registrationNumber");
        JsonObject message = store.byId("chatMessages", req.body().trim());
        if (message == null) {
            throw HttpError.notFound("No message " + req.body().trim());
        }
        String other = me.equals(Store.str(message, "sender")) ? Store.str(message, "receiver") : Store.str(message, "sender");
        String date = Store.str(message, "date");
        return Response.text("seen " + markSeen(me, other, date));
    }

    /** PUT_SEEN_CONVERSATION: body [reader, other]; every message of other to the reader is seen. */
    private Response seenConversation(Request req) {
        String me = Store.str(req.employee(), "registrationNumber");
        JsonElement body = req.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() != 2) {
            throw HttpError.badRequest("The body is the two registration numbers");
        }
        JsonObject out = new JsonObject();
        out.addProperty("seen", markSeen(me, body.getAsJsonArray().get(1).getAsString(), "\uffff"));
        return Response.ok(out);
    }

    private int markSeen(String reader, String other, String upTo) {
        return store.locked(() -> {
            int n = 0;
            for (JsonObject m : store.find("chatMessages", m -> reader.equals(Store.str(m, "receiver"))
                    && other.equals(Store.str(m, "sender")) && !m.get("seen").getAsBoolean()
                    && Store.str(m, "date").compareTo(upTo) <= 0)) {
                store.update("chatMessages", Store.idOf(m), stored -> stored.addProperty("seen", true));
                n++;
            }
            return n;
        });
    }

    /**
     * GET_EMPLOYEE_CONVERSATIONS: per other employee, newest first, the last message and how many
     * of theirs are unseen; 404 when there is none.
     */
    private Response conversations(Request req) {
        req.user();
        String me = req.param("registrationNumber");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, Integer> unseen = new LinkedHashMap<>();
        List<JsonObject> mine = store.find("chatMessages",
                m -> me.equals(Store.str(m, "sender")) || me.equals(Store.str(m, "receiver")));
        mine.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "date"))
                .thenComparing(m -> Long.parseLong(Store.idOf(m))).reversed());
        for (JsonObject m : mine) {
            boolean received = me.equals(Store.str(m, "receiver"));
            String other = received ? Store.str(m, "sender") : Store.str(m, "receiver");
            last.putIfAbsent(other, m);
            unseen.merge(other, received && !m.get("seen").getAsBoolean() ? 1 : 0, Integer::sum);
        }
        if (last.isEmpty()) {
            throw HttpError.notFound("No conversation for " + me);
        }
        JsonArray out = new JsonArray();
        last.forEach((other, m) -> {
            JsonObject entry = new JsonObject();
            entry.add("lastMessage", dto(m));
            entry.addProperty("notSeenMessagesNumber", unseen.get(other));
            out.add(entry);
        });
        return Response.ok(out);
    }

    /** GET_CONNECTED_USERS: the registration numbers of the users whose app said /app/addUser. */
    private Response connected(Request req) {
        req.user();
        JsonArray out = new JsonArray();
        byUser.forEach((number, session) -> {
            if (session.added) {
                out.add(number);
            }
        });
        return Response.ok(out);
    }

    private List<JsonObject> between(String one, String two) {
        return store.find("chatMessages", m -> one.equals(Store.str(m, "sender")) && two.equals(Store.str(m, "receiver"))
                || two.equals(Store.str(m, "sender")) && one.equals(Store.str(m, "receiver")));
    }

    private JsonObject store(String sender, String receiver, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("sender", sender);
        message.addProperty("receiver", receiver);
        message.addProperty("content", content);
        message.addProperty("date", DATE.format(Instant.now()));
        message.addProperty("seen", false);
        return store.add("chatMessages", message);
    }

    /** A stored message as the app reads it: {id, content, date, sender{...}, receiver{...}}. */
    JsonObject dto(JsonObject message) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", Store.idOf(message));
        dto.addProperty("content", Store.str(message, "content"));
        dto.addProperty("date", Store.str(message, "date"));
        dto.add("sender", store.employee(Store.str(message, "sender")));
        dto.add("receiver", store.employee(Store.str(message, "receiver")));
        return dto;
    }

    // ----------------------------------------------------------------------------------------
    // STOMP

    /** One app's STOMP session: its user, its client id and its subscriptions (id -> destination). */
    private static final class Session {
        final WebSocket socket;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();
        String registrationNumber;
        String clientId;
        boolean added;

        Session(WebSocket socket) {
            this.socket = socket;
        }
    }

    /** A STOMP SEND to /app/chatMessages: the message (stored if it is not yet) to both topics. */
    private void chatMessage(Session session, String payload) {
        JsonObject body;
        try {
            body = JsonParser.parseString(payload).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return;
        }
        JsonObject stored = Store.idOf(body) == null ? null : store.byId("chatMessages", Store.idOf(body));
        if (stored == null) {
            String receiver = number(body.get("receiver"));
            String content = Store.str(body, "content");
            if (receiver == null || content == null || content.isBlank()) {
                return;
            }
            stored = store(session.registrationNumber, receiver, content);
        }
        publish(dto(stored));
    }

    private static String number(JsonElement party) {
        if (party == null || party.isJsonNull()) {
            return null;
        }
        return party.isJsonObject() ? Store.str(party.getAsJsonObject(), "registrationNumber") : party.getAsString();
    }

    private void publish(JsonObject dto) {
        String sender = number(dto.get("sender"));
        String receiver = number(dto.get("receiver"));
        for (Session s : sessions.values()) {
            if (s.clientId != null) {
                deliver(s, "/topic/" + s.clientId + "." + sender + ".chatMessages", dto.toString());
                if (!receiver.equals(sender)) {
                    deliver(s, "/topic/" + s.clientId + "." + receiver + ".chatMessages", dto.toString());
                }
            }
        }
    }

    private void broadcast(String topic, String payload) {
        for (Session s : sessions.values()) {
            if (s.clientId != null) {
                deliver(s, "/topic/" + s.clientId + "." + topic, payload);
            }
        }
    }

    /** A MESSAGE for each of the session's subscriptions to this destination. */
    private void deliver(Session session, String destination, String payload) {
        session.subscriptions.forEach((id, subscribed) -> {
            if (subscribed.equals(destination)) {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("destination", destination);
                headers.put("subscription", id);
                headers.put("message-id", String.valueOf(messageIds.incrementAndGet()));
                headers.put("content-type", "application/json;charset=UTF-8");
                write(session, "MESSAGE", headers, payload);
            }
        });
    }

    private static void write(Session session, String command, Map<String, String> headers, String body) {
        StringBuilder frame = new StringBuilder(command).append('\n');
        headers.forEach((k, v) -> frame.append(escape(k)).append(':').append(escape(v)).append('\n'));
        frame.append('\n').append(body).append('\u0000');
        if (session.socket.isOpen()) {
            session.socket.send(frame.toString());
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        return text.replace("\\n", "\n").replace("\\c", ":").replace("\\\\", "\\");
    }

    private void frame(Session session, String text) {
        int nul = text.indexOf('\u0000');
        String frame = (nul >= 0 ? text.substring(0, nul) : text).replaceFirst("^[\r\n]+", "");
        if (frame.isEmpty()) {
            return;
        }
        int blank = frame.indexOf("\n\n");
        String head = blank >= 0 ? frame.substring(0, blank) : frame;
        String body = blank >= 0 ? frame.substring(blank + 2) : "";
        String[] lines = head.split("\r?\n");
        String command = lines[0].trim();
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                boolean raw = command.equals("CONNECT");
                String key = lines[i].substring(0, colon);
                String value = lines[i].substring(colon + 1);
                headers.putIfAbsent(raw ? key : unescape(key), raw ? value : unescape(value));
            }
        }
        switch (command) {
            case "CONNECT":
            case "STOMP":
                session.registrationNumber = headers.get("registrationNumber");
                session.clientId = headers.get("clientId");
                if (session.registrationNumber != null) {
                    byUser.put(session.registrationNumber, session);
                }
                Map<String, String> connected = new LinkedHashMap<>();
                connected.put("version", "1.2");
                connected.put("heart-beat", "0,0");
                write(session, "CONNECTED", connected, "");
                break;
            case "SUBSCRIBE":
                session.subscriptions.put(headers.getOrDefault("id", headers.get("destination")), headers.get("destination"));
                break;
            case "UNSUBSCRIBE":
                session.subscriptions.remove(headers.get("id"));
                break;
            case "SEND":
                String destination = headers.get("destination");
                if ("/app/addUser".equals(destination)) {
                    session.added = true;
                    broadcast("connection", String.valueOf(session.registrationNumber));
                } else if ("/app/chatMessages".equals(destination)) {
                    lastChatSend = headers;
                    chatMessage(session, body);
                }
                break;
            case "DISCONNECT":
                session.socket.close();
                break;
            default:
                break;
        }
    }

    private final class Stomp extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Stomp() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            sessions.put(socket, new Session(socket));
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            Session session = sessions.remove(socket);
            if (session != null && session.registrationNumber != null
                    && byUser.remove(session.registrationNumber, session) && session.added) {
                broadcast("disconnection", session.registrationNumber);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            Session session = sessions.get(socket);
            if (session != null) {
                frame(session, message);
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (socket == null) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
