package com.zallefen.wst;

/**
 * Build settings.
 */
public class AppConfig {
    /**
     * True in a debug build: installs CrashHandler and allows debugging of web pages.
     */
    public static final boolean isDebug = false;
}
