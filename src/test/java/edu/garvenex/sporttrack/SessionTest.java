/*
 * Runs a GPS session on MapActivity and a timed session on TimedActivity, from the main screen's
 * sport choice to the summary, and checks that destroyed session screens stop updating their
 * clocks. startSport reuses NavigationTest's selection steps. stop confirms the stop dialog and
 * returns the summary request, and assertClosesAfter hands the summary's result back to the
 * session screen. Locations come from Robolectric's location manager shadow with times counted
 * from T0, and the main looper is advanced by hand to move the screens' timers.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Point;
import edu.garvenex.sporttrack.model.Session;

/**
 * Job 4: a GPS session on MapActivity: distance, speed, route line, stored points, stop, summary.
 * Job 5: a timed session on TimedActivity: elapsed time, stop, summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Set once when the class loads; each fix time is T0 plus whole seconds.
     */
    private static final long T0 = System.currentTimeMillis();

    /** Picks the sport of a SportActivity row on a new main screen and starts it. */
    private static <T extends Activity> T startSport(int row, Class<T> screen) {
        // A fresh main screen, so no earlier choice carries over.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationTest.pickSport(main, row);
        return start(screen, NavigationTest.startSport(main.get()).intent);
    }

    /** Stops and confirms; returns the request that opened the summary. */
    private static IntentForResult stop(Activity screen) {
        clickMenu(screen, R.id.action_stop);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        IntentForResult request = nextForResult(screen);
        // Stopping is expected to open the summary with request code 16.
        assertEquals(16, request.requestCode);
        return request;
    }

    /** Hands the summary's result back: the session screen closes with result 1. */
    private static void assertClosesAfter(Activity screen, IntentForResult request, Activity summary) {
        returnResult(screen, request.intent, summary);
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The one session stored today. */
    private static Session stored() {
        // Sessions for today's date: exactly one must exist, and it must have a finish time.
        List<Session> sessions = new SessionDatabaseHelper(RuntimeEnvironment.getApplication()).getSessions(new Date());
        assertEquals(1, sessions.size());
        assertNotNull(sessions.get(0).getFinish());
        return sessions.get(0);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A GPS fix at {latitude, longitude, bearing}, taken a number of seconds after T0. */
    private static Location fix(double[] at, int second) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setBearing((float) at[2]);
        // Each fix reports 5 m/s, which shows as 18 km/h.
        fix.setSpeed(5);
        fix.setTime(T0 + second * 1000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void gpsSessionRecordsRouteAndEndsWithSummary() {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission is granted before the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = app.getSystemService(LocationManager.class);
        MapActivity map = startSport(3, MapActivity.class);
        // One-element array so the callback can hand out the map it receives.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);

        // 60 m east, then three times 60 m south: the last two keep the bearing.
        double[][] route = {{41.3818, 2.1685, 0}, {41.3818, 2.16922, 90}, {41.38126, 2.16922, 180},
            {41.38072, 2.16922, 180}, {41.38018, 2.16922, 180}};
        // Four fixes one second apart; the fifth comes later.
        for (int i = 0; i < 4; i++) {
            shadowOf(gps).simulateLocation(fix(route[i], i));
            idleFor(1000);
        }
        assertEquals("18 km/h", text(map, R.id.mapsSpeed));
        SessionDatabaseHelper db = new SessionDatabaseHelper(map);
        // Only three of the four fixes are stored so far; the fourth keeps the bearing of the
        // third and is held back.
        assertEquals(3, db.getAllMapPoints(1).size());
        idleFor(2000);
        // After two more seconds with no fix, the speed is expected to drop to 0.
        assertEquals("0 km/h", text(map, R.id.mapsSpeed));
        // The fifth fix is at second 6, matching the 6000 ms the looper has advanced by now.
        shadowOf(gps).simulateLocation(fix(route[4], 6));
        idleFor(200);
        // Four 60 m legs make 240 m, shown as 0.2 km.
        assertEquals("0.2 km", text(map, R.id.mapsDistance));
        // All five fixes are on the route line, including those not yet stored.
        assertEquals(5, googleMap[0].getPolylines().get(0).getPoints().size());

        IntentForResult request = stop(map);
        SessionSummaryActivity summary = start(SessionSummaryActivity.class, request.intent);
        assertEquals("0.2 km", text(summary, R.id.summaryDistance));
        // The stored distance is the unrounded 0.24 km.
        assertEquals(0.24, stored().getDistance(), 0.01);
        // The fix held back for keeping its bearing is stored at finish.
        List<Point> points = db.getAllMapPoints(1);
        assertEquals(4, points.size());
        // The fourth stored point is route[3], the fix that was held back.
        assertEquals(route[3][0], points.get(3).getLatitude(), 1e-9);

        clickMenu(summary, R.id.action_done);
        assertClosesAfter(map, request, summary);
    }

    /** A session screen for a sport, created and then destroyed without stop or back. */
    private static <T extends Activity> T destroyed(Class<T> screen, long sport) {
        Bundle bundle = new Bundle();
        bundle.putLong("SELECTED_SPORT", sport);
        return Robolectric.buildActivity(screen, new Intent().putExtra("BUNDLE", bundle)).setup().pause().stop().destroy().get();
    }

    @Test
    public void destroyedSessionScreensStopTheirClocks() throws Exception {
        // destroyed starts screens without going through startSport, so the database is created
        // first.
        createDatabase();
        TextView[] clocks = {destroyed(MapActivity.class, 4).findViewById(R.id.mapsTime),
            destroyed(TimedActivity.class, 6).findViewById(R.id.timedTime)};
        for (TextView clock : clocks) {
            // Clears each clock; a clock still running would write into it again during the idle.
            clock.setText("");
        }
        idleFor(2000);
        for (TextView clock : clocks) {
            assertEquals("", clock.getText().toString());
        }
    }

    @Test
    public void timedSessionShowsElapsedTimeAndEndsWithSummary() {
        // Row 5 is Timed.
        TimedActivity timed = startSport(5, TimedActivity.class);
        idleFor(1000);
        // Elapsed time as hours, minutes and seconds after one second of idle.
        assertTrue(text(timed, R.id.timedTime).matches("\\d+:\\d\\d:\\d\\d"));

        IntentForResult request = stop(timed);
        SessionSummaryActivity summary = start(SessionSummaryActivity.class, request.intent);
        assertEquals("Timed", text(summary, R.id.summarySport));
        // The stored session carries sport 6.
        assertEquals(6, stored().getIdSport());

        // Back from the summary closes the session screen just as done does.
        summary.onBackPressed();
        assertClosesAfter(timed, request, summary);
    }
}
