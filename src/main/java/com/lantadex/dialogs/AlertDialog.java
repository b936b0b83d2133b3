/*
 * Static helpers that build and show MaterialDialog prompts: text input, OK/cancel confirmations,
 * dark non-cancelable notices and multi-choice lists, plus a toast and an AppCompat dialog. Each
 * helper shows its dialog at once and keeps no reference, so callers react only through the
 * callbacks they pass. showAlertWhileInBackground and ShowToast post to the main looper and can be
 * called from any thread. The other helpers build views directly and need a thread with a Looper,
 * normally the main one.
 */
package com.lantadex.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lantadex.R;

public class AlertDialog {

    private static final String TAG = "AlertDialog";

    /**
     * Text lengths outside 2 to 26 characters are flagged with the red colour resource; the field
     * starts empty because the prefill is null.
     */
    public static void alertDialogWithEditText(final Context context, final String title, final String content, final String prompt ,
                                        final MaterialDialog.InputCallback inputCallback){
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .inputRangeRes(2, 26, R.color.red)
                .input(prompt, null, inputCallback)
                .negativeText(context.getString(R.string.text_cancel))
                .show();
    }

    /**
     * Same as the overload above, but the field opens holding initialValue.
     */
    public static void alertDialogWithEditText(final Context context, final String title, final String content, final String prompt ,
                                        final String initialValue, final MaterialDialog.InputCallback inputCallback){
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .inputRangeRes(2, 26, R.color.red)
                .input(prompt, initialValue, inputCallback)
                .negativeText(context.getString(R.string.text_cancel))
                .show();
    }

    /**
     * Unlike the dark variants, this does not call cancelable(false), so back and outside taps can
     * still close it.
     */
    public static void alertDialogTwoBtns(final Context context, final String title, final String content,
                                   final MaterialDialog.SingleButtonCallback positiveCallback,
                                   final MaterialDialog.SingleButtonCallback negativeCallback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(context.getString(R.string.text_ok))
                .negativeText(context.getString(R.string.text_cancel))
                .onPositive(positiveCallback)
                .onNegative(negativeCallback)
                .show();
    }

    /**
     * Dark theme with caller-chosen button labels; cancelable(false) ignores back and outside
     * taps, leaving the two buttons as the way out.
     */
    public static void alertDialogHoloBlackTwoButton(final Context context, final String title, final String content
            , final String positive, final String negative, final MaterialDialog.SingleButtonCallback positiveCallback,
                                              final MaterialDialog.SingleButtonCallback negativeCallback) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .theme(Theme.DARK)
                .cancelable(false)
                .positiveText(positive)
                .negativeText(negative)
                .onPositive(positiveCallback)
                .onNegative(negativeCallback)
                .show();
    }

    /**
     * Dark, non-cancelable notice with a single OK button running singleButtonCallback.
     */
    public static void alertDialogHoloBlack(final Context context, final String title, final String content, final MaterialDialog.SingleButtonCallback singleButtonCallback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .theme(Theme.DARK)
                .cancelable(false)
                .positiveText(context.getString(R.string.text_ok))
                .onPositive(singleButtonCallback)
                .show();
    }

    /**
     * Light, cancelable counterpart of alertDialogHoloBlack.
     */
    public static void alertDialog(final Context context, final String title, final String content , final MaterialDialog.SingleButtonCallback onPositive) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(context.getString(R.string.text_ok))
                .onPositive(onPositive)
                .show();
    }


    /**
     * Called on the main thread by showAlertWhileInBackground. The window keeps TYPE_APPLICATION,
     * the dialog's own type, which cannot change once shown; TYPE_SYSTEM_ALERT needs the overlay
     * permission, which this app does not hold.
     */
    public static void alertDialogApplicationWindow(final Context context, final String title, final String content , final MaterialDialog.SingleButtonCallback onPositive) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(context.getString(R.string.text_ok))
                .onPositive(onPositive).show();;
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }

    /**
     * The caller names the positive button, while the negative button always uses the shared
     * cancel string.
     */
    public static void alertDialog(final Context context, final String title, final String content, final String positiveText ,
                                   final MaterialDialog.SingleButtonCallback onPositive, final MaterialDialog.SingleButtonCallback onNegative) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(context.getString(R.string.text_cancel))
                .onPositive(onPositive) // Shortcut for adding a positive callback
                .onNegative(onNegative)
                .show();
    }

    /**
     * Same as the first text-input helper, but the caller sets the allowed length range instead of
     * 2 to 26.
     */
    public static void alertDialogWithEditTextWithCustomLength(final Context context, final String title, final String content,
                                                               final String prompt , final int minLength, final int maxLength,
                                                        final MaterialDialog.InputCallback inputCallback){
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .inputRangeRes(minLength, maxLength, R.color.red)
                .input(prompt, null, inputCallback)
                .negativeText(context.getString(R.string.text_cancel))
                .show();
    }

    /**
     * Passing null as the preselection starts with nothing checked; the callback receives the
     * chosen indices and texts.
     */
    public static void alertWithMultipleOption(final Context context, final String[] itemList , final String title ,
                                        final MaterialDialog.ListCallbackMultiChoice listCallbackMultiChoice) {

        new MaterialDialog.Builder(context)
                .title(title)
                .items(itemList)
                .itemsCallbackMultiChoice(null , listCallbackMultiChoice)
                .positiveText(context.getString(R.string.text_ok))
                .show();
    }

    public static void showAlertWhileInBackground(final Context context, final String title, final String message,
                                           final MaterialDialog.SingleButtonCallback singleButtonCallback){

        // The dialog is built later on the main thread, so this returns before it appears, and the
        // Context must still be usable when the posted work runs.
        new Handler(Looper.getMainLooper()).post(() -> { alertDialogApplicationWindow(context,title,message,singleButtonCallback);});

    }


    public static void ShowToast(final Context context, final String message){
        // Posting lets worker threads show the toast; it stays up for Toast.LENGTH_LONG.
        new Handler(Looper.getMainLooper()).post(() -> {Toast.makeText(context,message,Toast.LENGTH_LONG).show();});
    }

    /**
     * Builds an AppCompat dialog with the app's dialog theme, 280 dp wide and wrapping its height.
     * Unlike alertDialogApplicationWindow, the window type is set before the first show(). The
     * numbered Log calls only trace progress through the steps.
     */
    public static void appCompatAlertDialog(Context context,String title,String message){
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder= new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppTheme_MaterialDialogTheme);
        Log.i(TAG, "1");
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        // The only button is labelled with the app name string and simply dismisses the dialog.
        dialogBuilder.setNegativeButton(context.getString(R.string.app_name), (dialog, which) -> dialog.dismiss());
        Log.i(TAG, "2");
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        Log.i(TAG, "3");
            Window window = dialog.getWindow();
        Log.i(TAG, "4");
        WindowManager.LayoutParams wlp = window.getAttributes();
        Log.i(TAG, "5");

        WindowManager.LayoutParams lp= new WindowManager.LayoutParams();
        Log.i(TAG, "6");
        // Copying the current attributes first keeps the theme's gravity, flags and animations, so
        // only width and height change.
        lp.copyFrom(wlp);
        // 280 dp becomes pixels for the screen density; for example, a density of 2.0 gives 560
        // px.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,context.getResources().getDisplayMetrics());
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        Log.i(TAG, "7");
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }




}
