/*
 * Fetches a URL with Volley and turns the response body into a T with Gson. The target can be a
 * Class or a generic Type, such as a TypeToken list type. The two constructors without a
 * JSONObject send a GET, and the JSONObject constructor sends a POST whose body is that object's
 * JSON text. Headers passed in replace Volley's defaults whenever they are non-null. A parsed
 * result goes to the listener, while bad JSON for the type or an unsupported charset becomes a
 * ParseError for the error listener.
 */
package com.melvelia.advyteam.acc2assoc.networkutils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

    /**
     * Each request owns its own Gson instance, so nothing is shared between concurrent requests.
     */
    private final Gson gson = new Gson();
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    /**
     * Both Class and generic Type targets end up here, because Class implements Type; Gson reads
     * it to decide what the JSON becomes.
     */
    private Type type;
    /**
     * Only the POST constructor sets this; it is the payload that getBody serializes.
     */
    private JSONObject dataIn;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    public GsonRequest(String url, Type type, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.listener = listener;
    }

    public GsonRequest(String url, JSONObject object, Type type, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.dataIn = object;
        this.type = type;
        this.headers = headers;
        this.listener = listener;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is the object's toString JSON, encoded by getBytes() with the platform default
        // charset, since no charset is given.
        return dataIn.toString().getBytes();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map passed to a constructor falls back to whatever the base Request
        // supplies.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
        }
        final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
        final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
        final long now = System.currentTimeMillis();
        cacheEntry.data = response.data;
        cacheEntry.softTtl = now + cacheHitButRefreshed;
        cacheEntry.ttl = now + cacheExpired;
        String headerValue = response.headers.get("Date");
        if (headerValue != null) {
            cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        headerValue = response.headers.get("Last-Modified");
        if (headerValue != null) {
            cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        cacheEntry.responseHeaders = response.headers;
        try {
            // The charset comes from the Content-Type header, and Volley's default charset applies
            // when the header names none; an unsupported name throws UnsupportedEncodingException
            // and is reported as a ParseError.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Gson builds the T from the text; JSON that does not fit the type throws
            // JsonSyntaxException, which the catch below turns into a ParseError. Cache metadata
            // is read from the response headers by parseCacheHeaders.
            return Response.success(gson.<T>fromJson(jsonString, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException | UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
