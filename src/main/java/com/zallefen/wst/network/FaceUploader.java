package com.zallefen.wst.network;

import android.os.Handler;
import android.os.Looper;

import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a picture of a face to the face service as a multipart form upload (the file under the
 * given field name) and tells the callback, on the main thread, the answer text of a 2xx answer or
 * the failure. The service is part of the app's server: of the address given only the path is
 * used, joined to the API host that the server setting points at.
 */
public final class FaceUploader {

    public interface UploadCallback {
        void onFailure(Request request, Exception e);

        void onSuccess(String response);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FaceUploader() {
    }

    public static void upload(String url, File file, String fieldName, final UploadCallback callback) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("没有文件: " + file);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request.Builder builder = new Request.Builder().url(ApiClient.url(URI.create(url).getPath())).post(body);
        if (PreferenceStore.isLoggedIn()) {
            builder.header("token", PreferenceStore.getUserToken());
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body() == null ? "" : response.body().string();
                final boolean ok = response.isSuccessful();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(text);
                        } else {
                            callback.onFailure(request, new IOException("Wrong Response:" + text));
                        }
                    }
                });
            }
        });
    }
}
