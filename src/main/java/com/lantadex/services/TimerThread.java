/*
 * One-shot timer thread that sleeps at background priority for the given milliseconds, then sends
 * a message with what set to TIMER_COMPLETE_CODE to the handler, unless it was interrupted.
 */
package com.lantadex.services;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

public class TimerThread extends Thread {
    public static final int TIMER_COMPLETE_CODE = 21;
    private long mTimeInMillis;
    private Handler mHandler;

    public TimerThread(String name, long timeInMillis, Handler handler) {
        super(name);
        mTimeInMillis = timeInMillis;
        mHandler = handler;
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Thread.sleep(mTimeInMillis);
            // An interrupt during the sleep lands in the catch, and one arriving just after it is
            // caught here; either way, no message is sent.
            if (!Thread.currentThread().isInterrupted()) {
                Message message = Message.obtain();
                message.what = TIMER_COMPLETE_CODE;
                mHandler.sendMessage(message);
            }
        } catch (InterruptedException e) {
            // Interrupted, do nothing
        }
    }
}
