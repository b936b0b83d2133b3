/*
 * Reacts to a camera SDK event by logging its first integer parameter and showing the same value
 * to the user in a long toast, built on the context given to the constructor.
 */
package com.lantadex.events;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.type.ICatchEvent;

public class Event3001Listener implements ICatchWificamListener {
	Context context;
	public Event3001Listener(Context activity) {
		context = activity;
	}

		    @Override
		    public void eventNotify(ICatchEvent event) {
		        Log.d("PrintPreviewActivity", "event: EVENT 3001");
		        // Only the event's first integer value is read; any other data the event carries
		        // is ignored.
		        int value = event.getIntValue1();
		        Log.d("PrintPreviewActivity", "event: papameter 1 :" +Integer.toString(value));
		        
				Toast.makeText(context, "event: papameter 1 :" +Integer.toString(value), Toast.LENGTH_LONG).show();
		    }
}
