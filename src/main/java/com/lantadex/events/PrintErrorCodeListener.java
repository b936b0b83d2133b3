/*
 * Turns a camera SDK event into a printer status and starts printing when the status is "no
 * error". eventNotify takes the event's first integer as the error code and posts it, as the
 * message's what, to globalHandler. handleMessage copies any recognised code from 0 to 15 into
 * ErrorStatus. Only code 0 also builds an ImagePreviewView and calls printImage with the stored
 * path. The handler processes messages on the Looper of the thread that created this listener, so
 * every status update and the print call happen there.
 */
package com.lantadex.events;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.views.ImagePreviewView;

public class PrintErrorCodeListener implements ICatchWificamListener {
	Context context;
	String path;
	 private static final String TAG = "ImagePreviewView";
	 /**
	  * Starts at 150, which is outside the 0–15 codes handled below. A value of 150 therefore
	  * means that no recognised code has arrived yet.
	  */
	 public  int ErrorStatus = 150;
	 public static String ErrorMessage;
	 
	/**
	 * The globalHandler field initializer runs during construction. The no-argument Handler
	 * constructor binds to the calling thread's Looper, so this listener must be created on a
	 * thread that has one (such as the main thread), or construction throws. context and path are
	 * kept for the print call made when code 0 arrives.
	 */
	public PrintErrorCodeListener(Context activity, String path) {
		context = activity;
		this.path = path;
	}

		    @Override
		    public void eventNotify(ICatchEvent event) {
	
		        Log.d(TAG, "event: EVENT 3001");
		        // The first integer of the event is the printer code, compared against the
		        // SDKEvent WIFI_CODE_* constants; for example, 3 means WIFI_CODE_PAPER_EMPTY.
		        int errorCode = event.getIntValue1();
		        Log.d(TAG, "event: papameter 1 :" +Integer.toString(errorCode));
		        // Posting hands the code to globalHandler. The switch below therefore runs on the
		        // handler's Looper thread, whichever thread delivered the event.
		        globalHandler.obtainMessage(errorCode).sendToTarget();
		    }
		    
		    // Records the printer error code delivered by the camera event
		    private final Handler globalHandler = new Handler() {
		        // msg.what carries the code. Each case records it in ErrorStatus and logs it, and
		        // only the no-error case does more than that.
		        @Override
		        public void handleMessage(Message msg) {
		        	Log.d(TAG,"Message: "+msg.toString());
		            switch (msg.what) {
		            case SDKEvent.WIFI_CODE_NO_ERROR:
		            	ErrorStatus = SDKEvent.WIFI_CODE_NO_ERROR;
		                // A new ImagePreviewView is built on the stored context and given the
		                // status (0) and the stored path, so each no-error event starts one print
		                // of that file.
		                new ImagePreviewView(context).printImage(ErrorStatus, path);
		                Log.d(TAG,"receive WIFI_CODE_NO_ERROR = "+ErrorStatus);
		                break;
		            case SDKEvent.WIFI_CODE_BUSY:
		            	ErrorStatus = SDKEvent.WIFI_CODE_BUSY;
		                Log.d(TAG,"receive WIFI_CODE_BUSY = 1");
		                break;
		            case SDKEvent.WIFI_CODE_PAPER_JAM:
		            	ErrorStatus = SDKEvent.WIFI_CODE_PAPER_JAM;
		                Log.d(TAG,"receive WIFI_CODE_PAPER_JAM = 2");
		                break;
		            case SDKEvent.WIFI_CODE_PAPER_EMPTY:
		            	ErrorStatus = SDKEvent.WIFI_CODE_PAPER_EMPTY;
		                Log.d(TAG,"receive WIFI_CODE_PAPER_EMPTY = 3");
		                break;
		            case SDKEvent.WIFI_CODE_PAPER_MISMATCH:
		            	ErrorStatus = SDKEvent.WIFI_CODE_PAPER_MISMATCH;
		                Log.d(TAG,"receive WIFI_CODE_PAPER_MISMATCH = 4");
		                break;
		            case SDKEvent.WIFI_CODE_DATA_ERROR:
		            	ErrorStatus = SDKEvent.WIFI_CODE_DATA_ERROR;
		                Log.d(TAG,"receive WIFI_CODE_DATA_ERROR = 5");
		                break;
		            case SDKEvent.WIFI_CODE_COVER_OPEN:
		            	ErrorStatus = SDKEvent.WIFI_CODE_COVER_OPEN;
		                Log.d(TAG,"receive WIFI_CODE_COVER_OPEN = 6");
		                break;
		            case SDKEvent.WIFI_CODE_SYSTEM_ERROR:
		            	ErrorStatus = SDKEvent.WIFI_CODE_SYSTEM_ERROR;
		                Log.d(TAG,"receive WIFI_CODE_SYSTEM_ERROR = 7");
		                break;
		            case SDKEvent.WIFI_CODE_BATTERY_LOW:
		            	ErrorStatus = SDKEvent.WIFI_CODE_BATTERY_LOW;
		                Log.d(TAG,"receive WIFI_CODE_BATTERY_LOW = 8");
		                break;
		            case SDKEvent.WIFI_CODE_BATTERY_FAULT:
		            	ErrorStatus = SDKEvent.WIFI_CODE_BATTERY_FAULT;
		                Log.d(TAG,"receive WIFI_CODE_BATTERY_FAULT = 9");
		                break;
		            case SDKEvent.WIFI_CODE_HIGH_TEMPERATURE:
		            	ErrorStatus = SDKEvent.WIFI_CODE_HIGH_TEMPERATURE;
		                Log.d(TAG,"receive WIFI_CODE_HIGH_TEMPERATURE = 10");
		                break;
		            case SDKEvent.WIFI_CODE_LOW_TEMPERATURE:
		            	ErrorStatus = SDKEvent.WIFI_CODE_LOW_TEMPERATURE;
		                Log.d(TAG,"receive WIFI_CODE_LOW_TEMPERATURE = 11");
		                break;
		            case SDKEvent.WIFI_CODE_COOLING_MODE:
		            	ErrorStatus = SDKEvent.WIFI_CODE_COOLING_MODE;
		                Log.d(TAG,"receive WIFI_CODE_COOLING_MODE = 12");
		                break;
		            case SDKEvent.WIFI_CODE_CANCEL:
		            	ErrorStatus = SDKEvent.WIFI_CODE_CANCEL;
		                Log.d(TAG,"receive WIFI_CODE_CANCEL = 13");
		                break;
		            case  SDKEvent.WIFI_CODE_WRONG_COMPANY_PAPER:
		            	ErrorStatus = SDKEvent.WIFI_CODE_WRONG_COMPANY_PAPER;
		                Log.d(TAG,"receive WIFI_CODE_WRONG_COMPANY_PAPER = 14");
		                break;
		            case SDKEvent.WIFI_CODE_PAPER_FEED_FAILURE:
		            	ErrorStatus = SDKEvent.WIFI_CODE_PAPER_FEED_FAILURE;
		                Log.d(TAG,"receive WIFI_CODE_PAPER_FEED_FAILURE = 15");
		                break;
		            // Codes outside 0–15, such as 20, change nothing, and ErrorStatus keeps its
		            // previous value.
		            default:
		                break;
		            }
		        }
		    };

		    
}
