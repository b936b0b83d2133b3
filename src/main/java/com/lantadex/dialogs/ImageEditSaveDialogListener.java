package com.lantadex.dialogs;

import android.view.View;

public interface ImageEditSaveDialogListener {

    /**
     * Action was selected to print only
     */
    void printOnly(View view);

    /**
     * Action was selected to save only
     */
    void saveOnly(View view);

    /**
     * Action was selected to save and print
     */
    void saveAndPrint(View view);

}
