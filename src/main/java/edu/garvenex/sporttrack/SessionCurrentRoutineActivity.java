/*
 * Lists the training days of a routine passed in through the launching intent and opens a day's
 * session screen when the user taps a day that has plans. On creation it reads the sport id and
 * routine from the "BUNDLE" extra, closes active workout sessions and deletes inactive log plans
 * through the session database helper, then loads the routine's days into a recycler view. When
 * the day screen returns, the list is reloaded so that changes made there show up.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SessionCurrentRoutineActivity extends BaseActivity {

    /**
     * Filled only from the bundle; displayRoutineDays reads routine.getId(), so the launching
     * intent is expected to carry SELECTED_ROUTINE.
     */
    private Routine routine;
    private DayDatabaseHelper dayDB;
    /**
     * Not used here beyond being forwarded unchanged to SessionDayActivity when a day is picked.
     */
    private long sport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_current_routine_activity);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            sport = bundle.getLong("SELECTED_SPORT");
            routine = bundle.getParcelable("SELECTED_ROUTINE");
        }

        renderToolbar(true, (routine != null) ? routine.getName() : getResources().getString(R.string.routine_current));

        // Initialize database access
        dayDB = new DayDatabaseHelper(this);

        // Close any active workout session
        SessionDatabaseHelper sessionDB = new SessionDatabaseHelper(this);
        // Runs on every creation of this screen, before any day can be chosen, so the day screen
        // opened from here starts after this cleanup.
        sessionDB.closeActiveWorkoutSessions();
        sessionDB.deleteInactiveLogPlans();

        // Render the recycler view with the list of days
        displayRoutineDays();
    }

    /**
     * Display the list of days associated to the selected routine
     */
    private void displayRoutineDays() {
        RecyclerView recyclerView = findViewById(R.id.currentRoutineRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        List<Day> items = dayDB.getAll(routine.getId());
        // List<Day> is not a List<Itemizable>, so the days are moved into a separate list typed
        // for the shared adapter.
        List <Itemizable> itemsAdapter = new ArrayList<>();
        RecyclerAdapter adapter = new RecyclerAdapter(this, R.layout.row_general, itemsAdapter, this, true);
        itemsAdapter.addAll(items);
        recyclerView.setAdapter(adapter);

        // An empty routine still gets an empty adapter; the toast is the only sign that there is
        // nothing to pick.
        if (items.size() == 0) {
            Toast.makeText(this, R.string.err_session_no_days, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a return from any activity started here reloads the
        // days from the database.
        displayRoutineDays();
    }

    @Override
    public void onItemSelect(Itemizable item) {
        Day itemSelected = (Day) item;
        // A day with zero plans would give an empty session, so it is refused with a toast;
        // otherwise the day and sport go to SessionDayActivity under CODE_SELECT_WORKOUT.
        if (itemSelected.getNumPlans() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("SELECTED_DAY", itemSelected);
            bundle.putLong("SELECTED_SPORT", sport);
            Intent intent = new Intent(getApplicationContext(), SessionDayActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivityForResult(intent, Utils.CODE_SELECT_WORKOUT);
        } else {
            Toast.makeText(this, R.string.err_session_no_plans, Toast.LENGTH_SHORT).show();
        }

    }
}
