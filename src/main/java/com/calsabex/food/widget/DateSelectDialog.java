/*
 * Shows three linked wheels for year, month and day, and passes the chosen parts as strings to an
 * OnDateSelectedListener on confirm. onCreate fills the year list once and builds the month and
 * day lists from monthLimit and dayLimit. setSelectedDate, indexOfYear and indexOfMonth recompute
 * those limits as side effects. Turning the year wheel rebuilds the month wheel at index 0, and
 * turning the month wheel rebuilds the day wheel at index 0, so each change flows down to the
 * wheel below. Cancel and close dismiss, and a tap on the panel is ignored.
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

public class DateSelectDialog extends Dialog implements View.OnClickListener {

    private ArrayList<String> years = new ArrayList<String>();
    ArrayList<String> months = new ArrayList<String>();
    ArrayList<String> days = new ArrayList<String>();
    private WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    private View cancelButton;
    private View panelView;
    private TextView confirmButton;
    private OnDateSelectedListener listener;

    private TextView closeButton;
    /**
     * Field initializers run before the constructor body, so this holds the current year even
     * before setSelectedDate or resetToToday runs.
     */
    int yearValue = getCurrentYear();
    private int monthValue = 1;
    private int dayValue = 1;
    /**
     * Sets how many entries populateMonths writes. setSelectedDate and indexOfYear set it to 12 or
     * to the current month.
     */
    int monthLimit;
    /**
     * Sets how many entries populateDays writes. Only updateDayLimit assigns it, to 28, 29, 30 or
     * 31, and it stays 0 until then.
     */
    int dayLimit;
    /**
     * These three strings go to the listener. setSelectedDate fills all three, and each wheel's
     * onChanged overwrites its own string.
     */
    String selectedYear;
    String selectedMonth;
    String selectedDay;
    DateWheelAdapter yearAdapter;
    DateWheelAdapter monthAdapter;
    DateWheelAdapter dayAdapter;
    int selectedTextSize = 24;
    int unselectedTextSize = 14;
    /**
     * Set only inside setSelectedDate. If it is still false when onCreate runs, resetToToday
     * supplies the date.
     */
    private boolean initialized = false;
    Context context;

    public DateSelectDialog(Context context) {
        super(context, R.style.DateDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_date_selector);

        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);

        cancelButton = findViewById(R.id.date_cancel);
        panelView = findViewById(R.id.date_panel);
        confirmButton = (TextView) findViewById(R.id.date_confirm);
        closeButton = (TextView) findViewById(R.id.date_close);

        cancelButton.setOnClickListener(this);
        panelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // A date set through setSelectedDate before the dialog is first shown is kept. Otherwise
        // resetToToday fills the selected strings and the int fields.
        if (!initialized) {
            resetToToday();
        }

        populateYears();

        // Years run downward from "3000" at index 0, so indexOfYear maps 2990 to 10. Each call
        // also resets monthLimit.
        yearAdapter = new DateWheelAdapter(DateSelectDialog.this, context, years, indexOfYear(yearValue), selectedTextSize, unselectedTextSize);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(indexOfYear(yearValue));

        // monthLimit here is the value left by the two indexOfYear calls above: the current month
        // if yearValue is 3000, and 12 otherwise.
        populateMonths(monthLimit);
        // Besides returning the index, indexOfMonth(monthValue) sets dayLimit for yearValue and
        // that month, and populateDays reads it below.
        monthAdapter = new DateWheelAdapter(DateSelectDialog.this, context, months, indexOfMonth(monthValue), selectedTextSize, unselectedTextSize);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(indexOfMonth(monthValue));

        // With monthValue 1, as after resetToToday, dayLimit is 31 and the day list runs "1" to
        // "31".
        populateDays(dayLimit);
        // Days start at "1", so day d sits at index d - 1.
        dayAdapter = new DateWheelAdapter(DateSelectDialog.this, context, days, dayValue - 1, selectedTextSize, unselectedTextSize);
        dayWheel.setVisibleItems(5);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(dayValue - 1);

        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                selectedYear = currentText;

                updateTextSizes(currentText, yearAdapter);
                // Year entries are plain digits, so parsing the text recovers the number.
                yearValue = Integer.parseInt(currentText);
                // Called for its side effect: it sets monthLimit, which populateMonths reads on
                // the next line.
                indexOfYear(yearValue);

                populateMonths(monthLimit);
                // months was refilled in place. A new adapter is installed and the wheel is moved
                // back to index 0, which is "1".
                monthAdapter = new DateWheelAdapter(DateSelectDialog.this, context, months, 0, selectedTextSize, unselectedTextSize);
                monthWheel.setVisibleItems(5);
                monthWheel.setViewAdapter(monthAdapter);
                monthWheel.setCurrentItem(0);
            }
        });

        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, yearAdapter);
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                selectedMonth = currentText;

                updateTextSizes(currentText, monthAdapter);
                // Called for its side effect: updateDayLimit sets dayLimit for yearValue and the
                // chosen month. For example, "2" in a leap year gives 29, which populateDays then
                // uses.
                indexOfMonth(Integer.parseInt(currentText));

                populateDays(dayLimit);
                dayAdapter = new DateWheelAdapter(DateSelectDialog.this, context, days, 0, selectedTextSize, unselectedTextSize);
                dayWheel.setVisibleItems(5);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(0);
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, monthAdapter);
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, dayAdapter);
                selectedDay = currentText;
            }
        });

        dayWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, dayAdapter);
            }
        });
    }

    /**
     * Appends 1050 strings, from "3000" at index 0 down to "1951" at index 1049. It does not clear
     * the list first.
     */
    public void populateYears() {
        for (int i = 3000; i > 1950; i--) {
            years.add(i + "");
        }
    }

    /**
     * Clears and refills the list in place, so any adapter holding this list sees the new entries.
     * A limit of 0 or less leaves it empty.
     */
    public void populateMonths(int monthLimit) {
        months.clear();
        for (int i = 1; i <= monthLimit; i++) {
            months.add(i + "");
        }
    }

    public void populateDays(int dayLimit) {
        days.clear();
        for (int i = 1; i <= dayLimit; i++) {
            days.add(i + "");
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Confirm calls the listener, if one is set, with the three selected strings and then
     * dismisses. The panel returns early and stays open. Cancel and close dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
            }
        } else if (v != confirmButton) {
            if (v == panelView) return;
            dismiss();
        }
        dismiss();
    }

    /**
     * Gives the selected size to each item view whose text equals currentText and the unselected
     * size to every other view the adapter holds. Each view is cast to TextView.
     */
    public void updateTextSizes(String currentText, DateWheelAdapter adapter) {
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

    /**
     * Calendar.MONTH counts from 0, so adding 1 matches the "1" to "12" entries.
     */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Takes today's date through setSelectedDate, which sets the selected strings, yearValue and
     * the limits. It then puts dayValue and monthValue back to 1, so onCreate places the month and
     * day wheels on "1" while the selected strings still hold today's month and day.
     */
    public void resetToToday() {
        setSelectedDate(getCurrentYear(), getCurrentMonth(), getCurrentDay());
        dayValue = 1;
        monthValue = 1;
    }

    /**
     * Stores the date as strings for the listener and as ints for placing the wheels, and sets
     * initialized so onCreate keeps it. monthLimit becomes the current month when year is the
     * current year, and 12 otherwise. dayLimit comes from updateDayLimit. The wheels read these
     * values only when onCreate runs.
     */
    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year + "";
        selectedMonth = month + "";
        selectedDay = day + "";
        initialized = true;
        yearValue = year;
        monthValue = month;
        dayValue = day;

        if (year == getCurrentYear()) {
            monthLimit = getCurrentMonth();
        } else {
            monthLimit = 12;
        }

        updateDayLimit(year, month);
    }

    /**
     * Returns the position of year in the list built by populateYears, counting down from 3000. A
     * year outside 1951 to 3000 returns 1050. As a side effect it sets monthLimit to the current
     * month when year is 3000, and to 12 otherwise.
     */
    public int indexOfYear(int year) {
        if (year == 3000) {
            monthLimit = getCurrentMonth();
        } else {
            monthLimit = 12;
        }
        int candidateYear = 3000;
        int index = 0;
        while (candidateYear > 1950) {
            if (candidateYear == year) {
                break;
            }
            candidateYear--;
            index++;
        }
        return index;
    }

    /**
     * First sets dayLimit for yearValue and month. It then counts up from 1 while the candidate is
     * below monthLimit. The result is month - 1 for months 1 to monthLimit, and monthLimit - 1 for
     * any other month; for example, month 9 with monthLimit 6 returns 5.
     */
    public int indexOfMonth(int month) {
        updateDayLimit(yearValue, month);
        int candidateMonth = 1;
        int index = 0;
        while (candidateMonth < monthLimit) {
            if (month == candidateMonth) {
                break;
            }
            candidateMonth++;
            index++;
        }
        return index;
    }

    /**
     * Sets dayLimit to 31 or 30 by month. February gets 29 in a Gregorian leap year and 28
     * otherwise, so a year divisible by 100 but not by 400 gets 28. A month outside 1 to 12 leaves
     * dayLimit as it was.
     */
    public void updateDayLimit(int year, int month) {
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int bottomIndex = 1;
        while (bottomIndex <= 12) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    dayLimit = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    dayLimit = 30;
                    break;
                case 2:
                    if (leapYear) dayLimit = 29;
                    else dayLimit = 28;
                    break;
            }

            bottomIndex++;
        }
    }
}
