package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.Routine;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to get a routine from the database
 */
public class RoutineDatabaseHelper extends DatabaseHelper {
    /**
     * The context is attached to routines built by get and getAll.
     */
    private Context context;


    /**
     * Create an instance to work with the database
     *
     * @param context the activity context
     */
    public RoutineDatabaseHelper(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Insert a routine into the database
     *
     * @param routine the routine to insert
     * @return the row id of the inserted routine, or -1 on error
     */
    private long add(Routine routine) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing every current flag before inserting keeps at most one routine marked as
        // current.
        if (routine.isCurrent()) {
            ContentValues values = new ContentValues();
            values.put("current", 0);
            String whereClause = "current=?";
            String[] whereParams = {
                    "1"
            };
            db.update("routines", values, whereClause, whereParams);
        }
        // The second put of "current" below replaces the first, so the stored flag always comes
        // from the routine.
        ContentValues values = new ContentValues();
        values.put("current", 0);
        values.put("name", routine.getName());
        values.put("description", routine.getDescription());
        values.put("current", (routine.isCurrent() ? 1 : 0));
        long result = db.insert("routines", null, values);
        db.close();
        return result;
    }


    /**
     * Get the routine from the database for a specified id
     *
     * @param id the routine id
     * @return the routine data
     */
    public Routine get(long id) {

        Routine routine = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] cols = {"_id", "name", "description", "current"};
            String whereClause = "_id=?";
            String[] params = {String.valueOf(id)};
            Cursor cursor = db.query("routines", cols, whereClause, params, null, null, null, null);
            if (cursor.moveToNext()) {
                routine = new Routine();
                routine.setId(cursor.getLong(0));
                routine.setName(cursor.getString(1));
                routine.setDescription(cursor.getString(2));
                routine.setCurrent(cursor.getInt(3) == 1);
                routine.setContext(context);
            }
            cursor.close();
            db.close();
        }
        return routine;
    }


    /**
     * Update a specified routine
     *
     * @param routine the routine to update
     * @return the number of modified elements
     */
    private long update(Routine routine) {

        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // The current flag is cleared on all routines before this one is written. That keeps a
            // single current routine even when this routine already held the flag.
            if (routine.isCurrent()) {
                ContentValues values = new ContentValues();
                values.put("current", 0);
                String whereClause = "current=?";
                String[] whereParams = {
                        "1"
                };
                db.update("routines", values, whereClause, whereParams);
            }
            ContentValues values = new ContentValues();
            values.put("name", routine.getName());
            values.put("description", routine.getDescription());
            values.put("current", (routine.isCurrent() ? 1 : 0));
            String whereClause = "_id=?";
            String[] whereParams = {String.valueOf(routine.getId())};
            result = db.update("routines", values, whereClause, whereParams);
            db.close();
        }

        return result;
    }


    /**
     * Remove an existing routine
     *
     * @param id the routine id to remove
     * @return the number of removed rows
     */
    public long delete(long id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = 0;
        if (db != null) {
            String whereClause = "_id=?";
            String[] whereParams = {String.valueOf(id)};
            // Only the routine row is removed here. Rows in days that reference it are not touched
            // by this method.
            result = db.delete("routines", whereClause, whereParams);
            db.close();
        }
        return result;
    }


    /**
     * Get all routines from the database
     *
     * @param name a text that the routine name should include
     * @return the list of available routines
     */
    public List<Routine> getAll(String name) {
        List<Routine> routines = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // The left join keeps routines that have no days. count(d._id) skips the NULLs from
            // unmatched rows, so those routines report 0 days.
            String query = "SELECT r._id, r.name, r.description, r.current, count(d._id) " +
                    "FROM routines r left join days d on (r._id = d.id_routine) ";
            String whereClause = "";
            String groupClause = "GROUP BY r._id, r._id, r.name, r.description, r.current";
            String[] whereParams = null;
            // A null or empty name means no filter. Otherwise both sides are upper-cased, so the
            // match ignores case: "leg" becomes "%LEG%" and matches "Legs day". A % or _ typed in
            // the name acts as a LIKE wildcard.
            if (name != null && !name.isEmpty()) {
                whereClause = "WHERE upper(r.name) LIKE ? ";
                whereParams = new String[]{
                        "%" + name.toUpperCase() + "%"
                };
            }
            // The query and where fragments each end with a space, so joining them yields valid
            // SQL.
            query += whereClause + groupClause;
            Cursor cursor = db.rawQuery(query, whereParams);
            routines = new ArrayList<>();
            while (cursor.moveToNext()) {
                Routine routine = new Routine();
                routine.setId(cursor.getInt(0));
                routine.setName(cursor.getString(1));
                routine.setDescription(cursor.getString(2));
                routine.setCurrent(cursor.getInt(3) == 1);
                routine.setNumDays(cursor.getInt(4));
                routine.setContext(context);
                routines.add(routine);
            }
            cursor.close();
            db.close();
        }
        return routines;
    }


    /**
     * Save or update a routines information into the database
     *
     * @param routine the routine to save
     * @return the number of updated rows, or the row id of the inserted routine
     */
    public long saveOrUpdate(Routine routine) {
        // An id above 0 marks a routine already stored. Zero or a negative id is treated as new
        // and inserted.
        if (routine.getId() > 0) {
            return update(routine);
        } else {
            return add(routine);
        }
    }


    /**
     * Get the current routine from the database
     *
     * @return the current routine data
     */
    public Routine getCurrent() {
        Routine routine = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] cols = {"_id", "name", "description", "current"};
            String whereClause = "current=?";
            String[] params = {String.valueOf(1)};
            // The first row with current = 1 is returned. The result is null when no routine is
            // current.
            Cursor cursor = db.query("routines", cols, whereClause, params, null, null, null, null);
            if (cursor.moveToNext()) {
                routine = new Routine();
                routine.setId(cursor.getLong(0));
                routine.setName(cursor.getString(1));
                routine.setDescription(cursor.getString(2));
                routine.setCurrent(cursor.getInt(3) == 1);
            }
            cursor.close();
            db.close();
        }
        return routine;
    }
}
