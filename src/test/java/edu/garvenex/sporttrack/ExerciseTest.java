/*
 * Drives the exercise screens under Robolectric. Each test starts at the body part list and opens
 * further screens by starting the intent the previous activity fired, then checks rows, toolbar
 * titles, toasts and dialogs. Add and edit screens are started from the recorded request, and
 * their result is handed back to the caller with returnResult so that the caller's list refreshes.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.satsuware.usefulviews.LabelledSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 10: the exercise catalogue, body parts, exercises, search, detail, add, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    /**
     * Id of the exercise list, used by every row lookup below.
     */
    private static final int LIST = R.id.exercisesRecyclerView;
    private BodypartActivity bodyparts;

    @Before
    public void setUp() throws Exception {
        createDatabase();
        // Each test starts from a freshly prepared database and a new body part screen.
        bodyparts = start(BodypartActivity.class, null);
    }

    /** Opens the exercises of Chest, the fourth body part. */
    private ExerciseActivity chest() {
        // Row index 3 of the ten body parts is the fourth, Chest.
        assertEquals(10, rowCount(bodyparts, R.id.bodypartsRecyclerView));
        row(bodyparts, R.id.bodypartsRecyclerView, 3).performClick();
        return start(ExerciseActivity.class, shadowOf(bodyparts).getNextStartedActivity());
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types a name, picks a spinner position and saves through the menu. The layout and idle steps
     * let the spinner's selection reach the activity before save reads it.
     */
    private static void fill(ExerciseEditActivity edit, String name, int bodypart) {
        ((EditText) edit.findViewById(R.id.exerciseName)).setText(name);
        ((LabelledSpinner) edit.findViewById(R.id.exerciseBodypart)).getSpinner().setSelection(bodypart);
        layout(edit);
        idle();
        clickMenu(edit, R.id.action_save);
    }

    @Test
    public void bodypartOpensItsExercisesWhichSearchFiltersAndRowOpensDetail() {
        ExerciseActivity exercises = chest();
        assertEquals("Chest", ((Toolbar) exercises.findViewById(R.id.toolbar)).getTitle());
        // Chest has three seeded exercises.
        assertEquals(3, rowCount(exercises, LIST));
        assertEquals("Bench Press", text(row(exercises, LIST, 0), R.id.item_title));
        // Seeded exercises hide their edit and delete buttons; the custom exercise added in a
        // later test shows them.
        assertFalse(row(exercises, LIST, 0).findViewById(R.id.edit_button).isShown());
        assertFalse(row(exercises, LIST, 0).findViewById(R.id.delete_button).isShown());

        MenuItem search = ((Toolbar) exercises.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view must be expanded before its SearchView takes a query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("PUSH", false);
        layout(exercises);
        // "PUSH" matches Push-up regardless of case, leaving one of the three rows.
        assertEquals(1, rowCount(exercises, LIST));

        // The click goes to the row's foreground view, which opens the detail screen.
        row(exercises, LIST, 0).findViewById(R.id.foreground_view).performClick();
        ExerciseDetailActivity detail = start(ExerciseDetailActivity.class, shadowOf(exercises).getNextStartedActivity());
        assertEquals("Lower your body to the floor and push back up, body straight.",
                ((TextView) detail.findViewById(R.id.exerciseDescription)).getText().toString());
        assertEquals("Chest", ((TextView) detail.findViewById(R.id.exerciseBodypart)).getText().toString());
    }

    @Test
    public void selectionWithoutBodypartShowsNoListAndSearchKeepsIt() {
        Bundle bundle = new Bundle();
        // Selection mode with no body part in the bundle.
        bundle.putBoolean("ACCESS_MODE", true);
        ExerciseActivity exercises = start(ExerciseActivity.class,
                new Intent(bodyparts, ExerciseActivity.class).putExtra("BUNDLE", bundle));
        assertEquals(exercises.getString(R.string.exercise_title_select), ((Toolbar) exercises.findViewById(R.id.toolbar)).getTitle());
        // The query is reported as handled, yet no adapter is ever set, so no list appears.
        assertTrue(exercises.onQueryTextChange("press"));
        assertNull(((RecyclerView) exercises.findViewById(LIST)).getAdapter());
    }

    @Test
    public void addRefusesMissingNameOrBodypartThenCustomExerciseIsEditedAndDeleted() {
        clickMenu(bodyparts, R.id.action_add);
        ShadowActivity.IntentForResult request = nextForResult(bodyparts);
        // Adding from the body part screen uses request code 1.
        assertEquals(1, request.requestCode);
        ExerciseEditActivity add = start(ExerciseEditActivity.class, request.intent);
        // Spinner position 0 is refused as a body part: the screen stays open.
        fill(add, "Cable Fly", 0);
        assertFalse(add.isFinishing());
        // A name of only a space is refused like an empty one, and the field shows the error
        // checked below.
        fill(add, " ", 4);
        assertFalse(add.isFinishing());
        assertEquals("Required field", ((EditText) add.findViewById(R.id.exerciseName)).getError());
        fill(add, "Cable Fly", 4);
        assertTrue(add.isFinishing());
        // Handing the result back to the body part screen is what shows the toast.
        returnResult(bodyparts, request.intent, add);
        assertEquals("Exercise saved", latestToast());

        ExerciseActivity exercises = chest();
        // Sorted by name, the new exercise lands at index 1: Bench Press, Cable Fly, Incline
        // Dumbbell Press, Push-up.
        assertEquals(4, rowCount(exercises, LIST));
        assertEquals("Cable Fly", text(row(exercises, LIST, 1), R.id.item_title));
        assertEquals("Custom", text(row(exercises, LIST, 1), R.id.item_subtitle));
        assertTrue(row(exercises, LIST, 1).findViewById(R.id.delete_button).isShown());

        row(exercises, LIST, 1).findViewById(R.id.edit_button).performClick();
        request = nextForResult(exercises);
        // Editing from the exercise list uses request code 5.
        assertEquals(5, request.requestCode);
        ExerciseEditActivity edit = start(ExerciseEditActivity.class, request.intent);
        assertEquals("Cable Fly", ((EditText) edit.findViewById(R.id.exerciseName)).getText().toString());
        fill(edit, "Cable Crossover", 4);
        returnResult(exercises, request.intent, edit);
        assertEquals("Exercise updated", latestToast());
        // The same row shows the new name once the result is handed back.
        assertEquals("Cable Crossover", text(row(exercises, LIST, 1), R.id.item_title));

        row(exercises, LIST, 1).findViewById(R.id.delete_button).performClick();
        idle();
        // The delete waits for the confirmation dialog's positive button.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Exercise deleted", latestToast());
        // Back to the three seeded rows.
        assertEquals(3, rowCount(exercises, LIST));
    }
}
