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

    /*
     * The map SDK reaches its route service through the route stand-in, the JVM's HTTPS proxy, whose
     * certificate the JVM trusts. Set once before the app starts: the trust store is read only once.
     */
    static {
        try {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(new stubserver.RouteServer().start(0)));
            System.setProperty("javax.net.ssl.trustStore", stubserver.RouteServer.KEY_STORE);
            System.setProperty("javax.net.ssl.trustStorePassword", stubserver.RouteServer.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        PreferenceStore.setApiHost(server.start(0));
    }

    /**
     * Ends the test as the app would end: the answers still on their way are handled, the screens
     * are closed, and the process-wide event bus and screen stack start empty and the chat client
     * logged out for the next test.
     */
    @After
    public void stopServer() throws Exception {
        drain();
        for (ActivityController<? extends Activity> controller : started.values()) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself has already gone through these steps
            }
        }
        started.clear();
        ActivityStack.finishAll();
        drain();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        io.rong.imkit.RongIM.getInstance().logout();
        server.stop();
    }

    /** Waits for the calls still on their way and lets the main thread handle their answers. */
    private static void drain() {
        for (int round = 0; round < 3; round++) {
            settle();
        }
    }

    /** The app's calls to the server not answered yet. */
    private static int callsOnTheirWay() {
        try {
            java.lang.reflect.Field client = com.zallefen.wst.http.ApiClient.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the server answer and the main thread handle the answers, with the clock run on a little:
     * a few tasks at a time, a millisecond apart, so that a view that posts itself again until its
     * animation ends (a pull-to-refresh header scrolling) sees the time pass as on a device.
     */
    public static void settle() {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 30; i++) {
            try {
                for (int wait = 0; wait < 250 && i == 29 && callsOnTheirWay() > 0; wait++) {
                    Thread.sleep(20); // a slow machine: the last round waits for the answers
                }
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            for (int ms = 0; ms < 50; ms++) {
                for (int task = 0; task < 10 && !main.isIdle(); task++) {
                    main.runOneTask();
                }
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
            }
            if (main.isIdle()) {
                main.idle();
            }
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
            Class<? extends Activity> screen = Class.forName(next.resolveActivity(from.getPackageManager()).getClassName()).asSubclass(Activity.class);
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's own login screen, for jobs that are not about logging in. */
    public static void logIn(String phone, String password) {
        Activity login = open(com.zallefen.wst.activity.LoginActivity.class, new Intent());
        ((android.widget.EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText(password);
        tap(login.findViewById(R.id.tvBtnLoginPwd));
        if (!PreferenceStore.isLoggedIn()) {
            throw new AssertionError("not logged in as " + phone);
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
