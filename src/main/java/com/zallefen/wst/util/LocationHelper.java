/*
 * Provides a single fix through requestLocation. It picks a provider, then either takes the cached
 * fix or asks for one update delivered on the main looper. Every fix goes through resolve, which
 * geocodes on a new thread and posts the result back through a main-looper Handler. No state is
 * kept between calls; each request stands alone and uses the application context from
 * MyApplication.
 */
package com.zallefen.wst.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zallefen.wst.MyApplication;
import com.zallefen.wst.bean.LocationData;

import java.util.List;
import java.util.Locale;

/**
 * One position fix from Android's location service (the last known one when there is one,
 * else the next network or GPS fix), with its city from the geocoder. The callback runs on the
 * main thread; onLocateFailed when no provider is on or the location permission is missing.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocated(LocationData location);

        void onLocateFailed();
    }

    @SuppressLint("MissingPermission")
    public static void requestLocation(final LocationCallback callback) {
        Context context = MyApplication.getInstance();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider wins whenever it is enabled, and GPS is used only when network
            // is off. A missing LocationManager counts the same as no provider.
            String provider = manager == null ? null
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                callback.onLocateFailed();
                return;
            }
            // A cached fix is used whatever its age; only when there is none does the helper wait
            // for a new one.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                resolve(last, callback);
                return;
            }
            // The callback waits for this one update, and nothing here limits how long that takes.
            // The other listener methods are left empty because only the fix itself matters.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolve(location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The platform throws SecurityException when location permission is not granted, so a
            // denied permission ends here as a failure.
            callback.onLocateFailed();
        }
    }

    /**
     * Looks the city up off the main thread; an unknown city is left empty.
     */
    private static void resolve(final Location location, final LocationCallback callback) {
        // The Handler is bound to the main looper rather than the calling thread, so onLocated
        // always runs on the main thread, whether resolve was reached directly or from the
        // location listener.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final LocationData data = new LocationData();
                data.gLat = location.getLatitude();
                data.gLng = location.getLongitude();
                // The city starts empty so that a geocoder exception, an empty result or a null
                // locality still delivers the coordinates.
                data.city = "";
                try {
                    // Asks for at most one address, with names in the Chinese locale; this call
                    // may block on the network, which is why it runs on this thread.
                    List<Address> addresses = new Geocoder(MyApplication.getInstance(), Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                        data.city = addresses.get(0).getLocality();
                    }
                } catch (Exception ignored) {
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocated(data);
                    }
                });
            }
        }.start();
    }
}
