/*
 * Callbacks through which RecyclerAdapter and DragHelper report row taps, drag start, each drag
 * step, drag end, edit and delete.
 */
package edu.garvenex.sporttrack.adapter;

import edu.garvenex.sporttrack.model.Itemizable;

public interface OnItemActionListener {

    void onItemSelect(Itemizable item);

    void onItemDrag(RecyclerAdapter.ItemHolder item);

    void onItemMove(int fromPosition, int toPosition);

    void onItemMoved(RecyclerAdapter.ItemHolder item);

    void onItemEdit(Itemizable item);

    void onItemDelete(Itemizable item);
}
