/*
 * Asks the user, through a dialog that cannot be cancelled, to allow app installs from unknown
 * sources, and reports the outcome through the static listener. The positive button opens the
 * system settings page for this package, and the outcome is decided in onActivityResult once the
 * user comes back. The negative button reports a denial at once. Every path ends in finish, and
 * onDestroy clears the listener, so a caller must set listener before each start of this activity.
 */
package com.zallefen.wst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;

public class AndroidOPermissionActivity extends BaseActivity {
    private AlertDialog dialog;
    /**
     * Static, so it outlives any one activity object; set by whoever starts this screen and
     * cleared in onDestroy.
     */
    public static PermissionCallback listener;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    // Opens the system screen where the user allows installing from unknown sources
    private void requestInstallPermission() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        // Request code 1 is the value onActivityResult checks before asking the package manager.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with the install permission now granted reports onGranted. Anything else
        // reports onDenied.
        if (requestCode == 1 && getPackageManager().canRequestPackageInstalls()) {
            if(listener != null) {
                listener.onGranted();
            }
        } else {
            if(listener != null) {
                listener.onDenied();
            }
        }
        // Finishing leads to onDestroy, which clears the static listener.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled so the static field keeps no reference to the callback, or to whatever holds it,
        // after this screen is gone.
        listener = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        View title = LayoutInflater.from(this).inflate(R.layout.custom_titile_permission, null, false);
        builder.setCustomTitle(title);
        builder.setMessage(getString(R.string.tip_unknown_safety));
        builder.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestInstallPermission();
                // The dialog is dismissed but the activity stays open, waiting for the settings
                // screen to return a result.
                AndroidOPermissionActivity.this.dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    listener.onDenied();
                }
                AndroidOPermissionActivity.this.dialog.dismiss();
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
        // Set after show; it stops back presses and outside taps from closing the dialog, so one
        // of the two buttons must be used.
        dialog.setCancelable(false);
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle extras) {

    }

    @Override
    public void widgetClick(View v) {

    }
}
