/*
 * Shows a dialog with one wheel that lists the ages 14 to 80 as text with a "岁" suffix, and passes
 * the chosen text to an OnAgeSelectedListener when confirm is tapped. onCreate fills the list,
 * wraps it in an AgeWheelAdapter and adds change and scroll listeners to the wheel. Those
 * listeners keep selectedAgeText and selectedAge in step with the centered item and enlarge its
 * text. Cancel, close and confirm dismiss the dialog, and a tap on the panel is ignored. The
 * listener is read only at click time, so it can be set any time before confirm.
 */
package com.calsabex.food.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsabex.food.R;
import com.calsabex.food.widget.wheel.view.OnWheelChangedListener;
import com.calsabex.food.widget.wheel.view.OnWheelScrollListener;
import com.calsabex.food.widget.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年龄选择对话框
 */
public class AgeSelectDialog extends Dialog implements View.OnClickListener {

    private ArrayList<String> ages = new ArrayList<>();
    private WheelView ageWheel;

    private View cancelButton;
    private View panelView;
    private TextView confirmButton;

    private TextView closeButton;
    private OnAgeSelectedListener listener;
    AgeWheelAdapter ageAdapter;
    /**
     * Starts as the current year, set in the constructor. After the first wheel change it holds
     * the number parsed from the centered text, so "25岁" gives 25.
     */
    int selectedAge;
    /**
     * Holds the text handed to the listener on confirm. onChanged replaces it with the adapter's
     * text for the item now centered.
     */
    String selectedAgeText;
    private Context context = null;
    private int selectedTextSize = 24;

    private int unselectedTextSize = 14;
    private boolean initialized = false;

    public AgeSelectDialog(Context context) {
        super(context, R.style.DateDialog);
        selectedAge = getCurrentYear();
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_age_selector);

        ageWheel = (WheelView) findViewById(R.id.age);

        cancelButton = findViewById(R.id.cancel);
        panelView = findViewById(R.id.panel);
        confirmButton = (TextView) findViewById(R.id.confirm);
        closeButton = (TextView) findViewById(R.id.close);

        cancelButton.setOnClickListener(this);
        panelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Must run before the adapter is built and before ages.get(0) below, because both read the
        // filled list. It appends without clearing.
        populateAges();

        ageAdapter = new AgeWheelAdapter(AgeSelectDialog.this, context, ages, 0, selectedTextSize, unselectedTextSize);

        ageWheel.setVisibleItems(5);
        ageWheel.setViewAdapter(ageAdapter);
        // Index 0 is "14岁", which confirming without scrolling reports.
        ageWheel.setCurrentItem(0);
        selectedAgeText = ages.get(0);

        ageWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) ageAdapter.getItemText(wheel.getCurrentItem());
                selectedAgeText = currentText;

                updateTextSizes(currentText, ageAdapter);
                // Removing the suffix leaves only digits, so "25岁" parses to 25.
                selectedAge = Integer.parseInt(currentText.replace("岁", ""));
                indexOfAge(selectedAge);
            }
        });

        ageWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) ageAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, ageAdapter);
            }
        });
    }

    /**
     * Counts down from the current year toward 1950 and returns the number of steps taken to reach
     * age. For example, an age three below the current year gives 3. A value that is never met
     * stops the loop at 1950, and the result is then the current year minus 1950.
     */
    public int indexOfAge(int age) {
        int year = getCurrentYear();
        int index = 0;
        while (year > 1950) {
            if (year == age) {
                break;
            }
            year--;
            index++;
        }
        return index;
    }

    /**
     * Appends 67 entries, from "14岁" at index 0 up to "80岁" at index 66.
     */
    public void populateAges() {
        for (int i = 14; i <= 80; i++) {
            ages.add(i + "岁");
        }
    }

    public void setOnAgeSelectedListener(OnAgeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Confirm calls the listener, if one is set, with selectedAgeText and then dismisses. The
     * panel returns early and stays open. Cancel and close dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onAgeSelected(selectedAgeText);
            }
        } else if (v != confirmButton) {
            if (v == panelView) return;
            dismiss();
        }
        dismiss();
    }

    /**
     * Sets the selected size on each item view whose text equals currentText and the unselected
     * size on all the others. Every view the adapter holds is cast to TextView.
     */
    public void updateTextSizes(String currentText, AgeWheelAdapter adapter) {
        ArrayList<View> items = adapter.getItemViews();
        int size = items.size();

        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) items.get(i);

            if (currentText.equals(textView.getText().toString())) {
                textView.setTextSize(selectedTextSize);

            } else {
                textView.setTextSize(unselectedTextSize);
            }
        }
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

}
