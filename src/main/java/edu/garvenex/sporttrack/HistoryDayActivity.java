/*
 * Lists the sessions logged on one date, received from the history calendar. Tapping a session
 * opens its detail: workout sessions go to the workout screen and all other sports go to the route
 * map. Both receive the session in the bundle.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDayActivity extends BaseDrawerActivity {

    private SessionDatabaseHelper db;
    private Date day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_day_activity);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("BUNDLE");
        if (data != null) {
            // The date arrives as a Serializable; if it is absent, day stays null, the title shows
            // only the label and no list is built.
            this.day = (Date) data.getSerializable("SELECTED_LOGDAY");
        }

        // The title appends the date in day/month/year form after the logs label.
        String title = this.getResources().getString(R.string.history_logs) + " " +
                (this.day != null ? Utils.formatDate(this.day, "dd/MM/yyyy") : "");
        this.renderToolbar(true, title);

        this.db = new SessionDatabaseHelper(this);

        displayLogs();
    }

    private void displayLogs() {
        if (this.day != null) {
            List<Itemizable> items = new ArrayList<>();
            // Uses the single-date query to get only that day's sessions.
            items.addAll(this.db.getSessions(this.day));

            RecyclerView sessionsRecycler = findViewById(R.id.historySessionsRecyclerView);
            sessionsRecycler.setLayoutManager(new LinearLayoutManager(this));
            RecyclerAdapter logsAdapter = new RecyclerAdapter(this, R.layout.row_history, items,
                    this, true);
            sessionsRecycler.setAdapter(logsAdapter);
        }
    }

    @Override
    public void onItemSelect(Itemizable item) {
        Session session = (Session) item;

        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_SESSION", session);

        // The map screen is the default; only workout sessions are sent to the workout screen
        // instead.
        Intent intent = new Intent(getApplicationContext(), HistoryDayMapActivity.class);
        if (session.getIdSport() == Utils.SPORT_WORKOUT)
            intent = new Intent(getApplicationContext(), HistoryDayWorkoutActivity.class);

        intent.putExtra("BUNDLE", bundle);

        startActivity(intent);
    }
}
