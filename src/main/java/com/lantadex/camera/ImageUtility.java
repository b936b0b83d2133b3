package com.lantadex.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving, deleting and inspecting the app's image files in <external storage>/com.lantadex.data.
 */
public class ImageUtility {

    private static final String APP_DIRECTORY_NAME = "/com.lantadex.data";
    /**
     * File name marker of signed images (taller than wide), which print at the signature size.
     */
    private static final String SIGNED_PREFIX = "img_sign_";

    /**
     * Saves an edited image as JPEG. A signed image (not square) gets the "img_sign_" name.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        String prefix = bitmap.getWidth() == bitmap.getHeight() ? "img_" : SIGNED_PREFIX;
        return save(bitmap, prefix);
    }

    /**
     * Saves the bitmap as it is as JPEG; null when it cannot be written.
     */
    public static Uri saveRawBitmap(Context context, Bitmap bitmap) {
        return save(bitmap, "img_raw_");
    }

    private static Uri save(Bitmap bitmap, String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + APP_DIRECTORY_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * EXIF rotation in degrees, or 0 when the file cannot be read or has no orientation tag.
     */
    public static int checkImageMetaInfoRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = exifToDegrees(orientation);
        } catch (Exception e) {
        }
        return rotation;
    }

    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static boolean isImageSigned(String path) {
        return path.toLowerCase().contains(SIGNED_PREFIX);
    }
}
