/*
 * Connects a GalleryView's buttons and title to its click handling. The constructor looks up eight
 * required child views in the source tree and casts one of them into the target's ibBottomAction
 * field. It then gives each of the eight a debouncing click listener that forwards the clicked
 * view to target.submit. The views are kept in fields so unbind can later detach the listeners it
 * set. The first unbind nulls the target, so a second call throws instead of clearing again.
 */
package com.lantadex.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.lantadex.R;

public class GalleryView_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; null afterwards is how unbind knows the bindings were already
     * cleared.
     */
    private GalleryView target;
    /**
     * These view fields exist only so unbind can reach the same views and remove the listeners set
     * in the constructor.
     */
    private View ibBottomActionView;
    private View ibDrawerView;
    private View tvTitleView;
    private View tvSelectOrCancelView;
    private View rbLayoutView;
    private View rbStoryView;
    private View rbShareView;
    private View rbPrintView;

    /**
     * Uses the target itself as the tree to search, for when the GalleryView is the view that
     * contains these children.
     */
    public GalleryView_ViewBinding(GalleryView target) {
        this(target, target);
    }

    /**
     * source is the tree searched for every id; the description strings are used only in the error
     * raised when a required view is missing.
     */
    public GalleryView_ViewBinding(final GalleryView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ib_bottom_action, "field 'ibBottomAction' and method 'submit'");
        // castView checks that the found view is a FloatingActionButton before it is stored, so a
        // different widget under this id fails here during binding.
        target.ibBottomAction = Utils.castView(view, R.id.ib_bottom_action, "field 'ibBottomAction'", FloatingActionButton.class);
        ibBottomActionView = view;
        // ButterKnife's debouncing listener ignores further clicks on debounced views until the
        // main thread has posted back, so a quick double tap reaches submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        // The remaining seven views get no field on the target; they all share submit, which
        // receives the clicked view and can tell them apart by it.
        view = Utils.findRequiredView(source, R.id.ib_drawer, "method 'submit'");
        ibDrawerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "method 'submit'");
        tvTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_or_cancel, "method 'submit'");
        tvSelectOrCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_layout, "method 'submit'");
        rbLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_story, "method 'submit'");
        rbStoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_share, "method 'submit'");
        rbShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_print, "method 'submit'");
        rbPrintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy keeps the target reachable for clearing its field after this.target is set
        // to null.
        GalleryView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibBottomAction = null;

        // Detaching the listeners drops the anonymous listeners, which each hold a reference back
        // to the target.
        ibBottomActionView.setOnClickListener(null);
        ibBottomActionView = null;
        ibDrawerView.setOnClickListener(null);
        ibDrawerView = null;
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        tvSelectOrCancelView.setOnClickListener(null);
        tvSelectOrCancelView = null;
        rbLayoutView.setOnClickListener(null);
        rbLayoutView = null;
        rbStoryView.setOnClickListener(null);
        rbStoryView = null;
        rbShareView.setOnClickListener(null);
        rbShareView = null;
        rbPrintView.setOnClickListener(null);
        rbPrintView = null;
    }
}
