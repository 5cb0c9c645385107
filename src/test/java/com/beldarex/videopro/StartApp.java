package com.beldarex.videopro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device does and prints the screen in front after the splash. Run it with
 * mvn -q test -Dtest=StartApp (the test run itself skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.registerMediaStore();
        Activity splash = AppHost.launch();
        AppHost.printScreen(splash);
        AppHost.printScreen(AppHost.launchPastSplash());
    }
}
