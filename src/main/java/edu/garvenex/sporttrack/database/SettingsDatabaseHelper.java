/*
 * Reads and overwrites the app's default units and its default sets, reps and rest, all kept in
 * the settings table. Each call opens and closes its own database. get maps the first row by
 * column position, and update writes the same values into every row, so the table is used as a
 * single row.
 */
package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.Settings;

/**
 * Database Helper to get and update Settings (unique row) from the settings table
 *
 */
public class SettingsDatabaseHelper extends DatabaseHelper {

    public SettingsDatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Returns default setting options
     */
    public Settings get() {
        SQLiteDatabase db = this.getReadableDatabase();
        Settings settings = null;

        if (db != null) {
            String[] columns = {"distance", "weight", "height", "sets", "reps", "rest"};
            Cursor cursor = db.query("settings", columns,
                    null, null,
                    null, null, null, null);

            // Only the first row is read. An empty table, or no database, gives null rather than a
            // default Settings.
            if (cursor.moveToNext()) {
                settings = new Settings();
                settings.setDistanceUnit(cursor.getString(0));
                settings.setWeightUnit(cursor.getString(1));
                settings.setHeightUnit(cursor.getString(2));
                settings.setSets(cursor.getInt(3));
                settings.setReps(cursor.getInt(4));
                settings.setRest(cursor.getInt(5));
            }

            cursor.close();
            db.close();
        }

        return settings;
    }

    /**
     * Updates (Overwrites) default setting options
     */
    public long update(Settings settings) {
        SQLiteDatabase db = this.getWritableDatabase();
        long rows = 0;

        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("distance", settings.getDistanceUnit());
            values.put("height", settings.getHeightUnit());
            values.put("weight", settings.getWeightUnit());
            values.put("sets", settings.getSets());
            values.put("reps", settings.getReps());
            values.put("rest", settings.getRest());
            // With a null where clause every row in settings is updated. The count is 0 when the
            // table is empty, because no row is created here.
            rows = db.update("settings", values, null, null);

            db.close();
        }
        return rows;
    }

}
