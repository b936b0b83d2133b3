/*
 * Background thread that appends log lines to text files, one per name, in an app-specific folder
 * on external storage. Messages that arrive before the thread's looper is ready wait in a queue.
 * Once onLooperPrepared creates the handler it drains that queue, and after that addMessage posts
 * straight to the handler. Each handled message reads the whole existing file, adds a timestamped
 * line and rewrites the file, all on this thread, so writes from one instance stay in order.
 */
package com.lantadex.Logger;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lantadex.BuildConfig;
import com.lantadex.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLoggerHandlerThread extends HandlerThread{
    private LinkedBlockingQueue<SimpleFileLogModel> mQueue = new LinkedBlockingQueue<>();
    private CustomHandler mHandler;

    public FileLoggerHandlerThread(String name) {
        super(name);
    }

    /**
     * This and addMessage are both synchronized, so a message from another thread cannot slip in
     * between setting the handler and draining the queue and so land ahead of older buffered logs.
     */
    @Override
    protected synchronized void onLooperPrepared() {
        super.onLooperPrepared();
        mHandler = new CustomHandler(getLooper());
        SimpleFileLogModel logModel;
        while((logModel = mQueue.poll()) != null){
            // mHandler is already set at this point, so each buffered log goes to the handler
            // rather than back into the queue.
            addMessage(logModel);
        }
    }

    public synchronized void addMessage(SimpleFileLogModel log){
        try {
            // Before the looper is prepared the handler is null, so the log waits in the queue.
            if(mHandler == null) {
                mQueue.put(log);
            }
            else {
                Message msg=new Message();
                msg.what = 1;
                msg.obj=log;
                mHandler.sendMessage(msg);
            }
        }catch (Exception ex){}
    }

    private class CustomHandler extends Handler{
        public CustomHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what code 1, which addMessage sets, triggers a file write.
            if(msg.what == 1) {
                SimpleFileLogModel logModel = (SimpleFileLogModel)msg.obj;
                upsertFile(logModel);
            }
        }
    }

    private void upsertFile(SimpleFileLogModel log) {
        writeStringAsFile(
                log.getMessage(),
                log.getFileName());
    }

    private void writeStringAsFile(String message, String fileName) {
        try {
            String directory = createDirectoryIfNotExist();
            // For example: external storage/com.lantadex.logs/05_140309_cam.txt.
            String filePath = directory + File.separator + fileName + ".txt";

            File file = new File(filePath);
            // The whole file is rewritten with its old content plus the new line instead of being
            // opened in append mode.
            if(file.exists()){

                // Reading turns every stored line ending into \n, while new lines use the system
                // line separator.
                StringBuilder fileContent = new StringBuilder(getStringFromFile(filePath));
                fileContent.append(formatLogMessage(message));

                try (FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.write(fileContent.toString());
                }
            }
            else {
                try (FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.write(formatLogMessage(message));
                }
            }
        } catch (Exception ex) {
            Log.e("eroor in logs", ex.getMessage());
        }
    }

    private String formatLogMessage(String message) {
        // Produces lines like "14:03:09: message" followed by the line separator.
        String date = Utils.getCurrentDateTimeFormatted("HH:mm:ss");
        StringBuilder logMessageFormatted = new StringBuilder(date).append(": ").append(message).append(System.getProperty("line.separator"));
        return logMessageFormatted.toString();
    }

    private String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private String createDirectoryIfNotExist(){
        // The folder is named after the application ID plus .logs under the external storage root.
        // mkdir creates only this last level, so a missing parent is not created.
        final String directoryName = Environment.getExternalStorageDirectory() + File.separator + BuildConfig.APPLICATION_ID + ".logs";
        File filed = new File(directoryName);
        if (!filed.exists()){
            filed = new File(directoryName);
            filed.mkdir();
        }
        return directoryName;
    }
}
