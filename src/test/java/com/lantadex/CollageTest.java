package com.lantadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.NewCollageActivity;
import com.lantadex.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J10: collages made from the gallery's selection and from the preview's photo, through every
 * layout, the "fill all placeholders" alert, the gallery pop-up with done and cancel, rotate, flip
 * and borders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    private static final int TOP_BITS = 0xe0e0e0;

    @Test
    public void collageFromGalleryIsSavedAndPreviewed() throws Exception {
        Host.phone();
        Host.wifi(null);
        Host.photo("red", Color.RED);
        Host.photo("green", Color.GREEN);
        Host.photo("blue", Color.BLUE);
        Host.photo("yellow", Color.YELLOW);
        Host.open(SplashActivity.class);
        taps("rv_gallery", "btn_skip");
        StoryTest.select();
        taps("rv_imgs#0", "rv_imgs#1", "rv_imgs#2", "rb_layout",
                "btn_layout_two_col", "btn_layout_two_row", "btn_layout_cube", "btn_save");
        Activity collage = Host.current();
        assertTrue(collage instanceof NewCollageActivity);
        assertTrue(Host.texts().contains(collage.getString(R.string.text_please_fill_all_placeholders)));
        taps("md_buttonDefaultPositive", "bottom_right_cube", "rv_gallery#3", "btn_done", "btn_gallery", "rv_gallery#0", "btn_cancel",
                "btn_rotate", "btn_flip_horizontal", "btn_flip_vertical", "btn_border", "btn_save");
        assertTrue(Host.current() instanceof ImagePreviewActivity);
        Bitmap saved = saved();
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertEquals(Color.YELLOW & TOP_BITS, saved.getPixel(w / 4, h / 4) & TOP_BITS);
        assertEquals(Color.BLUE & TOP_BITS, saved.getPixel(3 * w / 4, h / 4) & TOP_BITS);
        assertEquals(Color.GREEN & TOP_BITS, saved.getPixel(w / 4, 3 * h / 4) & TOP_BITS);
        assertEquals(Color.RED & TOP_BITS, saved.getPixel(3 * w / 4, 3 * h / 4) & TOP_BITS);
        // The landscape photo put in the empty slot was turned upright: it reaches its slot's top,
        // where the other slots show their grey.
        assertEquals(Color.RED & TOP_BITS, saved.getPixel(3 * w / 4, h * 54 / 100) & TOP_BITS);
        assertEquals(0xdddddd & TOP_BITS, saved.getPixel(w / 4, h * 4 / 100) & TOP_BITS);
    }

    @Test
    public void collageFromPreviewIsReturnedToIt() throws Exception {
        Host.phone();
        Host.wifi(null);
        Host.photo("red", Color.RED);
        Host.photo("green", Color.GREEN);
        Host.open(SplashActivity.class);
        taps("rv_gallery", "btn_skip", "rv_imgs#0", "rv_layout", "right_two_col", "rv_gallery#1", "btn_done", "btn_save");
        assertTrue(Host.current() instanceof ImagePreviewActivity);
        assertEquals(3, ImagePreviewActivity.galleryImages.size());
        Bitmap saved = saved();
        assertEquals(Color.GREEN & TOP_BITS, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2) & TOP_BITS);
        assertEquals(Color.RED & TOP_BITS, saved.getPixel(3 * saved.getWidth() / 4, saved.getHeight() / 2) & TOP_BITS);
    }

    /** Started with no photos: the first slot shows its placeholder, and taps reach the screen. */
    @Test
    public void collageWithoutPhotosShowsEmptySlots() {
        Host.phone();
        Activity collage = Host.open(new Intent(Host.app(), NewCollageActivity.class).putParcelableArrayListExtra("images", new ArrayList<Uri>()));
        assertFalse(Host.find(collage, "progress_bar").isShown());
        assertTrue(Host.find(collage, "top_left_cube").findViewById(R.id.img_view_placeholder).isShown());
    }

    /** The fourth slot selected, then two columns: rotate finds no photo there and does nothing. */
    @Test
    public void rotateAfterALayoutWithoutTheSelectedSlotLeavesTheCollage() throws Exception {
        Host.phone();
        ArrayList<Uri> images = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            images.add(Uri.parse(Host.photo("c" + color, color).getPath()));
        }
        Activity collage = Host.open(new Intent(Host.app(), NewCollageActivity.class).putParcelableArrayListExtra("images", images));
        taps("bottom_right_cube", "btn_layout_two_col", "btn_rotate");
        Host.idle();
        assertFalse(Host.find(collage, "progress_bar").isShown());
    }

    /** The user's taps, each once the screen's progress overlay (photos loading, turning) is gone. */
    private static void taps(String... taps) {
        for (String tap : taps) {
            for (int i = 0; i < 20 && Host.find(Host.current(), "progress_bar") != null
                    && Host.find(Host.current(), "progress_bar").isShown(); i++) {
                Host.idle();
            }
            Host.tap(tap);
        }
    }

    /** The collage the preview shows first. */
    private static Bitmap saved() throws Exception {
        try (InputStream in = new FileInputStream(ImagePreviewActivity.galleryImages.get(0))) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
