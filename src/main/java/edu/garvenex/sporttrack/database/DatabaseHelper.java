package edu.garvenex.sporttrack.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Works on a prebuilt database shipped in assets. Subclasses share the table and column names
 * below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String TAB_SETTS = "settings";
    static final String TAB_PROFILE = "profile";
    static final String TAB_PLAN = "plans";
    static final String TAB_DAY = "days";
    static final String TAB_BODY = "bodyparts";
    static final String TAB_EXERC = "exercises";
    static final String TAB_ROUTINE = "routines";
    static final String TAB_SESSION = "sessions";
    static final String TAB_LOGPLAN = "log_plans";
    static final String TAB_LOGSET = "log_sets";
    static final String TAB_POINT = "points";

    static final String COL_ID = "_id";
    static final String COL_IDROUTINE = "id_routine";
    static final String COL_IDPLAN = "id_plan";
    static final String COL_IDDAY = "id_day";
    static final String COL_IDBODYPART = "id_bodypart";
    static final String COL_IDEXERC = "id_exercise";
    static final String COL_IDSESSION = "id_session";
    static final String COL_IDSPORT = "id_sport";
    static final String COL_IDLOG = "id_log";
    static final String COL_POS = "position";
    static final String COL_NAME = "name";
    static final String COL_DAY = "day";
    static final String COL_DAYNAME = "day_name";
    static final String COL_CURRENT = "current";
    static final String COL_HEIGHT = "height";
    static final String COL_DOB = "dob";
    static final String COL_GENDER = "gender";
    static final String COL_REST = "rest";
    static final String COL_WEIGHT = "weight";
    static final String COL_SETS = "sets";
    static final String COL_REPS = "reps";
    static final String COL_UNIT = "unit";
    static final String COL_DESC = "description";
    static final String COL_BUILTIN = "built_in";
    static final String COL_BODYPART = "bodypart";
    static final String COL_EXERC = "exercise";
    static final String COL_DATE = "log_date";
    static final String COL_START = "start";
    static final String COL_FINISH = "finish";
    static final String COL_DIST = "distance";
    static final String COL_CAL = "calories";
    static final String COL_LAT = "latitude";
    static final String COL_LONG = "longitude";
    static final String COL_SPEED = "speed";

    private static final String DATABASE_NAME = "SportTrack.db";
    /**
     * createDatabase copies the asset only when no file exists, and onUpgrade does nothing. A
     * changed asset therefore never reaches a device that already has the database.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Not used, database creation defined via hook in createDatabase().
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Enable foreign key relationships
        // SQLite keeps foreign keys off per connection, so this must run on every open.
        db.execSQL("PRAGMA FOREIGN_KEYS=ON");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Not used, database never upgraded.
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDatabase() throws Exception {
        boolean dbExist = checkDatabase();

        if (!dbExist) {
            // By calling this method, the empty database will be created into the default system private folder
            // It is closed again before the copy, so no open connection or journal lies over the
            // copied file.
            getReadableDatabase();
            close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A file left by a failed copy would count as present on every later start.
                context.deleteDatabase(DATABASE_NAME);
                throw new Exception("Error copying database from assets folder");
            }
        }
    }

    /**
     * Check if the database already exists to avoid re-copying the file each time.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {
        // Only checks that the file exists. A partial or empty file counts as present.
        File database = context.getDatabasePath(DATABASE_NAME);
        return database.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {
        // The copy goes to the file that getDatabasePath gives, the one every helper opens. Both
        // streams are closed however the copy ends.
        String outFileName = context.getDatabasePath(DATABASE_NAME).getPath();
        try (InputStream myInput = context.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            // Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }
}
