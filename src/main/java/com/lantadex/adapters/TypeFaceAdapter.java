/*
 * Lists the available typefaces. Each row shows a sample label, "Style N" with N counted from 1,
 * drawn in that row's typeface. A tap passes the row's Typeface object to the single registered
 * listener through FontSelected.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.components.MTextView;
import com.lantadex.events.IImageToolSelected;

import java.util.ArrayList;
import java.util.List;

public class TypeFaceAdapter extends RecyclerView.Adapter<TypeFaceAdapter.ViewHolder> {
    /**
     * Replaced by the constructor with the caller's list reference, which then sets the row count.
     */
    private List<Typeface> mTypeFaceList = new ArrayList<>();
    private IImageToolSelected _mImageToolSelected;
    private Context mContext;


    public TypeFaceAdapter(Context context, List<Typeface> typeFaceList) {
        this.mTypeFaceList = typeFaceList;
        mContext = context;
    }

    @Override
    public TypeFaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_font_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeFaceAdapter.ViewHolder holder, int position) {
        // Position 0 shows "Style 1", position 1 shows "Style 2", and so on. The label depends
        // only on position, not on the font.
        holder.txtView.setText("Style " + String.valueOf(position + 1));
        holder.txtView.setTypeface(mTypeFaceList.get(position));


    }

    @Override
    public int getItemCount() {
        return mTypeFaceList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MTextView txtView;

        public ViewHolder(View itemView) {
            super(itemView);
            txtView = itemView.findViewById(R.id.txt_typeface);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tapped holder's position indexes the same list used in binding, so the listener
            // gets the typeface drawn on that row.
            raiseEventFontSelected(mTypeFaceList.get(getAdapterPosition()));
        }
    }


    private void raiseEventFontSelected(Typeface typeface) {
        // Only one listener is kept; while it is null, taps do nothing.
        if (_mImageToolSelected != null) _mImageToolSelected.FontSelected(typeface);
    }

    public void addOnFontSelectedListener(IImageToolSelected imageToolSelected) {
        _mImageToolSelected = imageToolSelected;
    }
}
