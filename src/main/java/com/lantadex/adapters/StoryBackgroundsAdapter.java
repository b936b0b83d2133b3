/*
 * Offers a fixed set of story backgrounds. The constructor builds two parallel lists in which each
 * index holds a thumbnail drawable and its full-size drawable. The grid shows thumbnails through
 * Glide. A tap sends the full-size drawable at the same index to setStageBackground on the hosting
 * CreateStoryActivity, so the context given to the constructor must be that activity, or the cast
 * in the click handler throws.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantadex.R;
import com.lantadex.activities.CreateStoryActivity;

import java.util.ArrayList;
import java.util.List;

public class StoryBackgroundsAdapter extends RecyclerView.Adapter<StoryBackgroundsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Full-size backgrounds, aligned by index with mImageResourcesThumbs.
     */
    private List<Integer> mImageResources;
    private List<Integer> mImageResourcesThumbs;

    public StoryBackgroundsAdapter(Context context) {
        mContext = context;
        // Both lists are filled before any bind or click can read them.
        createBackgrounds();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_story_background_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Glide.with(mContext)
                .load(mImageResourcesThumbs.get(position))
                .into(holder.img_view);
    }

    @Override
    public int getItemCount() {
        // The count comes from the thumbnails. Both lists hold ten entries, so every shown
        // position is also a valid index into the full-size list.
        return mImageResourcesThumbs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_view;

        public ViewHolder(View itemView) {
            super(itemView);
            img_view = itemView.findViewById(R.id.img_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Tapping position 2, for example, shows story_bg_003_thumb and sets story_bg_003
                // as the stage background.
                Integer intResourceId = mImageResources.get(position);
                ((CreateStoryActivity) mContext).setStageBackground(intResourceId);
            }
        }
    }

    /**
     * Adding a background takes one entry in each list at the same index; otherwise a tap would
     * pick the wrong full-size image or run past the end.
     */
    void createBackgrounds() {
        mImageResourcesThumbs = new ArrayList<>();
        mImageResourcesThumbs.add(R.drawable.story_bg_001_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_002_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_003_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_004_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_005_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_006_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_007_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_008_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_009_thumb);
        mImageResourcesThumbs.add(R.drawable.story_bg_010_thumb);

        mImageResources = new ArrayList<>();
        mImageResources.add(R.drawable.story_bg_001);
        mImageResources.add(R.drawable.story_bg_002);
        mImageResources.add(R.drawable.story_bg_003);
        mImageResources.add(R.drawable.story_bg_004);
        mImageResources.add(R.drawable.story_bg_005);
        mImageResources.add(R.drawable.story_bg_006);
        mImageResources.add(R.drawable.story_bg_007);
        mImageResources.add(R.drawable.story_bg_008);
        mImageResources.add(R.drawable.story_bg_009);
        mImageResources.add(R.drawable.story_bg_010);
    }
}
