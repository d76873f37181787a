package com.zallefen.wst.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallefen.wst.util.PreferenceStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one client for the shop's server (RPC over HTTP).
 * <p>
 * Wire form: each call is an HTTP POST to {@code <apiHost>/api/<service>/<method>}, where apiHost
 * is {@link PreferenceStore#getApiHost()} (the address ServerActivity edits) and service is one of
 * the plain service names in ApiConstants. The body is the JSON object {@code {"args":[...]}}
 * holding the call's arguments in order, serialised with fastjson (maps and beans as objects,
 * byte arrays as Base64 strings, a null argument list as {@code []}); the request carries the
 * header {@code token} with the user token when logged in. The answer is the JSON text the
 * callers parse, normally {@code {"error":0,"err_msg":"","data":...}}.
 * <p>
 * The call runs off the main thread; the callback always runs on the main thread:
 * onSuccess with the answer text and the call's args for an HTTP 2xx answer; otherwise onFailure
 * with the answer text (or the error message) and an IOException whose message is
 * "Wrong Response:" followed by the answer text for a non-2xx answer (CommonUtils.handleRequestError
 * reads the JSON after that prefix), or "无网络" plus the cause when the server could not be
 * reached.
 */
public class ApiClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ApiCallback {
        default void onSuccess(String response, Object[] args) {
            onComplete(response, args);
        }

        default void onComplete(String response, Object[] args) {
        }

        default void onFailure(String response, Throwable error) {
            onError(response, error);
        }

        default void onError(String response, Throwable error) {
        }
    }

    /**
     * Joins a path to the API host, with exactly one "/" between them.
     */
    public static String url(String path) {
        String host = PreferenceStore.getApiHost();
        return (host.endsWith("/") ? host : host + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static void request(String service, String method, final Object[] args, final ApiCallback callback) {
        JSONObject body = new JSONObject();
        body.put("args", args == null ? new Object[0] : Arrays.asList(args));
        Request.Builder builder = new Request.Builder().url(url("api/" + service + "/" + method))
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)));
        if (PreferenceStore.isLoggedIn()) {
            builder.header("token", PreferenceStore.getUserToken());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, e.getMessage(), args, new IOException("无网络: " + e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                deliver(callback, text, args, response.isSuccessful() ? null : new IOException("Wrong Response:" + text));
            }
        });
    }

    public static void post(String service, String method, Object[] args, ApiCallback callback) {
        request(service, method, args, callback);
    }

    public static void call(String service, String method, Object[] args, ApiCallback callback) {
        request(service, method, args, callback);
    }

    public static void invoke(String service, String method, Object[] args, ApiCallback callback) {
        request(service, method, args, callback);
    }

    private static void deliver(final ApiCallback callback, final String text, final Object[] args, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(text, args);
                } else {
                    callback.onFailure(text, error);
                }
            }
        });
    }
}
