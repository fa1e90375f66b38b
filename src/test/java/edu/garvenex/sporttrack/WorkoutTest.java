/*
 * Drives a workout end to end on a copied database. A routine marked current is written through
 * the database helpers, then the test walks MainActivity, the day list, the day screen, the set
 * logger, the rest countdown and the summary, checking the request code and target class at each
 * hop. Results travel back through TestSupport.returnResult, and SessionDatabaseHelper is read
 * directly to confirm what each step stored. Other tests check that a start without a current
 * routine is refused, and that an exercise picked during a running workout is appended as a new
 * log plan.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.Sport;

/**
 * Job 6: a workout on the current routine, from MainActivity's start button through the days,
 * the logged sets with their rest countdown, to the summary; and an exercise added to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * Reads session rows directly so the tests can check stored log plans, log sets and the active
     * session independently of what the screens show.
     */
    private final SessionDatabaseHelper sessions = new SessionDatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Each test needs the bundled database copied into place first, because the exercise ids
        // and bodyparts used below come from it.
        createDatabase();
    }

    /** A current routine: day 1 with Squat (2 sets) then Bench Press (1 set), 5 s rest; day 2 empty. */
    private void createRoutine() {
        Routine routine = new Routine();
        routine.setName("Strength");
        routine.setCurrent(true);
        // The returned row id becomes the parent of both days.
        long idRoutine = new RoutineDatabaseHelper(RuntimeEnvironment.getApplication()).saveOrUpdate(routine);
        long idDay = addDay(idRoutine, 1, "Legs");
        addDay(idRoutine, 2, "Empty");
        // These are exercise ids from the bundled database; the assertions later expect them to
        // show as Squat and Bench Press, in that order.
        long[] exercises = {28, 10};
        for (int i = 0; i < exercises.length; i++) {
            Plan plan = new Plan();
            plan.setIdDay(idDay);
            plan.setIdExercise(exercises[i]);
            plan.setPosition(i + 1);
            // 2 - i gives 2 sets for the first plan (i = 0) and 1 for the second (i = 1), so a
            // full workout logs 3 sets.
            plan.setSets(2 - i);
            plan.setReps(8);
            plan.setRest(5);
            assertTrue(new PlanDatabaseHelper(RuntimeEnvironment.getApplication()).add(plan) > 0);
        }
    }

    /**
     * Returns the new day's row id, which the plans of day 1 reference.
     */
    private long addDay(long idRoutine, int position, String name) {
        Day day = new Day();
        day.setIdRoutine(idRoutine);
        day.setPosition(position);
        day.setName(name);
        return new DayDatabaseHelper(RuntimeEnvironment.getApplication()).saveOrUpdate(day);
    }

    /** The main screen's launch intent with the workout as its sport. */
    static Intent workoutLaunch() {
        // Builds the extras MainActivity reads: a Sport parcelable under "SELECTED_SPORT" inside a
        // bundle stored under "BUNDLE". The id 7 is checked later on the created session.
        Sport workout = new Sport();
        workout.setId(7);
        workout.setName("Workout");
        workout.setIcon(Sport.ICONS[6]);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_SPORT", workout);
        return new Intent().putExtra("BUNDLE", bundle);
    }

    private MainActivity startMainWithWorkout() {
        return start(MainActivity.class, workoutLaunch());
    }

    /**
     * Overloads TestSupport.startNext with a request code. It fails unless the caller started
     * exactly this class under that code, and only then builds the screen from the recorded
     * intent.
     */
    private static <T extends Activity> T startNext(Activity caller, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult next = nextForResult(caller);
        assertEquals(requestCode, next.requestCode);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return start(type, next.intent);
    }

    /** MainActivity's start button, then the first day of the current routine. */
    private SessionDayActivity openFirstDay() {
        MainActivity main = startMainWithWorkout();
        main.findViewById(R.id.fab_start).performClick();
        SessionCurrentRoutineActivity days = startNext(main, SessionCurrentRoutineActivity.class, 12);
        // One row per day. Row 1 is the "Empty" day, which has no plans and must be refused with a
        // toast and no screen started.
        assertEquals(2, rowCount(days, R.id.currentRoutineRecyclerView));

        row(days, R.id.currentRoutineRecyclerView, 1).findViewById(R.id.foreground_view).performClick();
        assertEquals(main.getString(R.string.err_session_no_plans), latestToast());
        assertNull(shadowOf(days).getNextStartedActivityForResult());

        row(days, R.id.currentRoutineRecyclerView, 0).findViewById(R.id.foreground_view).performClick();
        return startNext(days, SessionDayActivity.class, 13);
    }

    /**
     * The decor-view overload lets the same lookup serve a whole screen or a single list row.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types the weight, asks for rest, and checks that the countdown lasts exactly the planned 5
     * s: not finishing at 4 s, finishing at 5 s with result 1. The countdown's result is then
     * handed back to the logger.
     */
    private static void logSetAndRest(SessionStartActivity start, String weight) {
        ((EditText) start.findViewById(R.id.logWeight)).setText(weight);
        clickMenu(start, R.id.action_rest);
        CounterdownActivity rest = startNext(start, CounterdownActivity.class, 15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(rest.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rest.isFinishing());
        assertEquals(1, shadowOf(rest).getResultCode());
        // The countdown was built from the recorded request intent, so getIntent returns it and
        // receiveResult matches its request code.
        returnResult(start, rest.getIntent(), rest);
    }

    @Test
    public void workoutLogsEachSetWithRestAndClosesWithSummary() {
        createRoutine();
        SessionDayActivity dayScreen = openFirstDay();
        assertEquals(2, rowCount(dayScreen, R.id.sessionRecyclerView));

        // Starting the day creates the active session with the sport id from the launch intent
        // before the logger opens.
        clickMenu(dayScreen, R.id.action_start);
        Session running = sessions.getActiveWorkoutSession();
        assertNotNull(running);
        assertEquals(7, running.getIdSport());
        SessionStartActivity start = startNext(dayScreen, SessionStartActivity.class, 14);
        assertEquals("Squat", text(start, R.id.logExerciseName));
        assertEquals("8", text(start, R.id.logReps));
        assertEquals("5", text(start, R.id.logRest));

        // An empty weight and then "." are both rejected with field errors. No log set is stored
        // and no countdown starts.
        clickMenu(start, R.id.action_rest);
        assertEquals(start.getString(R.string.err_required_field),
                ((EditText) start.findViewById(R.id.logWeight)).getError().toString());
        ((EditText) start.findViewById(R.id.logWeight)).setText(".");
        clickMenu(start, R.id.action_rest);
        assertEquals(start.getString(R.string.err_invalid_number),
                ((EditText) start.findViewById(R.id.logWeight)).getError().toString());
        List<LogPlan> plans = sessions.getAllLogPlans(running.getId());
        assertTrue(sessions.getAllLogSets(plans.get(0).getId()).isEmpty());
        assertNull(shadowOf(start).getNextStartedActivityForResult());

        // Three calls match the three planned sets. After the first, the title moves to set 2/2 of
        // Squat; after the second, the logger moves to Bench Press; after the third, it finishes
        // with result 1.
        logSetAndRest(start, "60");
        assertEquals("Squat", text(start, R.id.logExerciseName));
        assertEquals(start.getString(R.string.workout_set) + " 2/2",
                ((Toolbar) start.findViewById(R.id.toolbar)).getTitle().toString());
        logSetAndRest(start, "62.5");
        assertEquals("Bench Press", text(start, R.id.logExerciseName));
        assertFalse(start.isFinishing());
        logSetAndRest(start, "40");
        assertTrue(start.isFinishing());
        assertEquals(1, shadowOf(start).getResultCode());

        // Back on the day screen, a confirmation dialog appears. Its positive button ends the
        // active session and opens the summary with one row per logged set: 60 kg first, Bench
        // Press last.
        returnResult(dayScreen, start.getIntent(), start);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        SessionSummaryActivity summary = startNext(dayScreen, SessionSummaryActivity.class, 16);
        assertEquals(3, rowCount(summary, R.id.summaryRecyclerView));
        assertEquals("60 kg", text(row(summary, R.id.summaryRecyclerView, 0), R.id.item_weight));
        assertEquals("Bench Press", text(row(summary, R.id.summaryRecyclerView, 2), R.id.item_title));
        assertNull(sessions.getActiveWorkoutSession());

        // Backing out of the summary returns result 1, which makes the day screen finish with
        // result 1 too.
        summary.onBackPressed();
        assertEquals(1, shadowOf(summary).getResultCode());
        returnResult(dayScreen, summary.getIntent(), summary);
        assertTrue(dayScreen.isFinishing());
        assertEquals(1, shadowOf(dayScreen).getResultCode());
    }

    @Test
    public void startWithoutCurrentRoutineIsRefused() {
        // No routine is created here, so the bundled data has no current routine and the start
        // button only shows the error toast.
        MainActivity main = startMainWithWorkout();
        main.findViewById(R.id.fab_start).performClick();
        assertEquals(main.getString(R.string.err_current_selected), latestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void exerciseAddedToRunningWorkoutBecomesLogPlan() {
        createRoutine();
        SessionDayActivity dayScreen = openFirstDay();
        clickMenu(dayScreen, R.id.action_start);
        SessionStartActivity start = startNext(dayScreen, SessionStartActivity.class, 14);
        // Leaving the logger before any set is logged shows no dialog, and the session stays
        // running, which makes the add action visible.
        start.onBackPressed();
        returnResult(dayScreen, start.getIntent(), start);
        assertNull(ShadowDialog.getLatestDialog());
        Toolbar toolbar = dayScreen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_add).isVisible());

        clickMenu(dayScreen, R.id.action_add);
        // The bodypart screen is started for result under code 4. Its row opens the exercise list
        // with a plain startActivity, hence getNextStartedActivity.
        BodypartActivity bodyparts = startNext(dayScreen, BodypartActivity.class, 4);
        row(bodyparts, R.id.bodypartsRecyclerView, 2).performClick();
        ExerciseActivity exercises = start(ExerciseActivity.class, shadowOf(bodyparts).getNextStartedActivity());
        String name = text(row(exercises, R.id.exercisesRecyclerView, 0), R.id.item_title);
        row(exercises, R.id.exercisesRecyclerView, 0).findViewById(R.id.foreground_view).performClick();
        assertEquals(exercises.getString(R.string.msg_workout_added), latestToast());

        // The picked exercise follows the two planned ones at position 3, with the bodypart of row
        // 2 (Biceps).
        List<LogPlan> logs = sessions.getAllLogPlans(sessions.getActiveWorkoutSession().getId());
        assertEquals(3, logs.size());
        assertEquals(name, logs.get(2).getExerciseName());
        assertEquals("Biceps", logs.get(2).getBodypart());
        assertEquals(3, logs.get(2).getPosition());

        // Returning from the bodypart screen makes the day screen reload its list, now holding 3
        // rows.
        bodyparts.onBackPressed();
        returnResult(dayScreen, bodyparts.getIntent(), bodyparts);
        assertEquals(3, rowCount(dayScreen, R.id.sessionRecyclerView));
    }
}
