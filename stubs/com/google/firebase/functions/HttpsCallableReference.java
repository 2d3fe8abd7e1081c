/*
 * Stand-in for firebase-functions' HttpsCallableReference (see FirebaseFunctions): one callable
 * function, called over HTTP with the callable protocol's JSON body.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpsCallableReference {

    private final String url;

    HttpsCallableReference(String url) {
        this.url = url;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        FirebaseFunctions.EXECUTOR.execute(() -> {
            try {
                source.setResult(new HttpsCallableResult(post(data)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private Object post(Object data) throws Exception {
        JSONObject body = new JSONObject();
        body.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(70_000);
        connection.setReadTimeout(70_000);
        connection.setDoOutput(true);
        // Only the content type is set; the real client also sends the signed-in user's auth token
        // and an App Check token when they are available.
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        if (reply.has("error") || code >= 400) {
            JSONObject error = reply.optJSONObject("error");
            String status = error == null ? "HTTP " + code : error.optString("status", "UNKNOWN");
            String message = error == null ? text : error.optString("message", status);
            // Server and HTTP errors become a plain IOException reading "status: message", where
            // the real client fails the Task with a FirebaseFunctionsException that carries an
            // error code.
            throw new IOException(status + ": " + message);
        }
        if (!reply.has("result")) {
            throw new IOException("Response is missing data field.");
        }
        return decode(reply.get("result"));
    }

    /** JSON objects become HashMaps and arrays ArrayLists, as the real client returns them. */
    private static Object decode(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
