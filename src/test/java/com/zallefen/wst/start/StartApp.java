/*
 * Walks the app from launch through every main tab, a password login and a store code binding, and
 * calls show at each stop. launch reaches the main screen through the splash and guide screens and
 * is shared with StartTest, which passes null to skip the pictures. show numbers each picture with
 * the shot counter, so the files sort in visit order.
 */
package com.zallefen.wst.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the stub server on a free loopback port, the app's api host
 * pointed at it, and the launcher activity started as a launcher does. Each screen's visible text is
 * printed and its picture written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Counts the pictures taken so far by this test instance; the first call to show writes prefix
     * 01.
     */
    private int shot;

    /** From the launcher through the splash countdown and the guide to the main screen. */
    public static MainActivity launch(StartApp look) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = open(SplashActivity.class, launcher);
        if (look != null) look.show("splash", splash);
        // Settles at most eight times, stopping as soon as the splash has started another screen;
        // follow is called either way.
        for (int second = 0; second < 8 && shadowOf(splash).peekNextStartedActivity() == null; second++) {
            settle();
        }
        Activity guide = follow(splash);
        if (look != null) look.show("guide", guide);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.first_viewpager);
        // The last page is count minus one, for example page 2 of a three-page guide.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle();
        // Every child view is tapped because a ViewPager's child order need not match its page
        // order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            tap(pages.getChildAt(i)); // only the last page's picture opens the main screen
        }
        // The cast fails if the guide started any screen other than the main activity.
        return (MainActivity) follow(guide);
    }

    @Test
    public void start() throws Exception {
        MainActivity main = launch(this);
        show("home", main);
        tap(main.findViewById(R.id.tabNote));
        show("notes", main);
        tap(main.findViewById(R.id.tabStore));
        show("stores", main);
        tap(main.findViewById(R.id.tabMine));
        Activity login = follow(main);
        show("mine-logged-out", login);
        // Follows further screens until one has the phone field, since the mine tab may first open
        // a screen without the password form.
        while (login.findViewById(R.id.etPhone) == null) {
            login = follow(login);
        }
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("abc123");
        tap(login.findViewById(R.id.tvBtnLoginPwd));
        show("logged-in", login);
        tap(main.findViewById(R.id.tabQR));
        Activity bind = follow(main); // a store account binds its store's code once
        show("qr-bind", bind);
        ((EditText) bind.findViewById(R.id.etCode)).setText("SHOP01");
        tap(bind.findViewById(R.id.tvBtnConfirm));
        // Confirming the code starts a new main activity, which replaces main for the rest of the
        // walk.
        main = (MainActivity) follow(bind);
        tap(main.findViewById(R.id.tabQR));
        show("qr-code", main);
        tap(main.findViewById(R.id.tabCart));
        show("cart", main);
        tap(main.findViewById(R.id.tabMine));
        show("mine", main);
    }

    void show(String name, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // For example, the third call, named "home" after splash and guide, writes
        // target/screens/03-home.png.
        File file = new File("target/screens/" + String.format("%02d", ++shot) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        // createBitmap throws for a zero width or height, so the screen must already be laid out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== " + name + " (" + screen.getClass().getSimpleName() + ") -> " + file + "\n"
                + visibleText(root));
    }
}
