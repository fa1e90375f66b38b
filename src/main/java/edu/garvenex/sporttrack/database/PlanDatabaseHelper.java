package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.Plan;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to get a day plan info from the database
 */
public class PlanDatabaseHelper extends DatabaseHelper {


    /**
     * Create an instance to work with the database
     *
     * @param context the activity context
     */
    public PlanDatabaseHelper(Context context) {
        super(context);
    }


    /**
     * Insert a plan into the database
     *
     * @param plan the plan to insert
     * @return the row id of the inserted plan, or -1 on error
     */
    public long add(Plan plan) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_day", plan.getIdDay());
        values.put("id_exercise", plan.getIdExercise());
        values.put("position", plan.getPosition());
        values.put("sets", plan.getSets());
        values.put("reps", plan.getReps());
        values.put("rest", plan.getRest());
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, so
        // callers must check the result. The database is closed after every call, so each method
        // opens its own connection.
        long result = db.insert("plans", null, values);
        db.close();
        return result;
    }


    /**
     * Get the plan from the database for a specified id
     *
     * @param id the plan id
     * @return the plan data
     */
    public Plan get(long id) {

        Plan plan = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            String[] cols = {"_id", "id_day", "id_exercise", "position", "sets", "reps", "rest"};
            String whereClause = "_id=?";
            String[] params = {String.valueOf(id)};
            Cursor cursor = db.query("plans", cols, whereClause, params, null, null, null, null);
            // Only the first matching row is read. The result is null when no plan has this id, or
            // when no database could be opened.
            if (cursor.moveToNext()) {
                plan = new Plan();
                plan.setId(cursor.getLong(0));
                plan.setIdDay(cursor.getLong(1));
                plan.setIdExercise(cursor.getLong(2));
                plan.setPosition(cursor.getInt(3));
                plan.setSets(cursor.getInt(4));
                plan.setReps(cursor.getInt(5));
                plan.setRest(cursor.getInt(6));
            }
            cursor.close();
            db.close();
        }
        return plan;
    }


    /**
     * Update an existing plan
     *
     * @param plan the plan to update
     * @return the number of modified rows
     */
    public long update(Plan plan) {
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("id_day", plan.getIdDay());
            values.put("id_exercise", plan.getIdExercise());
            values.put("position", plan.getPosition());
            values.put("sets", plan.getSets());
            values.put("reps", plan.getReps());
            values.put("rest", plan.getRest());
            String whereClause = "_id=?";
            // Rows are matched by id only. A plan whose id matches no row leaves the table
            // unchanged, and the method returns 0.
            String[] whereParams = {String.valueOf(plan.getId())};
            result = db.update("plans", values, whereClause, whereParams);
            db.close();
        }
        return result;
    }

    /**
     * Update an existing list of plans
     *
     * @param plans this list of plans to update
     */
    public void update(List<Plan> plans) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String whereClause = "_id=?";
            // Each plan is written by its own update call, and the per-plan counts are not
            // returned. An empty list still opens and closes the database.
            for(Plan plan: plans) {
                ContentValues values = new ContentValues();
                values.put("id_day", plan.getIdDay());
                values.put("id_exercise", plan.getIdExercise());
                values.put("position", plan.getPosition());
                values.put("sets", plan.getSets());
                values.put("reps", plan.getReps());
                values.put("rest", plan.getRest());
                String[] whereParams = {String.valueOf(plan.getId())};
                db.update("plans", values, whereClause, whereParams);
            }
            db.close();
        }
    }



    /**
     * Remove an existing plan
     *
     * @param id the plan id to remove
     * @return the number of removed rows
     */
    public long delete(long id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = 0;
        if (db != null) {
            String whereClause = "_id=?";
            String[] whereParams = {String.valueOf(id)};
            result = db.delete("plans", whereClause, whereParams);
            db.close();
        }
        return result;
    }


    /**
     * Get all plans from the database for a specified day
     *
     * @param idDay the day id
     * @return the list of available plans
     */
    public List<Plan> getAll(long idDay) {
        List<Plan> plans = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // This inner join across three tables keeps only plans whose exercise and body part
            // rows both exist. A plan pointing at a missing exercise or body part does not appear
            // in the list.
            String tables = "plans d , exercises e, bodyparts b";
            String[] cols = {"d._id", "d.id_day", "d.id_exercise", "d.position", "d.sets", "d.reps", "d.rest",
                    "e.name", "b.name"};
            String whereClause = "d.id_exercise = e._id AND d.id_day = ? AND b._id = e.id_bodypart";
            String[] params = {String.valueOf(idDay)};
            // Ordering by position makes the list follow the day's planned order, as numbered by
            // nextPosition.
            String orderClause = "d.position ASC";
            Cursor cursor = db.query(tables, cols, whereClause, params, null, null, orderClause, null);
            // The list is created only after the database opens. It is empty when the day has no
            // plans, and the method returns null only if no database was available.
            plans = new ArrayList<>();
            while (cursor.moveToNext()) {
                Plan plan = new Plan();
                plan.setId(cursor.getLong(0));
                plan.setIdDay(cursor.getLong(1));
                plan.setIdExercise(cursor.getLong(2));
                plan.setPosition(cursor.getInt(3));
                plan.setSets(cursor.getInt(4));
                plan.setReps(cursor.getInt(5));
                plan.setRest(cursor.getInt(6));
                plan.setExerciseName(cursor.getString(7));
                plan.setBodypart(cursor.getString(8));
                plans.add(plan);
            }
            cursor.close();
            db.close();
        }
        return plans;
    }


    /**
     * Get the next available position to insert a new plan into a specified day
     * When there are n plans we get the position of the n+1 plan, when there are 0 we return position 1
     *
     * @param idDay the day id
     * @return the next available position
     */
    public int nextPosition(long idDay) {
        int position = 0;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // MAX always returns one row. With no plans for the day that row holds NULL, which
            // getInt reads as 0, so the method returns 1.
            String[] cols = {"MAX(position)"};
            String whereClause = "id_day=?";
            String[] params = {String.valueOf(idDay)};
            Cursor cursor = db.query("plans", cols, whereClause, params, null, null, null, null);
            if (cursor.moveToNext()) {
                position = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        }
        // Gaps are not reused. For example, positions 1, 2 and 5 give 6.
        return position + 1;
    }
}
