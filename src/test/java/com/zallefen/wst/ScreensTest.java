package com.zallefen.wst;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Every screen of the manifest inflates its layout, finds its views with the types it casts to, and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {
    /** These start only with what their callers hand them (a photo, pictures, a login, a conversation). */
    private static final List<String> NEED_EXTRAS = Arrays.asList("ComparisonActivity", "GalleryUrlActivity",
            "WithdrawalsActivity", "ConversationActivity");

    @Test
    public void everyScreenStarts() throws Exception {
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.zallefen.wst", PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo screen : screens) {
            if (NEED_EXTRAS.contains(screen.name.substring(screen.name.lastIndexOf('.') + 1))) {
                continue;
            }
            try {
                Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup()
                        .pause().stop().destroy();
            } catch (Throwable e) {
                failed.append(screen.name).append(": ").append(e).append('\n');
            }
        }
        assertEquals("", failed.toString());
    }
}
