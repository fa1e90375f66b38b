/*
 * Location helpers for the map screens: asking for fine-location permission, reading the result,
 * building the update request and drawing a route line. requestAllPermissions checks the
 * permission and, if it is missing, hands off to requestLocationPermission. When Android asks for
 * an explanation first, that method shows a dialog before requesting. The answer later arrives in
 * the activity's result callback, where isPermissionGranted reads it. drawMapLine is called
 * repeatedly with the same Polyline it returned.
 */
package edu.garvenex.sporttrack.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import edu.garvenex.sporttrack.R;

import java.util.List;

public class MapUtils {

    /**
     * Passed as the request code so the activity's permission callback can tell this request
     * apart.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 38;
    /**
     * Fixed camera target with zoom level 17.
     */
    public static final CameraPosition DEFAULT_LOCATION = new CameraPosition.Builder()
            .target(new LatLng(41.3818, 2.1685))
            .zoom(17)
            .build();
    /**
     * Milliseconds between location updates; the fastest interval and the maximum wait reuse it,
     * so updates are neither throttled below nor held back beyond 200 ms.
     */
    private static final long UPDATE_INTERVAL = 200;
    public static final long FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL;
    public static final long MAX_WAIT_TIME = UPDATE_INTERVAL;
    /**
     * Metres the device must move before a new update is delivered.
     */
    private static final float SMALLEST_DISPLACEMENT = 0.5F;

    public static void requestAllPermissions(final AppCompatActivity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission(activity, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    public static void requestLocationPermission(final AppCompatActivity activity, final int requestId) {
        // When Android reports the user has refused before, a dialog explains the need and its OK
        // button triggers the actual request. Cancel closes the dialog and nothing is requested.
        // The -1 leaves out the icon.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Runnable runnable = new Runnable() {
                public void run() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            requestId);
                }
            };
            Utils.showDialog(activity, runnable, R.string.dialog_location_request_title,
                    R.string.dialog_location_request_text, -1, R.string.action_ok, R.string.action_cancel);
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    requestId);
        }

    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        boolean granted = false;
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                // The first entry matching the permission decides, and the two arrays are read as
                // parallel. For example, [FINE, COARSE] with [GRANTED, DENIED], asked for FINE,
                // gives true. An absent permission leaves false.
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return granted;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        locationRequest.setMaxWaitTime(MAX_WAIT_TIME);
        locationRequest.setSmallestDisplacement(SMALLEST_DISPLACEMENT);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    public static Polyline drawMapLine(GoogleMap map, List<LatLng> routePoints, Polyline routeLine, int lineColor) {
        // The first call creates the polyline, 15 wide and geodesic, from all points. Later calls
        // only swap its points, so lineColor is applied once and callers must pass the returned
        // line back in.
        if (routeLine == null) {
            PolylineOptions options = new PolylineOptions().width(15).color(lineColor).geodesic(true);
            for (int i = 0; i < routePoints.size(); i++) {
                LatLng point = routePoints.get(i);
                options.add(point);
            }
            routeLine = map.addPolyline(options);
        } else {
            routeLine.setPoints(routePoints);
        }
        return routeLine;
    }

}
