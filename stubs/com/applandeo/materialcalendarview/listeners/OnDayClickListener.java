/*
 * Stand-in for the month calendar library com.applandeo.materialcalendarview: the callback for a
 * tapped day.
 */
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

/**
 * Told when a day of the shown month is tapped.
 */
public interface OnDayClickListener {
    /**
     * @param eventDay the event set for that day, or an event with no image when it has none
     */
    void onDayClick(EventDay eventDay);
}
