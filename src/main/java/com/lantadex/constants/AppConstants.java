package com.lantadex.constants;

public class AppConstants {

    /**
     * Version of the firmware bundled under assets/pop (copied to com.lantadex.data). A newer one
     * fetched from the server replaces it.
     */
    public static String POP_NEW_FIRMWARE_VERSION = "1.3.05";

    /**
     * Files of the unzipped firmware package, uploaded to the camera in this order.
     */
    public static final String[] POP_FIRMWARE_ZIP_FILES = {"FW_APP.BIN", "FW_BOOT.BIN"};
}
