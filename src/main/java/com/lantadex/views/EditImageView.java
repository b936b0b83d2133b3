/*
 * Runs a photo editing screen: a loaded image is shown in a zoomable preview, and a row of tools
 * (transform, filters, frames, stickers, captions, drawing, brightness and contrast, hue and
 * saturation, depth blur) each shows its own controls over it. Switching to a new tool first
 * flattens the visible layers into one bitmap with finalizeEdit, shows it, and keeps a screenshot
 * in lastBitmap, so Cancel can revert once to that point. Slider tools rebuild the preview from
 * the bitmapForFilter base with color matrices, while transforms and blur run in async tasks and
 * hand their bitmap back to setPreviewImage. Done flattens the current tool's layers, and Save
 * flattens with the signature, saves the file and returns its path to the calling activity.
 */
package com.lantadex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lantadex.R;
import com.lantadex.activities.BaseActivity;
import com.lantadex.activities.EditImageActivity;
import com.lantadex.adapters.BoardersAdapter;
import com.lantadex.adapters.FilterAdapter;
import com.lantadex.adapters.ImageEditingSubToolsAdapter;
import com.lantadex.adapters.ImageEditingToolsAdapter;
import com.lantadex.adapters.StickerAdapter;
import com.lantadex.adapters.TypeFaceAdapter;
import com.lantadex.app.App;
import com.lantadex.asyncTask.ApplyBlurMaskAsyncTask;
import com.lantadex.asyncTask.FiltersThumbProcessor;
import com.lantadex.asyncTask.FlipImageAsyncTask;
import com.lantadex.asyncTask.ImageProcessingListener;
import com.lantadex.asyncTask.MirrorImageAsyncTask;
import com.lantadex.asyncTask.RadialMask;
import com.lantadex.asyncTask.RotateImageAsyncTask;
import com.lantadex.asyncTask.TiltShiftMask;
import com.lantadex.camera.ImageUtility;
import com.lantadex.components.BlurView;
import com.lantadex.components.MTextView;
import com.lantadex.constants.EnumConstants.BlurSelectedTool;
import com.lantadex.constants.EnumConstants.ImageEditToolType;
import com.lantadex.constants.EnumConstants.MirrorType;
import com.lantadex.dialogs.EditDialogTextSelectListener;
import com.lantadex.dialogs.EditTextDialog;
import com.lantadex.dialogs.SaveDialogFragment;
import com.lantadex.events.IImageToolSelected;
import com.lantadex.models.BorderThumbMap;
import com.lantadex.models.FilterEffect;
import com.lantadex.models.ImageEditTool;
import com.lantadex.utils.BitmapMaskUtils;
import com.lantadex.utils.BlurBitmapHelper;
import com.lantadex.utils.FontUtils;
import com.lantadex.utils.NumbUtils;
import com.lantadex.utils.RippleView;
import com.lantadex.utils.RippleView.OnRippleCompleteListener;
import com.lantadex.utils.SpacesItemDecoration;
import com.lantadex.views.StickerTextView.StickerTextViewEvent;
import com.squareup.picasso.Picasso;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the header buttons, the tool and sub-tool adapters, the mirror
 * handles and the blur mask task, so most callbacks land here and switch on a view id or a tool
 * type.
 */
public class EditImageView extends BaseView implements OnRippleCompleteListener, IImageToolSelected, OnClickListener, ApplyBlurMaskAsyncTask.WorkTaskListener {

    private static final String TAG = "EditImageView";
    private static final String TAG_EDIT_TEXT_DIALOG = "EditTextDialogFrag";
    private static final String TAG_SAVE_DIALOG = "SaveDialogFrag";
    /**
     * Contrast step table read by adjustContrast: 101 entries for indices 0 to 100, rising from 0
     * to 10. Index 50 holds 1.0, which adjustContrast turns into a channel scale of 2.
     */
    private static double[] DELTA_INDEX = new double[]{0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11, 0.12,
            0.14, 0.15, 0.16, 0.17, 0.18, 0.20, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.30, 0.32, 0.34, 0.36, 0.38,
            0.40, 0.42, 0.44, 0.46, 0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71, 0.74, 0.77, 0.80, 0.83,
            0.86, 0.89, 0.92, 0.95, 0.98, 1.0, 1.06, 1.12, 1.18, 1.24, 1.30, 1.36, 1.42, 1.48, 1.54, 1.60, 1.66,
            1.72, 1.78, 1.84, 1.90, 1.96, 2.0, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6, 3.8,
            4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8,
            10.0
    };

    private Bitmap mCurrentBitmap;
    /**
     * bitmapForFilter is the base that brightness, contrast, saturation, hue and filter previews
     * are each recomputed from, so slider moves never stack on an earlier preview. It is reset on
     * entering FILTER, BRIGHTNESS_CONTRAST or HUE_SATURATION and after each hue drag;
     * bitmapForFilterThumb is the copy handed to the filter thumbnail task.
     */
    private Bitmap bitmapForFilter, bitmapForFilterThumb;
    // The hue slider position whose turn bitmapForFilter already carries.
    private int hueBaseProgress = 90;
    private Float currentScale;
    private PointF currentPoint;
    /**
     * Scale and center passed in with the image URI; they are applied once the loaded bitmap is
     * shown.
     */
    PointF mCenterOriginal;
    float mScaleOriginal;
    private RelativeLayout mainLinearLayout;
    private BaseActivity mActivity;
    private SubsamplingScaleImageView image;
    private LinearLayout bright_contrast_sub_controls;
    private LinearLayout text_sub_controls, hue_sub_controls;
    private LinearLayout draw_sub_controls, imgContainerLinearLayout;
    private LinearLayout mirror_horizontal_tool, mirror_vertical_tool;
    private FrameLayout mirror_45_degree_a_tool;
    private FrameLayout mirror_45_degree_b_tool;
    private SquareFrameLayout mSquareFrameLayout;
    private FrameLayout fmPreview;
    private BlurView blurOverlay;
    private AppCompatImageView boarderOverlay;
    private FrameLayout stickerOverlay;
    private FrameLayout overlayToolContainer;
    private ProgressBar mLoader;
    private RecyclerView fm_list_imgs;
    private RecyclerView rv_tools;
    private RecyclerView rv_sub_tools;
    private RecyclerView rv_overlay_tools;
    private RippleView btnCancel;
    private RippleView btnDone;
    private RippleView btnSave;
    private TextView tv_title;
    private TextView tv_save;
    private BoardersAdapter mBoarderAdapter;
    private FilterAdapter mFilterAdapter;
    private ImageEditingToolsAdapter mImageToolAdapter;
    private ImageEditingSubToolsAdapter mImageSubToolAdapter;
    private StickerAdapter mStickerAdapter;
    private TypeFaceAdapter mTypeFaceAdapter;
    private EditTextDialog mEditTextDialog;
    private SaveDialogFragment mSaveDialogFrag;
    private StickerTextView mCurrentStickerTextView;
    private GrayScaleSeekBar seekbarBrightness;
    private GrayScaleSeekBar seekbarContrast;
    private GrayScaleSeekBar seekbar_saturation;
    private SeekBar seekbarStrokeWidth;
    private ColorPickerSeekBar seekbar_stroke_color;
    private ColorPickerSeekBar seekbar_text_color;
    private RainbowSeekBar seekbar_hue;
    private MTextView txt_help_transform;
    private DrawingView mDrawingView;
    private Bitmap originalBitmap;
    /**
     * Screenshot of the preview taken when a tool is entered; cancel restores a copy of it, which
     * is the single undo step.
     */
    private Bitmap lastBitmap;
    /**
     * Last flattened result: set at load, by done and by save, and returned by finalizeEdit when
     * its capture throws; refreshBlurImageView also reads its size.
     */
    private Bitmap tmpBitmap;
    private FiltersThumbProcessor filterThumbnailProcessor;
    private CustomGridLineView transformGridLinesView;
    /**
     * currentSelectedTool is the tool just chosen; lastSelectedTool is the one whose setup last
     * ran, and ToolSelected skips setup when the two match, so a repeat tap neither flattens nor
     * resets the work in progress.
     */
    private ImageEditToolType currentSelectedTool;
    private ImageEditToolType lastSelectedTool;
    private float defaultRotation = 360.0f;
    private String path = null;
    private int isHorizontalFlip = 0;
    private int isVerticalFlip = 0;
    private int isFormattingStarted = 0;
    private List<FilterEffect> filterList = new ArrayList<>();
    private ArrayList<String> borderAssets = new ArrayList<String>();
    private List<ImageEditTool> mToolsCategoryList = new ArrayList<>();
    private List<ImageEditTool> mTransformToolsList = new ArrayList<>();
    /**
     * Set by drawingViewListener on the first stroke and cleared only by an undo under DRAW. It
     * decides whether fmPreview gets the signed border and which layout finalizeEdit(true)
     * captures.
     */
    private boolean isImageSigned = false;
    /**
     * Chooses what Cancel does: true reverts to lastBitmap, false asks whether to leave. Tool
     * changes set it and a revert clears it, so only one step can be undone.
     */
    private boolean isUndoAvailable = false;
    /**
     * Border color for drawableSignedBackground, parsed with Color.parseColor on every call.
     */
    private String mSignedImageBorderColor = "#25960b";

    public EditImageView(Context context) {
        super(context);
    }

    @Override
    public int layout() {
        return R.layout.activity_edit_image;
    }

    @Override
    public void onCreate() {
        // The cast requires the hosting context to be a BaseActivity; its fragment manager shows
        // the dialogs.
        mActivity = (BaseActivity) getContext();
        image = findViewFromId(R.id.image_preview);
        mDrawingView = findViewFromId(R.id.drawing_view);
        fmPreview = findViewFromId(R.id.fm_preview);
        mSquareFrameLayout = findViewFromId(R.id.square_frame_layout);
        boarderOverlay = findViewFromId(R.id.overlay_boarder);
        stickerOverlay = findViewFromId(R.id.overlay_sticker);
        blurOverlay = findViewFromId(R.id.overlay_blur);
        bright_contrast_sub_controls = findViewFromId(R.id.ll_bright_contrast_sub_controls);
        text_sub_controls = findViewFromId(R.id.text_sub_controls);
        hue_sub_controls = findViewFromId(R.id.hue_sub_controls);
        overlayToolContainer = findViewFromId(R.id.overlay_tool_container);
        fm_list_imgs = findViewFromId(R.id.fm_list_imgs);
        mLoader = findViewFromId(R.id.progressBar);
        rv_tools = findViewFromId(R.id.rv_tools);
        rv_sub_tools = findViewFromId(R.id.rv_sub_tools);
        // rv_sub_tools keeps this horizontal layout for its whole life; tools only swap its
        // adapter.
        rv_sub_tools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_overlay_tools = findViewFromId(R.id.overlay_tools_recycler_view);
        btnDone = findViewFromId(R.id.btn_done);
        btnSave = findViewFromId(R.id.btn_save);
        btnCancel = findViewFromId(R.id.btn_cancel);
        btnDone.setOnRippleCompleteListener(this);
        btnSave.setOnRippleCompleteListener(this);
        btnCancel.setOnRippleCompleteListener(this);
        tv_title = findViewFromId(R.id.tv_title);
        tv_save = findViewFromId(R.id.tv_save);
        imgContainerLinearLayout = findViewFromId(R.id.myLinearLayout);
        mainLinearLayout = findViewFromId(R.id.mainLinearLayout);
        draw_sub_controls = findViewFromId(R.id.draw_sub_controls);
        transformGridLinesView = findViewFromId(R.id.transformGridLines);
        mirror_horizontal_tool = findViewFromId(R.id.mirror_horizontal_tool);
        mirror_vertical_tool = findViewFromId(R.id.mirror_vertical_tool);
        mirror_45_degree_a_tool = findViewFromId(R.id.mirror_45_degree_a_tool);
        mirror_45_degree_b_tool = findViewFromId(R.id.mirror_45_degree_b_tool);
        seekbarBrightness = findViewFromId(R.id.seekbar_brightness);
        seekbarContrast = findViewFromId(R.id.seekbar_contrast);
        seekbar_saturation = findViewFromId(R.id.seekbar_saturation);

        // One listener serves all three gray-scale sliders and tells them apart by view id.
        seekbarBrightness.setOnGrayScaleSeekbarChangeListener(mGrayScaleSeekbarChangeListener);
        seekbarContrast.setOnGrayScaleSeekbarChangeListener(mGrayScaleSeekbarChangeListener);
        seekbar_saturation.setOnGrayScaleSeekbarChangeListener(mGrayScaleSeekbarChangeListener);

        seekbarStrokeWidth = findViewFromId(R.id.seekbar_stroke_width);
        seekbar_stroke_color = findViewFromId(R.id.seekbar_stroke_color);
        seekbar_text_color = findViewFromId(R.id.seekbar_text_color);
        seekbar_hue = findViewFromId(R.id.seekbar_hue);
        // Stroke width runs from 0 to 200 and reaches mDrawingView.setStroke unchanged.
        seekbarStrokeWidth.setMax(200);
        seekbarStrokeWidth.setFocusable(false);
        seekbarStrokeWidth.setClickable(false);
        seekbar_stroke_color.setFocusable(false);
        seekbar_text_color.setFocusable(false);
        seekbar_hue.setFocusable(false);

        seekbarStrokeWidth.setOnSeekBarChangeListener(mSeekbarChangeListener);
        seekbar_stroke_color.setOnColorSeekbarChangeListener(mColorListener);
        seekbar_text_color.setOnColorSeekbarChangeListener(mColorListener);
        seekbar_hue.setOnRainbowSeekbarChangeListener(mRainbowSeekbarListener);


        txt_help_transform = findViewFromId(R.id.txt_help_transform);
        // Every mirror handle goes to onClick, which maps the handle's id to a MirrorType.
        findViewFromId(R.id.left_mirror_handle).setOnClickListener(this);
        findViewFromId(R.id.right_mirror_handle).setOnClickListener(this);
        findViewFromId(R.id.top_mirror_handle).setOnClickListener(this);
        findViewFromId(R.id.bottom_mirror_handle).setOnClickListener(this);
        findViewFromId(R.id.left_bottom_mirror_handle).setOnClickListener(this);
        // These two triangle handles are set to right alignment; the remaining handles keep their
        // defaults.
        TriangleView topRight = findViewFromId(R.id.top_right_mirror_handle);
        topRight.setOnClickListener(this);
        topRight.setTriangleAlignment(TriangleView.Align.RIGHT);
        findViewFromId(R.id.top_left_mirror_handle).setOnClickListener(this);
        TriangleRightView bottom_right = findViewFromId(R.id.right_bottom_mirror_handle);
        bottom_right.setOnClickListener(this);
        bottom_right.setTriangleAlignment(TriangleRightView.Align.RIGHT);
        // drawingViewListener marks the image as signed once the user draws.
        mDrawingView.addOnImageSignedListener(drawingViewListener);
        // prepareToolbar fills rv_tools, so it must run after the view lookups above.
        prepareToolbar();
        // One save dialog instance serves both cancel and save; each sets its yes and no listeners
        // again before use.
        mSaveDialogFrag = SaveDialogFragment.newInstance();
    }

    /* Cancel Button click listener */
    private void cancel() {
        // With an undo pending and a snapshot present, Cancel reverts to lastBitmap; otherwise it
        // becomes an exit prompt. The preview gets a mutable copy, so lastBitmap itself is never
        // the displayed bitmap.
        if (isUndoAvailable && lastBitmap != null) {
            // lastBitmap comes from the image view alone, so frames and stickers held in the
            // overlays are cleared separately.
            removeAllOverlaySubView();
            isUndoAvailable = false;
            setPreviewImage(lastBitmap.copy(lastBitmap.getConfig(), true));
            // Strokes are cleared only when the undo happens under DRAW; under any other tool a
            // signature stays in place.
            if (currentSelectedTool == ImageEditToolType.DRAW) {
                mDrawingView.clearDrawing();
                isImageSigned = false;
            }
			/* reset filter toolbar */
            seekbarBrightness.setProgress(100);
            // Each slider returns to its neutral position: brightness 100 gives an offset of 100 -
            // 100 = 0, contrast 0 gives a scale of 1, hue 90 turns by 0, and saturation 100 passes
            // 0 to adjustSaturation, the identity.
            seekbarContrast.setProgress(0);
            seekbar_hue.setProgress(90);
            seekbar_saturation.setProgress(100);
            blurOverlay.setVisibility(View.GONE);
        } else {
            // Yes finishes the activity without setting a result; no only closes the dialog and
            // leaves the edits as they are.
            mSaveDialogFrag.showDialog(mActivity.getSupportFragmentManager(), TAG_SAVE_DIALOG, false);
            mSaveDialogFrag.setOnYesRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mSaveDialogFrag.dismiss();
                    ((EditImageActivity) context).finish();
                }
            });
            mSaveDialogFrag.setOnNoRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    mSaveDialogFrag.dismiss();
                }
            });
        }
    }

	/* Done Button Click Listener */
    private void done() {
        // finalizeEdit(false) also swaps Done for Save, so after this the header shows Save until
        // another tool is chosen.
        tmpBitmap = finalizeEdit(false);
        setPreviewImage(tmpBitmap);
        // Deselecting the tool and hiding every overlay returns the screen to the plain flattened
        // preview.
        mImageToolAdapter.deselectToolIfSelected();
        hideOverlayLayers();
        // A signature stays on screen after done, but with touch off so no further strokes can be
        // added.
        if (isImageSigned) {
            mDrawingView.disableTouch();
            mDrawingView.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        mSaveDialogFrag.showDialog(mActivity.getSupportFragmentManager(), TAG_SAVE_DIALOG, true);
        mSaveDialogFrag.setOnYesRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Flattens with printSign so the signature is included, saves the file, and
                // returns its file path under "path".
                tmpBitmap = finalizeEdit(true);
                Uri uri = ImageUtility.saveBitmap(mActivity, tmpBitmap);
                Bundle args = new Bundle();
                args.putString("path", uri.getPath());
                Intent intent = new Intent();
                intent.putExtras(args);
                ((EditImageActivity) context).setResult(Activity.RESULT_OK, intent);
                ((EditImageActivity) context).finish();
            }

        });
        mSaveDialogFrag.setOnNoRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mSaveDialogFrag.dismiss();
            }
        });
    }

    private Bitmap renderScriptBlur(Bitmap bitmap) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        final float BITMAP_SCALE = 0.6f;
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so 15 is inside its range.
        final float BLUR_RADIUS = 15f;
        // The blur runs on a 60 percent copy: a 1000 by 800 bitmap becomes 600 by 480, and the
        // returned bitmap keeps that smaller size.
        int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // outputBitmap has the scaled input's size, so the two allocations match in dimensions.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);

        //Set the radius of the blur
        blurScript.setRadius(BLUR_RADIUS);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);

        return outputBitmap;
    }

    /**
     * Rotate, flip and mirror share one pattern: capture the preview as shown, run the change in
     * an async task, and show the returned bitmap. They work on the screen-sized capture, so
     * repeated transforms compound on it.
     */
    private void rotateImage() {
        RotateImageAsyncTask rotateTask = new RotateImageAsyncTask();
        rotateTask.addOnTaskFinished(new RotateImageAsyncTask.finishedTask() {
            @Override
            public void imageRotateDone(Bitmap bitmap) {
                setPreviewImage(bitmap);
            }
        });
        // The screenshot is taken here before the task starts, so the task works on a bitmap and
        // not on the view.
        rotateTask.execute(getImageScreenShot());
    }

    private void flipImage(boolean isHorizontal) {
        FlipImageAsyncTask flipTask = new FlipImageAsyncTask(isHorizontal);

        flipTask.addOnTaskFinished(new FlipImageAsyncTask.finishedTask() {
            @Override
            public void imageFlipDone(Bitmap bitmap) {
                setPreviewImage(bitmap);
            }
        });
        flipTask.execute(getImageScreenShot());
    }

    private void mirrorImage(MirrorType type) {
        MirrorImageAsyncTask task = new MirrorImageAsyncTask(type);
        task.addOnTaskFinished(new MirrorImageAsyncTask.finishedTask() {
            @Override
            public void imageMirrorDone(Bitmap bitmap) {
                setPreviewImage(bitmap);
            }
        });

        task.execute(getImageScreenShot());

    }

    private void prepareToolbar() {
        // The int from getIntValue is what the adapters pass back, and GetByValue turns it into
        // the enum again in ToolSelected and SubToolSelected.
        ImageEditTool transform = new ImageEditTool(ImageEditToolType.TRANSFORM.getIntValue(), R.drawable.edit_transform_btn, false);
        ImageEditTool filters = new ImageEditTool(ImageEditToolType.FILTER.getIntValue(), R.drawable.edit_filters_btn, false);
        ImageEditTool border = new ImageEditTool(ImageEditToolType.BOARDER.getIntValue(), R.drawable.edit_boarders_btn, false);
        ImageEditTool stickers = new ImageEditTool(ImageEditToolType.STICKER.getIntValue(), R.drawable.edit_stickers_btn, false);
        ImageEditTool texts = new ImageEditTool(ImageEditToolType.TEXT.getIntValue(), R.drawable.edit_text_btn, false);
        ImageEditTool draw = new ImageEditTool(ImageEditToolType.DRAW.getIntValue(), R.drawable.edit_draw_btn, false);
        ImageEditTool brightness = new ImageEditTool(ImageEditToolType.BRIGHTNESS_CONTRAST.getIntValue(), R.drawable.edit_brightness_contrast_btn, false);
        ImageEditTool hue = new ImageEditTool(ImageEditToolType.HUE_SATURATION.getIntValue(), R.drawable.edit_hue_saturation_btn, false);
        ImageEditTool blur = new ImageEditTool(ImageEditToolType.DEPTH_BLUR.getIntValue(), R.drawable.edit_blur_btn, false);
        // The order of these adds is the order of the buttons in the tool row.
        mToolsCategoryList.add(transform);
        mToolsCategoryList.add(filters);
        mToolsCategoryList.add(border);
        mToolsCategoryList.add(stickers);
        mToolsCategoryList.add(texts);
        mToolsCategoryList.add(draw);
        mToolsCategoryList.add(brightness);
        mToolsCategoryList.add(hue);
        mToolsCategoryList.add(blur);
        mImageToolAdapter = new ImageEditingToolsAdapter(mToolsCategoryList);
        mImageToolAdapter.addOnToolSelectedListener(this);
        rv_tools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_tools.setAdapter(mImageToolAdapter);

        // Add Edit ImageTools in TransformToolsList
        ImageEditTool rotate = new ImageEditTool(ImageEditToolType.ROTATE.getIntValue(), R.drawable.transform_rotate_btn, false);
        ImageEditTool flipHorizontal = new ImageEditTool(ImageEditToolType.FLIP_HORIZONTAL.getIntValue(), R.drawable.transform_flip_horizontal_btn, false);
        ImageEditTool flipVertical = new ImageEditTool(ImageEditToolType.FLIP_VERTICAL.getIntValue(), R.drawable.transform_flip_vertical_btn, false);
        ImageEditTool mirrorHorizontal = new ImageEditTool(ImageEditToolType.MIRROR_HORIZONTAL.getIntValue(), R.drawable.transform_mirror_horizontal_btn, false);
        ImageEditTool mirrorVertical = new ImageEditTool(ImageEditToolType.MIRROR_VERTICAL.getIntValue(), R.drawable.transform_mirror_vertical_btn, false);
        ImageEditTool mirror45A = new ImageEditTool(ImageEditToolType.MIRROR_45_DEGREE_A.getIntValue(), R.drawable.transform_mirror_45a_btn, false);
        ImageEditTool mirror45B = new ImageEditTool(ImageEditToolType.MIRROR_45_DEGREE_B.getIntValue(), R.drawable.transform_mirror_45b, false);
        // These transform sub tools are only listed here; ToolSelected wraps them in an adapter
        // the first time TRANSFORM opens.
        mTransformToolsList.add(rotate);
        mTransformToolsList.add(flipHorizontal);
        mTransformToolsList.add(flipVertical);
        mTransformToolsList.add(mirrorHorizontal);
        mTransformToolsList.add(mirrorVertical);
        mTransformToolsList.add(mirror45A);
        mTransformToolsList.add(mirror45B);
    }

    private List<BorderThumbMap> prepareBlurFilterList() {
        List<BorderThumbMap> map = new ArrayList<>();
        // Thumb and full id are the same drawable, because BoarderSelected switches on that id
        // under DEPTH_BLUR to pick the circle or square mask.
        BorderThumbMap blurCircle = new BorderThumbMap(R.drawable.blur_circle, R.drawable.blur_circle);
        BorderThumbMap blurSquare = new BorderThumbMap(R.drawable.blur_square, R.drawable.blur_square);
        map.add(blurCircle);
        map.add(blurSquare);
        return map;
    }

    private List<BorderThumbMap> prepareBoarderThumbMap() {
        List<BorderThumbMap> map = new ArrayList<>();
        // The first entry has -1 as its frame: onBoarderSelected hides the frame overlay when
        // handed -1, which gives a no-frame choice. The other forty pair a thumbnail with the
        // frame drawn over the photo.
        BorderThumbMap border0 = new BorderThumbMap(R.drawable.frame0_thumb, -1);
        BorderThumbMap border1 = new BorderThumbMap(R.drawable.frame1_thumb, R.drawable.frame_1);
        BorderThumbMap border2 = new BorderThumbMap(R.drawable.frame2_thumb, R.drawable.frame_2);
        BorderThumbMap border3 = new BorderThumbMap(R.drawable.frame3_thumb, R.drawable.frame_3);
        BorderThumbMap border4 = new BorderThumbMap(R.drawable.frame4_thumb, R.drawable.frame_4);
        BorderThumbMap border5 = new BorderThumbMap(R.drawable.frame5_thumb, R.drawable.frame_5);
        BorderThumbMap border6 = new BorderThumbMap(R.drawable.frame6_thumb, R.drawable.frame_6);
        BorderThumbMap border7 = new BorderThumbMap(R.drawable.frame7_thumb, R.drawable.frame_7);
        BorderThumbMap border8 = new BorderThumbMap(R.drawable.frame8_thumb, R.drawable.frame_8);
        BorderThumbMap border9 = new BorderThumbMap(R.drawable.frame9_thumb, R.drawable.frame_9);
        BorderThumbMap border10 = new BorderThumbMap(R.drawable.frame10_thumb, R.drawable.frame_10);
        BorderThumbMap border11 = new BorderThumbMap(R.drawable.frame11_thumb, R.drawable.frame_11);
        BorderThumbMap border12 = new BorderThumbMap(R.drawable.frame12_thumb, R.drawable.frame_12);
        BorderThumbMap border13 = new BorderThumbMap(R.drawable.frame13_thumb, R.drawable.frame_13);
        BorderThumbMap border14 = new BorderThumbMap(R.drawable.frame14_thumb, R.drawable.frame_14);
        BorderThumbMap border15 = new BorderThumbMap(R.drawable.frame15_thumb, R.drawable.frame_15);
        BorderThumbMap border16 = new BorderThumbMap(R.drawable.frame16_thumb, R.drawable.frame_16);
        BorderThumbMap border17 = new BorderThumbMap(R.drawable.frame17_thumb, R.drawable.frame_17);
        BorderThumbMap border18 = new BorderThumbMap(R.drawable.frame18_thumb, R.drawable.frame_18);
        BorderThumbMap border19 = new BorderThumbMap(R.drawable.frame19_thumb, R.drawable.frame_19);
        BorderThumbMap border20 = new BorderThumbMap(R.drawable.frame20_thumb, R.drawable.frame_20);
        BorderThumbMap border21 = new BorderThumbMap(R.drawable.frame21_thumb, R.drawable.frame_21);
        BorderThumbMap border22 = new BorderThumbMap(R.drawable.frame22_thumb, R.drawable.frame_22);
        BorderThumbMap border23 = new BorderThumbMap(R.drawable.frame23_thumb, R.drawable.frame_23);
        BorderThumbMap border24 = new BorderThumbMap(R.drawable.frame24_thumb, R.drawable.frame_24);
        BorderThumbMap border25 = new BorderThumbMap(R.drawable.frame25_thumb, R.drawable.frame_25);
        BorderThumbMap border26 = new BorderThumbMap(R.drawable.frame26_thumb, R.drawable.frame_26);
        BorderThumbMap border27 = new BorderThumbMap(R.drawable.frame27_thumb, R.drawable.frame_27);
        BorderThumbMap border28 = new BorderThumbMap(R.drawable.frame28_thumb, R.drawable.frame_28);
        BorderThumbMap border29 = new BorderThumbMap(R.drawable.frame29_thumb, R.drawable.frame_29);
        BorderThumbMap border30 = new BorderThumbMap(R.drawable.frame30_thumb, R.drawable.frame_30);
        BorderThumbMap border31 = new BorderThumbMap(R.drawable.frame31_thumb, R.drawable.frame_31);
        BorderThumbMap border32 = new BorderThumbMap(R.drawable.frame32_thumb, R.drawable.frame_32);
        BorderThumbMap border33 = new BorderThumbMap(R.drawable.frame33_thumb, R.drawable.frame_33);
        BorderThumbMap border34 = new BorderThumbMap(R.drawable.frame34_thumb, R.drawable.frame_34);
        BorderThumbMap border35 = new BorderThumbMap(R.drawable.frame35_thumb, R.drawable.frame_35);
        BorderThumbMap border36 = new BorderThumbMap(R.drawable.frame36_thumb, R.drawable.frame_36);
        BorderThumbMap border37 = new BorderThumbMap(R.drawable.frame37_thumb, R.drawable.frame_37);
        BorderThumbMap border38 = new BorderThumbMap(R.drawable.frame38_thumb, R.drawable.frame_38);
        BorderThumbMap border39 = new BorderThumbMap(R.drawable.frame39_thumb, R.drawable.frame_39);
        BorderThumbMap border40 = new BorderThumbMap(R.drawable.frame40_thumb, R.drawable.frame_40);

        map.add(border0);
        map.add(border1);
        map.add(border2);
        map.add(border3);
        map.add(border4);
        map.add(border5);
        map.add(border6);
        map.add(border7);
        map.add(border8);
        map.add(border9);
        map.add(border10);
        map.add(border11);
        map.add(border12);
        map.add(border13);
        map.add(border14);
        map.add(border15);
        map.add(border16);
        map.add(border17);
        map.add(border18);
        map.add(border19);
        map.add(border20);
        map.add(border21);
        map.add(border22);
        map.add(border23);
        map.add(border24);
        map.add(border25);
        map.add(border26);
        map.add(border27);
        map.add(border28);
        map.add(border29);
        map.add(border30);
        map.add(border31);
        map.add(border32);
        map.add(border33);
        map.add(border34);
        map.add(border35);
        map.add(border36);
        map.add(border37);
        map.add(border38);
        map.add(border39);
        map.add(border40);


        return map;
    }

    private List<Integer> prepareStickerList() {
        // Drawable ids in grid order; StickerSelected receives one of them and builds a sticker
        // view from it.
        List<Integer> stickers = new ArrayList<>();
        stickers.add(R.drawable.sticker_001);
        stickers.add(R.drawable.sticker_002);
        stickers.add(R.drawable.sticker_003);
        stickers.add(R.drawable.sticker_004);
        stickers.add(R.drawable.sticker_005);
        stickers.add(R.drawable.sticker_006);
        stickers.add(R.drawable.sticker_007);
        stickers.add(R.drawable.sticker_008);
        stickers.add(R.drawable.sticker_009);
        stickers.add(R.drawable.sticker_010);
        stickers.add(R.drawable.sticker_011);
        stickers.add(R.drawable.sticker_012);
        stickers.add(R.drawable.sticker_013);
        stickers.add(R.drawable.sticker_014);
        stickers.add(R.drawable.sticker_015);
        stickers.add(R.drawable.sticker_016);
        stickers.add(R.drawable.sticker_017);
        stickers.add(R.drawable.sticker_018);
        stickers.add(R.drawable.sticker_019);
        stickers.add(R.drawable.sticker_020);
        stickers.add(R.drawable.sticker_021);
        stickers.add(R.drawable.sticker_022);
        stickers.add(R.drawable.sticker_023);
        stickers.add(R.drawable.sticker_024);
        stickers.add(R.drawable.sticker_025);
        stickers.add(R.drawable.sticker_026);
        stickers.add(R.drawable.sticker_027);
        stickers.add(R.drawable.sticker_028);
        stickers.add(R.drawable.sticker_029);
        stickers.add(R.drawable.sticker_030);
        stickers.add(R.drawable.sticker_031);
        stickers.add(R.drawable.sticker_032);
        stickers.add(R.drawable.sticker_033);
        stickers.add(R.drawable.sticker_034);
        stickers.add(R.drawable.sticker_035);
        stickers.add(R.drawable.sticker_036);
        stickers.add(R.drawable.sticker_037);
        stickers.add(R.drawable.sticker_038);
        stickers.add(R.drawable.sticker_039);
        stickers.add(R.drawable.sticker_040);
        stickers.add(R.drawable.sticker_041);
        stickers.add(R.drawable.sticker_042);
        stickers.add(R.drawable.sticker_043);
        stickers.add(R.drawable.sticker_044);
        stickers.add(R.drawable.sticker_045);
        stickers.add(R.drawable.sticker_046);
        stickers.add(R.drawable.sticker_047);
        stickers.add(R.drawable.sticker_048);
        stickers.add(R.drawable.sticker_049);
        stickers.add(R.drawable.sticker_051);
        stickers.add(R.drawable.sticker_052);
        return stickers;
    }

    private void prepareFilterList() {
        // Cleared first because FILTER rebuilds the list each time it is entered; without the
        // clear the list would grow by fifteen per visit. Ids 0 to 14 give fifteen effects, and
        // thumbnails come back by list position.
        filterList.clear();
        for (int i = 0; i <= 14; i++) {
            FilterEffect eff = new FilterEffect();
            eff.setId(i);
            filterList.add(eff);
        }
    }

    private List<Typeface> prepareTypeFaceList() {
        // Ten typefaces; list order is the order of the two-column font grid.
        List<Typeface> fontList = new ArrayList<>();
        fontList.add(FontUtils.Getblack_jack());
        fontList.add(FontUtils.GetCapture_it());
        fontList.add(FontUtils.GetFFF_Tusj());
        fontList.add(FontUtils.GetGoodDog());
        fontList.add(FontUtils.GetGraphicRegular());
        fontList.add(FontUtils.Getmuseo());
        fontList.add(FontUtils.GetHelvetica());
        fontList.add(FontUtils.GetNexaLight());
        fontList.add(FontUtils.getOpenSans_Regular());
        fontList.add(FontUtils.GetSofiaRegular());
        return fontList;
    }

    @Override
    public void SubToolSelected(int imageEditToolType) {
        // Coming from any tool other than TRANSFORM, the screen is reset first and the sub-tool
        // row and grid lines are shown again.
        if (lastSelectedTool != ImageEditToolType.TRANSFORM) {
            hideOverlayLayers();
            rv_sub_tools.setVisibility(View.VISIBLE);
            transformGridLinesView.setVisibility(View.VISIBLE);
        }
        // All mirror handle sets are hidden first, so at most one set is visible after the switch
        // below.
        mirror_horizontal_tool.setVisibility(View.GONE);
        mirror_vertical_tool.setVisibility(View.GONE);
        mirror_45_degree_a_tool.setVisibility(View.GONE);
        mirror_45_degree_b_tool.setVisibility(View.GONE);
        ImageEditToolType tool = ImageEditToolType.GetByValue(imageEditToolType);
        switch (tool) {
            // Rotate and flip act at once; the mirror cases only reveal handles, and the mirror
            // itself runs in onClick when a handle is tapped.
            case ROTATE:
                rotateImage();
                break;
            case FLIP_HORIZONTAL:
                flipImage(true);
                break;
            case FLIP_VERTICAL:
                flipImage(false);
                break;
            case MIRROR_HORIZONTAL:
                mirror_horizontal_tool.setVisibility(View.VISIBLE);
                break;
            case MIRROR_VERTICAL:
                mirror_vertical_tool.setVisibility(View.VISIBLE);
                break;
            case MIRROR_45_DEGREE_A:
                mirror_45_degree_a_tool.setVisibility(View.VISIBLE);
                break;
            case MIRROR_45_DEGREE_B:
                mirror_45_degree_b_tool.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Undo is armed for every sub tool, including the mirror cases where nothing has changed
        // yet.
        isUndoAvailable = true;
    }

    @Override
    public void ToolSelected(int imageEditToolType) {
        // -1 means the active tool was deselected: only the sub-tool row and draw controls are
        // hidden, and lastSelectedTool is left as it was.
        if (imageEditToolType == -1) {
            rv_sub_tools.setVisibility(View.GONE);
            draw_sub_controls.setVisibility(View.GONE);
            return;
        }
        currentSelectedTool = ImageEditToolType.GetByValue(imageEditToolType);
        // Touch drawing is switched off for every tool; only DRAW switches it back on below.
        mDrawingView.disableTouch();
        mirror_horizontal_tool.setVisibility(View.GONE);
        mirror_vertical_tool.setVisibility(View.GONE);
        mirror_45_degree_a_tool.setVisibility(View.GONE);
        mirror_45_degree_b_tool.setVisibility(View.GONE);
        txt_help_transform.setVisibility(View.GONE);
        // Each case runs its setup only when switching from another tool: flatten the visible
        // layers into the preview, keep a screenshot in lastBitmap for undo, hide other overlays,
        // then show this tool's controls. A repeat tap skips the setup, so unfinished work is not
        // flattened.
        switch (currentSelectedTool) {
            case TRANSFORM:
                if (lastSelectedTool != ImageEditToolType.TRANSFORM) {
                    setWindowTitle(getResources().getString(R.string.text_transform));
                    // finalizeEdit runs before the screenshot, so lastBitmap already includes the
                    // layers left by the previous tool.
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    hideOverlayLayers();
                    txt_help_transform.setVisibility(View.VISIBLE);
                    // Pan and zoom are on only for TRANSFORM; hideOverlayLayers switched them off
                    // just above.
                    image.setPanEnabled(true);
                    image.setZoomEnabled(true);
                    // The sub-tool adapter is built on the first visit and reused afterwards.
                    if (mImageSubToolAdapter == null) {
                        mImageSubToolAdapter = new ImageEditingSubToolsAdapter(mTransformToolsList);
                        mImageSubToolAdapter.addOnToolSelectedListener(this);
                    }
                    rv_sub_tools.setAdapter(mImageSubToolAdapter);
                    imgContainerLinearLayout.setBackground(drawableTransformBackground());
                    transformGridLinesView.setVisibility(View.VISIBLE);
                    // A signed image keeps its drawing visible over the bordered background;
                    // otherwise the drawing layer is hidden. The other tools below repeat this
                    // choice.
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.TRANSPARENT);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    rv_sub_tools.setVisibility(View.VISIBLE);
                }
                break;
            case FILTER:
                if (lastSelectedTool != ImageEditToolType.FILTER) {
                    setWindowTitle(getResources().getString(R.string.text_filter));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    // Two separate copies: bitmapForFilter is the base each chosen filter is
                    // applied to, and bitmapForFilterThumb goes to the thumbnail task, so the task
                    // and the previews never draw from one bitmap.
                    bitmapForFilter = lastBitmap.copy(lastBitmap.getConfig(), true);
                    bitmapForFilterThumb = lastBitmap.copy(lastBitmap.getConfig(), true);
                    hideOverlayLayers();
                    prepareFilterList();
                    mFilterAdapter = new FilterAdapter(getContext(), filterList);
                    mFilterAdapter.addOnFilterSelectedListener(this);
                    // A new thumbnail processor and adapter are made on each entry; thumbnails
                    // arrive through filterProcessingListener by list position.
                    filterThumbnailProcessor = new FiltersThumbProcessor(getContext(), filterProcessingListener);
                    filterThumbnailProcessor.execute(bitmapForFilterThumb);

                    rv_sub_tools.setAdapter(mFilterAdapter);
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    rv_sub_tools.setVisibility(View.VISIBLE);
                }
                break;
            case BOARDER:
                if (lastSelectedTool != ImageEditToolType.BOARDER) {
                    setWindowTitle(getResources().getString(R.string.text_boarders));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    hideOverlayLayers();
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    // Frames use the shared BoardersAdapter, refilled with the frame list.
                    setupSubToolList(prepareBoarderThumbMap(), ImageEditToolType.BOARDER);
                }
                break;
            case STICKER:
                if (lastSelectedTool != ImageEditToolType.STICKER) {
                    setWindowTitle(getResources().getString(R.string.text_stickers));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    hideOverlayLayers();
                    // The sticker adapter is built once and kept across visits.
                    if (mStickerAdapter == null) {
                        mStickerAdapter = new StickerAdapter(getContext(), prepareStickerList());
                        mStickerAdapter.addOnStickerSelectedListener(this);
                    }
                    /*
                     * Update RecyclerView
                     */
                    rv_overlay_tools.removeItemDecoration(stickersItemDecoration);
                    rv_overlay_tools.removeItemDecoration(typeFacesItemDecoration);
                    // Stickers use a four-column grid with stickersItemDecoration and TEXT uses
                    // two columns with typeFacesItemDecoration. Both decorations are removed first
                    // because the two tools share rv_overlay_tools, and switching between them
                    // would otherwise stack spacing.
                    rv_overlay_tools.setLayoutManager(new GridLayoutManager(context, 4));
                    rv_overlay_tools.addItemDecoration(stickersItemDecoration);
                    rv_overlay_tools.setAdapter(mStickerAdapter);
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    overlayToolContainer.setVisibility(View.VISIBLE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    stickerOverlay.setVisibility(View.VISIBLE);
                } else {
                    // A repeat tap only reopens the picker and the sticker layer, so stickers
                    // already placed remain.
                    overlayToolContainer.setVisibility(View.VISIBLE);
                    stickerOverlay.setVisibility(View.VISIBLE);
                }
                break;
            case TEXT:
                if (lastSelectedTool != ImageEditToolType.TEXT) {
                    setWindowTitle(getResources().getString(R.string.text_caption));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    if (mTypeFaceAdapter == null) {
                        mTypeFaceAdapter = new TypeFaceAdapter(getContext(), prepareTypeFaceList());
                        mTypeFaceAdapter.addOnFontSelectedListener(this);
                    }
                    rv_overlay_tools.removeItemDecoration(stickersItemDecoration);
                    rv_overlay_tools.removeItemDecoration(typeFacesItemDecoration);
                    rv_overlay_tools.setLayoutManager(new GridLayoutManager(context, 2));
                    rv_overlay_tools.addItemDecoration(typeFacesItemDecoration);
                    rv_overlay_tools.setAdapter(mTypeFaceAdapter);
                    hideOverlayLayers();
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    overlayToolContainer.setVisibility(View.VISIBLE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    text_sub_controls.setVisibility(View.VISIBLE);
                    stickerOverlay.setVisibility(View.VISIBLE);
                } else {
                    overlayToolContainer.setVisibility(View.VISIBLE);
                    stickerOverlay.setVisibility(View.VISIBLE);
                }
                break;
            case DRAW:
                if (lastSelectedTool != ImageEditToolType.DRAW) {
                    setWindowTitle(getResources().getString(R.string.text_draw));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    hideOverlayLayers();
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    // DRAW always shows the signed background, even before anything is drawn, and
                    // turns on touch so strokes can be made.
                    fmPreview.setBackground(drawableSignedBackground());
                    mDrawingView.setVisibility(View.VISIBLE);
                    mDrawingView.enableTouch();
                    draw_sub_controls.setVisibility(View.VISIBLE);
                }
                break;
            case BRIGHTNESS_CONTRAST:
                if (lastSelectedTool != ImageEditToolType.BRIGHTNESS_CONTRAST) {
                    setWindowTitle(getResources().getString(R.string.text_brightness));
                    // Same effect as setPreviewImage, done directly on the image view.
                    image.setImage(ImageSource.bitmap(finalizeEdit(false)));
                    lastBitmap = getImageScreenShot();
                    // bitmapForFilter is the base both brightness and contrast recompute from.
                    bitmapForFilter = lastBitmap.copy(lastBitmap.getConfig(), true);
                    hideOverlayLayers();
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    bright_contrast_sub_controls.setVisibility(View.VISIBLE);
                }
                break;
            case HUE_SATURATION:
                if (lastSelectedTool != ImageEditToolType.HUE_SATURATION) {
                    setWindowTitle(getResources().getString(R.string.text_color));
                    setPreviewImage(finalizeEdit(false));
                    lastBitmap = getImageScreenShot();
                    bitmapForFilter = lastBitmap.copy(lastBitmap.getConfig(), true);
                    // The current hue slider position is recorded as the base's turn, because the
                    // new base already carries any earlier hue change.
                    hueBaseProgress = seekbar_hue.getProgress();
                    hideOverlayLayers();
                    hue_sub_controls.setVisibility(View.VISIBLE);
                    imgContainerLinearLayout.setBackgroundColor(Color.WHITE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                }
                break;
            case DEPTH_BLUR:
                if (lastSelectedTool != ImageEditToolType.DEPTH_BLUR) {
                    setWindowTitle(getResources().getString(R.string.text_blur));
                    setPreviewImage(finalizeEdit(false));
                    // Undo is armed on entry because the blur overlay appears at once.
                    isUndoAvailable = true;
                    lastBitmap = getImageScreenShot();
                    hideOverlayLayers();
                    // BlurBitmapHelper blurs the snapshot, and blurOverlay shows that blurred copy
                    // over the sharp image; the circle or square shape is picked in
                    // BoarderSelected.
                    Bitmap bitmap = BlurBitmapHelper.blur(context, lastBitmap);
                    blurOverlay.setBitmap(bitmap);
                    blurOverlay.setVisibility(View.VISIBLE);
                    if (isImageSigned) {
                        fmPreview.setBackground(drawableSignedBackground());
                        mDrawingView.setVisibility(View.VISIBLE);
                    } else {
                        fmPreview.setBackgroundColor(Color.WHITE);
                        mDrawingView.setVisibility(View.GONE);
                    }
                    setupSubToolList(prepareBlurFilterList(), ImageEditToolType.DEPTH_BLUR);
                }

                break;
            default:
                break;
        }

        // finalizeEdit shows Save and hides Done; while a tool is active, Done is shown instead so
        // its work can be committed first.
        if (btnSave.getVisibility() == View.VISIBLE) {
            btnDone.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
        }

        // Recorded after the setup, so the next call can tell a repeat tap from a switch.
        lastSelectedTool = currentSelectedTool;
    }

    /**
     * One BoardersAdapter serves both frames and blur shapes. On reuse its list is replaced in
     * place and lastImageEditTool updated, so BoarderSelected receives the tool type matching the
     * list now shown.
     */
    private void setupSubToolList(List<BorderThumbMap> assets, ImageEditToolType imageEditTool) {
        rv_sub_tools.setVisibility(View.VISIBLE);
        if (mBoarderAdapter == null) {
            mBoarderAdapter = new BoardersAdapter(getContext(), assets, imageEditTool);
            mBoarderAdapter.addOnBoarderSelectedListener(this);
        } else {
            mBoarderAdapter.lastImageEditTool = imageEditTool;
            mBoarderAdapter.getmBorderThumbMap().clear();
            mBoarderAdapter.getmBorderThumbMap().addAll(assets);
            mBoarderAdapter.notifyDataSetChanged();
        }
        rv_sub_tools.setAdapter(mBoarderAdapter);
    }

    @Override
    public void BoarderSelected(int id, ImageEditToolType toolType) {
        // Routed by tool type because the shared adapter serves both lists; under DEPTH_BLUR the
        // id is the drawable id from prepareBlurFilterList.
        switch (toolType) {
            case BOARDER:
                onBoarderSelected(id);
                break;
            case DEPTH_BLUR:
                // Ids other than the two shapes change nothing.
                switch (id) {
                    case R.drawable.blur_circle:
                        isUndoAvailable = true;
                        blurOverlay.setVisibility(View.VISIBLE);
                        blurOverlay.setBlurSelectedTool(BlurSelectedTool.CIRCLE);
                        break;
                    case R.drawable.blur_square:
                        isUndoAvailable = true;
                        blurOverlay.setVisibility(View.VISIBLE);
                        blurOverlay.setBlurSelectedTool(BlurSelectedTool.SQUARE);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void onBoarderSelected(int assetId) {
        isUndoAvailable = true;
        // -1 is the no-frame entry: the overlay is hidden, and undo is still armed.
        if (assetId == -1) {
            boarderOverlay.setVisibility(View.GONE);
            return;
        }
        if (boarderOverlay.getVisibility() == View.GONE) {
            boarderOverlay.setVisibility(View.VISIBLE);
        }
        // Picasso loads the frame drawable sized to the overlay view with no fade-in, replacing
        // any earlier frame.
        Picasso.with(context).load(assetId).fit().noFade().into(boarderOverlay);
    }

    @Override
    public void StickerSelected(int stickerId) {
        isUndoAvailable = true;
        // The picker closes and each pick adds a new sticker view; earlier stickers stay in the
        // overlay until finalizeEdit or an undo removes them.
        overlayToolContainer.setVisibility(View.GONE);
        StickerImageView sticker = new StickerImageView(context);
        // The getDrawable overload with a theme exists from API 21; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sticker.setImageDrawable(getResources().getDrawable(stickerId, null));
        } else {
            sticker.setImageDrawable(getResources().getDrawable(stickerId));
        }

        stickerOverlay.addView(sticker);
    }

    @Override
    public void FontSelected(Typeface typeface) {
        isUndoAvailable = true;
        overlayToolContainer.setVisibility(View.GONE);
        // The dialog is created once and shown with the chosen typeface; its listeners are set
        // again on every call.
        if (mEditTextDialog == null) {
            mEditTextDialog = new EditTextDialog();
        }
        mEditTextDialog.showDialog(mActivity.getSupportFragmentManager(), TAG_EDIT_TEXT_DIALOG, typeface);
        mEditTextDialog.setOnTextSelectedListener(new EditDialogTextSelectListener() {

            @Override
            public void selectedText(String text, Typeface typeface) {
                mEditTextDialog.dismiss();
                isUndoAvailable = true;
                // Each confirmed text becomes a new sticker and the current target of the text
                // color slider.
                StickerTextView stickerTv = new StickerTextView(context);
                stickerTv.setText(text);
                stickerTv.setTypeFace(typeface);
                stickerOverlay.addView(stickerTv);
                mCurrentStickerTextView = stickerTv;
                // Tapping an earlier text sticker makes it the color slider's target again.
                stickerTv.addOnStickerSelect(new StickerTextViewEvent() {

                    @Override
                    public void onSelect(StickerTextView textSticker) {
                        mCurrentStickerTextView = textSticker;
                    }
                });
            }

            @Override
            public void selectedText(String text) {

            }
        });

        mEditTextDialog.setOnCancelRippleCompleteListener(new OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                mEditTextDialog.dismiss();
            }
        });

    }




    @Override
    public void FilterSelected(Filter filter) {
        // Each filter is applied to a fresh copy of bitmapForFilter, so filters replace one
        // another instead of stacking, and the result reaches the preview through the same
        // UI-thread path the filter task uses.
        filterProcessingListener.onFilterProcessingFinish(filter.processFilter(bitmapForFilter.copy(bitmapForFilter.getConfig(), true)));
    }

    /* Seekbar methods */

    private SeekBar.OnSeekBarChangeListener mSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the stroke width slider uses this listener; its 0 to 200 progress is passed to
            // the drawing view as is.
            if (seekBar.getId() == R.id.seekbar_stroke_width) {
                mDrawingView.setStroke(progress);
            }
        }
    };

    private GrayScaleSeekBar.OnGrayScaleSeekBarChangeListener mGrayScaleSeekbarChangeListener = new GrayScaleSeekBar.OnGrayScaleSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar, int val) {
            // Lifting a finger from any of the three sliders arms undo.
            isUndoAvailable = true;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes flagged as coming from the user recompute the preview.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekbar_brightness:
                        Bitmap bitmap = onBrightness(progress);
                        setPreviewImage(bitmap);
                        break;
                    case R.id.seekbar_contrast:
                        // Contrast progress maps to a scale of 1 + progress / 100; progress 50
                        // gives 1.5.
                        bitmap = onContrast(1 + (progress / (float) 100));
                        setPreviewImage(bitmap);
                        break;
                    case R.id.seekbar_saturation:
                        // Saturation is centered on 100: progress 150 passes +50 and progress 40
                        // passes -60 to adjustSaturation.
                        bitmap = adjustSaturation(bitmapForFilter, progress - 100);
                        setPreviewImage(bitmap);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    private ColorPickerSeekBar.OnColorSeekBarChangeListener mColorListener = new ColorPickerSeekBar.OnColorSeekBarChangeListener() {

        @Override
        public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
            // Routed by id: stroke color goes to the drawing view, text color to the last created
            // or selected text sticker, and nothing happens while no text sticker exists.
            if (seekBar.getId() == R.id.seekbar_stroke_color) {
                mDrawingView.setColor(color);
            } else if (seekBar.getId() == R.id.seekbar_text_color) {
                if (mCurrentStickerTextView != null) {
                    mCurrentStickerTextView.setTextColor(color);
                }
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    };

    private RainbowSeekBar.OnRainbowSeekBarChangeListener mRainbowSeekbarListener = new RainbowSeekBar.OnRainbowSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar, int progress) {
            // After each hue drag the current preview becomes the new base, with the slider
            // position it carries, so the next drag turns it only by the slider's further move.
            bitmapForFilter = getImageScreenShot();
            hueBaseProgress = progress;
            isUndoAvailable = true;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Hue slider 90 is neutral, so progress maps to degrees around it. Progress 120,
                // for example, rotates by +30 in all, of which the base carries hueBaseProgress - 90.
                Bitmap bitmap = adjustHue(bitmapForFilter, progress - hueBaseProgress);
                setPreviewImage(bitmap);
            }
        }
    };

    /**
     * Combines the given scale with the brightness slider's offset, its progress minus 100, so
     * both effects come from bitmapForFilter in one pass.
     */
    private Bitmap onContrast(float value) {
        return changeBitmapContrastBrightness(bitmapForFilter, value, seekbarBrightness.getProgress() - (float) 100);
    }

    /**
     * Combines the contrast slider's scale with brightness value - 100; with contrast at 20 and
     * brightness at 130 that is a scale of 1.2 and an offset of +30 on each color channel.
     */
    private Bitmap onBrightness(float value) {
        return changeBitmapContrastBrightness(bitmapForFilter, 1 + seekbarContrast.getProgress() / (float) 100, value - 100);
    }

    /* End Seekbar Definition */

    private void setPreviewImage(Bitmap bitmap) {
        // Every edit result reaches the screen through here, handed to the view with
        // ImageSource.bitmap.
        image.setImage(ImageSource.bitmap(bitmap));
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Dispatches the header buttons by id; rv_back finishes the activity without setting a
        // result.
        switch (rippleView.getId()) {
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_done:
                done();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.rv_back:
                ((EditImageActivity) context).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each handle maps to one MirrorType and hides its own handle set, so the handles vanish
        // once the mirror starts.
        switch (view.getId()) {
            case R.id.left_mirror_handle:
                mirrorImage(MirrorType.LEFT);
                mirror_horizontal_tool.setVisibility(View.GONE);
                break;
            case R.id.right_mirror_handle:
                mirrorImage(MirrorType.RIGHT);
                mirror_horizontal_tool.setVisibility(View.GONE);
                break;
            case R.id.top_mirror_handle:
                mirrorImage(MirrorType.TOP);
                mirror_vertical_tool.setVisibility(View.GONE);
                break;
            case R.id.bottom_mirror_handle:
                mirrorImage(MirrorType.BOTTOM);
                mirror_vertical_tool.setVisibility(View.GONE);
                break;
            case R.id.left_bottom_mirror_handle:
                mirrorImage(MirrorType.LEFTBOTTOM);
                mirror_45_degree_a_tool.setVisibility(View.GONE);
                break;
            case R.id.top_right_mirror_handle:
                mirrorImage(MirrorType.TOPRIGHT);
                mirror_45_degree_a_tool.setVisibility(View.GONE);
                break;
            case R.id.top_left_mirror_handle:
                mirrorImage(MirrorType.TOPLEFT);
                mirror_45_degree_b_tool.setVisibility(View.GONE);
                break;
            case R.id.right_bottom_mirror_handle:
                mirrorImage(MirrorType.RIGHTBOTTOM);
                mirror_45_degree_b_tool.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point: stores the file path and the starting scale and center, which are
     * applied after the bitmap loads.
     */
    public void setPreviewImage(Uri imageUri, float scale, PointF center) {
        path = imageUri.getPath();
        mScaleOriginal = scale;
        mCenterOriginal = center;
        loadImageUsingGlide();
    }

    void loadImageUsingGlide() {
        File file = new File(path);
        // Glide is asked for a bitmap sized to the device's width and height rather than the
        // file's full resolution.
        RequestOptions options = new RequestOptions()
                .override(App.getInstance().getDeviceWidth(), App.getInstance().getDeviceHeight());
        Glide.with(context)
                .asBitmap()
                .load(file)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Three separate copies: originalBitmap keeps the first load, tmpBitmap
                        // becomes finalizeEdit's fallback, and the preview gets its own, so none
                        // of them is Glide's resource.
                        originalBitmap = resource.copy(resource.getConfig(), true);
                        tmpBitmap = resource.copy(resource.getConfig(), true);
                        setPreviewImage(resource.copy(resource.getConfig(), true));
                        image.setScaleAndCenter(mScaleOriginal, mCenterOriginal);
                    }
                });
    }


    private ImageProcessingListener filterProcessingListener = new ImageProcessingListener() {

        @Override
        public void onFilterProcessingFinish(Bitmap bitmap) {
            // Posting to the UI thread lets the filter task call this from its own thread; the
            // loader is hidden when a full-size result arrives.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setPreviewImage(bitmap);
                    mLoader.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onFilterThumbProcessingFinish(final Bitmap bitmap, final int position) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // position must match the filterList index the thumbnail was made for; the
                    // item is then redrawn with its new bitmap.
                    filterList.get(position).setProcessedBitmap(bitmap);
                    mFilterAdapter.notifyItemChanged(position);
                }
            });
        }
    };

    /**
     * The second argument matches the GridLayoutManager span count each decoration is used with in
     * ToolSelected: 4 for stickers, 2 for fonts.
     */
    private SpacesItemDecoration stickersItemDecoration = new SpacesItemDecoration(10, 4);

    private SpacesItemDecoration typeFacesItemDecoration = new SpacesItemDecoration(20, 2);

    private Bitmap getImageScreenShot() {
        // Captures the image view as drawn, at its on-screen size and with its current zoom and
        // pan. The cache is destroyed afterwards so the next capture reflects later changes.
        image.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(image.getDrawingCache());
        image.destroyDrawingCache();
        return b;
    }

    /**
     * Flattens the visible edit layers into one bitmap. Anything that must not be printed into the
     * image (mirror handles, sticker controls, grid lines) is hidden before the drawing cache is
     * built. If any step throws, the image as last flattened (tmpBitmap) is returned instead, as
     * callers pass the result straight to the preview or to the save.
     */
    private Bitmap finalizeEdit(boolean printSign) {
        Bitmap bitmap = null;
        try {
            // Handles and blur strokes are hidden first because the capture records whatever is on
            // screen.
            mirror_horizontal_tool.setVisibility(View.GONE);
            mirror_vertical_tool.setVisibility(View.GONE);
            mirror_45_degree_a_tool.setVisibility(View.GONE);
            mirror_45_degree_b_tool.setVisibility(View.GONE);
            if (blurOverlay.getVisibility() == View.VISIBLE) blurOverlay.clearStroke();
            if (stickerOverlay.getVisibility() == View.VISIBLE && stickerOverlay.getChildCount() > 0) {
                for (int i = 0; i < stickerOverlay.getChildCount(); i++) {
                    // Frames and controls on image and text stickers are hidden so only the
                    // stickers themselves are captured.
                    if (stickerOverlay.getChildAt(i) instanceof StickerView) {
                        ((StickerView) stickerOverlay.getChildAt(i)).setControlItemsHidden(true);
                    } else if (stickerOverlay.getChildAt(i) instanceof StickerTextView) {
                        ((StickerTextView) stickerOverlay.getChildAt(i)).setControlItemsHidden(true);
                    }
                }
            }
            // Grid line visibility is remembered so the lines come back after the capture.
            boolean isTransformGridLinesVisible = transformGridLinesView.getVisibility() == View.VISIBLE;
            // Flattening switches the header to Save; ToolSelected switches it back to Done when a
            // tool is entered.
            btnDone.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            if (isTransformGridLinesVisible) {
                transformGridLinesView.setVisibility(View.GONE);
            }
            // Saving a signed image captures fmPreview after replacing its bordered background
            // with plain white; every other case captures mSquareFrameLayout.
            if (printSign) {
                if (isImageSigned) {
                    fmPreview.setBackgroundColor(Color.WHITE);
                    fmPreview.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(fmPreview.getDrawingCache());
                    fmPreview.destroyDrawingCache();
                } else {
                    mSquareFrameLayout.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(mSquareFrameLayout.getDrawingCache());
                    mSquareFrameLayout.destroyDrawingCache();
                }
            } else {
                mSquareFrameLayout.buildDrawingCache();
                bitmap = Bitmap.createBitmap(mSquareFrameLayout.getDrawingCache());
                mSquareFrameLayout.destroyDrawingCache();
            }

            if (isTransformGridLinesVisible) {
                transformGridLinesView.setVisibility(View.VISIBLE);
            }
            // Stickers are removed as views once captured.
            if (stickerOverlay.getVisibility() == View.VISIBLE && stickerOverlay.getChildCount() > 0) {
                stickerOverlay.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }
        return bitmap != null ? bitmap : tmpBitmap;
    }

    private DrawingViewListener drawingViewListener = new DrawingViewListener() {

        @Override
        public void SignOnCanvas() {
            // From the first stroke on, the drawing counts as part of the image, and undo is
            // armed.
            isImageSigned = true;
            isUndoAvailable = true;
        }
    };

    /**
     * A white background with a 3 px border in mSignedImageBorderColor marks an image that
     * carries a signature.
     */
    private GradientDrawable drawableSignedBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(3, Color.parseColor(mSignedImageBorderColor));
        return gradientDrawable;
    }

    private GradientDrawable drawableTransformBackground() {
        // Dark background for TRANSFORM; getColor with a theme argument exists from API 23, so
        // older devices use the one-argument form.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            gradientDrawable.setColor(getResources().getColor(R.color.black_303030));
        else
            gradientDrawable.setColor(getResources().getColor(R.color.black_303030, null));
        return gradientDrawable;
    }

    private void hideOverlayLayers() {
        // Resets the screen to the bare preview: every overlay and control panel is hidden and pan
        // and zoom are switched off. Tool setups call it before showing their own views, so those
        // views must be shown after it.
        boarderOverlay.setVisibility(View.GONE);
        stickerOverlay.setVisibility(View.GONE);
        overlayToolContainer.setVisibility(View.GONE);
        mDrawingView.setVisibility(View.GONE);
        transformGridLinesView.setVisibility(View.GONE);
        rv_sub_tools.setVisibility(View.GONE);
        bright_contrast_sub_controls.setVisibility(View.GONE);
        draw_sub_controls.setVisibility(View.GONE);
        hue_sub_controls.setVisibility(View.GONE);
        text_sub_controls.setVisibility(View.GONE);
        blurOverlay.setVisibility(View.GONE);
        image.setPanEnabled(false);
        image.setZoomEnabled(false);
    }

    private void removeAllOverlaySubView() {
        // Resource id 0 clears the frame image and stickers are removed as views; the overlays'
        // visibility is left as it is.
        boarderOverlay.setImageResource(0);
        stickerOverlay.removeAllViews();
    }

    private void setWindowTitle(String title) {
        tv_title.setText(title);
    }

    Bitmap adjustBrightness(Bitmap src, float value) {
        // value is clamped to -150..150 and added to red, green and blue with alpha unchanged; a
        // value of 40 lifts a channel of 100 to 140.
        value = cleanValueForColorMatrix(value, 150);
        float[] BRIGHTNESS = {
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0
        };

        ColorMatrix colorMatrix = new ColorMatrix(BRIGHTNESS);

        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);
        return bm;
    }

    Bitmap adjustContrast(Bitmap src, int value) {
        // Clamped to -150..150 and cast back to int.
        value = (int) cleanValueForColorMatrix(value, 150);
        float mul;

        // Negative values scale linearly, so -50 gives -0.5; non-negative values are looked up in
        // DELTA_INDEX, so 50 gives 1.0.
        if (value < 0) {
            mul = value / 100f;
        } else {
            float fraction = value % 1;
            if (fraction == 0) {
                mul = (float) DELTA_INDEX[value];
            } else {
                // use linear interpolation for more granular values
                mul = (float) DELTA_INDEX[(value << 0)] * (1 - fraction) + (float) DELTA_INDEX[((value << 0) + 1)] * fraction;
            }
        }
        // The channel scale becomes mul + 1 and the offset -63.5 * mul. A lookup of 1.0 gives mul
        // 254, scale 2 and offset -63.5; -0.5 gives mul 63.5, scale 0.5 and offset 31.75.
        mul = mul * 127 + 127;
        float[] CONTRAST = {
                mul / 127, 0, 0, 0, 0.5f * (127 - mul),
                0, mul / 127, 0, 0, 0.5f * (127 - mul),
                0, 0, mul / 127, 0, 0.5f * (127 - mul),
                0, 0, 0, 1, 0
        };


        ColorMatrix colorMatrix = new ColorMatrix(CONTRAST);

        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);
        return bm;
    }

    Bitmap adjustHue(Bitmap src, float value) {
        // The turn is clamped to -180..180 degrees and converted to radians for cos and sin. At 0,
        // cos is 1 and sin is 0, so the matrix reduces to the identity and colors are unchanged.
        value = cleanValueForColorMatrix(value, 180);

        float valueCos = (float) Math.cos(value / 180f * (float) Math.PI);
        float valueSin = (float) Math.sin(value / 180f * (float) Math.PI);

        float[] matrix = new float[]{
                valueCos + (1 - valueCos) * 0.213f + valueSin * (-0.213f), (1 - valueCos) * 0.715f + valueSin * (-0.715f), (1 - valueCos) * 0.072f + valueSin * (0.928f), 0, 0,
                (1 - valueCos) * 0.213f + valueSin * 0.143f, valueCos + (1 - valueCos) * 0.715f + valueSin * 0.140f, (1 - valueCos) * 0.072f + valueSin * (-0.283f), 0, 0,
                (1 - valueCos) * 0.213f + valueSin * (-0.787f), (1 - valueCos) * 0.715f + valueSin * 0.715f, valueCos + (1 - valueCos) * 0.072f + valueSin * 0.072f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };


        ColorMatrix colorMatrix = new ColorMatrix(matrix);

        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);
        return bm;
    }

    Bitmap adjustSaturation(Bitmap src, float value) {
        // Clamped to -100..100; positive values are tripled, then mapped to a factor of value /
        // 100 + 1. -100 gives 0, where every row uses the same three weights and the image turns
        // gray; 0 gives 1, the identity; +50 becomes 150 and a factor of 2.5.
        value = cleanValueForColorMatrix(value, 100);
        if (value > 0) {
            value *= 3;
        }
        value = (value / 100) + 1;
        float rwgt = 0.3086f;
        float gwgt = 0.6094f;
        float bwgt = 0.0820f;
        float[] SATURATION = new float[]{
                ((1 - value) * rwgt + value), ((1 - value) * gwgt), ((1 - value) * bwgt), 0, 0,
                ((1 - value) * rwgt), ((1 - value) * gwgt + value), ((1 - value) * bwgt), 0, 0,
                ((1 - value) * rwgt), ((1 - value) * gwgt), ((1 - value) * bwgt + value), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1};

        ColorMatrix colorMatrix = new ColorMatrix(SATURATION);

        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);
        return bm;
    }

    float cleanValueForColorMatrix(float value, float range) {
        // Clamps value to [-range, range]: with range 180, 200 becomes 180 and -250 becomes -180.
        return Math.min(range, Math.max(-range, value));
    }

    Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        // Each color channel becomes contrast * c + brightness with alpha kept; with contrast 1.2
        // and brightness 30 a channel of 100 becomes 150.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});

        // The result is a new bitmap of the source's size and config, so the source, usually
        // bitmapForFilter, is left unchanged; the other adjust methods follow the same pattern.
        Bitmap bm = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bm;
    }

    /**
     * Holds the blurred source reported by the last finished blur mask task.
     */
    private Bitmap blurredTexture;
    /**
     * lastBlurAmount starts at 0 and becomes 15 on the first refresh, so freshGenerate is true
     * only on that first call; a touch position of -1 means none has been recorded.
     */
    private int lastBlurAmount = 0;
    private float lastTouchedPositionX = -1, lastTouchedPositionY = -1;


    private void refreshBlurImageView() {
        boolean freshGenerate;
        if (lastBlurAmount != 15) {
            lastBlurAmount = 15;
            freshGenerate = true;
        } else {
            freshGenerate = false;
        }

        // The mask is 150 pixels square, raised to BitmapMaskUtils.MASK_MIN_SIZE when that minimum
        // is larger.
        int size = 150;
        size = (size < BitmapMaskUtils.MASK_MIN_SIZE) ? BitmapMaskUtils.MASK_MIN_SIZE : size;
        float offsetY = 0;
        float offsetX = 0;
        // fixedX and fixedY start as the top-left corner of a size by size square centered on the
        // last touch.
        float fixedX = lastTouchedPositionX - (float) size / 2;
        float fixedY = lastTouchedPositionY - (float) size / 2;

        // scale the touch position from view to bitmap coordinates (y)
        if (tmpBitmap.getHeight() > image.getHeight()) {
            offsetY = (float) tmpBitmap.getHeight() / (float) image.getHeight();
            fixedY *= offsetY;
        } else {
            offsetY = (float) image.getHeight() / (float) tmpBitmap.getHeight();
            fixedY /= offsetY;
        }

        // scale the touch position from view to bitmap coordinates (x)
        if (tmpBitmap.getWidth() > image.getWidth()) {
            offsetX = (float) tmpBitmap.getWidth() / (float) image.getWidth();
            fixedX *= offsetX;
        } else {
            offsetX = (float) image.getWidth() / (float) tmpBitmap.getWidth();
            fixedX /= offsetX;
        }


        fixedX = NumbUtils.fixPos(fixedX, tmpBitmap.getWidth(), size);
        fixedY = NumbUtils.fixPos(fixedY, tmpBitmap.getHeight(), size);

        int density = tmpBitmap.getDensity();

        new TiltShiftMask(tmpBitmap.getWidth(), size, density);
        // RadialMask gets the square size and a radius of half of it, 75 for the default size of
        // 150.
        RadialMask maskGen = new RadialMask(size, size, size / 2, density);

        // The task receives two fresh screenshots of the preview and the mask position in bitmap
        // coordinates; its result arrives in onWorkCompleted.
        new ApplyBlurMaskAsyncTask(mActivity, this, maskGen, 15, getImageScreenShot(),
                getImageScreenShot(), fixedX, fixedY, size, freshGenerate, density)
                .execute();


        if (tmpBitmap.getWidth() > tmpBitmap.getHeight())
            offsetY = (float) image.getHeight() / ((float) tmpBitmap.getHeight() * image.getHeight());
        else
            offsetY = (float) tmpBitmap.getWidth() / ((float) image.getWidth() * image.getHeight());
    }


    @Override
    public void onWorkCompleted(ApplyBlurMaskAsyncTask task) {
        // Shows the masked result and keeps the task's blurred source in blurredTexture.
        setPreviewImage(task.result);
        blurredTexture = task.bluredSource;
    }


}
