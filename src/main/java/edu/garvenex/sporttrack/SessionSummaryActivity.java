package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a finished session: its sport and time, the distance and speed of a route, and the logged
 * sets of a workout. However it is left, it returns result 1 so the recording screen closes too.
 */
public class SessionSummaryActivity extends BaseActivity {

    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_summary_activity);

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            this.session = bundle.getParcelable("SELECTED_SESSION");
        }

        renderToolbar(true, R.string.summary_title);

        // Set once here, so back, up and done all return result 1 to the caller.
        setResult(Utils.RESULT_OK, new Intent());

        if (this.session != null) {
            displayData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills in the session's fields. Sports 1 to 5 show distance and speed, which the session
     * already holds in its own unit; sport 7 lists the logged sets.
     */
    private void displayData() {
        String[] sports = getResources().getStringArray(R.array.sports);
        long sport = this.session.getIdSport();

        TextView summarySport = findViewById(R.id.summarySport);
        summarySport.setText(sports[(int) sport - 1]);

        TextView summaryTime = findViewById(R.id.summaryTime);
        summaryTime.setText((this.session.getFinish() != null) ?
                Utils.formatTime(this.session.getStart(), this.session.getFinish()) : "");

        if (sport >= Utils.SPORT_CYCLING && sport <= Utils.SPORT_SKIING) {
            TextView summaryDistance = findViewById(R.id.summaryDistance);
            TextView summarySpeed = findViewById(R.id.summarySpeed);
            summaryDistance.setText(Utils.formatNumber(this.session.getDistance()) + " " + this.session.getUnit());
            summarySpeed.setText(Utils.formatNumber(this.session.getSpeed()) + " " + this.session.getUnit() + "/h");
        } else {
            findViewById(R.id.summaryRouteContainer).setVisibility(View.GONE);
        }

        if (sport == Utils.SPORT_WORKOUT) {
            List<Itemizable> items = new ArrayList<>();
            items.addAll(new SessionDatabaseHelper(this).getWorkoutLogs(this.session.getId()));

            RecyclerView recyclerView = findViewById(R.id.summaryRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new RecyclerAdapter(this, R.layout.row_history_workout, items, this, true));
        }
    }
}
