/*
 * Shared constants and helpers: sport type ids, request codes and bundle keys for passing data
 * between screens, a confirmation dialog builder, and conversions for dates, durations, speed,
 * distance and bearings. Dates are stored as text in one fixed pattern, which getDate parses and
 * formatDate writes by default. Numbers are shown through a single one-decimal formatter, which
 * the speed, distance and weight displays reuse.
 */
package edu.garvenex.sporttrack.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    public static final int SPORT_CYCLING = 1;
    public static final int SPORT_MOUNTBIKING = 2;
    public static final int SPORT_ROWING = 3;
    public static final int SPORT_RUNNING = 4;
    public static final int SPORT_SKIING = 5;
    public static final int SPORT_TIMED = 6;
    public static final int SPORT_WORKOUT = 7;

    public static final int CODE_ADD_EXERCISE = 1;
    public static final int CODE_ADD_ROUTINE = 2;
    public static final int CODE_ADD_DAY = 3;
    public static final int CODE_SELECT_EXERCISE = 4;
    public static final int CODE_UPDATE_EXERCISE = 5;
    public static final int CODE_SELECT_ROUTINE = 6;
    public static final int CODE_UPDATE_ROUTINE = 7;
    public static final int CODE_UPDATE_DAY = 8;
    public static final int CODE_SELECT_DAY = 9;
    public static final int CODE_UPDATE_PLAN = 10;
    public static final int CODE_SELECT_SPORT = 11;
    public static final int CODE_SELECT_CURRENT = 12;
    public static final int CODE_SELECT_WORKOUT = 13;
    public static final int CODE_START_WORKOUT = 14;
    public static final int CODE_START_COUNTER = 15;
    public static final int CODE_SUMMARY = 16;
    public static final int CODE_SELECT_LOG_DAY = 17;
    public static final int CODE_SELECT_GPS = 18;
    public static final int CODE_SELECT_TIMED = 19;

    /**
     * Its value is 1, unlike Activity.RESULT_OK which is -1, so a result has to be compared
     * against the same constant that set it.
     */
    public static final int RESULT_OK = 1;

    public static final boolean MODE_SELECTION = true;

    public static final String BUNDLE = "BUNDLE";

    public static final String ACCESS_MODE = "ACCESS_MODE";
    public static final String EXERCISE = "SELECTED_EXERCISE";
    public static final String ROUTINE = "SELECTED_ROUTINE";
    public static final String DAY = "SELECTED_DAY";
    public static final String LOGDAY = "SELECTED_LOGDAY";
    public static final String PLAN = "SELECTED_PLAN";
    public static final String BODYPART = "SELECTED_BODYPART";
    public static final String SPORT = "SELECTED_SPORT";
    public static final String LOGPLAN = "SELECTED_LOGPLAN";
    public static final String LOGSET = "SELECTED_LOGSET";
    public static final String SESSION = "SELECTED_SESSION";

    /**
     * Locale.ROOT keeps parsing and formatting independent of the device language; getDate and
     * formatDate share this formatter.
     */
    private static final SimpleDateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    /**
     * Rounds to at most one decimal with no trailing zero: 12.34 gives "12.3" and 5.0 gives "5".
     * The decimal separator follows the default locale.
     */
    private static final NumberFormat numberFormatter = new DecimalFormat("#.#");

    public static void showDialog(final AppCompatActivity activity, final Runnable runnable, int title, int text,
                                  int icon, int confirm, int cancel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(title));
        alertDialog.setMessage(activity.getString(text));
        // Passing -1 for icon, confirm or cancel leaves that part out of the dialog.
        if (icon != -1) {
            alertDialog.setIcon(icon);
        }
        if (confirm != -1)
            alertDialog.setPositiveButton(activity.getString(confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Posting to the current thread's looper runs the runnable after the click
                    // handling returns, not inside it.
                    new Handler().post(runnable);
                }
            });
        if (cancel != -1)
            alertDialog.setNegativeButton(activity.getString(cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

        alertDialog.show();
    }

    public static Date getDate(String date) {
        if (date != null) {
            try {
                // Text that does not match yyyy-MM-dd HH:mm:ss yields null, as a null input does.
                return datetimeFormatter.parse(date);
            } catch (ParseException e) {
                // Do nothing
            }
        }
        return null;
    }

    public static String formatDate(Date date, String newFormat) {
        String result;
        if (date != null) {
            if (newFormat != null) {
                // Custom patterns get a new formatter on each call. A null pattern falls back to
                // the shared formatter, and a null date returns null.
                SimpleDateFormat newFormatter = new SimpleDateFormat(newFormat, Locale.ROOT);
                result = newFormatter.format(date);
            } else {
                result = datetimeFormatter.format(date);
            }
        } else {
            result = null;
        }

        return result;
    }

    public static String formatNumber(Double number) {
        return number != null ? numberFormatter.format(number) : "";
    }

    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Remove hours to reuse equal method
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static String formatTime(Date start, Date finish) {
        // Splits the elapsed milliseconds into whole hours, leftover minutes and leftover seconds.
        // For example, 3,725,000 ms gives 1 h, then 62 - 60 = 2 min, then 3725 - 120 - 3600 = 5 s,
        // printed as "1:02:05". Hours are not capped at 24.
        long millis = finish.getTime() - start.getTime();
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis) -
                TimeUnit.HOURS.toMinutes(hours);
        long secs = TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(mins) -
                TimeUnit.HOURS.toSeconds(hours);

        return String.format("%d:%02d:%02d", hours, mins, secs);
    }

    public static String getFormattedSpeed(double speedInMetresPerSecond, String distanceUnit) {
        // "mi" converts m/s to miles per hour, and any other unit, null included, to km/h: 5 m/s
        // gives "11.2" or "18". No unit is appended.
        if (distanceUnit != null && distanceUnit.equals("mi")) {
            return formatNumber(2.2369 * speedInMetresPerSecond);
        } else {
            return formatNumber(3.6 * speedInMetresPerSecond);
        }
    }

    public static String getFormattedDistance(double distanceInMeters, String distanceUnit) {
        double distance = Utils.convertDistance(distanceInMeters, distanceUnit);
        // 1500 m with km gives 1.5 and "1.5 km"; the unit string is appended as passed.
        return formatNumber(distance) + " " + distanceUnit;
    }

    public static double convertDistance(double distanceInMeters, String distanceUnit) {
        double factor;
        // Only "mi" selects miles; any other unit, null included, is treated as kilometres.
        if (distanceUnit != null && distanceUnit.equals("mi")) {
            factor = 0.000621371;
        } else {
            factor = 0.001;
        }
        return factor * distanceInMeters;
    }

    public static double compareBearings(double bearing1, double bearing2) {
        // Gives the smallest angle between two bearings, from 0 to 180: 350 and 10 give |340| -
        // 180 = 160, then 180 - 160 = 20. This holds while the raw difference stays within ±360.
        return 180.0 - Math.abs(Math.abs(bearing1 - bearing2) - 180.0);
    }

}
