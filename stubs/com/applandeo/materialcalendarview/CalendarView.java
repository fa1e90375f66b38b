/*
 * Stand-in for the month calendar library com.applandeo.materialcalendarview: a one-month grid
 * with previous and next buttons that shows an image on days that have an event.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.listeners.OnNavigationButtonClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Vertical LinearLayout built in code: a header ("<", month title, ">"), a row of weekday names,
 * then six week rows of seven day cells. Each cell shows the day number and, below it, the image
 * of that day's event. It starts on the current month; week rows the month does not reach are
 * hidden.
 */
public class CalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    /**
     * First day of the shown month at 00:00:00.000.
     */
    private final Calendar currentPage;
    private final TextView title;
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final TextView[] dayNumbers = new TextView[WEEKS * DAYS_IN_WEEK];
    private final ImageView[] dayImages = new ImageView[WEEKS * DAYS_IN_WEEK];
    /**
     * Day shown by each cell, null for cells outside the month.
     */
    private final Calendar[] cellDays = new Calendar[WEEKS * DAYS_IN_WEEK];

    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener dayClickListener;
    private OnNavigationButtonClickListener previousListener;
    private OnNavigationButtonClickListener forwardListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        currentPage = Calendar.getInstance();
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        currentPage.set(Calendar.HOUR_OF_DAY, 0);
        currentPage.set(Calendar.MINUTE, 0);
        currentPage.set(Calendar.SECOND, 0);
        currentPage.set(Calendar.MILLISECOND, 0);

        // Header: previous button, month title, forward button.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = navigationButton("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(-1, previousListener);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView forward = navigationButton(">");
        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(1, forwardListener);
            }
        });
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(forward, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Weekday names, starting on the locale's first day of the week.
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(HORIZONTAL);
        String[] shortNames = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int column = 0; column < DAYS_IN_WEEK; column++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xFF757575);
            name.setText(shortNames[dayOfWeekInColumn(column)]);
            names.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Week rows of day cells.
        int padding = dp(4);
        int imageSize = dp(24);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int column = 0; column < DAYS_IN_WEEK; column++) {
                final int index = week * DAYS_IN_WEEK + column;
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(padding, padding, padding, padding);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCellClick(index);
                    }
                });

                TextView number = new TextView(context);
                number.setGravity(Gravity.CENTER);
                cell.addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(image, new LayoutParams(imageSize, imageSize));

                dayNumbers[index] = number;
                dayImages[index] = image;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            weekRows[week] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        showMonth();
    }

    private TextView navigationButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setGravity(Gravity.CENTER);
        int padding = dp(16);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Calendar.DAY_OF_WEEK value shown in the given grid column.
     */
    private int dayOfWeekInColumn(int column) {
        return (currentPage.getFirstDayOfWeek() - 1 + column) % DAYS_IN_WEEK + 1;
    }

    /**
     * Returns a copy of the first day of the shown month, at 00:00:00.000.
     */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    /**
     * Replaces the events shown. Events outside the shown month are kept and appear when their
     * month is shown.
     */
    public void setEvents(List<EventDay> events) {
        this.events = (events != null) ? new ArrayList<>(events) : new ArrayList<EventDay>();
        showMonth();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    /**
     * The listener is called after the previous month is shown.
     */
    public void setOnPreviousButtonClickListener(OnNavigationButtonClickListener listener) {
        previousListener = listener;
    }

    /**
     * The listener is called after the next month is shown.
     */
    public void setOnForwardButtonClickListener(OnNavigationButtonClickListener listener) {
        forwardListener = listener;
    }

    private void changeMonth(int months, OnNavigationButtonClickListener listener) {
        currentPage.add(Calendar.MONTH, months);
        showMonth();
        if (listener != null) {
            listener.onClick();
        }
    }

    private void onCellClick(int index) {
        Calendar day = cellDays[index];
        if (day == null || dayClickListener == null) {
            return;
        }
        EventDay event = findEvent(day);
        dayClickListener.onDayClick((event != null) ? event : new EventDay((Calendar) day.clone(), 0));
    }

    /**
     * First event set on the same date as day, or null.
     */
    private EventDay findEvent(Calendar day) {
        for (EventDay event : events) {
            Calendar date = event.getCalendar();
            if (date != null
                    && date.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && date.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                    && date.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Redraws the title and the grid for currentPage and the events.
     */
    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentPage.getTime()));

        // Empty cells before day 1, so day 1 falls under its weekday name.
        int lead = (currentPage.get(Calendar.DAY_OF_WEEK) - currentPage.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        int daysInMonth = currentPage.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();

        for (int index = 0; index < cellDays.length; index++) {
            int dayOfMonth = index - lead + 1;
            TextView number = dayNumbers[index];
            ImageView image = dayImages[index];
            View cell = (View) number.getParent();
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cellDays[index] = null;
                number.setText("");
                image.setImageDrawable(null);
                image.setVisibility(INVISIBLE);
                cell.setClickable(false);
                continue;
            }

            Calendar day = (Calendar) currentPage.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cellDays[index] = day;
            cell.setClickable(true);

            number.setText(String.valueOf(dayOfMonth));
            boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            number.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            number.setTextColor(isToday ? 0xFF1976D2 : 0xFF212121);

            EventDay event = findEvent(day);
            if (event != null && event.getImageResource() != 0) {
                image.setImageResource(event.getImageResource());
                image.setVisibility(VISIBLE);
            } else {
                image.setImageDrawable(null);
                image.setVisibility(INVISIBLE);
            }
        }

        for (int week = 0; week < WEEKS; week++) {
            weekRows[week].setVisibility(week * DAYS_IN_WEEK < lead + daysInMonth ? VISIBLE : GONE);
        }
    }
}
