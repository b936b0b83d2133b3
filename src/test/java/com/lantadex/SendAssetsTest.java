/*
 * Walks the app from its start screen to the drawer's send page and checks what reaches the device
 * folder. Before each test the phone is put on the device's network and the external data folder,
 * where the start copies the bundled assets, is resolved. sendPage waits for that copy to reach 78
 * borders and 104 stickers before tapping through to a page, so every page test depends on it.
 * Drags between the available and device slot lists, sync taps and typed text drive the page;
 * results are read back from the latest toast, the device folder's files and its properties file,
 * whose keys hold the slot lists and the text mode. The turning tests rebuild the screen with
 * turn() while a sync runs or just as it ends, and check the new screen's button and that errors
 * still show.
 */
package com.lantadex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.activities.SplashActivity;
import com.lantadex.activities.SwapBoardersActivity;
import com.lantadex.models.TransferAssetTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22, J14, J15 and J16: from the start, the bundled device assets are copied, and borders,
 * stickers and text go to the device stand-in through the drawer's "send stickers/frames" page.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAssetsTest {

    private File device;
    private File data;

    @Before
    public void phone() {
        Host.phone();
        Host.wifi("MY_POP_1234 pop");
        device = Host.device(true);
        // The data folder sits under external storage; count() and the copy checks read it.
        data = new File(Environment.getExternalStorageDirectory(), "com.lantadex.data");
    }

    @Test
    public void theStartCopiesTheBundledDeviceAssets() throws IOException {
        // A one-byte file put in the borders folder before the start; after the copy it must be
        // gone, so the start does not only add to the folder.
        File stale = new File(data, "boarders/Frame_099.sfn");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[] {1});
        Host.open(SplashActivity.class);
        // The copy is polled rather than assumed done when the screen opens; both folders must
        // reach their full counts.
        waitFor(() -> count("boarders") == 78 && count("stickers") == 104);
        assertFalse(stale.exists());
        // Copies are compared byte for byte with the bundled assets under pop/, one from a
        // subfolder and one at its top.
        assertArrayEquals(asset("pop/boarders/FrameP_010.sfn"), read(new File(data, "boarders/FrameP_010.sfn")));
        assertArrayEquals(asset("pop/FW_APP.BIN"), read(new File(data, "FW_APP.BIN")));
    }

    @Test
    public void aBorderDroppedOnASlotIsSwappedOnTheDevice() throws IOException {
        sendPage("btn_boarders");
        RecyclerView slots = (RecyclerView) Host.find(Host.current(), "rv_device_boarders");
        // Slot 1 holds system id 2 before the drop.
        assertEquals(2, slot(slots, 1));
        // Dragging available row 9 (system id 10) onto device slot 1 replaces it in the list at
        // once, before any sync.
        Host.drag("rv_available_boarders#9", "rv_device_boarders#1");
        assertEquals(10, slot(slots, 1));
        // The adapter before the sync is kept so a new one can be told apart once the list is
        // rebuilt.
        RecyclerView.Adapter<?> shown = slots.getAdapter();
        Host.tap("rv_sync_frames");
        waitFor(() -> "Boarders sync completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // D703 holds the six device slot ids in order, with the dropped 10 in the second place.
        assertEquals("1,10,3,4,5,6", property("D703"));
        // Both files of frame 10 go up, Frame_010.sfn renamed to BORDER_10.SFN and FrameP_010.sfn
        // to BORDERP_10.SFN.
        assertArrayEquals(asset("pop/boarders/Frame_010.sfn"), read(new File(device, "BORDER_10.SFN")));
        assertArrayEquals(asset("pop/boarders/FrameP_010.sfn"), read(new File(device, "BORDERP_10.SFN")));
        // The wait needs both a new adapter and row 1 laid out, since slot() reads the row's view.
        waitFor(() -> slots.getAdapter() != shown && slots.findViewHolderForAdapterPosition(1) != null);
        assertEquals(10, slot(slots, 1));

        // A freshly opened frames screen must show the Frames title and still hold 10 in slot 1.
        Host.open(SwapBoardersActivity.class);
        RecyclerView again = (RecyclerView) Host.find(Host.current(), "rv_device_boarders");
        waitFor(() -> again.getAdapter() != null && again.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Frames", ((TextView) Host.find(Host.current(), "tv_title")).getText().toString());
        assertEquals(10, slot(again, 1));
    }

    @Test
    public void aStickerDroppedOnASlotIsSwappedOnTheDevice() throws IOException {
        sendPage("btn_stickers");
        // Available sticker row 20 is system id 21, dropped on slot 0, so D705 must start with 21.
        Host.drag("rv_available_stickers#20", "rv_device_stickers#0");
        Host.tap("rv_sync_stickers");
        waitFor(() -> "Stickers sync completed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("21,2,3,4,5,6", property("D705"));
        assertArrayEquals(asset("pop/stickers/Sticker_021.sfn"), read(new File(device, "STICKER_21.SFN")));
        assertArrayEquals(asset("pop/stickers/StickerP_021.sfn"), read(new File(device, "STICKERP_21.SFN")));
    }

    /** An empty text is the harmless mistake: it goes as it is, as a blank stamp. */
    @Test
    public void typedTextAndTheDateStampGoToTheDevice() throws IOException {
        sendPage("btn_text");
        // Synced with the field left empty, which still writes TEXT.JPG.
        Host.tap("rv_sync_stickers");
        waitFor(() -> "Text swapped successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(device, "TEXT.JPG").isFile());

        ShadowToast.reset();
        Host.type("txt_template", "Hello camera");
        Host.tap("rv_sync_stickers");
        waitFor(() -> "Text swapped successfully".equals(ShadowToast.getTextOfLatestToast()));
        // D70B is 1 after typed text and 0 after the date stamp below.
        assertEquals("1", property("D70B"));

        ShadowToast.reset();
        Host.tap("btn_reset_date");
        // The date button fills the field with a stamp such as four digits, dashes, an underscore
        // and a colon-separated time, checked by pattern rather than by value.
        String stamp = ((TextView) Host.find(Host.current(), "txt_template")).getText().toString();
        assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d"));
        Host.tap("rv_sync_stickers");
        waitFor(() -> "Text swapped successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", property("D70B"));
    }

    /** A frame already on the device is refused; a device gone off. */
    @Test
    public void aRefusedDropAndADeviceGoneOff() {
        sendPage("btn_boarders");
        RecyclerView slots = (RecyclerView) Host.find(Host.current(), "rv_device_boarders");
        // Available row 2 is id 3, a frame already on the device, so the drop is refused and slot
        // 0 keeps id 1.
        Host.drag("rv_available_boarders#2", "rv_device_boarders#0");
        assertEquals(1, slot(slots, 0));

        // Deleting the device folder makes the next sync fail.
        Host.device(true).delete(); // the device switched off: its folder is gone
        Host.tap("rv_sync_frames");
        waitFor(() -> "Restart the camera to apply the changes.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the sync button must be enabled again.
        assertTrue(Host.find(Host.current(), "rv_sync_frames").isEnabled());
        Host.tap("back");
        ShadowToast.reset();
        // The same failure must show from the text page.
        Host.tap("btn_text");
        Host.tap("rv_sync_stickers");
        waitFor(() -> "Restart the camera to apply the changes.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone turned within a second of a sync's end: the page gone reloads nothing. */
    @Test
    public void aBorderPageTurnedAsItsSyncEnds() throws InterruptedException {
        turnAsTheSyncEnds("btn_boarders", "rv_sync_frames", "Boarders sync completed successfully.");
    }

    @Test
    public void aStickerPageTurnedAsItsSyncEnds() throws InterruptedException {
        turnAsTheSyncEnds("btn_stickers", "rv_sync_stickers", "Stickers sync completed successfully.");
    }

    private void turnAsTheSyncEnds(String page, String sync, String done) throws InterruptedException {
        sendPage(page);
        press(sync);
        // Up to 500 rounds, each running Host.services, 20 ms of main-looper time and a 20 ms real
        // sleep, so the done toast is caught as the sync ends and the turn follows at once.
        for (int i = 0; i < 500 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.services();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // Turning right after the toast, then idling, lets anything the finished sync scheduled
        // run against a page that is gone; the test passes if nothing throws.
        turn(Host.current());
        Host.idle();
    }

    /** The phone turned while a sync runs: the page made anew keeps its sync button off. */
    @Test
    public void aPageTurnedWhileASyncRuns() {
        sendPage("btn_stickers");
        press("rv_sync_stickers");
        Activity turned = turn(Host.current());
        // The new screen's sync button must be off while the sync started before the turn still
        // runs.
        assertFalse(Host.find(turned, "rv_sync_stickers").isEnabled());
        Host.idle();
    }

    /** The phone turned while the text goes to a device gone off: the error is still told. */
    @Test
    public void aTextErrorAfterThePageTurned() {
        sendPage("btn_text");
        // The folder is removed before the press, so the error comes after the turn.
        Host.device(true).delete();
        press("rv_sync_stickers");
        turn(Host.current());
        waitFor(() -> "Restart the camera to apply the changes.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user's tap on a sync button and its ripple, a moment and no more. */
    private static void press(String id) {
        Host.find(Host.current(), id).performClick();
        // Only 300 ms of main-looper time pass, so a sync has started but not ended when the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The phone turned: Android makes the screen anew, its pages with it; returns the new screen. */
    private static Activity turn(Activity screen) {
        List<Activity> made = new ArrayList<>();
        // Records each activity created while recreate() runs; the first is the new screen.
        Application.ActivityLifecycleCallbacks created = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { made.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        };
        Host.app().registerActivityLifecycleCallbacks(created);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered once the looper is idle, so later screens are not collected; get(0) throws
        // if none was made.
        Host.app().unregisterActivityLifecycleCallbacks(created);
        return made.get(0);
    }

    /** From the start through the gallery's drawer to "send stickers/frames" and one of its pages. */
    private void sendPage(String button) {
        Host.open(SplashActivity.class);
        waitFor(() -> count("boarders") == 78 && count("stickers") == 104);
        // Drawer row 1 is the send page; the last tap picks its tab.
        for (String tap : new String[] {"rv_gallery", "btn_skip", "ib_drawer", "rv_drawer_menu#1", button}) {
            Host.tap(tap);
        }
        // The text page has no device slot list, so find may give null and the wait passes at
        // once; otherwise row 0 must be laid out.
        RecyclerView slots = (RecyclerView) Host.find(Host.current(), button.equals("btn_stickers") ? "rv_device_stickers" : "rv_device_boarders");
        waitFor(() -> slots == null || slots.getAdapter() != null && slots.findViewHolderForAdapterPosition(0) != null);
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int slot(RecyclerView slots, int position) {
        // Each slot view's tag is a TransferAssetTag; the row must be laid out, or
        // findViewHolderForAdapterPosition gives null and this throws.
        return ((TransferAssetTag) slots.findViewHolderForAdapterPosition(position).itemView.getTag()).getSystemId();
    }

    private int count(String folder) {
        String[] names = new File(data, folder).list();
        // A missing folder counts as 0, so sendPage and the start test can poll before the copy
        // creates it.
        return names == null ? 0 : names.length;
    }

    private String property(String key) throws IOException {
        Properties properties = new Properties();
        // The device's properties file is read anew on each call, so it shows the latest sync.
        try (Reader reader = new FileReader(new File(device, "properties"))) {
            properties.load(reader);
        }
        return properties.getProperty(key);
    }

    private static byte[] asset(String path) throws IOException {
        // Reads a file from the app's bundled assets, for comparison with what was copied or sent.
        try (InputStream in = Host.app().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
