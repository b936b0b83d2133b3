package com.lantadex;

import android.widget.ImageButton;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.lantadex.activities.SplashActivity;
import com.lantadex.data.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: the drawer's share settings toggle the device auto-sync and Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingsTest {

    /**
     * On the device's network, auto-sync on starts the sync service (which only stops itself).
     * Facebook, on from an earlier login, goes off (logged out), then on again: the real SDK's
     * login page does not load, as the internet answers but Facebook does not.
     */
    @Test
    public void autoSyncAndFacebookToggle() {
        Host.phone();
        Host.wifi("MY_POP_1234 pop");
        Host.internet("www.google.com");
        SharedPrefs prefs = new SharedPrefs(Host.app());
        prefs.insert("is_fb_enabled", true);
        AccessToken.setCurrentAccessToken(new AccessToken("token", Host.app().getString(R.string.facebook_app_id), "user",
                Collections.singleton("user_photos"), null, null, AccessTokenSource.WEB_VIEW, new Date(Long.MAX_VALUE), null, null));
        Host.open(SplashActivity.class);
        for (String tap : new String[] {"rv_gallery", "btn_skip", "ib_drawer", "rv_drawer_menu#3"}) {
            Host.tap(tap);
        }

        Host.tap("rv_pop");
        assertTrue(prefs.getBoolean("is_pop_enabled"));
        assertEquals(R.drawable.toggle_on, toggle("ib_switch_pop"));
        assertFalse(ShadowLog.getLogsForTag("SyncImagesIntentService").isEmpty());
        Host.tap("rv_pop");
        assertFalse(prefs.getBoolean("is_pop_enabled"));
        assertEquals(R.drawable.toggle_off, toggle("ib_switch_pop"));

        waitFor(() -> Host.find(Host.current(), "rv_fb").isEnabled());
        assertEquals(R.drawable.toggle_on, toggle("ib_switch_fb"));
        Host.tap("rv_fb");
        assertFalse(prefs.getBoolean("is_fb_enabled"));
        assertNull(AccessToken.getCurrentAccessToken());
        Host.tap("rv_fb");
        assertTrue(prefs.getBoolean("is_fb_enabled"));
        waitFor(() -> "net::ERR_INTERNET_DISCONNECTED".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Offline, off the device's network: auto-sync on starts no sync; Facebook stays dimmed and a tap on it does nothing. */
    @Test
    public void offlineAndOffTheDeviceNetwork() {
        Host.phone();
        Host.wifi("Home");
        SharedPrefs prefs = new SharedPrefs(Host.app());
        Host.open(SplashActivity.class);
        for (String tap : new String[] {"rv_gallery", "btn_skip", "ib_drawer", "rv_drawer_menu#3", "rv_pop", "rv_fb"}) {
            Host.tap(tap);
        }
        assertTrue(prefs.getBoolean("is_pop_enabled"));
        assertTrue(ShadowLog.getLogsForTag("SyncImagesIntentService").isEmpty());
        assertFalse(prefs.getBoolean("is_fb_enabled"));
        assertEquals(0.5f, Host.find(Host.current(), "rv_fb").getAlpha(), 0);
        assertEquals(R.drawable.toggle_off, toggle("ib_switch_fb"));
    }

    private static int toggle(String idName) {
        return shadowOf(((ImageButton) Host.find(Host.current(), idName)).getDrawable()).getCreatedFromResId();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
