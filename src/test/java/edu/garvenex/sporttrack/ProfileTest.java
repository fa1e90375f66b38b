/*
 * Fills in ProfileActivity's rows through their dialogs, then checks the shown text and units and
 * what a second ProfileActivity reads back from the database. open taps the row around a field and
 * returns the newest dialog. enter types into that dialog's first EditText and confirms. setUp
 * builds a new database, so every test starts with no profile.
 */
package edu.garvenex.sporttrack;

import static edu.garvenex.sporttrack.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import edu.garvenex.sporttrack.database.ProfileDatabaseHelper;

/**
 * Job 12: the profile rows, their dialogs, the units from settings and reading the profile back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        createDatabase();
        profile = start(ProfileActivity.class, null);
    }

    /**
     * Depth-first search that returns the view itself if it matches, else the first match among
     * its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row holding the field and returns the dialog it opened. */
    private AlertDialog open(int field) {
        ((View) profile.findViewById(field).getParent()).performClick();
        // Lets the click's posted work show the dialog before it is fetched.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(int field, String value) {
        find(open(field).getWindow().getDecorView(), EditText.class).setText(value);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static String shown(ProfileActivity activity, int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    @Test
    public void enteredValuesShowWithUnitsAndReadBack() {
        enter(R.id.name, "Ann Lee");
        // DatePicker months count from zero, so 2 is March and the row shows 05/03/1990.
        find(open(R.id.dob).getWindow().getDecorView(), DatePicker.class).updateDate(1990, 2, 5);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // List position 1 is expected to be Male.
        open(R.id.gender).getListView().performItemClick(null, 1, 1);
        idle();
        enter(R.id.height, "180");
        enter(R.id.weight, "75.5");

        // A new screen reads what the first one stored, and both must show the same text.
        ProfileActivity again = start(ProfileActivity.class, null);
        for (ProfileActivity screen : new ProfileActivity[]{profile, again}) {
            assertEquals("Ann Lee", shown(screen, R.id.name));
            assertEquals("05/03/1990", shown(screen, R.id.dob));
            assertEquals("Male", shown(screen, R.id.gender));
            assertEquals("180 cm", shown(screen, R.id.height));
            assertEquals("75.5 kg", shown(screen, R.id.weight));
        }
    }

    @Test
    public void lonePointIsRefusedAndAShownDecimalCommaIsKept() {
        // A lone point is refused and the height stays unset, as the last line checks.
        enter(R.id.height, ".");
        assertEquals("Not a number", latestToast());
        enter(R.id.weight, "75.5");

        Locale locale = Locale.getDefault();
        // Under the German locale the weight shows with a decimal comma; confirming that dialog
        // unchanged must still store 75.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            profile = start(ProfileActivity.class, null);
            assertEquals("75,5 kg", shown(profile, R.id.weight));
            open(R.id.weight);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        } finally {
            // Restores the default locale even if an assertion fails, so later tests are
            // unaffected.
            Locale.setDefault(locale);
        }
        assertEquals(75.5, new ProfileDatabaseHelper(profile).get().getWeight(), 0);
        assertNull(new ProfileDatabaseHelper(profile).get().getHeight());
    }

    @Test
    public void emptyValueIsRefusedAndUnsetFieldsReadBackBlank() {
        // Text of only spaces counts as empty.
        enter(R.id.name, "  ");
        assertEquals("Required field", latestToast());
        enter(R.id.weight, "");
        assertEquals("Required field", latestToast());
        // Neither refused value created a profile row.
        assertNull(new ProfileDatabaseHelper(profile).get());

        enter(R.id.name, "Ann");
        ProfileActivity again = start(ProfileActivity.class, null);
        assertEquals("Ann", shown(again, R.id.name));
        // Fields never entered show as empty text, with no unit.
        assertEquals("", shown(again, R.id.height));
        assertEquals("", shown(again, R.id.weight));
        assertEquals("", shown(again, R.id.gender));
    }
}
