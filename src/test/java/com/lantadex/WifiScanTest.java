/*
 * Tests the Wi-Fi auto-join screens against a phone joined to a home network, with a scan that
 * finds that network and two others. The tests check that the list leaves out the home network,
 * that a tap on a row joins that network once and opens the gallery, that a refresh keeps a single
 * list decoration, and that a join which falls back to the home network keeps the scan screen in
 * front. WifiScanActivity1 skips the list and goes straight to the gallery.
 */
package com.lantadex;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.WifiScanActivity;
import com.lantadex.activities.WifiScanActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi auto-join screens: scan, list the device's networks, join one, then the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiScanTest {

    @Test
    public void joinsTheChosenDeviceNetworkThenShowsTheGallery() {
        Host.phone();
        Host.wifi("HomeNet");
        Host.scan("HomeNet", "MY_POP_1234", "sbc_5678");
        Host.open(WifiScanActivity.class);
        String texts = Host.texts();
        // The texts are passed as the failure message so that a mismatch shows what was listed;
        // sbc_5678 must be listed above MY_POP_1234.
        assertTrue(texts, texts.contains("sbc_5678\n  MY_POP_1234") && !texts.contains("HomeNet"));

        // Given that order, row 1 is MY_POP_1234, and the tap must end on the gallery.
        assertTrue(Host.tap("recycler_view#1") instanceof GalleryActivity);
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports the SSID in double quotes, so they are removed before comparing.
        assertEquals("MY_POP_1234", wifi.getConnectionInfo().getSSID().replace("\"", ""));
    }

    @Test
    public void aRefreshedListJoinsOnceOnATap() {
        Host.phone();
        Host.wifi("HomeNet");
        Host.scan("HomeNet", "MY_POP_1234", "sbc_5678");
        Activity scan = Host.open(WifiScanActivity.class);
        Host.tap("rv_refresh");
        // After a refresh the list must still have exactly one item decoration, not one added for
        // each load.
        assertEquals(1, ((RecyclerView) Host.find(scan, "recycler_view")).getItemDecorationCount());
        assertTrue(Host.tap("recycler_view#1") instanceof GalleryActivity);
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        // A tap after a refresh must add only one configured network, not one per loaded list.
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void aJoinThatFallsBackToTheHomeNetworkKeepsTheList() {
        Host.phone();
        Host.wifi("HomeNet");
        Host.scan("HomeNet", "MY_POP_1234", "sbc_5678");
        WifiScanActivity scan = (WifiScanActivity) Host.open(WifiScanActivity.class);
        scan.connectToSelectedWifi("MY_POP_1234"); // what a tap on its row does
        Host.wifi("HomeNet"); // the device's network refuses the phone, which joins its home network again
        Host.idle();
        // The phone is back on HomeNet, and the scan screen must stay in front rather than moving
        // on to the gallery.
        assertTrue(Host.current() instanceof WifiScanActivity);
    }

    @Test
    public void variantWithOneDeviceNetworkGoesToTheGallery() {
        Host.phone();
        Host.wifi("HomeNet");
        Host.scan("HomeNet", "MY_POP_1234", "sbc_5678");
        // Opening this variant alone must join sbc_5678, as the toast confirms, and end on the
        // gallery.
        assertTrue(Host.open(WifiScanActivity1.class) instanceof GalleryActivity);
        assertEquals("Connected to sbc_5678", ShadowToast.getTextOfLatestToast());
    }
}
