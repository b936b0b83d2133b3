package com.lantadex.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lantadex.R;
import com.lantadex.utils.RippleView;

/**
 * Non-cancelable yes/no confirmation whose message asks about saving the edit or cancelling it,
 * depending on save mode.
 */
public class SaveDialogFragment extends DialogFragment {

    private static final String ARG_SAVE_MODE = "param1";

    private Boolean mIsSaveMode;

    private RippleView.OnRippleCompleteListener btnYesRippleCompleteListener = null;
    private RippleView.OnRippleCompleteListener btnNoRippleCompleteListener = null;

    private TextView lblMessage;
    private RippleView btnYes;
    private RippleView btnNo;

    public static SaveDialogFragment newInstance() {
        return new SaveDialogFragment();
    }

    public SaveDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) mIsSaveMode = getArguments().getBoolean(ARG_SAVE_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_save_dialog, container, false);
        initUi(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // mIsSaveMode is a Boolean set by showDialog, which keeps it in the arguments for a rebuilt
        // dialog, so the dialog must be opened through showDialog; otherwise it is null here and
        // unboxing it throws.
        if(this.mIsSaveMode)
            lblMessage.setText(R.string.text_save_edit);
        else
            lblMessage.setText(R.string.text_cancel_edit);

        // Listeners are attached only on start, so they must be set before the dialog is shown or
        // they wait for the next onStart. A dialog rebuilt by the system has none; its No button
        // then closes it.
        if(btnYesRippleCompleteListener != null)
            btnYes.setOnRippleCompleteListener(btnYesRippleCompleteListener);

        if(btnNoRippleCompleteListener != null)
            btnNo.setOnRippleCompleteListener(btnNoRippleCompleteListener);
        else
            btnNo.setOnRippleCompleteListener(rippleView -> dismiss());

    }

    public void showDialog(FragmentManager fragmentManager, String tag, boolean saveMode){
        mIsSaveMode = saveMode;
        Bundle args = new Bundle();
        args.putBoolean(ARG_SAVE_MODE, saveMode);
        setArguments(args);
        show(fragmentManager, tag);
    }

    /**
     * Runs from onCreateView, before content is set, so requestFeature is still allowed here.
     */
    void initUi(View layout){

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.35f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Back and outside taps are ignored, and neither button dismisses in this class while the
        // caller's listeners are set; those listeners must close the dialog.
        this.setCancelable(false);

        lblMessage = layout.findViewById(R.id.lbl_message);
        btnYes = layout.findViewById(R.id.btn_yes);
        btnNo = layout.findViewById(R.id.btn_no);

    }

    public void setOnYesRippleCompleteListener(RippleView.OnRippleCompleteListener listener){
        btnYesRippleCompleteListener = listener;
    }

    public void setOnNoRippleCompleteListener(RippleView.OnRippleCompleteListener listener){
        btnNoRippleCompleteListener = listener;
    }

}
