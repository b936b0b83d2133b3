/*
 * Wires the drawer's row list, the fragment back stack and the drawer's open state together. A row
 * tap either starts the image download service or pushes a page onto the back stack. A back stack
 * listener shows the page container only while a page is stacked, and closing the drawer empties
 * the stack.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.adapters.NavDrawerAdapter;
import com.lantadex.app.App;
import com.lantadex.services.DownloadImageFromPopService;
import com.lantadex.utils.RecyclerItemListener;
import com.lantadex.views.drawer.popconnect.FgDrawerConnectParent;

/**
 * Fills the gallery's drawer with the NavDrawerAdapter rows. A row opens its page over the rows;
 * Back or closing the drawer returns to them. The "receive image" row starts listening for a
 * photo sent from the camera instead.
 */
public class DrawerMenu {

    /**
     * Position 4 is handled before page is called, so page has no case for it.
     */
    private static final int RECEIVE_IMAGE_ROW = 4;

    public static void attach(FragmentActivity activity, DrawerLayout drawerLayout) {
        RecyclerView menu = drawerLayout.findViewById(R.id.rv_drawer_menu);
        View pageContainer = drawerLayout.findViewById(R.id.drawer_frame_container);
        FragmentManager fm = activity.getSupportFragmentManager();

        menu.setLayoutManager(new LinearLayoutManager(activity));
        menu.setAdapter(new NavDrawerAdapter(activity));
        menu.addOnItemTouchListener(new RecyclerItemListener(activity, (view, position) -> {
            if (position == RECEIVE_IMAGE_ROW) {
                // The service clears the flag when it stops, so one listener runs at a time.
                if (!App.getInstance().imageDownloadServiceStarted()) {
                    // The flag is set before the service starts, so a second tap in the meantime
                    // finds it already set.
                    App.getInstance().setImageDownloadServiceStarted(true);
                    activity.startService(new Intent(activity, DownloadImageFromPopService.class));
                }
            } else {
                // Each page is a back stack entry, so Back pops to the previous page, or to the
                // rows after the last one.
                fm.beginTransaction().replace(R.id.drawer_frame_container, page(position))
                        .addToBackStack(null).commit();
            }
        }));
        // After one page the count is 1 and the container shows; Back brings it to 0 and hides it
        // again.
        fm.addOnBackStackChangedListener(() ->
                pageContainer.setVisibility(fm.getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Popping with a null name and INCLUSIVE removes every entry, which the listener
                // above turns into a hidden container.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }

    /**
     * Any position not listed, such as 8 or above, gets FgDrawerLegal.
     */
    private static Fragment page(int position) {
        switch (position) {
            case 0:
                return new FgDrawerConnectParent();
            case 1:
                return new FgDrawerSendStickers();
            case 2:
                return new FgDrawerOrderPaperRefill();
            case 3:
                return new FgDrawerShareSettings();
            case 5:
                return new FgDrawerQuickTips();
            case 6:
                return new FgDrawerAbout();
            case 7:
                return new FgDrawerSupport();
            default:
                return new FgDrawerLegal();
        }
    }
}
