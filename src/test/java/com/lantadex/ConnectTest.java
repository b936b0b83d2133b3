/*
 * Robolectric tests drive the app's screens through Host to connect to a camera device whose files
 * sit in a folder on disk, and check what the app reads from and writes to that folder.
 * freshProcess runs before and after each test and clears the session handler and the device
 * values kept in App, so a value read in one test cannot satisfy another test's wait. phone keeps
 * the device folder in a field that write and read resolve file names against. Most tests share
 * one path: connect joins the device network from splash and waits for the firmware version,
 * drawerRow0 opens the status page, and waitFor idles until the app finishes its background work.
 */
package com.lantadex;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.activities.ConfigureActivity;
import com.lantadex.activities.ConnectionInstructionActivity;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.app.App;
import com.lantadex.services.GlobalCamSessionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connecting to the device, its status page, the firmware install and the device's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectTest {

    /**
     * Every write and read in this class names a file inside this folder, such as "properties",
     * "cancel" or "FW_APP.BIN".
     */
    private File device;

    /** A fresh app process: no device session and no device data read yet. */
    @Before
    @After
    public void freshProcess() {
        // These holders are static, so without this step one test's connection and serial would
        // carry into the next test.
        GlobalCamSessionHandler.getInstance().dispose();
        App.resetDeviceFirmWareVersion();
        // Cleared here so that the later check for "SN-0001" can only pass if the device was read
        // again in that test.
        App.setDeviceSerialNumber("");
    }

    @Before
    public void phone() {
        Host.phone();
        // Kept so that write and read reach the same folder the app reads the device from.
        device = Host.device(true);
    }

    @Test
    public void connectFromSplashReadsTheDevice() {
        // With no Wi-Fi the connect tap brings up the enable-Wifi dialog, and its positive button
        // leaves the user on the splash screen.
        Host.wifi(null);
        Host.open(SplashActivity.class);
        Host.tap("rv_connect");
        assertTrue(Host.texts(), Host.texts().contains("Please enable Wifi to proceed"));
        Host.tap("md_buttonDefaultPositive");
        assertTrue(Host.current() instanceof SplashActivity);

        // The same splash screen then connects once the device network is set, and the serial
        // comes from the device.
        assertTrue(connect() instanceof GalleryActivity);
        assertEquals("SN-0001", App.getDeviceSerialNumber());
    }

    @Test
    public void onTheDeviceNetworkTheGalleryOpensOnceStorageIsGranted() {
        // Denied first, so the instructions screen has to ask for the permission instead of going
        // straight on to the gallery.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // not granted yet
        Host.wifi("MY_POP_1234");
        Activity instructions = Host.open(ConnectionInstructionActivity.class);
        assertTrue(instructions instanceof ConnectionInstructionActivity); // it waits for the user's answer
        ShadowActivity.PermissionsRequest asked = shadowOf(instructions).getLastRequestedPermission();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recorded request's own code and permissions are passed back, so the screen treats
        // this as the answer to its request and opens the gallery.
        instructions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.current() instanceof GalleryActivity);
    }

    @Test
    public void statusPageShowsTheDeviceOnlyOnItsNetwork() {
        Host.wifi("HomeNet");
        drawerRow0(Host.open(GalleryActivity.class));
        // Off the device network, the status page shows the join prompt where the device details
        // would be.
        assertTrue(Host.texts().contains("join the camera network"));

        Activity gallery = connect();
        drawerRow0(gallery);
        assertEquals("MY_POP_1234", text(gallery, "tv_wifi"));
        assertEquals("v1.3.05", text(gallery, "tv_firmware"));
        assertEquals("SN-0001", text(gallery, "tv_serial"));
        // The device reports v1.3.05, the version the install writes in the next test, so no
        // install is offered.
        assertEquals(View.GONE, Host.find(gallery, "rv_install").getVisibility());
    }

    @Test
    public void olderDeviceFirmwareIsInstalledFromTheBundle() throws IOException {
        // The properties file sets the version the device reports; v1.2.00 is older than v1.3.05,
        // so the install row shows.
        write("properties", "FW=v1.2.00\n");
        Activity gallery = connect();
        drawerRow0(gallery);
        assertEquals("v1.2.00", text(gallery, "tv_firmware"));
        assertEquals(View.VISIBLE, Host.find(gallery, "rv_install").getVisibility());

        Host.tap("rv_install");
        // The wait ends once App holds no firmware version; the checks after it show that by then
        // the new properties and both images are on the device.
        waitFor(() -> App.getDeviceFirmWareVersion() == null);
        assertEquals("Firmware update in progress…", ShadowToast.getTextOfLatestToast());
        assertTrue(read("properties").contains("FW=v1.3.05"));
        // Both sides are trimmed, by read and by asset, so line endings do not affect the
        // comparison.
        assertEquals(read("FW_APP.BIN"), asset("pop/FW_APP.BIN"));
        assertEquals(read("FW_BOOT.BIN"), asset("pop/FW_BOOT.BIN"));
        assertEquals(View.GONE, Host.find(gallery, "rv_install").getVisibility());
    }

    @Test
    public void installRefusedOnTheDeviceOffersItAgain() throws IOException {
        write("properties", "FW=v1.2.00\n");
        Activity gallery = connect();
        drawerRow0(gallery);
        // An empty "cancel" file makes the device refuse the install: the row stays offered and no
        // app image is copied.
        write("cancel", "");
        Host.tap("rv_install");
        waitFor(() -> "Firmware update cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, Host.find(gallery, "rv_install").getVisibility());
        assertFalse(new File(device, "FW_APP.BIN").exists());
    }

    @Test
    public void installWithTheDeviceGoneOffSaysItStopped() throws IOException {
        write("properties", "FW=v1.2.00\n");
        drawerRow0(connect());
        Host.device(true).delete(); // the device switched off: its folder is gone
        Host.tap("rv_install");
        // Only the toast is checked, because the folder the install would write to no longer
        // exists.
        waitFor(() -> "Firmware update stopped.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void configureSetsTheDeviceWifiPassword() throws IOException {
        drawerRow0(connect());
        // Host.tap returns the activity shown after the tap, here the configure screen.
        assertTrue(Host.tap("rv_config") instanceof ConfigureActivity);
        Host.tap("btn_update_password");
        assertTrue(Host.texts().contains("Please enter a password"));
        // An empty password is rejected before anything is written to the device.
        assertFalse(read("properties").contains("D83D"));

        Host.type("et_password=Secret-2024");
        Activity configure = Host.tap("btn_update_password");
        waitFor(() -> "Password updated".equals(text(configure, "tv_status")));
        assertTrue(read("properties").contains("D83D=Secret-2024"));

        Host.device(true).delete();
        Host.tap("btn_update_password");
        // With the device folder deleted, the update cannot report success, so the status text has
        // to change away from "Password updated".
        waitFor(() -> !"Password updated".equals(text(configure, "tv_status")));
    }

    /** Back within a second of opening the status page, while the device's firmware is still read. */
    @Test
    public void statusPageLeftBeforeTheFirmwareIsRead() {
        Host.wifi("MY_POP_1234");
        Activity gallery = Host.open(GalleryActivity.class);
        Host.tap("ib_drawer");
        RecyclerView menu = (RecyclerView) Host.find(gallery, "rv_drawer_menu");
        Host.touch(menu.findViewHolderForAdapterPosition(0).itemView);
        // 300 ms is well short of the one second named above, so the firmware read is still
        // running when back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, Host.find(gallery, "drawer_frame_container").getVisibility());

        Host.tap("back");
        // Back closes the drawer page and leaves the gallery open.
        assertEquals(View.GONE, Host.find(gallery, "drawer_frame_container").getVisibility());
    }

    /** Splash "connect" on the device's network, until the device's firmware version is read. */
    private static Activity connect() {
        Host.wifi("MY_POP_1234");
        Host.open(SplashActivity.class);
        Host.tap("rv_connect");
        // The "v" prefix is required so that a firmware value left half-read does not end the
        // wait.
        waitFor(() -> App.getDeviceFirmWareVersion() != null && App.getDeviceFirmWareVersion().startsWith("v"));
        return Host.current();
    }

    private static void drawerRow0(Activity gallery) {
        Host.tap("ib_drawer");
        // "#0" picks row 0 of the drawer list, which is the status page.
        Host.tap("rv_drawer_menu#0");
    }

    private static String text(Activity activity, String id) {
        return ((TextView) Host.find(activity, id)).getText().toString();
    }

    /**
     * Runs at most 20 idle rounds and stops as soon as the condition holds; for example, a
     * condition that becomes true after the third round costs three rounds. The final assertion
     * fails the test if all 20 rounds pass without it.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String asset(String name) throws IOException {
        // Trimmed to match read, which also trims.
        return new String(Host.app().getAssets().open(name).readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(device, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(device, name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            // A missing file reads as empty, so a later contains or equals check fails instead of
            // throwing.
            return "";
        }
    }
}
