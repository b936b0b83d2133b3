package com.lantadex.test;

/**
 * A photo of a device album, by its file path.
 */
public class PhonePhoto {
    private final String photoUri;

    public PhonePhoto(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
