/*
 * Seeds sessions of several sports into this month and last month, opens the history screen and
 * checks the images on the calendar's days. It then follows a day into its session list and on to
 * either the map of a route or the list of logged sets. Day cells are found by their number text,
 * and each image is compared with the drawable resource it was created from. Sport ids map to
 * Sport.ICONS at index id - 1, so 4 is running, 7 workout and 1 cycling.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.model.Point;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Job 11: the history calendar, its month paging, the day's sessions and their route or sets.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final SessionDatabaseHelper db = new SessionDatabaseHelper(RuntimeEnvironment.getApplication());

    /** A time in the month monthsBack months ago; day 0 is the last day of that month. */
    private static Date at(int monthsBack, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before stepping back keeps the month from overflowing: from March 31,
        // one month back would be February 31, which rolls into March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        // getActualMaximum gives that month's length, for example 29 for February in a leap year.
        c.set(Calendar.DAY_OF_MONTH, day == 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    private Session session(int sport, Date start) {
        Session session = new Session();
        session.setIdSport(sport);
        session.setStart(start);
        // 1800000 ms is 30 minutes, the "0:30:00" the map screen shows.
        session.setFinish(new Date(start.getTime() + 1800000));
        return session;
    }

    /** The day cell of the stand-in calendar: a number above the event image. */
    private static ViewGroup cell(CalendarView calendar, Date date) {
        // "d" gives the day with no leading zero, as the cell text shows it.
        String day = Utils.formatDate(date, "d");
        // The scan starts at the third child and checks seven cells per row, returning the first
        // cell whose number matches.
        for (int week = 2; week < calendar.getChildCount(); week++) {
            for (int i = 0; i < 7; i++) {
                ViewGroup cell = (ViewGroup) ((ViewGroup) calendar.getChildAt(week)).getChildAt(i);
                if (((TextView) cell.getChildAt(0)).getText().toString().equals(day)) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell " + day);
    }

    private static int icon(CalendarView calendar, Date date) {
        Drawable image = ((ImageView) cell(calendar, date).getChildAt(1)).getDrawable();
        // 0 when the cell has no image, otherwise the resource id its drawable came from.
        return image == null ? 0 : shadowOf(image).getCreatedFromResId();
    }

    @Test
    public void calendarMarksSportDaysAndOpensTheirRouteOrSets() throws Exception {
        createDatabase();
        Session run = session(4, at(0, 1, 8));
        run.setDistance(5.2);
        run.setSpeed(10.4);
        run.setUnit("km");
        db.add(run);
        // Two fixes at latitudes 40 and 41, one millisecond apart, make a route line of two
        // points.
        for (int i = 0; i < 2; i++) {
            Location fix = new Location("gps");
            fix.setLatitude(40 + i);
            fix.setTime(run.getStart().getTime() + i);
            db.add(Point.createPoint(run, fix));
        }
        Session workout = session(7, at(0, 0, 18));
        LogPlan plan = new LogPlan();
        plan.setExerciseName("Squat");
        plan.setBodypart("Upper legs");
        workout.getLogPlans().add(plan);
        db.add(workout);
        LogSet set = new LogSet();
        // Uses the log plan id that db.add(workout) filled in.
        set.setIdLog(plan.getId());
        set.setSetDate(workout.getStart());
        set.setWeight(62.5);
        set.setWeightUnit("kg");
        set.setReps(10);
        db.add(set);
        Date lastMonth = at(1, 15, 9);
        db.add(session(1, lastMonth));
        // Cycling at 9:00 and running at 10:00 on the same day last month.
        db.add(session(4, at(1, 15, 10)));

        HistoryActivity history = start(HistoryActivity.class, null);
        CalendarView calendar = history.findViewById(R.id.historyCalendar);
        assertEquals(R.drawable.log_running, icon(calendar, run.getStart()));
        assertEquals("session on the month's last day", R.drawable.log_workout, icon(calendar, workout.getStart()));

        cell(calendar, run.getStart()).performClick();
        ShadowActivity.IntentForResult request = nextForResult(history);
        // The calendar opens a day with request code 17.
        assertEquals(17, request.requestCode);
        HistoryDayActivity day = start(HistoryDayActivity.class, request.intent);
        assertEquals(1, rowCount(day, R.id.historySessionsRecyclerView));
        row(day, R.id.historySessionsRecyclerView, 0).performClick();
        HistoryDayMapActivity map = start(HistoryDayMapActivity.class, shadowOf(day).getNextStartedActivity());
        assertEquals("0:30:00", ((TextView) map.findViewById(R.id.mapsTime)).getText().toString());
        assertEquals("5.2 km", ((TextView) map.findViewById(R.id.mapsDistance)).getText().toString());
        assertEquals("10.4 km/h", ((TextView) map.findViewById(R.id.mapsSpeed)).getText().toString());
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                m -> assertEquals(2, m.getPolylines().get(0).getPoints().size()));

        cell(calendar, workout.getStart()).performClick();
        day = start(HistoryDayActivity.class, nextForResult(history).intent);
        row(day, R.id.historySessionsRecyclerView, 0).performClick();
        HistoryDayWorkoutActivity sets = start(HistoryDayWorkoutActivity.class, shadowOf(day).getNextStartedActivity());
        assertEquals(1, rowCount(sets, R.id.historyWorkoutRecyclerView));
        assertEquals("62.5 kg", ((TextView) row(sets, R.id.historyWorkoutRecyclerView, 0)
                .findViewById(R.id.item_weight)).getText().toString());

        // Before paging, the day-15 cell is this month's, which has no session and so no image.
        assertEquals(0, icon(calendar, lastMonth));
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        // With two sports on one day, the cell shows the general app image rather than either
        // sport's icon.
        assertEquals("cycling and running on one day", R.drawable.log_sporttrack, icon(calendar, lastMonth));
    }
}
