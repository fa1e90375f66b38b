/*
 * Stand-in for Google Play services' PolylineOptions. Here it collects the points of a line
 * before GoogleMap.addPolyline turns it into a Polyline; the placeholder map draws no line, so
 * width, colour and geodesic are accepted and not kept.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a line to add to a map. Every setter returns this options object.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions add(LatLng point) {
        this.points.add(point);
        return this;
    }

    /**
     * The points added so far, in order. The list is the options' own.
     */
    public List<LatLng> getPoints() {
        return this.points;
    }
}
