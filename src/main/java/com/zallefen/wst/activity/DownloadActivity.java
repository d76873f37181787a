/*
 * Prompts the user to install an app update and starts downloading it. handleArguments reads the
 * update level, download URL, tip text and version, and prepareContext shows the tip and version.
 * A tap on the download button checks storage permission on Android 6.0 and later, then
 * startDownload passes the URL to UpdateService. Level 2 makes the update mandatory: the close
 * button is hidden, back does nothing and the screen stays open during the download. Any other
 * level lets the user close the screen, and it finishes as soon as the download starts.
 */
package com.zallefen.wst.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.service.UpdateService;

import java.util.List;

/***
 * 下载apk
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionView;
    private TextView contentText;
    private TextView downloadButton;
    private ImageView closeButton;

    private String url;
    private String tip;
    private String version;

    /**
     * 2 marks a forced update; any other value, including 0 when the extra is absent, lets the
     * user close the screen.
     */
    private int appLevel;
    /**
     * Set once the service has been started and never cleared, so later taps only show a toast.
     */
    private boolean downloading = false;//是否正在下载

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            appLevel = arguments.getInt("extra_app_level");
            url = arguments.getString("extra_app_url");
            tip = arguments.getString("extra_app_tip");
            version = arguments.getString("extra_verson");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        versionView = (TextView) findView(R.id.tvVerson);
        contentText = (TextView) findView(R.id.tvContent);
        downloadButton = (TextView) findView(R.id.tvBtnDownload);
        closeButton = (ImageView) findView(R.id.ivClose);

        // Hiding the close button for level 2 works together with onBackPressed so the user cannot
        // leave a forced update.
        if (appLevel == 2) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Only these two views get this activity as their click listener.
        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        contentText.setText(tip);
        // A missing version is shown as "Vnull", because Java string concatenation turns null into
        // "null".
        versionView.setText("V" + version);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    public void startDownload() {
        // Set before the service starts, so a second tap cannot start another download.
        downloading = true;
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("extra_app_url", url);
        startService(intent);
        // For a forced update the screen stays open and its text switches to the in-progress
        // message; otherwise it closes right after the service is started.
        if (appLevel == 2) {
            contentText.setText(getString(R.string.tip_uplonading_new_version));
        } else {
            finish();
        }
    }

    private void checkStoragePermission() {
        // Below Android 6.0 this permission is granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallbacks.PermissionCallback() {
                @Override
                public void onGranted() {
                    startDownload();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    // After a denial the dialog offers two choices. Cancel only dismisses it, and
                    // settings opens this app's details page, where the permission can be enabled.
                    // The download does not start either way.
                    final ConfirmDialog dialog = new ConfirmDialog(DownloadActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> denyList) {
                    // Shows the same dialog as a plain denial, for the case where the system will
                    // no longer show the permission prompt.
                    final ConfirmDialog dialog = new ConfirmDialog(DownloadActivity.this);
                    dialog.setContent(R.string.notifyMsg);
                    dialog.setLeftText(R.string.cancel);
                    dialog.setOnLeftClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightText(R.string.setting);
                    dialog.setOnRightClickListener(new SimpleCallback() {
                        @Override
                        public void onDone() {
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            startDownload();
        }
    }

    @Override
    public void onBackPressed() {
        // Swallowing back for level 2 leaves no way out of a forced update screen.
        if (appLevel != 2) {
            super.onBackPressed();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvBtnDownload:
                // The download starts at most once per screen; every later tap shows a toast
                // instead.
                if (!downloading) {
                    checkStoragePermission();
                } else {
                    showToast(getString(R.string.uploading_not_click));
                }
                break;
        }
    }
}
