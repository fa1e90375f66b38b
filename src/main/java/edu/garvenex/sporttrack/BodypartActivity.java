package edu.garvenex.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.model.Bodypart;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * BodypartActivity has the responsibility of displaying all SportTrack body parts. The main function of
 * this activity is show in a GUI friendly way the entities that the user can filter by.<br>
 * When clicking on any bodypart, the exercises corresponding to that "bodypart" are listed.
 *
 */
public class BodypartActivity extends BaseDrawerActivity {

    /**
     * The order must match R.array.bodyparts, because entry i of that array takes image i. This
     * array must be at least as long as the string array.
     */
    private int[] bodypartImages = {R.drawable.img_abs,              //Abs
                                    R.drawable.img_back,             //Back
                                    R.drawable.img_biceps,           //Biceps
                                    R.drawable.img_chest,            //Chest
                                    R.drawable.img_forearms,         //Forearms
                                    R.drawable.img_glutes,           //Glutes
                                    R.drawable.img_lowerlegs,        //Lower legs
                                    R.drawable.img_shoulders,        //Shoulders
                                    R.drawable.img_triceps,          //Triceps
                                    R.drawable.img_upperlegs};       //Upper legs


    /**
     * This is set when the list is opened to pick an exercise for a day, as DayDetailActivity
     * does. Day and session are only passed on to ExerciseActivity.
     */
    private boolean selectionMode = false;
    private Day day =  null;
    private Session session = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodypart_activity);

        //Reading the extras
        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        if (extras != null){
            // Without a BUNDLE extra the activity stays in browse mode with no day or session.
            selectionMode = extras.getBoolean("ACCESS_MODE", false);
            day = extras.getParcelable("SELECTED_DAY");
            session = extras.getParcelable("SELECTED_SESSION");
        }

        //Setting the toolbar
        Toolbar toolbar = renderToolbar(selectionMode, (selectionMode) ? R.string.exercise_title_select : R.string.exercise_title);

        // In selection mode the toolbar shows an up button instead of the navigation drawer.
        if (!selectionMode)
            renderNavigationDrawer(toolbar);

        displayBodyparts();
    }

    /**
     * Initialize the list with the resource items (List of all body parts)
     */
    private void displayBodyparts(){
        String[] bodyparts = getResources().getStringArray(R.array.bodyparts);
        List<Itemizable> items =  new ArrayList<>();
        for (int i = 0; i < bodyparts.length; i++) {
            Bodypart bodypart = new Bodypart();
            bodypart.setName(bodyparts[i]);
            bodypart.setImage(bodypartImages[i]);
            // Ids are 1-based positions, so the third entry gets id 3.
            bodypart.setId(i+1);

            items.add(bodypart);
        }

        RecyclerAdapter adapter = new RecyclerAdapter(this, R.layout.row_images, items, this, true);

        RecyclerView recyclerView = findViewById(R.id.bodypartsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!selectionMode)
            getMenuInflater().inflate(R.menu.toolbar_add, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent exerciseActivity = new Intent(getApplicationContext(), ExerciseEditActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(exerciseActivity, Utils.CODE_ADD_EXERCISE);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Utils.CODE_ADD_EXERCISE:
                // Only result code 1 shows the saved message; any other code, including a
                // cancelled edit, shows nothing.
                if (resultCode == Utils.RESULT_OK){
                    Toast.makeText(this, R.string.msg_exercise_saved, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * To move to the next screen, to the list of the body part selected
     */
    @Override
    public void onItemSelect(Itemizable item){
        Bundle bundle = new Bundle();
        // The cast holds because displayBodyparts only adds Bodypart items.
        bundle.putParcelable("SELECTED_BODYPART", (Bodypart)item);
        // The mode, day and session are forwarded so the exercise list keeps the same selection
        // context.
        bundle.putBoolean("ACCESS_MODE", selectionMode);
        bundle.putParcelable("SELECTED_DAY", day);
        bundle.putParcelable("SELECTED_SESSION", session);

        Intent exerciseActivity = new Intent(getApplicationContext(), ExerciseActivity.class);
        exerciseActivity.putExtra("BUNDLE", bundle);

        startActivity(exerciseActivity);
    }
}
