package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.satsuware.usefulviews.LabelledSpinner;

import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to add or edit a day of a routine. It returns result code 1 when the day is saved.
 */
public class DayEditActivity extends BaseActivity implements LabelledSpinner.OnItemChosenListener {

    private EditText nameEditText;
    private LabelledSpinner daySpinner;

    private int currentDay;
    private Day day;
    private Routine routine;
    private DayDatabaseHelper db;

    /**
     * The spinner offers day numbers 1 to 30 after a blank first entry.
     */
    private static final int MAX_DAYS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_add_activity);

        //Reading the extras
        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        if (extras != null) {
            day = extras.getParcelable("SELECTED_DAY");
            routine = extras.getParcelable("SELECTED_ROUTINE");
        }

        renderToolbar(true, (day != null) ? R.string.day_title_edit : R.string.day_title_add);


        db = new DayDatabaseHelper(this);
        setupInitialValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                //Setting up all the View IDs
                nameEditText = findViewById(R.id.dayName);
                daySpinner = findViewById(R.id.daySpinnerDay);


                if (saveDay()) {
                    Intent returnIntent = new Intent();
                    setResult(Utils.RESULT_OK, returnIntent);
                    finish();
                }

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    /**
     * Listener that control spinner "choose" actions
     */
    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
        // The spinner position is stored as the day's position. Because index 0 is the blank
        // entry, the position equals the number shown: choosing "5" gives 5.
        currentDay = position;
        clearFocus(findViewById(R.id.dayName));
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    /**
     * Initialize some spinners with the corresponding values
     */
    private void setupInitialValues(){
        List<String> days = new ArrayList<>();
        for(int i = 1; i <= MAX_DAYS; i++){
            days.add(String.valueOf(i));
        }
        // A blank entry at index 0 makes a new day start with no number, which
        // validateMandatoryFields rejects.
        days.add(0, "");

        daySpinner = findViewById(R.id.daySpinnerDay);
        daySpinner.setItemsArray(days);
        daySpinner.setOnItemChosenListener(this);
        customizeLabelledSpinner(daySpinner);

        if (day != null) {
            nameEditText = findViewById(R.id.dayName);
            nameEditText.setText(day.getName());
            // Selecting by stored position relies on the index matching the day number.
            daySpinner.getSpinner().setSelection(day.getPosition());
        }

        //Setting up the routine name
        TextView textView = findViewById(R.id.dayRoutineName);
        textView.setText((routine != null) ? routine.getName() : "");
    }

    /**
     * Validate all form fields and save/update the day, depending on the state of the day local field
     * @return true if the day was saved in the database satisfactorily, false in any other case
     */
    private boolean saveDay(){

        boolean successfully = false;
        // The spinner is checked first, so if it is blank the name is not checked.
        boolean fieldsAreValid = validateMandatoryFields(daySpinner, nameEditText);
        if (fieldsAreValid) {
            if (day == null) {
                day = new Day();
            }

            // The routine id is -1 when no routine was passed.
            day.setIdRoutine((routine != null) ? routine.getId() : -1);
            day.setName(nameEditText.getText().toString().trim());
            day.setPosition((currentDay != -1) ? currentDay : 0);

            // A return value above 0 is taken as success. On failure the same Day object is kept,
            // so saving again reuses it.
            long rc = db.saveOrUpdate(day);

            if (rc > 0) {
                successfully = true;
            } else {
                Toast.makeText(this, R.string.err_day_saved, Toast.LENGTH_SHORT).show();
            }
        }

        return successfully;
    }


}
