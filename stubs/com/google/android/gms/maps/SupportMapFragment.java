/*
 * Stand-in for Google Play services' SupportMapFragment. Instead of a real map it shows a flat
 * light green panel with the word "Map", and it hands out one placeholder GoogleMap. Use it in
 * layouts as <fragment android:name="com.google.android.gms.maps.SupportMapFragment"
 * android:id="@+id/map" ... />.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment with a placeholder map view. Callbacks passed to {@link #getMapAsync} get the same
 * {@link GoogleMap} every time: at once when the fragment is already created, otherwise as soon
 * as its onCreate runs.
 */
public class SupportMapFragment extends Fragment {

    private static final int BACKGROUND_COLOR = Color.parseColor("#C8E6C9");
    private static final int TEXT_COLOR = Color.parseColor("#1B5E20");

    private final GoogleMap map = new GoogleMap();

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    private boolean created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.created = true;

        // Copied first, so a callback that asks again is answered at once instead of being
        // added to the list that is being walked.
        List<OnMapReadyCallback> callbacks = new ArrayList<>(this.waiting);
        this.waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(this.map);
        }
    }

    /**
     * Builds the placeholder in code: a solid panel with a centred "Map" label. No view in it has
     * an id of its own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(BACKGROUND_COLOR);

        TextView label = new TextView(inflater.getContext());
        label.setText("Map");
        label.setTextColor(TEXT_COLOR);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return panel;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (this.created) {
            callback.onMapReady(this.map);
        } else {
            this.waiting.add(callback);
        }
    }
}
