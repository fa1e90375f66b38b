/*
 * Home screen that shows a map and two floating buttons: one picks a sport and one starts a
 * session for it. onCreate prepares the app database, the toolbar and drawer, then asks for the
 * map asynchronously. The chosen sport comes first from the launch bundle and later from the
 * SportActivity result. Android calls onActivityResult before onResume, so each onResume rebuilds
 * the buttons with the latest sport. The start button's listener opens a tracking screen chosen by
 * the sport id.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import edu.garvenex.sporttrack.database.DatabaseHelper;
import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.model.Sport;
import edu.garvenex.sporttrack.utils.MapUtils;
import edu.garvenex.sporttrack.utils.Utils;

public class MainActivity extends BaseDrawerActivity implements OnMapReadyCallback {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Sport sport;

    private ConstraintLayout fabSelect;

    private RoutineDatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first, before any helper reads data; an Exception here is only logged and the
        // screen still opens.
        createAppDatabase();

        setContentView(R.layout.main_activity);

        this.db = new RoutineDatabaseHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        renderNavigationDrawer(toolbar);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // When the map is loaded it is handed to onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    private void createFloatingButtons() {
        TextView fabText = findViewById(R.id.fab_select_text);
        // Text and icon are refreshed on every call, showing the chosen sport or a prompt when
        // none is set.
        fabText.setText((sport != null) ? sport.getName() : getResources().getText(R.string.action_select_activity));

        ImageView fabIcon = findViewById(R.id.fab_select_icon);
        fabIcon.setImageResource((sport != null) ? sport.getIcon() : R.drawable.ic_sporttrack);
        // The select listener does not depend on the sport, so it is attached once and reused on
        // later rebuilds.
        if (this.fabSelect == null) {
            this.fabSelect = findViewById(R.id.fab_select);
            this.fabSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // SportActivity gets ACCESS_MODE true; the picked sport comes back under
                    // SELECTED_SPORT in onActivityResult.
                    bundle.putBoolean("ACCESS_MODE", true);
                    Intent i = new Intent(getApplicationContext(), SportActivity.class);
                    i.putExtra("BUNDLE", bundle);
                    startActivityForResult(i, Utils.CODE_SELECT_SPORT);
                }
            });
        }

        View fabStart = findViewById(R.id.fab_start);
        // INVISIBLE hides the start button but keeps its place in the layout until a sport is
        // chosen.
        fabStart.setVisibility((sport != null) ? View.VISIBLE : View.INVISIBLE);
        if (sport != null) {
            // The id is narrowed to int to match the Utils sport constants; an id outside these
            // cases sets no listener here.
            switch ((int) sport.getId()) {
                // These five sports share one listener that opens MapActivity with the sport id.
                case Utils.SPORT_CYCLING:
                case Utils.SPORT_MOUNTBIKING:
                case Utils.SPORT_ROWING:
                case Utils.SPORT_RUNNING:
                case Utils.SPORT_SKIING:
                    fabStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("SELECTED_SPORT", sport.getId());
                            Intent i = new Intent(getApplicationContext(), MapActivity.class);
                            i.putExtra("BUNDLE", bundle);
                            startActivityForResult(i, Utils.CODE_SELECT_GPS);
                        }
                    });
                    break;
                case Utils.SPORT_TIMED:
                    fabStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("SELECTED_SPORT", sport.getId());
                            Intent i = new Intent(getApplicationContext(), TimedActivity.class);
                            i.putExtra("BUNDLE", bundle);
                            startActivityForResult(i, Utils.CODE_SELECT_TIMED);
                        }
                    });
                    break;
                case Utils.SPORT_WORKOUT:
                    // The current routine is read once, when the buttons are built, not on each
                    // click; if there is none, a click shows an error toast instead of starting.
                    final Routine routine = this.db.getCurrent();
                    fabStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (routine != null) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("SELECTED_ROUTINE", routine);
                                bundle.putLong("SELECTED_SPORT", sport.getId());
                                Intent i = new Intent(getApplicationContext(), SessionCurrentRoutineActivity.class);
                                i.putExtra("BUNDLE", bundle);
                                startActivityForResult(i, Utils.CODE_SELECT_CURRENT);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.err_current_selected, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Utils.CODE_SELECT_SPORT:
                // A null data keeps the previous sport; the new sport appears when onResume
                // rebuilds the buttons right after.
                if (data != null) {
                    this.sport = data.getParcelableExtra("SELECTED_SPORT");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The launch bundle gives the sport until one is set, so a sport picked through request 11
        // stays.
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        if (b != null && this.sport == null) {
            this.sport = b.getParcelable("SELECTED_SPORT");
        }

        createFloatingButtons();
    }

    /**
     * Moves the camera to the default location once the map is available.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(MapUtils.DEFAULT_LOCATION));
        }
    }

    /**
     * The helper is built only for setup; Exception subclasses are caught and logged so setup
     * never stops the activity from starting.
     */
    private void createAppDatabase() {
        DatabaseHelper db = new DatabaseHelper(this);
        try {
            db.createDatabase();
        } catch (Exception e) {
            Log.e(TAG, "Unable to create database: " + e);
        }
    }
}
