/*
 * Reads and writes sports sessions, their GPS points, the planned exercises (log plans) of workout
 * sessions and the sets logged against each plan, all in one SQLite database reached through the
 * parent helper. Each public method opens its own readable or writable database, runs one query or
 * a short series of inserts, closes cursor and database, and maps rows to model objects by column
 * position. Sessions link to points and log plans through id_session, and log sets link to log
 * plans through id_log. getWorkoutLogs chains getAllLogPlans and getAllLogSets to flatten these
 * links. closeActiveWorkoutSessions and getActiveWorkoutSession split unfinished sessions by
 * today's local date: earlier days and today.
 */
package edu.garvenex.sporttrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.garvenex.sporttrack.model.LogPlan;
import edu.garvenex.sporttrack.model.LogSet;
import edu.garvenex.sporttrack.model.Point;
import edu.garvenex.sporttrack.model.Session;
import edu.garvenex.sporttrack.model.WorkoutDay;
import edu.garvenex.sporttrack.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database Helper to add, update or get sports sessions, session logs and log sets
 *
 */
public class SessionDatabaseHelper extends DatabaseHelper {

    /**
     * Handed to every Session built by getSessions and every LogSet built by getAllLogSets, so
     * those objects carry the Context this helper was created with.
     */
    private Context context;

    public SessionDatabaseHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns today's unfinished workout session (sport id 7), or null if there is none
     */
    public Session getActiveWorkoutSession() {
        SQLiteDatabase db = this.getReadableDatabase();
        Session session = null;

        if (db != null) {
            // Speed, distance, unit and calories are not read here, so the returned session holds
            // only its id, sport, times and day.
            String[] columns = {"_id", "id_sport", "start", "finish", "id_day", "day_name"};
            // start and today's date are compared as text. A start of 'YYYY-MM-DD hh:mm:ss' sorts
            // after the bare 'YYYY-MM-DD' of the same day, so any time today matches and earlier
            // days do not. Today is taken in local time, like the stored start.
            String whereClause = "start > ? AND finish IS NULL AND id_sport = ?";
            String[] whereArgs = { Utils.formatDate(new Date(), "yyyy-MM-dd"), String.valueOf(Utils.SPORT_WORKOUT) };
            Cursor cursor = db.query("sessions", columns,
                    whereClause, whereArgs,
                    null, null, null, null);

            // Only the first matching row is read. The query sets no order, so if several
            // unfinished workouts started today, which one comes back is not fixed.
            if (cursor.moveToFirst()) {
                session = new Session();
                session.setId(cursor.getLong(0));
                session.setIdSport(cursor.getLong(1));
                session.setStart(Utils.getDate(cursor.getString(2)));
                session.setFinish(Utils.getDate(cursor.getString(3)));
                session.setIdDay(cursor.getLong(4));
                session.setDayName(cursor.getString(5));
            }

            cursor.close();
            db.close();
        }

        return session;
    }

    /**
     * Adds a new session to the sessions table
     */
    public long add(Session session) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id_sport", session.getIdSport());
        // start and finish are written as text by Utils.formatDate with a null pattern, and the
        // queries below compare, slice and sort these stored strings, so the written form has to
        // keep sorting by time.
        values.put("start", Utils.formatDate(session.getStart(), null));
        values.put("finish", Utils.formatDate(session.getFinish(), null));
        values.put("id_day", session.getIdDay());
        values.put("day_name", session.getDayName());
        values.put("speed", session.getSpeed());
        values.put("distance", session.getDistance());
        values.put("unit", session.getUnit());
        values.put("calories", session.getCalories());
        long rowid = db.insert("sessions", null, values);
        // The session keeps its own new row id, or -1 on failure, before rowid is reused for the
        // plan inserts below.
        session.setId(rowid);

        // If new session is of type Workout (sport id 7) add logPlans as well
        if (rowid > 0 && session.getIdSport() == Utils.SPORT_WORKOUT) {
            // Each plan gets the new session id before its insert. If an insert fails, the loop
            // stops, so earlier plans stay stored, later ones are not inserted, and -1 is
            // returned.
            for (LogPlan log: session.getLogPlans()) {
                log.setIdSession(session.getId());
                values = new ContentValues();
                values.put("id_session", log.getIdSession());
                values.put("id_exercise", log.getIdExercise());
                values.put("exercise", log.getExerciseName());
                values.put("bodypart", log.getBodypart());
                values.put("position", log.getPosition());
                values.put("sets", log.getSets());
                values.put("reps", log.getReps());
                values.put("rest", log.getRest());
                values.put("id_plan", log.getIdPlan());
                rowid = db.insert("log_plans", null, values);
                log.setId(rowid);
                if (rowid < 1) {
                    break;
                }
            }
        }

        db.close();
        // The return value is the session row id when no plans were inserted. Otherwise it is the
        // id of the last plan inserted: a workout with three plans returns the third plan's row
        // id. In that case the session id is read from session.getId().
        return rowid;
    }

    /**
     * Adds a new point (Latitude, longitude) to the points table
     */
    public long add(Point point) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id_session", point.getIdSession());
        values.put("longitude", point.getLongitude());
        values.put("latitude", point.getLatitude());
        values.put("log_date", Utils.formatDate(point.getDate(), null));
        // log_date is the column getAllMapPoints sorts by, so a session's points come back in
        // recorded time order rather than insert order.
        long rowid = db.insert("points", null, values);

        db.close();
        return rowid;
    }

    /**
     * Adds a new exercise (logPlan) to the log_plans table
     */
    public long add(LogPlan logPlan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id_session", logPlan.getIdSession());
        values.put("id_exercise", logPlan.getIdExercise());
        values.put("exercise", logPlan.getExerciseName());
        values.put("bodypart", logPlan.getBodypart());
        values.put("position", logPlan.getPosition());
        values.put("sets", logPlan.getSets());
        values.put("reps", logPlan.getReps());
        values.put("rest", logPlan.getRest());
        values.put("id_plan", logPlan.getIdPlan());
        long rowid = db.insert("log_plans", null, values);
        // As in the batch inside add(Session), the new row id, or -1 on failure, is written back
        // into the passed plan.
        logPlan.setId(rowid);

        db.close();
        return rowid;
    }

    /**
     * Adds a new set to the log_sets table
     */
    public long add(LogSet logSet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // id_log has to be the _id of a log_plans row: getAllLogPlans counts sets through this
        // column and getAllLogSets selects by it.
        values.put("id_log", logSet.getIdLog());
        values.put("log_date", Utils.formatDate(logSet.getSetDate(), null));
        values.put("weight", logSet.getWeight());
        values.put("unit", logSet.getWeightUnit());
        values.put("reps", logSet.getReps());
        values.put("rest", logSet.getRest());
        long rowid = db.insert("log_sets", null, values);
        logSet.setId(rowid);

        db.close();
        return rowid;
    }

    /**
     * Updates an existing session
     */
    public int update(Session session) {
        SQLiteDatabase db = this.getWritableDatabase();
        int updated = 0;

        if (db != null) {
            ContentValues values = new ContentValues();
            // Only finish, distance, speed and calories are rewritten. Sport, start and day stay
            // as they were inserted.
            values.put("finish", Utils.formatDate(session.getFinish(), null));
            values.put("distance", session.getDistance());
            values.put("speed", session.getSpeed());
            values.put("calories", session.getCalories());
            String whereClause = "_id=?";
            String[] whereArgs = { String.valueOf(session.getId()) };
            updated = db.update("sessions", values, whereClause, whereArgs);

            db.close();
        }
        // Number of rows changed: 1 for an existing id, 0 if no row has that id or no database was
        // returned.
        return updated;
    }

    /**
     * Returns all sessions recorded between startDate & endDate
     */
    public List<Session> getSessions(Date startDate, Date endDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Session> sessionList = null;

        if (db != null) {
            String[] columns = {"_id", "id_sport", "start", "finish", "id_day", "day_name",
                    "speed", "distance", "unit", "calories"};
            // BETWEEN compares the start text against both bounds, formatted the same way, and
            // includes both ends. Rows come back in no set order, unlike the single-day query
            // below.
            String whereClause = "start BETWEEN '" +
                    Utils.formatDate(startDate, null) + "' AND '" +
                    Utils.formatDate(endDate, null) + "'";
            Cursor cursor = db.query("sessions", columns,
                    whereClause, null,
                    null, null, null, null);

            Session session;
            // The list is created only after the database opens. A null result therefore means no
            // database, while an empty list means no session in range. The other list methods
            // follow the same rule.
            sessionList = new ArrayList<>();
            while (cursor.moveToNext()) {
                session = new Session();
                session.setId(cursor.getLong(0));
                session.setIdSport(cursor.getLong(1));
                session.setStart(Utils.getDate(cursor.getString(2)));
                session.setFinish(Utils.getDate(cursor.getString(3)));
                session.setIdDay(cursor.getLong(4));
                session.setDayName(cursor.getString(5));
                session.setSpeed(cursor.getDouble(6));
                session.setDistance(cursor.getDouble(7));
                session.setUnit(cursor.getString(8));
                session.setCalories(cursor.getDouble(9));
                session.setContext(context);
                sessionList.add(session);
            }

            cursor.close();
            db.close();
        }

        return sessionList;
    }

    /**
     * Returns all sessions recorded during day
     */
    public List<Session> getSessions(Date day) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Session> sessionList = null;

        if (db != null) {
            String[] columns = {"_id", "id_sport", "start", "finish", "id_day", "day_name",
                "speed", "distance", "unit", "calories"};
            // strftime cuts start down to its date part, so a session at any hour of the requested
            // local day matches.
            String whereClause = "strftime('%Y-%m-%d', start) = ?";
            String[] whereArgs = { Utils.formatDate(day, "yyyy-MM-dd") };
            // Ascending start lists the day's sessions in the order they began.
            String orderBy = "start ASC ";
            Cursor cursor = db.query("sessions", columns,
                whereClause, whereArgs,
                null, null, orderBy, null);

            Session session;
            sessionList = new ArrayList<>();
            while(cursor.moveToNext()) {
                session = new Session();
                session.setId(cursor.getLong(0));
                session.setIdSport(cursor.getLong(1));
                session.setStart(Utils.getDate(cursor.getString(2)));
                session.setFinish(Utils.getDate(cursor.getString(3)));
                session.setIdDay(cursor.getLong(4));
                session.setDayName(cursor.getString(5));
                session.setSpeed(cursor.getDouble(6));
                session.setDistance(cursor.getDouble(7));
                session.setUnit(cursor.getString(8));
                session.setCalories(cursor.getDouble(9));
                session.setContext(context);
                sessionList.add(session);
            }

            cursor.close();
            db.close();
        }

        return sessionList;

    }

    /**
     * Returns all points contained in the points table for a given session
     */
    public List<Point> getAllMapPoints(long idSession) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Point> pointList = null;

        if (db != null) {
            // Only id, longitude and latitude are read, so the returned points carry no session id
            // or date.
            String[] columns = {"_id", "longitude", "latitude"};
            String whereClause = "id_session=?";
            String[] whereArgs = { String.valueOf(idSession) };
            String orderBy = "log_date ASC";
            Cursor cursor = db.query("points", columns,
                    whereClause, whereArgs,
                    null, null, orderBy, null);

            Point point = null;
            pointList = new ArrayList<>();
            while(cursor.moveToNext()) {
                point = new Point();
                point.setId(cursor.getLong(0));
                point.setLongitude(cursor.getDouble(1));
                point.setLatitude(cursor.getDouble(2));
                pointList.add(point);
            }

            cursor.close();
            db.close();
        }

        return pointList;
    }

    /**
     * Returns all planned exercises (or log plans) related to a given sport session
     */
    public List<LogPlan> getAllLogPlans(long idSession) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<LogPlan> logPlanList = null;

        if (db != null) {
            // The LEFT JOIN keeps plans that have no sets. count(s._id) counts only matched set
            // rows, so such a plan gets 0, and a plan with three logged sets gets 3. id_plan is
            // not in GROUP BY, but each group is a single p._id, so SQLite returns that plan's own
            // value.
            String query = "SELECT p._id, p.id_session, p.id_exercise, p.exercise, p.bodypart, p.position, p.sets, p.reps, p.rest, count(s._id), p.id_plan " +
                "FROM log_plans p LEFT JOIN log_sets s ON (p._id = s.id_log) " +
                "WHERE p.id_session = ? " +
                "GROUP BY p._id, p.id_session, p.id_exercise, p.exercise, p.bodypart, p.position, p.sets, p.reps, p.rest " +
                "ORDER BY p.position ASC ";
            String[] whereArgs = { String.valueOf(idSession) };
            Cursor cursor = db.rawQuery(query, whereArgs);

            LogPlan logPlan;
            logPlanList = new ArrayList<>();
            while(cursor.moveToNext()) {
                logPlan = new LogPlan();
                logPlan.setId(cursor.getLong(0));
                logPlan.setIdSession(cursor.getLong(1));
                logPlan.setIdExercise(cursor.getLong(2));
                logPlan.setExerciseName(cursor.getString(3));
                logPlan.setBodypart(cursor.getString(4));
                logPlan.setPosition(cursor.getInt(5));
                logPlan.setSets(cursor.getInt(6));
                logPlan.setReps(cursor.getInt(7));
                logPlan.setRest(cursor.getInt(8));
                // The set count becomes the plan's logged value, the same count that
                // deleteInactiveLogPlans tests for zero.
                logPlan.setLogged(cursor.getInt(9));
                logPlan.setIdPlan(cursor.getLong(10));

                logPlanList.add(logPlan);
            }

            cursor.close();
            db.close();
        }

        return logPlanList;
    }

    /**
     * Returns all the Log Sets logged for a given Log Plan
     */
    public List<LogSet> getAllLogSets(long idLog) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<LogSet> logSetList = null;

        if (db != null) {
            String[] columns = {"_id", "id_log", "log_date", "weight", "unit", "reps", "rest"};
            String whereClause = "id_log=?";
            String[] whereArgs = { String.valueOf(idLog) };
            String orderBy = "log_date ASC";
            Cursor cursor = db.query("log_sets", columns,
                    whereClause, whereArgs,
                    null, null, orderBy, null);

            LogSet logSet;
            // pos numbers the sets 1, 2, 3… in log_date order. The number is not stored and only
            // gives a set's place within this one plan.
            int pos = 1;
            logSetList = new ArrayList<>();
            while(cursor.moveToNext()) {
                logSet = new LogSet();
                logSet.setId(cursor.getLong(0));
                logSet.setIdLog(cursor.getLong(1));
                logSet.setSetDate(Utils.getDate(cursor.getString(2)));
                logSet.setWeight(cursor.getDouble(3));
                logSet.setWeightUnit(cursor.getString(4));
                logSet.setReps(cursor.getInt(5));
                logSet.setRest(cursor.getInt(6));
                logSet.setPos(pos);
                logSet.setContext(context);

                logSetList.add(logSet);
                pos++;
            }

            cursor.close();
            db.close();
        }

        return logSetList;
    }

    /**
     * Returns every logged set of a session, joined with its exercise data
     */
    public List<WorkoutDay> getWorkoutLogs(long idSession) {
        // Each plan's set list opens and closes the database on its own, so a session with 4 plans
        // runs 5 queries. Rows follow plan position and then set log_date, and a plan with no sets
        // adds no row.
        List<WorkoutDay> workoutLogs = new ArrayList<>();
        List<LogPlan> logPlans = getAllLogPlans(idSession);

        for (LogPlan logPlan: logPlans) {
            for (LogSet logSet: getAllLogSets(logPlan.getId())) {
                WorkoutDay workoutDay = new WorkoutDay();
                workoutDay.setId(logSet.getId());
                workoutDay.setExercise(logPlan.getExerciseName());
                workoutDay.setBodypart(logPlan.getBodypart());
                workoutDay.setWeight(logSet.getWeight());
                workoutDay.setWeightUnit(logSet.getWeightUnit());
                workoutDay.setReps(logSet.getReps());
                workoutDay.setRest(logSet.getRest());
                workoutDay.setLogDate(logSet.getSetDate());
                workoutLogs.add(workoutDay);
            }
        }

        return workoutLogs;
    }

    /**
     * Closes unfinished sessions from previous days, setting their finish to the end of their start day
     */
    public void closeActiveWorkoutSessions() {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // This hits unfinished sessions of every sport, not only workouts. A session started
            // at 20:15 on a previous day gets finish 23:59:59 of that same day. Sessions started
            // today, in local time like the stored start, stay open for getActiveWorkoutSession.
            String query = "UPDATE sessions " +
                "SET finish = strftime('%Y-%m-%d 23:59:59', start) " +
                "WHERE start < ? AND finish IS NULL ";
            // rawQuery only runs the statement once the cursor is moved
            Cursor cursor = db.rawQuery(query, new String[]{ Utils.formatDate(new Date(), "yyyy-MM-dd") });
            cursor.moveToFirst();
            cursor.close();

            db.close();
        }
    }

    /**
     * Deletes log plans without any logged set that belong to finished sessions
     */
    public void deleteInactiveLogPlans() {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // The inner select counts sets per plan with the same LEFT JOIN as getAllLogPlans. The
            // outer join keeps only plans whose session has a finish. A plan of an open session,
            // or of no matching session (s.finish is NULL after the LEFT JOIN), is kept even with
            // zero sets.
            String query = "DELETE FROM log_plans WHERE _id IN (SELECT p._id FROM (SELECT p._id, p.exercise, p.id_session, count(s._id) sets FROM log_plans p LEFT JOIN log_sets s on (p._id = s.id_log) GROUP BY p._id, p.exercise) p LEFT JOIN sessions s on (p.id_session = s._id) WHERE s.finish IS NOT NULL AND sets = 0)";
            // As in closeActiveWorkoutSessions, the cursor is moved so the statement actually
            // runs.
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            cursor.close();

            db.close();
        }
    }

    /**
     * Deletes a log plan by id
     */
    public void deleteLogPlan(long id) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            String whereClause = "_id=?";
            String[] whereArgs = { String.valueOf(id) };
            // This statement removes only the log_plans row. Sets in log_sets that point at it
            // through id_log are not touched here.
            db.delete("log_plans", whereClause, whereArgs);

            db.close();
        }
    }

}
