package com.melvelia.advyteam.acc2assoc.stomp;

/**
 * A change of the STOMP client's socket: opened, closed, or an error with its exception.
 */
public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;

    LifecycleEvent(Type type) {
        this(type, null);
    }

    LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /**
     * The cause of an ERROR event; null for the other types.
     */
    public Exception getException() {
        return exception;
    }
}
