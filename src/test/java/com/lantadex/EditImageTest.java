/*
 * Robolectric tests drive the photo editor on a 360x640dp screen and judge its tools by the pixels
 * it draws. The test images have known colours: four quadrants of red, green, blue and yellow, or
 * one flat colour. The helpers draw the image view into a bitmap, snap sampled pixels to the
 * nearest of the four colours, and compare them with expected letters or with computed colours.
 * editor writes the photo into the gallery's camera folder and opens the editor on it. touch turns
 * fractions of a view into a down, move and up gesture, and drag, the transform cases, stickers
 * and the signature all use it. Saved results are checked by decoding the file the editor wrote.
 */
package com.lantadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lantadex.activities.EditImageActivity;
import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.components.BlurView;
import com.lantadex.views.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9, editing a photo: the editor's tools work on the image shown, and save hands the file back to
 * the preview. A phone-sized screen, so the editor's panels leave the image in view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditImageTest {

    /**
     * Index-aligned with NAMES: NAMES.charAt(i) is the letter of COLOURS[i], so red reads as R and
     * yellow as Y.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private static final String NAMES = "RGBY";

    @Before
    public void setUp() {
        Host.phone();
        Host.wifi(null);
    }

    @Test
    public void filteredPhotoIsSavedAndShownFirstInThePreview() throws IOException {
        Host.photo("photo_0", Color.rgb(200, 40, 40));
        Host.open(SplashActivity.class);
        Activity preview = null;
        // Splash, gallery, skip the tour, first photo; preview ends as the activity left after the
        // last tap.
        for (String tap : "rv_gallery,btn_skip,rv_imgs#0".split(",")) {
            preview = Host.tap(tap);
        }
        // The user pans the photo in the preview; the editor opens it as panned and zoomed.
        SubsamplingScaleImageView shown = (SubsamplingScaleImageView) Host.find(preview, "image_preview");
        // A finger moved from half to .3 of the width drags the image left, so the source point at
        // the view's centre moves right of the image's middle.
        touch(shown, .5f, .5f, .3f);
        PointF panned = shown.getCenter();
        assertTrue(panned.x > shown.getSWidth() / 2f + 10);
        Intent edit = Host.tap("rv_edit").getIntent();
        // The edit intent carries the preview's centre and scale, so the editor opens the photo as
        // it was panned and zoomed.
        assertEquals(panned, edit.getParcelableExtra("center"));
        assertEquals(shown.getScale(), edit.getFloatExtra("scale", 0), 0.001f);
        // Tool 1 is the filter list; filter 4 is the one that equalises the channels in
        // colourToolsFollowTheirSlidersAndFilters.
        for (String tap : "rv_tools#1,rv_sub_tools#4,btn_done,btn_save,btn_yes".split(",")) {
            preview = Host.tap(tap);
        }

        assertTrue(preview instanceof ImagePreviewActivity);
        assertEquals(0, ImagePreviewActivity.selectedPathIndex);
        String path = ImagePreviewActivity.galleryImages.get(0);
        assertTrue(path, path.contains("/com.lantadex.data/img_"));
        Bitmap saved = decode(path);
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The photo started at (200, 40, 40); a centre with red close to blue and red below 120
        // shows that the filter was baked into the saved file.
        assertTrue(Integer.toHexString(centre), Math.abs(Color.red(centre) - Color.blue(centre)) < 8 && Color.red(centre) < 120);
    }

    /**
     * A saved edit stays in front when the preview is recreated (the phone turned), whether the
     * preview showed the camera's photo or the gallery's second photo.
     */
    @Test
    public void savedEditStaysInFrontWhenThePreviewIsRecreated() throws IOException {
        String first = Host.photo("first", Color.RED).getPath();
        String second = Host.photo("second", Color.GREEN).getPath();
        String edit = Host.photo("edit", Color.BLUE).getPath();
        // One bundle names the photo by path, as the camera does, and the other names it by index
        // 1, as the gallery does.
        Bundle camera = new Bundle();
        camera.putString("img_path", second);
        Bundle gallery = new Bundle();
        gallery.putInt("img_selected_path", 1);
        for (Bundle bundle : new Bundle[]{camera, gallery}) {
            // Reset on each round, because the previous round left the edit at the front.
            ImagePreviewActivity.galleryImages = new ArrayList<>(Arrays.asList(first, second));
            ActivityController<ImagePreviewActivity> preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                    new Intent(Host.app(), ImagePreviewActivity.class).putExtra("camera_bundle", bundle)).setup();
            // Request code 1 with RESULT_OK and a "path" extra is the editor handing back its
            // saved file.
            shadowOf(preview.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("path", edit));
            // recreate destroys and rebuilds the preview as a rotation would, so the edit has to
            // survive through the preview's saved state.
            preview.recreate();
            Host.idle();
            assertEquals(edit, ImagePreviewActivity.galleryImages.get(0));
            assertEquals(0, ((ViewPager) preview.get().findViewById(R.id.horizontal_pager)).getCurrentItem());
        }
    }

    /** Each transform is undone by cancel, back to the image as the tool opened. */
    @Test
    public void transformsTurnFlipAndMirrorTheImage() throws IOException {
        Activity editor = editor(quadrants());
        Host.tap("rv_tools#0");
        // On the untouched image the top, right, bottom and left wedges read green, yellow, blue
        // and red.
        assertEquals("GYBR", wedges(editor));
        // Each row lists taps and then the expected wedges; an "id@fx@fy" entry presses that view
        // at those fractions. For example, sub-tool 0 gives "RGYB": red, which was top-left, now
        // reads in the top wedge's right half, a quarter turn clockwise. The left handle gives
        // "RBBR": the left half is mirrored onto the right.
        String[][] cases = {{"rv_sub_tools#0", "RGYB"}, {"rv_sub_tools#1", "RBYG"}, {"rv_sub_tools#2", "YGRB"},
                {"rv_sub_tools#3", "left_mirror_handle", "RBBR"}, {"rv_sub_tools#3", "right_mirror_handle", "GYYG"},
                {"rv_sub_tools#4", "top_mirror_handle", "GGRR"}, {"rv_sub_tools#4", "bottom_mirror_handle", "YYBB"},
                {"rv_sub_tools#5", "mirror_45_degree_a_tool@.2@.8", "BYBR"}, {"rv_sub_tools#5", "mirror_45_degree_a_tool@.8@.2", "GYGR"},
                {"rv_sub_tools#6", "mirror_45_degree_b_tool@.2@.2", "GRBR"}, {"rv_sub_tools#6", "mirror_45_degree_b_tool@.8@.8", "GYBY"}};
        for (String[] taps : cases) {
            for (int i = 0; i < taps.length - 1; i++) {
                String[] at = taps[i].split("@");
                if (at.length > 1) {
                    // The end x equals the start x, so this is a press in place with no sideways
                    // move.
                    touch(Host.find(editor, at[0]), Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[1]));
                } else {
                    Host.tap(at[0]);
                }
            }
            String expected = taps[taps.length - 1];
            // Idles up to 10 rounds, stopping early once the wedges match, because some transforms
            // finish after the tap returns.
            for (int i = 0; i < 10 && !expected.equals(wedges(editor)); i++) {
                Host.idle();
            }
            assertEquals(String.join(",", taps), expected, wedges(editor));
            // Cancel must restore "GYBR" after every case, so each case starts from the original
            // image.
            Host.tap("btn_cancel");
            assertEquals("GYBR", wedges(editor));
        }
        // Nothing left to undo: cancel asks, and yes leaves without a result.
        Host.tap("btn_cancel");
        Host.tap("btn_yes");
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** Sliders and filters recompute from the image as the tool opened; none compounds. */
    @Test
    public void colourToolsFollowTheirSlidersAndFilters() throws IOException {
        // A flat colour means the centre pixel alone shows what each tool does to every pixel.
        int base = Color.rgb(100, 150, 50);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(base);
        Activity editor = editor(photo);

        Host.tap("rv_tools#6");
        SeekBar brightness = (SeekBar) Host.find(editor, "seekbar_brightness");
        SeekBar contrast = (SeekBar) Host.find(editor, "seekbar_contrast");
        drag(brightness, .5f, .75f);
        drag(contrast, 0, .3f);
        // 100 is the neutral brightness, as the check after cancel shows, so shift is the signed
        // offset. Contrast 0 gives a factor of 1.
        float shift = brightness.getProgress() - 100;
        float factor = 1 + contrast.getProgress() / 100f;
        assertTrue(shift > 20 && factor > 1.2f);
        // Each channel is scaled and then shifted. For example, with shift 50 and factor 1.3, red
        // 100 becomes 180, green 150 becomes 245 and blue 50 becomes 115, each clamped to 0..255.
        assertColour(editor, Color.rgb(clamp(100 * factor + shift), clamp(150 * factor + shift), clamp(50 * factor + shift)));
        Host.tap("btn_cancel");
        assertColour(editor, base);
        assertEquals(100, brightness.getProgress());
        assertEquals(0, contrast.getProgress());

        Host.tap("rv_tools#7");
        drag((SeekBar) Host.find(editor, "seekbar_saturation"), .5f, 0);
        // Saturation at 0 gives the weighted grey: 30.86 + 91.41 + 4.1 = 126.37, which rounds to
        // 126.
        int grey = clamp(0.3086f * 100 + 0.6094f * 150 + 0.082f * 50);
        assertColour(editor, Color.rgb(grey, grey, grey));
        Host.tap("btn_cancel");
        // The cancel before this line means the hue tool starts from the base colour and not from
        // the grey.
        SeekBar hue = (SeekBar) Host.find(editor, "seekbar_hue");
        drag(hue, .5f, 1);
        int turned = centre(editor);
        // A hue turn keeps the luminance (weights .213, .715, .072) and changes the colour.
        assertEquals(0.213f * 100 + 0.715f * 150 + 0.072f * 50,
                0.213f * Color.red(turned) + 0.715f * Color.green(turned) + 0.072f * Color.blue(turned), 4);
        assertTrue(Integer.toHexString(turned), Math.abs(Color.red(turned) - 100) > 40);
        // A second drag that ends where the first did leaves the turn as it was.
        drag(hue, .9f, 1);
        assertColour(editor, turned);

        // Done commits the hue turn, so the filters start from the turned colour.
        Host.tap("btn_done");
        Host.tap("rv_tools#1");
        // Waits until four filter thumbnails have drawables, so the filter list is ready before
        // any filter is tapped.
        for (int i = 0; i < 10 && filterThumbs(editor) < 4; i++) {
            Host.idle();
        }
        assertEquals(4, filterThumbs(editor));
        Host.tap("rv_sub_tools#1");
        int brighter = centre(editor);
        // Tapping the same filter twice gives the same pixel as tapping it once; filters do not
        // stack.
        Host.tap("rv_sub_tools#1");
        assertEquals(brighter, centre(editor));
        // Filter 1 adds about 30 to red, within 3, relative to the turned colour.
        assertEquals(Color.red(turned) + 30, Color.red(brighter), 3);
        Host.tap("rv_sub_tools#4");
        int filtered = centre(editor);
        assertEquals(Color.red(filtered), Color.green(filtered), 2);
        assertEquals(Color.green(filtered), Color.blue(filtered), 2);
    }

    /** Blur keeps the shape's inside sharp and bakes in no outline; a drawn signature is saved whole. */
    @Test
    public void blurTextAndSignatureGoIntoTheSavedImage() throws IOException {
        Activity editor = editor(quadrants());
        // Tool 8 is blur, and sub-tool 1 places its shape at the centre.
        Host.tap("rv_tools#8");
        Host.tap("rv_sub_tools#1");
        Host.tap("btn_done");
        Bitmap shown = shown(editor);
        int cx = shown.getWidth() / 2;
        int half = Math.round(BlurView.dipToPixels(editor, 75));
        // Just inside the centre, the pixels still snap to pure red and yellow, so the shape's
        // inside stays sharp.
        assertEquals(Color.RED, nearest(shown.getPixel(cx - 10, cx - 10)));
        assertEquals(Color.YELLOW, nearest(shown.getPixel(cx + 10, cx + 10)));
        // At the top, on the centre column, red meets green; both channels above 60 show they were
        // blurred together.
        int blurred = shown.getPixel(cx, 3);
        assertTrue(Integer.toHexString(blurred), Color.red(blurred) > 60 && Color.green(blurred) > 60);
        int edge = shown.getPixel(cx - half, cx - half / 2);
        // This point lies in the red quadrant at the shape's edge, so a blue channel above 150
        // there would mean an outline was drawn into the image.
        assertFalse(Integer.toHexString(edge), Color.blue(edge) > 150);

        Host.tap("rv_tools#4");
        Host.tap("overlay_tools_recycler_view#0");
        ((EditText) Host.find(editor, "txt")).setText("Hi");
        Host.tap("btn_ok");
        ViewGroup stickers = (ViewGroup) Host.find(editor, "overlay_sticker");
        StickerTextView text = (StickerTextView) stickers.getChildAt(0);
        // Touching the sticker reopens the text dialog for that same sticker view.
        touch(text, .5f, .5f, .5f);
        ((EditText) Host.find(editor, "txt")).setText("Yo");
        Host.tap("btn_ok");
        // The edit replaces the text of the existing sticker instead of adding a new one.
        assertEquals("Yo", text.getText());

        Host.tap("rv_tools#5");
        // When the signature tool opens, the overlay holds no sticker views.
        assertEquals(0, stickers.getChildCount());
        View drawing = Host.find(editor, "drawing_view");
        // Signed below the photo: the signature frame fills the room under it.
        int signY = Math.round(drawing.getHeight() * .97f);
        assertTrue(signY > drawing.getWidth());
        // A stroke across 80% of the width at 97% of the height, inside the signature room.
        touch(drawing, .1f, .97f, .9f);
        Host.tap("btn_done");
        Host.tap("btn_save");
        Host.tap("btn_yes");

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("path");
        assertTrue(path, path.contains("/img_sign_"));
        Bitmap saved = decode(path);
        // The signature room below the photo makes the saved file taller than it is wide.
        assertTrue(saved.getHeight() > saved.getWidth());
        // signY is in view pixels; this check expects the saved file's rows to line up with the
        // drawing view.
        int ink = saved.getPixel(saved.getWidth() / 2, signY);
        assertTrue(Integer.toHexString(ink), Color.red(ink) < 80 && Color.green(ink) < 80);
    }

    /** After a touch the system cancels, the next finger still moves the blur shape. */
    @Test
    public void blurShapeFollowsTheFingerAfterACancelledTouch() throws IOException {
        Activity editor = editor(quadrants());
        Host.tap("rv_tools#8");
        Host.tap("rv_sub_tools#1");
        View blur = Host.find(editor, "overlay_blur");
        int[] at = new int[2];
        blur.getLocationInWindow(at);
        float x = at[0] + blur.getWidth() / 2f, y = at[1] + blur.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the cancel come at the same point, so only the cancel can make the next
        // touch behave differently.
        blur.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        blur.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
        touch(blur, .2f, .2f, .2f);
        // The shape is a clear hole in the blurred layer, now under the finger.
        Bitmap drawn = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(drawn));
        // Alpha 0 at the finger's point shows that the shape's clear hole moved to where the
        // second touch was.
        assertEquals(0, Color.alpha(drawn.getPixel(Math.round(blur.getWidth() * .2f), Math.round(blur.getHeight() * .2f))));
    }

    /** The editor's dialogs, rebuilt with it when Android restores the app, keep their message and close. */
    @Test
    public void dialogsRebuiltWithTheEditorKeepTheirMessageAndClose() throws IOException {
        Activity editor = editor(quadrants());
        Host.tap("btn_save");
        // rebuilt saves this editor's state and builds a second editor from it, returning the
        // dialog that the second editor shows.
        Dialog save = rebuilt(editor);
        assertEquals(Host.app().getString(R.string.text_save_edit), ((TextView) save.findViewById(R.id.lbl_message)).getText().toString());
        // Closing the rebuilt dialog checks that its buttons still work after the rebuild.
        Host.tap(save.findViewById(R.id.btn_no));
        assertFalse(save.isShowing());

        // A fresh editor, so the text dialog is the only dialog restored from the state saved
        // next.
        editor = editor(quadrants());
        Host.tap("rv_tools#4");
        Host.tap("overlay_tools_recycler_view#0");
        Dialog text = rebuilt(editor);
        Host.tap(text.findViewById(R.id.btn_cancel));
        assertFalse(text.isShowing());
    }

    /** The editor as Android rebuilds it from its saved state; returns the dialog shown with it. */
    private static Dialog rebuilt(Activity editor) {
        Bundle state = new Bundle();
        // Fills the bundle as Android would before it kills the editor.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor, state);
        // setup(state) creates, starts and restores a new editor from the same intent and bundle.
        Robolectric.buildActivity(EditImageActivity.class, editor.getIntent()).setup(state);
        Host.idle();
        // The latest dialog is the one the rebuilt editor put up, not the original one.
        return ShadowDialog.getLatestDialog();
    }

    private static Bitmap quadrants() {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(COLOURS[i]);
            // i % 2 picks the column and i / 2 the row: red top-left, green top-right, blue
            // bottom-left, yellow bottom-right, each 200 px square.
            canvas.drawRect(i % 2 * 200, i / 2 * 200, i % 2 * 200 + 200, i / 2 * 200 + 200, paint);
        }
        return photo;
    }

    /** The editor as the preview's edit button opens it, on a photo in the phone's gallery. */
    private static Activity editor(Bitmap photo) throws IOException {
        // A real file under DCIM/Camera, passed by path as the preview's edit button does.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/edit.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the editor reads the exact colours.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = Host.open(new Intent(Host.app(), EditImageActivity.class).putExtra("BitmapImage", file.getPath()));
        // The centre stays transparent until the editor has loaded and drawn the image; this waits
        // up to 20 rounds for that.
        for (int i = 0; i < 20 && Color.alpha(centre(editor)) == 0; i++) {
            Host.idle();
        }
        return editor;
    }

    private static Bitmap shown(Activity editor) {
        // The view is drawn at its laid-out size, so sampled coordinates are in view pixels, not
        // photo pixels.
        View image = editor.findViewById(R.id.image_preview);
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Activity editor) {
        Bitmap shown = shown(editor);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The colours in the top, right, bottom and left wedges between the diagonals. */
    private static String wedges(Activity editor) {
        Bitmap shown = shown(editor);
        // Each point lies off both diagonals and in a different quadrant. For example, (.7, .1) is
        // in the top wedge's right half and reads green on the untouched image.
        float[][] points = {{.7f, .1f}, {.9f, .7f}, {.3f, .9f}, {.1f, .3f}};
        StringBuilder names = new StringBuilder();
        for (float[] p : points) {
            int colour = nearest(shown.getPixel(Math.round(p[0] * shown.getWidth()), Math.round(p[1] * shown.getHeight())));
            // nearest always returns an entry of COLOURS, so the lookup finds its letter.
            names.append(NAMES.charAt(indexOf(colour)));
        }
        return names.toString();
    }

    private static int indexOf(int colour) {
        for (int i = 0; i < COLOURS.length; i++) {
            if (COLOURS[i] == colour) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts from red and keeps the first closest colour, so a tie goes to the earlier entry.
     */
    private static int nearest(int pixel) {
        int best = COLOURS[0];
        for (int colour : COLOURS) {
            if (distance(pixel, colour) < distance(pixel, best)) {
                best = colour;
            }
        }
        return best;
    }

    private static int distance(int a, int b) {
        int r = Color.red(a) - Color.red(b), g = Color.green(a) - Color.green(b), bl = Color.blue(a) - Color.blue(b);
        // Squared distance in RGB. For example, (200, 40, 40) against red gives 55² + 40² + 40² =
        // 6225.
        return r * r + g * g + bl * bl;
    }

    private static void assertColour(Activity editor, int expected) {
        int shown = centre(editor);
        String message = Integer.toHexString(expected) + " shown " + Integer.toHexString(shown);
        // The limit of 27 allows a difference of 3 in all three channels, or 5 in a single channel
        // (25).
        assertTrue(message, distance(shown, expected) <= 3 * 9);
    }

    private static int clamp(float value) {
        // Rounds first and then bounds the value: 280.4 becomes 255 and -3 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int filterThumbs(Activity editor) {
        ViewGroup list = (ViewGroup) Host.find(editor, "rv_sub_tools");
        int bound = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumb = list.getChildAt(i).findViewById(R.id.image);
            bound += thumb.getDrawable() == null ? 0 : 1;
        }
        // Capped at 4, the number the filter test waits for, however many thumbnails are bound.
        return Math.min(bound, 4);
    }

    private static void drag(SeekBar bar, float from, float to) {
        // Slides at mid-height of the bar, from one fraction of its width to another.
        touch(bar, from, .5f, to);
    }

    /** A finger down at (fx, fy) of the view, moved along to fx2 and up there. */
    private static void touch(View view, float fx, float fy, float fx2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Fractions are taken of the view's size and added to its window position. For example, fx
        // .5 on a 300 px view starting at x 10 gives x 160.
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
        float x2 = at[0] + view.getWidth() * fx2;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at 20 ms steps cover equal shares of the distance, then the finger lifts
            // at the end point 100 ms after the down.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y, 0));
        // Idles so that the app's reaction to the gesture runs before the caller checks anything.
        Host.idle();
    }

    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
