/*
 * Binds a list of Itemizable rows to a RecyclerView with swipeable rows, using one layout resource
 * for every row. Only the views that layout contains are filled, because ItemHolder looks each one
 * up by id. onBindViewHolder writes the text fields, then runs the mode steps in a fixed order:
 * edit and delete buttons, highlight colours, click handling, swipe setup and drag handle. Row
 * taps and handle touches go to the constructor's listener, while edit and delete taps go to the
 * Context, which must therefore implement OnItemActionListener. A readOnly adapter leaves the
 * buttons and swipe setup untouched.
 */
package edu.garvenex.sporttrack.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import edu.garvenex.sporttrack.R;
import edu.garvenex.sporttrack.model.Itemizable;

import java.util.List;

public class RecyclerAdapter extends RecyclerSwipeAdapter<RecyclerAdapter.ItemHolder> {

    /**
     * Used for colour lookups and as the receiver of edit and delete taps, which is why it is cast
     * to OnItemActionListener.
     */
    private Context context;
    /**
     * Held as given, not copied; getItemCount and binding read it directly, so changes to the
     * caller's list show once the adapter is notified.
     */
    private final List<Itemizable> items;
    private final int itemLayout;
    private final OnItemActionListener listener;
    /**
     * When true, binding skips the edit, delete and swipe setup.
     */
    private final boolean readOnly;

    public RecyclerAdapter(Context context, int itemResource, List<Itemizable> items, OnItemActionListener listener, boolean readOnly) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemResource;
        this.listener = listener;
        this.readOnly = readOnly;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params,
        // while RecyclerView adds the view itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(itemLayout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        Itemizable item = items.get(position);
        // The bound item stays on the holder, which is what onItemDrag and onItemMoved receive.
        holder.item = item;

        // fields
        if (holder.image != null) {
            holder.image.setImageResource(item.getImage());
        }
        if (holder.title != null) {
            holder.title.setText(item.getItemTitle());
        }
        if (holder.subtitle != null) {
            holder.subtitle.setText(item.getItemSubtitle());
        }
        if (holder.remark != null) {
            holder.remark.setText(item.getItemRemark());
        }
        if (holder.sets != null) {
            holder.sets.setText(item.getItemSets());
        }
        if (holder.reps != null) {
            holder.reps.setText(item.getItemReps());
        }
        if (holder.rest != null) {
            holder.rest.setText(item.getItemRest());
        }
        if (holder.weight != null) {
            holder.weight.setText(item.getItemWeight());
        }

        // modes (swipe, drag, edit, delete...)
        applyEditableMode(holder, item);
        applyDeletableMode(holder, item);
        applyHighlightedMode(holder, item);
        applySelectableMode(holder, item);
        // Runs after applyHighlightedMode and applySelectableMode and may repaint the foreground
        // of a row that is not highlighted. For example, an editable but unselectable row is first
        // painted softGray by applySelectableMode, then white here.
        applySwipeMode(holder, item, position);
        applyDraggableMode(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.item_row;
    }

    public SwipeItemRecyclerMangerImpl getManager() {
        // Exposes the swipe item manager inherited from RecyclerSwipeAdapter, the same one
        // applySwipeMode binds each row into.
        return mItemManger;
    }

    /**
     * Item can be swiped if it's editable or it's deletable
     */
    private void applySwipeMode(ItemHolder holder, Itemizable item, int position) {
        // Swipe is wanted when either action exists, so deletable but not editable gives true;
        // readOnly always gives false.
        final boolean swipeMode = (item.isEditable() || item.isDeletable()) && !readOnly;
        // A row view that is not a SwipeLayout, including a missing item_row, gets no swipe setup;
        // the instanceof test is also false for null.
        if (readOnly || holder.layout == null || !(holder.layout instanceof SwipeLayout)) {
            return;
        }

        ((SwipeLayout) holder.layout).setRightSwipeEnabled(false);
        ((SwipeLayout) holder.layout).setLeftSwipeEnabled(swipeMode);
        ((SwipeLayout) holder.layout).setShowMode(SwipeLayout.ShowMode.PullOut);
        ((SwipeLayout) holder.layout).addDrag(SwipeLayout.DragEdge.Left, holder.layout.findViewById(R.id.background_view));
        // Without an action the background view is hidden but keeps its space.
        holder.background.setVisibility(swipeMode ? View.VISIBLE : View.INVISIBLE);

        if (!item.isHighlighted()) {
            // A highlighted row keeps its green; otherwise swipeable rows turn white and the rest
            // softGray.
            int swipeColor = swipeMode ? Color.WHITE : ContextCompat.getColor(context, R.color.softGray);
            holder.foreground.setBackgroundColor(swipeColor);
        }
        // Registers the row view with the swipe manager under its current position; this runs on
        // every bind because holders are reused for other positions.
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Changes item colors depending on whether it is highlighted
     */
    private void applyHighlightedMode(ItemHolder holder, Itemizable item) {
        // background
        if (holder.foreground != null) {
            // Both branches always set a colour, so a recycled holder never keeps the previous
            // row's highlight; each text view below follows the same rule, with white on green.
            int color = item.isHighlighted() ? ContextCompat.getColor(context, R.color.green) : Color.TRANSPARENT;
            holder.foreground.setBackgroundColor(color);
        }

        // text
        if (holder.title != null) {
            // Titles and values use softBlack when not highlighted; only the subtitle uses the
            // lighter gray.
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.title.setTextColor(color);
        }
        if (holder.subtitle != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.gray);
            holder.subtitle.setTextColor(color);
        }
        if (holder.sets != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.sets.setTextColor(color);
        }
        if (holder.setsTitle != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.setsTitle.setTextColor(color);
        }
        if (holder.reps != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.reps.setTextColor(color);
        }
        if (holder.repsTitle != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.repsTitle.setTextColor(color);
        }
        if (holder.rest != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.rest.setTextColor(color);
        }
        if (holder.restTitle != null) {
            int color = item.isHighlighted() ? Color.WHITE : ContextCompat.getColor(context, R.color.softBlack);
            holder.restTitle.setTextColor(color);
        }
    }

    /**
     * Starts dragging the item when its handle is touched
     */
    private void applyDraggableMode(final ItemHolder holder) {
        // A layout without a handle view cannot start a drag from it.
        if (holder.handle != null) {
            holder.handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Only the initial touch starts the drag; moves and releases pass through.
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        listener.onItemDrag(holder);
                    }
                    // Returning false leaves the event unconsumed, so the handle's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Create edit button if item is editable
     */
    private void applyEditableMode(ItemHolder holder, final Itemizable item) {
        // In readOnly mode the button keeps whatever visibility the layout gave it.
        if (!readOnly) {
            if (item.isEditable()) {
                holder.editBtn.setVisibility(View.VISIBLE);
                // A new listener is set on every bind so it captures this row's item, not one from
                // before the holder was recycled.
                holder.editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OnItemActionListener) context).onItemEdit(item);
                    }
                });
            } else if (holder.editBtn != null) {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // button shows.
                holder.editBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Create delete button if item is deletable
     */
    private void applyDeletableMode(ItemHolder holder, final Itemizable item) {
        // Same rules as applyEditableMode, applied to the delete button and onItemDelete.
        if (!readOnly) {
            if (item.isDeletable()) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((OnItemActionListener) context).onItemDelete(item);
                    }
                });
            } else if (holder.deleteBtn != null) {
                holder.deleteBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Creates onClick listener if item is selectable. Otherwise, changes its color to soft grey
     * unless it is highlighted.
     */
    private void applySelectableMode(ItemHolder holder, final Itemizable item) {
        // A recycled holder may still carry the listener of the item bound before, so it is
        // cleared first and set again only for a selectable item.
        View clickable = (holder.layout instanceof SwipeLayout) ? ((SwipeLayout) holder.layout).getSurfaceView() : holder.layout;
        if (clickable != null) {
            clickable.setOnClickListener(null);
        }
        // Selection goes through the constructor's listener, unlike edit and delete; in a
        // SwipeLayout it is attached to the surface view only.
        if (item.isSelectable()) {
            if (holder.layout instanceof SwipeLayout) {
                ((SwipeLayout) holder.layout).getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemSelect(item);
                    }
                });
            } else if (holder.layout != null) {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemSelect(item);
                    }
                });
            }
        } else if (!item.isHighlighted()) {
            // Only the foreground is greyed; the texts keep the colours applyHighlightedMode gave
            // them.
            holder.foreground.setBackgroundColor(ContextCompat.getColor(context, R.color.softGray));
        }
    }

    /**
     * Looks up every row view by id once per inflated row; ids missing from itemLayout leave their
     * fields null, which is why binding checks most fields before use.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        // item
        Itemizable item;
        /**
         * The item_row view: the SwipeLayout in swipeable layouts, otherwise a plain view that
         * takes the click.
         */
        View layout;
        /**
         * Receives the row colours, while background is the pull-out view that a swipe reveals.
         */
        View foreground;
        View background;
        View handle;

        // fields
        TextView title;
        TextView subtitle;
        TextView remark;
        TextView sets;
        TextView reps;
        TextView rest;
        TextView weight;
        TextView setsTitle;
        TextView repsTitle;
        TextView restTitle;

        // buttons
        ImageButton deleteBtn;
        ImageButton editBtn;

        // image
        ImageView image;

        ItemHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.item_row);
            foreground = view.findViewById(R.id.foreground_view);
            background = view.findViewById(R.id.background_view);
            handle = view.findViewById(R.id.handle);

            title = view.findViewById(R.id.item_title);
            subtitle = view.findViewById(R.id.item_subtitle);
            remark = view.findViewById(R.id.item_remark);
            sets = view.findViewById(R.id.item_sets);
            reps = view.findViewById(R.id.item_reps);
            rest = view.findViewById(R.id.item_rest);
            weight = view.findViewById(R.id.item_weight);
            setsTitle = view.findViewById(R.id.item_sets_title);
            repsTitle = view.findViewById(R.id.item_reps_title);
            restTitle = view.findViewById(R.id.item_rest_title);

            deleteBtn = view.findViewById(R.id.delete_button);
            editBtn = view.findViewById(R.id.edit_button);

            image = view.findViewById(R.id.item_image);
        }
    }
}
