/*
 * Queries the MediaStore for all external images, newest first, and groups them by bucket id into
 * PhoneAlbum objects. The folders are kept in the order in which their newest photo appears.
 */
package com.lantadex.test;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the device's images grouped by folder (MediaStore bucket).
 */
public class DeviceImageManager {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    /**
     * One album per folder, newest photo first; its cover is that newest photo.
     */
    public static List<PhoneAlbum> getPhoneAlbums(Context context) {
        // LinkedHashMap keeps insertion order, so albums come out ordered by the date of their
        // newest photo.
        LinkedHashMap<String, PhoneAlbum> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(bucketIdColumn);
                String path = cursor.getString(dataColumn);
                PhoneAlbum album = albums.get(bucketId);
                // Given the DESC sort, the first row of a bucket is its newest image; that row
                // creates the album and sets its name and cover.
                if (album == null) {
                    album = new PhoneAlbum();
                    album.setAlbumId(bucketId);
                    album.setName(cursor.getString(bucketNameColumn));
                    album.setCoverUri(path);
                    albums.put(bucketId, album);
                }
                // Every row is appended, so photos within an album stay newest first, and the
                // count is reset to the list size after each add. For example, three rows from one
                // folder end with a count of 3.
                album.getAlbumPhotos().add(new PhonePhoto(path));
                album.setCount(album.getAlbumPhotos().size());
            }
            // A null cursor skips the loop, giving an empty list.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }
}
