/*
 * Full-screen, dimmed DialogFragment with one text field and OK/Cancel ripple buttons, run in one
 * of two modes. showDialog opens text mode, which rejects blank input with a toast and otherwise
 * sends the text and the given typeface to the listener. showPasswordDialog opens password mode,
 * which sends any text, even empty, without a typeface. The mode flag is kept in the saved state.
 * The listeners and the typeface live only in fields, so after recreation OK reaches no listener.
 */
package com.lantadex.dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lantadex.R;
import com.lantadex.utils.RippleView;

public class EditTextDialog extends DialogFragment {

    /**
     * Picks the branch taken in initUi; set by the show methods before show() and restored in
     * onCreate.
     */
    private boolean passwordDialogMode = false;

    private RippleView.OnRippleCompleteListener btnCancelRippleCompleteListener = null;
    /**
     * Only handed back with the text in text mode; it is never applied to the EditText.
     */
    private Typeface _typeFace;
    private EditDialogTextSelectListener _editDialogTextSelectListener;

    /**
     * Bundle key under which passwordDialogMode is saved and restored.
     */
    private static final String PASSWORD_MODE_KEY = "param1";

    private EditText txt;
    private RippleView btnOk;
    private RippleView btnCancel;
    private LinearLayout main_layout;

    public static EditTextDialog newInstance() {
        return new EditTextDialog();
    }

    public EditTextDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start there is no saved state, so the mode set by showDialog or
        // showPasswordDialog is kept.
        if (savedInstanceState != null) passwordDialogMode = savedInstanceState.getBoolean(PASSWORD_MODE_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PASSWORD_MODE_KEY, passwordDialogMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.edit_text_dialog_fragment, container, false);
        // initUi needs getDialog(), which DialogFragment has already created by the time
        // onCreateView runs.
        initUi(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cancel listener is applied only here, so setting it after the dialog has started has
        // no effect until the next onStart. A dialog rebuilt by the system has none; cancel then
        // closes it.
        if(btnCancelRippleCompleteListener != null)
            btnCancel.setOnRippleCompleteListener(btnCancelRippleCompleteListener);
        else
            btnCancel.setOnRippleCompleteListener(rippleView -> dismiss());

    }

    /**
     * Resets passwordDialogMode, so reusing an instance after a password prompt returns it to text
     * mode.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, Typeface typeface){
        _typeFace = typeface;
        passwordDialogMode = false;
        show(fragmentManager, tag);
    }

    /**
     * _typeFace is left as an earlier showDialog set it, but password mode never reports it.
     */
    public void showPasswordDialog(FragmentManager fragmentManager, String tag){
        passwordDialogMode = true;
        show(fragmentManager,tag);
    }

    void initUi(View layout){

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 0.35 darkens the content behind the dialog by 35 percent; dimAmount only takes effect
        // with FLAG_DIM_BEHIND set.
        windowParams.dimAmount = 0.35f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

        // requestFeature must run before the dialog receives its content view, which happens after
        // onCreateView returns; called later it throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets only main_layout's own colour show.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Neither button dismisses the dialog in this class while the caller's listeners are set,
        // so closing it is left to those listeners.
        this.setCancelable(false);

        main_layout = layout.findViewById(R.id.main_layout);
        txt = layout.findViewById(R.id.txt);
        // The field starts empty on each show; text typed since is kept when the dialog restarts.
        txt.setText("");
        btnOk = layout.findViewById(R.id.btn_ok);
        btnCancel = layout.findViewById(R.id.btn_cancel);

        // Password mode shows a grey background and a new-password hint. Its OK forwards the text
        // even when empty, and does nothing without a listener.
        if(this.passwordDialogMode){
            main_layout.setBackgroundColor(Color.parseColor("#757575"));
            txt.setHint(getContext().getResources().getString(R.string.text_new_password));
            btnOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
                @Override
                public void onComplete(RippleView rippleView) {
                    if(_editDialogTextSelectListener != null)
                        _editDialogTextSelectListener.selectedText(txt.getText().toString());
                }
            });
        }
        else {
            main_layout.setBackgroundColor(getResources().getColor(R.color.black_040503));
            txt.setHint(getResources().getString(R.string.text_type_your_text));
            btnOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {

                    // Because of trim, text of only spaces counts as blank and shows the hint as a
                    // toast; non-blank text is sent untrimmed.
                    if (!txt.getText().toString().trim().contentEquals("")) {
                        if (_editDialogTextSelectListener != null)
                            _editDialogTextSelectListener.selectedText(txt.getText().toString(), _typeFace);
                    } else
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.text_type_your_text), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Stored only in a field, so it must be set on the instance that is shown and is not restored
     * after recreation.
     */
    public void setOnTextSelectedListener(
           EditDialogTextSelectListener editDialogTextSelectListener) {
        _editDialogTextSelectListener = editDialogTextSelectListener;
    }

    public void setOnCancelRippleCompleteListener(RippleView.OnRippleCompleteListener listener){
        btnCancelRippleCompleteListener = listener;
    }

}
