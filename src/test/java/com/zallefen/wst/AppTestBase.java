package com.zallefen.wst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;

/**
 * Tests through the app's screens against the stub shop server: a fresh server on a free loopback
 * port for each test, and the app's api host setting pointed at it, as a user does in ServerActivity.
 */
public abstract class AppTestBase {
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> started = new java.util.HashMap<>();
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        PreferenceStore.setApiHost(server.start(0));
    }

    @After
    public void stopServer() {
        started.clear();
        server.stop();
    }

    /** Lets the server answer and the main thread handle the answers, with the clock run on a little. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Starts a screen as the app does, and lets its first calls come back. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Starts the screen the app asked for next from the given one, which goes to the background as on a device. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> controller = started.get(from);
        if (controller != null && !from.isFinishing()) {
            controller.pause().stop();
        }
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** The text a person sees on a screen, one shown piece a line. */
    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
