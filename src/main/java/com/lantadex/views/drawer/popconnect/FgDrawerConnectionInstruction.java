package com.lantadex.views.drawer.popconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lantadex.R;
import com.lantadex.views.BaseFragment;

/**
 * Drawer page telling how to join the camera's Wi-Fi; the page twin of
 * ConnectionInstructionActivity's not-connected state. FgDrawerConnectParent checks the
 * connection again on every resume and swaps this page out once the camera is joined.
 */
public class FgDrawerConnectionInstruction extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_connection_instruction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txt_connect_inst)).setText(R.string.text_connection_instructions);
        view.findViewById(R.id.container_note).setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.popcam_icon).into((ImageView) view.findViewById(R.id.pop_ico));
    }
}
