/*
 * Shows how to join the camera's Wi-Fi until the phone's network name contains "pop" in any letter
 * case. Then it switches to a connected screen and, after 1.5 s, asks for storage write
 * permission. checkPopConnection runs on every onResume, so coming back from Wi-Fi settings checks
 * again. A grant starts the firmware-version service and opens the gallery. A grant or a refusal
 * both end with finishAffinity.
 */
package com.lantadex.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lantadex.R;
import com.lantadex.components.MTextView;
import com.lantadex.services.GetPopFirmwareVersionIntentService;
import com.lantadex.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ConnectionInstructionActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it exists before onResume can schedule the delayed permission
     * request that uses it.
     */
    private RxPermissions rxPerms;

    private LinearLayout container_note;
    private ImageView pop_ico;
    private MTextView txt_connect_inst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_instruction);
        rxPerms = new RxPermissions(this);
        init();
    }

    /**
     * Must run before checkPopConnection touches these views; onCreate calls it, and onCreate
     * always comes before the first onResume.
     */
    void init(){
        container_note = findViewById(R.id.container_note);
        pop_ico = findViewById(R.id.pop_ico);
        txt_connect_inst = findViewById(R.id.txt_connect_inst);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPopConnection();
    }

    void checkPopConnection(){
        String wifiName = Utils.getWifiName(this);
        // The match is a substring test on the lowercased name, so "POP_1234" becomes "pop_1234"
        // and counts as connected. Any other name holding those three letters also matches. A null
        // name takes the instructions branch.
        if(wifiName!=null && wifiName.toLowerCase().contains("pop")){
            txt_connect_inst.setText(R.string.text_connected);
            container_note.setVisibility(View.INVISIBLE);
            Glide.with(this).load(R.drawable.popcam_connected).into(pop_ico);

            // The no-argument Handler uses the looper of the calling thread, which is the main
            // thread here because onResume runs there. The 1500 ms delay keeps the connected image
            // on screen before the permission prompt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may leave during the delay; skipping a destroyed activity avoids
                    // asking for permission or starting the gallery from it.
                    if(!isDestroyed()){

                        rxPerms.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                // The service is started before the gallery opens, and both happen
                                // only after write permission is granted.
                                startGetFirmwareVersion();
                                startActivity(new Intent(ConnectionInstructionActivity.this,GalleryActivity.class));
                            } else {
                                Toast.makeText(ConnectionInstructionActivity.this, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                            }
                            // Finishes this activity and those below it in the task, once the
                            // permission is answered.
                            finishAffinity();
                        });
                    }
                }
            },1500);
        }else{
            // Restores the instruction state, so a resume after losing the network brings the
            // notes and plain icon back.
            txt_connect_inst.setText(R.string.text_connection_instructions);
            container_note.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.popcam_icon).into(pop_ico);
        }
    }

    /**
     * Started as a plain service so it keeps running after finishAffinity closes this screen.
     */
    void startGetFirmwareVersion(){
        startService(new Intent(this, GetPopFirmwareVersionIntentService.class));
    }
}
