/*
 * Reads and writes rows of the days table. Each row is tied to a routine by id_routine and ordered
 * within it by the day column, which stores the Day's position. Each method opens a connection
 * from the inherited helper and closes it before returning, and every Day it loads gets this
 * helper's Context. Callers save through saveOrUpdate, which chooses insert or update by id.
 */
package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.Day;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DayDatabaseHelper extends DatabaseHelper {

    private Context context;

    public DayDatabaseHelper(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Adds new Day to the database.
     */
    private long add(Day day) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cols = new ContentValues();
        // The day column holds the position, not a name; getAll orders by it.
        cols.put(COL_DAY, day.getPosition());
        cols.put(COL_NAME, day.getName());
        cols.put(COL_IDROUTINE, day.getIdRoutine());
        // Returns the new row id, or -1 if SQLite rejects the insert.
        long id = db.insert(TAB_DAY, null, cols);
        db.close();
        return id;
    }

    /**
     * Retrieves a single Day from database by Id.
     */
    public Day get(long idDay) {
        // Stays null when no row has this id.
        Day day = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // Column order fixes the indexes read below: 0 id, 1 position, 2 name, 3 routine.
            String[] colids = {
                    COL_ID,
                    COL_DAY,
                    COL_NAME,
                    COL_IDROUTINE
            };
            String[] selection = {String.valueOf(idDay)};
            String whereClause = COL_ID + "=?";

            Cursor results = db.query(TAB_DAY, colids,
                    whereClause, selection,
                    null, null, null, null);

            if (results.moveToNext()) {
                day = new Day();
                day.setId(results.getLong(0));
                day.setPosition(results.getInt(1));
                day.setName(results.getString(2));
                day.setIdRoutine(results.getLong(3));
                day.setContext(context);
            }
            results.close();
            db.close();
        }
        return day;
    }

    /**
     * Updates Day stored in database.
     */
    private long update(Day day) {
        long rows = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues cols = new ContentValues();
            cols.put(COL_DAY, day.getPosition());
            cols.put(COL_NAME, day.getName());
            cols.put(COL_IDROUTINE, day.getIdRoutine());
            String[] selection = {String.valueOf(day.getId())};
            String whereClause = COL_ID + "=?";
            // Rewrites all three columns and returns the number of rows changed, which is 0 when
            // the id is absent.
            rows = db.update(TAB_DAY, cols, whereClause, selection);
            db.close();
        }
        return rows;
    }

    /**
     * Removes Day stored in database.
     */
    public long delete(long idDay) {
        long rows = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String[] selection = {String.valueOf(idDay)};
            String whereClause = COL_ID + "=?";
            // Returns the number of rows removed, which is 0 when no day has this id.
            rows = db.delete(TAB_DAY, whereClause, selection);
            db.close();
        }
        return rows;
    }

    /**
     * Retrieves all Days of a routine from the database.
     * The last session start and number of plans of each day are also retrieved in order to show user progress.
     */
    public List<Day> getAll(long idRoutine) {
        // Null only when no database is returned; a routine without days yields an empty list.
        List<Day> items = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // The LEFT JOIN keeps days that have no sessions and gives them a NULL max start,
            // while GROUP BY folds each day's session rows back into one. Plans are counted in a
            // correlated subquery rather than a join so the session rows cannot multiply the
            // count: a day with 3 sessions and 2 plans reports 2, where a joined count would give
            // 6.
            String query="SELECT d." + COL_ID + ", " +
                    "d." + COL_DAY + ", " +
                    "d." + COL_NAME + ", " +
                    "d." + COL_IDROUTINE + ", " +
                    "max(s." + COL_START + "), " +

                    // number of plans
                    "(SELECT count(p." + COL_ID + ") " +
                    "FROM " + TAB_PLAN + " p " +
                    "WHERE p." + COL_IDDAY + " = d." + COL_ID + ") numPlans  " +

                    "FROM " + TAB_DAY + " d " +

                    "LEFT JOIN " + TAB_SESSION + " s ON (d." + COL_ID + " = s." + COL_IDDAY + ") " +

                    "WHERE d." + COL_IDROUTINE + " = ? " +

                    "GROUP BY " +
                    "d." + COL_ID + ", " +
                    "d." + COL_DAY + ", " +
                    "d." + COL_NAME + ", " +
                    "d." + COL_IDROUTINE + " " +

                    "ORDER BY " +
                    "d." + COL_DAY + " " +
                    "ASC";
            String[] selection = {String.valueOf(idRoutine)};

            Cursor results = db.rawQuery(query, selection);

            items = new ArrayList<>();
            while (results.moveToNext()) {
                Day day = new Day();
                day.setId(results.getLong(0));
                day.setPosition(results.getInt(1));
                day.setName(results.getString(2));
                day.setIdRoutine(results.getLong(3));
                // Column 4 is NULL for a day that was never logged.
                day.setLastLogged(Utils.getDate(results.getString(4)));
                // Column 5 is the numPlans alias.
                day.setNumPlans(results.getInt(5));
                day.setContext(context);
                items.add(day);
            }
            results.close();
            db.close();
        }
        return items;
    }

    /**
     * Saves Day in the database if not existing, update otherwise.
     */
    public long saveOrUpdate(Day day) {
        // An id above 0 marks a stored day. The result differs by branch: insert returns the new
        // row id and update returns a changed-row count. For example, id 0 inserts and returns the
        // new id, while id 7 updates and returns 1 if that row exists.
        return day.getId() > 0 ? update(day) : add(day);
    }
}
