package com.melvelia.advyteam.acc2assoc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.nkzawa.socketio.client.Socket;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.service.SocketBackgroundService;
import com.melvelia.advyteam.acc2assoc.stomp.StompClient;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.ChatRoutes;
import standin.SocketIoRoutes;
import standin.StandInServer;

/**
 * The tests' side of the server stand-in: started once in the tests' JVM, the app pointed at it by
 * the setting the README names, its store re-seeded before each test.
 */
public final class StandIn {

    private static final long TIMEOUT_MS = 15000;
    private static StandInServer server;
    private static AppController lastApp;

    private StandIn() {
    }

    /**
     * The running stand-in, re-seeded, with the app's process-wide state forgotten.
     */
    public static synchronized StandInServer fresh() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
                Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("acc2assoc.api", server.apiBase() + "/");
            System.setProperty("acc2assoc.portal", server.module(SocketIoRoutes.class).portal());
            System.setProperty("acc2assoc.chat", server.module(ChatRoutes.class).chatUrl());
        }
        server.reset();
        forget(ApplicationData.class, "instance");
        logOutOfTheChat();
        return server;
    }

    /**
     * The app of the previous test leaves the chat as a log-out does and closes its live-events
     * sockets as OnClearFromRecentService does (they would otherwise keep feeding the process-wide
     * EventData).
     */
    private static void logOutOfTheChat() {
        AppController current = AppController.getInstance();
        if (lastApp != null && lastApp != current) {
            close(lastApp.getmSocket());
            if (SocketBackgroundService.getInstance() != null) {
                close(SocketBackgroundService.getInstance().getmSocket());
            }
            lastApp.getDataManager().saveUserLogin("");
            try {
                Field client = AppController.class.getDeclaredField("stompClient");
                client.setAccessible(true);
                if (client.get(lastApp) != null) {
                    ((StompClient) client.get(lastApp)).disconnect();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        lastApp = current;
    }

    private static void close(Socket socket) {
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after a while.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for a while, for what should not happen.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void forget(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
