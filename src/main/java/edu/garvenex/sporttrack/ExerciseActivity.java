/*
 * Lists the exercises of one body part, taken from the launching intent's bundle, and lets the
 * user search, add, edit, delete or open them. In selection mode a tap instead adds the exercise
 * to a day's plan, a session's log, or both, using default sets, reps and rest from the stored
 * settings. onCreate reads the bundle, creates the database helpers and loads the list. Later
 * changes go through refreshItems, which refills the same list object the adapter holds. Search
 * text changes and OK results from the edit screen both trigger that refill.
 */
package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.ExerciseDatabaseHelper;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.SessionDatabaseHelper;
import edu.garvenex.sporttrack.database.SettingsDatabaseHelper;
import edu.garvenex.sporttrack.model.Bodypart;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Exercise;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.Settings;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private ExerciseDatabaseHelper exerciseDB;
    private SessionDatabaseHelper sessionDB;
    private PlanDatabaseHelper planDB;
    /**
     * Indexed by an exercise's body part id minus one in onItemSelect, so id 1 maps to the first
     * name.
     */
    private String[] bodypartNames;
    private Settings settings;
    /**
     * The adapter keeps this same list instance, so refreshItems clears and refills it rather than
     * replacing it.
     */
    private List<Itemizable> items;
    private RecyclerAdapter adapter;
    /**
     * Body part, day and session stay null unless the bundle supplies them; a null body part means
     * no list is shown at all.
     */
    private Bodypart bodypart = null;
    private Day day = null;
    private Session session = null;
    /**
     * Read from ACCESS_MODE and defaulting to false; it picks the toolbar menu and the tap
     * behaviour, and it is passed to the database helper and the adapter.
     */
    private boolean selectionMode = false;
    /**
     * Starts empty so an initial empty query does not cause a reload; the first load passes a null
     * filter, while later refreshes pass this text.
     */
    private String searchedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_activity);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("BUNDLE");
        if (data != null) {
            this.bodypart = data.getParcelable("SELECTED_BODYPART");
            this.selectionMode = data.getBoolean("ACCESS_MODE", false);
            this.day = data.getParcelable("SELECTED_DAY");
            this.session = data.getParcelable("SELECTED_SESSION");
        }

        // Without a body part the toolbar falls back to a generic selection title.
        String title = this.bodypart != null ? this.bodypart.getName() :
                this.getResources().getString(R.string.exercise_title_select);
        this.renderToolbar(true, title);

        // The helpers must exist before displayExercises, which queries exerciseDB right away.
        this.exerciseDB = new ExerciseDatabaseHelper(this, this.selectionMode);
        this.planDB = new PlanDatabaseHelper(this);
        this.sessionDB = new SessionDatabaseHelper(this);
        this.settings = new SettingsDatabaseHelper(this).get();

        displayExercises();

        // Loaded after the list is shown; it is only read later, when an item is tapped in
        // selection mode.
        this.bodypartNames = this.getResources().getStringArray(R.array.bodyparts);
    }

    /**
     * Without a body part, neither the list nor the adapter is created, and refreshItems then does
     * nothing.
     */
    private void displayExercises() {
        if (this.bodypart != null) {
            RecyclerView listRecycler = findViewById(R.id.exercisesRecyclerView);
            listRecycler.setLayoutManager(new LinearLayoutManager(this));
            // The list is filled after the adapter receives it; the adapter holds the reference,
            // so the entries still appear.
            items = new ArrayList<>();
            adapter = new RecyclerAdapter(this, R.layout.row_general, items, this, this.selectionMode);
            items.addAll(exerciseDB.getAll(this.bodypart.getId(), null));
            listRecycler.setAdapter(adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // In selection mode the menu without the add action is inflated, so exercises can only be
        // created from the normal listing.
        menuInflater.inflate((this.selectionMode) ? R.menu.toolbar_search : R.menu.toolbar_search_add, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(this.getResources().getString(R.string.action_search));
        // Query changes come back to onQueryTextChange, which drives the filtered reload.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean option = true;
        switch (item.getItemId()) {
            case R.id.action_add:
                Bundle bundle = new Bundle();
                // The current body part is passed along so the edit screen can preselect it in its
                // spinner.
                bundle.putParcelable("SELECTED_BODYPART", this.bodypart);

                Intent intent = new Intent(getApplicationContext(), ExerciseEditActivity.class);
                intent.putExtra("BUNDLE", bundle);

                // The request code later selects which toast onActivityResult shows.
                startActivityForResult(intent, Utils.CODE_ADD_EXERCISE);
                break;

            default:
                option = super.onOptionsItemSelected(item);
        }

        return option;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results reload the list; any other result leaves it untouched.
        if (resultCode == Utils.RESULT_OK) {
            switch (requestCode) {
                case Utils.CODE_ADD_EXERCISE:
                    Toast.makeText(this, R.string.msg_exercise_saved, Toast.LENGTH_SHORT).show();
                    break;
                case Utils.CODE_UPDATE_EXERCISE:
                    Toast.makeText(this, R.string.msg_exercise_updated, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every OK result, including request codes not matched above, which then
            // reload without a toast.
            refreshItems();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the default handling; filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Skips the database query when the text has not changed.
        if (!this.searchedText.equals(text)) {
            this.searchedText = text;
            this.refreshItems();
        }
        return true;
    }

    @Override
    public void onItemSelect(final Itemizable item) {
        // The day branch and the session branch are independent, so with both a day and a saved
        // session the exercise is added to the plan and to the log.
        if (this.selectionMode) {
            if (this.day != null) {
                Plan plan = new Plan();
                plan.setIdDay(day.getId());
                // The new plan entry goes after the day's existing entries, at the position
                // nextPosition reports for that day.
                plan.setPosition(this.planDB.nextPosition(plan.getIdDay()));
                plan.setIdExercise(((Exercise) item).getId());

                // Without stored settings, sets, reps and rest keep the Plan defaults.
                if (this.settings != null) {
                    plan.setSets(this.settings.getSets());
                    plan.setReps(this.settings.getReps());
                    plan.setRest(this.settings.getRest());
                }

                this.planDB.add(plan);

                // When a saved session also gets the exercise, only the workout toast below is
                // shown, so the user sees one message instead of two.
                if (this.session == null || this.session.getId() == 0) {
                    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.msg_exercise_added),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // A session id of 0 is treated like no session.
            if (this.session != null && this.session.getId() != 0) {
                LogPlan log = new LogPlan();
                log.setIdSession(this.session.getId());
                log.setIdExercise(((Exercise) item).getId());
                log.setExerciseName(((Exercise) item).getName());
                // Body part ids start at 1 while the array starts at 0; for example, idBodypart 3
                // reads bodypartNames[2].
                log.setBodypart(this.bodypartNames[(int) ((Exercise) item).getIdBodypart() - 1]);
                // The log plans are reloaded from the database first, so the position reflects
                // entries added earlier in this screen; with 4 stored entries the new one gets
                // position 5.
                this.session.setLogPlans(sessionDB.getAllLogPlans(this.session.getId()));
                log.setPosition(this.session.getLogPlans().size() + 1);

                if (this.settings != null) {
                    log.setSets(this.settings.getSets());
                    log.setReps(this.settings.getReps());
                    log.setRest(this.settings.getRest());
                }

                this.sessionDB.add(log);
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.msg_workout_added),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Outside selection mode a tap opens the read-only detail screen with the exercise and
            // its body part.
            Bundle bundle = new Bundle();
            bundle.putParcelable("SELECTED_EXERCISE", (Exercise) item);
            bundle.putParcelable("SELECTED_BODYPART", this.bodypart);

            Intent intent = new Intent(getApplicationContext(), ExerciseDetailActivity.class);
            intent.putExtra("BUNDLE", bundle);

            startActivity(intent);
        }
    }

    @Override
    public void onItemDelete(final Itemizable item) {
        // Confirmation dialog
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setTitle(getResources().getString(R.string.exercise_title_delete));
        deleteDialog.setMessage(this.getResources().getString(R.string.msg_exercise_delete));
        // The dialog cannot be dismissed by tapping outside, so the user must pick yes or no.
        deleteDialog.setCancelable(false);
        deleteDialog.setPositiveButton(this.getResources().getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The helper returns how many rows were removed; only a positive count
                        // reloads the list and reports success.
                        long value = exerciseDB.delete(item.getId());
                        if (value > 0) {
                            refreshItems();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_exercise_deleted),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_exercise_deleted),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // A null listener means "no" just closes the dialog.
        deleteDialog.setNegativeButton(this.getResources().getString(R.string.action_no),
                null);
        deleteDialog.show();
    }

    @Override
    public void onItemEdit(final Itemizable item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_EXERCISE", (Exercise) item);
        bundle.putParcelable("SELECTED_BODYPART", this.bodypart);

        Intent intent = new Intent(getApplicationContext(), ExerciseEditActivity.class);
        intent.putExtra("BUNDLE", bundle);

        // Uses the update request code so the result shows the "updated" toast rather than the
        // "saved" one.
        startActivityForResult(intent, Utils.CODE_UPDATE_EXERCISE);
    }

    private void refreshItems() {
        // Without a body part, displayExercises never created the adapter or the list, so there is
        // nothing to refresh.
        if (this.bodypart == null) {
            return;
        }
        // The adapter's manager closes all open items before the rows underneath them change.
        this.adapter.getManager().closeAllItems();
        items.clear();
        // Refills the same list with exercises of the body part matching the current search text.
        items.addAll(exerciseDB.getAll(this.bodypart.getId(), this.searchedText));
        adapter.notifyDataSetChanged();
    }
}
