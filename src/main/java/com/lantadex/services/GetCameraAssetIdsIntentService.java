/*
 * Asks the camera, through the shared session's property client, which border or sticker asset ids
 * it supports, and returns them to the ResultReceiver in the intent. The asset type in the intent
 * selects which property to query. The ids go back as an integer list under the result key, and
 * the shared session is disposed after each request whatever the outcome.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.lantadex.constants.EnumConstants;

import java.util.ArrayList;
import java.util.List;

public class GetCameraAssetIdsIntentService extends IntentService {

    private static final int STATUS_ERROR= 0;
    private static final int STATUS_FINISHED = 1;
    private static final String RECEIVER_KEY = "receiver";
    private static final String ASSET_TYPE_KEY = "asset_type_Key";

    private static final String RESULT_KEY = "result";
    private static final int USB_PIMA_DPC_CUSTOME_BORDER_ID = 55043;
    private static final int USB_PIMA_DPC_CUSTOME_STICKER_ID = 55045;
    private static final int USB_PIMA_DPC_CUSTOM_UPLOAD_PROGRESS = 55049;

    private Context mContext;
    private EnumConstants.CameraAssetType mAssetType;

    public GetCameraAssetIdsIntentService() {
        super("get_boarder_ids_intent_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

       mAssetType = (EnumConstants.CameraAssetType)intent.getSerializableExtra(ASSET_TYPE_KEY);

       ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
       Bundle bundle = new Bundle();
       int usbKey;

       // Anything other than BOARDER, including a missing asset type, queries the sticker
       // property.
       if (mAssetType == EnumConstants.CameraAssetType.BOARDER){
           usbKey = USB_PIMA_DPC_CUSTOME_BORDER_ID;
           bundle.putString("TAG","get_boarder_ids_intent_service");
       }else{
           usbKey = USB_PIMA_DPC_CUSTOME_STICKER_ID;
           bundle.putString("TAG","get_sticker_ids_intent_service");
       }

       try {
           List supportedPropertyValues = GlobalCamSessionHandler.getInstance().getCamPropertyClient().getSupportedPropertyValues(usbKey);
           if (supportedPropertyValues.size() > 0){
               // putIntegerArrayList needs an ArrayList<Integer>, so the raw list from the client
               // is copied into one.
               bundle.putIntegerArrayList(RESULT_KEY,new ArrayList<Integer>(supportedPropertyValues));
               receiver.send(STATUS_FINISHED, bundle);
           }else {
               bundle.putString(Intent.EXTRA_TEXT, "No Assets Found");
               receiver.send(STATUS_ERROR, bundle);
           }
           dispose();

       }catch (Exception e){
           // Every exception, such as a missing property client, is reported with the same fixed
           // text rather than its own message.
           bundle.putString(Intent.EXTRA_TEXT,"No Pop connected or Pop is busy");
           receiver.send(STATUS_ERROR, bundle);
           dispose();
       }

    }

   void dispose()
    {
        GlobalCamSessionHandler.getInstance().dispose();
    }
}
