/*
 * Round-trips LogPlan and Session through an Android Parcel under Robolectric, and checks the
 * Utils helpers for date parsing and formatting, elapsed-time text, unit conversion and bearing
 * comparison. The private builder logPlan and the checker assertLogPlan share one set of field
 * values derived from a position. That keeps several plans in one session distinguishable after a
 * copy. roundTrip writes a value, rewinds the parcel and reads it back with the type's CREATOR.
 */
package edu.garvenex.sporttrack;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

/**
 * Workout, GPS-session and history jobs: LogPlan and Session survive the parcels between screens;
 * Utils' date, time, unit and bearing rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelUtilsTest {

    @Test
    public void logPlanParcelKeepsEveryFieldAndItsSetsEvenWithoutWeight() {
        // Position 3 gives id 103, exercise 23 and plan 33, which assertLogPlan expects back.
        LogPlan log = logPlan(3, "Squat");
        // A LogSet with no weight set, so the copy must carry a null weight rather than fail or
        // turn it into zero.
        log.getLogSets().add(new LogSet());
        LogPlan copy = roundTrip(log, LogPlan.CREATOR);
        assertLogPlan(copy, 3, "Squat");
        // One LogSet against 4 planned sets is expected to read as 1/4.
        assertEquals("1/4", copy.getItemSets());
        assertNull(copy.getLogSets().get(0).getWeight());
    }

    @Test
    public void sessionParcelKeepsFieldsDatesAndLogPlans() {
        Session session = new Session();
        session.setId(11);
        session.setIdSport(7);
        session.setStart(Utils.getDate("2024-03-05 18:05:00"));
        session.setIdDay(4);
        session.setDayName("Legs");
        session.setSpeed(2.5);
        session.setDistance(7.25);
        session.setUnit("mi");
        session.setCalories(320.5);
        session.getLogPlans().add(logPlan(1, "Squat"));
        session.getLogPlans().add(logPlan(2, "Lunge"));

        Session copy = roundTrip(session, Session.CREATOR);
        assertEquals(11, copy.getId());
        assertEquals(7, copy.getIdSport());
        assertEquals(session.getStart(), copy.getStart());
        // Finish is left unset in the first copy and set before a second copy at the end, so both
        // a null and a non-null finish are checked.
        assertNull(copy.getFinish());
        assertEquals(4, copy.getIdDay());
        assertEquals("Legs", copy.getDayName());
        assertEquals(2.5, copy.getSpeed(), 0);
        assertEquals(7.25, copy.getDistance(), 0);
        assertEquals("mi", copy.getUnit());
        assertEquals(320.5, copy.getCalories(), 0);
        assertEquals(2, copy.getLogPlans().size());
        assertLogPlan(copy.getLogPlans().get(0), 1, "Squat");
        assertLogPlan(copy.getLogPlans().get(1), 2, "Lunge");

        session.setFinish(Utils.getDate("2024-03-05 18:37:10"));
        assertEquals(session.getFinish(), roundTrip(session, Session.CREATOR).getFinish());
    }

    @Test
    public void datesParseFormatAndRejectNullOrBadText() {
        String stored = "2024-03-05 18:05:09";
        Date date = Utils.getDate(stored);
        // A null pattern is expected to give the same layout that getDate reads, so the stored
        // text comes back unchanged.
        assertEquals(stored, Utils.formatDate(date, null));
        assertEquals("05/03/2024 18:05", Utils.formatDate(date, "dd/MM/yyyy HH:mm"));
        assertNull(Utils.getDate(null));
        // Text in another layout yields null instead of an exception.
        assertNull(Utils.getDate("05/03/2024"));
        assertNull(Utils.formatDate(null, null));
    }

    @Test
    public void formatTimeShowsHoursBeyondADay() {
        Date start = Utils.getDate("2024-03-05 10:00:00");
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s, printed as 1:02:05.
        assertEquals("1:02:05", Utils.formatTime(start, new Date(start.getTime() + 3725000)));
        // From 10:00:00 to 11:00:01 the next day is 25 h 0 min 1 s; hours are not wrapped at 24.
        assertEquals("25:00:01", Utils.formatTime(start, Utils.getDate("2024-03-06 11:00:01")));
    }

    @Test
    public void speedAndDistanceConvertToKilometresOrMiles() {
        // 5 m/s times 3.6 is 18 km/h; times 0.621371 again it is about 11.18, shown as 11.2.
        assertEquals("18", Utils.getFormattedSpeed(5, "km"));
        assertEquals("11.2", Utils.getFormattedSpeed(5, "mi"));
        assertEquals(1.5, Utils.convertDistance(1500, "km"), 1e-9);
        assertEquals(0.621371, Utils.convertDistance(1000, "mi"), 1e-9);
        // A null unit falls back to kilometres: 1500 m gives 1.5.
        assertEquals(1.5, Utils.convertDistance(1500, null), 1e-9);
        assertEquals("1.5 km", Utils.getFormattedDistance(1500, "km"));
        // 1609.344 m is exactly one mile, shown without decimals.
        assertEquals("1 mi", Utils.getFormattedDistance(1609.344, "mi"));
    }

    @Test
    public void bearingsCompareByTheSmallerAngleAcrossNorth() {
        // The raw difference of 340 degrees is folded to 360 - 340 = 20, whichever bearing comes
        // first.
        assertEquals(20, Utils.compareBearings(350, 10), 1e-9);
        assertEquals(20, Utils.compareBearings(10, 350), 1e-9);
        // 0 and 360 are the same direction, so the difference is 0; opposite bearings give the
        // largest value, 180.
        assertEquals(0, Utils.compareBearings(0, 360), 1e-9);
        assertEquals(180, Utils.compareBearings(90, 270), 1e-9);
    }

    /**
     * Every field is an offset of position, except the session id, which is 11 for every plan.
     */
    private static LogPlan logPlan(int position, String name) {
        LogPlan log = new LogPlan();
        log.setId(100 + position);
        log.setIdSession(11);
        log.setIdExercise(20 + position);
        log.setIdPlan(30 + position);
        log.setExerciseName(name);
        log.setBodypart("Upper legs");
        log.setPosition(position);
        log.setSets(4);
        log.setReps(8);
        log.setRest(90);
        log.setLogged(2);
        return log;
    }

    private static void assertLogPlan(LogPlan log, int position, String name) {
        assertEquals(100 + position, log.getId());
        assertEquals(11, log.getIdSession());
        assertEquals(20 + position, log.getIdExercise());
        assertEquals(30 + position, log.getIdPlan());
        assertEquals(name, log.getExerciseName());
        assertEquals("Upper legs", log.getBodypart());
        assertEquals(position, log.getPosition());
        assertEquals(4, log.getSets());
        assertEquals(8, log.getReps());
        assertEquals(90, log.getRest());
        assertEquals(2, log.getLogged());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the creator would read from the end of what was just
        // written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
