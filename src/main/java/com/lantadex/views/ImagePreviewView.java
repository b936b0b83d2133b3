/*
 * Shows the images in ImagePreviewActivity's shared galleryImages list as swipeable pages and
 * starts the next screen for whichever one is shown. onCreate wires the ripple buttons to
 * onComplete and gives the pager an adapter that builds one ImagePreviewPagerFragment per list
 * entry. It also hooks the plus and minus controls that change a print quantity. Swiping writes
 * the page position into the shared selectedPathIndex, and getCurrentPath reads that index to pick
 * the path that the edit, share, print and collage actions send on. Both the host-activity casts
 * and the shared static fields require the host to be an ImagePreviewActivity.
 */
package com.lantadex.views;

import static com.lantadex.activities.ImagePreviewActivity.galleryImages;
import static com.lantadex.activities.ImagePreviewActivity.selectedPathIndex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.lantadex.R;
import com.lantadex.activities.BaseActivity;
import com.lantadex.activities.EditImageActivity;
import com.lantadex.activities.ImagePreviewActivity;
import com.lantadex.activities.NewCollageActivity;
import com.lantadex.activities.PrintPreviewActivity;
import com.lantadex.activities.PrintingActivity;
import com.lantadex.asyncTask.GetDeviceSizeSuitableBitmapAsyncTask;
import com.lantadex.camera.ImageUtility;
import com.lantadex.components.subSamplingScaleImageView.ImagePreviewPagerFragment;
import com.lantadex.events.PrintErrorCodeListener;
import com.lantadex.utils.RippleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a large preview of a picture.
 */
public class ImagePreviewView extends BaseView implements RippleView.OnRippleCompleteListener,
        ViewPager.OnPageChangeListener {
    /**
     * Request codes handed to startActivityForResult, so the host activity can tell an editor
     * result from a collage result when each comes back.
     */
    private static final int EDIT_ACTIVITY_REQUEST_CODE = 1;
    private static final int CREATE_COLLAGE_REQUEST_CODE = 2;
    private static final int CameraStatusID = 55042;
    private LinearLayout mainLinearLayout;
    private static final String FACEBOOK_TAG = "Facebook";
    private TextView tvCounter;
    /**
     * Starts at 150 and is replaced by whatever value printImage receives.
     */
    public int errorStatus = 150;
    private ViewPager horizontalPager;
    private ScreenSlidePagerAdapter adapter;
    private String subSampledImagePath;
    private String CroppedImagePath;
    private GetDeviceSizeSuitableBitmapAsyncTask getDeviceSizeSuitableBitmapAsyncTask;
    private final String newOptimizedImagePath = null;
    private final int mRotation = 0;
    private final static String TAG = "ImagePreviewView";
    ICatchWificamProperty iCatchProperty;
    ICatchWificamPlayback playBack;
    FinalResponseListener finalResponseListener;

    /**
     * Print quantity shown in tvCounter. It starts at 0, so minus does nothing until plus has been
     * pressed; after that the handlers keep it within 1 to 10.
     */
    private int counter = 0;
    private PrintErrorCodeListener printErrorCodeListener;


    public ImagePreviewView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {


        tvCounter = findViewFromId(R.id.tv_counter);


        LinearLayout fmPreview = findViewFromId(R.id.fm_preview);
        LinearLayout myLinearLayout = findViewFromId(R.id.myLinearLayout);


        LinearLayout llGalleryBottomControls = findViewFromId(R.id.ll_gallery_bottom_controls);
        LinearLayout llPrint = findViewFromId(R.id.ll_print);


        ((RippleView) findViewFromId(R.id.rv_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewFromId(R.id.rv_edit)).setOnRippleCompleteListener(this);
        RippleView layout = findViewFromId(R.id.rv_layout);
        RippleView rvShare = findViewFromId(R.id.rv_upload);
        RippleView print = findViewFromId(R.id.rv_print);
        print.setOnRippleCompleteListener(this);


        RippleView printPrint = findViewFromId(R.id.rv_print_btn);
        printPrint.setOnRippleCompleteListener(this);
        rvShare.setOnRippleCompleteListener(this);
        layout.setOnRippleCompleteListener(this);

        horizontalPager = findViewFromId(R.id.horizontal_pager);

        // The FragmentManager comes from the host activity. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page's fragment is resumed, while
        // its neighbours stay merely started.
        adapter = new ScreenSlidePagerAdapter(((BaseActivity) context).getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        horizontalPager.setAdapter(adapter);
        // Registering this view keeps selectedPathIndex in step with the page the user swipes to.
        horizontalPager.addOnPageChangeListener(this);

        TextView tvTitle = findViewFromId(R.id.tv_title);


        // RxView turns taps into a stream. Each subscriber moves counter by one inside the bounds,
        // so at 10 another plus tap leaves it at 10, and at 1 another minus tap leaves it at 1.
        RxView.clicks(findViewFromId(R.id.tv_minus)).subscribe(v -> {
            if (counter > 1) {
                counter--;
                updateCounter();
            }
        });
        RxView.clicks(findViewFromId(R.id.tv_plus)).subscribe(v -> {
            if (counter < 10) {
                counter++;
                updateCounter();
            }
        });

        Log.d("mydebug", "ImagePreviewView");
    }

    @Override
    public int layout() {
        return R.layout.activity_image_preview;
    }


    public void selectInitialImage() {
        // Skips an index past the end, e.g. index 3 with three images. Setting the adapter again
        // makes the pager rebuild its pages from the current list before it jumps to the chosen
        // one.
        if (selectedPathIndex < galleryImages.size()) {
            horizontalPager.setAdapter(adapter);
            horizontalPager.setCurrentItem(selectedPathIndex);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed file name under com.lantadex.data on
     * external storage, so each call overwrites the previous copy. The folder has to exist
     * already, or FileOutputStream throws and the IOException reaches the caller.
     */
    private String saveSubSampledCopyOfImage(Bitmap mBitmap) throws IOException {
        String root = Environment.getExternalStorageDirectory().getPath();
        String extension = "";

        String appDirectoryName = "/com.lantadex.data";
        File parentFile = new File(root + appDirectoryName);
        String path = parentFile.getPath() + "/pop_edit_photo" + extension + ".jpg";
        File file = new File(path);
        FileOutputStream outputStream = new FileOutputStream(file);
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
        return path;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Dispatches on the id of the RippleView passed back; each button registered in onCreate
        // maps to one action.
        switch (rippleView.getId()) {
            case R.id.rv_back:
                ((ImagePreviewActivity) context).finish();
                break;
            case R.id.rv_edit:
                editImage();
                break;
            case R.id.rv_upload:
                shareImage();
                break;
            case R.id.rv_print:
                startPrintActivity();
                break;
            case R.id.rv_layout:
                createCollageActivity();
                break;

            // Uses the same 1 to 10 bounds as the RxView handlers set up in onCreate.
            case R.id.tv_plus:
                if (counter < 10) {
                    counter++;
                    updateCounter();
                }

                break;

            case R.id.tv_minus:
                if (counter > 1) {
                    counter--;
                    updateCounter();
                }

                break;
        }
    }

    public void editImage() {
        Intent intent = new Intent(context, EditImageActivity.class);
        // The shown page's scale and center, as the user zoomed and panned it, go to the editor as
        // extras, alongside the image path.
        ImagePreviewPagerFragment fragment = (ImagePreviewPagerFragment) adapter.instantiateItem(horizontalPager, selectedPathIndex);
        fragment.setScaleAndCenter();
        intent.putExtra("scale", fragment.getScale());
        intent.putExtra("center", fragment.getCenter());
        // Remote images are downloaded first so the editor gets a local path
        if (getCurrentPath().contains("https")) {
            downloadImage(getCurrentPath(), intent);
            // For a remote image the editor is started from downloadImage's callback, so falling
            // through here would start it a second time.
            return;
        }
        // A local path is passed to the editor as is, under the same BitmapImage key that the
        // download path fills.
        intent.putExtra("BitmapImage", getCurrentPath());
        ((ImagePreviewActivity) context).startActivityForResult(intent, EDIT_ACTIVITY_REQUEST_CODE);
    }

    private void downloadImage(String imageAddress, Intent intent) {
        try {


            // When the bitmap has loaded, it is saved locally and the saved file's path replaces
            // the URL. If saving returns null, the editor still starts, but without a BitmapImage
            // extra.
            SimpleTarget<Bitmap> imageBitmap = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Uri uri = ImageUtility.saveRawBitmap((BaseActivity) context, resource);
                    if (uri != null)
                        intent.putExtra("BitmapImage", uri.getPath());
                    ((ImagePreviewActivity) context).startActivityForResult(intent, EDIT_ACTIVITY_REQUEST_CODE);
                }
            };
            // Glide.with(this) ties the request to the lifecycle of the screen that holds this
            // view.
            Glide.with(this)
                    .asBitmap()
                    .load(imageAddress)
                    .into(imageBitmap);

        } catch (Exception e) {
            // This catch only sees errors thrown while the load is being set up. A download that
            // fails later reaches no callback here, so the editor is not started.
            Log.e("F", e.getMessage());
        }
    }

    /**
     * Being static, the adapter holds no reference to the view. It reads galleryImages directly,
     * so the page count is taken from the shared list each time the pager asks for it.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets its own fragment holding one path. FragmentStatePagerAdapter may
            // destroy off-screen fragments and keep only their saved state.
            ImagePreviewPagerFragment fragment = new ImagePreviewPagerFragment();
            fragment.setAsset(galleryImages.get(i));
            return fragment;
        }

        @Override
        public int getCount() {
            return galleryImages.size();
        }
    }

    /**
     * Returns an empty string rather than null when the list is missing or the index is past its
     * end. For example, index 2 with two images gives the empty string.
     */
    private String getCurrentPath() {
        if (galleryImages != null && selectedPathIndex < galleryImages.size())
            return galleryImages.get(selectedPathIndex);
        else
            return "";
    }

    /**
     * Sends the current path, parsed as a Uri, through the system chooser, whose title comes from
     * text_share_your_design.
     */
    public void shareImage() {
        Uri uri = Uri.parse(getCurrentPath());
        Log.d("myDebug", uri + "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_share_your_design)));
    }

    /**
     * Reads the camera property whose id is CameraStatusID through the session's property client.
     * Session, socket, mode and property errors are only printed.
     */
    private void readCameraStatus(ICatchWificamSession session) {
        try {
            session.getPropertyClient().getCurrentPropertyValue(CameraStatusID);
        } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
            e.printStackTrace();
        }
    }

    /**
     * eventNotify logs the first integer value of each event it is handed.
     */
    public class FinalResponseListener implements ICatchWificamListener {
        private final static String TAG = "ImagePreviewView";

        @Override
        public void eventNotify(ICatchEvent icatchEvent) {
            int finalResponseValue = icatchEvent.getIntValue1();
            Log.d(TAG, "finalResponseValue: " + finalResponseValue);
        }
    }

    /**
     * Stores the received value in errorStatus, then starts PrintingActivity with the current
     * counter as the quantity and the given path wrapped in a one-element array.
     */
    public void printImage(int receivedValue, String imagepath) {
        Log.d(TAG, "my func called : " + receivedValue);
        Log.d(TAG, "path myVariable : " + imagepath);
        this.errorStatus = receivedValue;
        context.startActivity(new Intent(context, PrintingActivity.class)
                .putExtra("counterQty", counter)
                .putExtra("multiple_img_path", new String[]{imagepath}));
    }

    /**
     * Concatenating with a string turns the int into text, so counter 3 shows "3"; setText(int)
     * would instead be read as a string resource id.
     */
    public void updateCounter() {
        tvCounter.setText("" + counter);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Every path-based action reads this shared index through getCurrentPath, so it must
        // follow the page that is actually shown.
        selectedPathIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void startPrintActivity() {
        internalPrintStart(false);
    }

    public void startPrintActivity(boolean deleteAfterPrint) {
        internalPrintStart(deleteAfterPrint);
    }

    /**
     * Sends the current path as a one-element array under img_path, together with img_sign set to
     * false and the deletion flag, for PrintPreviewActivity to read.
     */
    private void internalPrintStart(boolean deleteAfterPrint) {
        String[] arrImgPath = new String[]{getCurrentPath()};
        Intent intent = new Intent(context, PrintPreviewActivity.class);
        intent.putExtra("img_path", arrImgPath);
        intent.putExtra("img_sign", false);
        intent.putExtra("deleteAfterPrint", deleteAfterPrint);
        context.startActivity(intent);
    }

    /**
     * Passes the current image as a one-item Uri list under images, with requireFinishActivity set
     * to true. The result comes back under CREATE_COLLAGE_REQUEST_CODE.
     */
    private void createCollageActivity() {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse(getCurrentPath()));
        Intent intent = new Intent(context, NewCollageActivity.class);
        intent.putParcelableArrayListExtra("images", uris);
        intent.putExtra("requireFinishActivity", true);
        ((ImagePreviewActivity) context).startActivityForResult(intent, CREATE_COLLAGE_REQUEST_CODE);
    }
}
