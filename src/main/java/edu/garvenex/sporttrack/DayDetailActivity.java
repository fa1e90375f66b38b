package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import edu.garvenex.sporttrack.adapter.DragHelper;
import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.database.PlanDatabaseHelper;
import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.model.Itemizable;
import edu.garvenex.sporttrack.model.Plan;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class displays all the details corresponding to the clicked day that we want to see. It is also used to
 * modify, delete, add or move the list entries according to their new position in the list.
 *
 */
public class DayDetailActivity extends BaseActivity {

    private Day day = null;
    private List<Itemizable> items;
    private RecyclerAdapter adapter;
    private PlanDatabaseHelper db;
    private ItemTouchHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_detail_activity);

        //Reading the extras
        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        if (extras != null) {
            day = extras.getParcelable("SELECTED_DAY");
            // The context is set on the unparceled day before getItemTitle is called below.
            day.setContext(this);
        }

        renderToolbar(true, (day != null) ? day.getItemTitle() : getResources().getString(R.string.day_title_detail));

        db = new PlanDatabaseHelper(this);
        displayPlans();
    }

    /**
     * Initialize the list with the database items
     */
    private void displayPlans() {
        if (day != null) {
            //Loading the plans of the day
            items = new ArrayList<>();
            // A new list is used so that refreshItems and onItemMove can change it in place while
            // the adapter holds it.
            items.addAll(db.getAll(day.getId()));

            adapter = new RecyclerAdapter(this, R.layout.row_plan, items, this, false);
            // Only one swiped row can be open at a time.
            adapter.setMode(Attributes.Mode.Single);

            RecyclerView recyclerView = findViewById(R.id.plansRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            // Drag is allowed up and down only. Swipe flags are 0, so ItemTouchHelper does no
            // swipe handling.
            DragHelper dragCallback = new DragHelper(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0, this);

            helper = new ItemTouchHelper(dragCallback);
            helper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add:
                Bundle bundle = new Bundle();
                // Opens the body part list in selection mode for this day, with request code 4.
                bundle.putBoolean("ACCESS_MODE", true);
                bundle.putParcelable("SELECTED_DAY", day);

                Intent bodypartactivity = new Intent(getApplicationContext(), BodypartActivity.class);
                bodypartactivity.putExtra("BUNDLE", bundle);

                startActivityForResult(bodypartactivity, Utils.CODE_SELECT_EXERCISE);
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
            case Utils.CODE_SELECT_EXERCISE:
                // Request code 4 reloads for any result code.
                if (day != null)
                    refreshItems(null);
                break;

            // Request code 10 is the plan edit; only result code 1 reloads and shows the message.
            case Utils.CODE_UPDATE_PLAN:
                if (resultCode == Utils.RESULT_OK) {
                    refreshItems(null);
                    Toast.makeText(this, R.string.msg_plan_updated, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Deletes the selected element from the database and refresh the list
     */
    @Override
    public void onItemDelete(final Itemizable item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.plan_title_delete));
        builder.setMessage(getResources().getString(R.string.msg_plan_delete));
        // The dialog cannot be dismissed without choosing yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Delete runs only on confirmation, and a return value above 0 is taken as
                // success.
                long rc = db.delete(item.getId());

                if (rc > 0) {
                    refreshItems(null);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_plan_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_plan_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.action_no), null);

        builder.show();
    }

    /**
     * Edit the selected element and refresh the list
     */
    @Override
    public void onItemEdit(Itemizable item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_PLAN", (Plan) item);

        Intent planEditActivity = new Intent(getApplicationContext(), PlanEditActivity.class);
        planEditActivity.putExtra("BUNDLE", bundle);

        startActivityForResult(planEditActivity, Utils.CODE_UPDATE_PLAN);
    }

    @Override
    public void onItemDrag(RecyclerAdapter.ItemHolder viewHolder) {
        // helper exists only when displayPlans ran with a non-null day.
        helper.startDrag(viewHolder);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Each step of the drag swaps the row with its neighbour in memory only. The database is
        // written when the drag ends, in onItemMoved.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemMoved(RecyclerAdapter.ItemHolder viewHolder) {
        // After a drop, positions are renumbered 1..n in list order and the whole list is written,
        // so three plans get 1, 2 and 3.
        List<Plan> updatedItems = new ArrayList<>();
        int count = 1;
        for (Itemizable i : items) {
            Plan p = ((Plan) i);
            p.setPosition(count);
            updatedItems.add(p);
            count++;
        }

        db.update(updatedItems);
        // The renumbered list is shown directly, without querying the database again.
        refreshItems(updatedItems);
    }

    /**
     * A null argument reloads the day's plans from the database and closes swiped rows; a non-null
     * one replaces the contents. items is cleared and refilled rather than reassigned because the
     * adapter holds that same list.
     */
    private void refreshItems(List<? extends Itemizable> elements) {

        if (elements == null && day != null) {
            adapter.getManager().closeAllItems();
            elements = db.getAll(day.getId());
        }

        if (elements != null) {
            items.clear();
            items.addAll(elements);
        }

        adapter.notifyDataSetChanged();
    }
}
