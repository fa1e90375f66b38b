/*
 * Lists the stored routines in a RecyclerView and filters them by the text in the toolbar search
 * box. Each change to the search text is stored, and refreshItems then asks
 * RoutineDatabaseHelper.getAll for matches and refills the items list. The add menu item and the
 * edit action open RoutineEditActivity, and selecting a row opens RoutineDetailActivity. Each of
 * these passes the routine in a bundle under "BUNDLE" and "SELECTED_ROUTINE". Every return from
 * those screens reloads the list, and a successful add or update also shows a toast.
 */
package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.RoutineDatabaseHelper;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Routine;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoutineActivity extends BaseDrawerActivity implements SearchView.OnQueryTextListener {

    /**
     * Rows handed to the adapter; refreshItems clears and refills this same list instead of
     * creating a new one.
     */
    private List<Itemizable> items;
    private RecyclerAdapter adapter;
    private RoutineDatabaseHelper db;

    /**
     * The last search text seen. It starts empty, so an empty query does not trigger a reload.
     */
    private String searchedText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routine_activity);

        Toolbar toolbar = renderToolbar(false, R.string.routine_title);
        renderNavigationDrawer(toolbar);

        db = new RoutineDatabaseHelper(this);

        listRoutines();

    }

    private void listRoutines() {
        RecyclerView recyclerView = findViewById(R.id.routinesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        items = new ArrayList<>();
        adapter = new RecyclerAdapter(this, R.layout.row_general, items, this, false);

        // The first load passes null as the filter, while later reloads pass searchedText, which
        // stays empty until the user types.
        items.addAll(db.getAll(null));

        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toolbar_search_add, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.action_search));
        // This activity is the listener, so every text change reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            case R.id.action_add:
                Intent intent = new Intent(getApplicationContext(), RoutineEditActivity.class);
                // The request code lets onActivityResult choose the saved message.
                startActivityForResult(intent, Utils.CODE_ADD_ROUTINE);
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

            // CODE_SELECT_ROUTINE and any other code show no message but still fall through to the
            // reload below.
            switch (requestCode) {

                case Utils.CODE_ADD_ROUTINE :
                    Toast.makeText(this, R.string.msg_routine_saved, Toast.LENGTH_SHORT).show();
                    break;

                case Utils.CODE_UPDATE_ROUTINE :
                    Toast.makeText(this, R.string.msg_routine_updated, Toast.LENGTH_SHORT).show();
                    break;

            }

        }

        // Runs for every request and result code, so the list is reloaded even when the other
        // screen was cancelled.
        refreshItems();

    }


    @Override
    public boolean onQueryTextSubmit(String searchText) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens as the text changes.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Skips the database query when the text has not changed; returning true marks the change
        // as handled.
        if (!searchedText.equals(newText)) {
            searchedText = newText;
            refreshItems();
        }

        return true;
    }


    @Override
    public void onItemSelect(Itemizable itemizable) {

        Bundle bundle = new Bundle();
        // The cast expects each row to be a Routine. RoutineEditActivity reads the same "BUNDLE"
        // and "SELECTED_ROUTINE" keys.
        bundle.putParcelable("SELECTED_ROUTINE", (Routine) itemizable);

        Intent intent = new Intent(getApplicationContext(), RoutineDetailActivity.class);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, Utils.CODE_SELECT_ROUTINE);

    }


    @Override
    public void onItemDelete(final Itemizable itemizable) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.routine_title_delete));
        alertDialogBuilder.setMessage(getResources().getString(R.string.msg_routine_delete));
        // Not cancelable, so the dialog closes only through Yes or No.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // A result above zero means a row was removed, and only then is the list reloaded.
                if (db.delete(itemizable.getId()) > 0) {
                    refreshItems();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.msg_routine_deleted),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.err_routine_deleted),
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
        bundle.putParcelable("SELECTED_ROUTINE", (Routine) itemizable);

        Intent intent = new Intent(getApplicationContext(), RoutineEditActivity.class);
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, Utils.CODE_UPDATE_ROUTINE);

    }


    private void refreshItems() {

        // Calls closeAllItems on the adapter's manager before the rows underneath are replaced.
        adapter.getManager().closeAllItems();

        items.clear();
        items.addAll(db.getAll(searchedText));
        adapter.notifyDataSetChanged();

    }

}
