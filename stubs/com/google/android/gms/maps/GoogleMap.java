/*
 * Stand-in for Google Play services' GoogleMap. Nothing is drawn here: the map only remembers
 * its camera and the polylines added to it, so screens and tests can read them back; the
 * my-location layer has nothing to show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map handed out by {@link SupportMapFragment#getMapAsync(OnMapReadyCallback)}. Its camera
 * starts at latitude 0, longitude 0, zoom 0.
 */
public class GoogleMap {

    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0))
            .zoom(0)
            .build();

    private final List<Polyline> polylines = new ArrayList<>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        this.cameraPosition = update.applyTo(this.cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return this.cameraPosition;
    }

    /**
     * Creates a line holding the options' points and keeps it on this map.
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        this.polylines.add(polyline);
        return polyline;
    }

    /**
     * The lines added so far, oldest first (not part of the real API; for tests).
     */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(this.polylines);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
