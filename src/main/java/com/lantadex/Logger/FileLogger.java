/*
 * Starts background file logging. Each instance starts its own handler thread when constructed.
 * addLog passes messages, tagged with the current file name, to that thread, which appends them to
 * a text file. finish makes the thread quit once messages already queued are handled.
 */
package com.lantadex.Logger;

import com.lantadex.utils.Utils;

public class FileLogger {
    private static final String TAG = "FILE_LOGGER";
    private static final String DATE_TIME_FORMAT = "HH:mm:ss";
    private String mFileName;
    private FileLoggerHandlerThread mFileLoggerHandlerThread;

    public FileLogger() {
        init();
    }

    public FileLogger(String fileName) {
        // For example, fileName cam at 14:03:09 on day 05 becomes 05_140309_cam.
        String date = Utils.getCurrentDateTimeFormatted("dd_HHmmss");
        this.mFileName = date + "_" + fileName;
        init();
    }

    private void init() {
        mFileLoggerHandlerThread = new FileLoggerHandlerThread("FileLoggerHandlerThread");
        mFileLoggerHandlerThread.start();
    }

    public void addLog(final String message) {
        mFileLoggerHandlerThread.addMessage(new SimpleFileLogModel(mFileName, message));
    }

    public void finish() {
        mFileLoggerHandlerThread.quitSafely();
    }


    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }
}
