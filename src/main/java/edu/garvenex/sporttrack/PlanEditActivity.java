/*
 * Edits the sets, repetitions and rest of a plan passed in the launch bundle. onCreate reads the
 * plan and fills the three fields from it. The save action looks the fields up again, validates
 * them, copies the parsed numbers into the plan and writes it through PlanDatabaseHelper.update.
 * Only when update reports more than zero rows does the screen return RESULT_OK and close;
 * otherwise a toast is shown and it stays open.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.utils.Utils;

public class PlanEditActivity extends BaseActivity {

    private Plan plan;

    private EditText setsEditText, repsEditText, restEditText;

    private PlanDatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_edit_activity);

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            this.plan = bundle.getParcelable("SELECTED_PLAN");
        }

        this.db = new PlanDatabaseHelper(this);

        renderToolbar(true, (this.plan != null) ? this.plan.getExerciseName() : getResources().getString(R.string.plan_title_edit));

        setupInitialValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Looked up here because setupInitialValues assigns these fields only when a plan
                // was passed.
                this.setsEditText = findViewById(R.id.planSets);
                this.repsEditText = findViewById(R.id.planReps);
                this.restEditText = findViewById(R.id.planRest);
                // On failure, result is still true because the save item was handled, but the
                // screen stays open.
                if (savePlan()) {
                    Intent resultIntent = new Intent();
                    setResult(Utils.RESULT_OK, resultIntent);
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupInitialValues() {
        if (this.plan != null) {
            this.setsEditText = findViewById(R.id.planSets);
            this.setsEditText.setText(String.valueOf(this.plan.getSets()));

            this.repsEditText = findViewById(R.id.planReps);
            this.repsEditText.setText(String.valueOf(this.plan.getReps()));

            this.restEditText = findViewById(R.id.planRest);
            this.restEditText.setText(String.valueOf(this.plan.getRest()));
        }
    }

    private boolean savePlan() {
        // On false from validateMandatoryFields nothing is saved and the screen stays open.
        if (validateMandatoryFields(this.setsEditText, this.repsEditText, this.restEditText)) {

            if (this.plan == null) {
                // Without a passed plan a new one is built, and it still goes through update.
                this.plan = new Plan();
            }
            // Integer.parseInt throws NumberFormatException for text that is not a base-10 int,
            // such as an empty field or 2.5.
            this.plan.setSets(Integer.parseInt(this.setsEditText.getText().toString()));
            this.plan.setReps(Integer.parseInt(this.repsEditText.getText().toString()));
            this.plan.setRest(Integer.parseInt(this.restEditText.getText().toString()));

            // update returns a row count; 0 means nothing was written, so the toast shows and
            // false keeps the screen open.
            if (this.db.update(this.plan) > 0) {
                return true;
            } else {
                Toast.makeText(this, R.string.err_plan_saved, Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }
}
