/*
 * Downloads a firmware archive from the URL in the intent and saves it under a fixed name in the
 * app's folder on external storage. It then extracts the archive into that same folder and deletes
 * the archive. Progress percentages, completion and errors are sent to the ResultReceiver carried
 * in the intent, all through one Bundle tagged with the service name. Before the download starts,
 * the expected extracted files and any leftover archive are deleted. IntentService handles one
 * intent at a time on its worker thread, so two downloads never run together.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.lantadex.constants.AppConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadIntentService extends IntentService {

    private static final int STATUS_ERROR= 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_PROGRESS = 2;
    private static final String PROGRESS_KEY = "progress";
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";

    /**
     * This is the root for the archive, the extracted files and the cleanup. The upgrade services
     * build the same path and look there for the names in AppConstants.POP_FIRMWARE_ZIP_FILES.
     */
    private static final String base_path = Environment.getExternalStorageDirectory().toString() + "/com.lantadex.data/";
    private Bundle bundle;

    public DownloadIntentService() { super("download_intent_service"); }

    @Override
    protected void onHandleIntent(Intent intent) {

        int count;

        // Deleting first means that if this download fails, none of the files from an earlier run
        // are left for the upgrade services to upload.
        deleteOldFiles();
        String downloadUrl = intent.getStringExtra("url");
        String pathname = base_path + "POP_FW_APP_MP_FINAL.zip";
        File file = new File(pathname);
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
        bundle = new Bundle();
        bundle.putString("TAG","download_intent_service");

        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(pathname);

            byte data[] = new byte[4096];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (lenghtOfFile > 0) {
                    // getContentLength gives -1 when the length is unknown, so progress is sent
                    // only when the length is positive. total is a long, so total * 100 stays in
                    // long arithmetic; for example, 2048 of 4096 bytes gives 204800 / 4096 = 50
                    // percent.
                    bundle.putInt(PROGRESS_KEY, (int)((total * 100) / lenghtOfFile));
                    receiver.send(STATUS_PROGRESS, bundle);
                }

                output.write(data, 0, count);
                if (lenghtOfFile > 0) Log.d("download progress: ",String.valueOf((int)((total * 100) / lenghtOfFile)));
            }

            // closing streams

            output.flush();
            // The output must be flushed and closed before unzip, because unzip reopens the same
            // file and needs the whole archive on disk.
            output.close();
            input.close();

            File destinationDir = new File(base_path);
            unzip(file,destinationDir);
            file.delete();

            Log.d("download progress: ","finish");
            receiver.send(STATUS_FINISHED,bundle);

        } catch (IOException e) {
            // IOException covers network, write and extraction failures, including an entry that
            // unzip rejects for resolving outside the folder. Its message goes under EXTRA_TEXT
            // with status 0.
            bundle.putString(Intent.EXTRA_TEXT,e.getMessage());
            receiver.send(STATUS_ERROR, bundle);
            e.printStackTrace();
        } catch (Exception e) {
            bundle.putString(Intent.EXTRA_TEXT,e.getMessage());
            receiver.send(STATUS_ERROR, bundle);
            e.printStackTrace();
        }

    }

    /**
     * Extracts each entry of zipFile beneath targetDirectory, creating folders as needed and
     * overwriting existing files. The first entry that fails the path check, or whose folder
     * cannot be made, ends the extraction with an exception; entries written before it stay on
     * disk.
     */
    private void unzip(File zipFile, File targetDirectory) throws IOException{
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            byte[] buffer = new byte[8192];

            ZipEntry zipEntry;

            while ((zipEntry = zis.getNextEntry()) != null) {

                File file = new File(targetDirectory, zipEntry.getName());

                // reject entries that would be written outside the target directory
                String targetPath = targetDirectory.getCanonicalPath();
                String entryPath = file.getCanonicalPath();
                // Canonical paths resolve any .. segments, so an entry named ../x ends up in the
                // target's parent and is rejected. Requiring the separator after the prefix stops
                // a sibling folder whose name merely starts with the target's name, such as data2
                // beside data, from passing.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
                }

                // A directory entry is itself the folder to create. For a file entry, its parent
                // folder must exist before the file can be opened.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs()){
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                if (zipEntry.isDirectory()){
                    continue;
                }

                FileOutputStream fos = new FileOutputStream(file);

                try {

                    int count;
                    // zis.read returns -1 at the end of the current entry, not the end of the
                    // archive, so this loop copies exactly one entry.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally { fos.close(); }

            }

        }finally {zis.close();}

    }

    /**
     * Removes each name in AppConstants.POP_FIRMWARE_ZIP_FILES and the fixed archive name from the
     * base folder, skipping absent files and ignoring each delete result.
     */
    private void deleteOldFiles(){
        for (int i = 0 ; i < AppConstants.POP_FIRMWARE_ZIP_FILES.length ; i++ ){
            File file = new File(base_path + AppConstants.POP_FIRMWARE_ZIP_FILES[i]);
            if (file.exists()) {
               file.delete();
            }
        }
        File file = new File(base_path + "POP_FW_APP_MP_FINAL.zip");
        if (file.exists()) {
            file.delete();
        }
    }
}
