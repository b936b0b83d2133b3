/*
 * Shows an image on a zoomable preview, sends it to a print service, and tracks the job through
 * the result codes the service posts back. For a single print, the public setImage loads the
 * bitmap with Glide and marks it ready after a short delay. The print ripple then snapshots the
 * preview layout into Helper and starts PrintImageIntentService with the copy count. For a batch,
 * startMultiPrint loads each path in turn and prints it right after loading, and each
 * STATUS_FINISHED moves on to the next path. A printing status kept on App.getInstance() gates the
 * print button, and mIsViewDestroy (set by destroy) stops UI work after teardown while that status
 * is still updated.
 */
package com.lantadex.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jakewharton.rxbinding2.view.RxView;
import com.lantadex.R;
import com.lantadex.activities.PrintPreviewActivity;
import com.lantadex.app.App;
import com.lantadex.app.AppPrintingStatus;
import com.lantadex.camera.ImageUtility;
import com.lantadex.dialogs.AlertDialog;
import com.lantadex.services.IntentServiceResultReceiver;
import com.lantadex.services.PrintImageIntentService;
import com.lantadex.services.PrintQueService;
import com.lantadex.utils.Helper;
import com.lantadex.utils.PopFirmwareVersionCheck;
import com.lantadex.utils.RippleView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PrintPreviewView extends BaseView implements RippleView.OnRippleCompleteListener, IntentServiceResultReceiver.Receiver {
    /**
     * Extra keys put on the print intent; RESULT_KEY is read back from progress bundles.
     */
    private static final String CLEAR_SESSION_AFTER_DONE_KEY = "clear_session_after_done";
    private static final String TAG = "PrintPreviewView";
    private static final String IMAGE_COPIES_KEY = "img_copies";
    private static final String IMAGE_SIGNATURE_KEY = "img_sign";
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    /**
     * Result codes matched in onReceiveResult, so they must equal the codes the print service
     * sends to the receiver.
     */
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_PROGRESS = 2;
    private static final int STATUS_START = 3;
    private static final int STATUS_CANCEL = 4;
    private static final int STATUS_NOTIFY = 5;
    /**
     * Zoomable preview whose alpha is lowered while printing and raised as progress codes arrive.
     */
    SubsamplingScaleImageView image;
    private RippleView rv_print;
    private RelativeLayout mControlPrintLayout;
    private RelativeLayout mControlPrintStatus;
    private TextView txtStatus;
    private TextView txtTitle;
    private View disable_view;
    private TextView tvCounter;
    private LinearLayout fmPreview;
    private IntentServiceResultReceiver mPrintImageServiceReceiver;
    /**
     * Copy count behind the minus and plus buttons; it starts at 0 and is only re-read from
     * tvCounter when print is tapped.
     */
    private int counter = 0;
    /**
     * Progress shown as "current of total"; when they are equal on STATUS_FINISHED the whole job
     * counts as done.
     */
    private int mTotalPrintCount = 1, mCurrentPrintPosition = 0;
    private AppCompatImageView ivAnim;
    /**
     * Once startMultiPrint sets this, every finished image load starts printing by itself.
     */
    boolean multiPrintMode;
    boolean mIsSignedImage;
    private String[] multiPrintImagesPath;
    /**
     * Index of the batch image being printed; both STATUS_FINISHED and addToPrintQue advance it.
     */
    private int multiPrintIndex = 0;
    /**
     * The print tap shows a wait toast until this is true, which happens 250 ms after a single
     * image is displayed.
     */
    boolean mIsImageEncoded;
    private String path;
    /**
     * File given to the three-argument setImage; destroy deletes it when deleteAfterPrint is set.
     */
    private String tempPath;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by destroy so results that arrive after teardown skip touching views but still update
     * the app status.
     */
    private boolean mIsViewDestroy = false;
    private boolean deleteAfterPrint;

    public PrintPreviewView(Context context) {
        super(context);
    }

    @Override
    public int layout() {
        return R.layout.activity_print_preview;
    }

    @Override
    public void onCreate() {
        // The view ids come from the activity_print_preview layout returned by layout().
        image = findViewFromId(R.id.image_preview);
        fmPreview = findViewFromId(R.id.fm_preview);
        tvCounter = findViewFromId(R.id.tv_counter);
        txtStatus = findViewFromId(R.id.txt_status);
        mControlPrintLayout = findViewFromId(R.id.control_print_start);
        mControlPrintStatus = findViewFromId(R.id.control_print_status);
        ivAnim = findViewFromId(R.id.iv_anim);
        disable_view = findViewFromId(R.id.disable_view);
        // Consumes touches so the views underneath can't be used while printing
        disable_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        txtTitle = findViewFromId(R.id.tv_title);
        txtTitle.setText(getResources().getString(R.string.text_print_preview));
        RippleView rv_back = findViewFromId(R.id.rv_back);
        rv_back.setOnRippleCompleteListener(this);
        rv_print = findViewFromId(R.id.rv_print);
        rv_print.setOnRippleCompleteListener(this);
        // Minus stops at 1 and plus stops at 5. Because counter starts at 0, the first plus shows
        // 1 whatever the layout text was.
        RxView.clicks(findViewFromId(R.id.tv_minus)).subscribe(o -> {

                if (counter > 1) {
                    counter--;

                    updateCounter();
                }
        });

        RxView.clicks(findViewFromId(R.id.tv_plus)).subscribe(o -> {
            if (counter < 5) {
                counter++;
                updateCounter();
            }
        });
        Log.d("mydebug", "PrintPreviewView");
        // The button reflects the app-wide status, so it opens disabled if a print is already
        // running elsewhere.
        enablePrintButton();

    }

    /**
     * Batch-only loader. Any path whose lowercase form contains "sign" is printed as a signed
     * image, e.g. "/a/Sign_2.png". The printing controls are shown before the image loads.
     */
    private void setImage(String path) {
        setupPrintEnvironment();
        if (path.toLowerCase().contains("sign")) {
            mIsSignedImage = true;
        } else {
            mIsSignedImage = false;
        }

        loadImageUsingGlide(path);
    }

    /**
     * Begins at the current multiPrintIndex, which is 0 on a fresh view, and STATUS_FINISHED
     * carries the batch forward from there.
     */
    public void startMultiPrint(String[] images) {
        multiPrintMode = true;
        multiPrintImagesPath = images;
        setImage(images[multiPrintIndex]);
    }

    /**
     * Single-print loader. It resets mIsImageEncoded so a tap during loading only shows the wait
     * toast.
     */
    public void setImage(String path, boolean isSignedImage, boolean deleteAfterPrint) {
        this.tempPath = path;
        mIsImageEncoded = false;
        mIsSignedImage = isSignedImage;
        this.deleteAfterPrint = deleteAfterPrint;
        loadImageUsingGlide(path);
    }

    void loadImageUsingGlide(String path) {
        // Decodes the file to a bitmap sized for the device screen, then shows it on the main
        // thread through the SimpleTarget callback.
        Glide.with(context).asBitmap()
                .load(new File(path))
                .apply(new RequestOptions().override(App.getInstance().getDeviceWidth(), App.getInstance().getDeviceHeight()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        image.setImage(ImageSource.bitmap(resource));
                        // post runs after layout, so getWidth is the measured width. A non-signed
                        // image is made square, e.g. 1080 wide gives 1080x1080, while a signed one
                        // fills its parent.
                        image.post(() -> {
                            if (!mIsSignedImage) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image.getWidth(), image.getWidth());
                                image.setLayoutParams(params);
                            } else {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                image.setLayoutParams(params);
                            }
                            image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            if (multiPrintMode) {
                                // The 500 ms delay lets the new image draw before startPrinting
                                // snapshots fmPreview. A false return leaves the status untouched.
                                new Handler().postDelayed(() -> {
                                    if (!startPrinting(null)) return;
                                    App.getInstance().setAppPrintingStatus(AppPrintingStatus.STARTED);
                                    enablePrintButton();
                                }, 500L);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsImageEncoded = true;
                                    }

                                }, 250);
                            }
                        });
                    }
                });
    }

    @Override
    public void onComplete(RippleView rippleView) {

        // Dispatches on the id of the ripple that finished its animation.
        switch (rippleView.getId()) {

            // The cast requires the hosting context to be a PrintPreviewActivity.
            case R.id.rv_back:
                ((PrintPreviewActivity) context).finish();
                break;


            case R.id.rv_print:

                // When the firmware check fails, nothing happens here.
                if (new PopFirmwareVersionCheck(context).isLatestFirmware()) {
                    if (mIsImageEncoded) {
                        Log.i(TAG, "my buttonclicked");

                        mTotalPrintCount = 1;
                        mCurrentPrintPosition = 0;
                        // counter takes the copy count on screen, which this job prints, so minus
                        // and plus go on from it. mCurrentPrintPosition starts at 0 so the first
                        // STATUS_START makes it 1.
                        counter = Integer.parseInt(tvCounter.getText().toString().trim());
                        if (!startPrinting(null)) return;
                        App.getInstance().setAppPrintingStatus(AppPrintingStatus.STARTED);
                        enablePrintButton();
                    } else {
                        showToast(context.getString(R.string.text_wait));
                    }
                }


                break;

            // These two cases run only if a RippleView with these ids reports to this listener.
            // onCreate wires the ids through RxView clicks, where plus stops at 5, not 10.
            case R.id.tv_minus:
                if (counter > 1) {
                    counter--;
                    updateCounter();
                }

                break;

            case R.id.tv_plus:
                if (counter < 10) {
                    counter++;
                    updateCounter();
                }
                break;

        }
    }

    /**
     * Returns false when nothing was sent to the service, so the caller marks no print started.
     */
    final boolean startPrinting(String path) {
        try {
            // Touches are blocked before the snapshot so the preview can't change while it is
            // captured and sent.
            disable_view.setVisibility(View.VISIBLE);
            if (multiPrintMode) {
                // In a batch the total is the number of images, and each service call prints one
                // copy of the current image.
                mTotalPrintCount = multiPrintImagesPath.length;
            } else {
                // Copies come from the displayed counter text, not from the counter field. A
                // non-numeric text throws, and the catch below then starts no service.
                mTotalPrintCount = Integer.parseInt(tvCounter.getText().toString().trim());
            }
            // The service gets the rendered layout, crop and zoom included, through Helper rather
            // than the file path; the parameter is not used.
            fmPreview.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(fmPreview.getDrawingCache());
            fmPreview.setDrawingCacheEnabled(false);
            Helper.setCurrentBitmap(bmp);

            // A new receiver for each job. Its Handler is created on the calling thread, so
            // onReceiveResult runs on that thread's looper.
            mPrintImageServiceReceiver = new IntentServiceResultReceiver(new Handler());
            mPrintImageServiceReceiver.setReceiver(this);


            Intent intent = new Intent(getContext(), PrintImageIntentService.class);
            intent.putExtra(RECEIVER_KEY, mPrintImageServiceReceiver);
            intent.putExtra(IMAGE_COPIES_KEY, multiPrintMode ? 1 : mTotalPrintCount);
            intent.putExtra(IMAGE_SIGNATURE_KEY, mIsSignedImage);
            // The session is cleared only after the last batch image: with 3 images, indices 0 and
            // 1 send false and index 2 sends true.
            if (multiPrintMode) {
                if (multiPrintIndex < multiPrintImagesPath.length - 1) {
                    intent.putExtra(CLEAR_SESSION_AFTER_DONE_KEY, false);
                } else {
                    intent.putExtra(CLEAR_SESSION_AFTER_DONE_KEY, true);
                }
            } else {
                intent.putExtra(CLEAR_SESSION_AFTER_DONE_KEY, true);
            }
            getContext().startService(intent);
            return true;


        } catch (Throwable t) {
            t.printStackTrace();
            // Nothing was sent, so the preview takes touches again.
            disable_view.setVisibility(View.GONE);
            return false;
        }
    }

    public void updateCounter() {
        // Writes the in-memory count to the text that startPrinting later parses as the copy
        // count.
        tvCounter.setText("" + counter);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Each case changes the UI only while the view is alive, but always records the app-wide
        // status and, except PROGRESS, refreshes the button.
        switch (resultCode) {
            case STATUS_START:
                if (!mIsViewDestroy) {

                    showPrintingGif();
                    image.setAlpha(0.25f);
                    // Each START adds one to the position, so the first image or copy shows "1 of
                    // total".
                    mCurrentPrintPosition++;
                    setupPrintEnvironment();
                    updatePrintStatusCounter();

                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.STARTED);
                enablePrintButton();
                break;
            case STATUS_FINISHED:
                if (!mIsViewDestroy) {
                    image.setAlpha(1f);
                    // Example with a single job of 2 copies: START gives 1, a FINISHED at 1 moves
                    // the position to 2, and the next FINISHED matches 2 and shows the done
                    // dialog. In a batch of 3, the FINISHED events at positions 1 and 2 load
                    // images 2 and 3.
                    if (mTotalPrintCount == mCurrentPrintPosition) {
                        hidePrintingGif();
                        resetPrintEnvironment();
                        AlertDialog.alertDialog(getContext(), getResources().getString(R.string.text_printing), getContext().getResources().getString(R.string.text_print_done), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // A batch closes the screen, while a single print only dismisses
                                // the dialog so the user can print again from the restored
                                // controls.
                                if (multiPrintMode) {
                                    ((PrintPreviewActivity) context).finish();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        if (multiPrintMode) {
                            multiPrintIndex++;
                            setImage(multiPrintImagesPath[multiPrintIndex]);
                        } else {
                            mCurrentPrintPosition++;
                        }

                        updatePrintStatusCounter();
                    }

                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.FINISHED);
                enablePrintButton();
                break;
            case STATUS_ERROR:
                if (!mIsViewDestroy) {
                    // The service puts its message in EXTRA_TEXT. The screen closes after the
                    // toast, and status NONE re-enables printing elsewhere.
                    String error = resultData.getString(android.content.Intent.EXTRA_TEXT);
                    hidePrintingGif();
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                    ((PrintPreviewActivity) getContext()).finish();
                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.NONE);
                enablePrintButton();
                break;
            case STATUS_PROGRESS:
                if (!mIsViewDestroy) {
                    int progress = resultData.getInt(RESULT_KEY);
                    // Only steps 1, 5 and 6 brighten the preview, to 0.25, 0.4 and 0.6; other
                    // steps keep the current alpha.
                    switch (progress) {
                        case 1:
                            image.setAlpha(0.25f);
                            break;
                        case 5:
                            image.setAlpha(0.4f);
                            break;
                        case 6:
                            image.setAlpha(0.6f);
                            break;
                        default:
                            break;
                    }
                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.INPROCESS);
                break;
            case STATUS_CANCEL:
                // Like an error: the service's message is shown, the screen closes and the status
                // goes back to NONE.
                if (!mIsViewDestroy) {
                    hidePrintingGif();
                    String result = resultData .getString(Intent.EXTRA_TEXT);
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    ((PrintPreviewActivity)getContext()).finish();
                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.NONE);
                enablePrintButton();
                break;
            case STATUS_NOTIFY:
                if (!mIsViewDestroy) {
                    // Before the alert, the batch images not yet printed are handed to
                    // PrintQueService, and closing the alert closes the screen.
                    addToPrintQue();
                    String result = resultData.getString(Intent.EXTRA_TEXT);
                    AlertDialog.alertDialogHoloBlack(getContext(), getContext().getResources().getString(R.string.text_alert), result, (new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                             ((PrintPreviewActivity)getContext()).finish();
                        }
                    }));
                }
                App.getInstance().setAppPrintingStatus(AppPrintingStatus.NONE);
                enablePrintButton();
                break;
        }
    }

    /**
     * Setup printing environment.
     */
    void setupPrintEnvironment() {
        // Called before each batch image loads and on every START, so repeated calls must leave
        // the same state.
        txtTitle.setText(getContext().getResources().getString(R.string.text_printing));
        mControlPrintLayout.setVisibility(View.GONE);
        mControlPrintStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Reset print environment.
     */
    void resetPrintEnvironment() {
        // Brings back the start controls after the last FINISHED so a single print can run again.
        mControlPrintLayout.setVisibility(View.VISIBLE);
        mControlPrintStatus.setVisibility(View.GONE);
        txtTitle.setText(getResources().getString(R.string.text_print_preview));
    }

    /**
     * Update print counter.
     */
    void updatePrintStatusCounter() {
        String status = getContext().getResources().getString(R.string.text_print_status);
        // replace swaps every "x" and "y" in the resource text, e.g. "x/y" with position 2 and
        // total 3 becomes "2/3".
        status = status.replace("x", String.valueOf(mCurrentPrintPosition));
        status = status.replace("y", String.valueOf(mTotalPrintCount));
        txtStatus.setText(status);
    }

    public void destroy() {
        // Later service results then leave the views alone, and the temp file is deleted only when
        // setImage asked for it.
        mIsViewDestroy = true;
        if (deleteAfterPrint && tempPath != null) {
            deleteImageFile(tempPath);
        }
    }

    void showPrintingGif() {
        ivAnim.setVisibility(View.VISIBLE);
        // The iv_anim background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable frameAnimation = (AnimationDrawable) ivAnim.getBackground();
        frameAnimation.start();
    }

    void hidePrintingGif() {
        ivAnim.setVisibility(View.GONE);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivAnim.getBackground();
        frameAnimation.stop();
    }

    void enablePrintButton() {
        if (!mIsViewDestroy) {
            // The button is enabled only for FINISHED or NONE; STARTED or INPROCESS disables it
            // and dims it to 0.25.
            if (App.getInstance().getAppPrintingStatus() == AppPrintingStatus.FINISHED || App.getInstance().getAppPrintingStatus() == AppPrintingStatus.NONE) {
                rv_print.setEnabled(true);
                rv_print.setAlpha(1.0f);
            } else {
                rv_print.setEnabled(false);
                rv_print.setAlpha(0.25f);
            }
        }
    }

    void acquireWakeLock() {
        // Each call makes a new partial wake lock and stores it in mWakeLock, so releaseWakeLock
        // acts only on the latest one.
        PowerManager pwrMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pwrMgr != null) {
            mWakeLock = pwrMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "print_image_intent_service_WAKELOCK");
        }
        if (mWakeLock != null) {
            // The 10-minute timeout releases the lock even if releaseWakeLock is never called.
            mWakeLock.acquire(TimeUnit.MINUTES.toMillis(10));
        }
    }

    void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that was never acquired or has already timed
        // out.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    void deleteImageFile(String path) {
        ImageUtility.deleteFile(path);
    }

    void addToPrintQue() {
        // The index moves past the current image first, so only later images are queued: with 4
        // images at index 1, paths 2 and 3 are sent. Outside a batch only the index changes, and
        // an empty list starts no service.
        multiPrintIndex++;
        ArrayList<String> imagesPath = new ArrayList<>();
        if (multiPrintMode) {
            for (int i = 0; i < multiPrintImagesPath.length; i++) {
                if (i >= multiPrintIndex) {
                    imagesPath.add(multiPrintImagesPath[i]);
                }
            }
            if (!imagesPath.isEmpty()) {
                Intent intent = new Intent(App.getInstance(), PrintQueService.class);
                intent.putExtra("imagesPath", imagesPath);
                getContext().startService(intent);
            }
        }
    }
}
