/*
 * Shows one routine, received in the intent bundle, with its description and the days stored for
 * it. Days are read from DayDatabaseHelper by the routine's id, first on creation and then in
 * refreshItems after a delete or any return from a child screen. The add menu item and the edit
 * action open DayEditActivity, and selecting a day opens DayDetailActivity. Each passes the
 * routine under "SELECTED_ROUTINE", and edit and select also pass the day under "SELECTED_DAY".
 */
package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.DayDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoutineDetailActivity extends BaseActivity {

    /**
     * Read from the "SELECTED_ROUTINE" bundle entry. Its id selects the days shown, and it is
     * forwarded to every child screen.
     */
    private Routine routine;
    private DayDatabaseHelper db;

    private List<Itemizable> items;
    private RecyclerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.routine_detail_activity);

        Bundle extras = getIntent().getBundleExtra("BUNDLE");

        if (extras != null) {
            routine = extras.getParcelable("SELECTED_ROUTINE");
        }

        // Falls back to the generic detail title when no routine arrived.
        renderToolbar(true, routine != null ? routine.getName() : getResources().getString(R.string.routine_title_detail));

        db = new DayDatabaseHelper(this);

        setupInitialValues();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toolbar_add, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            case R.id.action_add:

                // Openning days add form
                Bundle bundle = new Bundle();
                // Only the routine is sent here, with no day, unlike onItemEdit.
                bundle.putParcelable("SELECTED_ROUTINE", routine);

                Intent intent = new Intent(getApplicationContext(), DayEditActivity.class);
                intent.putExtra("BUNDLE", bundle);
                startActivityForResult(intent, Utils.CODE_ADD_DAY);

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If something was saved or updated successfully, display ok message
        if (resultCode == Utils.RESULT_OK) {

            // CODE_SELECT_DAY shows no message but still reaches the reload below.
            switch (requestCode) {

                case Utils.CODE_ADD_DAY:
                    Toast.makeText(this, R.string.msg_day_saved, Toast.LENGTH_SHORT).show();
                    break;

                case Utils.CODE_UPDATE_DAY :
                    Toast.makeText(this, R.string.msg_day_updated, Toast.LENGTH_SHORT).show();
                    break;

            }

        }

        // Reloads the days after every return, whatever the result code.
        refreshItems();

    }


    /**
     * Initializes the values displayed in the layout
     */
    private void setupInitialValues() {

        TextView desc = findViewById(R.id.routineDescription);
        desc.setText(routine != null ? routine.getDescription() : "");
        // A missing or empty description hides both the description text and the descTxt view.
        if (routine.getDescription() == null || routine.getDescription().isEmpty()) {
            desc.setVisibility(View.GONE);
            findViewById(R.id.descTxt).setVisibility(View.GONE);
        }

        this.displayRoutineDays();

    }


    private void displayRoutineDays() {

        RecyclerView recyclerView = findViewById(R.id.routineDaysRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        items = new ArrayList<>();
        adapter = new RecyclerAdapter(this, R.layout.row_general, items, this, false);

        // Only the days stored under this routine's id are listed.
        items.addAll(db.getAll(routine.getId()));

        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onItemSelect(Itemizable itemizable) {

        Bundle bundle = new Bundle();
        // The day and its routine travel in one bundle under separate keys; the cast expects each
        // row to be a Day.
        bundle.putParcelable("SELECTED_DAY", (Day) itemizable);
        bundle.putParcelable("SELECTED_ROUTINE", routine);

        Intent intent = new Intent(getApplicationContext(), DayDetailActivity.class);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, Utils.CODE_SELECT_DAY);

    }


    @Override
    public void onItemDelete(final Itemizable itemizable) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.day_title_delete));
        alertDialogBuilder.setMessage(getResources().getString(R.string.msg_day_delete));
        // Only Yes or No closes this dialog.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // The list is reloaded only after at least one row was deleted.
                if (db.delete(itemizable.getId()) > 0) {
                    refreshItems();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.msg_day_deleted),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.err_day_deleted),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.action_no), null);

        alertDialogBuilder.show();

    }


    @Override
    public void onItemEdit(Itemizable itemizable) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_DAY", (Day) itemizable);
        bundle.putParcelable("SELECTED_ROUTINE", routine);

        Intent intent = new Intent(getApplicationContext(), DayEditActivity.class);
        intent.putExtra("BUNDLE", bundle);
        // The update code makes onActivityResult show the updated message on success.
        startActivityForResult(intent, Utils.CODE_UPDATE_DAY);

    }


    private void refreshItems() {

        // Calls closeAllItems on the adapter's manager before the day rows are replaced.
        adapter.getManager().closeAllItems();

        items.clear();
        items.addAll(db.getAll(routine.getId()));
        adapter.notifyDataSetChanged();

    }

}
