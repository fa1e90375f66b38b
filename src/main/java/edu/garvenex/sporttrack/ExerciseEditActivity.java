/*
 * Form for creating an exercise, or for editing one when the bundle carries it. The body part
 * spinner lists the body part names with a blank entry inserted first. That makes a spinner
 * position equal to the body part id: the chosen position is stored in currentBodypart and saved
 * as the exercise's body part id. Saving validates the name and spinner, writes through
 * saveOrUpdate, and on success returns an OK result and finishes. On failure a toast is shown and
 * the screen stays open.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.satsuware.usefulviews.LabelledSpinner;

import edu.garvenex.sporttrack.database.ExerciseDatabaseHelper;
import edu.garvenex.sporttrack.model.Bodypart;
import edu.garvenex.sporttrack.model.Exercise;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseEditActivity extends BaseActivity implements LabelledSpinner.OnItemChosenListener{

    private ExerciseDatabaseHelper db;
    private Exercise exercise;
    private Bodypart bodypart;
    private LabelledSpinner bodypartSpinner;
    /**
     * Spinner position of the chosen body part; 0 is the blank entry, and position n is the nth
     * name in the body parts array.
     */
    private int currentBodypart;
    private EditText nameEditText;
    private EditText descEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_add_activity);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("BUNDLE");
        if (data != null) {
            this.exercise = data.getParcelable("SELECTED_EXERCISE");
            this.bodypart = data.getParcelable("SELECTED_BODYPART");
        }

        this.db = new ExerciseDatabaseHelper(this, false);

        int title = (this.exercise != null) ? R.string.exercise_title_edit : R.string.exercise_title_add;
        this.renderToolbar(true, title);

        this.setupInitialValues();
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView,
                             int position, long id) {
        // The position is stored as is, with no offset, because the blank first entry already
        // aligns positions with ids.
        this.currentBodypart = position;
        // Choosing from the spinner takes focus away from the two text fields.
        this.clearFocus(findViewById(R.id.exerciseName), findViewById(R.id.exerciseDesc));
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean option = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Looked up again here because setupInitialValues only assigns the text fields
                // when editing, so in add mode they would still be null.
                this.nameEditText = findViewById(R.id.exerciseName);
                this.bodypartSpinner = findViewById(R.id.exerciseBodypart);
                this.descEditText = findViewById(R.id.exerciseDesc);

                // The screen finishes only after a successful save; otherwise it stays open with
                // the entered values.
                if (this.saveExercise()) {
                    Intent intent = new Intent();
                    setResult(Utils.RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                option = super.onOptionsItemSelected(item);
        }

        return option;
    }

    private void setupInitialValues() {
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.bodyparts)));
        // The blank entry at index 0 shifts every name up by one, so a name's position equals its
        // body part id.
        items.add(0, "");

        this.bodypartSpinner = findViewById(R.id.exerciseBodypart);
        this.bodypartSpinner.setItemsArray(items);
        this.bodypartSpinner.setOnItemChosenListener(this);
        this.customizeLabelledSpinner(this.bodypartSpinner);

        if (this.exercise != null) {
            this.nameEditText = findViewById(R.id.exerciseName);
            this.nameEditText.setText(this.exercise.getName());

            this.descEditText = findViewById(R.id.exerciseDesc);
            this.descEditText.setText(this.exercise.getDescription());
        }

        // Scroll spinner to the required value
        this.bodypartSpinner.getSpinner().setSelection(this.bodypart != null ? (int) this.bodypart.getId() : -1);
    }

    private boolean saveExercise() {
        // Nothing is written unless the name and the spinner pass the base class's mandatory-field
        // check.
        if (this.validateMandatoryFields(this.nameEditText, this.bodypartSpinner)) {
            // Object creation
            if (this.exercise == null) {
                this.exercise = new Exercise();
            }
            this.exercise.setName(this.nameEditText.getText().toString().trim());
            // Stores the spinner position directly as the body part id.
            this.exercise.setIdBodypart(this.currentBodypart);

            // An empty description leaves the field as it was, so clearing the text while editing
            // does not erase a stored description.
            if (!this.descEditText.getText().toString().trim().isEmpty()) {
                this.exercise.setDescription(this.descEditText.getText().toString().trim());
            }

            // A positive value from saveOrUpdate counts as success.
            if (this.db.saveOrUpdate(exercise) > 0)
                return true;
            else
                Toast.makeText(this, R.string.err_exercise_saved, Toast.LENGTH_SHORT).show();
        }

        return false;
    }
}
