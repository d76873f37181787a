/*
 * Downloads a splash ad image into the app's download directory and reports the outcome to an
 * optional listener. An ad without a URL or name, or whose URL doesn't start with http, is
 * rejected at once with onAdUnavailable. Otherwise the file is fetched under the ad's name, and
 * onAdDownloaded fires on success.
 */
package com.zallefen.wst.comment;

import android.content.Context;
import android.text.TextUtils;

import com.zallefen.wst.bean.SplashScreen;
import com.zallefen.wst.download.Downloader;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.LogUtils;

import okhttp3.Request;

/**
 * 闪屏广告加载器
 */
public class SplashAdLoader {
    private AdListener listener;

    public SplashAdLoader(Context context) {
    }

    public void downloadAd(final SplashScreen splashScreen) {
        String path = FileUtils.getDownloadDir();
        String url = splashScreen.getUrl();
        String fileName = splashScreen.getName();
        // The prefix test lets both http and https URLs through.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || !url.startsWith("http")) {// 没有广告
            if (listener != null) {
                listener.onAdUnavailable();
            }
            return;
        }
        Downloader.downloadFile(url, path, fileName, new Downloader.DownloadCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("ad_download", "onResponse downloadAd: " + response);
                if (listener != null) {
                    listener.onAdDownloaded();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed download is only logged and neither listener method is called, so the
                // caller gets no callback.
                LogUtils.debug("ad_download", "onResponse downloadAd: " + e.toString());
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public interface AdListener {
        void onAdUnavailable();
        void onAdDownloaded();
    }
}
