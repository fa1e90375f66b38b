/*
 * Shows a month calendar with an icon on each day that has logged sessions. Events are rebuilt for
 * the displayed month on creation and after every previous or next navigation. Each rebuild runs
 * one session query for the month. getMonthEvents collapses sessions into one SportDay per
 * matching day; the icon is chosen by the sport, or a generic icon when the sports differ. Tapping
 * a day opens the day's session list with that date.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.listeners.OnNavigationButtonClickListener;

import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.SportDay;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryActivity extends BaseDrawerActivity {

    private SessionDatabaseHelper db;
    private CalendarView logsCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_activity);

        Toolbar toolbar = this.renderToolbar(false, R.string.history_title);
        this.renderNavigationDrawer(toolbar);

        this.db = new SessionDatabaseHelper(this);

        displayCalendar();
    }

    private void displayCalendar() {
        this.logsCalendar = findViewById(R.id.historyCalendar);

        // The initial page's month is loaded once here; later months load through the navigation
        // listeners.
        List<EventDay> events = this.getMonthEvents(logsCalendar.getCurrentPageDate());
        logsCalendar.setEvents(events);

        logsCalendar.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Bundle bundle = new Bundle();
                // The date is sent as a Serializable Date; HistoryDayActivity reads it back under
                // the same key.
                bundle.putSerializable("SELECTED_LOGDAY", eventDay.getCalendar().getTime());

                Intent intent = new Intent(getApplicationContext(), HistoryDayActivity.class);
                intent.putExtra("BUNDLE", bundle);

                startActivityForResult(intent, Utils.CODE_SELECT_LOG_DAY);
            }
        });

        // Events are built per month, so each page change must query and set them again.
        logsCalendar.setOnPreviousButtonClickListener(new OnNavigationButtonClickListener() {
            @Override
            public void onClick() {
                List<EventDay> events = getMonthEvents(logsCalendar.getCurrentPageDate());
                logsCalendar.setEvents(events);
            }
        });

        logsCalendar.setOnForwardButtonClickListener(new OnNavigationButtonClickListener() {
            @Override
            public void onClick() {
                List<EventDay> events = getMonthEvents(logsCalendar.getCurrentPageDate());
                logsCalendar.setEvents(events);
            }
        });
    }

    /**
     * Queries from the given date up to the end (23:59:59) of the last day of the same month, e.g.
     * day 30 in a 30-day month, so sessions on that day are included.
     */
    private List<EventDay> getMonthEvents(Calendar date) {
        Calendar last = Calendar.getInstance();
        // A separate Calendar is used so the calendar view's page date is not modified.
        last.setTime(date.getTime());
        last.set(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);

        List<SportDay> sportDays = new ArrayList<>();
        // Sessions are fetched from the page date up to the computed end of that month.
        for (Session session : this.db.getSessions(date.getTime(), last.getTime())) {
            Calendar sessionCalendar = Utils.toCalendar(session.getStart());
            // Each session starts with the generic icon, which stays if its sport matches none of
            // the cases below.
            SportDay sportDay = new SportDay(session.getIdSport(), sessionCalendar, R.drawable.log_sporttrack);
            // Matching uses SportDay's equals; the first session for an entry picks the
            // sport-specific icon and is added.
            if (!sportDays.contains(sportDay)) {
                switch ((int) session.getIdSport()){
                    case Utils.SPORT_CYCLING:
                        sportDay.setImage(R.drawable.log_cycling);
                        break;
                    case Utils.SPORT_MOUNTBIKING:
                        sportDay.setImage(R.drawable.log_moutbiking);
                        break;
                    case Utils.SPORT_ROWING:
                        sportDay.setImage(R.drawable.log_rowing);
                        break;
                    case Utils.SPORT_RUNNING:
                        sportDay.setImage(R.drawable.log_running);
                        break;
                    case Utils.SPORT_SKIING:
                        sportDay.setImage(R.drawable.log_skiing);
                        break;
                    case Utils.SPORT_TIMED:
                        sportDay.setImage(R.drawable.log_timed);
                        break;
                    case Utils.SPORT_WORKOUT:
                        sportDay.setImage(R.drawable.log_workout);
                        break;
                }
                sportDays.add(sportDay);
            } else {
                // A later session matching an existing entry reuses it instead of adding a
                // duplicate.
                SportDay currentDay = sportDays.get(sportDays.indexOf(sportDay));
                // Mixed sports on one entry switch to the generic icon; for example, a running
                // session followed by a rowing session shows the generic icon.
                if (currentDay.getIdSport() != sportDay.getIdSport()){
                    currentDay.setImage(R.drawable.log_sporttrack);
                }
            }
        }

        List<EventDay> events = new ArrayList<>();
        // One calendar event per collected entry, using its day and final icon.
        for (SportDay sportDay : sportDays)
            events.add(new EventDay(sportDay.getDay(), sportDay.getImage()));

        return events;
    }
}
