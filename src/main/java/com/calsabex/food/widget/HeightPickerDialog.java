/*
 * Dialog with a scrolling wheel of height labels from 140cm to 200cm in 1 cm steps. onCreate fills
 * the list, builds a HeightWheelAdapter over it and hooks wheel listeners that keep selectedText,
 * selectedHeight and the text sizes of the item views in step with the current item. Confirming
 * hands selectedText to the OnHeightSelectedListener and closes the dialog; cancel or the top area
 * only close it.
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

public class HeightPickerDialog extends Dialog implements View.OnClickListener {


    private WheelView heightWheel;
    private TextView cancelText;
    private TextView confirmText;
    private View topSpace;
    private View bottomSpace;
    private OnHeightSelectedListener heightListener;

    /**
     * Labels shown on the wheel; the adapter keeps a reference to this same list.
     */
    private ArrayList<String> heights = new ArrayList<>();
    HeightWheelAdapter heightAdapter;

    private int selectedTextSize = 24;
    private int normalTextSize = 14;
    private Context context;

    /**
     * Holds the current year until the wheel first changes, then the number parsed from the chosen
     * label.
     */
    int selectedHeight = currentYear();
    String selectedText;
    private boolean hasChanged = false;

    public HeightPickerDialog(Context context){
        super(context, R.style.TransactionTypePickerDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_height_picker);

        heightWheel = (WheelView)findViewById(R.id.dialog_height_picker_wheel);
        topSpace = findViewById(R.id.dialog_height_picker_top_space);
        bottomSpace = findViewById(R.id.dialog_height_picker_bottom_space);
        confirmText = (TextView)findViewById(R.id.dialog_height_picker_confirm_text);
        cancelText = (TextView)findViewById(R.id.dialog_height_picker_cancel_text);

        topSpace.setOnClickListener(this);
        bottomSpace.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The list must be filled before heights.get(0) below, which throws on an empty list.
        populateHeights();


        heightAdapter = new HeightWheelAdapter(this, context, heights, 0, selectedTextSize, normalTextSize);
        heightWheel.setVisibleItems(5);
        heightWheel.setViewAdapter(heightAdapter);
        // Index 0 is "140cm", the first entry from populateHeights, which confirming without
        // scrolling reports.
        heightWheel.setCurrentItem(0);
        selectedText = heights.get(0);

        heightWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the label at the wheel's current index through the adapter rather than
                // using newValue.
                String currentHeight = (String) heightAdapter.getItemText(wheel.getCurrentItem());
                selectedText = currentHeight;
                highlightSelected(currentHeight, heightAdapter);
                // Strips the suffix before parsing, so "172cm" becomes 172.
                selectedHeight = Integer.parseInt(currentHeight.replace("cm", ""));
                yearsSince(selectedHeight);
            }
        });

        heightWheel.addScrollingListener(new OnWheelScrollListener() {


            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // Re-applies sizes once scrolling stops, so the label at the final current item ends
            // up at selectedTextSize.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) heightAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, heightAdapter);
            }
        });
    }

    // Counts steps back from the current year until the given value or 1950 is reached.
    public int yearsSince(int value) {
        // For a value below 1950, such as 172, no year matches, so the loop runs down to 1950 and
        // returns currentYear() - 1950.
        int yearsApart = 0;
        int stop = 1950;
        int i = currentYear();
        while (i > stop && i != value) {
            --i;
            ++yearsApart;
        }
        return yearsApart;
    }

    public void populateHeights() {
        // Inclusive bounds give 61 labels, "140cm" to "200cm"; each call appends another full set.
        for (int i = 140; i <= 200; ++i) {
            this.heights.add(i + "cm");
        }
    }

    public void setHeightListener(OnHeightSelectedListener listener) {
        this.heightListener = listener;
    }

    /**
     * Confirm passes selectedText to the listener when one is set and then closes; every other
     * click except bottomSpace closes without reporting anything.
     */
    @Override
    public void onClick(View view) {
        if (view == this.confirmText) {
            if (this.heightListener != null) {
                this.heightListener.onHeightSelected(selectedText);
            }
        } else if (view != this.confirmText) {
            // Clicks on the bottom area keep the dialog open.
            if (view == this.bottomSpace) {
                return;
            }
            this.dismiss();
        }
        this.dismiss();
    }


    /**
     * Enlarges only item views whose text exactly equals the label and resets all others;
     * setTextSize(float) takes scaled pixels, so the sizes are 24sp and 14sp.
     */
    public void highlightSelected(String text, HeightWheelAdapter adapter) {
        ArrayList<View> list = adapter.getItemViews();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            TextView tv = (TextView)list.get(i);
            if (text.equals(tv.getText().toString())) {
                tv.setTextSize(this.selectedTextSize);
                continue;
            }
            tv.setTextSize(this.normalTextSize);
        }

    }

    /**
     * Reads the year from a new Calendar in the default time zone on each call.
     */
    public int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
