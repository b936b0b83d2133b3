/*
 * Copies the asset folder "pop" into "com.lantadex.data" under external storage, keeping its
 * folder structure. onHandleIntent runs the migration on the service's worker thread.
 * copyFilesFromAssetManager walks the asset tree recursively, prepares each target folder with
 * createDir, and copies files through copyAssetFile. On failure the exception message is shown as
 * a toast posted to the main thread.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsMigrationIntentService extends IntentService {

    private static final String TAG = "asset_migration_intent_service",
            ASSET_DIR = "pop";

    private Context mContext;

    public AssetsMigrationIntentService() {
        super(TAG);
    }

    void startMigration() throws IOException {

        // The target is relative to external storage. copyFilesFromAssetManager prepends the
        // external storage directory itself.
        copyFilesFromAssetManager(ASSET_DIR, "/com.lantadex.data");
    }

    /**
     * Copy files from asset manager. Recursively calls itself to create directories
     * and copy files
     *
     * @param fromAssetPath asset directory to copy from
     * @param toPath path below external storage to copy to
     * @throws IOException
     */
    void copyFilesFromAssetManager(String fromAssetPath, String toPath) throws IOException {

        String[] files = null;
        // toPath stays relative in recursive calls, and the storage root is added here on each
        // level. For example, toPath "/com.lantadex.data/icons" becomes
        // "<external>/com.lantadex.data/icons".
        String localStoragePath = Environment.getExternalStorageDirectory() + addLeadingSlash(toPath);

        // The folder is prepared before copying. If it already exists, its old files are deleted
        // first.
        createDir(new File(localStoragePath));
        AssetManager assetManager = mContext.getAssets();

        // Returns the paths to files in the assets folder
        files = assetManager.list(fromAssetPath);

        for (int i = 0; i < files.length; i++) {
            String subFolder = addTrailingSlash(fromAssetPath) + files[i];

            // An entry with no children is treated as a file and copied. Otherwise it is walked as
            // a folder. For example, entry "icons" under "pop" recurses with ("pop/icons",
            // "/com.lantadex.data/icons"), while "a.png" is copied to
            // "<external>/com.lantadex.data/a.png".
            if (assetManager.list(subFolder).length == 0) {
                copyAssetFile(subFolder, addTrailingSlash(localStoragePath) + files[i]);

            } else {
                copyFilesFromAssetManager(subFolder, addTrailingSlash(toPath) + files[i]);
            }
        }
    }

    /**
     * Copy files from asset manager
     *
     * @param fromAssetPath asset file to copy
     * @param toPath destination file path
     * @throws IOException
     */
    public void copyAssetFile(String fromAssetPath, String toPath) throws IOException {

        InputStream in = mContext.getAssets().open(fromAssetPath);
        OutputStream out = new FileOutputStream(toPath);

        // Data is copied in 1 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int read;

        try {
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            in.close();
            out.close();
        }
    }


    //== Helper ... ================================================================================
    public String addTrailingSlash(String path) {
        // An empty path throws StringIndexOutOfBoundsException here. A path already ending in '/'
        // is returned unchanged.
        if (path.charAt(path.length() - 1) != '/') {
            path += "/";
        }
        return path;
    }

    public String addLeadingSlash(String path) {
        // An empty path throws StringIndexOutOfBoundsException. For example, "com.lantadex.data"
        // becomes "/com.lantadex.data".
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }

    public void createDir(File dir) throws IOException {
        if (dir.exists()) {
            // A regular file at the target path aborts the migration rather than being replaced.
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            } else {
                // Existing files are removed so that files no longer in the assets do not stay
                // behind. Subfolders themselves are kept.
                refreshDirectory(dir);
            }

        } else {
            // mkdirs' return value is not used. Success is judged by isDirectory afterwards.
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }

    private void refreshDirectory(File dir) {

        // Walks the tree depth first and deletes only files, leaving the empty folder structure in
        // place.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                refreshDirectory(file);
            } else {
                file.delete();
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the Context for asset access and toasts. It is set in
        // onCreate, before onHandleIntent can run.
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            startMigration();
            stopSelf();

        } catch (Exception e) {
            e.printStackTrace();
            // A Toast needs a Looper thread, so the message is posted to the main looper instead
            // of being shown on the worker thread.
            showToast(e.getMessage());
        }
    }

    void showToast(String msg) {

        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        });
    }
}
