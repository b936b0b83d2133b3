package com.lantadex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;

import java.util.ArrayList;

/**
 * Like WifiScanAdapter, but each row also has a button whose icon marks the network that matches
 * currentSSID.
 */
public class WifiScanAdapterDrawer extends RecyclerView.Adapter<WifiScanAdapterDrawer.ViewHolder> {

    private static final String TAG = "WifiScanAdapterDrawer";

    private ArrayList<String> listWifi;
    private final String currentSSID;

    public WifiScanAdapterDrawer(ArrayList<String> listWifi, String currentSSID) {
        this.listWifi = listWifi;
        this.currentSSID = currentSSID;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvWifi;
        ImageButton ibWifi;

        public ViewHolder(View itemView) {
            super(itemView);

            tvWifi = itemView.findViewById(R.id.tv_wifi);
            ibWifi = itemView.findViewById(R.id.ib_wifi);
        }
    }

    @Override
    public WifiScanAdapterDrawer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View wifiScanListItem = inflater.inflate(R.layout.list_item_wifi_scan_drawer, parent, false);

        // Return a new holder instance
        return new ViewHolder(wifiScanListItem);
    }

    @Override
    public void onBindViewHolder(WifiScanAdapterDrawer.ViewHolder viewHolder, int position) {
        // Set item views based on your views and data model
        final String ssid = listWifi.get(position);
        Log.i(TAG, "ssid: " + ssid);
        viewHolder.tvWifi.setText(ssid);
        // The match ignores case, and a null currentSSID never matches. A null entry in the list
        // would throw here. The icon is set on every bind, since a row can show another network
        // after the list changes.
        if (ssid.equalsIgnoreCase(currentSSID))
            viewHolder.ibWifi.setImageResource(R.drawable.wifi_connect_on_btn);
        else
            viewHolder.ibWifi.setImageResource(R.drawable.wifi_connect_off_btn);
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return listWifi.size();
    }

    /**
     * One view type per position keeps a holder tied to its row, so an icon set for the current
     * network cannot show up on another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
