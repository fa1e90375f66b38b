/*
 * Stand-in for the swipe-row library com.daimajia.swipe: a RecyclerView adapter base that owns
 * the manager remembering which swipe rows are open.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;

/**
 * Adapter whose rows hold a SwipeLayout. Subclasses call mItemManger.bindView from
 * onBindViewHolder so the open state follows the position, not the recycled view.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Tracks the open rows of this adapter. The field name is kept as subclasses use it.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /**
     * Returns the id of the SwipeLayout inside the row shown at the given position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Chooses whether opening a row closes the others (Single) or not (Multiple).
     */
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
