/*
 * Pairs a sport id and an image with a calendar day, and compares and hashes by day alone, so
 * hash-based sets keep one entry per day.
 */
package edu.garvenex.sporttrack.model;

import java.util.Calendar;

public class SportDay {

    private long idSport;
    private int image;
    private Calendar day;

    public SportDay(long idSport, Calendar day, int image) {
        super();
        this.idSport = idSport;
        this.image = image;
        this.day = day;
    }

    public long getIdSport() {
        return idSport;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public Calendar getDay() {
        return day;
    }

    public void setDay(Calendar day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportDay sportDay = (SportDay) o;

        return day != null ? day.equals(sportDay.day) : sportDay.day == null;

    }

    @Override
    public int hashCode() {
        return day != null ? day.hashCode() : 0;
    }

}
