/*
 * A value holder for one album: the id, name, cover picture URL and photo count are set once in
 * the constructor and exposed only through getters.
 */
package com.lantadex.models;

/**
 * One album of the user's Facebook account, as listed by the Graph API.
 */
public class FacebookAlbum {
    private final String id;
    private final String name;
    private final String pictureUrl;
    private final int photoCount;

    public FacebookAlbum(String id, String name, String pictureUrl, int photoCount) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.photoCount = photoCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
