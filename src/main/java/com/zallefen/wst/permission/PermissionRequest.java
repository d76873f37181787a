/*
 * Checks each requested permission, reports onGranted at once when none is missing or on systems
 * before Android M, and otherwise attaches a viewless ResultFragment that asks for only the
 * missing ones. The fragment receives the system's answer, removes itself and turns the grant
 * results into one callback call.
 */
package com.zallefen.wst.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.zallefen.wst.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity. The system's answer is received by a
 * small fragment without a view that is added to the activity for the request.
 */
public class PermissionRequest {
    private static final String TAG = "permission_request";
    private final FragmentActivity activity;

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Before Android M permissions are granted at install, so nothing is asked.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment right away, which requestPermissions on the next line
        // needs; a plain commit would still be pending.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class ResultFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            List<String> neverAsk = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                    // A denied permission with no rationale to show is one the user barred from
                    // further asking.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAsk.add(permissions[i]);
                    }
                }
            }
            // State loss is allowed because the answer can arrive after the activity saved its
            // state, when a normal commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as not granted and ends
            // in onDenied with an empty list. Example: CAMERA granted and STORAGE denied with
            // don't ask again gives onNeverAskAgain([STORAGE]).
            if (denied.isEmpty() && grantResults.length > 0) {
                callback.onGranted();
            } else if (!neverAsk.isEmpty()) {
                callback.onNeverAskAgain(neverAsk);
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
