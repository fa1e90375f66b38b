package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.Profile;
import edu.garvenex.sporttrack.utils.Utils;

/**
 * Class to get the profile of an user an manage its data in the database
 */
public class ProfileDatabaseHelper extends DatabaseHelper {


    /**
     * Create an instance to work with the database
     *
     * @param context the activity context
     */
    public ProfileDatabaseHelper(Context context) {
        super(context);
    }


    /**
     * Get the profile data from the database
     *
     * @return the profile data
     */
    public Profile get() {
        Profile profile = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] cols = {"name", "dob", "gender", "height", "weight"};
            // There is no where clause, and only the first row is read, so the table is treated as
            // holding a single profile. The method returns null when the table is empty.
            Cursor cursor = db.query("profile", cols, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                profile = new Profile();
                profile.setName(cursor.getString(0));
                profile.setDob(Utils.getDate(cursor.getString(1)));
                profile.setGender(cursor.getInt(2));
                // getDouble reads NULL as 0, so an unset height or weight is kept null.
                profile.setHeight(cursor.isNull(3) ? null : cursor.getDouble(3));
                profile.setWeight(cursor.isNull(4) ? null : cursor.getDouble(4));
            }
            cursor.close();
            db.close();
        }
        return profile;
    }


    /**
     * Update if it exists or create a new one if it doesn't the profile data in the database
     *
     * @param profile the profile to save
     * @return the number of updated rows, or the row id of the inserted profile
     */
    public long update(Profile profile) {
        SQLiteDatabase db = getWritableDatabase();
        long result = 0;
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("name", profile.getName());
            // The date of birth is stored as text. Utils.formatDate and Utils.getDate in get()
            // must agree on the format, or stored dates will not read back.
            values.put("dob", Utils.formatDate(profile.getDob(), null));
            values.put("gender", profile.getGender());
            values.put("height", profile.getHeight());
            values.put("weight", profile.getWeight());
            String[] cols = {"name", "dob", "gender", "height", "weight"};
            // This query only checks whether a profile row already exists. Its columns are never
            // read.
            Cursor cursor = db.query("profile", cols, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                // A null where clause rewrites every row in the table. This branch returns a count
                // of changed rows, while the insert branch returns a row id, or -1 on failure.
                result = db.update("profile", values, null, null);
            } else {
                result = db.insert("profile", null, values);
            }
            cursor.close();
            db.close();
        }
        return result;
    }

}
