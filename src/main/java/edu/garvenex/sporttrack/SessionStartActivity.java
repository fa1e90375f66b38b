/*
 * Records sets for one exercise of a workout session at a time. onCreate reads the session,
 * optional log plan and day from the bundle, reloads the session's log plans and sets from the
 * database, falls back to the first log plan, and fills the form with the plan's reps, rest and
 * the weight unit from settings. The rest action validates the form, stores the session first if
 * its id is 0, saves a LogSet for the current log plan and opens CounterdownActivity. When that
 * returns and the plan's logged sets have reached its planned count, the screen moves to the next
 * log plan, or after the last one returns RESULT_OK and finishes.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.database.SettingsDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.Settings;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionStartActivity extends BaseActivity {

    private Session session;
    /**
     * The log plan being recorded; retrieveSessionData swaps it for the freshly loaded object with
     * the same id so its sets stay current.
     */
    private LogPlan logPlan;
    private Day day;
    /**
     * The set saved most recently, handed to CounterdownActivity.
     */
    private LogSet logSet;
    private PlanDatabaseHelper planDB;
    private SessionDatabaseHelper sessionDB;
    /**
     * Kept when settings return null; otherwise replaced by the stored weight unit.
     */
    private String unit = "kg";    // Default weight unit
    private Toolbar toolbar;
    private EditText logWeight;
    private EditText logReps;
    private EditText logRest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_start_activity);

        // Initialize database access
        sessionDB = new SessionDatabaseHelper(this);
        planDB = new PlanDatabaseHelper(this);
        SettingsDatabaseHelper settingsDB = new SettingsDatabaseHelper(this);

        // Launch validation with parameters
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            session = bundle.getParcelable("SELECTED_SESSION");
            logPlan = bundle.getParcelable("SELECTED_LOGPLAN");
            day = bundle.getParcelable("SELECTED_DAY");
        }

        if (session != null) {
            // Get all session data
            retrieveSessionData();
            if (logPlan == null && session.getLogPlans() != null) {
                // Without a log plan in the bundle, as when opened from the day screen's start
                // action, recording begins with the first log plan.
                logPlan = session.getLogPlans().get(0);
            }
            // Display last weight/reps/rest logs
            displayLastLogs();

            // Render toolbar
            toolbar = renderToolbar(true, getToolbarTitle());

            // Get default values from settings
            Settings settings = settingsDB.get();
            unit = (settings != null) ? settings.getWeightUnit() : unit;

            // Setup initial values if present
            setupInitialValues();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_rest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        switch (item.getItemId()) {
            case R.id.action_rest:
                // Validate mandatory fields
                logWeight = findViewById(R.id.logWeight);
                logReps = findViewById(R.id.logReps);
                logRest = findViewById(R.id.logRest);
                if (validateMandatoryFields(logWeight, logReps, logRest)) {
                    // Create session if needed
                    if (session.getId() == 0) {
                        // An unsaved session (id 0) is stored only when its first set is recorded.
                        createSession();
                    }
                    // If the session still has id 0, nothing is saved and the event is still
                    // reported as handled.
                    if (session.getId() == 0) {
                        // TODO: error management (cannot create session)
                        response = true;
                        break;
                    }
                    if (saveLogSet()) {
                        // Get all set data
                        retrieveSessionData();
                        // Display last weight/reps/rest logs
                        displayLastLogs();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("SELECTED_LOGSET", logSet);
                        Intent intent = new Intent(getApplicationContext(), CounterdownActivity.class);
                        intent.putExtra("BUNDLE", bundle);
                        startActivityForResult(intent, Utils.CODE_START_COUNTER);
                    }
                }
                response = true;
                break;

            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Utils.CODE_START_COUNTER:
                if (session == null || logPlan == null) {
                    return;
                }
                // Example: a plan with 3 sets and 3 logged moves on; with 2 logged it stays and
                // the title reads 3/3.
                if (logPlan.getSets() <= logPlan.getLogSets().size()) {
                    // Get current logPlan position
                    int currentPos = session.getLogPlans().indexOf(logPlan);
                    if (currentPos == -1) {
                        return;
                    }
                    // Get next exercise
                    if (currentPos + 1 < session.getLogPlans().size()) {
                        // The next plan follows list order; setupInitialValues rewrites reps and
                        // rest, while the weight field keeps what was typed.
                        logPlan = session.getLogPlans().get(currentPos + 1);
                        setupInitialValues();
                        displayLastLogs();
                    } else {
                        Intent intent = new Intent();
                        // RESULT_OK tells SessionDayActivity that every log plan is done, which
                        // opens its finish confirmation.
                        setResult(Utils.RESULT_OK, intent);
                        finish();
                    }
                }
                // Recomputed after every counter return, so a newly reached plan with no sets
                // shows 1 of its planned count.
                toolbar.setTitle(getToolbarTitle());
                break;
        }
    }

    private void retrieveSessionData() {
        // Same reload as the day screen, but also rebinding logPlan to the newly loaded object
        // with its id.
        session.setLogPlans(sessionDB.getAllLogPlans(session.getId()));
        for (LogPlan log: session.getLogPlans()) {
            log.setLogSets(sessionDB.getAllLogSets(log.getId()));
            // Update current logPlan data too
            if (logPlan != null && logPlan.getId() == log.getId()) {
                logPlan = log;
            }
        }
    }

    /**
     * Set initial values for screen if present
     */
    private void setupInitialValues() {
        TextView weightUnit = findViewById(R.id.logWeightUnit);
        // The unit label is always set; the weight field is not prefilled from the plan.
        weightUnit.setText(unit);

        if (logPlan != null) {
            TextView exerciseName = findViewById(R.id.logExerciseName);
            exerciseName.setText(logPlan.getExerciseName());

            logReps = findViewById(R.id.logReps);
            logReps.setText(String.valueOf(logPlan.getReps()));

            logRest = findViewById(R.id.logRest);
            logRest.setText(String.valueOf(logPlan.getRest()));
        }
    }

    /**
     * Display last logs
     */
    private void displayLastLogs() {
        View view = findViewById(R.id.logLastLogs);
        // Hidden until the current plan has at least one logged set.
        if (logPlan == null || logPlan.getLogSets() == null || logPlan.getLogSets().size() <= 0) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // Render the recycler view with the sets of the current plan
        RecyclerView recyclerView = findViewById(R.id.logSetsRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        List<Itemizable> itemsAdapter = new ArrayList<>();
        RecyclerAdapter adapter = new RecyclerAdapter(this, R.layout.row_logs, itemsAdapter, this, true);
        itemsAdapter.addAll(logPlan.getLogSets());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Save weight/reps/rest for actual set
     */
    private boolean saveLogSet() {
        if (validateMandatoryFields(logWeight, logReps, logRest)) {
            if (logPlan != null) {
                logSet = new LogSet();
                // The set belongs to the current log plan through its id.
                logSet.setIdLog(logPlan.getId());
                logSet.setSetDate(new Date());
                try {
                    // Example: "72.5" becomes 72.5; text Double.valueOf cannot parse flags the
                    // field and saves nothing.
                    logSet.setWeight(Double.valueOf(logWeight.getText().toString()));
                } catch (NumberFormatException e) {
                    // A lone decimal point is no weight.
                    logWeight.setError(getResources().getString(R.string.err_invalid_number));
                    return false;
                }
                logSet.setWeightUnit(unit);
                logSet.setReps(Integer.valueOf(logReps.getText().toString()));
                logSet.setRest(Integer.valueOf(logRest.getText().toString()));
                long id =  sessionDB.add(logSet);
                // An id above 0 counts as stored; any other outcome falls through to the error
                // toast.
                if (id > 0) {
                    return true;
                }
            }
            Toast.makeText(this, R.string.err_set_saved, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Set toolbar title
     */
    private String getToolbarTitle() {
        // Example: 2 logged sets of 4 planned gives 3/4; null sets count as 0, giving 1/4.
        int currentSet = (logPlan.getLogSets() != null) ? logPlan.getLogSets().size() : 0;
        return getResources().getString(R.string.workout_set) + " " + (currentSet+1) + "/" + logPlan.getSets();
    }

    /**
     * Called only from createSession; it stamps the start time before inserting, and failure shows
     * a toast.
     */
    private void saveSession() {
        // Generate session metrics
        if (session != null) {
            session.setStart(new Date());
            long id =  sessionDB.add(session);
            if (id > 0) {
                return;
            }
        }
        Toast.makeText(this, R.string.err_session_start, Toast.LENGTH_SHORT).show();
    }

    private void createSession() {
        // Retrieve plans associated to selected routine day to prevent late changes
        List<Plan> plans = planDB.getAll(day.getId());
        for (Plan plan: plans) {
            LogPlan logPlan = new LogPlan();
            logPlan.setIdExercise(plan.getIdExercise());
            logPlan.setExerciseName(plan.getExerciseName());
            logPlan.setBodypart(plan.getBodypart());
            logPlan.setPosition(plan.getPosition());
            logPlan.setSets(plan.getSets());
            logPlan.setReps(plan.getReps());
            logPlan.setRest(plan.getRest());
            logPlan.setIdPlan(plan.getId());
            session.getLogPlans().add(logPlan);
        }
        // Generate new session
        saveSession();
        // Find new current plan into created session
        for (LogPlan logPlan: session.getLogPlans()) {
            if (logPlan.getIdPlan() == (this.logPlan.getIdPlan())) {
                this.logPlan = logPlan;
                break;
            }
        }
    }

}
