/*
 * Turns a list of photo Uris into an MP4 slideshow on a worker thread and reports the outcome as
 * the activity result. onCreate reads the extras and starts a thread that calls render. The result
 * code starts as canceled and becomes OK only if render returns without an IOException; it is then
 * set, and the activity finished, back on the UI thread. render shares one frame bitmap across all
 * slides. toPicture converts that bitmap for the encoder.
 */
package com.lantadex.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lantadex.camera.ImageUtility;
import com.lantadex.utils.Utils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Renders the story to <external storage>/video.mp4: the background from the "background" extra,
 * and every 2 seconds the next photo of the "images" extra laid over the ones before it, as on the
 * story stage. Returns RESULT_OK once the file is complete.
 */
public class RenderVideoActivity extends AppCompatActivity {

    private static final String TAG = RenderVideoActivity.class.getSimpleName();
    private static final int VIDEO_WIDTH = 720;
    /**
     * With 1 frame per second and 2 seconds per slide, each photo is written as 2 identical
     * frames, so 5 photos give a 10-second video.
     */
    private static final int FRAMES_PER_SECOND = 1;
    private static final int SINGLE_SLIDE_DURATION_SECONDS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<Uri> images = getIntent().getParcelableArrayListExtra("images");
        final int background = getIntent().getIntExtra("background", 0);
        new Thread(() -> {
            int result = RESULT_CANCELED;
            try {
                render(images, background, new File(Environment.getExternalStorageDirectory() + "/video.mp4"));
                result = RESULT_OK;
            } catch (IOException e) {
                Log.e(TAG, "render: " + e);
            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            final int resultCode = result;
            runOnUiThread(() -> {
                setResult(resultCode);
                finish();
            });
        }).start();
    }

    void render(ArrayList<Uri> images, int backgroundId, File out) throws IOException {
        Bitmap background = BitmapFactory.decodeResource(getResources(), backgroundId);
        // The frame keeps the background's shape; sizes are whole macroblocks of 16 pixels.
        int height = VIDEO_WIDTH * background.getHeight() / background.getWidth() / 16 * 16;
        // The multiplication comes before the divisions so integer rounding happens once. Example:
        // a 1000x1500 background gives 720*1500/1000 = 1080, and /16*16 turns that into 1072; the
        // background is then stretched to fill the whole frame.
        Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(background, null, new Rect(0, 0, VIDEO_WIDTH, height), null);

        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(out, FRAMES_PER_SECOND);
        for (Uri uri : images) {
            // Decoded for the frame size and turned upright using the EXIF rotation read from
            // uri.getPath().
            Bitmap photo = Utils.GetSuitableBitmapSizeForDevice(uri, VIDEO_WIDTH, height,
                    ImageUtility.checkImageMetaInfoRotation(uri.getPath()), this);
            // Fit the photo inside the frame, centred.
            float scale = Math.min((float) VIDEO_WIDTH / photo.getWidth(), (float) height / photo.getHeight());
            // Example: a 1440x1080 photo in a 720x1072 frame gets scale min(0.5, 0.99) = 0.5, so
            // it is drawn 720x540 at left 0, top (1072-540)/2 = 266.
            int w = (int) (photo.getWidth() * scale);
            int h = (int) (photo.getHeight() * scale);
            int left = (VIDEO_WIDTH - w) / 2;
            int top = (height - h) / 2;
            // The canvas is never cleared, so parts of earlier, larger photos stay visible around
            // a smaller one drawn on top.
            canvas.drawBitmap(photo, null, new Rect(left, top, left + w, top + h), null);
            // Converted once per photo; the same Picture is encoded for every frame of that slide.
            Picture picture = toPicture(frame);
            for (int i = 0; i < FRAMES_PER_SECOND * SINGLE_SLIDE_DURATION_SECONDS; i++) {
                encoder.encodeNativeFrame(picture);
            }
        }
        // Completes the MP4 container; until finish runs, the file is not a playable video.
        encoder.finish();
    }

    /**
     * jcodec keeps 8-bit samples shifted down by 128.
     */
    static Picture toPicture(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        // Packs pixels as interleaved R, G, B bytes in plane 0 and drops alpha. j moves 3 bytes
        // per pixel. Example: a channel value of 255 is stored as 127, and 0 as -128.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            data[j++] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[j++] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[j++] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }
}
