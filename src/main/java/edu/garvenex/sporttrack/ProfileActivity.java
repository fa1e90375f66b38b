/*
 * Shows the stored user profile and lets each field be edited through its own dialog. onCreate
 * loads the profile and the settings from their database helpers, then calls displayProfile.
 * displayProfile fills the text views or, when no profile is stored, starts a blank one with
 * gender -1. Each dialog's confirm action writes one value into the shared profile object and
 * calls updateProfile, which saves it and redraws the views only when the database reports a
 * changed row. Height and weight are shown with the units from the settings when settings exist.
 */
package edu.garvenex.sporttrack;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.garvenex.sporttrack.database.ProfileDatabaseHelper;
import edu.garvenex.sporttrack.database.SettingsDatabaseHelper;
import edu.garvenex.sporttrack.model.Profile;
import edu.garvenex.sporttrack.model.Settings;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ProfileActivity extends BaseDrawerActivity {

    /**
     * The profile being edited. Once displayProfile has run it is never null, because a missing
     * profile is replaced by a new one, and every dialog mutates this same object before saving
     * it.
     */
    private Profile profile;
    /**
     * Read once in onCreate and may be null; in that case units are left off both the shown values
     * and the height and weight dialog titles.
     */
    private Settings settings;

    private ProfileDatabaseHelper profileDB;
    private SettingsDatabaseHelper settingsDB;

    private TextView nameTextView;
    private TextView dobTextView;
    private TextView heightTextView;
    private TextView genderTextView;
    private TextView weightTextView;

    /**
     * Loaded in displayProfile and read by onGenderClicked, so displayProfile must run first. A
     * profile's gender is an index into this array, with -1 meaning none chosen.
     */
    private String[] genders;
    /**
     * Formats the birth date as two-digit day, two-digit month and four-digit year, separated by
     * slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Keeps at most two decimals and drops trailing zeros, so 72.456 is shown as 72.46 and 70.0 as
     * 70.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        Toolbar toolbar = renderToolbar(false, R.string.profile_title);
        renderNavigationDrawer(toolbar);

        profileDB = new ProfileDatabaseHelper(this);
        settingsDB = new SettingsDatabaseHelper(this);

        nameTextView = findViewById(R.id.name);
        dobTextView = findViewById(R.id.dob);
        genderTextView = findViewById(R.id.gender);
        heightTextView = findViewById(R.id.height);
        weightTextView = findViewById(R.id.weight);

        // Both results are checked for null later, in displayProfile and in the dialogs.
        profile = profileDB.get();
        settings = settingsDB.get();

        displayProfile();

    }


    /**
     * Displays the user's profile (if exists) info
     */
    private void displayProfile() {

        // Reloaded on every call, which happens at start and again after each successful save.
        genders = getResources().getStringArray(R.array.genders);

        if (profile != null) {

            // A missing height becomes an empty string. The unit is appended only to a non-empty
            // value and only when settings exist, so 180.5 with a unit U reads "180.5 U".
            String height = profile.getHeight() != null ? decimalFormat.format(profile.getHeight()) : "";
            if (settings != null && !height.isEmpty()) { height += " " + settings.getHeightUnit(); }

            String weight = profile.getWeight() != null ? decimalFormat.format(profile.getWeight()) : "";
            if (settings != null && !weight.isEmpty()) { weight += " " + settings.getWeightUnit(); }

            nameTextView.setText(profile.getName());
            dobTextView.setText(profile.getDob() != null ? dateFormat.format(profile.getDob()) : null);
            heightTextView.setText(height);
            weightTextView.setText(weight);
            // Only an index inside the genders array is shown; -1 or an out-of-range index leaves
            // the view's current text untouched.
            if (profile.getGender() > -1 && profile.getGender() < genders.length) {
                genderTextView.setText(genders[profile.getGender()]);
            }

        } else {
            // Initialize profile
            profile = new Profile();
            // With -1 the gender dialog opens with no item checked, and the range check above
            // skips it. This new profile is only in memory until the first updateProfile call
            // passes it to profileDB.update.
            profile.setGender(-1);
        }

    }


    /**
     * Shows the name box when clicked
     */
    public void onNameClicked(View view) {

        final EditText editText = new EditText(this);
        // The name is capped at 50 characters by the input filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.setText(profile != null ? profile.getName() : null);
        // The current name is selected on focus, so typing replaces it.
        editText.setSelectAllOnFocus(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.profile_name));

        builder.setView(editText);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = String.valueOf(editText.getText());

                // Blank or whitespace-only input is refused with a toast and nothing changes.
                // Otherwise the text is stored as typed, untrimmed.
                if (name.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_required_field), Toast.LENGTH_SHORT).show();
                } else {

                    profile.setName(name);
                    updateProfile();

                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel), null);

        builder.show();

    }


    /**
     * Shows the date of birth box when clicked
     */
    public void onDobClicked(View view) {

        final DatePicker datePicker = new DatePicker(this);

        // Without a stored date the picker keeps its default date.
        if (profile != null && profile.getDob() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(profile.getDob());
            // Calendar and DatePicker both count months from zero, so the month passes through
            // unchanged.
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.profile_dob));
        builder.setView(datePicker);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int year = datePicker.getYear();
                int mon = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                // GregorianCalendar also takes a zero-based month; the resulting Date is midnight
                // of that day in the device's default time zone.
                profile.setDob(new GregorianCalendar(year, mon, day).getTime());
                updateProfile();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel), null);

        builder.show();

    }


    /**
     * Shows the gender dialog when clicked
     */
    public void onGenderClicked(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.profile_gender));
        // A gender of -1 opens the list with nothing checked; genders must already have been
        // loaded by displayProfile.
        builder.setSingleChoiceItems(genders, profile.getGender(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedOptionIndex) {

                // Tapping an item saves straight away and closes the dialog, so this dialog has no
                // confirm button.
                profile.setGender(selectedOptionIndex);
                updateProfile();
                dialogInterface.dismiss();

            }
        });
        builder.show();

    }


    /**
     * Shows the height dialog when clicked
     */
    public void onHeightClicked(View view) {

        final EditText editText = new EditText(this);
        // Five characters at most, matching the counter set on the wrapping layout below.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // The number class and the decimal flag use separate bits, so adding them gives the same
        // value as combining them with a bitwise or.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Prefills the current height in the same #.## form used on screen.
        editText.setText(profile != null && profile.getHeight() != null ? decimalFormat.format(profile.getHeight()) : null);

        TextInputLayout textInputLayout = new TextInputLayout(this);
        textInputLayout.setCounterEnabled(true);
        textInputLayout.setCounterMaxLength(5);
        // Adds side padding only, taken from the dimension resource and cut to whole pixels by the
        // cast.
        textInputLayout.setPadding((int) getResources().getDimension(R.dimen.margin_xxxlarge), 0, (int) getResources().getDimension(R.dimen.margin_xxxlarge), 0);
        textInputLayout.addView(editText);

        // Appends the unit in brackets when one is set, so a unit U gives a title ending in "
        // (U)".
        String title = getResources().getString(R.string.profile_height) + (settings != null && settings.getHeightUnit() != null ? String.format(" (%s)", settings.getHeightUnit()) : "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(textInputLayout);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String height = String.valueOf(editText.getText());

                if (height.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_required_field), Toast.LENGTH_SHORT).show();
                } else {

                    // Empty input is rejected above, before it reaches the parser. The value shown
                    // may carry the locale's decimal comma; a lone point is no number.
                    try {
                        // Replacing the comma lets "72,5" parse as 72.5.
                        profile.setHeight(Double.valueOf(height.replace(',', '.')));
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_invalid_number), Toast.LENGTH_SHORT).show();
                        // Returning here skips updateProfile, so an entry that cannot be parsed
                        // leaves the profile unchanged.
                        return;
                    }
                    updateProfile();

                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel), null);

        builder.show();

    }


    /**
     * Shows the weight dialog when clicked
     */
    public void onWeightClicked(View view) {

        // Built the same way as the height dialog, with the weight value and weight unit in place
        // of the height.
        final EditText editText = new EditText(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        editText.setText(profile != null && profile.getWeight() != null ? decimalFormat.format(profile.getWeight()) : null);

        TextInputLayout textInputLayout = new TextInputLayout(this);
        textInputLayout.setCounterEnabled(true);
        textInputLayout.setCounterMaxLength(5);
        textInputLayout.setPadding((int) getResources().getDimension(R.dimen.margin_xxxlarge), 0, (int) getResources().getDimension(R.dimen.margin_xxxlarge), 0);
        textInputLayout.addView(editText);

        String title = getResources().getString(R.string.profile_weight) + (settings != null && settings.getWeightUnit() != null ? String.format(" (%s)", settings.getWeightUnit()) : "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(textInputLayout);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String weight = String.valueOf(editText.getText());

                if (weight.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_required_field), Toast.LENGTH_SHORT).show();
                } else {

                    // Read as the height above.
                    try {
                        profile.setWeight(Double.valueOf(weight.replace(',', '.')));
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_invalid_number), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateProfile();

                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel), null);

        builder.show();

    }


    /**
     * Writes the whole profile through profileDB.update and redraws every field when at least one
     * row changed. On zero the error toast shows and the views keep their old text, while the
     * in-memory profile already holds the edit.
     */
    private void updateProfile() {

        if (profileDB.update(profile) > 0) {
            displayProfile();
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_profile_saved), Toast.LENGTH_SHORT).show();
        }

    }

}
