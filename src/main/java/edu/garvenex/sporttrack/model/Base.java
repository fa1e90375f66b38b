package edu.garvenex.sporttrack.model;

import android.content.Context;

/**
 * Common parent of the list rows. It supplies the Itemizable defaults, so a row overrides only the
 * fields and flags it shows, and holds the context that row texts built from resources need.
 */
public abstract class Base implements Itemizable {

    /**
     * Set by the database helpers and screens through setContext. It is not parcelled, so an
     * unparcelled row needs it set again before a text that reads resources.
     */
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public int getImage() {
        return 0;
    }

    public String getItemTitle() {
        return "";
    }

    public String getItemSubtitle() {
        return "";
    }

    public String getItemSets() {
        return "";
    }

    public String getItemReps() {
        return "";
    }

    public String getItemWeight() {
        return "";
    }

    public String getItemRest() {
        return "";
    }

    public String getItemRemark() {
        return "";
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isDeletable() {
        return false;
    }

    /**
     * Rows are selectable unless a subclass says otherwise. LogPlan relies on this default.
     */
    public boolean isSelectable() {
        return true;
    }

    public boolean isHighlighted() {
        return false;
    }

}
