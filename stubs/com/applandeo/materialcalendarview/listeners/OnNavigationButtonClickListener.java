/*
 * Stand-in for the month calendar library com.applandeo.materialcalendarview: the callback for
 * the previous and next month buttons.
 */
package com.applandeo.materialcalendarview.listeners;

/**
 * Told after a month button has changed the shown month.
 */
public interface OnNavigationButtonClickListener {
    void onClick();
}
