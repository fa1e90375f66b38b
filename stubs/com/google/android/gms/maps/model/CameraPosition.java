/*
 * Stand-in for Google Play services' CameraPosition. Here it only holds a target and a zoom
 * level; the placeholder GoogleMap keeps one as its camera.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks and how close. Built with {@link Builder}.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Collects a target and a zoom (0 unless set) for a new position.
     */
    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(this.target, this.zoom);
        }
    }
}
