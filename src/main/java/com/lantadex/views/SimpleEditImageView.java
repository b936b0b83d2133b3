package com.lantadex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lantadex.R;
import com.lantadex.components.widget.TextEditorDialogFragment;

/**
 * The image editor of EditImageActivity: EditImageView plus re-editing of text stickers. Tapping a
 * text sticker opens TextEditorDialogFragment on its text; the activity hands each edit back
 * through textChanged and the end of editing through focusChangedToMotionView.
 */
public class SimpleEditImageView extends EditImageView {

    private StickerTextView mEditedTextView;
    private TextEditorDialogFragment mTextEditorDialog;

    public SimpleEditImageView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout stickerOverlay = findViewFromId(R.id.overlay_sticker);
        stickerOverlay.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof StickerTextView) {
                    child.setOnClickListener(v -> showTextFragment((StickerTextView) v));
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child == mEditedTextView) {
                    mEditedTextView = null;
                }
            }
        });
    }

    private void showTextFragment(StickerTextView stickerTextView) {
        mEditedTextView = stickerTextView;
        mTextEditorDialog = TextEditorDialogFragment.getInstance(stickerTextView.getText());
        mTextEditorDialog.show(((FragmentActivity) context).getSupportFragmentManager(), TextEditorDialogFragment.TAG);
    }

    public void textChanged(String text) {
        if (mEditedTextView != null) {
            mEditedTextView.setText(text);
        }
    }

    /**
     * Editing is over: the editor closes and touches go back to the stickers. A text emptied in
     * the editor is removed, as an empty text is never added.
     */
    public void focusChangedToMotionView() {
        hideTextFragment();
        if (mEditedTextView != null && mEditedTextView.getText().trim().isEmpty()) {
            ((ViewGroup) mEditedTextView.getParent()).removeView(mEditedTextView);
        }
        mEditedTextView = null;
    }

    public void hideTextFragment() {
        if (mTextEditorDialog != null && mTextEditorDialog.isAdded()) {
            mTextEditorDialog.dismiss();
        }
    }
}
