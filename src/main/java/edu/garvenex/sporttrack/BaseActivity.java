package edu.garvenex.sporttrack;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.satsuware.usefulviews.LabelledSpinner;

import edu.garvenex.sporttrack.adapter.OnItemActionListener;
import edu.garvenex.sporttrack.adapter.RecyclerAdapter;
import edu.garvenex.sporttrack.model.Itemizable;

/**
 * This class is the super class that is used to display some common behaviours through all Activities that
 * are going to extend it.
 *
 */
public class BaseActivity extends AppCompatActivity implements OnItemActionListener {

    /**
     * This method handles the toolbar of the main activities. It takes a boolean parameter to indicate the activity has or not a
     * parent activity, and string to set a title for the current activity.
     * @param enableHome indicates if we must show the collapse button on the toolbar
     * @param title indicates the current screen title
     * @return the Toolbar
     */
    public Toolbar renderToolbar(boolean enableHome, String title){
        // Must be called after setContentView, because the layout has to contain a view with id
        // toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);

        // The toolbar is installed as the action bar first, so getSupportActionBar() below refers
        // to it. The null check leaves the up button off if no action bar is available.
        setSupportActionBar(toolbar);
        if (enableHome && (getSupportActionBar() != null)){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        return toolbar;
    }

    /**
     * This method handles the toolbar of the main activities. It takes a boolean parameter to indicate the activity has or not a
     * parent activity, and an int to set a title for the current activity. The string title is obtained from res/strings.xml
     * @param enableHome indicates if we must show the collapse button on the toolbar
     * @param idTitle indicates the resource id of the current screen title
     * @return the Toolbar
     */
    public Toolbar renderToolbar(boolean enableHome, int idTitle){
        // Same as the String overload, except that Toolbar.setTitle(int) resolves the title from a
        // string resource.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(idTitle);

        setSupportActionBar(toolbar);
        if (enableHome && (getSupportActionBar() != null)){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        return toolbar;
    }

    /**
     * The toolbar's up arrow acts as back, so a screen returns to its caller just as back does,
     * with any result the screen has set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method reset the focus for the keyboard controllers
     * @param focusViews are the items which receive the focus
     */
    public void clearFocus(View... focusViews){
        // Null entries are skipped, so callers may pass views that findViewById did not find.
        for (View v: focusViews) {
            if (v != null) {
                v.clearFocus();
            }
        }

        // Only the first view's window token is used to hide the keyboard. If the first view is
        // null, the keyboard stays shown even though focus was cleared.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && focusViews[0] != null){
            imm.hideSoftInputFromWindow(focusViews[0].getWindowToken(), 0);
        }
    }

    /**
     * Restyles a LabelledSpinner in place. Its error label is removed, so required-field errors
     * are written into the spinner's selected row instead (see validateMandatoryFields).
     */
    public void customizeLabelledSpinner(LabelledSpinner labelledSpinner){
        //Removing the error label (We will use errors on the spinner instead)
        labelledSpinner.removeView(labelledSpinner.getErrorLabel());

        //Customizing title and spinner
        TextView labelledSpinnerLabel = labelledSpinner.getLabel();
        labelledSpinnerLabel.setPadding(0, 0, 0, 0);

        // The divider's parent must supply margin-capable layout params for this cast to hold.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelledSpinner.getDivider().getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it.
        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_small);

        // The params are set again so that the new margin takes effect.
        labelledSpinner.getDivider().setLayoutParams(params);
        labelledSpinner.getSpinner().setPadding(0,
                (int) getResources().getDimension(R.dimen.margin_medium),
                0,
                (int) getResources().getDimension(R.dimen.margin_xsmall));
    }

    /**
     * This method receive an array of views and validates them to know if they value is the correct.
     * @param views are the EditText and LabelledSpinner views which must not be empty
     * @return true if the validation was OK, false in any other case
     */
    public boolean validateMandatoryFields(View... views){

        // Views are checked in argument order and checking stops at the first empty one, so only
        // that view gets the focus or the error. Views that are neither EditText nor
        // LabelledSpinner are ignored.
        for(View view: views){
            if (view instanceof EditText){
                // Whitespace-only text counts as empty because of trim().
                if (((EditText) view).getText().toString().trim().isEmpty()) {
                    view.requestFocus();
                    ((EditText) view).setError(getResources().getString(R.string.err_required_field));
                    return false;
                }
            } else if(view instanceof LabelledSpinner) {
                // An empty selection means the blank entry that callers place first in the spinner
                // items (DayEditActivity prepends "").
                if (((LabelledSpinner) view).getSpinner().getSelectedItem().toString().trim().isEmpty()) {
                    // The spinner's selected row view must be a TextView. The error text replaces
                    // that row's label until the row is drawn again.
                    TextView spinnerTextView = (TextView) ((LabelledSpinner) view).getSpinner().getSelectedView();
                    spinnerTextView.setTextColor(Color.RED);
                    spinnerTextView.setText(R.string.err_required_field);
                    return false;
                }
            }
        }

        // Also returns true when no views are passed.
        return true;
    }

    /*********************************************** CALLBACK METHODS *************************************************************************/

    /**
     * This method is the main actions given from the list to the main screen
     * @param item contains the object which has to be displayed
     */
    @Override
    public void onItemSelect(Itemizable item){
        //Defined on the subclasses
    }

    /**
     * This method allows to delete the item from the list and communicates with the data base
     * @param item contains the object which has to be displayed
     */
    @Override
    public void onItemDelete(Itemizable item){
        //Defined on the subclasses
    }

    /**
     * This method allows edit the item from the list and communicates with the data base
     * @param item contains the object which has to be displayed
     */
    @Override
    public void onItemEdit(Itemizable item){
        //Defined on the subclasses
    }

    /**
     * This method allows draging an item from the list
     * @param viewHolder contains the object which has to be displayed
     */
    @Override
    public void onItemDrag(RecyclerAdapter.ItemHolder viewHolder){
        //Defined on the subclasses
    }

    /**
     * This method allows to reorder the items on the list and communicates with the data base
     * @param fromPosition is the position before applying the move
     * @param toPosition is the position after applying the move
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition){
        //Defined on the subclasses
    }

    /**
     * This method allow execute any actions after apply the move on the list
     * @param viewHolder The instance used as viewHolder on the selected row
     */
    @Override
    public void onItemMoved(RecyclerAdapter.ItemHolder viewHolder){
        //Defined on the subclasses
    }
}
