/*
 * Stand-in for the labelled spinner of com.satsuware.usefulviews: a Spinner with a caption above
 * it, a divider line under it and a line for error text.
 */
package com.satsuware.usefulviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical LinearLayout holding, in order, the label, the spinner, a one-pixel-high divider and
 * an error label (hidden until given text). The label text is the layout's android:text.
 */
public class LabelledSpinner extends LinearLayout {

    /**
     * Told when the user picks an entry of the spinner, or when nothing is picked any more.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private final View divider;
    private final TextView errorLabel;
    private OnItemChosenListener itemChosenListener;

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int small = dp(4);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(0xFF757575);
        label.setPadding(small, small, small, 0);
        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = values.getText(0);
            values.recycle();
            label.setText(text);
        }
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (itemChosenListener != null) {
                    itemChosenListener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (itemChosenListener != null) {
                    itemChosenListener.onNothingChosen(LabelledSpinner.this, parent);
                }
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setBackgroundColor(0x42000000);
        // LinearLayout params carry margins, which callers adjust.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1)));
        dividerParams.setMargins(small, 0, small, 0);
        addView(divider, dividerParams);

        errorLabel = new TextView(context);
        errorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        errorLabel.setTextColor(0xFFD32F2F);
        errorLabel.setPadding(small, 0, small, small);
        errorLabel.setVisibility(GONE);
        addView(errorLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public TextView getLabel() {
        return label;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public View getDivider() {
        return divider;
    }

    public TextView getErrorLabel() {
        return errorLabel;
    }

    /**
     * Fills the spinner with the items, shown through their toString(). The selected row and the
     * drop-down rows are the platform's one-line TextView layouts.
     */
    public void setItemsArray(List<?> items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<Object>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Sets the listener told about spinner choices; null stops the calls.
     */
    public void setOnItemChosenListener(OnItemChosenListener listener) {
        itemChosenListener = listener;
    }
}
