/*
 * Reads and writes the exercises table, tagging each loaded Exercise with the selectionMode fixed
 * at construction and a localized type label taken from built_in. Inserts always store built_in 0
 * and updates never write it, so this helper neither sets nor changes a built-in flag. getAll
 * filters by body part and by a case-insensitive name substring and returns rows in name order.
 * Each method opens and closes its own connection.
 */
package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.R;
import edu.garvenex.sporttrack.model.Exercise;

import java.util.ArrayList;
import java.util.List;

public class ExerciseDatabaseHelper extends DatabaseHelper {

    private Context context;
    /**
     * Copied onto every Exercise that get and getAll build.
     */
    private boolean selectionMode;

    public ExerciseDatabaseHelper(Context context, boolean selectionMode) {
        super(context);
        this.context = context;
        this.selectionMode = selectionMode;
    }

    /**
     * Adds new Exercise to the database.
     */
    private long add(Exercise exercise) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cols = new ContentValues();
        cols.put(COL_IDBODYPART, exercise.getIdBodypart());
        cols.put(COL_BUILTIN, 0);
        cols.put(COL_NAME, exercise.getName());
        cols.put(COL_DESC, exercise.getDescription());
        // Returns the new row id, or -1 if the insert fails.
        long id = db.insert(TAB_EXERC, null, cols);
        db.close();
        return id;
    }

    /**
     * Retrieves a Exercise from database.
     */
    Exercise get(long id) {
        // Package-private; stays null when no row has this id.
        Exercise exercise = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] colids = {
                    COL_ID,
                    COL_IDBODYPART,
                    COL_BUILTIN,
                    COL_NAME,
                    COL_DESC
            };
            String[] selection = {String.valueOf(id)};
            String whereClause = COL_ID + "=?";

            Cursor results = db.query(TAB_EXERC, colids,
                    whereClause, selection,
                    null, null, null, null);

            if (results.moveToNext()) {
                exercise = new Exercise();
                exercise.setId(results.getLong(0));
                exercise.setIdBodypart(results.getLong(1));
                // Only the value 1 counts as built in; any other value reads as custom.
                exercise.setBuiltIn(results.getInt(2) == 1);
                exercise.setName(results.getString(3));
                exercise.setDescription(results.getString(4));
                exercise.setSelectionMode(selectionMode);
                exercise.setType(results.getInt(2) == 1 ?
                        context.getString(R.string.exercise_built_in) :
                        context.getString(R.string.exercise_custom));
            }
            results.close();
            db.close();
        }
        return exercise;
    }

    /**
     * Updates exercise stored in database.
     */
    private long update(Exercise exercise) {
        SQLiteDatabase db = getWritableDatabase();
        long rows = 0;
        if (db != null) {
            ContentValues cols = new ContentValues();
            cols.put(COL_NAME, exercise.getName());
            cols.put(COL_DESC, exercise.getDescription());
            cols.put(COL_IDBODYPART, exercise.getIdBodypart());
            String[] selection = {String.valueOf(exercise.getId())};
            String whereClause = COL_ID + "=?";
            // Returns the number of rows changed, which is 0 when the id is absent.
            rows = db.update(TAB_EXERC, cols, whereClause, selection);
            db.close();
        }
        return rows;
    }

    /**
     * Removes exercise stored in database.
     */
    public long delete(long idEx) {
        SQLiteDatabase db = getWritableDatabase();
        long rows = 0;
        if (db != null) {
            String[] selection = {String.valueOf(idEx)};
            String whereClause = COL_ID + "=?";
            // Returns the number of rows removed, which is 0 when no exercise has this id.
            rows = db.delete(TAB_EXERC, whereClause, selection);
            db.close();
        }
        return rows;
    }

    /**
     * Retrieves Exercises from database, optionally filtered by body part and name.
     */
    public List<Exercise> getAll(long idGroup, String filter) {
        List<Exercise> items = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] colids = {
                    COL_ID,
                    COL_IDBODYPART,
                    COL_BUILTIN,
                    COL_NAME,
                    COL_DESC
            };
            // Arguments are added in the same order as their placeholders in whereClause: body
            // part first, then the name pattern.
            ArrayList<String> selection = new ArrayList<>();
            String whereClause = "";
            // An idGroup of 0 or below means no body-part filter.
            if (idGroup > 0) {
                selection.add(String.valueOf(idGroup));
                whereClause += COL_IDBODYPART + "=?";
            }
            // A null or empty filter adds no name condition.
            if (filter != null && !filter.isEmpty()) {
                // Uppercasing both the pattern and the column makes the match ignore case, and %
                // on both sides matches anywhere in the name. For example, filter "curl" with
                // idGroup 3 gives "id_bodypart=? AND UPPER(name) LIKE ?" with args "3" and
                // "%CURL%".
                selection.add("%" + filter.toUpperCase() + "%");
                if (!whereClause.isEmpty()) {
                    whereClause += " AND ";
                }
                whereClause += "UPPER(" + COL_NAME + ") LIKE ?";
            }

            // With neither filter, whereClause is empty and the args array has no elements, so
            // every exercise is returned.
            Cursor results = db.query(TAB_EXERC, colids,
                    whereClause, selection.toArray(new String[]{}),
                    null, null, COL_NAME + " ASC", null);

            // Empty when nothing matches; null only when no database is returned.
            items = new ArrayList<>();
            while (results.moveToNext()) {
                Exercise exercise = new Exercise();
                exercise.setId(results.getLong(0));
                exercise.setIdBodypart(results.getLong(1));
                exercise.setBuiltIn(results.getInt(2) == 1);
                exercise.setName(results.getString(3));
                exercise.setDescription(results.getString(4));
                exercise.setSelectionMode(selectionMode);
                exercise.setType(results.getInt(2) == 1 ?
                        context.getString(R.string.exercise_built_in) :
                        context.getString(R.string.exercise_custom));
                items.add(exercise);
            }
            results.close();
            db.close();
        }
        return items;
    }

    /**
     * Saves exercise in the database if not existing, update otherwise.
     */
    public long saveOrUpdate(Exercise exercise) {
        // An id above 0 means a stored exercise. Insert returns the new row id and update returns
        // the number of changed rows, so callers must read the result by branch.
        return exercise.getId() > 0 ? update(exercise) : add(exercise);
    }
}
