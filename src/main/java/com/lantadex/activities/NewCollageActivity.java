/*
 * Lets the user arrange up to four images into one of four collage layouts, edit the selected
 * slot, and export the result as a single image. onCreate trims or pads the incoming URIs to
 * exactly four entries in mImages, where a sentinel URI marks an empty slot. Checking a layout
 * toggle calls switchLayout, which clears mBitmaps and reloads through Glide only the slots that
 * layout shows. Tapping a slot sets mSelectedImageIndex, which rotate, flip and gallery
 * replacement then act on; Cancel restores mImages from mImagesBackup and Done copies mImages into
 * it. Save requires every shown slot to be filled, renders the square container to a bitmap,
 * stores it, and either returns its path as the activity result or opens the preview screen.
 */
package com.lantadex.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lantadex.R;
import com.lantadex.adapters.CollageGalleryAdapter;
import com.lantadex.asyncTask.FlipImageAsyncTask;
import com.lantadex.asyncTask.RotateImageAsyncTask;
import com.lantadex.camera.ImageUtility;
import com.lantadex.components.MTextView;
import com.lantadex.dialogs.AlertDialog;
import com.lantadex.events.OnGalleryImageSelectedListener;
import com.lantadex.utils.RippleView;
import com.lantadex.utils.Utils;
import com.lantadex.views.SquareFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is handed to CollageGalleryAdapter as its listener, and onImageSelected is where a
 * picked gallery path is written into the currently selected slot.
 */
public class NewCollageActivity extends AppCompatActivity implements OnGalleryImageSelectedListener {
    /**
     * The tag is built from CameraActivity's class name, so the path logging in queryMediaPaths
     * appears under that name.
     */
    public static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * These values are stored in mCurrentLayout and drive every per-layout switch; the layouts
     * show 2, 2, 3 and 4 slots respectively.
     */
    private static final int LAYOUT_TWO_COL = 1;
    private static final int LAYOUT_TWO_ROW = 2;
    private static final int LAYOUT_THREE_COL = 3;
    private static final int LAYOUT_CUBE = 4;
    /**
     * Set as the tag of every placeholder view in setLayoutElementsEvents, so the shared click
     * listener can tell a tap on an empty slot from a tap on a loaded image.
     */
    public static final String PLACEHOLDER_TAG = "placeholder";
    /**
     * Both titles are replaced from string resources in onCreate; these literals apply only until
     * then.
     */
    private static String WINDOW_TITLE = "LAYOUT";
    private static String WINDOW_TITLE_REPLACE_IMAGE = "REPLACE IMAGE";
    /**
     * Sentinel for an empty slot. isFakeUri compares against it by exact string, and switchLayout
     * never loads it, showing the slot's placeholder instead.
     */
    private static final String FAKE_URI = "fakeuri://xxx.jpg";
    /**
     * Read from the launching intent; save uses it to choose between returning the collage path as
     * a result and opening ImagePreviewActivity.
     */
    private boolean requireFinishActivity;
    /**
     * Overlay shown while a Glide load or an image task runs; init gives it a click listener so it
     * absorbs taps while visible.
     */
    private FrameLayout mProgressBar;
    private ToggleButton btn_layout_two_col;
    private ToggleButton btn_layout_two_row;
    private ToggleButton btn_layout_three_col;
    private ToggleButton btn_layout_cube;
    private SquareFrameLayout main_layout_container;
    /**
     * Pixel sizes for the square collage container: max is its measured width, min is 300 px less.
     * showGalleryPopup animates between them, shrinking the collage while the gallery is open.
     */
    private int main_layout_container_min_area;
    private int main_layout_container_max_area;
    private FrameLayout container_gallery_popup;
    /**
     * Slot frames for each layout. init tags each with its slot index, which must match the index
     * of the image it shows in mImages.
     */
    private FrameLayout bottom_right_cube, bottom_left_cube, top_right_cube, top_left_cube;
    private FrameLayout right_three_col, mid_three_col, left_three_col;
    private FrameLayout right_two_col, left_two_col;
    private FrameLayout bottom_two_row, top_two_row;
    private LinearLayout layout_two_col, layout_two_row, layout_three_col, layout_cube;
    private RippleView btnRotate, btnFlipHorizontal, btnFlipVertical, btnBorder, btnGallery;
    private RippleView rv_back, btn_cancel, btn_save, btn_done;
    private MTextView tv_title;
    private RecyclerView rv_gallery;
    private CollageGalleryAdapter galleryAdapter;
    /**
     * Longest side, in pixels, allowed by getSuitableBitmapForDevice.
     */
    private static final int SINGLE_IMAGE_RES = 800;
    private static final int GALLERY_COLUMN_COUNT = 4;
    /**
     * Holds exactly four entries after onCreate, one per slot index, shared by all layouts.
     * Switching layout keeps each image at its index; slots a layout doesn't show are simply not
     * drawn.
     */
    ArrayList<Uri> mImages;
    /**
     * Snapshot of mImages taken in onCreate and on Done; Cancel copies it back, discarding gallery
     * replacements made since.
     */
    ArrayList<Uri> mImagesBackup;
    /**
     * Bitmaps of the loaded slots, keyed by slot index. Filled asynchronously by
     * loadImageUsingGlide and emptied by switchLayout, so a key exists only for a slot of the
     * current layout whose load has finished; rotate and flip do nothing without it.
     */
    private Map<Integer, Bitmap> mBitmaps = new HashMap<>();
    private int mCurrentLayout = LAYOUT_TWO_COL;
    /**
     * Measured height of the gallery popup, used as its hidden translationY offset.
     */
    private int gallery_popup_height;
    /**
     * Slot index of the last tapped slot. It is not reset when the layout changes, so it can point
     * past the slots the new layout shows.
     */
    private int mSelectedImageIndex = 0;

    /**
     * Only the DATA column is read back from the cursor; _ID is used for sorting.
     */
    private final String[] projection = new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME, Media._ID};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collage);
        // Titles are read from resources here, before init calls updateToolbar, which shows one of
        // them.
        WINDOW_TITLE = getResources().getText(R.string.text_layout).toString();
        WINDOW_TITLE_REPLACE_IMAGE = getResources().getText(R.string.text_replace_image).toString();
        Intent intent = getIntent();
        ArrayList<Uri> imagesReceived = intent.getParcelableArrayListExtra("images");
        requireFinishActivity = intent.getBooleanExtra("requireFinishActivity", false);
        // Initial layout from the number of images received, e.g. 3 images give LAYOUT_THREE_COL,
        // while 0 or 5 images fall to the default LAYOUT_CUBE.
        switch (imagesReceived.size()) {
            case 1:
                mCurrentLayout = LAYOUT_TWO_COL;
                break;
            case 2:
                mCurrentLayout = LAYOUT_TWO_COL;
                break;
            case 3:
                mCurrentLayout = LAYOUT_THREE_COL;
                break;
            default:
                mCurrentLayout = LAYOUT_CUBE;
                break;
        }
        mImages = new ArrayList<>();
        // Only the first four images are kept; e.g. 6 received images become slots 0 to 3.
        for (int i = 0; i < imagesReceived.size() && i < 4; i++) {
            mImages.add(imagesReceived.get(i));
        }
        // Pads to four entries, e.g. 1 received image gives [image, FAKE_URI, FAKE_URI, FAKE_URI],
        // so every slot index 0 to 3 can be read without a range check.
        if (mImages.size() != 4) {
            // Pad the remaining slots with placeholders
            int missingImages = 4 - mImages.size();
            for (int i = 1; i <= missingImages; i++) {
                mImages.add(Uri.parse(FAKE_URI));
            }
        }
        // Element-by-element copy, so later edits to mImages don't change the snapshot.
        mImagesBackup = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            mImagesBackup.add(mImages.get(i));
        }
        // init must run after mImages is built, because checking the initial toggle in init
        // immediately loads the images.
        init();
    }

    /**
     * Binds views and listeners, fills the gallery, defers size measurements to after layout, and
     * finally checks the toggle for mCurrentLayout, which triggers the first switchLayout.
     */
    void init() {
        rv_back = findViewById(R.id.rv_back);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_save = findViewById(R.id.btn_save);
        btn_done = findViewById(R.id.btn_done);
        tv_title = findViewById(R.id.tv_title);
        rv_back.setOnRippleCompleteListener(rippleCompleteListener);
        btn_cancel.setOnRippleCompleteListener(rippleCompleteListener);
        btn_done.setOnRippleCompleteListener(rippleCompleteListener);
        btn_save.setOnRippleCompleteListener(rippleCompleteListener);
        // isGalleryPopupVisible is already false from its field initializer, so this shows Save,
        // Back and the layout title.
        updateToolbar();

        mProgressBar = findViewById(R.id.progress_bar);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views beneath while it is visible.
        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnRotate = findViewById(R.id.btn_rotate);
        btnFlipHorizontal = findViewById(R.id.btn_flip_horizontal);
        btnFlipVertical = findViewById(R.id.btn_flip_vertical);
        btnBorder = findViewById(R.id.btn_border);
        btnGallery = findViewById(R.id.btn_gallery);
        btnRotate.setOnRippleCompleteListener(rippleCompleteListener);
        btnFlipHorizontal.setOnRippleCompleteListener(rippleCompleteListener);
        btnFlipVertical.setOnRippleCompleteListener(rippleCompleteListener);
        btnBorder.setOnRippleCompleteListener(rippleCompleteListener);
        btnGallery.setOnRippleCompleteListener(rippleCompleteListener);

        main_layout_container = findViewById(R.id.main_layout_container);
        container_gallery_popup = findViewById(R.id.container_gallery_popup);
        layout_two_col = findViewById(R.id.layout_two_col);
        layout_two_row = findViewById(R.id.layout_two_row);
        layout_three_col = findViewById(R.id.layout_three_col);
        layout_cube = findViewById(R.id.layout_cube);
        left_two_col = findViewById(R.id.left_two_col);
        // Each slot frame is tagged with its index; the click listener reads this tag from the
        // tapped view's parent to set mSelectedImageIndex.
        setLayoutElementsEvents(left_two_col, 0);
        right_two_col = findViewById(R.id.right_two_col);
        setLayoutElementsEvents(right_two_col, 1);
        top_two_row = findViewById(R.id.top_two_row);
        setLayoutElementsEvents(top_two_row, 0);
        bottom_two_row = findViewById(R.id.bottom_two_row);
        setLayoutElementsEvents(bottom_two_row, 1);
        left_three_col = findViewById(R.id.left_three_col);
        setLayoutElementsEvents(left_three_col, 0);
        mid_three_col = findViewById(R.id.mid_three_col);
        setLayoutElementsEvents(mid_three_col, 1);
        right_three_col = findViewById(R.id.right_three_col);
        setLayoutElementsEvents(right_three_col, 2);
        top_left_cube = findViewById(R.id.top_left_cube);
        setLayoutElementsEvents(top_left_cube, 0);
        top_right_cube = findViewById(R.id.top_right_cube);
        setLayoutElementsEvents(top_right_cube, 1);
        bottom_left_cube = findViewById(R.id.bottom_left_cube);
        setLayoutElementsEvents(bottom_left_cube, 2);
        bottom_right_cube = findViewById(R.id.bottom_right_cube);
        setLayoutElementsEvents(bottom_right_cube, 3);

        rv_gallery = findViewById(R.id.rv_gallery);
        rv_gallery.setLayoutManager(new GridLayoutManager(this, GALLERY_COLUMN_COUNT));
        galleryAdapter = new CollageGalleryAdapter(this);
        // A null filter lists every image on external storage, newest first.
        galleryAdapter.populateData(queryMediaPaths(null));
        rv_gallery.setAdapter(galleryAdapter);
        btn_layout_two_col = findViewById(R.id.btn_layout_two_col);
        btn_layout_two_row = findViewById(R.id.btn_layout_two_row);
        btn_layout_three_col = findViewById(R.id.btn_layout_three_col);
        btn_layout_cube = findViewById(R.id.btn_layout_cube);
        btn_layout_two_col.setOnCheckedChangeListener(toggleButtonChangeListener);
        btn_layout_two_row.setOnCheckedChangeListener(toggleButtonChangeListener);
        btn_layout_three_col.setOnCheckedChangeListener(toggleButtonChangeListener);
        btn_layout_cube.setOnCheckedChangeListener(toggleButtonChangeListener);
        // Runs after the first layout pass, when the measured width is known; until then both
        // areas are 0.
        main_layout_container.post(new Runnable() {
            @Override
            public void run() {
                main_layout_container_max_area = main_layout_container.getMeasuredWidth();
                main_layout_container_min_area = main_layout_container_max_area - 300;
            }
        });
        // Moves the popup down by its own height and hides it, so the first showGalleryPopup(true)
        // slides it up from below.
        container_gallery_popup.post(new Runnable() {
            @Override
            public void run() {
                gallery_popup_height = container_gallery_popup.getMeasuredHeight();
                container_gallery_popup.setTranslationY(gallery_popup_height);
                container_gallery_popup.setVisibility(View.GONE);
            }
        });
        // setChecked fires toggleButtonChangeListener, which sets mCurrentLayout again and calls
        // switchLayout to load the images.
        switch (mCurrentLayout) {
            case LAYOUT_TWO_COL:
                btn_layout_two_col.setChecked(true);
                break;
            case LAYOUT_TWO_ROW:
                btn_layout_two_row.setChecked(true);
                break;
            case LAYOUT_THREE_COL:
                btn_layout_three_col.setChecked(true);
                break;
            case LAYOUT_CUBE:
                btn_layout_cube.setChecked(true);
                break;
        }
    }

    /**
     * Prepares one slot: tags the frame with its index and routes taps on both its image view and
     * its placeholder to singleImageClickListener. The placeholder's own tag marks it as the
     * empty-slot view.
     */
    void setLayoutElementsEvents(FrameLayout parentFrameLayout, int index) {
        parentFrameLayout.setTag(index);
        parentFrameLayout.findViewById(R.id.img_view).setOnClickListener(singleImageClickListener);
        parentFrameLayout.findViewById(R.id.img_view_placeholder).setOnClickListener(singleImageClickListener);
        parentFrameLayout.findViewById(R.id.img_view_placeholder).setTag(PLACEHOLDER_TAG);
    }

    /**
     * Relies on the tapped view being a direct child of a slot frame, since the slot index comes
     * from the parent's tag.
     */
    View.OnClickListener singleImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View viewClicked) {
            FrameLayout parent = (FrameLayout) viewClicked.getParent();
            mSelectedImageIndex = Integer.parseInt(parent.getTag().toString());
            selectAppropriateSelector(mSelectedImageIndex);
            // Only a tap on a placeholder opens the gallery; a tap on a loaded image just selects
            // the slot.
            if (viewClicked.getTag() != null && viewClicked.getTag().toString().contentEquals(PLACEHOLDER_TAG)) {
                showGalleryPopup(true);
            }
        }
    };

    /**
     * Dispatches every toolbar and edit button by view id once its ripple animation finishes.
     */
    private RippleView.OnRippleCompleteListener rippleCompleteListener = new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView rippleView) {
            switch (rippleView.getId()) {
                case R.id.rv_back:
                    NewCollageActivity.this.finish();
                    break;
                case R.id.btn_rotate:
                    rotateImage();
                    break;
                case R.id.btn_flip_horizontal:
                    flipHorizontal();
                    break;
                case R.id.btn_flip_vertical:
                    flipVertical();
                    break;
                case R.id.btn_border:
                    toggleBorders();
                    break;
                case R.id.btn_gallery:
                    showGalleryPopup(true);
                    break;
                case R.id.btn_cancel:
                    undo();
                    break;
                case R.id.btn_done:
                    done();
                    break;
                case R.id.btn_save:
                    save();
                    break;
            }
        }
    };

    /**
     * Rotates the selected slot's bitmap on a background task and puts the result into both the
     * slot view and mBitmaps.
     */
    void rotateImage() {
        // No bitmap under this key means the slot is empty, still loading, or not part of the
        // current layout, because switchLayout clears the map and reloads only shown slots; e.g.
        // index 3 after switching to two columns returns here.
        if (!mBitmaps.containsKey(mSelectedImageIndex)) {
            return;
        }
        RotateImageAsyncTask rotateImageAsyncTask = new RotateImageAsyncTask();
        rotateImageAsyncTask.addOnTaskFinished(new RotateImageAsyncTask.finishedTask() {
            @Override
            public void imageRotateDone(Bitmap result) {
                // The index is read when the task finishes; the progress overlay shown below
                // absorbs slot taps meanwhile.
                mBitmaps.remove(mSelectedImageIndex);
                getCurrentSelectedImageView().setImage(ImageSource.bitmap(result));
                mBitmaps.put(mSelectedImageIndex, result);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Shown before execute and hidden in the callback.
        mProgressBar.setVisibility(View.VISIBLE);
        rotateImageAsyncTask.execute(mBitmaps.get(mSelectedImageIndex));
    }

    /**
     * Same flow as rotateImage; true is passed to FlipImageAsyncTask here and false in
     * flipVertical.
     */
    void flipHorizontal() {
        if (!mBitmaps.containsKey(mSelectedImageIndex)) {
            return;
        }
        FlipImageAsyncTask flipImageAsyncTask = new FlipImageAsyncTask(true);
        flipImageAsyncTask.addOnTaskFinished(new FlipImageAsyncTask.finishedTask() {
            @Override
            public void imageFlipDone(Bitmap result) {
                mBitmaps.remove(mSelectedImageIndex);
                getCurrentSelectedImageView().setImage(ImageSource.bitmap(result));
                mBitmaps.put(mSelectedImageIndex, result);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        flipImageAsyncTask.execute(mBitmaps.get(mSelectedImageIndex));
    }
    /**
     * Same flow as flipHorizontal, with false passed to FlipImageAsyncTask.
     */
    void flipVertical() {
        if (!mBitmaps.containsKey(mSelectedImageIndex)) {
            return;
        }
        FlipImageAsyncTask flipImageAsyncTask = new FlipImageAsyncTask(false);
        flipImageAsyncTask.addOnTaskFinished(new FlipImageAsyncTask.finishedTask() {
            @Override
            public void imageFlipDone(Bitmap result) {
                mBitmaps.remove(mSelectedImageIndex);
                getCurrentSelectedImageView().setImage(ImageSource.bitmap(result));
                mBitmaps.put(mSelectedImageIndex, result);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        flipImageAsyncTask.execute(mBitmaps.get(mSelectedImageIndex));
    }

    /**
     * Toggles the border view of each slot in the current layout separately; borders of the hidden
     * layouts keep their state.
     */
    void toggleBorders() {
        switch (mCurrentLayout) {
            case LAYOUT_TWO_COL:
                View left_two_col_border = left_two_col.findViewById(R.id.img_view_border);
                View right_two_col_border = right_two_col.findViewById(R.id.img_view_border);
                if (left_two_col_border.getVisibility() == View.VISIBLE) {
                    left_two_col_border.setVisibility(View.GONE);
                } else {
                    left_two_col_border.setVisibility(View.VISIBLE);
                }
                if (right_two_col_border.getVisibility() == View.VISIBLE) {
                    right_two_col_border.setVisibility(View.GONE);
                } else {
                    right_two_col_border.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_TWO_ROW:
                View top_two_row_border = top_two_row.findViewById(R.id.img_view_border);
                View bottom_two_row_border = bottom_two_row.findViewById(R.id.img_view_border);
                if (top_two_row_border.getVisibility() == View.VISIBLE) {
                    top_two_row_border.setVisibility(View.GONE);
                } else {
                    top_two_row_border.setVisibility(View.VISIBLE);
                }
                if (bottom_two_row_border.getVisibility() == View.VISIBLE) {
                    bottom_two_row_border.setVisibility(View.GONE);
                } else {
                    bottom_two_row_border.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_THREE_COL:
                View left_three_col_border = left_three_col.findViewById(R.id.img_view_border);
                View mid_three_col_border = mid_three_col.findViewById(R.id.img_view_border);
                View right_three_col_border = right_three_col.findViewById(R.id.img_view_border);
                if (left_three_col_border.getVisibility() == View.VISIBLE) {
                    left_three_col_border.setVisibility(View.GONE);
                } else {
                    left_three_col_border.setVisibility(View.VISIBLE);
                }
                if (mid_three_col_border.getVisibility() == View.VISIBLE) {
                    mid_three_col_border.setVisibility(View.GONE);
                } else {
                    mid_three_col_border.setVisibility(View.VISIBLE);
                }
                if (right_three_col_border.getVisibility() == View.VISIBLE) {
                    right_three_col_border.setVisibility(View.GONE);
                } else {
                    right_three_col_border.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_CUBE:
                View top_left_cube_border = top_left_cube.findViewById(R.id.img_view_border);
                View top_right_cube_border = top_right_cube.findViewById(R.id.img_view_border);
                View bottom_left_cube_border = bottom_left_cube.findViewById(R.id.img_view_border);
                View bottom_right_cube_border = bottom_right_cube.findViewById(R.id.img_view_border);
                if (top_left_cube_border.getVisibility() == View.VISIBLE) {
                    top_left_cube_border.setVisibility(View.GONE);
                } else {
                    top_left_cube_border.setVisibility(View.VISIBLE);
                }
                if (top_right_cube_border.getVisibility() == View.VISIBLE) {
                    top_right_cube_border.setVisibility(View.GONE);
                } else {
                    top_right_cube_border.setVisibility(View.VISIBLE);
                }
                if (bottom_left_cube_border.getVisibility() == View.VISIBLE) {
                    bottom_left_cube_border.setVisibility(View.GONE);
                } else {
                    bottom_left_cube_border.setVisibility(View.VISIBLE);
                }
                if (bottom_right_cube_border.getVisibility() == View.VISIBLE) {
                    bottom_right_cube_border.setVisibility(View.GONE);
                } else {
                    bottom_right_cube_border.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Cancel action: restores the slot images saved by the last Done (or by onCreate), rebuilds
     * the current layout from them and closes the gallery.
     */
    void undo() {
        mImages.clear();
        for(int i=0; i< mImagesBackup.size(); i++){
            mImages.add(mImagesBackup.get(i));
        }
        // switchLayout must run after mImages is restored, since it reloads every shown slot from
        // that list.
        switchLayout();
        showGalleryPopup(false);
    }

    /**
     * Done action: commits the current slot images as the new undo point and closes the gallery.
     * No rebuild is needed because onImageSelected already showed each pick.
     */
    void done() {
        mImagesBackup.clear();
        for(int i=0; i< mImages.size(); i++){
            mImagesBackup.add(mImages.get(i));
        }
        showGalleryPopup(false);
    }

    /**
     * Exports the collage if every slot the current layout shows has a real image; otherwise shows
     * an alert and stays on the screen.
     */
    void save() {
        boolean allImagesSelected = true;
        switch (mCurrentLayout) {
            // Only the slots this layout shows are checked, e.g. [a, b, FAKE_URI, FAKE_URI] passes
            // in a two-slot layout but fails in LAYOUT_THREE_COL.
            case LAYOUT_TWO_COL:
                if (isFakeUri(mImages.get(0)) || isFakeUri(mImages.get(1))) {
                    allImagesSelected = false;
                }
                break;
            case LAYOUT_TWO_ROW:
                if (isFakeUri(mImages.get(0)) || isFakeUri(mImages.get(1))) {
                    allImagesSelected = false;
                }
                break;
            case LAYOUT_THREE_COL:
                if (isFakeUri(mImages.get(0)) || isFakeUri(mImages.get(1)) || isFakeUri(mImages.get(2))) {
                    allImagesSelected = false;
                }
                break;
            case LAYOUT_CUBE:
                if (isFakeUri(mImages.get(0)) || isFakeUri(mImages.get(1)) || isFakeUri(mImages.get(2)) || isFakeUri(mImages.get(3))) {
                    allImagesSelected = false;
                }
                break;
        }
        if (allImagesSelected) {
            // Renders the container as currently drawn into its drawing cache; the bitmap is
            // created from that cache before the cache is destroyed.
            main_layout_container.buildDrawingCache();
            Bitmap collageBitmap = Bitmap.createBitmap(main_layout_container.getDrawingCache());
            main_layout_container.destroyDrawingCache();
            // The returned URI's path is what gets passed on below.
            Uri imgUri = ImageUtility.saveRawBitmap(this, collageBitmap);
            // Launched for a result, the activity hands back the path; otherwise it moves on to
            // the preview screen.
            if (requireFinishActivity) {
                finishCollageActivity(imgUri.getPath());
            } else {
                ArrayList<String> imgPaths = new ArrayList<>();
                imgPaths.add(imgUri.getPath());
                launchImagePreviewActivity(imgPaths);
            }
        } else {
            AlertDialog.alertDialog(this, getResources().getString(R.string.text_alert),
                    getResources().getString(R.string.text_please_fill_all_placeholders),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Hands the collage to ImagePreviewActivity through its static galleryImages list, which is
     * cleared first so it holds only these paths, and through a bundle selecting entry 0 with
     * rotation 0. This activity then finishes.
     */
    void launchImagePreviewActivity(ArrayList<String> imgPath) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("img_selected_path", 0);
        bundle.putInt("rotation", 0);
        intent.putExtra("camera_bundle", bundle);
        ImagePreviewActivity.galleryImages.clear();
        ImagePreviewActivity.galleryImages.addAll(imgPath);
        NewCollageActivity.this.startActivity(intent);
        NewCollageActivity.this.finish();
    }

    /**
     * Returns RESULT_OK with the saved collage path under the "path" extra and closes the
     * activity.
     */
    void finishCollageActivity(String imgPath) {
        Bundle bundle = new Bundle();
        bundle.putString("path", imgPath);
        Intent intentBack = new Intent();
        intentBack.putExtras(bundle);
        setResult(Activity.RESULT_OK, intentBack);
        finish();
    }

    /**
     * Gallery open shows Cancel and Done with the replace-image title; gallery closed shows Save
     * and Back with the layout title. showGalleryPopup calls it after updating
     * isGalleryPopupVisible.
     */
    void updateToolbar() {
        if (isGalleryPopupVisible) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_done.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
            rv_back.setVisibility(View.GONE);
            tv_title.setText(WINDOW_TITLE_REPLACE_IMAGE);
        } else {
            btn_save.setVisibility(View.VISIBLE);
            rv_back.setVisibility(View.VISIBLE);
            btn_done.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            tv_title.setText(WINDOW_TITLE);
        }
    }

    /**
     * Turns a checked layout toggle into a layout change.
     */
    private CompoundButton.OnCheckedChangeListener toggleButtonChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            // Only check events act; the uncheck events that maintainCheckboxStates causes on the
            // other toggles fall through.
            if (isChecked) {
                // The toggle is enabled
                switch (buttonView.getId()) {
                    case R.id.btn_layout_two_col:
                        mCurrentLayout = LAYOUT_TWO_COL;
                        break;
                    case R.id.btn_layout_two_row:
                        mCurrentLayout = LAYOUT_TWO_ROW;
                        break;
                    case R.id.btn_layout_three_col:
                        mCurrentLayout = LAYOUT_THREE_COL;
                        break;
                    case R.id.btn_layout_cube:
                        mCurrentLayout = LAYOUT_CUBE;
                        break;
                }
                switchLayout();
            }
        }
    };

    /**
     * Rebuilds the collage for mCurrentLayout. It drops all loaded bitmaps, shows only the chosen
     * layout's container, unchecks the other toggles, clears each visible slot and starts a Glide
     * load per real image, or shows the placeholder for a sentinel slot. Any exception is shown as
     * a toast.
     */
    private void switchLayout() {
        try {
            // Cleared first so mBitmaps never keeps bitmaps from another layout's slots.
            mBitmaps.clear();
            layout_two_col.setVisibility(View.GONE);
            layout_two_row.setVisibility(View.GONE);
            layout_three_col.setVisibility(View.GONE);
            layout_cube.setVisibility(View.GONE);

            switch (mCurrentLayout) {
                case LAYOUT_TWO_COL:
                    maintainCheckboxStates(btn_layout_two_col);
                    layout_two_col.setVisibility(View.VISIBLE);
                    SubsamplingScaleImageView left_two_col_img = left_two_col.findViewById(R.id.img_view);
                    SubsamplingScaleImageView right_two_col_img = right_two_col.findViewById(R.id.img_view);
                    View left_two_col_place_holder = left_two_col.findViewById(R.id.img_view_placeholder);
                    View right_two_col_place_holder = right_two_col.findViewById(R.id.img_view_placeholder);
                    // Resource id 0 is set to clear the image left from an earlier build before
                    // the new load arrives.
                    left_two_col_img.setImage(ImageSource.resource(0));
                    right_two_col_img.setImage(ImageSource.resource(0));
                    // After onCreate mImages always has four entries; these size checks only
                    // matter if it is shorter.
                    if (mImages != null) {
                        if (mImages.size() > 0) {
                            if (!isFakeUri(mImages.get(0))) {
                                loadImageUsingGlide(mImages.get(0).getPath(), left_two_col_img, left_two_col_place_holder, 0);
                            } else {
                                left_two_col_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 1 && !isFakeUri(mImages.get(1))) {
                                loadImageUsingGlide(mImages.get(1).getPath(), right_two_col_img, right_two_col_place_holder, 1);
                            } else {
                                right_two_col_place_holder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                case LAYOUT_TWO_ROW:
                    maintainCheckboxStates(btn_layout_two_row);
                    layout_two_row.setVisibility(View.VISIBLE);
                    SubsamplingScaleImageView top_two_row_img = top_two_row.findViewById(R.id.img_view);
                    SubsamplingScaleImageView bottom_two_row_img = bottom_two_row.findViewById(R.id.img_view);
                    View top_two_row_place_holder = top_two_row.findViewById(R.id.img_view_placeholder);
                    View bottom_two_row_place_holder = bottom_two_row.findViewById(R.id.img_view_placeholder);
                    top_two_row_img.setImage(ImageSource.resource(0));
                    bottom_two_row_img.setImage(ImageSource.resource(0));
                    if (mImages != null) {
                        if (mImages.size() > 0) {
                            if (!isFakeUri(mImages.get(0))) {
                                loadImageUsingGlide(mImages.get(0).getPath(), top_two_row_img, top_two_row_place_holder, 0);
                            } else {
                                top_two_row_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 1 && !isFakeUri(mImages.get(1))) {
                                loadImageUsingGlide(mImages.get(1).getPath(), bottom_two_row_img, bottom_two_row_place_holder, 1);
                            } else {
                                bottom_two_row_place_holder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                case LAYOUT_THREE_COL:
                    maintainCheckboxStates(btn_layout_three_col);
                    layout_three_col.setVisibility(View.VISIBLE);
                    SubsamplingScaleImageView left_three_col_img = left_three_col.findViewById(R.id.img_view);
                    SubsamplingScaleImageView mid_three_col_img = mid_three_col.findViewById(R.id.img_view);
                    SubsamplingScaleImageView right_three_col_img = right_three_col.findViewById(R.id.img_view);
                    View left_three_col_place_holder = left_three_col.findViewById(R.id.img_view_placeholder);
                    View mid_three_col_place_holder = mid_three_col.findViewById(R.id.img_view_placeholder);
                    View right_three_col_place_holder = right_three_col.findViewById(R.id.img_view_placeholder);
                    left_three_col_img.setImage(ImageSource.resource(0));
                    mid_three_col_img.setImage(ImageSource.resource(0));
                    right_three_col_img.setImage(ImageSource.resource(0));
                    if (mImages != null) {
                        if (mImages.size() > 0) {
                            if (!isFakeUri(mImages.get(0))) {
                                loadImageUsingGlide(mImages.get(0).getPath(), left_three_col_img, left_three_col_place_holder, 0);
                            } else {
                                left_three_col_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 1 && !isFakeUri(mImages.get(1))) {
                                loadImageUsingGlide(mImages.get(1).getPath(), mid_three_col_img, mid_three_col_place_holder, 1);
                            } else {
                                mid_three_col_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 2 && !isFakeUri(mImages.get(2))) {
                                loadImageUsingGlide(mImages.get(2).getPath(), right_three_col_img, right_three_col_place_holder, 2);
                            } else {
                                right_three_col_place_holder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                case LAYOUT_CUBE:
                    maintainCheckboxStates(btn_layout_cube);
                    layout_cube.setVisibility(View.VISIBLE);
                    SubsamplingScaleImageView top_left_cube_img = top_left_cube.findViewById(R.id.img_view);
                    SubsamplingScaleImageView top_right_cube_img = top_right_cube.findViewById(R.id.img_view);
                    SubsamplingScaleImageView bottom_left_cube_img = bottom_left_cube.findViewById(R.id.img_view);
                    SubsamplingScaleImageView bottom_right_cube_img = bottom_right_cube.findViewById(R.id.img_view);
                    View top_left_cube_place_holder = top_left_cube.findViewById(R.id.img_view_placeholder);
                    View top_right_cube_place_holder = top_right_cube.findViewById(R.id.img_view_placeholder);
                    View bottom_left_cube_place_holder = bottom_left_cube.findViewById(R.id.img_view_placeholder);
                    View bottom_right_cube_place_holder = bottom_right_cube.findViewById(R.id.img_view_placeholder);
                    top_left_cube_img.setImage(ImageSource.resource(0));
                    top_right_cube_img.setImage(ImageSource.resource(0));
                    bottom_left_cube_img.setImage(ImageSource.resource(0));
                    bottom_right_cube_img.setImage(ImageSource.resource(0));
                    if (mImages != null) {
                        if (mImages.size() > 0) {
                            if (!isFakeUri(mImages.get(0))) {
                                loadImageUsingGlide(mImages.get(0).getPath(), top_left_cube_img, top_left_cube_place_holder, 0);
                            } else {
                                top_left_cube_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 1 && !isFakeUri(mImages.get(1))) {
                                loadImageUsingGlide(mImages.get(1).getPath(), top_right_cube_img, top_right_cube_place_holder, 1);

                            } else {
                                top_right_cube_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 2 && !isFakeUri(mImages.get(2))) {
                                loadImageUsingGlide(mImages.get(2).getPath(), bottom_left_cube_img, bottom_left_cube_place_holder, 2);
                            } else {
                                bottom_left_cube_place_holder.setVisibility(View.VISIBLE);
                            }
                            if (mImages.size() > 3 && !isFakeUri(mImages.get(3))) {
                                loadImageUsingGlide(mImages.get(3).getPath(), bottom_right_cube_img, bottom_right_cube_place_holder, 3);
                            } else {
                                bottom_right_cube_place_holder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns file paths of images on external storage from MediaStore, ordered by _ID descending,
     * so the newest come first.
     */
    private ArrayList<String> queryMediaPaths(String filter) {
        String absolutePathOfImage;
        ArrayList<String> listOfAllImages = new ArrayList<>();

        Uri uriExternal = Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        // Null or empty means no filter.
        if (TextUtils.isEmpty(filter)) {
            cursor = getContentResolver().query(uriExternal, projection, null, null, Media._ID + " DESC");
        } else {
            // Substring match on the file path, e.g. filter "DCIM" becomes the LIKE argument
            // "%DCIM%".
            cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + " like ? ", new String[]{"%" + filter + "%"}, Media._ID + " DESC");
        }
        int column_index_data = cursor.getColumnIndexOrThrow(Media.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            Log.i(TAG, "absolutePathOfImage: " + absolutePathOfImage);
            listOfAllImages.add(absolutePathOfImage);
        }
        // Closed once all rows are read.
        cursor.close();
        return listOfAllImages;
    }

    /**
     * Reapplies immersive mode each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi(getWindow().getDecorView());
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode on API 19 and above, while
     * keeping the layout sized as if the bars were present.
     */
    public void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Read by updateToolbar; showGalleryPopup is its only writer.
     */
    private boolean isGalleryPopupVisible = false;

    /**
     * Opens or closes the gallery popup in 250 ms. The square collage container animates between
     * max and min width, the popup slides on translationY between its height and 0, and the
     * toolbar is switched. The popup is set GONE only after a close animation ends.
     */
    void showGalleryPopup(final boolean isVisible) {
        // Defaults that both branches below overwrite.
        int from = main_layout_container_min_area, to = main_layout_container_max_area;
        int startY = gallery_popup_height, endY = 0;
        if (isVisible) {
            from = main_layout_container_max_area;
            to = main_layout_container_min_area;
            startY = gallery_popup_height;
            endY = 0;
            isGalleryPopupVisible = true;
        } else {
            from = main_layout_container_min_area;
            to = main_layout_container_max_area;
            startY = 0;
            endY = gallery_popup_height;
            isGalleryPopupVisible = false;
        }
        // Animated value is the container side in pixels, e.g. opening with a 1080 px container
        // goes from 1080 down to 780.
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        int duration = 250; //in millis
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width and height get the same value to keep the container square.
                int value = (Integer) animation.getAnimatedValue();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_layout_container.getLayoutParams();
                layoutParams.width = value;
                layoutParams.height = value;
                main_layout_container.setLayoutParams(layoutParams);
            }
        });
        va.start();

        // Made visible before sliding in either direction; on close it stays visible until the
        // slide-out ends.
        container_gallery_popup.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container_gallery_popup, "translationY", startY, endY);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        // The listener is added just after start(), which is still before the animation can end,
        // so onAnimationEnd is delivered.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isVisible) {
                    container_gallery_popup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Called after isGalleryPopupVisible is set, so the toolbar shows the new state.
        updateToolbar();
    }

    /**
     * Replaces the selected slot's entry with the picked path, e.g. selected index 1 with [a, b,
     * c, d] gives [a, path, c, d], so the list keeps four entries. The whole layout is then
     * rebuilt; mImagesBackup is unchanged until Done.
     */
    @Override
    public void onImageSelected(String path, int position) {
        mImages.remove(mSelectedImageIndex);
        mImages.add(mSelectedImageIndex, Uri.parse(path));
        switchLayout();
    }

    @Override
    public void onLongClickImageSelect() {

    }

    @Override
    public void onMultiImagesSelect(List<String> listImagesPath) {

    }

    /**
     * Unchecks every layout toggle except the active one, leaving exactly one checked.
     */
    void maintainCheckboxStates(ToggleButton activeBtn) {
        if (btn_layout_two_col != activeBtn) {
            btn_layout_two_col.setChecked(false);
        }
        if (btn_layout_two_row != activeBtn) {
            btn_layout_two_row.setChecked(false);
        }
        if (btn_layout_three_col != activeBtn) {
            btn_layout_three_col.setChecked(false);
        }
        if (btn_layout_cube != activeBtn) {
            btn_layout_cube.setChecked(false);
        }
    }

    /**
     * Decodes the image through Utils with an 800 px limit and its EXIF rotation, then rescales if
     * a side is still over 800 px.
     */
    Bitmap getSuitableBitmapForDevice(Uri img_path) throws IOException {
        Bitmap bitmap;
        int maxDeviceResolutionSide = SINGLE_IMAGE_RES;
        bitmap = Utils.GetSuitableBitmapSizeForDevice(img_path, maxDeviceResolutionSide, maxDeviceResolutionSide, checkImageMetaInfoRotation(img_path.getPath()), this);
        int bitmapOriginalWidth = bitmap.getWidth();
        int bitmapOrignalHeight = bitmap.getHeight();
        // Width over the limit fixes width to 800: 1600x1200 has ratio 1.333, so h = floor(800 /
        // 1.333) = 600. Otherwise height is fixed: 600x1000 has ratio 0.6, so w = floor(800 * 0.6)
        // = 480.
        if (bitmapOriginalWidth > maxDeviceResolutionSide || bitmapOrignalHeight > maxDeviceResolutionSide) {
            float bmpOriginalRatio = (float) bitmapOriginalWidth / (float) bitmapOrignalHeight;
            if (bitmapOriginalWidth > maxDeviceResolutionSide) {
                int w = maxDeviceResolutionSide;
                int h = (int) Math.floor(maxDeviceResolutionSide / (bmpOriginalRatio));
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            } else {
                int h = maxDeviceResolutionSide;
                int w = (int) Math.floor(h * bmpOriginalRatio);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        return bitmap;
    }

    /**
     * Returns the EXIF rotation of the file in degrees, or 0 if the file or tag can't be read.
     */
    int checkImageMetaInfoRotation(String imgpath) {
        int rotation = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imgpath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            rotation = exifToDegrees(orientation);
        } catch (Exception e) {

        }
        return rotation;
    }

    /**
     * Maps only the plain 90, 180 and 270 orientations; all other values, flipped ones included,
     * give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Finds the image view for mSelectedImageIndex in the current layout, or null when the index
     * lies beyond that layout's slots, e.g. index 2 in a two-slot layout.
     */
    SubsamplingScaleImageView getCurrentSelectedImageView() {
        switch (mCurrentLayout) {
            case LAYOUT_TWO_COL:
                if (mSelectedImageIndex == 0) {
                    return left_two_col.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 1) {
                    return right_two_col.findViewById(R.id.img_view);
                }
                break;
            case LAYOUT_TWO_ROW:
                if (mSelectedImageIndex == 0) {
                    return top_two_row.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 1) {
                    return bottom_two_row.findViewById(R.id.img_view);
                }
                break;
            case LAYOUT_THREE_COL:
                if (mSelectedImageIndex == 0) {
                    return left_three_col.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 1) {
                    return mid_three_col.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 2) {
                    return right_three_col.findViewById(R.id.img_view);
                }
                break;
            case LAYOUT_CUBE:
                if (mSelectedImageIndex == 0) {
                    return top_left_cube.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 1) {
                    return top_right_cube.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 2) {
                    return bottom_left_cube.findViewById(R.id.img_view);
                } else if (mSelectedImageIndex == 3) {
                    return bottom_right_cube.findViewById(R.id.img_view);
                }
                break;
        }
        return null;
    }

    /**
     * Exact string comparison with FAKE_URI.
     */
    boolean isFakeUri(Uri uri) {
        if (uri.toString().contentEquals(FAKE_URI)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the selection overlay of the slot at index and hides the overlays of the other slots
     * in the current layout; an index beyond the layout leaves all of them hidden.
     */
    void selectAppropriateSelector(int index) {
        switch (mCurrentLayout) {
            case LAYOUT_TWO_COL:
                View left_two_col_selection = left_two_col.findViewById(R.id.img_view_selection);
                View right_two_col_selection = right_two_col.findViewById(R.id.img_view_selection);
                left_two_col_selection.setVisibility(View.GONE);
                right_two_col_selection.setVisibility(View.GONE);
                if (index == 0) {
                    left_two_col_selection.setVisibility(View.VISIBLE);
                }
                if (index == 1) {
                    right_two_col_selection.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_TWO_ROW:
                View top_two_row_selection = top_two_row.findViewById(R.id.img_view_selection);
                View bottom_two_row_selection = bottom_two_row.findViewById(R.id.img_view_selection);
                top_two_row_selection.setVisibility(View.GONE);
                bottom_two_row_selection.setVisibility(View.GONE);
                if (index == 0) {
                    top_two_row_selection.setVisibility(View.VISIBLE);
                }
                if (index == 1) {
                    bottom_two_row_selection.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_THREE_COL:
                View left_three_col_selection = left_three_col.findViewById(R.id.img_view_selection);
                View mid_three_col_selection = mid_three_col.findViewById(R.id.img_view_selection);
                View right_three_col_selection = right_three_col.findViewById(R.id.img_view_selection);
                left_three_col_selection.setVisibility(View.GONE);
                mid_three_col_selection.setVisibility(View.GONE);
                right_three_col_selection.setVisibility(View.GONE);
                if (index == 0) {
                    left_three_col_selection.setVisibility(View.VISIBLE);
                }
                if (index == 1) {
                    mid_three_col_selection.setVisibility(View.VISIBLE);
                }
                if (index == 2) {
                    right_three_col_selection.setVisibility(View.VISIBLE);
                }
                break;
            case LAYOUT_CUBE:
                View top_left_cube_selection = top_left_cube.findViewById(R.id.img_view_selection);
                View top_right_cube_selection = top_right_cube.findViewById(R.id.img_view_selection);
                View bottom_left_cube_selection = bottom_left_cube.findViewById(R.id.img_view_selection);
                View bottom_right_cube_selection = bottom_right_cube.findViewById(R.id.img_view_selection);
                top_left_cube_selection.setVisibility(View.GONE);
                top_right_cube_selection.setVisibility(View.GONE);
                bottom_left_cube_selection.setVisibility(View.GONE);
                bottom_right_cube_selection.setVisibility(View.GONE);
                if (index == 0) {
                    top_left_cube_selection.setVisibility(View.VISIBLE);
                }
                if (index == 1) {
                    top_right_cube_selection.setVisibility(View.VISIBLE);
                }
                if (index == 2) {
                    bottom_left_cube_selection.setVisibility(View.VISIBLE);
                }
                if (index == 3) {
                    bottom_right_cube_selection.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Loads the file at imgPath as a bitmap and, when it is ready, stores it in mBitmaps under
     * bitmapIndex, shows it in imgView and hides placeholder and progress overlay. The progress
     * overlay is shown as the load starts.
     */
    void loadImageUsingGlide(String imgPath, final SubsamplingScaleImageView imgView, final View placeHolder, final int bitmapIndex) {
        mProgressBar.setVisibility(View.VISIBLE);
        Glide
                .with(this)
                .asBitmap()
                .load(new File(imgPath))
                .apply(new RequestOptions().override(500, 500))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Mutable copies are made so the stored and displayed bitmaps are separate
                        // from the Glide-managed resource and from each other; rotate and flip
                        // later read the mBitmaps copy.
                        mBitmaps.put(bitmapIndex, resource.copy(resource.getConfig(), true));
                        imgView.setImage(ImageSource.bitmap(resource.copy(resource.getConfig(), true)));
                        placeHolder.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }
}
