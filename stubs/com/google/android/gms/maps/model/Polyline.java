/*
 * Stand-in for Google Play services' Polyline. Nothing is drawn here; the line only keeps its
 * points so they can be replaced and read back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the placeholder map. It keeps its own copy of the points, so later changes to a
 * list passed in do not change the line.
 */
public final class Polyline {

    private List<LatLng> points;

    public Polyline(List<LatLng> points) {
        setPoints(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * A copy of the line's points, in order.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(this.points);
    }
}
