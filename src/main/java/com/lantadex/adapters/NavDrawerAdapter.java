/*
 * Fills the navigation drawer with fixed entries. Each row gets a colored strip and a title, both
 * picked by position from two parallel static arrays of resource ids. The row count comes from the
 * titles array.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder> {
    private final Resources res;

    /**
     * Color resource ids indexed by row position. This array must have at least as many entries as
     * TITLES, because getItemCount uses TITLES.length; both hold nine.
     */
    private static final int[] STRIP_COLORS = {
            R.color.drawer_menu_one,
            R.color.drawer_menu_two,
            R.color.drawer_menu_three,
            R.color.drawer_menu_four,
            R.color.drawer_menu_five,
            R.color.drawer_menu_six,
            R.color.drawer_menu_seven,
            R.color.drawer_menu_eight,
            R.color.drawer_menu_nine
    };

    /**
     * The order here sets the row order, with index 0 as the top row.
     */
    private static final int[] TITLES = {
            R.string.text_connect_to_pop,
            R.string.text_send_stickers_frames,
            R.string.text_order_paper_refill,
            R.string.text_share_settings,
            R.string.text_receive_image,
            R.string.text_quick_tips,
            R.string.text_about,
            R.string.text_support,
            R.string.text_legal
    };

    private Context context;

    public NavDrawerAdapter(Context con) {
        context = con;
        // Resources are fetched once here and reused for every title lookup.
        res = context.getResources();
    }

    @Override
    public NavDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // ContextCompat.getColor turns the color resource id into an ARGB value. Passing the raw
        // id to setBackgroundColor would treat the id number itself as a color.
        holder.stripColor.setBackgroundColor(ContextCompat.getColor(context, STRIP_COLORS[position]));
        holder.title.setText(res.getString(TITLES[position]));
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView stripColor;
        TextView title;

        ViewHolder(View view) {
            super(view);
            stripColor = view.findViewById(R.id.tv_strip);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
