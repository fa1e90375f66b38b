/*
 * Stand-in for the swipe-row library com.daimajia.swipe: the manager that remembers which rows
 * of a RecyclerView are swiped open, across recycled views.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the set of open adapter positions. Each bound SwipeLayout reports when the user opens or
 * closes it; in Single mode opening one row closes every other row.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Row layouts seen by bindView, with the position each one currently shows. Weak keys, so
     * views dropped by the RecyclerView are not kept alive here.
     */
    private final Map<SwipeLayout, Row> rows = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Sets the open-row mode. Switching to Single closes every row.
     */
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        if (mode == Attributes.Mode.Single) {
            closeAllItems();
        }
    }

    /**
     * Attaches the row's SwipeLayout (looked up with getSwipeLayoutResourceId) to the position,
     * and shows it open or closed as that position was left. Rows without one are ignored.
     */
    public void bindView(View itemView, int position) {
        View found = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) found;
        Row row = rows.get(layout);
        if (row == null) {
            row = new Row();
            rows.put(layout, row);
            layout.setOnStateChangeListener(row);
        }
        // The position is updated first, so the state change below is reported for it.
        row.position = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * Closes every row, shown or not.
     */
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(rows.keySet())) {
            layout.close(true);
        }
    }

    /**
     * Listener placed on one row layout. It must not refer to the layout itself, or the weak map
     * could never drop it.
     */
    private class Row implements SwipeLayout.OnStateChangeListener {

        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : new ArrayList<>(rows.keySet())) {
                    if (other != layout && other.isOpen()) {
                        other.close(true);
                    }
                }
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
