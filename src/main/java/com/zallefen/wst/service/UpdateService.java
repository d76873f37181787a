/*
 * Each start hands the download to Downloader, and the callback opens the installer on success or
 * shows a toast on failure. The empty-address case and both outcomes end with stopSelf for that
 * start's id.
 */
package com.zallefen.wst.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zallefen.wst.download.Downloader;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;

import java.io.File;

import okhttp3.Request;

/**
 * Downloads the new version's package from the "extra_app_url" extra into the download folder,
 * then opens the system installer with it and stops.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent == null ? null : intent.getStringExtra("extra_app_url");
        // With nothing to download, this start stops at once. START_NOT_STICKY keeps the system
        // from restarting the service with no work.
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Downloader.downloadFile(url, FileUtils.getDownloadDir(), "update.apk", new Downloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                File file = new File(filePath);
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".provider", file)
                        : Uri.fromFile(file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is required to start an activity from a service context, and the read
                // grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
                // stopSelf with this start's id only stops the service if no later start has
                // arrived, so a newer download keeps running.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtils.showToast(UpdateService.this, "新版本下载失败");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
