/*
 * Starts MainActivity on a fresh Robolectric application and checks what a first start leaves
 * behind: the settings and routine helpers can be read, the map camera sits on the default
 * location, the select button reads "Select sport", and the start button stays invisible.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.database.SettingsDatabaseHelper;
import edu.garvenex.sporttrack.utils.MapUtils;

/**
 * Job 1: the first start copies the bundled database and shows the map and the select button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesDatabaseAndShowsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // A null intent carries no selected-sport extras, which the select button text checked
        // below reflects.
        MainActivity main = start(MainActivity.class, null);

        // A settings row exists straight after start and reports km as the distance unit.
        assertEquals("km", new SettingsDatabaseHelper(main).get().getDistanceUnit());
        assertNotNull(new RoutineDatabaseHelper(main).getAll(null));

        SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        // The one-element array lets the anonymous callback hand the map back. The assertion reads
        // the slot right after getMapAsync, so it depends on the callback having run by then.
        final GoogleMap[] ready = new GoogleMap[1];
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        assertEquals(MapUtils.DEFAULT_LOCATION.target, ready[0].getCameraPosition().target);

        assertEquals("Select sport", ((TextView) main.findViewById(R.id.fab_select_text)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fab_start).getVisibility());
    }
}
