/*
 * Drives the app from its start screen to receiving photos and checks what lands in the album
 * folder returned by Utils.getAlbumStorageDir. Before each test the phone is put on a named Wi-Fi
 * network and a device folder is created. Each test then opens the gallery's receive entry through
 * receiving() (one test opens the Wi-Fi scan screen instead), drops files into the device folder's
 * outbox with offer(), and polls with waitFor until the album, the gallery grid or the download
 * service reach the expected state. A cancel file written into the device folder ends a transfer
 * as cancelled, and a properties file there sets the firmware the app reads on connecting. Most
 * tests end by waiting for the download service to stop.
 */
package com.lantadex;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.activities.SplashActivity;
import com.lantadex.activities.WifiScanActivity;
import com.lantadex.app.App;
import com.lantadex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: photos the device stand-in offers (files in its outbox) reach the app's album and gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveImageTest {

    /**
     * Every offered photo carries these bytes, so a file that lands is checked against them byte
     * for byte.
     */
    private static final byte[] PHOTO = "a photo taken on the device".getBytes();

    private File device;
    private File album;

    @Before
    public void phone() {
        Host.phone();
        Host.wifi("MY_POP_1234 pop");
        device = Host.device(true);
        album = Utils.getAlbumStorageDir();
    }

    /** The device's firmware, read on connecting, is the process's: the next test's gallery starts without it. */
    @After
    public void forgetTheDevice() {
        App.resetDeviceFirmWareVersion();
    }

    @Test
    public void aPhotoTheDeviceOffersLandsInTheAlbumAndTheGallery() throws IOException {
        receiving();
        RecyclerView grid = (RecyclerView) Host.find(Host.current(), "rv_imgs");
        // The grid's count before the offer, so the later check expects exactly one more item
        // rather than a fixed total.
        int shown = grid.getAdapter().getItemCount();
        offer("IMG_0001.JPG");
        waitFor(() -> album.list().length == 1);
        // With exactly one file in the album, index 0 is the received photo whatever order
        // listFiles returns.
        File received = album.listFiles()[0];
        // The expected name is pop_, eight digits, an underscore, six digits, then the offered
        // name lower-cased, so IMG_0001.JPG must arrive as pop_ followed by those digits and
        // _img_0001.jpg; the file's name is the failure message.
        assertTrue(received.getName(), received.getName().matches("pop_\\d{8}_\\d{6}_img_0001\\.jpg"));
        assertArrayEquals(PHOTO, Files.readAllBytes(received.toPath()));
        waitFor(() -> grid.getAdapter().getItemCount() == shown + 1);
        // Waiting for the service to stop leaves no receive running once the test ends.
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
    }

    /** A photo that lands while the album list shows brings the grid back with it in front. */
    @Test
    public void aPhotoLandingOverTheAlbumListShowsTheGrid() throws IOException {
        receiving();
        ((DrawerLayout) Host.find(Host.current(), "drawer_layout")).closeDrawers();
        Host.idle();
        Host.tap("tv_title");
        // The title tap switches to the album list, so the grid must be hidden before the photo is
        // offered.
        assertFalse(Host.find(Host.current(), "rv_imgs").isShown());
        offer("IMG_0004.JPG");
        waitFor(() -> album.list().length == 1);
        // The grid is looked up again after the photo lands, and must be both shown and holding
        // exactly one item.
        RecyclerView grid = (RecyclerView) Host.find(Host.current(), "rv_imgs");
        waitFor(() -> grid.isShown() && grid.getAdapter().getItemCount() == 1);
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
    }

    @Test
    public void aTransferCancelledOnTheDeviceLeavesNoPartialFile() throws IOException {
        receiving();
        // Collects the insert extra of each gallery update broadcast; a missing extra counts as
        // true, so only an update sent with insert set to false ends the wait.
        List<Boolean> inserts = new ArrayList<>();
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inserts.add(intent.getBooleanExtra("insert", true));
            }
        }, new android.content.IntentFilter("com.lantadex.gallery.update"));
        // The cancel file is in place before the photo is offered, so this transfer is the one
        // cancelled.
        Files.write(new File(device, "cancel").toPath(), new byte[0]);
        offer("IMG_0002.JPG");
        waitFor(() -> inserts.contains(false));
        // Once the update with insert false has come, the album must be empty: no partial file
        // remains.
        assertEquals(0, album.list().length);
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
    }

    /** A later transfer cancelled before its download starts (a file type the app does not fetch) keeps the photo before it. */
    @Test
    public void cancellingALaterTransferKeepsTheEarlierPhoto() throws IOException {
        receiving();
        // A JPEG then a PNG; the JPEG must land first, and the cancel file is written only after
        // it has.
        offer("IMG_0004.JPG");
        offer("IMG_0005.PNG");
        waitFor(() -> album.list().length == 1);
        File earlier = album.listFiles()[0];
        Files.write(new File(device, "cancel").toPath(), new byte[0]);
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
        // The cancel must not take the photo that already landed.
        assertTrue(earlier.isFile());
    }

    @Test
    public void aPhotoSentAfterACancelledOneLands() throws IOException {
        receiving();
        // The cancel is written before both offers; only IMG_0007 may end up as the single file in
        // the album.
        Files.write(new File(device, "cancel").toPath(), new byte[0]);
        offer("IMG_0006.JPG");
        offer("IMG_0007.JPG");
        waitFor(() -> album.list().length == 1 && album.list()[0].endsWith("_img_0007.jpg"));
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
    }

    @Test
    public void onOlderDeviceFirmwareAPhotoLandsAndTheServiceEnds() throws IOException {
        // The firmware is written before connecting; on v1.2.00 the photo must keep its offered
        // name, with no prefix and no lower-casing.
        Files.write(new File(device, "properties").toPath(), "FW=v1.2.00\n".getBytes());
        receiving();
        offer("IMG_0008.JPG");
        waitFor(() -> new File(album, "IMG_0008.JPG").isFile());
        waitFor(() -> !App.getInstance().imageDownloadServiceStarted());
    }

    /** WifiScanActivity finds the device's network it is on and receives without the service. */
    @Test
    public void theWifiScanScreenReceivesWithoutTheService() throws IOException {
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        ScanResult found = new ScanResult();
        found.SSID = "MY_POP_1234";
        shadowOf(wifi).setScanResults(Collections.singletonList(found));
        // The phone is put on the bare network name the scan returns, replacing the one set before
        // the test.
        Host.wifi("MY_POP_1234");
        Host.open(WifiScanActivity.class);
        offer("IMG_0003.JPG");
        // Here too the photo keeps its offered name.
        waitFor(() -> new File(album, "IMG_0003.JPG").isFile());
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(album, "IMG_0003.JPG").toPath()));
    }

    /** From the start: connect to the device, then the gallery's drawer, "receive image". */
    private void receiving() {
        Host.open(SplashActivity.class);
        Host.tap("rv_connect");
        // The drawer button alone is not enough: the firmware version must also be known before
        // the receive entry is used.
        waitFor(() -> Host.find(Host.current(), "ib_drawer") != null && App.getDeviceFirmWareVersion() != null);
        Host.tap("ib_drawer");
        // Row 4 of the drawer menu is the receive entry; the download service must have started by
        // the time the tap returns.
        Host.tap("rv_drawer_menu#4");
        assertTrue(App.getInstance().imageDownloadServiceStarted());
    }

    /** The user sends a photo from the device: it waits in the device's outbox until offered. */
    private void offer(String name) throws IOException {
        File outbox = new File(device, "outbox");
        // mkdirs creates the outbox for a test's first offer; Files.write replaces a file of the
        // same name.
        outbox.mkdirs();
        Files.write(new File(outbox, name).toPath(), PHOTO);
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 30 idle passes, stopping as soon as the condition holds; the final assert checks
        // once more, so a condition never met fails the test.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
