/*
 * Contract for objects shown as list rows: an id, an image, display strings for each column, and
 * flags deciding edit, delete, select and highlight behaviour.
 */
package edu.garvenex.sporttrack.model;

public interface Itemizable {

    long getId();

    int getImage();

    String getItemTitle();

    String getItemSubtitle();

    String getItemSets();

    String getItemReps();

    String getItemWeight();

    String getItemRest();

    String getItemRemark();

    boolean isEditable();

    boolean isDeletable();

    boolean isSelectable();

    boolean isHighlighted();

}
