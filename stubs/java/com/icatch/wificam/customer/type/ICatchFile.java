// Stand-in for the Wi-Fi camera SDK's ICatchFile: one file on the camera, named by its camera-side path.
package com.icatch.wificam.customer.type;

public class ICatchFile {

    private final String filePath;

    public ICatchFile(String filePath) {
        this.filePath = filePath;
    }

    /** The camera-side path, e.g. "/DCIM/IMG_0001.JPG". */
    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }
}
