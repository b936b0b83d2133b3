/*
 * Shows a list of strings as RecyclerView rows, one text view per row. The list is kept by
 * reference, not copied, so edits the caller makes appear once the adapter is notified.
 * onCreateViewHolder inflates a row, ViewHolder caches its text view, and onBindViewHolder writes
 * the string at that position into it.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;

import java.util.ArrayList;

public class WifiScanAdapter extends RecyclerView.Adapter<WifiScanAdapter.ViewHolder> {

    private ArrayList<String> listWifi;

    public WifiScanAdapter(ArrayList<String> listWifi) {
        this.listWifi = listWifi;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvWifi;

        public ViewHolder(View itemView) {
            super(itemView);

            tvWifi = itemView.findViewById(R.id.tv_wifi);
        }
    }

    @Override
    public WifiScanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View wifiScanListItem = inflater.inflate(R.layout.list_item_wifi_scan, parent, false);

        // Return a new holder instance
        return new ViewHolder(wifiScanListItem);
    }

    @Override
    public void onBindViewHolder(WifiScanAdapter.ViewHolder viewHolder, int position) {
        // Set item views based on your views and data model
        viewHolder.tvWifi.setText(listWifi.get(position));
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return listWifi.size();
    }

    /**
     * Each position becomes its own view type, so RecyclerView reuses a holder only for a row at
     * that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
