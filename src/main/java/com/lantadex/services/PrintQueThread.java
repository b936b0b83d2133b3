/*
 * Uploads one image to a connected camera for printing, driven by camera events rather than by a
 * loop of its own. run waits, selects the print-image transfer type and registers one listener for
 * the ready event 0x501B and the cancel event 0x501E. Whichever of those events is handled first
 * wins through isImageUploadToPop: ready rescales the source image to a temporary JPEG, uploads it
 * and sets the copy count and print operation, while cancel just finishes. Each path that ends the
 * job calls dispose, which posts message 21 to the handler.
 */
package com.lantadex.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.format.DateFormat;

import com.bumptech.glide.Glide;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.Logger.FileLogger;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/* Support Print Image Feature
	1. To upload image in Jpeg format
	2. Print Status Notifier
 */
public class PrintQueThread extends Thread implements ICatchEventNotifier {
	/**
	 * Property id written with FILE_TYPE_PRINT_IMAGE in setUploadEvents before any listener is
	 * registered.
	 */
	private static final int FILE_TRANSFER_TYPE_KEY = 0x0000D701;
	private static final int FILE_TYPE_PRINT_IMAGE = 0x00000000;

	/**
	 * Property id written last in printImage, and only after the copy count has been accepted.
	 */
	private static final int FILE_PRINT_OPERATION_KEY = 0x0000D707;
	private static final int FILE_PRINT_OPERATION_VALUE = 0x00000000;

	/**
	 * Property id that receives the copy count in printImage; it is written before the print
	 * operation.
	 */
	private static final int FILE_PRINT_COPY_KEY = 0x0000D708;

	/**
	 * Custom event id handled as "501e" in ICatchEventNotification, which ends the job without
	 * uploading if the upload has not started.
	 */
	private static final int FILE_PRINT_CANCEL = 0x0000501E;

	// Custom camera event signalling that the camera is ready to receive the print file
	private static final int PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY = 0x0000501B;

	private static final String LOG_FILE_NAME = "PRINT_QUE";
	/**
	 * Value of Message.what that dispose posts to mark the end of this job.
	 */
	private static final int SIGNAL_FROM_POP_QUE_THREAD = 21;
	private final String mPath;
	private final Handler mHandler;
	private final FileLogger mFileLogger;
	private CameraICatchWifiCamListener cameraICatchWifiCamListener;
	/**
	 * Set by whichever of the ready or cancel events is handled first, so a later event of the
	 * other kind neither starts the upload nor sends a second finish signal.
	 */
	private boolean isImageUploadToPop;
	private Context mContext;

	private static boolean mCancelEventRegistered = false;
	/**
	 * Decode size for ordinary images; signature images keep the width of 1232 but use the height
	 * mRequiredHeightSignature.
	 */
	private static final int mRequiredWidth = 1232;
	private static final int mRequiredHeight = 1232;
	private static final int mRequiredWidthSignature = 1232;
	private static final int mRequiredHeightSignature = 1568;

	private int mCurrentIndex;

	/**
	 * mPath is the source image to print, the handler receives the finish message, and the logger
	 * records each step.
	 */
	public PrintQueThread(final String path, final Handler handler, final FileLogger fileLogger, Context context) {
		super("PRINT_QUE_THREAD");
		mPath = path;
		mHandler = handler;
		mFileLogger = fileLogger;
		mContext = context;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			// Waits 30 seconds before touching the camera; an interruption only cuts the wait
			// short, and setup still proceeds.
			TimeUnit.SECONDS.sleep(30);
		} catch (final Exception e) {
		}
		mFileLogger.addLog("### Thread --- " + Thread.currentThread().getName() + " --- Start ###");
		// This call only registers listeners; the upload itself happens later in
		// ICatchEventNotification, so run returns soon after.
		setUploadEvents();
		super.run();
	}

	private void setUploadEvents() {
		try {
			// Reset so that the first ready or cancel event after registration is acted on.
			isImageUploadToPop = false;
			// The transfer type must be accepted before listening starts; a null property client
			// or a rejected value reports finish at once, so the handler is not left waiting.
			if (GlobalCamSessionHandler.getInstance().getCamPropertyClient() != null
					&& GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_TRANSFER_TYPE_KEY, FILE_TYPE_PRINT_IMAGE)) {
				mFileLogger.addLog("set cam property client 0xD701 = 0");
				cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
				cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
				GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY, cameraICatchWifiCamListener);
				mFileLogger.addLog("set cam control client custom listener for event id 0x501B");
				// One listener object receives both events, and ICatchEventNotification tells them
				// apart by event id.
				GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(FILE_PRINT_CANCEL, cameraICatchWifiCamListener);
			} else {
				mFileLogger.addLog("not able to set cam property client 0xD701 = 0");
				dispose();
			}
		} catch (Exception e) {
			mFileLogger.addLog("exception while set values");
			mFileLogger.addLog(e.toString());
			dispose();
		}
	}

	@Override
	public void ICatchEventNotification(ICatchEvent event) {
		try {
			int statusCode = event.getIntValue1();
			// Keeps the low 16 bits as four lowercase hex digits, so an event id of 0x501B becomes
			// "501b" and matches the first case.
			String pEventKey = String.format("%04x", (event.getEventID() & 0xffff));
			mFileLogger.addLog("receive event" + pEventKey + " with status code = " + String.valueOf(statusCode));
			switch (pEventKey.toLowerCase()) {
				case "501b":
					// The ready listener is removed before uploading so that a repeated ready
					// event is not delivered through this registration; the cancel listener stays
					// registered.
					GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY, cameraICatchWifiCamListener);
					mFileLogger.addLog("delete cam control client custom listener for event id 0x501B");
					if (!isImageUploadToPop) {
						isImageUploadToPop = true;
						mFileLogger.addLog("start file uplopad");

						// Blocks until Glide has decoded the image and the JPEG has been written;
						// any failure throws into the catch below, which logs it and finishes.
						String filePath = saveImageToDisk(mPath);

						mFileLogger.addLog("create image into disk " + filePath);

						// The ready event's status code is passed on, while the copy count is
						// fixed at 1 in startProcess.
						startProcess(filePath, statusCode);


					}
					break;
				case "501e":
					mFileLogger.addLog("Cancel By User");
					// once the upload has begun, that path sends the finish signal
					if (!isImageUploadToPop) {
						isImageUploadToPop = true;
						dispose();
					}
					break;
			}
		} catch (Exception e) {
			mFileLogger.addLog("exception while receive event");
			mFileLogger.addLog(e.toString());
			dispose();
		}
	}

	/**
	 * Decodes the source through Glide at 1232 by 1232, or at 1232 by 1568 when its path contains
	 * "img_sign_" in any letter case, and writes the result as a quality 100 JPEG named from the
	 * current time to the second. Two calls in the same second produce the same name, and the
	 * later file overwrites the earlier one. Returns the new path, which uploadImageToPop deletes
	 * after the upload.
	 */
	private String saveImageToDisk(String filepathOld) throws Exception {
		boolean isSignature = filepathOld.toLowerCase().contains("img_sign_");
		Date date = new Date();
		String sDateTimeStamp = (String) DateFormat.format("yyyy-MM-dd_hhmmss", date);
		String strPath = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/" + sDateTimeStamp + ".jpg";

		Bitmap bitmap = Glide.with(mContext)
				.asBitmap()
				.load(new File(filepathOld))
				.submit(mRequiredWidth, isSignature ? mRequiredHeightSignature : mRequiredHeight)
				.get();
		File outputFile = new File(strPath);
		FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		fileOutputStream.flush();
		fileOutputStream.close();

		return strPath;
	}

	/**
	 * Both branches end in dispose: printImage disposes in all of its branches, and an upload
	 * failure disposes here.
	 */
	void startProcess(String filePath, int statusCode) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
		if (uploadImageToPop(filePath)) {
			mFileLogger.addLog("file uplopad finish");
			printImage(filePath, 1, statusCode);
		} else {
			mFileLogger.addLog("not able to upload file");
			dispose();
		}
	}

	/**
	 * Retries once if the first upload returns false, then deletes the local temporary JPEG
	 * whatever the result; a failed delete is only printed. Returns the outcome of the last
	 * attempt, and the camera stores the file as IMAGE.JPG.
	 */
	boolean uploadImageToPop(String filePath) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
		boolean uploadToPop = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(filePath, "IMAGE.JPG");
		if (!uploadToPop) {
			mFileLogger.addLog("retry file uplopad");
			uploadToPop = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(filePath, "IMAGE.JPG");
		}
		try {
			File myFile = new File(filePath) ;
			myFile.delete();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uploadToPop;
	}

	void printImage(String filepath, int copyCount, int errorCode) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
		// The copy count is set first; if the camera rejects it, the print operation is never
		// sent.
		if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_PRINT_COPY_KEY, copyCount)) {
			mFileLogger.addLog("set cam property client 0xD708 = " + String.valueOf(copyCount));
			if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_PRINT_OPERATION_KEY, FILE_PRINT_OPERATION_VALUE)) {
				mFileLogger.addLog("set cam property client 0xD707 = " + String.valueOf(FILE_PRINT_OPERATION_VALUE));
				dispose();
			} else {
				mFileLogger.addLog("not able to set cam property client 0xD707 = " + String.valueOf(FILE_PRINT_OPERATION_VALUE));
				dispose();
			}
		} else {
			mFileLogger.addLog("not able to set cam property client 0xD708 = " + String.valueOf(copyCount));
			dispose();
		}
	}




	/**
	 * Logs the calling thread's name, which is either this thread or whichever thread delivered
	 * the camera event, then posts the finish message.
	 */
	private void dispose() {
		mFileLogger.addLog("### Thread --- " + Thread.currentThread().getName() + " --- Finish ###");
		Message message = Message.obtain();
		message.what = SIGNAL_FROM_POP_QUE_THREAD;
		mHandler.sendMessage(message);
	}
}
