package com.lantadex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lantadex.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device, storage and formatting helpers. Instances are provided by UtilsModule.
 */
public class Utils {

    private static final String ALBUM_NAME = "Lantadex";
    /**
     * Sync stops once less than this many bytes are free on external storage.
     */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;
    private static final int SLIDE_DURATION = 300;

    public Utils() {
    }

    /**
     * Major and minor part of a version such as "1.3.05" as a float (1.3). Returns 0 when the
     * string cannot be parsed.
     */
    public static float getMajorBuildNumber(String version) {
        try {
            String[] parts = version.trim().split("\\.");
            String majorMinor = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
            return Float.parseFloat(majorMinor);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Public pictures folder that holds the images downloaded from the camera; created if missing.
     */
    public static File getAlbumStorageDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCurrentDateTimeFormatted() {
        return getCurrentDateTimeFormatted("yyyyMMdd_HHmmss");
    }

    public static String getCurrentDateTimeFormatted(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Asks the media scanner to index the given files so they show up in the gallery.
     */
    public static void refreshAndroidGallery(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Shows the view, sliding it in from below its own height.
     */
    public static void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down by its own height and hides it.
     */
    public static void slideDown(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * SSID of the connected Wi-Fi network without quotes, or null when not connected to Wi-Fi.
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
        if (state != NetworkInfo.DetailedState.CONNECTED && state != NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            return null;
        }
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * Decodes the image sampled down to about maxWidth x maxHeight and turns it by rotation
     * degrees (its EXIF rotation).
     */
    public static Bitmap GetSuitableBitmapSizeForDevice(Uri uri, int maxWidth, int maxHeight, int rotation, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = openStream(uri, context)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = openStream(uri, context)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static InputStream openStream(Uri uri, Context context) throws IOException {
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(uri.getPath());
    }

    public boolean isSufficientMemoryLeft() {
        return Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE_BYTES;
    }

    public boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Screen width and height in pixels.
     */
    public int[] getScreenDimens(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Saves the bitmap as a JPEG in Pictures/folderName and adds it to the gallery.
     */
    public void saveImageToGallery(Bitmap bitmap, String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return;
        }
        refreshAndroidGallery(App.getInstance(), new String[]{file.getAbsolutePath()});
    }
}
