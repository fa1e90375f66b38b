/*
 * Shows a logged session's route on a map, along with its duration, distance and average speed.
 * The session comes from the bundle, and its map points are loaded in onCreate before the map is
 * requested. When the asynchronous onMapReady callback arrives, the points are drawn as a line
 * starting at the first point. displayData fills the three text views from the session itself.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Point;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.MapUtils;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDayMapActivity extends BaseActivity implements OnMapReadyCallback {

    private Session session;
    private List<Point> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_day_map_activity);

        SessionDatabaseHelper db = new SessionDatabaseHelper(this);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("BUNDLE");
        if (data != null) {
            this.session = data.getParcelable("SELECTED_SESSION");
        }

        if (this.session != null) {
            // Points are loaded only when a session was passed; otherwise they stay null, and
            // onMapReady skips drawing.
            this.points = db.getAllMapPoints(this.session.getId());
        }

        this.renderToolbar(true, R.string.history_route);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; the points are already loaded by then because
        // they are read above.
        mapFragment.getMapAsync(this);

        this.displayData();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            // The camera is set to the default location first, so a session without points still
            // shows a map.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(MapUtils.DEFAULT_LOCATION));

            if (this.points != null){
                List<LatLng> routePoints = new ArrayList<>();

                for (Point point : this.points)
                    routePoints.add(new LatLng(point.getLatitude(), point.getLongitude()));

                // With no points the camera stays at the default location and no line is drawn.
                if (routePoints.size() > 0) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(routePoints.get(0)));
                    // The route is drawn in the primary colour after the camera is centred on its
                    // first point.
                    MapUtils.drawMapLine(googleMap, routePoints, null, this.getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }

    public void displayData() {
        TextView mapTime = findViewById(R.id.mapsTime);
        TextView mapDistance = findViewById(R.id.mapsDistance);
        TextView mapSpeed = findViewById(R.id.mapsSpeed);

        // Without a finish time the duration is left blank.
        String time =
                (this.session.getFinish() != null) ? Utils.formatTime(this.session.getStart(),
                        this.session.getFinish()) : "";
        // Speed is shown as the formatted number, the session's unit and "/h"; distance uses the
        // same unit without "/h".
        String speed = Utils.formatNumber(this.session.getSpeed()) + " " + this.session.getUnit()
                + "/h";
        String distance = Utils.formatNumber(this.session.getDistance()) + " " +
                this.session.getUnit();

        mapTime.setText(time);
        mapSpeed.setText(speed);
        mapDistance.setText(distance);
    }
}
