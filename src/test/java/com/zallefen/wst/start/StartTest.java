/*
 * Runs the same launch as StartApp with null, so no pictures are taken, and checks that the home
 * screen shows 原味碧根果 at ¥25.00.
 */
package com.zallefen.wst.start;

import static org.junit.Assert.assertTrue;

import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void theLauncherReachesTheHomePageFilledFromTheServer() throws Exception {
        MainActivity main = StartApp.launch(null);
        String home = visibleText(main.getWindow().getDecorView());
        assertTrue(home, home.contains("原味碧根果") && home.contains("¥25.00"));
    }
}
