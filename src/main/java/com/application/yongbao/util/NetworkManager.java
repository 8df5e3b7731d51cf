/*
 * The three public methods differ only in HTTP method, body and content type, and all go through
 * send. send runs the whole exchange on a new thread and posts one ApiResult back whether the
 * exchange worked or not. Requests sent together each run on their own thread, so their replies
 * arrive in the order the servers answer, and Utility records that order.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.application.yongbao.object.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends each request on its own thread and hands the reply, as an ApiResult, to the
 * NetworkCallback on the main thread. Redirects are not followed: ApiManager handles 301/302.
 * A request that cannot connect or read comes back with response code -1.
 */
public class NetworkManager {
    /**
     * Applies to connecting and to each read separately, so a dead host costs up to 5 seconds, and
     * each stalled read up to 5 more.
     */
    private static final int TIMEOUT = 5000;

    private final CustomCallBack mCustomCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public NetworkManager(CustomCallBack customCallBack) {
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String apiName, URL url) {
        send(apiName, url, "GET", null, false);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        send(apiName, url, "POST", null, false);
    }

    /** With isJson true the data is sent with a JSON content type. */
    public void postRestfulWithDataHeader(String apiName, URL url, boolean isJson, String data, Context context) {
        send(apiName, url, "POST", data, isJson);
    }

    private void send(String apiName, URL url, String method, String data, boolean isJson) {
        new Thread(() -> {
            // Timing starts before connecting, so responseTime covers connecting, sending and
            // reading the whole body.
            long start = System.currentTimeMillis();
            int responseCode = -1;
            JSONObject jsonObj = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod(method);
                if (isJson) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                if (data != null) {
                    // setDoOutput must come before getOutputStream, which otherwise throws. When
                    // data is null, no body is sent, even for POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // For codes of 400 and up the body comes on the error stream. For example, the
                // stub's 503 "Service Unavailable" for the down domain is no JSON object, so the
                // result has code 503 and a null jsonObj.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // getErrorStream can return null when there is no body, which leaves the body
                // empty; parsing it then fails and jsonObj stays null.
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                // Set only after the body is fully read, so an IOException while reading reports
                // -1 even though a status line arrived.
                responseCode = code;
                try {
                    jsonObj = new JSONObject(body.toString("UTF-8"));
                } catch (JSONException e) {
                    // Not a JSON object: jsonObj stays null.
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            ApiResult result = new ApiResult(apiName, responseCode, url.toString(),
                    String.valueOf(System.currentTimeMillis() - start), jsonObj);
            mMainHandler.post(() -> mCustomCallBack.getNetworkCallback().onNetworkResult(result));
        }).start();
    }
}
