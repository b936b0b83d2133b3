/*
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter and an ItemTouchHelperViewHolder.
 * getMovementFlags chooses drag and swipe directions from the RecyclerView's layout manager.
 * onMove and onSwiped pass adapter positions to the adapter. onSelectedChanged and clearView tell
 * the row when a gesture starts and ends. onChildDraw fades a row as it is swiped, and clearView
 * restores full opacity.
 */
package com.lantadex.recyclerViewDragDrop;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * The opacity a row is reset to in clearView. It is also the starting value for the swipe
     * fade.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Returns the Movement Flags that can be used to turn on or turn off the different swipe directions
     * and drag directions such as LEFT, RIGHT, UP, DOWN
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // The grid check must come before the LinearLayoutManager check, because GridLayoutManager
        // is a subclass of LinearLayoutManager and would otherwise get linear flags. Grid rows can
        // be dragged in all four directions and can never be swiped.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // 0: horizontal orientation
            if(((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // In a horizontal list, rows are dragged along the list (start/end) and swiped
                // across it (up/down).
                final int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                final int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                // In a vertical list, the axes swap: rows are dragged up/down and swiped
                // start/end.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        } else {
            // Any other layout manager falls back to the vertical-list flags.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // A drag onto a row of a different view type is refused, so items cannot move between
        // sections of different types.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened. The return value of onItemMove
        // is ignored.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe gestures are not started by touch, whatever getMovementFlags allows.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row begins a drag.
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with horizontal offset. For example, on a 400px-wide row with
            // dX = -100, alpha = 1 - 100/400 = 0.75, and at a full-width offset it reaches 0.
            final float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags and other states keep the default drawing, which translates the view by dX and
            // dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders that implement ItemTouchHelperViewHolder are notified. Other holders
            // are dragged without a callback.
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // super is always called, including for the idle state, so ItemTouchHelper keeps its own
        // selection tracking.
        super.onSelectedChanged(viewHolder, actionState);

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // The alpha is reset here because onChildDraw changes it during a swipe and a recycled
        // view would otherwise keep the faded value.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
