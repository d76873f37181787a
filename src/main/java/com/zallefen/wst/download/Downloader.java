/*
 * Starts an asynchronous GET for url, copies the body into folder/fileName on an OkHttp thread,
 * and posts the outcome to the main thread. Network errors and HTTP or copy errors both end in
 * fail, and the response is closed on every path.
 */
package com.zallefen.wst.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with OkHttp into a folder (created when missing), off the main thread; the
 * callback runs on the main thread with the saved file's path, or with the request and error.
 */
public class Downloader {
    /**
     * One static client serves every download, so all downloads share its connection pool and
     * thread pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs enqueue callbacks on its own threads, so both results are posted through this
     * main-looper handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFailure(Request request, Exception e);
    }

    public static void downloadFile(String url, String folder, String fileName, final DownloadCallback callback) {
        // The builder throws IllegalArgumentException for a URL that is not http or https. That
        // exception reaches the caller directly and the callback is never called.
        final Request request = new Request.Builder().url(url).build();
        final File file = new File(folder, fileName);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException, so it takes the same
                        // delete-and-fail path as a broken copy.
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = file.getParentFile();
                    // The result of mkdirs is not checked. If it fails, FileOutputStream throws
                    // FileNotFoundException, which is an IOException and is caught below.
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // The body is copied in 8 KB chunks, so it is never held in memory all at
                        // once.
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    // This close is skipped when the copy throws, but response.close in the outer
                    // finally still closes the body.
                    in.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final IOException e) {
                    // Removes the partly written file. For an HTTP error it also deletes any
                    // earlier file at that path.
                    file.delete();
                    fail(e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }
        });
    }
}
