/*
 * Drives MainActivity and SportActivity under Robolectric to check drawer navigation and sport
 * selection. choose fires a drawer entry and reads the next started activity. pickSport runs the
 * select button's for-result round trip through SportActivity, stopping and restarting the main
 * screen around it, and startSport taps the start button. SessionTest reuses pickSport and
 * startSport, so their lifecycle order serves both test classes.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.model.Routine;

/**
 * Job 2: the drawer opens routines, exercises, history, profile and home.
 * Job 3: the sport picked in SportActivity shows on the main screen, whose start button opens
 * that sport's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Chooses a drawer entry; returns the class of the screen it started, or null. */
    private static Class<?> choose(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Lets posted work run, such as the drawer closing and the chosen screen starting.
        idle();
        // Takes the next started intent off the shadow's queue, so each call sees only the start
        // caused by its own entry.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void drawerOpensEachScreenAndCurrentScreenOnlyCloses() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(RoutineActivity.class, choose(main, R.id.nav_routines));
        assertEquals(BodypartActivity.class, choose(main, R.id.nav_exercises));
        assertEquals(HistoryActivity.class, choose(main, R.id.nav_history));
        assertEquals(ProfileActivity.class, choose(main, R.id.nav_profile));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Lays the drawer out so it is open and measured before home is chosen.
        layout(main);
        // Home chosen on the main screen starts nothing; it only closes the drawer.
        assertNull(choose(main, R.id.nav_home));
        // A frame a second later: the drawer has slid out of sight.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // computeScroll steps the drawer's closing animation to the advanced clock time.
        drawer.computeScroll();
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        // From another screen, home does start MainActivity.
        assertEquals(MainActivity.class, choose(start(RoutineActivity.class, null), R.id.nav_home));
    }

    /** Picks a SportActivity row (-1: back), the main screen stopped while it is covered. */
    static void pickSport(ActivityController<MainActivity> main, int row) {
        main.get().findViewById(R.id.fab_select).performClick();
        // The select button is expected to open SportActivity for result with request code 11 and
        // ACCESS_MODE set in the BUNDLE extra.
        IntentForResult request = nextForResult(main.get());
        assertEquals(11, request.requestCode);
        assertTrue(request.intent.getBundleExtra("BUNDLE").getBoolean("ACCESS_MODE"));
        // Pause and stop match what happens when SportActivity covers the main screen.
        main.pause().stop();
        SportActivity sports = start(SportActivity.class, request.intent);
        if (row < 0) {
            sports.onBackPressed();
        } else {
            row(sports, R.id.sportsRecyclerView, row).performClick();
        }
        // Restart, then the result, then resume: the result reaches the main screen before it
        // resumes, in the same order Android uses.
        main.restart();
        returnResult(main.get(), request.intent, sports);
        main.resume();
    }

    /** Taps start; returns what it opened for result, or null. */
    static IntentForResult startSport(MainActivity main) {
        main.findViewById(R.id.fab_start).performClick();
        // Null when the tap opened nothing for result, as when no current routine exists.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static Intent assertStarts(MainActivity main, Class<?> screen, int requestCode, long sport) {
        IntentForResult next = startSport(main);
        assertEquals(screen, shadowOf(next.intent).getIntentClass());
        assertEquals(requestCode, next.requestCode);
        // The sport id travels as a long under SELECTED_SPORT in the BUNDLE extra.
        assertEquals(sport, next.intent.getBundleExtra("BUNDLE").getLong("SELECTED_SPORT"));
        return next.intent;
    }

    @Test
    public void pickedSportShowsOnMainAndStartOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, WorkoutTest.workoutLaunch()).setup();
        MainActivity main = controller.get();
        TextView name = main.findViewById(R.id.fab_select_text);
        assertEquals("Workout", name.getText().toString());

        // Row 0 is expected to be Cycling, sport id 1, which starts MapActivity with request code
        // 18.
        pickSport(controller, 0);
        assertEquals("Cycling", name.getText().toString());
        ImageView icon = main.findViewById(R.id.fab_select_icon);
        assertEquals(R.drawable.log_cycling, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_start).getVisibility());
        assertStarts(main, MapActivity.class, 18, 1);
        // Going back without choosing leaves the sport shown before unchanged.
        pickSport(controller, -1);
        assertEquals("Cycling", name.getText().toString());

        // Row 5 is Timed, sport id 6, opened on TimedActivity with request code 19.
        pickSport(controller, 5);
        assertEquals("Timed", name.getText().toString());
        assertStarts(main, TimedActivity.class, 19, 6);

        // Row 6 gives sport 7, which needs a current routine; with none stored, start opens
        // nothing and shows a toast.
        pickSport(controller, 6);
        assertNull(startSport(main));
        assertEquals(main.getString(R.string.err_current_selected), latestToast());
        // The main screen is stopped while the routine is written and restarted after, as when the
        // user leaves and returns.
        controller.pause().stop();
        Routine routine = new Routine();
        routine.setName("Legs");
        routine.setCurrent(true);
        new RoutineDatabaseHelper(main).saveOrUpdate(routine);
        controller.restart().resume();
        // With a current routine, start opens SessionCurrentRoutineActivity with request code 12
        // and that routine in the bundle.
        Intent workout = assertStarts(main, SessionCurrentRoutineActivity.class, 12, 7);
        assertEquals("Legs", ((Routine) workout.getBundleExtra("BUNDLE").getParcelable("SELECTED_ROUTINE")).getName());
    }
}
