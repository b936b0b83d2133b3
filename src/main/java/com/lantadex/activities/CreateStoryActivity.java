/*
 * Builds a slideshow preview from the image URIs passed in the "images" extra. setUpStage inflates
 * one full-size frame per image onto the stage. playAnimation then has the frames fly in one after
 * another with a random tilt: even indexes come from the left, odd ones from the right. The
 * thumbnail strip can be reordered by dragging, and imageOrderUpdate takes the new order. On
 * share, after audio permission, the images and chosen background go to RenderVideoActivity for a
 * result, and an OK result shares video.mp4 from external storage. The animations list and
 * animationHandler are shared by playAnimation, stopAnimation and onDestroy.
 */
package com.lantadex.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantadex.R;
import com.lantadex.adapters.StoryBackgroundsAdapter;
import com.lantadex.adapters.StoryImagesAdapter;
import com.lantadex.app.App;
import com.lantadex.components.MTextView;
import com.lantadex.recyclerViewDragDrop.OnStartDragListener;
import com.lantadex.recyclerViewDragDrop.SimpleItemTouchHelperCallback;
import com.lantadex.utils.RippleView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CreateStoryActivity extends AppCompatActivity implements OnStartDragListener {

    private FrameLayout toolbar;
    private FrameLayout mStage;
    private MTextView action_share;
    private RecyclerView rv_background;
    private RecyclerView rv_images;
    private StoryImagesAdapter mStoryImagesThumbAdapter;
    private StoryBackgroundsAdapter mStoryBackgroundAdapter;
    private ImageView btn_play;
    private ImageView background_layer;
    private RxPermissions rxPerms;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Read from the intent in init, replaced by imageOrderUpdate, and read by setUpStage and the
     * share button. init and setUpStage call size on it, so the "images" extra must be present.
     */
    private List<Uri> imageListUri;
    /**
     * Holds every AnimatorSet that animateTheme starts. stopAnimation cancels them and
     * playAnimation clears the list before a new run.
     */
    private List<AnimatorSet> animations = new ArrayList<>();
    /**
     * The last background resource set, sent as the "background" extra to the renderer.
     */
    private int select_bg_id;

    /**
     * Sets both the length of each slide's animation and the gap between slide starts. For
     * example, 5 images start at 0, 2, 4, 6 and 8 s, and the last lands at 10 s.
     */
    private static final int SINGLE_SLIDE_DURATION_SECONDS = 2;
    /**
     * Matched in onActivityResult to recognise the renderer's answer.
     */
    private static final int REQUEST_CODE = 1099;

    /**
     * Runs after the ripple animation ends rather than on touch. Only the back button is handled;
     * other ids do nothing.
     */
    protected RippleView.OnRippleCompleteListener rippleCompleteListener = new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView rippleView) {
            switch (rippleView.getId()) {
                case R.id.rv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_story);
        rxPerms = new RxPermissions(CreateStoryActivity.this);
        init();
    }

    void init() {

        imageListUri = getIntent().getParcelableArrayListExtra("images");

        /*Toolbar Initialize*/
        findViewById(R.id.sav_btn_container).setVisibility(View.GONE);
        RippleView rv_back = findViewById(R.id.rv_back);
        rv_back.setVisibility(View.VISIBLE);
        rv_back.setOnRippleCompleteListener(rippleCompleteListener);

        RippleView btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        MTextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.text_create_story).toUpperCase());
        toolbar = findViewById(R.id.toolbar);

        action_share = findViewById(R.id.action_share);
        action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Lollipop the renderer is never launched and only an error toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rxPerms.request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                        if (granted) {
                            Intent mIntent = new Intent(CreateStoryActivity.this, RenderVideoActivity.class);
                            // putParcelableArrayListExtra needs an ArrayList, while imageListUri
                            // is typed as List and may have been replaced through
                            // imageOrderUpdate, so a fresh copy is built.
                            mIntent.putParcelableArrayListExtra("images", new ArrayList<>(imageListUri));
                            mIntent.putExtra("background", select_bg_id);
                            startActivityForResult(mIntent, REQUEST_CODE);

                        } else {
                            Toast.makeText(CreateStoryActivity.this, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(CreateStoryActivity.this, R.string.ERROR_ANDROID_VERSION, Toast.LENGTH_LONG).show();
                }
            }
        });


        btn_play = findViewById(R.id.btn_play);
        btn_play.setVisibility(View.GONE);

        /*Initialize adapter for Background images*/
        mStage = findViewById(R.id.stage);
        background_layer = findViewById(R.id.background_layer);
        rv_background = findViewById(R.id.rv_background);
        rv_background.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mStoryBackgroundAdapter = new StoryBackgroundsAdapter(this);
        rv_background.setAdapter(mStoryBackgroundAdapter);

        /*Initialize adapter for Photos thumbnail*/
        rv_images = findViewById(R.id.rv_images);
        rv_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_images.setHasFixedSize(true);
        // The adapter gets the list and this activity as its drag listener, so onStartDrag below
        // receives its drag starts.
        mStoryImagesThumbAdapter = new StoryImagesAdapter(this, imageListUri, this);
        rv_images.setAdapter(mStoryImagesThumbAdapter);

        // The callback is built on the thumbnail adapter, so drags in the strip act on that
        // adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mStoryImagesThumbAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_images);

        // Sets a default, which also gives select_bg_id a value if the user shares without picking
        // a background.
        setStageBackground(R.drawable.story_bg_001);

        // The first preview runs one second after init on animationHandler; onDestroy removes it
        // if the screen closes before then.
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpStage();
                playAnimation();
            }
        }, 1000);


        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpStage();
                playAnimation();
            }
        });


    }


    /**
     * Public and not called inside this class. It records the id at once, while the Glide load is
     * queued on the view to run later on the UI thread.
     */
    public void setStageBackground(final int backgroundResourceId) {
        select_bg_id = backgroundResourceId;
        background_layer.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(CreateStoryActivity.this).load(backgroundResourceId)
                        .into(background_layer);
            }
        });

    }

    /**
     * Only swaps the reference. The stage is rebuilt in the new order on the next play, and share
     * sends this order.
     */
    public void imageOrderUpdate(List<Uri> imageUri) {
        imageListUri = imageUri;
    }

    /**
     * Rebuilds the stage from scratch with one frame per URI in list order. Child index therefore
     * equals list index, which playAnimation uses for direction and start delay.
     */
    private void setUpStage() {

        if (mStage.getChildCount() > 0)
            mStage.removeAllViews();


        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageListUri.size(); i++) {

            final Uri imageUri = imageListUri.get(i);
            // Inflated without a parent, so the root's own layout params are dropped; photoParams
            // given to addView make each frame fill the stage.
            final View singlePhotoFrame = inflater.inflate(R.layout.single_story_photo, null);
            final ImageView imgview = singlePhotoFrame.findViewById(R.id.img_view);
            Glide.with(this).load(new File(imageUri.getPath()))
                    .into(imgview);

            // Paths containing "_SIGN_" get their sign_mark hidden; all others keep it.
            if (imageUri.getPath().contains("_SIGN_")) {
                LinearLayout sign_mark = singlePhotoFrame.findViewById(R.id.sign_mark);
                sign_mark.setVisibility(View.GONE);
            }

            mStage.addView(singlePhotoFrame, photoParams);
            // Parks each frame one device width to the right, off screen, once the view's queued
            // runnable runs.
            singlePhotoFrame.post(new Runnable() {
                @Override
                public void run() {
                    singlePhotoFrame.setTranslationX(App.getInstance().getDeviceWidth());
                }
            });

        }

    }

    private Handler animationHandler = new Handler();
    /**
     * Shows the replay button after the whole sequence; playAnimation schedules it and cancels any
     * earlier pending copy.
     */
    private Runnable showPlayButtonRunnable = new Runnable() {
        @Override
        public void run() {
            btn_play.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides the replay button and cancels the previous run. It then places each frame off screen
     * and 300 px up, and queues its fly-in.
     */
    void playAnimation() {

        /* Initialize */
        if (animationHandler != null && showPlayButtonRunnable != null)
            animationHandler.removeCallbacks(showPlayButtonRunnable);
        btn_play.setVisibility(View.GONE);

        stopAnimation();
        animations.clear();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mStage.getChildCount(); i++) {

            final View singlePhotoFrame = mStage.getChildAt(i);
            final int index = i;
            // Even indexes start at minus the device width (left) and odd ones at plus the width
            // (right): index 0 comes from the left, 1 from the right, 2 from the left.
            if(i%2==0){
                singlePhotoFrame.setTranslationX(App.getInstance().getDeviceWidth() * -1);
                singlePhotoFrame.setTranslationY(-300);

                // Deferred to the frame's queue; animateTheme reads the frame's width and height
                // for its pivot when it runs.
                singlePhotoFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        animateTheme(singlePhotoFrame, index, App.getInstance().getDeviceWidth() * -1, 0);
                    }
                });
            }else{
                singlePhotoFrame.setTranslationX(App.getInstance().getDeviceWidth());
                singlePhotoFrame.setTranslationY(-300);
                singlePhotoFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        animateTheme(singlePhotoFrame, index, App.getInstance().getDeviceWidth(), 0);
                    }
                });
            }

        }

        // Waits n × 2000 ms, the end of the last slide. With 4 frames the last starts at 6000 ms
        // and lands at 8000 ms, when the button shows.
        animationHandler.postDelayed(showPlayButtonRunnable, mStage.getChildCount() * (SINGLE_SLIDE_DURATION_SECONDS * 1000));

    }


    /**
     * Cancels each started set but leaves the list intact; playAnimation clears it afterwards.
     */
    void stopAnimation() {
        if (animations != null && animations.size() > 0) {
            for (final AnimatorSet animatorSet : animations) {
                animatorSet.cancel();
            }
        }
    }


    /**
     * Runs translationX from xFrom to 0, translationY from -300 to 0 and rotation from 0 to a
     * random angle together. All three last 2 s with easing, after a delay of index × 2000 ms.
     */
    void animateTheme(final View singlePhotoFrame, int index, int xFrom, int yFrom) {

        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(singlePhotoFrame, "translationX", xFrom, 0);
        final ObjectAnimator slidetoTop = ObjectAnimator.ofFloat(singlePhotoFrame, "translationY", -300, 0);

        // nextInt(14) gives 0 to 13 degrees: positive for even indexes, negative for odd. Index 1
        // drawing 7 ends at -7°.
        final ObjectAnimator rotateObject = ObjectAnimator.ofFloat(singlePhotoFrame, "rotation", 0, index % 2 == 0 ? new Random().nextInt(14) : new Random().nextInt(14) * -1);
        // Centres the pivot so the tilt turns about the middle; integer halves, e.g. width 1081
        // gives 540.
        singlePhotoFrame.setPivotX(singlePhotoFrame.getWidth() / 2);
        singlePhotoFrame.setPivotY(singlePhotoFrame.getHeight() / 2);
        animatorSet.playTogether(slideIn, slidetoTop,rotateObject);
        // A factor of 2 makes the slowdown near the end stronger than the default factor of 1.
        animatorSet.setInterpolator(new DecelerateInterpolator(2));
        animatorSet.setDuration(SINGLE_SLIDE_DURATION_SECONDS * 1000);
        animatorSet.setStartDelay(index * (SINGLE_SLIDE_DURATION_SECONDS * 1000));
        animatorSet.start();
        animations.add(animatorSet);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A first preview still waiting would load into the destroyed screen; running slides and
        // the replay button's timer end with it too.
        animationHandler.removeCallbacksAndMessages(null);
        stopAnimation();
    }

    /**
     * Hands the dragged thumbnail's holder to ItemTouchHelper so the drag follows the finger.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Hides the status and navigation bars in sticky immersive mode, whose flag needs KitKat or
     * later; older versions keep the bars.
     */
    public void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }

    /**
     * Reapplied each time the window regains focus, for example after the permission dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi(getWindow().getDecorView());
        }
    }

    /**
     * Only a RESULT_OK for REQUEST_CODE shares the video; a cancel or any other result does
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video");
            // Points at video.mp4 in the root of external storage.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/video.mp4")));
            intent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_share_your_design)));
        }
    }


    /**
     * Not called in this class. It sends the same video.mp4 straight to the one package set below,
     * with no chooser.
     */
    public void shareVideoWhatsApp() {
        Uri myUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/video.mp4"));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
        startActivity(shareIntent);
    }

}
