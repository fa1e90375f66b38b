/*
 * Shows one exercise read-only, with its name as the toolbar title and its description and body
 * part name in text views, all taken from the launching bundle. If the exercise is missing, a
 * generic title is shown instead. Any missing value leaves its text view empty.
 */
package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import edu.garvenex.sporttrack.model.Bodypart;
import edu.garvenex.sporttrack.model.Exercise;

public class ExerciseDetailActivity extends BaseActivity {

    private Exercise exercise;
    private Bodypart bodypart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_detail_activity);

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("BUNDLE");
        if (data != null) {
            this.bodypart = data.getParcelable("SELECTED_BODYPART");
            this.exercise = data.getParcelable("SELECTED_EXERCISE");
        }

        String title = this.exercise != null ? this.exercise.getName() :
                this.getResources().getString(R.string.exercise_title_detail);
        this.renderToolbar(true, title);

        this.setupInitialValues();
    }

    private void setupInitialValues() {
        TextView description = findViewById(R.id.exerciseDescription);
        // Null exercise or body part leads to empty text rather than an error.
        description.setText(this.exercise != null ? this.exercise.getDescription() : "");

        TextView bodypartView = findViewById(R.id.exerciseBodypart);
        bodypartView.setText(this.bodypart != null ? this.bodypart.getName() : "");
    }
}
