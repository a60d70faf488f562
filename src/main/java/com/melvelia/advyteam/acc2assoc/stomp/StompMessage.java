package com.melvelia.advyteam.acc2assoc.stomp;

import java.util.ArrayList;
import java.util.List;

/**
 * A STOMP frame: command, headers and text body. compile() gives the wire form, parse() reads a
 * received one. Header values are escaped as STOMP 1.2 says, except in CONNECT and CONNECTED.
 */
public class StompMessage {

    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers != null ? new ArrayList<>(headers) : new ArrayList<StompHeader>();
        this.payload = payload;
    }

    public String getStompCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The value of the first header with this key, or null.
     */
    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * The frame as written on the socket: command, header lines, blank line, body, NUL.
     */
    public String compile() {
        boolean escape = !"CONNECT".equals(command);
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            frame.append(wire(header.getKey(), escape)).append(':')
                    .append(wire(header.getValue(), escape)).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\u0000').toString();
    }

    /**
     * Reads one received text frame; null for a heart-beat (end-of-lines only).
     */
    public static StompMessage parse(String data) {
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        int end = data.lastIndexOf('\u0000');
        int pos = 0;
        while (data.charAt(pos) == '\n' || data.charAt(pos) == '\r') {
            pos++;
        }
        String text = data.substring(pos, end >= pos ? end : data.length());
        List<String> lines = new ArrayList<>();
        pos = 0;
        while (pos < text.length()) {
            int eol = text.indexOf('\n', pos);
            String line = text.substring(pos, eol >= 0 ? eol : text.length());
            pos = eol >= 0 ? eol + 1 : text.length();
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.isEmpty()) {
                break;
            }
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return null;
        }
        String command = lines.get(0);
        boolean unescape = !"CONNECTED".equals(command);
        List<StompHeader> headers = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            int colon = line.indexOf(':');
            String key = colon >= 0 ? line.substring(0, colon) : line;
            String value = colon >= 0 ? line.substring(colon + 1) : "";
            headers.add(unescape ? new StompHeader(unescape(key), unescape(value))
                    : new StompHeader(key, value));
        }
        return new StompMessage(command, headers, text.substring(pos));
    }

    private static String wire(String text, boolean escape) {
        if (text == null) {
            return "";
        }
        if (!escape) {
            return text;
        }
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
                .replace(":", "\\c");
    }

    private static String unescape(String text) {
        if (text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (next == 'n') {
                    out.append('\n');
                } else if (next == 'r') {
                    out.append('\r');
                } else if (next == 'c') {
                    out.append(':');
                } else if (next == '\\') {
                    out.append('\\');
                } else {
                    out.append(c).append(next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
