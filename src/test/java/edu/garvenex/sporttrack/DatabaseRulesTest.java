/*
 * Exercises the database helpers directly, without any screen. Each test seeds rows through small
 * helpers that save routines, days, plans, sessions, log plans and sets, then checks one query or
 * delete against exact values. Every test starts from the database that TestSupport.createDatabase
 * prepares. The session tests read the current clock, and one of them also swaps the JVM's default
 * time zone, because closing sessions goes by local calendar date.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.createDatabase;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.database.ExerciseDatabaseHelper;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Base;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Exercise;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

/**
 * Routine, exercise, workout and history jobs: the helpers' queries (plan positions, filters, one
 * current routine, day progress, closing stale sessions, pruning empty log plans) and the schema's
 * foreign keys on delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private Context ctx;
    /**
     * Shared by the session and log-set helpers below, so ids they return can be read back through
     * the same helper.
     */
    private SessionDatabaseHelper sessions;

    @Before
    public void setUp() throws Exception {
        createDatabase();
        ctx = RuntimeEnvironment.getApplication();
        sessions = new SessionDatabaseHelper(ctx);
    }

    @Test
    public void nextPositionIsOneForAnEmptyDayThenFollowsTheHighest() {
        // Two routines each get a day at position 1, so the other day's plans can show that
        // positions are counted per day.
        long day = day(routine("R", false), 1);
        long other = day(routine("S", false), 1);
        PlanDatabaseHelper plans = new PlanDatabaseHelper(ctx);
        assertEquals(1, plans.nextPosition(day));
        plan(day, 1, 1);
        plan(day, 2, 2);
        plan(day, 3, 5);
        plan(other, 1, 9);
        // The positions on this day are 1, 2 and 5, so the result is the highest plus one, 6, not
        // the count plus one, 4; the 9 on the other day is ignored.
        assertEquals(6, plans.nextPosition(day));
    }

    @Test
    public void exercisesFilterByBodypartNameIgnoringCaseAndBoth() {
        ExerciseDatabaseHelper db = new ExerciseDatabaseHelper(ctx, false);
        // Body part 0 with a null name applies no filter and returns every seeded exercise.
        assertEquals(30, db.getAll(0, null).size());
        // An empty name adds no filter, leaving only body part 4, and the list comes back sorted
        // by name.
        assertEquals("[Bench Press, Incline Dumbbell Press, Push-up]", titles(db.getAll(4, "")));
        // The name matches anywhere in the title and regardless of case.
        assertEquals("[Barbell Curl, Concentration Curl, Hammer Curl, Reverse Wrist Curl, Wrist Curl]",
                titles(db.getAll(0, "cURl")));
        // Both filters combine: only curls of body part 5 remain.
        assertEquals("[Reverse Wrist Curl, Wrist Curl]", titles(db.getAll(5, "curl")));
    }

    @Test
    public void routinesKeepASingleCurrentAndFilterByNameWithDayCounts() {
        RoutineDatabaseHelper db = new RoutineDatabaseHelper(ctx);
        long legs = routine("Legs day", true);
        // Saving a second current routine clears the flag on the first, so only one stays current.
        long arms = routine("Arms", true);
        assertEquals(arms, db.getCurrent().getId());
        assertFalse(db.get(legs).isCurrent());

        Routine update = db.get(legs);
        update.setCurrent(true);
        // Updating an existing routine returns the number of rows changed, 1, rather than an id.
        assertEquals(1, db.saveOrUpdate(update));
        assertEquals(legs, db.getCurrent().getId());
        assertFalse(db.get(arms).isCurrent());

        day(legs, 1);
        day(legs, 2);
        List<Routine> found = db.getAll("LEG");
        assertEquals("[Legs day]", titles(found));
        // The subtitle counts the routine's days, here the two added just above.
        assertEquals("2 days", found.get(0).getItemSubtitle());
        // A null name returns every routine.
        assertEquals(2, db.getAll(null).size());
    }

    @Test
    public void daysShowTheirLatestSessionAndPlanCount() {
        long routine = routine("R", false);
        // The second day is saved first, so the order checked below must come from position, not
        // from insertion order.
        long second = day(routine, 2);
        long first = day(routine, 1);
        plan(first, 1, 1);
        plan(first, 2, 2);
        Date earlier = Utils.getDate("2024-03-04 10:00:00");
        session(first, earlier, earlier);
        // This later session is still open, yet it is the one the day's subtitle dates, so the
        // latest start counts whether or not the session finished.
        session(first, Utils.getDate("2024-03-05 18:00:00"), null);

        List<Day> days = new DayDatabaseHelper(ctx).getAll(routine);
        assertEquals(2, days.size());
        assertEquals(first, days.get(0).getId());
        // Two plans and the latest start shown as dd/MM/yyyy.
        assertEquals("2 exercises · last logged 05/03/2024", days.get(0).getItemSubtitle());
        assertEquals(second, days.get(1).getId());
        assertEquals("0 exercises · never logged", days.get(1).getItemSubtitle());
    }

    @Test
    public void closingActiveSessionsEndsPreviousDaysAtMidnightAndKeepsToday() {
        // 86400000 ms is 24 hours, which always lands on the previous local date.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        // Day id 0 gives a session tied to no routine day.
        session(0, yesterday, null);
        Session today = session(0, new Date(), null);

        sessions.closeActiveWorkoutSessions();

        Session closed = sessions.getSessions(yesterday).get(0);
        // The stale session is closed at the last second of its own start date, not at the moment
        // of closing.
        assertEquals(Utils.formatDate(yesterday, "yyyy-MM-dd") + " 23:59:59",
                Utils.formatDate(closed.getFinish(), null));
        assertNull(sessions.getSessions(new Date()).get(0).getFinish());
        // Today's open session survives the close and is the one reported as active.
        assertEquals(today.getId(), sessions.getActiveWorkoutSession().getId());
    }

    @Test
    public void activeWorkoutFollowsTheLocalDateWhereItIsNotUtcs() {
        // Kept so the finally block can restore it for the other tests in the same JVM.
        TimeZone zone = TimeZone.getDefault();
        // Before noon UTC, twelve hours west is still on the day before; after it, fourteen hours
        // east is already on the next day.
        boolean morning = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
        // Etc/GMT+12 is UTC-12 and Etc/GMT-14 is UTC+14. At 09:00 UTC the first reads 21:00 on the
        // day before; at 15:00 UTC the second reads 05:00 on the next day, so the local date and
        // the UTC date always differ.
        TimeZone.setDefault(TimeZone.getTimeZone(morning ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
            // 23:00 local on the previous local date, one hour short of local midnight.
            workout(Utils.formatDate(yesterday, "yyyy-MM-dd") + " 23:00:00");
            long today = workout(Utils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

            sessions.closeActiveWorkoutSessions();

            // The session from the previous local date is closed even though, in UTC, it may fall
            // on today's date.
            assertNotNull(sessions.getSessions(yesterday).get(0).getFinish());
            assertEquals(today, sessions.getActiveWorkoutSession().getId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deleteInactiveLogPlansRemovesOnlyEmptyPlansOfFinishedSessions() {
        Date now = new Date();
        // Both plans of the finished session start empty; only the second one gets a set below.
        Session finished = session(0, now, now, logPlan("Empty", 0), logPlan("Done", 0));
        Session open = session(0, now, null, logPlan("Pending", 0));
        // Index 1 is "Done"; this relies on sessions.add having filled in the log plan ids.
        logSet(finished.getLogPlans().get(1).getId());

        sessions.deleteInactiveLogPlans();

        assertEquals("[Done]", titles(sessions.getAllLogPlans(finished.getId())));
        // The open session's plan stays even with no sets, because only finished sessions are
        // pruned.
        assertEquals("[Pending]", titles(sessions.getAllLogPlans(open.getId())));
    }

    @Test
    public void deletesCascadeThroughTheScheduleButKeepHistory() {
        Exercise custom = new Exercise();
        custom.setIdBodypart(4);
        custom.setName("Cable Fly");
        ExerciseDatabaseHelper exercisesDb = new ExerciseDatabaseHelper(ctx, false);
        // Saving a new exercise returns its new row id, which the plan and log plan below refer
        // to.
        long exercise = exercisesDb.saveOrUpdate(custom);
        long routine = routine("R", true);
        long day = day(routine, 1);
        long kept = plan(day, 1, 1);
        long used = plan(day, exercise, 2);
        Session workout = session(day, new Date(), null, logPlan("Cable Fly", exercise));
        logSet(workout.getLogPlans().get(0).getId());

        PlanDatabaseHelper plans = new PlanDatabaseHelper(ctx);
        assertEquals(1, exercisesDb.delete(exercise));
        // Deleting the exercise also removes the plan that pointed at it.
        assertNull(plans.get(used));

        assertEquals(1, new RoutineDatabaseHelper(ctx).delete(routine));
        assertNull(new DayDatabaseHelper(ctx).get(day));
        // Deleting the routine removes its day and, through the day, the day's remaining plan.
        assertNull(plans.get(kept));

        Session history = sessions.getSessions(new Date()).get(0);
        // The session keeps its own copy of the day name after the day row is gone.
        assertEquals("Day 1", history.getDayName());
        LogPlan log = sessions.getAllLogPlans(history.getId()).get(0);
        assertEquals("Cable Fly", log.getExerciseName());
        // The log plan keeps the exercise name and its one logged set after both the exercise and
        // the schedule are deleted.
        assertEquals(1, log.getLogged());
    }

    private long routine(String name, boolean current) {
        Routine routine = new Routine();
        routine.setName(name);
        routine.setCurrent(current);
        return new RoutineDatabaseHelper(ctx).saveOrUpdate(routine);
    }

    private long day(long idRoutine, int position) {
        Day day = new Day();
        day.setIdRoutine(idRoutine);
        day.setPosition(position);
        day.setName("Day " + position);
        return new DayDatabaseHelper(ctx).saveOrUpdate(day);
    }

    private long plan(long idDay, long idExercise, int position) {
        Plan plan = new Plan();
        plan.setIdDay(idDay);
        plan.setIdExercise(idExercise);
        plan.setPosition(position);
        return new PlanDatabaseHelper(ctx).add(plan);
    }

    private static LogPlan logPlan(String exercise, long idExercise) {
        LogPlan log = new LogPlan();
        log.setExerciseName(exercise);
        log.setIdExercise(idExercise);
        log.setBodypart("Chest");
        return log;
    }

    private Session session(long idDay, Date start, Date finish, LogPlan... logs) {
        Session session = new Session();
        session.setIdSport(Utils.SPORT_WORKOUT);
        session.setIdDay(idDay);
        session.setDayName("Day 1");
        session.setStart(start);
        session.setFinish(finish);
        for (LogPlan log : logs) {
            session.getLogPlans().add(log);
        }
        // add returns the new row id and fills the ids into the session and its log plans, which
        // callers read back.
        assertTrue(sessions.add(session) > 0);
        return session;
    }

    /** An unfinished workout stored with the start text given. */
    private long workout(String start) {
        // Inserted as a raw row so the start is stored as exactly the text given, in local time;
        // finish stays null, so the workout counts as unfinished.
        ContentValues values = new ContentValues();
        values.put("id_sport", Utils.SPORT_WORKOUT);
        values.put("start", start);
        return sessions.getWritableDatabase().insert("sessions", null, values);
    }

    private void logSet(long idLog) {
        LogSet set = new LogSet();
        set.setIdLog(idLog);
        set.setSetDate(new Date());
        assertTrue(sessions.add(set) > 0);
    }

    /**
     * Item titles in list order, as "[a, b]", so the tests can compare both the content and the
     * sort order in one string.
     */
    private static String titles(List<? extends Base> list) {
        List<String> titles = new ArrayList<>();
        for (Base item : list) {
            titles.add(item.getItemTitle());
        }
        return titles.toString();
    }
}
