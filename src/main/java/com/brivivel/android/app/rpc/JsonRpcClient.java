/*
 * Sends JSON-RPC 2.0 requests by HTTP POST to one server URL and exposes each reply as an
 * Observable. The request blocks, but it runs on the io scheduler and only when something
 * subscribes. Both public call overloads reduce their type argument to a Jackson JavaType for the
 * private path. That path builds the envelope, adds the session token kept in shared preferences,
 * and turns the reply into a typed result or a JsonRpcException.
 */
package com.brivivel.android.app.rpc;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ForApplication;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kitapps.android.builder.retailatgoogle.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.schedulers.Schedulers;

@Singleton
public class JsonRpcClient {
    public static final String SESSION_TOKEN = "session_token";
    static final String TOKEN_HEADER = "X-Session-Token";

    private final ObjectMapper mMapper;
    private final SharedPreferences mPrefs;
    private final String mUrl;
    /**
     * Request ids come from incrementAndGet, so they start at 1 and stay unique across threads.
     */
    private final AtomicLong mIds = new AtomicLong();

    @Inject
    public JsonRpcClient(Context context, ObjectMapper mapper, @ForApplication SharedPreferences prefs) {
        mMapper = mapper;
        mPrefs = prefs;
        // When this system property is set, it takes precedence over the server_url string
        // resource.
        String url = System.getProperty("brivivel.server_url");
        mUrl = url != null ? url : context.getString(R.string.server_url);
    }

    /**
     * Arguments alternate key then value, so params("a", 1, "b", 2) yields {a=1, b=2} in that
     * order. An odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its
     * later value.
     */
    public static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public String getToken() {
        return mPrefs.getString(SESSION_TOKEN, null);
    }

    public void setToken(String token) {
        // apply() writes to disk in the background, but the next getToken already sees the new
        // value.
        mPrefs.edit().putString(SESSION_TOKEN, token).apply();
    }

    public <T> Observable<T> call(String method, Map<String, Object> params, Class<T> type) {
        return call(method, params, mMapper.getTypeFactory().constructType(type));
    }

    public <T> Observable<T> call(String method, Map<String, Object> params, TypeReference<T> type) {
        return call(method, params, mMapper.getTypeFactory().constructType(type));
    }

    private <T> Observable<T> call(String method, Map<String, Object> params, JavaType type) {
        // Each subscription sends its own request, and a missing or null result is emitted as a
        // null item before completion.
        return Observable.<T>create(subscriber -> {
            try {
                T result = execute(method, params, type);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private <T> T execute(String method, Map<String, Object> params, JavaType type) throws IOException {
        // A null params map is replaced by an empty one, so the envelope always carries a params
        // object.
        Map<String, Object> request = params("jsonrpc", "2.0", "id", mIds.incrementAndGet(),
                "method", method, "params", params != null ? params : params());
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String token = getToken();
            if (token != null) {
                connection.setRequestProperty(TOKEN_HEADER, token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(mMapper.writeValueAsBytes(request));
            }
            // A non-200 reply fails here before the body is parsed, so it never produces a
            // JsonRpcException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + mUrl);
            }
            JsonNode response;
            try (InputStream in = connection.getInputStream()) {
                response = mMapper.readTree(in);
            }
            JsonNode error = response.get("error");
            // An explicit JSON null in error is treated the same as an absent field.
            if (error != null && !error.isNull()) {
                throw new JsonRpcException(mMapper.treeToValue(error, RpcError.class));
            }
            JsonNode result = response.get("result");
            if (result == null || result.isNull()) {
                return null;
            }
            // Reading the tree back through the mapper applies the full JavaType, so generic
            // targets keep their element types.
            return mMapper.readValue(mMapper.treeAsTokens(result), type);
        } finally {
            connection.disconnect();
        }
    }
}
