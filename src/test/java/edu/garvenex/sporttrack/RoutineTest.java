/*
 * Runs the routine screens end to end under Robolectric: the routine list with its search and its
 * edit and delete buttons, the routine and day edit forms, the days of a routine, and the plans of
 * a day with the catalogue and plan editor. Each screen opened for result is started from the
 * recorded intent and used. Its result is then handed back to the screen that asked, and the test
 * checks the toast, the rows and the database. setUp creates a new database, and seed data goes in
 * through the database helpers, whose returned ids the assertions compare against.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.satsuware.usefulviews.LabelledSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.model.Routine;

/**
 * Jobs 7, 8 and 9: routines (add, search, edit and mark current, delete), the days of a routine
 * and the planned exercises of a day (add from the catalogue, edit, reorder by drag, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutineTest {

    /**
     * Helper on the application context, used both to seed routines and to check what the screens
     * stored.
     */
    private RoutineDatabaseHelper routines;

    @Before
    public void setUp() throws Exception {
        createDatabase();
        routines = new RoutineDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void routineIsAddedSearchedMadeSoleCurrentAndDeleted() {
        Routine legs = routine("Legs", false);
        RoutineActivity list = start(RoutineActivity.class, null);
        // The seeded Legs routine is the only row.
        assertEquals(1, rowCount(list, R.id.routinesRecyclerView));

        clickMenu(list, R.id.action_add);
        ShadowActivity.IntentForResult add = nextForResult(list);
        // Add is expected to open the editor for result with request code 2.
        assertEquals(2, add.requestCode);
        RoutineEditActivity edit = start(RoutineEditActivity.class, add.intent);
        // Saving with an empty name marks the name field and keeps the screen open.
        clickMenu(edit, R.id.action_save);
        assertEquals("Required field", ((EditText) edit.findViewById(R.id.routineName)).getError().toString());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.routineName)).setText("Push");
        ((SwitchCompat) edit.findViewById(R.id.routineCurrent)).setChecked(true);
        clickMenu(edit, R.id.action_save);
        assertTrue(edit.isFinishing());
        // Result code 1 is what the list expects back after a save.
        assertEquals(1, shadowOf(edit).getResultCode());
        returnResult(list, add.intent, edit);
        assertEquals("Routine saved", latestToast());
        assertEquals(2, rowCount(list, R.id.routinesRecyclerView));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query pus matches Push but not Legs, so the search is expected to ignore case and
        // match part of a name.
        search.setQuery("pus", false);
        layout(list);
        assertEquals(1, rowCount(list, R.id.routinesRecyclerView));
        assertEquals("Push", title(row(list, R.id.routinesRecyclerView, 0)));
        // Clearing the query brings both rows back.
        search.setQuery("", false);
        layout(list);
        assertEquals(2, rowCount(list, R.id.routinesRecyclerView));

        row(list, R.id.routinesRecyclerView, 0).findViewById(R.id.edit_button).performClick();
        ShadowActivity.IntentForResult change = nextForResult(list);
        // Editing an existing routine uses request code 7 and passes the routine under
        // SELECTED_ROUTINE with its id.
        assertEquals(7, change.requestCode);
        Routine passed = change.intent.getBundleExtra("BUNDLE").getParcelable("SELECTED_ROUTINE");
        assertEquals(legs.getId(), passed.getId());
        edit = start(RoutineEditActivity.class, change.intent);
        assertEquals("Legs", ((EditText) edit.findViewById(R.id.routineName)).getText().toString());
        ((SwitchCompat) edit.findViewById(R.id.routineCurrent)).setChecked(true);
        // Making Legs current while Push is current must leave Legs as the only current routine.
        clickMenu(edit, R.id.action_save);
        returnResult(list, change.intent, edit);
        assertEquals("Routine updated", latestToast());
        assertTrue(routines.get(legs.getId()).isCurrent());
        assertFalse(routines.getAll("Push").get(0).isCurrent());
        int green = ContextCompat.getColor(list, R.color.green);
        // Row 0 is Legs, drawn green as the current routine; Push in row 1 is not.
        assertEquals(green, background(row(list, R.id.routinesRecyclerView, 0)));
        assertNotEquals(green, background(row(list, R.id.routinesRecyclerView, 1)));

        row(list, R.id.routinesRecyclerView, 1).findViewById(R.id.delete_button).performClick();
        // Delete asks first; the positive button confirms.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Routine deleted", latestToast());
        assertEquals(1, rowCount(list, R.id.routinesRecyclerView));
        // Passing null to getAll returns every routine, and one is left.
        assertEquals(1, routines.getAll(null).size());
    }

    @Test
    public void dayNeedsNumberThenIsSavedEditedAndDeleted() {
        routine("Push", true);
        RoutineActivity list = start(RoutineActivity.class, null);
        // Tapping the row's foreground opens the routine's days with request code 6.
        row(list, R.id.routinesRecyclerView, 0).findViewById(R.id.foreground_view).performClick();
        ShadowActivity.IntentForResult open = nextForResult(list);
        assertEquals(6, open.requestCode);
        RoutineDetailActivity detail = start(RoutineDetailActivity.class, open.intent);

        clickMenu(detail, R.id.action_add);
        ShadowActivity.IntentForResult add = nextForResult(detail);
        // Adding a day uses request code 3.
        assertEquals(3, add.requestCode);
        DayEditActivity edit = start(DayEditActivity.class, add.intent);
        ((EditText) edit.findViewById(R.id.dayName)).setText("Chest");
        clickMenu(edit, R.id.action_save);
        LabelledSpinner spinner = edit.findViewById(R.id.daySpinnerDay);
        // With no day number picked, saving shows the error in the spinner's selected view and
        // keeps the screen open.
        assertEquals("Required field", ((TextView) spinner.getSpinner().getSelectedView()).getText().toString());
        assertFalse(edit.isFinishing());
        spinner.getSpinner().setSelection(2);
        // Layout and idle let the spinner report its new selection before save reads it.
        layout(edit);
        idle();
        clickMenu(edit, R.id.action_save);
        assertEquals(1, shadowOf(edit).getResultCode());
        returnResult(detail, add.intent, edit);
        assertEquals("Day saved", latestToast());
        // Spinner position 2 is expected to give day number 2, shown before the name.
        assertEquals("Day 2: Chest", title(row(detail, R.id.routineDaysRecyclerView, 0)));

        // Only the name changes: the stored number must survive the edit.
        row(detail, R.id.routineDaysRecyclerView, 0).findViewById(R.id.edit_button).performClick();
        ShadowActivity.IntentForResult change = nextForResult(detail);
        // Editing a day uses request code 8.
        assertEquals(8, change.requestCode);
        edit = start(DayEditActivity.class, change.intent);
        ((EditText) edit.findViewById(R.id.dayName)).setText("Chest and triceps");
        clickMenu(edit, R.id.action_save);
        returnResult(detail, change.intent, edit);
        assertEquals("Day updated", latestToast());
        assertEquals("Day 2: Chest and triceps", title(row(detail, R.id.routineDaysRecyclerView, 0)));

        row(detail, R.id.routineDaysRecyclerView, 0).findViewById(R.id.delete_button).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Day deleted", latestToast());
        assertEquals(0, rowCount(detail, R.id.routineDaysRecyclerView));
    }

    @Test
    public void planIsAddedFromCatalogueEditedReorderedAndDeleted() {
        Routine push = routine("Push", true);
        Day day = new Day();
        day.setIdRoutine(push.getId());
        day.setPosition(1);
        day.setName("Chest");
        // The day is stored through its helper and given the returned id, so plans can point to
        // it.
        day.setId(new DayDatabaseHelper(RuntimeEnvironment.getApplication()).saveOrUpdate(day));
        PlanDatabaseHelper plans = new PlanDatabaseHelper(RuntimeEnvironment.getApplication());
        // Exercise ids 10 and 12 at positions 1 and 2 fill the day before any screen opens.
        long bench = plan(plans, day.getId(), 10, 1);
        long pushUp = plan(plans, day.getId(), 12, 2);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_ROUTINE", push);
        RoutineDetailActivity detail = start(RoutineDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoutineDetailActivity.class).putExtra("BUNDLE", bundle));
        row(detail, R.id.routineDaysRecyclerView, 0).findViewById(R.id.foreground_view).performClick();
        // The day screen is taken straight from the next started intent, with no request code
        // checked.
        DayDetailActivity dayDetail = startNext(detail, DayDetailActivity.class);
        assertEquals(2, rowCount(dayDetail, R.id.plansRecyclerView));

        clickMenu(dayDetail, R.id.action_add);
        ShadowActivity.IntentForResult pick = nextForResult(dayDetail);
        // Picking from the catalogue is a request with code 4, answered by the body part screen
        // once the exercise list has closed.
        assertEquals(4, pick.requestCode);
        BodypartActivity bodyparts = start(BodypartActivity.class, pick.intent);
        row(bodyparts, R.id.bodypartsRecyclerView, 0).performClick();
        ExerciseActivity exercises = start(ExerciseActivity.class, shadowOf(bodyparts).getNextStartedActivity());
        assertEquals("Crunch", title(row(exercises, R.id.exercisesRecyclerView, 0)));
        // Tapping the first exercise of the first body part adds it to the day at once.
        row(exercises, R.id.exercisesRecyclerView, 0).findViewById(R.id.foreground_view).performClick();
        assertEquals("Exercise added to the day", latestToast());
        exercises.onBackPressed();
        bodyparts.onBackPressed();
        // The result comes from the body part screen, the one the day asked, not from the exercise
        // list.
        returnResult(dayDetail, pick.intent, bodyparts);
        assertEquals(3, rowCount(dayDetail, R.id.plansRecyclerView));
        // The new plan goes to the end, position 3, with 3 sets, 10 reps and 60 seconds of rest.
        Plan crunch = plans.getAll(day.getId()).get(2);
        assertEquals("Crunch", crunch.getExerciseName());
        assertEquals(3, crunch.getPosition());
        assertEquals(3, crunch.getSets());
        assertEquals(10, crunch.getReps());
        assertEquals(60, crunch.getRest());
        assertEquals("Crunch", title(row(dayDetail, R.id.plansRecyclerView, 2)));

        row(dayDetail, R.id.plansRecyclerView, 2).findViewById(R.id.edit_button).performClick();
        ShadowActivity.IntentForResult change = nextForResult(dayDetail);
        // Editing a plan uses request code 10, and the form starts from the stored values.
        assertEquals(10, change.requestCode);
        PlanEditActivity edit = start(PlanEditActivity.class, change.intent);
        assertEquals("3", ((EditText) edit.findViewById(R.id.planSets)).getText().toString());
        ((EditText) edit.findViewById(R.id.planSets)).setText("5");
        ((EditText) edit.findViewById(R.id.planReps)).setText("8");
        ((EditText) edit.findViewById(R.id.planRest)).setText("90");
        clickMenu(edit, R.id.action_save);
        returnResult(dayDetail, change.intent, edit);
        assertEquals("Exercise plan updated", latestToast());
        crunch = plans.get(crunch.getId());
        assertEquals(5, crunch.getSets());
        assertEquals(8, crunch.getReps());
        assertEquals(90, crunch.getRest());
        // The list row shows the new set count without the screen being reopened.
        assertEquals("5", ((TextView) row(dayDetail, R.id.plansRecyclerView, 2).findViewById(R.id.item_sets)).getText().toString());

        // A drag from the last row to the top, step by step as ItemTouchHelper reports it.
        dayDetail.onItemMove(2, 1);
        // The two moves only reorder the rows; the positions are expected to be written when the
        // drag ends.
        dayDetail.onItemMove(1, 0);
        RecyclerView recycler = dayDetail.findViewById(R.id.plansRecyclerView);
        layout(dayDetail);
        // Ending the drag on the holder at position 0 stores positions 1 to 3 in the new order.
        dayDetail.onItemMoved((RecyclerAdapter.ItemHolder) recycler.findViewHolderForAdapterPosition(0));
        List<Plan> stored = plans.getAll(day.getId());
        // Expected order: crunch, bench, push-up, numbered 1, 2 and 3.
        long[] order = {crunch.getId(), bench, pushUp};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], stored.get(i).getId());
            assertEquals(i + 1, stored.get(i).getPosition());
        }
        assertEquals("Crunch", title(row(dayDetail, R.id.plansRecyclerView, 0)));

        row(dayDetail, R.id.plansRecyclerView, 0).findViewById(R.id.delete_button).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Exercise removed from the day", latestToast());
        assertEquals(2, rowCount(dayDetail, R.id.plansRecyclerView));
        // The plan is gone from the database as well as from the list.
        assertNull(plans.get(crunch.getId()));
    }

    private Routine routine(String name, boolean current) {
        Routine routine = new Routine();
        routine.setName(name);
        routine.setDescription(name + " work");
        routine.setCurrent(current);
        // saveOrUpdate returns the id, which is kept on the object so later comparisons use it.
        routine.setId(routines.saveOrUpdate(routine));
        return routine;
    }

    private static long plan(PlanDatabaseHelper plans, long idDay, long idExercise, int position) {
        Plan plan = new Plan();
        plan.setIdDay(idDay);
        plan.setIdExercise(idExercise);
        plan.setPosition(position);
        plan.setSets(4);
        plan.setReps(6);
        plan.setRest(120);
        // Returns the new plan's id.
        return plans.add(plan);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
    }

    private static int background(View row) {
        // The row colour is read from its foreground view, whose background must be a
        // ColorDrawable.
        return ((ColorDrawable) row.findViewById(R.id.foreground_view).getBackground()).getColor();
    }
}
