package com.lantadex;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.PrintPreviewActivity;
import com.lantadex.activities.PrintingActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.app.App;
import com.lantadex.services.GlobalCamSessionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Printing on the device stand-in: from the gallery or the preview (J13), and the direct print screen (J13b). */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    private File device;
    private File red;
    private File green;

    @Before
    public void setUp() throws IOException {
        Host.phone();
        Host.wifi(null);
        device = Host.device(true);
        red = Host.photo("red", Color.RED);
        green = Host.photo("green", Color.GREEN);
    }

    @Test
    public void severalPhotosPrintOneAfterAnother() {
        gallery();
        select(0, 1);
        Host.tap("rb_print");
        until(100, () -> shows(R.string.text_print_done));
        assertEquals(2, printed().length);
    }

    @Test
    public void directPrintSendsEachPathAndTheCopies() throws IOException {
        GlobalCamSessionHandler.getInstance().dispose(); // a fresh start: no session prepared yet
        App.set_ichSession(null);
        Host.open(new Intent(Host.app(), PrintingActivity.class)
                .putExtra("multiple_img_path", new String[]{red.getPath(), green.getPath()}).putExtra("counterQty", 2));
        until(50, () -> printed().length == 2);
        // Both paths went up in turn; the device prints the last upload, the copies asked for.
        for (String copy : printed()) {
            assertArrayEquals(Files.readAllBytes(green.toPath()), Files.readAllBytes(new File(device, "printed/" + copy).toPath()));
        }
    }

    @Test
    public void directPrintLeavesTheScreenFreeAndPrintsOnceWhenTheScreenComesBack() {
        ActivityController<PrintingActivity> screen = Robolectric.buildActivity(PrintingActivity.class,
                new Intent(Host.app(), PrintingActivity.class).putExtra("multiple_img_path", new String[]{red.getPath()}));
        synchronized (GlobalCamSessionHandler.getInstance()) { // the camera is slow to answer
            screen.setup();
            assertFalse(new File(device, "IMAGE.jpg").exists()); // the screen is up before the upload
        }
        until(50, () -> printed().length == 1);
        screen.pause().stop().restart().start().resume(); // the user leaves the screen and comes back
        Host.idle();
        Host.idle();
        assertEquals(1, printed().length);
    }

    @Test
    public void copiesAreChosenFromOneToFiveAndEachIsCounted() {
        preview();
        TextView counter = (TextView) Host.find(Host.current(), "tv_counter");
        for (int i = 0; i < 7; i++) {
            Host.tap("tv_plus");
        }
        assertEquals("5", counter.getText().toString());
        Host.tap("tv_minus");
        Host.tap("tv_minus");
        assertEquals("3", counter.getText().toString());
        Host.tap("rv_print");
        until(100, () -> shows(R.string.text_print_done));
        assertEquals(3, printed().length);
    }

    @Test
    public void errorCodesEndThePrintAndPaperCodesGiveANotice() throws IOException {
        preview();
        status("3");
        Host.tap("rv_print");
        until(50, () -> Host.current() instanceof ImagePreviewActivity);
        assertEquals(text(R.string.ERROR_DOOR_OPEN), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(device, "IMAGE.JPG").exists());

        status("1");
        Host.tap("rv_print");
        Host.tap("rv_print");
        until(50, () -> shows(R.string.ERROR_PAPER_JAM));
        assertTrue(new File(device, "IMAGE.JPG").exists());
        Host.tap("md_buttonDefaultPositive");
        Host.tap("back");

        // Several photos: the rest go to the queue, which prints them once the paper is back.
        status("2");
        select(0, 1);
        Host.tap("rb_print");
        until(100, () -> shows(R.string.ERROR_PAPER_EMPTY));
        assertEquals(0, printed().length);
        status("0");
        until(300, () -> printed().length == 1);
    }

    /** Paper runs out twice: the queue, one photo into the first rest, is handed the rest again. */
    @Test
    public void aQueueHandedANewListPrintsItFromItsFirstPhoto() throws IOException {
        Host.photo("blue", Color.BLUE);
        status("2");
        gallery();
        select(0, 1, 2);
        Host.tap("rb_print");
        until(100, () -> shows(R.string.ERROR_PAPER_EMPTY));
        long sent = new File(device, "IMAGE.JPG").lastModified();
        until(300, () -> new File(device, "IMAGE.JPG").lastModified() != sent); // the queue's first photo went up
        Host.tap("md_buttonDefaultPositive");
        Host.tap("rb_print");
        until(100, () -> shows(R.string.ERROR_PAPER_EMPTY));
        status("0");
        until(600, () -> printed().length == 3);
    }

    @Test
    public void aDeviceErrorOnTheFirstOfSeveralPhotosLeavesTheNextPrintAlone() throws IOException {
        status("3");
        gallery();
        select(0, 1);
        Host.tap("rb_print");
        until(50, () -> !(Host.current() instanceof PrintPreviewActivity));
        assertEquals(text(R.string.ERROR_DOOR_OPEN), ShadowToast.getTextOfLatestToast());

        status("0");
        Host.tap("tv_select_or_cancel");
        Host.tap("rv_imgs#0");
        Host.tap("rv_print");
        until(20, () -> Host.current() instanceof PrintPreviewActivity);
        Host.tap("rv_print");
        until(100, () -> shows(R.string.text_print_done));
        assertEquals(1, printed().length);
    }

    @Test
    public void aPrintCancelledOnTheDeviceShowsAsCancelled() throws IOException {
        preview();
        Host.tap("rv_print");
        until(100, () -> shows(R.string.text_print_done));
        Host.tap("md_buttonDefaultPositive");
        Files.write(new File(device, "cancel").toPath(), new byte[0]); // pressed as the next print starts
        Host.tap("tv_plus");
        Host.tap("tv_plus");
        Host.tap("tv_plus");
        Host.tap("rv_print");
        until(100, () -> Host.current() instanceof ImagePreviewActivity);
        assertEquals(text(R.string.text_print_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, printed().length);
    }

    /** From the start to the gallery, as a first run goes. */
    private static void gallery() {
        Host.open(SplashActivity.class);
        Host.tap("rv_gallery");
        Host.tap("btn_skip");
    }

    /**
     * Select mode, then the rows. The gallery keeps its mode in a static, which outlives a gallery
     * left in select mode (as in an earlier test), so the first tap may only switch it back.
     */
    private static void select(int... rows) {
        for (int i = 0; i < 2 && !((TextView) Host.find(Host.current(), "tv_select_or_cancel")).getText().toString().equals(text(R.string.text_cancel)); i++) {
            Host.tap("tv_select_or_cancel");
        }
        for (int row : rows) {
            Host.tap("rv_imgs#" + row);
        }
    }

    /** The first photo full screen, then its print preview. */
    private static void preview() {
        gallery();
        Host.tap("rv_imgs#0");
        Host.tap("rv_print");
        until(20, () -> Host.current() instanceof PrintPreviewActivity);
    }

    private void status(String code) throws IOException {
        Files.write(new File(device, "status").toPath(), code.getBytes(StandardCharsets.UTF_8));
    }

    private String[] printed() {
        String[] names = new File(device, "printed").list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private static String text(int id) {
        return Host.app().getString(id);
    }

    private static boolean shows(int id) {
        return Host.texts().contains(text(id));
    }

    private static void until(int passes, BooleanSupplier done) {
        for (int i = 0; i < passes && !done.getAsBoolean(); i++) {
            Host.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
