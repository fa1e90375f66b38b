/*
 * Turns ItemTouchHelper drag gestures into OnItemActionListener calls. Each step of a drag reports
 * its from and to adapter positions through onItemMove, and when the gesture ends the row goes to
 * onItemMoved. Swipes reach the base class but trigger nothing here.
 */
package edu.garvenex.sporttrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragHelper extends ItemTouchHelper.SimpleCallback {

    private OnItemActionListener listener;

    public DragHelper(int dragDirs, int swipeDirs, OnItemActionListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows of different view types never trade places; returning false stops the move.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onItemMoved((RecyclerAdapter.ItemHolder) viewHolder);
    }
}
