/*
 * Runs an in-app tutorial as a sequence of slide fragments shown in a pager. onCreate reads two
 * intent extras: a first-run flag and a section type, kept in a static field. init then builds the
 * slide list: the whole tour in a fixed order on first run, otherwise only the requested section.
 * It hands that list to QuickTipsSlideAdapter and swaps the pager's internal scroller so page
 * changes animate at a fixed speed. The label-builder methods supply each picture slide's
 * captions. moveToNextSlide and skipTutorial decide what happens at the end of the tour, which
 * differs between first run and a single-section view; hideSystemUi keeps the window full screen
 * whenever it regains focus.
 */
package com.lantadex.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.lantadex.R;
import com.lantadex.adapters.QuickTipsSlideAdapter;
import com.lantadex.components.FixedSpeedScroller;
import com.lantadex.components.NonSwipableViewPager;
import com.lantadex.constants.EnumConstants;
import com.lantadex.models.QuickTipLabelModel;
import com.lantadex.views.SingleQuickTipFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Slides are built once per onCreate; the pager is only moved in code, through moveToNextSlide,
 * and leaving is handled by skipTutorial or the end of the list.
 */
public class QuickTipsViewerActivity extends AppCompatActivity {
    /**
     * Static, so the chosen section outlives this activity instance and survives recreation in the
     * same process; onCreate overwrites it on every non-first-run launch, and on first run it is
     * left as is because init does not read it then.
     */
    private static EnumConstants.QuickTipsType mQuickTipType = EnumConstants.QuickTipsType.THEBASICS;
    /**
     * Intent extra key under which a caller passes an EnumConstants.QuickTipsType for a
     * single-section view.
     */
    private static final String QUICK_TIP_TYPE_KEY = "quick_tip_type_key";

    /**
     * Order in this list is the page order; index 0 is the first page shown and the last index is
     * where moveToNextSlide switches to its end-of-tour branch.
     */
    private List<SingleQuickTipFragment>listSlides;
    private QuickTipsSlideAdapter adapterSlider;
    /**
     * Read from the "firstInitialize" extra; it selects the full tour in init and makes both the
     * end of the tour and skipping open GalleryActivity instead of just closing.
     */
    private boolean firstInitialize;
    private NonSwipableViewPager pager;
    private AppCompatButton btn_skip;

    /**
     * Created in onCreate and used only by moveToNextSlide to ask for storage access before the
     * gallery opens after the last slide.
     */
    private RxPermissions rxPerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_tips_viewer);
        // Must exist before init runs, since init appends every slide to it.
        this.listSlides = new ArrayList<>();

        this.rxPerms = new RxPermissions(this);

        Intent i = getIntent();

        // A missing extra counts as false, so callers that only pass a section type get the
        // single-section view.
        this.firstInitialize = i.getBooleanExtra("firstInitialize", false);

        // The type extra is only looked at outside first run; without it the section resets to
        // THEBASICS rather than keeping whatever the static field held from an earlier launch.
        if (firstInitialize == false){
            if (i.hasExtra(QUICK_TIP_TYPE_KEY)) {
                mQuickTipType = (EnumConstants.QuickTipsType) i.getSerializableExtra(QUICK_TIP_TYPE_KEY);
            }
            else {
                mQuickTipType = EnumConstants.QuickTipsType.THEBASICS;
            }
        }

        // Runs after setContentView because init looks up btn_skip and view_pager in that layout.
        init();

    }

    /**
     * Wires the skip button, replaces the pager's scroller, then fills listSlides and attaches the
     * adapter; called once from onCreate.
     */
    void init(){
        this.btn_skip = findViewById(R.id.btn_skip);
        this.btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTutorial();
            }
        });


        this.pager = findViewById(R.id.view_pager);

        //Sets custom scroller with a fixed scroll duration
        try {
            Field mScroller;
            // Looked up on ViewPager.class rather than pager.getClass(), because getDeclaredField
            // only sees fields declared on the exact class and mScroller is declared in ViewPager,
            // not in the subclass.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            // The interpolator eases page changes in and out; 700 is the fixed duration value
            // handed to FixedSpeedScroller.
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), sInterpolator, 700);
            // If any reflection step fails, the catch below swallows it and the pager keeps its
            // default scroller, so slides still change, only with the stock animation speed.
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException exception) {
        }

        // Full tour of 16 slides in five sections: basics (intro, two picture pages, exit), then
        // editing, transform, layouts and sharing with three slides each; the stories section
        // appears only in the single-section switch below.
        if (this.firstInitialize){//Displays all fragments for first-time initialization
            this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_basic, R.string.text_welcome, R.string.text_quick_tips_basic_intro));

            // Picture slides take an image, a label list built by one of the methods below, and a
            // per-slide whole number; each section ends with newExitSlideInstance instead of
            // newPageSlideInstance.
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_camera, quickTipsCameraLabels(), 54));
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_gallery, quickTipsGalleryLabels(), 36));
            this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_image_preview, quickTipsImagePreviewLabels(), 54));

            this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_editing_photo, R.string.text_smile, R.string.text_quick_tips_editing_photo_intro));
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_edit_image, quickTipsEditImage(), 36));
            this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_editing_options, quickTipsEditOptions(), 68));

            this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_transform, R.string.text_work_it, R.string.text_quick_tips_transform_intro));
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_transform, quickTipsTransform(), 28));
            this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_transform_options, quickTipsTransformOptions(), 68));

            this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_layouts, R.string.text_quick_tips_layouts_title, R.string.text_quick_tips_layouts_intro));
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_layout, quickTipsLayout(), 76));
            this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_layout_options, quickTipsLayoutOptions(), 76));

            this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_sharing, R.string.text_quick_tips_sharing_title, R.string.text_quick_tips_sharing_intro));
            this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_share_1, quickTipsShare1(), 70));
            this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_share_2, quickTipsShare2(), 70));

            // The adapter receives the same list object, so the slide count it reports is the size
            // of listSlides.
            this.adapterSlider = new QuickTipsSlideAdapter(getSupportFragmentManager(), this.listSlides);
            this.pager.setAdapter(this.adapterSlider);
        }
        else {//Displays the fragments according to the requested type (mQuickTipType)
            // Each case adds the same slides, with the same arguments, as the matching section of
            // the full tour, so changing a section means editing it in both places.
            switch (mQuickTipType) {
                case THEBASICS:
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_basic, R.string.text_welcome, R.string.text_quick_tips_basic_intro));

                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_camera, quickTipsCameraLabels(), 54));
                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_gallery, quickTipsGalleryLabels(), 36));
                    this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_image_preview, quickTipsImagePreviewLabels(), 54));
                    break;
                case EDITINGPHOTOS:
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_editing_photo, R.string.text_smile, R.string.text_quick_tips_editing_photo_intro));
                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_edit_image, quickTipsEditImage(), 36));
                    this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_editing_options, quickTipsEditOptions(), 68));
                    break;
                case TRANSFORM:
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_transform, R.string.text_work_it, R.string.text_quick_tips_transform_intro));
                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_transform, quickTipsTransform(), 28));
                    this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_transform_options, quickTipsTransformOptions(), 68));
                    break;
                case CREATINGLAYOUTS:
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_layouts, R.string.text_quick_tips_layouts_title, R.string.text_quick_tips_layouts_intro));
                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_layout, quickTipsLayout(), 76));
                    this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_layout_options, quickTipsLayoutOptions(), 76));
                    break;
                case CREATINGSTORIES:
                    // Stories has only its intro slide; with a count of 1, the first call to
                    // moveToNextSlide sees 0 + 1 < 1 as false and finishes the activity.
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_stories, R.string.text_quick_tips_stories_title, R.string.text_quick_tips_stories_intro));
                    break;
                case SHARING:
                    this.listSlides.add(SingleQuickTipFragment.newIntroSlideInstance(R.string.text_quick_tips_sharing, R.string.text_quick_tips_sharing_title, R.string.text_quick_tips_sharing_intro));
                    this.listSlides.add(SingleQuickTipFragment.newPageSlideInstance(R.drawable.quick_tips_share_1, quickTipsShare1(), 70));
                    this.listSlides.add(SingleQuickTipFragment.newExitSlideInstance(R.drawable.quick_tips_share_2, quickTipsShare2(), 70));
                    break;
            }

            adapterSlider = new QuickTipsSlideAdapter(getSupportFragmentManager(), this.listSlides);
            this.pager.setAdapter(adapterSlider);
        }
    }


    //TIP 1: The Basics

    ArrayList<QuickTipLabelModel> quickTipsCameraLabels(){
        // Each builder returns a new list on every call, so no two slides share a label list.
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        // Each label pairs a string resource with two float values; in these lists they run from 0
        // up to about 91. Some entries add a boolean or an int array, and the shared arguments (0,
        // 0, true) and {1, 48} recur across builders.
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_menu, 16.087F, 3.3F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_cameraflash, 8.261F, 75.5F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_hdr, 0F, 78.4F, new int[]{1, 48}));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_timer, 82.3F, 75.5F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_selfie, 8.696F, 87F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_takephoto, 0, 90.5F, new int[]{1, 48}));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_gallery, 81F, 87F));

        return labels;
    }

    /**
     * Gallery screen captions; the menu label repeats the first entry of quickTipsCameraLabels
     * with the same values.
     */
    ArrayList<QuickTipLabelModel> quickTipsGalleryLabels(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_menu, 16.087F, 3.3F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_camera_gallery, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_select, 80.86F, 3.3F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_folder, 19F, 21.37F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_select, 56, 21.37F));

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_layout, 7.826F, 75.18F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_story, 33.9F, 75.18F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_share, 57.4F, 75.18F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_print, 83.04F, 75.18F));
        labels.add(new QuickTipLabelModel(R.string.text_camera, 0, 86.73F, new int[]{1, 48}));

        return labels;
    }

    /**
     * Final slide of the basics section, shown through newExitSlideInstance; its four action
     * captions share one vertical value, 81.0.
     */
    ArrayList<QuickTipLabelModel> quickTipsImagePreviewLabels(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_image_preview, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_image_preview_edit, 10.87F, 81.0F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_layout, 31.3F, 81.0F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_share, 58.26F, 81.0F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_print, 83.0F, 81.0F));

        return labels;
    }

    //TIP 2: Editing Photos

    ArrayList<QuickTipLabelModel> quickTipsEditImage(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_editimage, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_instructions, 0, 67F, new int[]{1, 48}));

        return labels;
    }

    /**
     * Nine option captions in three rows of three; each row shares one vertical value, 24.816,
     * 39.803 and 54.791, while the horizontal value rises across the row.
     */
    ArrayList<QuickTipLabelModel> quickTipsEditOptions(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_editingoptions, 0, 0, true));

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_transform, 14.348F, 24.816F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_filter, 45.65F, 24.816F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_frames, 71.304F, 24.816F));

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_stickers, 16.522F, 39.803F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_text, 46.522F, 39.803F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_draw, 73.043F, 39.803F));

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_brightnesscontrast, 13.913F, 54.791F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_huesaturation, 42.174F, 54.791F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_editing_photo_blur, 70.5F, 54.791F));

        return labels;
    }

    /**
     * Captions for the transform screen: cancel and done share 3.7, and the four action captions
     * sit near 80.
     */
    ArrayList<QuickTipLabelModel> quickTipsTransform(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_cancel, 8.261F, 3.7F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_done, 81.74F, 3.7F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_instructions, 0, 69.7F, new int[]{1, 48}));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_rotate, 7.391F, 81.572F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_horizontal, 28.696F, 80.3F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_vertical, 56.087F, 80.3F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_mirror_horizontal, 79.565F, 80.3F));

        return labels;
    }


    /**
     * Option grid for the transform section: three captions near 30, then four on the 48 row.
     */
    ArrayList<QuickTipLabelModel> quickTipsTransformOptions(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_options, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_rotate, 19.565F, 30.467F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_horizontal, 41.304F, 29.238F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_vertical, 68.261F, 29.238F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_mirror_horizontal, 4.35F, 48F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_mirror_vertical, 31.435F, 48F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_mirror_axis, 57.391F, 48F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_mirror_axis, 83F, 48F));

        return labels;
    }

    //TIP 3: Layouts Tool
    ArrayList<QuickTipLabelModel> quickTipsLayout(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();


        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layout_intro_title, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_instruction1, 17.51F, 47.666F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_instruction2, 62.24F, 35.75F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_instruction3, 61.304F, 66.5F));

        return labels;
    }

    /**
     * The rotate and flip captions reuse transform string resources with different values than in
     * quickTipsTransform.
     */
    ArrayList<QuickTipLabelModel> quickTipsLayoutOptions(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_options, 0, 0, true));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_selection, 0, 24.09F, new int[]{1, 48}));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_rotate, 7.391F, 53.563F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_horizontal, 28.696F, 52.334F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_transform_flip_vertical, 56F, 52.334F));
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_layouts_borders, 81F, 52.334F));

        return labels;
    }

    //TIP 4: Sharing
    ArrayList<QuickTipLabelModel> quickTipsShare1(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_sharing_instruction1, 0, 12F, new int[]{1, 48}));

        return labels;
    }

    ArrayList<QuickTipLabelModel> quickTipsShare2(){
        final ArrayList<QuickTipLabelModel> labels = new ArrayList<>();

        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_sharing_instruction2, 0, 12F, new int[]{1, 48}));
        // Reuses the gallery share string, also shown in the basics section, as a second caption
        // at 54.0.
        labels.add(new QuickTipLabelModel(R.string.text_quick_tips_basic_gallery_share, 0, 54.0F, new int[]{1, 48}));

        return labels;
    }

    /**
     * Public so code outside this class can advance the tour; it never goes past the last index.
     */
    public void moveToNextSlide() {
        // Example with the 16-slide tour: on index 14, 15 < 16 so the pager animates to 15; on
        // index 15, 16 < 16 fails and the end-of-tour branch runs.
        if (this.pager.getCurrentItem() + 1 < adapterSlider.getCount()) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1, true);
        } else {

            if (QuickTipsViewerActivity.this.firstInitialize == true) {
                // Asks for WRITE_EXTERNAL_STORAGE before opening the gallery; the result arrives
                // asynchronously in the subscribe callback, not before this method returns.
                rxPerms
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(this, GalleryActivity.class);
                                startActivity(intent);
                            } else {
                                // On refusal the user stays on the last slide, and calling this
                                // method again repeats the permission request.
                                Toast.makeText(QuickTipsViewerActivity.this, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            else{
                // A single-section view simply closes and returns to whatever screen started it.
                finish();
            }
        }
    }

    /**
     * Bound to btn_skip in init; it works from any slide, not just the last one.
     */
    public void skipTutorial() {
        if (QuickTipsViewerActivity.this.firstInitialize == true) {
            // First-run skipping opens the gallery directly, without the permission request that
            // the end of the tour makes, and then closes the tutorial.
            Intent intent = new Intent(this, GalleryActivity.class);
            startActivity(intent);
            finish();
        }
        else{
            finish();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; the layout flags let content
     * draw under the hidden bars, and the whole call is skipped below KitKat, where these flags
     * are not available.
     */
    public void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, because the flags can be cleared while the window is
        // unfocused, for example behind the permission dialog, and must be set again when focus
        // returns.
        if (hasFocus) {
            hideSystemUi(getWindow().getDecorView());
        }
    }
}
