// The app's STOMP-over-WebSocket client: STOMP 1.2 frames on Java-WebSocket, streams on RxJava 2.
package com.melvelia.advyteam.acc2assoc.stomp;

import org.java_websocket.WebSocket;

import java.net.URI;

/**
 * Builds the STOMP client for a ws:// or wss:// address.
 */
public final class Stomp {

    private Stomp() {
    }

    /**
     * clazz names the WebSocket library: only Java-WebSocket (org.java_websocket.WebSocket) is
     * supported. Nothing is opened before StompClient.connect.
     */
    public static StompClient over(Class<?> clazz, String uri) {
        if (clazz == null || !WebSocket.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("Unsupported WebSocket class: " + clazz);
        }
        URI address = URI.create(uri);
        if (!"ws".equals(address.getScheme()) && !"wss".equals(address.getScheme())) {
            throw new IllegalArgumentException("Not a ws:// or wss:// address: " + uri);
        }
        return new StompClient(address);
    }
}
