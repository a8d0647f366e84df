package com.elveza.android.news.adapter.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder for a column grid: a long press picks a column up, moving it in any direction
 * tells the listener where it goes, letting it go tells the listener the drag ended. No swipes.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /** The adapter that moves its items as they are dragged. */
    public interface DragListener {

        void onItemMove(int fromPosition, int toPosition);

        void onItemClear(int position);

        void onDragStateChanged(RecyclerView.ViewHolder holder, boolean isDragged);
    }

    private final DragListener listener;

    public ItemTouchCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onDragStateChanged(viewHolder, true);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onDragStateChanged(viewHolder, false);
        listener.onItemClear(viewHolder.getAdapterPosition());
    }
}
