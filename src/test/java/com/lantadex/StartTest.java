/*
 * Checks the app's first screen: the launch intent that the manifest gives the package must name
 * SplashActivity, and opening it through the host must show the three entry rows and the version
 * text.
 */
package com.lantadex;

import android.content.Intent;

import com.lantadex.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSplashScreenWithItsThreeButtonsAndVersion() {
        Host.phone();
        // The launch intent comes from the package manager, so the test fails if the manifest's
        // launcher entry points elsewhere.
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Host.open(launch);
        for (int id : new int[]{R.id.rv_connect, R.id.rv_gallery, R.id.rv_camera}) {
            assertTrue(Host.current().findViewById(id).isShown());
        }
        // Host.texts() gathers the screen's visible texts, so the version string must appear among
        // them exactly.
        assertTrue(Host.texts().contains("v 2.1.4"));
    }
}
