/*
 * Receives the result of EditTextDialog's OK button: text mode reports the text with a typeface,
 * password mode reports the text alone.
 */
package com.lantadex.dialogs;

import android.graphics.Typeface;

public interface EditDialogTextSelectListener {
    void selectedText(String txt, Typeface typeface);
    void selectedText(String txt);
}
