/*
 * Shows one slide of the quick-tips walkthrough in one of three modes: an intro slide with a
 * title, sub-heading and description, a page slide with an image and a next button, or an exit
 * slide with an image and a got-it button. Each factory method packs its values into the arguments
 * Bundle, onCreate unpacks them according to the stored mode, and init hides the unused half of
 * the single inflated layout. Page and exit slides overlay text labels and place the action
 * buttons at positions given as percentages of the device size. Every forward button calls
 * moveToNextSlide on the host, which must be a QuickTipsViewerActivity.
 */
package com.lantadex.views;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.lantadex.R;
import com.lantadex.activities.QuickTipsViewerActivity;
import com.lantadex.app.App;
import com.lantadex.components.MTextView;
import com.lantadex.models.QuickTipLabelModel;
import com.lantadex.utils.RippleView;

import java.util.ArrayList;
import java.util.List;

public class SingleQuickTipFragment extends Fragment implements RippleView.OnRippleCompleteListener{
    /**
     * Slide modes are stored in the arguments; a missing mode reads back as 0, which matches none
     * of them.
     */
    private static final int MODE_INTRO_SLIDE = 1;
    private static final int MODE_PAGE_SLIDE = 2;
    private static final int MODE_EXIT_SLIDE = 3;
    private static final String ARG_PARAM_TITLE = "param_title";
    private static final String ARG_PARAM_SUB_HEADING = "param_sub_heading";
    private static final String ARG_PARAM_DESCRIPTION = "param_description";
    private static final String ARG_PARAM_IMG = "param_slide_image";
    private static final String ARG_PARAM_SLIDE_MODE = "param_slide_mode";
    private static final String ARG_PARAM_LABELS = "param_label";
    private static final String ARG_PARAM_BUTTON_POS = "param_button_pos";
    /**
     * Defaults to intro, which is also the mode when the fragment has no arguments.
     */
    private int mCurrentSlideMode = MODE_INTRO_SLIDE;
    private int mTitleResource;
    private int mSubHeadingResource;
    private int mDescriptionResource;
    private int mImageResource;
    private List<QuickTipLabelModel> mLabelList;
    /**
     * Vertical position of the action buttons as a percentage of device height, not pixels; 0 puts
     * them at the top.
     */
    private int mActionButtonVertMargins = 0;

    /**
     * The empty constructor lets the framework recreate the fragment, which then reads its state
     * back from the arguments.
     */
    public SingleQuickTipFragment() {
    }

    /**
     * The values are string resource ids, stored as ints and resolved only when the view is built.
     */
    public static SingleQuickTipFragment newIntroSlideInstance(int title, int subHeading, int description) {
        SingleQuickTipFragment fragment = new SingleQuickTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TITLE, title);
        args.putInt(ARG_PARAM_SUB_HEADING, subHeading);
        args.putInt(ARG_PARAM_DESCRIPTION, description);
        args.putInt(ARG_PARAM_SLIDE_MODE, MODE_INTRO_SLIDE);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list must be non-null because addLabels iterates it; buttonPos is a percentage of device
     * height.
     */
    public static SingleQuickTipFragment newPageSlideInstance(int imageRes, ArrayList<QuickTipLabelModel> list, int buttonPos) {
        SingleQuickTipFragment fragment = new SingleQuickTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_IMG, imageRes);
        args.putParcelableArrayList(ARG_PARAM_LABELS, list);
        args.putInt(ARG_PARAM_SLIDE_MODE, MODE_PAGE_SLIDE);
        args.putInt(ARG_PARAM_BUTTON_POS, buttonPos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the same arguments as the page slide; only the stored mode differs, and that mode
     * makes init show a got-it button instead of the next arrow.
     */
    public static SingleQuickTipFragment newExitSlideInstance(int imageRes, ArrayList<QuickTipLabelModel> list, int buttonPos) {
        SingleQuickTipFragment fragment = new SingleQuickTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_IMG, imageRes);
        args.putParcelableArrayList(ARG_PARAM_LABELS, list);
        args.putInt(ARG_PARAM_SLIDE_MODE, MODE_EXIT_SLIDE);
        args.putInt(ARG_PARAM_BUTTON_POS, buttonPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The mode decides which keys are read; keys that belong to other modes stay at their
            // defaults.
            mCurrentSlideMode = getArguments().getInt(ARG_PARAM_SLIDE_MODE);
            switch (mCurrentSlideMode){
                case MODE_INTRO_SLIDE:
                    mTitleResource = getArguments().getInt(ARG_PARAM_TITLE);
                    mSubHeadingResource = getArguments().getInt(ARG_PARAM_SUB_HEADING);
                    mDescriptionResource = getArguments().getInt(ARG_PARAM_DESCRIPTION);
                    break;
                case MODE_PAGE_SLIDE:
                    mImageResource = getArguments().getInt(ARG_PARAM_IMG);
                    // The labels come back from the Bundle as parcelables, so QuickTipLabelModel
                    // has to be Parcelable.
                    mLabelList = getArguments().getParcelableArrayList(ARG_PARAM_LABELS);
                    mActionButtonVertMargins = getArguments().getInt(ARG_PARAM_BUTTON_POS);
                    break;
                case MODE_EXIT_SLIDE:
                    mImageResource = getArguments().getInt(ARG_PARAM_IMG);
                    mLabelList = getArguments().getParcelableArrayList(ARG_PARAM_LABELS);
                    mActionButtonVertMargins = getArguments().getInt(ARG_PARAM_BUTTON_POS);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_single_quick_tip, container, false);
        init(view);
        return view;
    }

    void init(View view){
        RelativeLayout introSlide = view.findViewById(R.id.intro_slide);
        FrameLayout pageSlide = view.findViewById(R.id.slide_page);

        // The layout holds both slide types; each branch shows one and hides the other.
        switch (mCurrentSlideMode){
            case MODE_INTRO_SLIDE:
                introSlide.setVisibility(View.VISIBLE);
                pageSlide.setVisibility(View.GONE);

                // The back ripple is bound only in intro mode, so onComplete is reached only from
                // the intro slide.
                RippleView rvBackBtn = view.findViewById(R.id.rv_back);
                rvBackBtn.setOnRippleCompleteListener(this);

                MTextView title = view.findViewById(R.id.txt_title);
                TextView subHeading = view.findViewById(R.id.sub_heading);
                TextView description = view.findViewById(R.id.description);
                title.setText(mTitleResource);
                // Passing an int selects the resource overload of setText, so these ids must name
                // existing strings.
                subHeading.setText(mSubHeadingResource);
                description.setText(mDescriptionResource);

                Button btnGo = view.findViewById(R.id.btn_go);
                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QuickTipsViewerActivity)getActivity()).moveToNextSlide();
                    }
                });
                break;
            case MODE_PAGE_SLIDE:
                introSlide.setVisibility(View.GONE);
                pageSlide.setVisibility(View.VISIBLE);

                AppCompatImageView imageView = view.findViewById(R.id.img_view);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(mImageResource);

                (view.findViewById(R.id.btn_got_it)).setVisibility(View.GONE); // Hide the got it button

                AppCompatImageView buttonNext = view.findViewById(R.id.btn_next); // Bind click callback for this button
                buttonNext.setVisibility(View.VISIBLE);
                buttonNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QuickTipsViewerActivity)getActivity()).moveToNextSlide();
                    }
                });

                // The top margin comes from the stored percentage; for example, 80 on a 1920 px
                // tall device gives round(80/100*1920) = 1536 px.
                LinearLayout btnContainer = view.findViewById(R.id.btn_action_container);
                // The cast assumes the container's parent is a FrameLayout.
                FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams)btnContainer.getLayoutParams();
                buttonLayoutParams.topMargin = getAbsoluteValueTop(mActionButtonVertMargins);
                btnContainer.setLayoutParams(buttonLayoutParams);
                // The labels are added after the image in the same FrameLayout, so they draw over
                // it.
                addLabels((FrameLayout) view.findViewById(R.id.slide_page));
                break;
            // Mirrors the page branch except for which button is shown and bound.
            case MODE_EXIT_SLIDE:
                introSlide.setVisibility(View.GONE);
                pageSlide.setVisibility(View.VISIBLE);

                AppCompatImageView imageViewExit = view.findViewById(R.id.img_view);
                imageViewExit.setVisibility(View.VISIBLE);
                imageViewExit.setImageResource(mImageResource);

                (view.findViewById(R.id.btn_next)).setVisibility(View.GONE); // Hide the next button

                Button exitButton = view.findViewById(R.id.btn_got_it); // Bind click callback for this button
                exitButton.setVisibility(View.VISIBLE);
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((QuickTipsViewerActivity)getActivity()).moveToNextSlide();
                    }
                });

                LinearLayout btnContainerExit = view.findViewById(R.id.btn_action_container);
                FrameLayout.LayoutParams buttonLayoutParamsExit = (FrameLayout.LayoutParams)btnContainerExit.getLayoutParams();
                buttonLayoutParamsExit.topMargin = getAbsoluteValueTop(mActionButtonVertMargins);
                btnContainerExit.setLayoutParams(buttonLayoutParamsExit);
                addLabels((FrameLayout) view.findViewById(R.id.slide_page));
                break;
        }
    }

    void addLabels(FrameLayout parentContainer){
        // Each label becomes a new TextView; headings and body labels get different styling and
        // placement.
        for (QuickTipLabelModel label: mLabelList) {
            TextView textView = new TextView(getContext());
            textView.setText(label.getTextResourceId());
            if(label.getIsHeading()){
                textView.setTextColor(Color.parseColor("#b5b6b7"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Added before its params are read, since getLayoutParams returns null until
                // addView assigns the FrameLayout's default params.
                parentContainer.addView(textView);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // 50 is raw pixels, not dp, so the heading's gap from the top varies with screen
                // density.
                params.topMargin = 50;
                textView.setLayoutParams(params);
            }
            else{
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                parentContainer.addView(textView);
                // Body labels get fresh wrap-content params positioned by percentages; for
                // example, x = 25 on a 1080 px wide device gives a 270 px left margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                params.leftMargin = getAbsoluteValueLeft(label.getX());
                params.topMargin = getAbsoluteValueTop(label.getY());
                // The two gravity entries are OR-ed into one flag, such as TOP |
                // CENTER_HORIZONTAL, so the array needs at least two elements.
                params.gravity = (label.getGravity()[0] | label.getGravity()[1]);
                textView.setLayoutParams(params);
            }
        }
    }

    int getAbsoluteValueLeft(float percentage){
        // Dividing the float by 100 before multiplying keeps the fraction; 33.3 on 1080 px gives
        // round(359.64) = 360.
        return Math.round(percentage/100* App.getInstance().getDeviceWidth());
    }

    int getAbsoluteValueTop(float percentage){
        // Converts against device height in the same way; it is used for label tops and for the
        // action-button container.
        return Math.round(percentage/100* App.getInstance().getDeviceHeight());
    }

    /**
     * Combines two gravity flags in the same way that addLabels does.
     */
    void applyGravity(TextView textView, int[] gravity){
        textView.setGravity((gravity[0] | gravity[1]));
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back:
                // Finishes the host activity, which leaves the walkthrough from the intro slide.
                getActivity().finish();
                break;

            default:
                break;
        }
    }
}
