/*
 * Drives the story feature end to end through the host. The first test puts three coloured photos
 * in the media store, walks from the splash screen into the gallery, selects the photos, chooses
 * story mode and a background, and reorders the slides by a drag. It then plays the preview,
 * checks the slide colours, shares, and inspects the intents that were started and the rendered
 * video's frames. The second test builds the story screen directly and closes it at once. select()
 * and centre() are helpers; centre() compares colours at reduced precision.
 */
package com.lantadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantadex.activities.CreateStoryActivity;
import com.lantadex.activities.RenderVideoActivity;
import com.lantadex.activities.SplashActivity;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a story from three gallery photos, with a chosen background and a new order, is played,
 * replayed, rendered to video.mp4 and shared as video/mp4.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryTest {

    @Test
    public void storyIsRenderedAndShared() throws Exception {
        Host.phone();
        Host.wifi(null);
        File red = Host.photo("red", Color.RED);
        File green = Host.photo("green", Color.GREEN);
        File blue = Host.photo("blue", Color.BLUE);
        Host.open(SplashActivity.class);
        Host.tap("rv_gallery");
        Host.tap("btn_skip");
        select();
        for (String tap : new String[]{"rv_imgs#0", "rv_imgs#1", "rv_imgs#2", "rb_story", "rv_background#3"}) {
            Host.tap(tap);
        }
        Activity story = Host.drag("rv_images#0", "rv_images#2");
        assertTrue(story instanceof CreateStoryActivity);
        View play = Host.find(story, "btn_play");
        ViewGroup stage = (ViewGroup) Host.find(story, "stage");
        // The play button appears only once the slides are loaded, so the host is idled up to five
        // times to let that work finish.
        for (int i = 0; i < 5 && play.getVisibility() != View.VISIBLE; i++) {
            Host.idle();
        }
        Host.tap("btn_play");
        ImageView last = stage.getChildAt(2).findViewById(R.id.img_view);
        // Playback hides the play button; up to 20 idles are allowed for it to come back and for
        // the third slide to receive its image.
        for (int i = 0; i < 20 && (play.getVisibility() != View.VISIBLE || last.getDrawable() == null); i++) {
            Host.idle();
        }
        assertEquals(View.VISIBLE, play.getVisibility());
        // Masking keeps the top three bits of each channel and drops alpha: Color.GREEN,
        // 0xFF00FF00, becomes 0x00E000, which tolerates JPEG's small colour shifts.
        assertEquals(Color.GREEN & 0xe0e0e0, centre(stage.getChildAt(0)));
        assertEquals(Color.BLUE & 0xe0e0e0, centre(stage.getChildAt(2)));

        // Tapping share opens the render screen, and Host.await then waits for it to close,
        // leaving the story screen in front.
        Activity render = Host.tap("action_share");
        assertTrue(render instanceof RenderVideoActivity);
        assertTrue(Host.await() == story);
        Intent renderIntent = null;
        Intent chooser = null;
        // Every activity started since the test began is drained from the shadow application; only
        // the render intent and the share chooser are kept.
        for (Intent started; (started = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(RenderVideoActivity.class.getName())) {
                renderIntent = started;
            } else if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser = started;
            }
        }
        // The render screen receives the slides as a Uri list whose paths must match the photo
        // files in the reordered order: green, red, blue.
        ArrayList<Uri> images = renderIntent.getParcelableArrayListExtra("images");
        assertEquals(Arrays.asList(green.getPath(), red.getPath(), blue.getPath()),
                Arrays.asList(images.get(0).getPath(), images.get(1).getPath(), images.get(2).getPath()));
        assertEquals(R.drawable.story_bg_004, renderIntent.getIntExtra("background", 0));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        // The share must point at video.mp4 in external storage, which is also the file decoded
        // below.
        File video = new File(Environment.getExternalStorageDirectory(), "video.mp4");
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Two frames a slide, each photo laid over the ones before: the last shows the last photo.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        Picture end = null;
        int frames = 0;
        for (Picture frame; (frame = grab.getNativeFrame()) != null; frames++) {
            end = frame;
        }
        // Three slides at two frames each give six frames.
        assertEquals(6, frames);
        Picture rgb = Picture.create(end.getWidth(), end.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(end.getColor(), ColorSpace.RGB).transform(end, rgb);
        // This is the byte offset of the centre pixel in the packed RGB plane, at three bytes per
        // pixel; a 640×480 frame gives (240·640+320)·3 = 461760.
        int at = (end.getHeight() / 2 * end.getWidth() + end.getWidth() / 2) * 3;
        byte[] data = rgb.getPlaneData(0);
        // The RGB plane stores each byte shifted down by 128, so adding 128 restores the 0–255
        // range before the same three-bit mask is applied.
        assertEquals(Color.BLUE & 0xe0e0e0, Color.rgb(data[at] + 128, data[at + 1] + 128, data[at + 2] + 128) & 0xe0e0e0);
    }

    /** Back pressed within the first second: the screen ends, and its first preview with it. */
    @Test
    public void storyClosedAtOnceEndsWithItsScreen() throws Exception {
        Host.phone();
        // The photo is passed as a path-only Uri, the same form the gallery flow sends in the
        // "images" extra.
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse(Host.photo("red", Color.RED).getPath())));
        ActivityController<CreateStoryActivity> story = Robolectric.buildActivity(CreateStoryActivity.class,
                new Intent(Host.app(), CreateStoryActivity.class).putParcelableArrayListExtra("images", images)).setup();
        story.get().onBackPressed();
        story.pause().stop().destroy();
        // Idling runs any work still posted after destroy; the stage must then hold no slides.
        Host.idle();
        assertEquals(0, ((ViewGroup) Host.find(story.get(), "stage")).getChildCount());
    }

    /**
     * The user's Select in the gallery, tapped again while it still reads "Select": the gallery
     * keeps its select mode in a static, so a gallery opened earlier in this process may leave it on.
     */
    static void select() {
        // A second tap happens only when the label still shows the "Select" string after the first
        // tap.
        Host.tap("tv_select_or_cancel");
        TextView select = (TextView) Host.find(Host.current(), "tv_select_or_cancel");
        if (select.getText().toString().equals(select.getContext().getString(R.string.text_select))) {
            Host.tap("tv_select_or_cancel");
        }
    }

    /** The colour at the centre of a slide's photo, in its top 3 bits per channel (JPEG is near). */
    private static int centre(View frame) {
        // The chain of casts expects the slide's img_view to hold a BitmapDrawable once loaded;
        // callers wait for that first.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) frame.findViewById(R.id.img_view)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xe0e0e0;
    }
}
