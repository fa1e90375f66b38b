/*
 * Shows one session's workout logs as a list. onCreate reads the session from the launch bundle
 * and titles the toolbar with the history label and the session's day name. It then calls
 * displayLogs, which loads that session's logs from SessionDatabaseHelper and binds them to a
 * RecyclerView.
 */
package edu.garvenex.sporttrack;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Session;

import java.util.ArrayList;
import java.util.List;

public class HistoryDayWorkoutActivity extends BaseDrawerActivity {

    private Session session;

    private SessionDatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_day_workout_activity);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            this.session = bundle.getParcelable("SELECTED_SESSION");
        }

        // With no session, the title is the label followed by a single space.
        renderToolbar(true, getResources().getString(R.string.history_logs) + " " + ((this.session != null) ? this.session.getDayName() : ""));

        this.db = new SessionDatabaseHelper(this);

        displayLogs();
    }

    private void displayLogs() {
        // Without a session, no adapter is set and the list stays empty.
        if (this.session != null) {
            List<Itemizable> items = new ArrayList<>();
            items.addAll(db.getWorkoutLogs(this.session.getId()));

            RecyclerView recyclerView = findViewById(R.id.historyWorkoutRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            RecyclerAdapter logsAdapter = new RecyclerAdapter(this, R.layout.row_history_workout, items, this, true);
            recyclerView.setAdapter(logsAdapter);
        }
    }
}
