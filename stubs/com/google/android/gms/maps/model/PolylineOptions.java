/*
 * Stand-in for Google Play services' PolylineOptions. Here it collects the points and style of
 * a line before GoogleMap.addPolyline turns it into a Polyline.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a line to add to a map. Every setter returns this options object.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;
    private boolean geodesic;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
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

    public float getWidth() {
        return this.width;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isGeodesic() {
        return this.geodesic;
    }
}
