/*
 * Adds a new routine, or edits one passed in the intent bundle under "SELECTED_ROUTINE", and saves
 * it through RoutineDatabaseHelper. A routine in the bundle switches the screen to edit mode: the
 * title changes and setupInitialValues copies the routine's name, description and current flag
 * into the form. The save menu item reads the form through saveRoutine. On success it returns
 * Utils.RESULT_OK and closes, and the calling screen uses that result to pick its toast.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.utils.Utils;

public class RoutineEditActivity extends BaseActivity {

    private Routine routine;

    private EditText nameEditText;
    private EditText descEditText;
    private SwitchCompat current;

    private RoutineDatabaseHelper db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.routine_add_activity);

        Bundle extras = getIntent().getBundleExtra("BUNDLE");

        if (extras != null) {
            routine = extras.getParcelable("SELECTED_ROUTINE");
        }

        renderToolbar(true, routine != null ? R.string.routine_title_edit : R.string.routine_title_add);

        db = new RoutineDatabaseHelper(this);

        setupInitialValues();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            // Collecting data and saving
            case R.id.action_save:

                // The views are looked up here as well because setupInitialValues assigns them
                // only in edit mode.
                nameEditText = findViewById(R.id.routineName);
                descEditText = findViewById(R.id.routineDesc);
                current = findViewById(R.id.routineCurrent);

                // On failure the screen stays open with the entered values.
                if (saveRoutine()) {

                    Intent intent = new Intent();
                    setResult(Utils.RESULT_OK, intent);
                    finish();

                }

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }


    /**
     * Initializes the values displayed in the layout
     */
    private void setupInitialValues() {

        if (routine != null) {

            nameEditText = findViewById(R.id.routineName);
            nameEditText.setText(routine.getName());

            descEditText = findViewById(R.id.routineDesc);
            descEditText.setText(routine.getDescription());

            current = findViewById(R.id.routineCurrent);
            current.setChecked(routine.isCurrent());

        }

    }


    private boolean saveRoutine() {

        boolean result = true;

        // validateMandatoryFields belongs to the base activity; when it returns false nothing is
        // saved and the method returns false.
        if (validateMandatoryFields(nameEditText)) {

            // In add mode a new Routine is created here, so a retry after a failed save reuses the
            // same object.
            if (routine == null) { routine = new Routine(); }
            routine.setName(nameEditText.getText().toString().trim());
            routine.setCurrent(current.isChecked());
            // A blank description is not written, so an edited routine keeps its earlier
            // description.
            if (!descEditText.getText().toString().trim().isEmpty()) {
                routine.setDescription(descEditText.getText().toString().trim());
            }

            // A return of zero or less from saveOrUpdate counts as a failed save.
            if (db.saveOrUpdate(routine) <= 0) {

                // Something is wrong and the routine could not be saved
                Toast.makeText(this, R.string.err_routine_saved, Toast.LENGTH_SHORT).show();
                result = false;

            }

        } else {

            // The mandatory fields aren't filled
            result = false;

        }

        return result;

    }
}
