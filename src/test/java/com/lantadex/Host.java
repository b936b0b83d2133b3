package com.lantadex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Iterator;
import java.util.Set;
import java.util.Map;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by Start and the tests: what the phone, its user and its other apps give
 * the app. Permissions granted, the phone's Wi-Fi, the media store (a small provider over the files
 * it is told of, as the system's media scanner would be), the camera app, the device's folder, and
 * a user who taps views by id name and goes back, following each screen the app opens.
 */
public final class Host {

    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /** Screens open now, the newest last, with the request code each was started for (-1: none). */
    private static final Deque<Activity> screens = new ArrayDeque<>();
    private static final Map<Activity, Integer> requests = new HashMap<>();
    private static final Map<Activity, Intent> intents = new HashMap<>();
    private static final Set<String> scannedPaths = new HashSet<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what a user grants, turns location on, installs the media store; no internet. */
    public static void phone() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        shadowOf(app()).grantPermissions("android.permission.INTERNET"); // a normal permission: granted at install
        internet();
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(true); // as on a phone, each window draws to a surface, which a drag and drop needs
        }
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // As on a phone, the public folders (DCIM, Pictures) lie in the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        screens.clear();
        requests.clear();
        intents.clear();
        scannedPaths.clear();
    }

    /** The phone's Wi-Fi: on and joined to ssid, or on and joined to nothing when ssid is null. */
    public static void wifi(String ssid) {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        }
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Switches the device on: its folder (system property device.dir) exists, empty when fresh. */
    public static File device(boolean fresh) {
        File dir = new File(System.getProperty("device.dir", "target/device")).getAbsoluteFile();
        System.setProperty("device.dir", dir.getPath());
        if (fresh) {
            delete(dir);
        }
        dir.mkdirs();
        return dir;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A photo taken earlier with the phone: a JPEG of one colour in DCIM/Camera, in the media store. */
    public static File photo(String name, int color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name + ".jpg");
        file.getParentFile().mkdirs();
        write(file, color);
        scanned(file.getPath());
        return file;
    }

    private static void write(File file, int color) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg(color, out);
        }
    }

    private static void jpeg(int color, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** What the system's media scanner does with a file the app asks it to scan. */
    public static void scanned(String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.TITLE, file.getName());
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, file.lastModified() / 1000);
        boolean video = path.endsWith(".mp4");
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        app().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** Starts a screen as the launcher or another app would. */
    public static Activity open(Intent intent) {
        return open(intent, null, -1);
    }

    /** Starts a screen; one started for a result is told its caller, as Android tells it. */
    private static Activity open(Intent intent, Activity caller, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (requestCode >= 0) {
                shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
                requests.put(controller.get(), requestCode);
            }
            Activity activity = controller.setup().get();
            screens.add(activity);
            intents.put(activity, intent);
            idle();
            return current();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Activity open(Class<? extends Activity> type) {
        return open(new Intent(app(), type));
    }

    /** The screen in front, after following what the app started and finished. */
    public static Activity current() {
        Activity front = screens.peekLast();
        ShadowActivity.IntentForResult next = front == null ? null : shadowOf(front).getNextStartedActivityForResult();
        if (next != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(app().getPackageName())) {
                open(next.intent, front, next.requestCode);
                return current();
            }
            otherApp(front, next.intent, next.requestCode);
            return current();
        }
        if (front != null && front.isFinishing()) {
            screens.removeLast();
            Activity back = screens.peekLast();
            Integer request = requests.remove(front);
            if (back != null && request != null && request >= 0) {
                shadowOf(back).receiveResult(intents.get(front), shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
                idle();
            }
            return current();
        }
        return front;
    }

    /** The phone's other apps: the camera app takes a photo; anything else is shown as sent. */
    private static void otherApp(Activity from, Intent intent, int requestCode) {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
                jpeg(Color.rgb(40, 160, 220), out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("camera app: photo taken");
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
            idle();
            return;
        }
        System.out.println("sent to another app: " + describe(intent));
    }

    public static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser for " + describe(intent);
        }
        return intent.getAction() + " " + (intent.getType() == null ? "" : intent.getType() + " ")
                + (intent.getData() == null ? "" : intent.getData() + " ") + (intent.getExtras() == null ? "" : intent.getExtras());
    }

    /**
     * The user's tap: "back", a view's id name, or "id#N" for row N of a RecyclerView; the view is
     * looked for in a showing dialog first, then on the screen. Returns the screen in front after it.
     */
    public static Activity tap(String what) {
        Activity front = current();
        if (what.equals("back")) {
            front.onBackPressed();
        } else {
            String id = what.split("#")[0];
            if (find(front, id) == null) {
                throw new IllegalStateException("no view " + id + " on " + front.getClass().getSimpleName());
            }
            touch(view(front, what));
        }
        idle();
        return current();
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    /** A finger down and up at the view's centre, through the window as a real touch goes; nothing waits after it. */
    static void touch(View view) {
        frame(view.getRootView());
        float[] at = centre(view);
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
    }

    /** Lets the main thread and the app's timers run for a few seconds, as a user waits. */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            services();
            frame();
            webViews();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts showing on the screen in front and in a showing dialog. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out.append("dialog:\n"));
        }
        texts(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The phone's media store: one table of files, queried with the app's own selection and order. */
    public static class MediaStoreHost extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                    + " date_added INTEGER, media_type INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("files");
            if (uri.getPath().contains("/images/")) {
                builder.appendWhere("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            }
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }

    /**
     * The user's long press on one view and drag onto another ("id" or "id#N" each, as in tap, rows
     * scrolled into sight): a finger held still past the long-press time. Where the app started a drag
     * and drop, Android hands it to the window as it does: the touch is cancelled, then the drag is
     * started, dropped at the target and ended. Otherwise the finger moves in steps and is lifted a
     * quarter of the target's size past its centre, where a dragged item takes the target's place;
     * from and to the same view is a plain long press. Returns the screen in front after it.
     */
    public static Activity drag(String from, String to) {
        Activity front = current();
        float[] end = centre(view(front, to));
        View source = view(front, from);
        float[] start = centre(source);
        end[0] += Math.signum(end[0] - start[0]) * end[2] / 4;
        end[1] += Math.signum(end[1] - start[1]) * end[3] / 4;
        View root = source.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ClipData data = ShadowWindowManagerGlobal.getLastDragClipData();
        if (data != null) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
                root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(end[0]).setY(end[1])
                        .setClipDescription(data.getDescription()).setClipData(action == DragEvent.ACTION_DROP ? data : null).build());
            }
            ShadowWindowManagerGlobal.clearLastDragClipData();
        } else {
            for (int step = 1; step <= 10; step++) {
                float x = start[0] + (end[0] - start[0]) * step / 10;
                float y = start[1] + (end[1] - start[1]) * step / 10;
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        }
        idle();
        return current();
    }

    /** The view of "id", or the row view of "id#N" scrolled into sight. */
    private static View view(Activity front, String what) {
        return what.contains("#") ? row(front, what) : find(front, what);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, view.getWidth(), view.getHeight()};
    }

    /** The user waits while the screen in front works (a minute at most) until another is in front. */
    public static Activity await() {
        Activity front = current();
        for (int i = 0; i < 100 && current() == front; i++) {
            idle();
        }
        return current();
    }

    /** Services running now, by class name, with the id of the last start each was given. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<Service, Integer> startIds = new HashMap<>();

    /**
     * The system's part for services: each service the app started is created (or, while it runs,
     * given the new start) in this process, and one that stopped itself after its last start ends.
     */
    @SuppressWarnings("unchecked")
    public static void services() {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // an implicit intent: no service of this app answers it here
            }
            ServiceController<? extends Service> running = services.get(intent.getComponent().getClassName());
            if (running == null || running.get().getApplication() != app()) {
                try {
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent().getClassName(), running);
            }
            int id = startIds.merge(running.get(), 1, Integer::sum);
            running.withIntent(intent).startCommand(0, id);
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> running = it.next();
            ShadowService shadow = shadowOf(running.get());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == startIds.get(running.get()))) {
                it.remove();
                startIds.remove(running.get());
                running.destroy();
            }
        }
    }

    /**
     * The phone's display: it draws the screen in front, as each frame does, so what moves on as it
     * is drawn (a drawer sliding open) moves on.
     */
    public static void frame() {
        Activity front = screens.peekLast();
        View root = front == null ? null : front.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            frame(root);
        }
    }

    /** The user's typing: "id=text" puts text into the field with that id name. */
    public static Activity type(String what) {
        Activity front = current();
        String[] parts = what.split("=", 2);
        EditText field = (EditText) find(front, parts[0]);
        field.requestFocus();
        field.setText(parts[1]);
        idle();
        return current();
    }

    /** The Wi-Fi networks around the phone, as a scan finds them. */
    public static void scan(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(), "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        }
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /**
     * The phone's Wi-Fi as Android runs it: once it has joined the network an app chose, it tells
     * the apps so (NETWORK_STATE_CHANGED_ACTION, a moment later), which Robolectric's Wi-Fi does not.
     */
    @Implements(WifiManager.class)
    public static class WifiHost extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean reconnect() {
            boolean joined = super.reconnect();
            if (joined) {
                shadowOf(getConnectionInfo()).setSupplicantState(SupplicantState.COMPLETED);
                Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                new Handler(Looper.getMainLooper()).post(() -> app().sendBroadcast(changed));
            }
            return joined;
        }
    }

    /** The user's tap on a view the caller found, e.g. a button on the page a pager shows. */
    public static Activity tap(View view) {
        touch(view);
        idle();
        return current();
    }

    /** A frame of the phone's display: the window is drawn, so running scrolls and slides settle. */
    private static void frame(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of "id#N", scrolled into sight. */
    private static View row(Activity activity, String what) {
        String[] parts = what.split("#");
        RecyclerView list = (RecyclerView) find(activity, parts[0]);
        list.scrollToPosition(Integer.parseInt(parts[1]));
        idle();
        return list.findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView;
    }

    /** The user's typing: a tap on the field, then the text through the keyboard's connection. */
    public static Activity type(String idName, String text) {
        tap(idName);
        find(current(), idName).onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        idle();
        return current();
    }

    /**
     * The phone's asset listing: Android lists a folder's own files and subfolders, where the
     * host's (Robolectric 4.18, CppApkAssets.ForEachFile) lists every file below it with its
     * subpath. Named in robolectric.properties.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class Assets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
            Set<String> own = new TreeSet<>();
            for (String name : names == null ? new String[0] : names) {
                own.add(name.split("/")[0]);
            }
            return names == null ? null : own.toArray(new String[0]);
        }
    }
    /**
     * Android hands a service's result to the receiver's handler, on that handler's thread; the
     * host's default (ShadowResultReceiver) calls the receiver at once in the sender's thread. With
     * this shadow ResultReceiver runs as written. Named in robolectric.properties.
     */
    @Implements(ResultReceiver.class)
    public static class Results {
    }
    /**
     * The system's media scanner: Android puts the files into the media store, then calls back on
     * a thread of its own; the host's default (ShadowMediaScannerConnection) records the paths and
     * never calls back. Named in robolectric.properties.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String path : paths) {
                    if (scannedPaths.add(path)) {
                        scanned(path);
                    }
                }
                if (callback != null) {
                    new Thread(() -> Arrays.stream(paths).forEach(path -> callback.onScanCompleted(path, null)), "media scanner").start();
                }
            });
        }
    }
    /**
     * The phone's internet: the hosts named answer every request with an empty page, any other
     * fails as unreachable; nothing leaves this machine. With no names the phone is offline.
     */
    public static void internet(String... answering) {
        System.setProperty("host.internet", String.join(",", answering));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!answers(url.getHost())) {
                        throw new UnknownHostException(url.getHost());
                    }
                    return new HttpURLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }

                        @Override
                        public int getResponseCode() {
                            return HTTP_OK;
                        }

                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(new byte[0]);
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // one factory per JVM, set by the first call; it reads the property above
        }
    }

    private static boolean answers(String host) {
        return Arrays.asList(System.getProperty("host.internet", "").split(",")).contains(host);
    }

    private static final Set<WebView> failedPages = new HashSet<>();

    /** A web page on a screen or dialog whose host the internet does not answer fails to load, as offline. */
    private static void webViews() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            webViews(dialog.getWindow().getDecorView());
        }
        if (!screens.isEmpty()) {
            webViews(screens.peekLast().getWindow().getDecorView());
        }
    }

    private static void webViews(View view) {
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (url != null && !answers(Uri.parse(url).getHost()) && failedPages.add((WebView) view)) {
            shadowOf((WebView) view).getWebViewClient().onReceivedError((WebView) view,
                    WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i));
        }
    }
}
