/*
 * Volley request that sends an optional JSON body and expects a JSON array back. Any body form,
 * whether array, object or raw string, is handed to JsonRequest as text, and null means no body.
 * The response bytes are decoded to text and parsed as a JSONArray. Decoding or parsing failures
 * become ParseErrors for the error listener.
 */
package com.melvelia.advyteam.acc2assoc.networkutils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customRequest extends JsonRequest<JSONArray> {

    /**
     * Short form for a GET with no body.
     */
    public customRequest(String url, Response.Listener<JSONArray> listener,
                         Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener,
                errorListener);
    }

    public customRequest(int method, String url, JSONArray jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The array is sent as its toString JSON text; a null array sends no body.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(),
                listener, errorListener);
    }
    public customRequest(int method, String url, JSONObject jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // An object body is accepted here, but the reply is still parsed as an array.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(),
                listener, errorListener);
    }
    /**
     * The string is passed through unchanged, so the caller must supply valid JSON text or null.
     */
    public customRequest(int method, String url, String jsonRequest,
                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest,
                listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // JsonRequest's PROTOCOL_CHARSET is used when the Content-Type header names no
            // charset.
            String jsonString =  new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The top-level value must be a JSON array; a top-level object or other text throws
            // JSONException and ends in a ParseError.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
