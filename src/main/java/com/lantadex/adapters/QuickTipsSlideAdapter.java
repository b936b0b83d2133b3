/*
 * Backs a pager with a list of quick-tip fragments built in advance: position n gives the nth
 * fragment and the page count is the list size.
 */
package com.lantadex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantadex.views.SingleQuickTipFragment;

import java.util.List;

/**
 * Pages through quick-tip slides that were all built before the adapter.
 */
public class QuickTipsSlideAdapter extends FragmentPagerAdapter {

    private final List<SingleQuickTipFragment> slides;

    public QuickTipsSlideAdapter(FragmentManager fm, List<SingleQuickTipFragment> slides) {
        super(fm);
        // The list is kept by reference, not copied, so changes the caller makes to it show up
        // here.
        this.slides = slides;
    }

    @Override
    public Fragment getItem(int position) {
        return slides.get(position);
    }

    @Override
    public int getCount() {
        return slides.size();
    }
}
