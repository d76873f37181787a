package com.zallefen.wst;

import com.facebook.soloader.SoLoader;

/** The app as it starts, with the one step the host needs: Robolectric gives it no native library folder. */
public class HostApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
