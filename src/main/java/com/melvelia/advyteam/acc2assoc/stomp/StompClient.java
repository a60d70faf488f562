package com.melvelia.advyteam.acc2assoc.stomp;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * STOMP 1.2 client on one WebSocket. Frames sent and topics subscribed before the server's
 * CONNECTED are queued and written in call order once it arrives. Socket callbacks come on
 * Java-WebSocket's threads: the state below is guarded by lock, and no lock is held while
 * writing to the socket or calling subscribers.
 */
public class StompClient {

    private static final int CONNECT_TIMEOUT_MS = 15000;

    private final URI uri;
    private final Object lock = new Object();
    private final FlowableProcessor<LifecycleEvent> lifecycle =
            PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final AtomicInteger drainers = new AtomicInteger();
    /** Frames not written yet, in call order. */
    private final LinkedList<Outgoing> queue = new LinkedList<>();
    /** Topics with at least one subscriber, by destination. */
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private Connection socket;
    private boolean connected;
    private int nextTopicId;

    StompClient(URI uri) {
        this.uri = uri;
    }

    /**
     * Opens the socket and sends CONNECT with these headers, plus accept-version 1.2 and
     * heart-beat 0,0; the server's CONNECTED completes the connection. Does nothing while a
     * socket is open or opening.
     */
    public void connect(List<StompHeader> connectHeaders) {
        List<StompHeader> headers = new ArrayList<>();
        if (connectHeaders != null) {
            headers.addAll(connectHeaders);
        }
        headers.add(new StompHeader("accept-version", "1.2"));
        headers.add(new StompHeader("heart-beat", "0,0"));
        Connection connection;
        synchronized (lock) {
            if (socket != null) {
                return;
            }
            connection = new Connection(uri, new StompMessage("CONNECT", headers, null));
            socket = connection;
        }
        try {
            if ("wss".equals(uri.getScheme())) {
                connection.setSocket(tlsSocket());
            }
            connection.connect();
        } catch (IOException e) {
            failed(connection, e);
            closed(connection);
        }
    }

    /**
     * Sends a SEND with no body to this destination.
     */
    public Flowable<Void> send(String destination) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("destination", destination));
        return send(new StompMessage("SEND", headers, null));
    }

    /**
     * Sends the frame, queued until connected; completes once it is written to the socket.
     */
    public Flowable<Void> send(StompMessage message) {
        return Flowable.<Void>create(emitter -> {
            synchronized (lock) {
                queue.add(new Outgoing(message, emitter, null));
            }
            drain();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The MESSAGE frames whose destination is this one. The first subscriber makes the
     * SUBSCRIBE (queued until connected); UNSUBSCRIBE goes when the last one is disposed.
     */
    public Flowable<StompMessage> topic(String destinationPath) {
        return Flowable.<StompMessage>create(emitter -> {
            FlowableEmitter<StompMessage> subscriber = emitter.serialize();
            synchronized (lock) {
                Topic topic = topics.get(destinationPath);
                if (topic == null) {
                    topic = new Topic(destinationPath, "sub-" + nextTopicId++);
                    topics.put(destinationPath, topic);
                    queue.add(new Outgoing(topic.frame("SUBSCRIBE"), null, topic));
                }
                topic.subscribers.add(subscriber);
            }
            emitter.setCancellable(() -> leave(destinationPath, subscriber));
            drain();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * OPENED, CLOSED and ERROR events of the socket, on Java-WebSocket's threads.
     */
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.onBackpressureBuffer();
    }

    /**
     * True from the server's CONNECTED until the socket closes.
     */
    public boolean isConnected() {
        synchronized (lock) {
            return connected;
        }
    }

    /**
     * Sends DISCONNECT when connected, closes the socket and emits CLOSED. Frames not written
     * yet stay queued for a later connect.
     */
    public void disconnect() {
        Connection connection;
        boolean wasConnected;
        synchronized (lock) {
            connection = socket;
            wasConnected = connected;
            if (connection == null) {
                return;
            }
            detach();
        }
        if (wasConnected) {
            write(connection, new StompMessage("DISCONNECT", null, null));
        }
        connection.close();
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    private void leave(String destination, FlowableEmitter<StompMessage> subscriber) {
        synchronized (lock) {
            Topic topic = topics.get(destination);
            if (topic == null || !topic.subscribers.remove(subscriber)
                    || !topic.subscribers.isEmpty()) {
                return;
            }
            topics.remove(destination);
            if (topic.subscribed) {
                queue.add(new Outgoing(topic.frame("UNSUBSCRIBE"), null, null));
            } else {
                for (Iterator<Outgoing> it = queue.iterator(); it.hasNext(); ) {
                    if (it.next().topic == topic) {
                        it.remove();
                    }
                }
            }
        }
        drain();
    }

    /**
     * Writes queued frames while connected, in order, on one thread at a time.
     */
    private void drain() {
        if (drainers.getAndIncrement() != 0) {
            return;
        }
        do {
            while (true) {
                Outgoing next;
                Connection connection;
                synchronized (lock) {
                    if (!connected || queue.isEmpty()) {
                        break;
                    }
                    next = queue.removeFirst();
                    connection = socket;
                }
                boolean written = write(connection, next.frame);
                if (written && next.emitter != null) {
                    next.emitter.onComplete();
                }
                if (!settle(next, connection, written)) {
                    break;
                }
            }
        } while (drainers.decrementAndGet() != 0);
    }

    /**
     * After a write: marks a topic subscribed, or queues again what a closed socket lost.
     */
    private boolean settle(Outgoing sent, Connection connection, boolean written) {
        synchronized (lock) {
            boolean current = connection == socket;
            if (sent.topic != null) {
                boolean active = topics.get(sent.topic.destination) == sent.topic;
                if (active && written && current) {
                    sent.topic.subscribed = true;
                } else if (active) {
                    queue.addFirst(sent);
                } else if (written && current) {
                    queue.addFirst(new Outgoing(sent.topic.frame("UNSUBSCRIBE"), null, null));
                }
            } else if (!written && sent.emitter != null) {
                queue.addFirst(sent);
            }
            return written;
        }
    }

    /**
     * Forgets the socket; topics subscribed on it are queued again for the next one. Under lock.
     */
    private void detach() {
        socket = null;
        connected = false;
        for (Iterator<Outgoing> it = queue.iterator(); it.hasNext(); ) {
            if ("UNSUBSCRIBE".equals(it.next().frame.getStompCommand())) {
                it.remove();
            }
        }
        int index = 0;
        for (Topic topic : topics.values()) {
            if (topic.subscribed) {
                topic.subscribed = false;
                queue.add(index++, new Outgoing(topic.frame("SUBSCRIBE"), null, topic));
            }
        }
    }

    private static boolean write(Connection connection, StompMessage frame) {
        try {
            connection.send(frame.compile());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void opened(Connection connection) {
        boolean stale;
        synchronized (lock) {
            stale = connection != socket;
        }
        if (stale) {
            connection.close();
            return;
        }
        write(connection, connection.connectFrame);
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
    }

    private void received(Connection connection, String text) {
        StompMessage message = StompMessage.parse(text);
        if (message == null) {
            return;
        }
        String command = message.getStompCommand();
        if ("CONNECTED".equals(command)) {
            synchronized (lock) {
                if (connection != socket) {
                    return;
                }
                connected = true;
            }
            drain();
        } else if ("MESSAGE".equals(command)) {
            List<FlowableEmitter<StompMessage>> subscribers;
            synchronized (lock) {
                Topic topic = topics.get(message.findHeader("destination"));
                if (connection != socket || topic == null) {
                    return;
                }
                subscribers = new ArrayList<>(topic.subscribers);
            }
            for (FlowableEmitter<StompMessage> subscriber : subscribers) {
                subscriber.onNext(message);
            }
        } else if ("ERROR".equals(command)) {
            failed(connection, new IOException("STOMP ERROR: " + message.findHeader("message")
                    + (message.getPayload().isEmpty() ? "" : " " + message.getPayload())));
        }
    }

    private void failed(Connection connection, Exception e) {
        synchronized (lock) {
            if (connection != socket) {
                return;
            }
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, e));
    }

    private void closed(Connection connection) {
        synchronized (lock) {
            if (connection != socket) {
                return;
            }
            detach();
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    /**
     * An unconnected TLS socket from the default factory, checking the server's host name
     * where the platform can (Android 7.0 and later, the JVM).
     */
    private static Socket tlsSocket() throws IOException {
        SSLSocket tls = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        try {
            SSLParameters parameters = tls.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(parameters);
        } catch (NoSuchMethodError e) {
            // Android before API 24 has no endpoint identification.
        }
        return tls;
    }

    /**
     * The socket of one connect(); its callbacks are ignored once another replaces it.
     */
    private class Connection extends WebSocketClient {

        private final StompMessage connectFrame;

        Connection(URI uri, StompMessage connectFrame) {
            super(uri, new Draft_6455(), null, CONNECT_TIMEOUT_MS);
            this.connectFrame = connectFrame;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened(this);
        }

        @Override
        public void onMessage(String text) {
            received(this, text);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            closed(this);
        }

        @Override
        public void onError(Exception e) {
            failed(this, e);
        }
    }

    /**
     * A subscribed destination, its SUBSCRIBE id and its subscribers.
     */
    private static class Topic {

        final String destination;
        final String id;
        final List<FlowableEmitter<StompMessage>> subscribers = new ArrayList<>();
        /** True once its SUBSCRIBE is written on the current socket. */
        boolean subscribed;

        Topic(String destination, String id) {
            this.destination = destination;
            this.id = id;
        }

        StompMessage frame(String command) {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("id", id));
            if ("SUBSCRIBE".equals(command)) {
                headers.add(new StompHeader("destination", destination));
            }
            return new StompMessage(command, headers, null);
        }
    }

    /**
     * A queued frame, with the send() waiting for it or the topic it subscribes.
     */
    private static class Outgoing {

        final StompMessage frame;
        final FlowableEmitter<Void> emitter;
        final Topic topic;

        Outgoing(StompMessage frame, FlowableEmitter<Void> emitter, Topic topic) {
            this.frame = frame;
            this.emitter = emitter;
            this.topic = topic;
        }
    }
}
