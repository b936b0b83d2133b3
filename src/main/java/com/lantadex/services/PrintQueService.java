/*
 * Prints a list of image paths one after another, each on its own PrintQueThread. onStartCommand
 * starts the first thread. When a thread is done, it posts message 21 to mHandler, which advances
 * mCurrentIndex and starts the next. After the last path, the service interrupts every thread it
 * started, disposes the shared camera session and stops itself.
 */
package com.lantadex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lantadex.Logger.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class PrintQueService extends Service {

    private static final String LOG_FILE_NAME = "PRINT_QUE";
    private static final String TAG = "PRINT_QUE_SERVICE";
    private static final int SIGNAL_FROM_POP_QUE_THREAD = 21;
    private List<String> mImagesPaths;

    private int mCurrentIndex;
    private List<PrintQueThread> mThreads;
    private FileLogger mFileLogger;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * service, and nextImage runs there; returning false also lets Handler's own handleMessage see
     * the message.
     */
    private Handler mHandler = new Handler(message -> {

        // a print thread signals that it is done with its image
        switch (message.what) {
            case SIGNAL_FROM_POP_QUE_THREAD:
                nextImage();
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mFileLogger = new FileLogger(LOG_FILE_NAME);
        mFileLogger.addLog("OOOOOOOOOOOOOO " +  TAG + " Started Sucessfully OOOOOOOOOOOOOO");
        boolean running = mImagesPaths != null;
        // When nothing is running, the list must hold at least one path, since startThread reads
        // index 0 at once.
        mImagesPaths = intent.getStringArrayListExtra("imagesPath");
        // A queue still running goes on into the new list, from its first path, at its next signal.
        mCurrentIndex = running ? -1 : 0;

        if (!running) {
            startThread();
        }
        // With START_NOT_STICKY the system does not restart the service after killing it, so an
        // unfinished queue is lost.
        return START_NOT_STICKY;
    }


    /**
     * Interrupts every thread still in mThreads, then tears down the session and stops the
     * service.
     */
    private void dispose() {
        if (mThreads != null && !mThreads.isEmpty()) {
            for (PrintQueThread thread : mThreads) {

                if (thread != null && !thread.isInterrupted()) {
                    thread.interrupt();
                }
            }
        }
        mFileLogger.addLog("start destroy Session");
        GlobalCamSessionHandler.getInstance().dispose();
        mFileLogger.addLog("finish destroy Session");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mFileLogger.addLog("OOOOOOOOOOOOOO " +  TAG + " Detroyed Sucessfully OOOOOOOOOOOOOO");
        if (mFileLogger != null) {
            mFileLogger.finish();
        }
        super.onDestroy();
    }

    private void nextImage() {
        mCurrentIndex++;
        // With 3 paths, signals move the index from 0 to 1 to 2, starting a thread each time; the
        // third signal brings it to 3, which ends the queue.
        if (mCurrentIndex < mImagesPaths.size()) {
            startThread();
        } else {
            dispose();
        }
    }

    private void startThread() {
        if (mThreads == null) {
            mThreads = new ArrayList<>();
        }
        // Each thread gets the handler it signals back on, plus the shared logger and the
        // application context.
        PrintQueThread thread = new PrintQueThread(mImagesPaths.get(mCurrentIndex), mHandler, mFileLogger, getApplicationContext());
        thread.start();
        mThreads.add(thread);

    }
}
