/*
 * Lists fixed quick-tip topics as text rows. Each row shows the string whose resource id sits at
 * that row's position in a static array, so that array alone sets the list's length and order.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.components.MTextView;

public class QuickTipsAdapter extends RecyclerView.Adapter<QuickTipsAdapter.ViewHolder> {

    private Context mContext;


    /**
     * Five topics; reorder or add ids here to change the rows, and getItemCount follows
     * automatically.
     */
    private static final int[] itemsList = {
            R.string.text_quick_tips_basic,
            R.string.text_quick_tips_editing_photo,
            R.string.text_quick_tips_transform,
            R.string.text_quick_tips_layouts,
            R.string.text_quick_tips_sharing
    };

    public QuickTipsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public QuickTipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.single_quick_tips_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The string is resolved through the constructor's context rather than the parent view's
        // context.
        viewHolder.mTextView.setText(mContext.getResources().getString(itemsList[position]));
    }

    @Override
    public int getItemCount() {
        return itemsList.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public MTextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.txt_item);
        }

    }
}
