/*
 * Stand-in for the month calendar library com.applandeo.materialcalendarview: a day marked with
 * an image.
 */
package com.applandeo.materialcalendarview;

import java.util.Calendar;

/**
 * A calendar day and the drawable resource shown on it (0 for none).
 */
public class EventDay {

    private final Calendar day;
    private final int imageResource;

    public EventDay(Calendar day, int imageResource) {
        this.day = day;
        this.imageResource = imageResource;
    }

    public Calendar getCalendar() {
        return day;
    }

    public int getImageResource() {
        return imageResource;
    }
}
