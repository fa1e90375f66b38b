/*
 * Runs a workout session for one routine day: it shows the session's exercise log plans, the
 * minutes since the session started, and toolbar actions that depend on whether the session is
 * stored. getSession first reuses the active session from the database together with its log plans
 * and sets; otherwise it builds an unsaved Session (id 0) whose log plans are copied from the
 * day's plans. Starting saves the session and opens SessionStartActivity, tapping a plan opens the
 * same screen for that plan, and adding opens BodypartActivity. Stopping asks for confirmation,
 * stamps the finish time, deletes log plans with no sets and opens SessionSummaryActivity, whose
 * return finishes this screen with RESULT_OK.
 */
package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionDayActivity extends BaseActivity {

    /**
     * An id of 0 means the session is not stored yet; that id decides toolbar items, timer and
     * time display.
     */
    private Session session = null;
    private Day day = null;
    private long sport;
    /**
     * Stored by onCreateOptionsMenu; refreshToolbarItems dereferences it, so that method must only
     * run after the menu exists.
     */
    private Menu menu;
    /**
     * Created in onResume and interrupted in onPause, so it is null while the activity is paused.
     */
    private Thread sessionTimer;
    private PlanDatabaseHelper planDB;
    private SessionDatabaseHelper sessionDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_day_activity);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            sport = bundle.getLong("SELECTED_SPORT");
            day = bundle.getParcelable("SELECTED_DAY");
        }

        renderToolbar(true, (day != null) ? day.getName() : getResources().getString(R.string.day_title_detail));

        // Initialize database access
        planDB = new PlanDatabaseHelper(this);
        // Both helpers must exist before getSession runs, since it queries them.
        sessionDB = new SessionDatabaseHelper(this);

        // Get current session
        getSession();

        // Display session timer
        displaySessionTime();

        // Render the recycler view with the list of plans associated to selected day
        displayPlans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start session timer
        if (session != null && session.getId() != 0) {
            // Only a stored session has a start time worth counting; an unsaved one gets no
            // thread.
            startSessionTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopSessionTimer tolerates a null thread, which covers a session saved after onResume
        // when no timer was started.
        if (session != null && session.getId() != 0) {
            stopSessionTimer();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.toolbar_start_stop, menu);
        // Visibility is set right after inflation, since the menu resource alone does not know
        // whether a session is stored.
        refreshToolbarItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        switch (item.getItemId()) {
            case R.id.action_add:
                // Launch body part selection
                Bundle bundle = new Bundle();
                bundle.putBoolean("ACCESS_MODE", true);
                // The current session and day go to BodypartActivity; its return is handled under
                // CODE_SELECT_EXERCISE.
                bundle.putParcelable("SELECTED_SESSION", session);
                bundle.putParcelable("SELECTED_DAY", day);
                Intent intent = new Intent(getApplicationContext(), BodypartActivity.class);
                intent.putExtra("BUNDLE", bundle);
                startActivityForResult(intent, Utils.CODE_SELECT_EXERCISE);
                response = true;
                break;

            case R.id.action_start:     // Start Workout
                // saveSession stamps the start time and inserts the session; only on success does
                // the workout screen open with that session.
                if (saveSession()) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("SELECTED_SESSION", session);
                    Intent intent2 = new Intent(getApplicationContext(), SessionStartActivity.class);
                    intent2.putExtra("BUNDLE", bundle2);
                    startActivityForResult(intent2, Utils.CODE_START_WORKOUT);
                    response = true;
                    break;
                }
                // Session could not be started: falls through to the stop action

            case R.id.action_stop:      // Stop Workout
                closeSession();
                response = true;
                break;

            default:
                // Any other item is left to BaseActivity.
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    private void refreshToolbarItems() {
        // Example: stored session (id 12) shows stop and add and hides start; an unsaved session
        // (id 0) or none shows start only.
        if (session != null && session.getId() != 0) {
            MenuItem menuStop = menu.findItem(R.id.action_stop);
            menuStop.setVisible(true);
            MenuItem menuAdd = menu.findItem(R.id.action_add);
            menuAdd.setVisible(true);
            MenuItem menuStart = menu.findItem(R.id.action_start);
            menuStart.setVisible(false);
        } else {
            MenuItem menuStart = menu.findItem(R.id.action_start);
            menuStart.setVisible(true);
            MenuItem menuAdd = menu.findItem(R.id.action_add);
            menuAdd.setVisible(false);
            MenuItem menuStop = menu.findItem(R.id.action_stop);
            menuStop.setVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Utils.CODE_SELECT_EXERCISE:
                // Log plans and sets are reloaded from the database by session id so the list,
                // timer and toolbar reflect what was stored while BodypartActivity was open.
                if (session != null) {
                    // Get session data
                    retrieveSessionData();
                    // Update recycler view
                    displayPlans();
                    // Update session timer
                    displaySessionTime();
                    // Refresh toolbar
                    refreshToolbarItems();
                }
                break;

            case Utils.CODE_START_WORKOUT:
                // getSession replaces the in-memory session with the active one from the database,
                // since the workout screen may have stored sets or the session itself.
                getSession();
                displayPlans();
                if (session != null) {
                    displaySessionTime();
                    refreshToolbarItems();
                }
                // SessionStartActivity returns RESULT_OK after the last log plan reaches its
                // planned sets, which here opens the finish confirmation.
                if (resultCode == Utils.RESULT_OK) {
                    closeSession();
                }
                break;
            case Utils.CODE_SUMMARY:
                // Whatever the summary returns, this screen reports RESULT_OK to its caller and
                // closes.
                Intent intent = new Intent();
                setResult(Utils.RESULT_OK, intent);
                finish();
        }
    }

    @Override
    public void onItemSelect(Itemizable item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_SESSION", session);
        // The cast holds because displayPlans fills this screen's adapter only with the session's
        // LogPlan objects.
        bundle.putParcelable("SELECTED_LOGPLAN", (LogPlan)item);
        bundle.putParcelable("SELECTED_DAY", day);
        Intent intent = new Intent(getApplicationContext(), SessionStartActivity.class);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, Utils.CODE_START_WORKOUT);
    }

    private void getSession() {
        // Check if the are any ongoing session
        session = sessionDB.getActiveWorkoutSession();
        if (session != null) {
            // An ongoing session is loaded with its log plans and their sets so the list and
            // counts are current.
            retrieveSessionData();
        }

        // If no ongoing session, new empty session
        if (day != null && session == null) {
            session = new Session();
            session.setIdSport(sport);
            session.setIdDay(day.getId());
            session.setDayName(day.getName());

            // Retrieve plans associated to selected routine day to prevent late changes
            List<Plan> plans = planDB.getAll(day.getId());
            // Each Plan becomes one LogPlan with the same exercise, body part, position, sets,
            // reps and rest, plus idPlan linking back to it, which
            // SessionStartActivity.createSession later matches on.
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
        }
    }

    /**
     * Display the list of plans of the current session
     */
    private void displayPlans() {
        // No plans to display
        if (session == null) {
            // session is null only when there was no active session and no day.
            return;
        }

        List<Itemizable> itemsAdapter = new ArrayList<>();
        itemsAdapter.addAll(session.getLogPlans());
        // A new adapter is built on each call rather than updating the old one, so callers simply
        // call this again after reloading data.
        RecyclerAdapter adapter = new RecyclerAdapter(this, R.layout.row_session, itemsAdapter, this, true);

        RecyclerView recyclerView = findViewById(R.id.sessionRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    private boolean saveSession() {
        boolean response = false;

        // Generate session metrics
        if (session != null) {
            // This start time is the base that displaySessionTime subtracts from the current time.
            session.setStart(new Date());
            long id =  sessionDB.add(session);
            // An id above 0 counts as success; otherwise the toast shows and false is returned,
            // which sends the start action on to the stop case.
            if (id > 0) {
                response = true;
            }
        }

        if (!response) {
            Toast.makeText(this, R.string.err_session_start, Toast.LENGTH_SHORT).show();
        }

        return response;
    }

    private void closeSession() {
        // Ask for confirmation to finish session
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.workout_finish_title));
        builder.setMessage(getResources().getString(R.string.msg_workout_finish));
        // The dialog cannot be dismissed by tapping outside; "No" has no listener and only closes
        // it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (session != null) {
                    // Get all session data
                    retrieveSessionData();

                    session.setFinish(new Date());
                    // Update current session into database
                    sessionDB.update(session);

                    // Delete logPlans without any sets
                    for (LogPlan log: session.getLogPlans()) {
                        // Example: log plans with 3, 0 and 2 sets; only the second is deleted from
                        // the database.
                        if (log.getLogSets().size() == 0) {
                            sessionDB.deleteLogPlan(log.getId());
                        }
                    }

                    // Launch session summary screen
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("SELECTED_SESSION", session);
                    Intent intent2 = new Intent(getApplicationContext(), SessionSummaryActivity.class);
                    intent2.putExtra("BUNDLE", bundle2);
                    // Its return under CODE_SUMMARY finishes this screen.
                    startActivityForResult(intent2, Utils.CODE_SUMMARY);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_no), null);
        builder.show();
    }

    /**
     * Get all associated data to this session (sets and weights/reps/rest)
     */
    private void retrieveSessionData() {
        // The log plan list is replaced wholesale, then one query per log plan fills in its sets.
        session.setLogPlans(sessionDB.getAllLogPlans(session.getId()));
        for (LogPlan log: session.getLogPlans()) {
            log.setLogSets(sessionDB.getAllLogSets(log.getId()));
        }
    }

    private void displaySessionTime() {
        View sessionContainer = findViewById(R.id.sessionContainer);
        // Hidden when there is no session, it is unsaved (id 0), or it has no start time.
        if (session == null || session.getId() == 0 || session.getStart() == null) {
            sessionContainer.setVisibility(View.GONE);
            return;
        } else {
            sessionContainer.setVisibility(View.VISIBLE);
        }
        Date current = new Date();
        long difference = current.getTime() - session.getStart().getTime();
        // toMinutes truncates: 59,999 ms shows 0, 125,000 ms shows 2.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        TextView textView = findViewById(R.id.sessionTime);
        textView.setText(String.valueOf(minutes));
    }

    /**
     * Start background counter
     */
    private void startSessionTimer() {
        // Start the thread
        sessionTimer = new Thread() {
            @Override
            public void run() {
                // An interrupt during sleep throws InterruptedException, which ends the loop; the
                // while check also stops it if the interrupt lands between sleeps.
                try {
                    while (!isInterrupted()) {
                        // Sleeping comes first, so the first refresh arrives a full minute after
                        // the thread starts.
                        Thread.sleep(60000); // 1 minute
                        // Views may only be touched on the main thread, so the refresh is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refresh session time
                                displaySessionTime();
                            }
                        });
                    }
                } catch (InterruptedException e) {

                }
            }
        };
        sessionTimer.start();
    }

    /**
     * Stop background counter
     */
    private void stopSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.interrupt();
            // Clearing the field lets the next onResume create a fresh thread, as a finished
            // Thread cannot be started again.
            sessionTimer=null;
        }
    }

}
