// Part of the stand-in of the app's server: the document service (stored files).
package standin;

import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.util.Base64;

/**
 * Stands in for the document service's GET of a stored file by module and code
 * (URL_DOWNLOAD_DOCUMENT, GET_BASE_64_IMAGE: ...?moduleName=NAME&amp;codeFile=CODE, the bytes with
 * their content type). Files live in the "files" collection
 * {id, code, module, fileName, contentType, data (base64)}.
 */
public final class DocumentRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/documentsmanagement/api/document-mgm", this::load);
    }

    /** The bytes of the file with this code (and module, when the query names one). */
    private Response load(Request req) {
        String code = req.query("codeFile");
        String module = req.query("moduleName");
        JsonObject file = code == null ? null : req.store().first("files", f -> code.equals(Store.str(f, "code"))
                && (module == null || module.equals(Store.str(f, "module"))));
        if (file == null) {
            throw HttpError.notFound("No file with code " + code + " in module " + module);
        }
        return Response.bytes(200, Store.str(file, "contentType"), Base64.getDecoder().decode(Store.str(file, "data")));
    }
}
