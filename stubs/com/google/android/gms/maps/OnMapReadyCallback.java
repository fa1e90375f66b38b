/*
 * Stand-in for Google Play services' OnMapReadyCallback. Here it is just the interface through
 * which SupportMapFragment.getMapAsync hands over its placeholder GoogleMap.
 */
package com.google.android.gms.maps;

/**
 * Receives the map of a {@link SupportMapFragment} once the fragment has been created.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
