// Part of the stand-in of the app's server: the document service's downloads.
package standin;

import com.google.gson.JsonObject;
import standin.StandInServer.HttpError;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.util.Base64;

/**
 * Stands in for the document service's GET (URL_DOWNLOAD_DOCUMENT, GET_BASE_64_IMAGE...):
 * the stored file {moduleName, codeFile, fileName, contentType, content (base64)} of the
 * collection "files".
 */
public final class DocumentRoutes implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.route("GET", "/documentsmanagement/api/document-mgm", this::download);
    }

    /** The bytes of the file with this moduleName and codeFile. */
    private Response download(Request req) {
        String module = req.query("moduleName");
        String code = req.query("codeFile");
        JsonObject file = req.store().first("files", f -> code != null && code.equals(Store.str(f, "codeFile"))
                && (module == null || module.equals(Store.str(f, "moduleName"))));
        if (file == null) {
            throw HttpError.notFound("No file " + code + " in module " + module);
        }
        String type = Store.str(file, "contentType");
        return Response.bytes(200, type == null ? "application/octet-stream" : type,
                        Base64.getDecoder().decode(Store.str(file, "content")))
                .header("Content-Disposition", "attachment; filename=\"" + Store.str(file, "fileName") + "\"");
    }
}
