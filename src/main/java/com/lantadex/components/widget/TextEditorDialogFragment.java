package com.lantadex.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lantadex.R;
import com.lantadex.utils.RippleView;

/**
 * Editor for the text of a text layer. Every change is passed to the host activity as it is
 * typed; OK, or Cancel after restoring the starting text, tells the host that editing is over.
 * The host must implement both callbacks.
 */
public class TextEditorDialogFragment extends DialogFragment {

    public static final String TAG = "TextEditorDialogFragment";
    private static final String ARG_TEXT = "text";

    private OnTextLayerCallback onTextLayerCallback;
    private OnFocusChangedCallback onFocusChangedCallback;

    public interface OnTextLayerCallback {
        void textChanged(String text);
    }

    public interface OnFocusChangedCallback {
        void focusChanged();
    }

    public static TextEditorDialogFragment getInstance(String text) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onTextLayerCallback = (OnTextLayerCallback) context;
        onFocusChangedCallback = (OnFocusChangedCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Only OK and Cancel close it, so the host always hears that editing ended.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_text_dialog_fragment, container, false);
        final String startText = getArguments().getString(ARG_TEXT);
        EditText txt = view.findViewById(R.id.txt);
        txt.setText(startText);
        txt.setSelection(txt.length());
        // The starting text is skipped, so only the user's edits are passed on.
        RxTextView.textChanges(txt).skipInitialValue()
                .subscribe(text -> onTextLayerCallback.textChanged(text.toString()));
        ((RippleView) view.findViewById(R.id.btn_ok)).setOnRippleCompleteListener(
                rippleView -> onFocusChangedCallback.focusChanged());
        ((RippleView) view.findViewById(R.id.btn_cancel)).setOnRippleCompleteListener(rippleView -> {
            onTextLayerCallback.textChanged(startText);
            onFocusChangedCallback.focusChanged();
        });
        return view;
    }
}
