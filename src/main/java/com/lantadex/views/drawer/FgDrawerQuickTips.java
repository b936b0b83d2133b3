/*
 * Drawer page that lists quick-tip topics. onCreateView inflates the layout, and init binds a
 * vertical list backed by QuickTipsAdapter, adding a touch listener that turns a tapped row into
 * an intent for QuickTipsViewerActivity. The row position alone decides which tip type goes into
 * the intent under QUICK_TIP_TYPE_KEY, and the fragment then starts the viewer.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.activities.QuickTipsViewerActivity;
import com.lantadex.adapters.QuickTipsAdapter;
import com.lantadex.constants.EnumConstants;
import com.lantadex.utils.RecyclerItemListener;
import com.lantadex.views.BaseFragment;

public class FgDrawerQuickTips extends BaseFragment {
    /**
     * The extra key the viewer is started with; the code that reads the extra has to use this same
     * string.
     */
    private static final String QUICK_TIP_TYPE_KEY = "quick_tip_type_key";
    private RecyclerView rv_quick_tips;
    private QuickTipsAdapter mQuickTipsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_drawer_quick_tips, container, false);
        // init runs on the newly inflated view before it is returned, so the list is ready before
        // onViewCreated.
        init(view);
        return view;
    }

    void init(View view) {
        mQuickTipsAdapter = new QuickTipsAdapter(getContext());
        rv_quick_tips = view.findViewById(R.id.rv_quick_tips);
        rv_quick_tips.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_quick_tips.setAdapter(mQuickTipsAdapter);
        rv_quick_tips.addOnItemTouchListener(new RecyclerItemListener(getContext(), (recyclerView, position) -> {
            handleItemClick(position);
        }));
    }

    /**
     * Positions 0 to 4 map in order to THEBASICS, EDITINGPHOTOS, TRANSFORM, CREATINGLAYOUTS and
     * SHARING. The choice depends only on the row's position, not its content, and any other
     * position still starts the viewer but without a type extra.
     */
    private void handleItemClick(int position) {
        Intent intent = new Intent(getActivity(), QuickTipsViewerActivity.class);
        switch (position) {
            case 0:
                intent.putExtra(QUICK_TIP_TYPE_KEY, EnumConstants.QuickTipsType.THEBASICS);
                break;
            case 1:
                intent.putExtra(QUICK_TIP_TYPE_KEY, EnumConstants.QuickTipsType.EDITINGPHOTOS);
                break;
            case 2:
                intent.putExtra(QUICK_TIP_TYPE_KEY, EnumConstants.QuickTipsType.TRANSFORM);
                break;
            case 3:
                intent.putExtra(QUICK_TIP_TYPE_KEY, EnumConstants.QuickTipsType.CREATINGLAYOUTS);
                break;
            case 4:
                intent.putExtra(QUICK_TIP_TYPE_KEY, EnumConstants.QuickTipsType.SHARING);
        }
        startActivity(intent);
    }
}
