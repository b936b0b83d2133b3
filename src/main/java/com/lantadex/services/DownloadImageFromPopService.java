/*
 * Downloads media pushed from a connected camera in a short background session that ends once the
 * camera goes quiet. onStartCommand starts a DownloadImageOnDemandRunnable on its own thread,
 * hands it mHandler, and starts a four-second countdown. A signal code from the worker only stops
 * the countdown, while a completed or cancelled download stops it and starts a fresh one. On
 * TIMER_COMPLETE_CODE the service rescans the gallery for this session's files and stops itself,
 * and onDestroy then stops the workers and releases the shared camera session.
 */
package com.lantadex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.lantadex.Logger.FileLogger;
import com.lantadex.app.App;
import com.lantadex.utils.Utils;

import java.util.concurrent.TimeUnit;

public class DownloadImageFromPopService extends Service {

    //Const start
    private static final int mSessionDestroyTimeOutInSeconds = 4;
    private static final String TAG = "IMAGE_RECEIVER";
    private static final String LOG_FILE_NAME = "MEDIA_DOWNLOAD_SERVICE";
    /**
     * Codes 11 to 13 must equal the same-named constants in DownloadImageOnDemandRunnable, which
     * posts them to mHandler; TIMER_COMPLETE_CODE is the only public one.
     */
    private static final int SIGNAL_FROM_POP_CODE = 11;
    private static final int IMAGE_DOWNLOAD_COMPLETE_CODE = 12;
    private static final int IMAGE_DOWNLOAD_CANCEL_CODE = 13;
    public static final int TIMER_COMPLETE_CODE = 21;
    //const end

    // tools
    private FileLogger mFileLogger= null;
    /**
     * Counts the timers started during this service's life and is used only in log lines.
     */
    int	threadCounter=0;
    private PowerManager.WakeLock mWakeLock;

    //Workers
    private Thread mDownloadImageThread;
    private TimerThread mTimerThread;

    private int mCurrentCode = SIGNAL_FROM_POP_CODE;


    /**
     * Built with the Handler(Callback) constructor while the service is created, so it binds to
     * the main looper and every case below runs on the main thread rather than on the download
     * worker.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case SIGNAL_FROM_POP_CODE:
                    Log.d(TAG,"signal from pop");
                    mFileLogger.addLog("restart timer");
                    // The countdown is not restarted here, so the session stays alive until a
                    // complete or cancel code starts a new one.
                    killTimer();
                    break;
                case IMAGE_DOWNLOAD_COMPLETE_CODE:
                case IMAGE_DOWNLOAD_CANCEL_CODE:
                    Log.d(TAG,"Start new timer");
                    mFileLogger.addLog("restart timer");
                    killTimer();
                    startTimer();
                    break;
                case TIMER_COMPLETE_CODE:
                    Log.d(TAG,"timer complete no signal");
                    mFileLogger.addLog("timer complete no signal");
                    refreshGallery();
                    stopSelf();
                    break;
                default:
            }
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mFileLogger=new FileLogger(LOG_FILE_NAME);
        mFileLogger.addLog("Service Started");
        // Cleared first so the end-of-session rescan covers only files downloaded after this
        // start.
        App.getInstance().clearLastDownloadFromPopImagesPath();
        mDownloadImageThread = new Thread(new DownloadImageOnDemandRunnable(getApplicationContext(), mHandler, mFileLogger));
        mDownloadImageThread.start();
        startTimer();
        // Each call replaces mFileLogger and mDownloadImageThread; START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }


    /**
     *  start a fresh countdown timer
     */
    void startTimer(){
        threadCounter++;
        Log.d(TAG,"timer started "+threadCounter);
        // Overwrites mTimerThread without stopping an earlier timer, which is why the handler
        // calls killTimer before this.
        mTimerThread = new TimerThread("DownloadImageTimer", TimeUnit.SECONDS.toMillis(mSessionDestroyTimeOutInSeconds), mHandler);
        mTimerThread.start();
    }

    /**
     *  stop timer count down stop here
     */
    void killTimer(){
        // Only a timer that is not yet interrupted gets interrupted and dropped; an already
        // interrupted one keeps its reference.
        if(mTimerThread != null&& !mTimerThread.isInterrupted()) {
            mTimerThread.interrupt();
            mTimerThread=null;
        }
    }

    /**
     * dispose of service: stop timer, interrupt the download thread, destroy the camera session.
     * called whenever service is stopping. should be call one time only
     */
    void dispose(){
        killTimer();
        if (mDownloadImageThread != null&& !mDownloadImageThread.isInterrupted() ) {
            mDownloadImageThread.interrupt();
        }
        mFileLogger.addLog("start destroy Session");

        GlobalCamSessionHandler.getInstance().dispose();
        mFileLogger.addLog("finish destroy Session");
        App.getInstance().setImageDownloadServiceStarted(false);

        if(mFileLogger != null){
            mFileLogger.finish();
        }
    }

    void acquireWakeLock(){
    }


    void relaseWakeLock(){
    }

    /**
     * Copies the session's recorded paths into an array for Utils.refreshAndroidGallery; a null or
     * empty list means nothing is rescanned.
     */
    void refreshGallery() {
        if (App.getInstance().getLastDownloadFromPopImagesPath() != null && App.getInstance().getLastDownloadFromPopImagesPath().size() > 0) {
            String[] imagesPath = new String[App.getInstance().getLastDownloadFromPopImagesPath().size()];
            for (int i = 0; i < App.getInstance().getLastDownloadFromPopImagesPath().size(); i++)
                imagesPath[i] = App.getInstance().getLastDownloadFromPopImagesPath().get(i);
            Utils.refreshAndroidGallery(getBaseContext(), imagesPath);
        }
    }



}
