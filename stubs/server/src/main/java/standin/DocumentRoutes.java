// Part of the stand-in of the app's server: the document service (uploaded pictures and files).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stands in for the document service: SAVE_IMAGE / SAVE_IMAGE_CORERH (POST
 * .../document-mgm?module=NAME, a multipart part or the raw bytes; answers the new file's code as
 * text), SAVE_ALBUM (POST .../document-mgm/create-all?module=NAME, every multipart part; answers
 * the JSON array of their codes) and the GETs of a stored file by module and code (GET_BASE_64_IMAGE(_RH),
 * URL_DOWNLOAD_DOCUMENT, the load-image(s) variants: ...?moduleName=NAME&amp;codeFile=CODE, the
 * bytes with their content type). Files live in the "files" collection
 * {id, code, module, fileName, contentType, data (base64), owner}; the seed's documents in
 * "seedFiles", with the same fields.
 */
public final class DocumentRoutes implements StandInServer.Module {

    private static final String DOCUMENTS = "/documentsmanagement/api/document-mgm";

    @Override
    public void register(StandInServer server) {
        server.route("POST", DOCUMENTS, this::save);
        server.route("POST", DOCUMENTS + "/create-all", this::saveAll);
        server.route("GET", DOCUMENTS, this::load);
        server.route("GET", DOCUMENTS + "/load-image", this::load);
        server.route("GET", DOCUMENTS + "/load-images", this::load);
    }

    /** Stores the uploaded file of the caller under a new code, in the module of the query. */
    private Response save(Request req) {
        String type = req.header("Content-Type");
        byte[] data = req.bodyBytes();
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Part part = Part.all(data, type).get(0);
            return Response.text(store(req, part.data, part.fileName, part.contentType));
        }
        return Response.text(store(req, data, "file", type));
    }

    /** Stores every uploaded file of a multipart body; answers their codes in order. */
    private Response saveAll(Request req) {
        JsonArray codes = new JsonArray();
        for (Part part : Part.all(req.bodyBytes(), String.valueOf(req.header("Content-Type")))) {
            codes.add(store(req, part.data, part.fileName, part.contentType));
        }
        return Response.ok(codes);
    }

    private static String store(Request req, byte[] data, String fileName, String type) {
        String owner = Store.str(req.employee(), "registrationNumber");
        String module = req.query("module");
        if (module == null || module.isBlank()) {
            throw HttpError.badRequest("module is required");
        }
        if (data.length == 0) {
            throw HttpError.badRequest("The file is empty");
        }
        JsonObject file = new JsonObject();
        file.addProperty("code", UUID.randomUUID() + "_" + fileName);
        file.addProperty("module", module);
        file.addProperty("fileName", fileName);
        file.addProperty("contentType", type == null ? "application/octet-stream" : type);
        file.addProperty("data", Base64.getEncoder().encodeToString(data));
        file.addProperty("owner", owner);
        return Store.str(req.store().add("files", file), "code");
    }

    /** The bytes of the file with this code (and module, when the query names one). */
    private Response load(Request req) {
        String code = req.query("codeFile");
        String module = req.query("moduleName");
        Predicate<JsonObject> wanted = f -> code.equals(Store.str(f, "code"))
                && (module == null || module.equals(Store.str(f, "module")));
        JsonObject file = code == null ? null : req.store().first("files", wanted);
        if (file == null && code != null) {
            file = req.store().first("seedFiles", wanted);
        }
        if (file == null) {
            throw HttpError.notFound("No file with code " + code + " in module " + module);
        }
        return Response.bytes(200, Store.str(file, "contentType"), Base64.getDecoder().decode(Store.str(file, "data")));
    }

    /** The parts of a multipart/form-data body that carry a file (else its first part alone). */
    private record Part(String fileName, String contentType, byte[] data) {

        static List<Part> all(byte[] body, String contentType) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                throw HttpError.badRequest("multipart without boundary");
            }
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            List<Part> files = new ArrayList<>();
            Part first = null;
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delimiter, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                Part part = new Part(headerParam(head, "filename=\"", "file"), headerParam(head, "Content-Type: ", null),
                        Arrays.copyOfRange(body, headEnd + 4, next - 2));
                if (head.contains("filename=")) {
                    files.add(part);
                }
                first = first == null ? part : first;
                start = next;
            }
            if (first == null) {
                throw HttpError.badRequest("No part in the multipart body");
            }
            return files.isEmpty() ? List.of(first) : files;
        }

        private static String headerParam(String head, String key, String fallback) {
            int i = head.indexOf(key);
            if (i < 0) {
                return fallback;
            }
            String rest = head.substring(i + key.length());
            int end = key.endsWith("\"") ? rest.indexOf('"') : rest.indexOf("\r\n");
            return (end < 0 ? rest : rest.substring(0, end)).trim();
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
