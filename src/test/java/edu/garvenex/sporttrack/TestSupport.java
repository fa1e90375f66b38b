package edu.garvenex.sporttrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.garvenex.sporttrack.database.DatabaseHelper;

/**
 * Drives screens the way the app joins them: activities built from the intents that the previous
 * screen started, menu items and rows clicked, results handed back with their request codes.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Copies the bundled database into place, as MainActivity does on first start. */
    static void createDatabase() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).createDatabase();
    }

    /** Runs pending main-looper work (posted runnables, dialogs, handlers that are due). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts, resumes and shows an activity, then lays out its window. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        layout(activity);
        return activity;
    }

    /** Starts the screen that the caller asked for with startActivityForResult. */
    static <T extends Activity> T startNext(Activity caller, Class<T> type) {
        return start(type, nextForResult(caller).intent);
    }

    static ShadowActivity.IntentForResult nextForResult(Activity caller) {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        if (next == null) {
            throw new AssertionError("no activity started for result by " + caller);
        }
        return next;
    }

    /**
     * Hands the finished callee's result back to the caller, under the request code that the
     * caller started the request intent with.
     */
    static void returnResult(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
        layout(caller);
    }

    /** Measures and lays out the whole window so that RecyclerViews bind their rows. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** Selects a toolbar menu item as a tap on it does. */
    static void clickMenu(Activity activity, int itemId) {
        idle();
        shadowOf(activity).clickMenuItem(itemId);
        idle();
        layout(activity);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the support dialog on screen. */
    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** The row view at a position of a list, after a layout pass. */
    static View row(Activity activity, int recyclerId, int position) {
        layout(activity);
        RecyclerView list = activity.findViewById(recyclerId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in a list of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    static int rowCount(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
