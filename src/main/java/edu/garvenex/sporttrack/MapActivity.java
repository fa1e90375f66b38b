/*
 * Records a live outdoor session for one sport. onCreate inserts a Session row, starts location
 * updates and begins two main-looper loops. Each fix goes through onLocationChanged: it adds its
 * distance step, sets the live speed, extends the drawn route and joins a queue. Every 100 ms the
 * on-screen time, speed and distance are refreshed. Every second one queued fix is drained and
 * stored as a Point when its bearing changed enough. Ending, by back or by the confirmed stop
 * action, stops the loops and saves the finish time, converted distance and average speed. The
 * stop action then opens the summary, whose return closes this screen.
 */
package edu.garvenex.sporttrack;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.database.SettingsDatabaseHelper;
import edu.garvenex.sporttrack.model.Point;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.Settings;
import edu.garvenex.sporttrack.utils.MapUtils;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String TAG = MapActivity.class.getSimpleName();

    /**
     * Period of the on-screen refresh loop in ms, ten times a second.
     */
    private static final long UPDATE_PARAMS_FREQUENCY = 100;
    /**
     * Period in ms of the loop that drains one queued fix toward storage.
     */
    private static final long UPDATE_MAP_FREQUENCY = 1000;
    /**
     * Minimum distance in metres, as Location.distanceTo reports it, between drawn route vertices.
     */
    private static final double MIN_DRAW = 1;
    /**
     * Bearing change in degrees beyond which a drained fix is stored as a point.
     */
    private static final double MAX_BEARING_DIFFERENCE = 10;

    private GoogleMap map;

    private View mapView;

    private Session session;

    /**
     * Sport id from the launch bundle; 0 when no bundle is given.
     */
    private long sport = 0;

    private TextView mapSpeed;

    private TextView mapsDistance;

    private TextView mapsTime;

    private boolean locationUpdatesEnabled;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    /**
     * lastDrawLocation is the last fix added to the route line; distanceToLastDraw is the metres
     * from it to the newest fix and is reset to 0 after each draw.
     */
    private Location lastDrawLocation;
    private float distanceToLastDraw = 0;
    private LocationCallback locationCallback;

    private Location current;
    /**
     * Latest drained fix that was not stored because its bearing stayed close to the last stored
     * one; it is stored when the session finishes.
     */
    private Location pending;
    /**
     * Bearing of the last stored point; -1 means none yet, which no real bearing in [0, 360) can
     * equal.
     */
    private double lastBearing = -1;
    private Polyline routeLine;
    /**
     * Every drawn vertex; the whole list goes to MapUtils.drawMapLine on each draw.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Countdown of 100 ms display ticks since the last fix; starting at 100, speed is forced to
     * zero about 10 s in if no fix arrives.
     */
    private int stopFlag = 100;
    private Handler sessionHandler;
    private Handler mapHandler;

    private Settings settings;
    private SessionDatabaseHelper db;

    private Runnable sessionRunnable;
    private Runnable mapRunnable;

    /**
     * Fixes waiting for updateMapPoints, oldest first; the location callback fills it and the map
     * loop empties it, both on the main looper.
     */
    private LinkedList<Location> locations = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_day_map_activity);

        String[] sports = getResources().getStringArray(R.array.sports);
        if (getIntent().getBundleExtra("BUNDLE") != null) {
            this.sport = getIntent().getBundleExtra("BUNDLE").getLong("SELECTED_SPORT");
        }

        this.db = new SessionDatabaseHelper(this);

        SettingsDatabaseHelper sdb = new SettingsDatabaseHelper(this);
        this.settings = sdb.get();

        // Sport ids are 1-based: id 1 takes entry 0 of the sports array.
        renderToolbar(false, sports[(int) this.sport - 1]);

        //Ask permissions
        MapUtils.requestAllPermissions(this);

        // Ask Google Fused Location Provider Client for location updates
        enableLocationUpdates();

        // Get the SupportMapFragment and request notification when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

        // Runs after settings and db are set, since it reads the distance unit and inserts the
        // session row.
        startSession();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back also finalises the session: timers stop and finish time, converted distance and
        // average speed are saved, but no summary opens.
        finishMapActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The self-reposting loops hold this screen, so they end with it.
        this.sessionHandler.removeCallbacks(this.sessionRunnable);
        this.mapHandler.removeCallbacks(this.mapRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set in onCreate, so updates restart on every resume and stop in onPause,
        // running only while the screen is visible.
        if (this.locationUpdatesEnabled) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopLocationUpdates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_stop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_stop:
                closeSession();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Utils.CODE_SUMMARY:
                //Return to Main
                Intent resultIntent = new Intent();
                // Any return from the summary, whatever its result code, ends this screen and
                // reports RESULT_OK to the caller.
                setResult(Utils.RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    /**
     * Enables the my-location layer, moves its button to the bottom and centres the camera
     * on the default location, then on the current one if known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (this.map != null) {
            if (MapUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Enable MyLocation Layer of Google Map
                this.map.setMyLocationEnabled(true);

                // Change the position of the my location button
                if (mapView != null && mapView.findViewById(Integer.parseInt("1")) != null) {
                    // Get the button view
                    View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                    // and next place it at the bottom
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

                    // remove top alignment
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                    // align to bottom
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Position
                    layoutParams.setMargins(0, 0, 30, 200);
                }
            }

            this.map.moveCamera(CameraUpdateFactory.newCameraPosition(MapUtils.DEFAULT_LOCATION));

            if (this.current != null) {
                this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(this.current.getLatitude(), this.current.getLongitude())));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MapUtils.LOCATION_PERMISSION_REQUEST_CODE:
                // Only a denied fine-location permission shows the explanatory dialog; a grant
                // needs no action here.
                if (!MapUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Utils.showDialog(this, null, R.string.dialog_location_request_title, R.string.dialog_location_request_denied, -1, -1, R.string.action_ok);
                }
                break;
        }
    }

    private void enableLocationUpdates() {
        // Get a Fused Location Provider Client to handle location updates
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Location Callback in order to handle those updates
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest location of each delivered batch is used.
                onLocationChanged(locationResult.getLastLocation());
            }
        };

        // Location request
        this.locationRequest = MapUtils.createLocationRequest();

        // Last known location
        getLastLocation();

        // Set before the first onResume, so that resume starts updates.
        this.locationUpdatesEnabled = true;
    }

    private void getLastLocation() {
        if (MapUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                this.fusedLocationClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // The result arrives later; it only seeds current, which
                                // onMapReady may centre on and which is the origin of the first
                                // distance step.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    current = task.getResult();
                                } else {
                                    Log.w(TAG, "Failed to get last location.");
                                }
                            }
                        });
            } catch (SecurityException se) {
                Log.e(TAG, "Lost location permission." + se);
            }
        }
    }

    private void startLocationUpdates() {
        if (MapUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // onResume runs on the main thread, so Looper.myLooper() delivers callbacks on the
            // same thread as both handler loops.
            this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
        }
    }

    private void stopLocationUpdates() {
        this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
    }

    private void startSession() {
        //Init fields
        this.mapsTime = findViewById(R.id.mapsTime);
        this.mapsDistance = findViewById(R.id.mapsDistance);
        this.mapSpeed = findViewById(R.id.mapsSpeed);

        //Init session
        this.session = new Session();
        // The start time drives the live timer and the final average speed.
        this.session.setStart(new Date());
        this.session.setIdSport(this.sport);

        //Selected unit
        this.session.setUnit(this.settings.getDistanceUnit());

        //Store into database
        long id = this.db.add(this.session);
        session.setId(id);

        this.routePoints = new ArrayList<>();

        //Create handlers
        createHandlers();
    }

    public void onLocationChanged(Location location) {
        if (location != null) {
            this.locations.add(location);

            // Called before current is reassigned, so the step is measured from the previous fix.
            updateSessionParams(location);
            this.current = location;
            LatLng latLng = new LatLng(this.current.getLatitude(), this.current.getLongitude());

            // The first fix has no drawn fix to measure from, so the distance keeps its previous
            // value.
            if (this.lastDrawLocation != null) {
                this.distanceToLastDraw = this.lastDrawLocation.distanceTo(current);
            }

            // Before onMapReady the map is null; fixes are still counted and queued but not drawn.
            if (this.map != null) {
                this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                // The first fix always starts the line. Later fixes are measured straight from the
                // last drawn one, not summed: with fix A drawn, B at 0.8 m from A is skipped and C
                // at 1.5 m from A is drawn.
                if (this.lastDrawLocation == null || this.distanceToLastDraw > MIN_DRAW) {
                    drawLine(latLng);
                }
            }
        }
    }

    private void drawLine(LatLng latLng) {
        this.routePoints.add(latLng);
        // The previous polyline is passed in, and the one returned is kept for the next draw.
        this.routeLine = MapUtils.drawMapLine(this.map, this.routePoints, this.routeLine, getResources().getColor(R.color.colorPrimary));

        // current was set to this fix by onLocationChanged just before the call.
        this.lastDrawLocation = this.current;
        this.distanceToLastDraw = 0;
    }

    private void updateSessionParams(Location location) {
        // Each fix refills the countdown to 20 ticks. With no new fix, ticks 1 to 20 bring it down
        // to 0, and the 21st, about 2.1 s later, zeroes the speed.
        this.stopFlag = 20;
        float difference = 0;
        // The first fix adds 0 unless getLastLocation already set current, in which case the step
        // is measured from that last known location.
        if (this.current != null) {
            difference = location.distanceTo(this.current);
        }

        // The latest reported speed is shown live; finishMapActivity replaces it with the session
        // average.
        this.session.setSpeed(location.getSpeed());
        this.session.setDistance(this.session.getDistance() + difference);
    }

    private void createHandlers() {
        // Both handlers bind to the main looper, since startSession runs from onCreate.
        this.sessionHandler = new Handler();
        this.sessionRunnable = new Runnable() {
            @Override
            public void run() {
                displaySessionParams();
                // Reposts itself until finishMapActivity or onDestroy removes the callback.
                sessionHandler.postDelayed(this, UPDATE_PARAMS_FREQUENCY);
            }
        };
        this.sessionHandler.postDelayed(this.sessionRunnable, UPDATE_PARAMS_FREQUENCY);

        this.mapHandler = new Handler();
        this.mapRunnable = new Runnable() {
            @Override
            public void run() {
                updateMapPoints();
                mapHandler.postDelayed(this, UPDATE_MAP_FREQUENCY);
            }
        };
        this.mapHandler.postDelayed(this.mapRunnable, UPDATE_MAP_FREQUENCY);
    }

    private void displaySessionParams() {
        // The check comes before the decrement, so the speed is zeroed on the tick after the
        // countdown reaches 0.
        if (this.stopFlag < 1) {
            this.session.setSpeed(0);
        }

        String time = Utils.formatTime(this.session.getStart(), new Date());
        String speed = Utils.getFormattedSpeed(this.session.getSpeed(), this.session.getUnit()) + " " + this.session.getUnit() + "/h";
        String distance = Utils.getFormattedDistance(this.session.getDistance(), this.session.getUnit());

        this.mapsTime.setText(time);
        this.mapSpeed.setText(speed);
        this.mapsDistance.setText(distance);

        this.stopFlag--;
    }

    private void updateMapPoints() {
        // Drains at most one queued fix per second, oldest first.
        if (this.locations.size() > 0 && this.session != null) {
            Location location = this.locations.getFirst();
            this.locations.removeFirst();


            // Stores the first drained fix, and any later one whose bearing differs from the last
            // stored bearing by more than 10 by Utils.compareBearings; otherwise the fix replaces
            // pending.
            if (this.lastBearing == -1 || Utils.compareBearings(location.getBearing(), this.lastBearing) > MAX_BEARING_DIFFERENCE) {
                this.db.add(Point.createPoint(this.session, location));
                this.lastBearing = location.getBearing();
                this.pending = null;
            } else {
                this.pending = location;
            }
        }
    }

    private void closeSession() {
        // Runs only if the dialog invokes it; the session is finalised first, so the summary
        // receives its final values.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                finishMapActivity();

                //Go to Summary
                if (session != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("SELECTED_SESSION", session);
                    Intent i = new Intent(getApplicationContext(), SessionSummaryActivity.class);
                    i.putExtra("BUNDLE", b);
                    startActivityForResult(i, Utils.CODE_SUMMARY);
                }
            }
        };
        Utils.showDialog(this, action, R.string.workout_finish_title, R.string.msg_workout_finish, -1, R.string.action_yes, R.string.action_no);
    }

    private void finishMapActivity() {
        // Both loops stop before finalising, so neither touches the session meanwhile; fixes still
        // queued are not stored, only pending.
        this.sessionHandler.removeCallbacks(this.sessionRunnable);
        this.mapHandler.removeCallbacks(this.mapRunnable);

        if (this.session != null) {
            this.session.setFinish(new Date());
            // Converts the Location.distanceTo total with the session unit; the average below is
            // computed from the converted value.
            this.session.setDistance(Utils.convertDistance(this.session.getDistance(), this.session.getUnit()));

            long msec = this.session.getFinish().getTime() - this.session.getStart().getTime();
            long sec = TimeUnit.MILLISECONDS.toSeconds(msec);
            // Gives units per hour. For example, 5 units over 1800 s is 5 / 1800 * 3600 = 10. A
            // session shorter than a second has no average speed yet, 0.
            this.session.setSpeed(sec > 0 ? (this.session.getDistance() / sec) * 3600 : 0);

            db.update(this.session);

            // Stores the last unstored fix, so the route's final stretch is kept.
            if (this.pending != null) {
                db.add(Point.createPoint(this.session, this.pending));
            }
        }
    }
}
