/*
 * Writes the password extra to the camera's Wi-Fi password property and reports the outcome
 * through the ResultReceiver under the "receiver" extra. On success it sends STATUS_FINISHED with
 * result set to true. If the write returns false or throws, it sends STATUS_ERROR with a message
 * under EXTRA_TEXT.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class UpdatePopPassword extends IntentService {

    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    private static final int ICAT_PIMA_DPC_APP_WIFI_PWD = 0xD83D; //Password as string
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;

    public UpdatePopPassword() {
        super("update_pop_pass_intent_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
        Bundle bundle = new Bundle();
        // Every reply carries this TAG entry, so a receiver can tell which service sent it.
        bundle.putString("TAG", "update_pop_pass_intent_service");

        String password = intent.getStringExtra("password");

        try {
            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setStringPropertyValue(ICAT_PIMA_DPC_APP_WIFI_PWD, password)) {
                bundle.putBoolean(RESULT_KEY, true);
                receiver.send(STATUS_FINISHED, bundle);
            } else {
                bundle.putString(Intent.EXTRA_TEXT, "Password not updated");
                receiver.send(STATUS_ERROR, bundle);
            }
        } catch (Exception e) {
            // The exception text goes back to the caller in place of the fixed failure message.
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        }
    }
}
