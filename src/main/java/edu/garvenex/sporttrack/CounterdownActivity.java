package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.github.lzyzsd.circleprogress.DonutProgress;

import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.utils.Utils;

/**
 * Activity that handle the counter for the rest.
 *
 */
public class CounterdownActivity extends BaseActivity{

    private LogSet logSet;
    private CountDownTimer countDownTimer;
    DonutProgress counterdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counterdown_activity);

        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        if (extras != null){
            logSet = extras.getParcelable("SELECTED_LOGSET");
        }

        renderToolbar(true, getResources().getString(R.string.exercise_title_detail));
        setupInitialValues();
    }

    /**
     * Launch the counter with some initial values
     */
    private void setupInitialValues(){
        if (logSet != null) {
            counterdown = findViewById(R.id.counterdown);

            // Rest is in seconds and is converted to milliseconds; a rest of 60 gives 60000 ms,
            // ticking every 1000 ms.
            final long counterdownTime = logSet.getRest() * 1000;

            countDownTimer = new CountDownTimer(counterdownTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Remaining time as an integer percentage, for example 30000 of 60000 ms gives
                    // "50".
                    String percent = String.valueOf(100*millisUntilFinished/counterdownTime);
                    // Seconds are truncated, so 59900 ms shows 59.
                    counterdown.setText(String.valueOf(millisUntilFinished/1000));
                    counterdown.setDonut_progress(percent);
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // Result code 1 tells the caller the rest period ended. Without a log set no
                    // timer starts and the screen stays open.
                    setResult(Utils.RESULT_OK, returnIntent);
                    finish();
                }
            };

            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A screen left before the rest ends stops its countdown, which would finish it otherwise.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
