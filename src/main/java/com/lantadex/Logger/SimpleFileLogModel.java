package com.lantadex.Logger;

/**
 * One log line and the file it is appended to.
 */
public class SimpleFileLogModel {
    private final String fileName;
    private final String message;

    public SimpleFileLogModel(String fileName, String message) {
        this.fileName = fileName;
        this.message = message;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }
}
