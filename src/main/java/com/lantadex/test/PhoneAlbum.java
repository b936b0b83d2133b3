/*
 * Holds one album's id, display name, cover image, photo count and a flag telling device albums
 * from external ones, as plain settable fields, plus a list of its photos.
 */
package com.lantadex.test;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery album: a device folder (with its photos) or an external (Facebook) album.
 */
public class PhoneAlbum {
    private String albumId;
    private String name;
    private String coverUri;
    private int count;
    private boolean externalAlbum;
    /**
     * Final and created with the object, so it is never null; callers fill the list through the
     * reference getAlbumPhotos returns, and count is set separately rather than taken from this
     * list's size.
     */
    private final List<PhonePhoto> albumPhotos = new ArrayList<>();

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExternalAlbum() {
        return externalAlbum;
    }

    public void setExternalAlbum(boolean externalAlbum) {
        this.externalAlbum = externalAlbum;
    }

    public List<PhonePhoto> getAlbumPhotos() {
        return albumPhotos;
    }
}
