/*
 * Stand-in for Google Play services' CameraUpdate. Here it is a plain description of a camera
 * change (a whole position, or only a new target) that GoogleMap.moveCamera applies at once.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera change made by {@link CameraUpdateFactory}. Exactly one of the two fields is set.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /**
     * Returns the camera after this update. A target-only update keeps the zoom of the current
     * camera, or zoom 0 when there is none.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (this.position != null) {
            return this.position;
        }
        float zoom = (current != null) ? current.zoom : 0;
        return new CameraPosition.Builder().target(this.target).zoom(zoom).build();
    }
}
