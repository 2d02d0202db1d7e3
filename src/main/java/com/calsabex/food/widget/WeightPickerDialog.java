/*
 * Dialog with a scrolling wheel of weight labels from 30kg to 100kg in 1 kg steps, built on the
 * height picker's layout. onCreate fills the list, builds a WeightWheelAdapter over it and hooks
 * wheel listeners that keep selectedText, selectedWeight and the text sizes of the item views in
 * step with the current item. Confirming hands selectedText to the OnWeightSelectedListener and
 * closes; cancel or the top area only close.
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

public class WeightPickerDialog extends Dialog implements View.OnClickListener {


    private WheelView wheel;
    private TextView cancelText;
    private TextView confirmText;
    private View topSpace;
    private View bottomSpace;
    private OnWeightSelectedListener weightListener;

    private ArrayList<String> weights = new ArrayList<>();
    WeightWheelAdapter weightAdapter;

    private int selectedTextSize = 24;
    private int normalTextSize = 14;
    private Context context;

    /**
     * Holds the current year until the wheel first changes, then the number parsed from the chosen
     * label.
     */
    int selectedWeight = currentYear();
    String selectedText;
    private boolean hasChanged = false;

    public WeightPickerDialog(Context context){
        super(context, R.style.TransactionTypePickerDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Shares the height picker's layout, so every view below is looked up by a
        // dialog_height_picker ID.
        setContentView(R.layout.dialog_height_picker);

        wheel = (WheelView)findViewById(R.id.dialog_height_picker_wheel);
        topSpace = findViewById(R.id.dialog_height_picker_top_space);
        bottomSpace = findViewById(R.id.dialog_height_picker_bottom_space);
        confirmText = (TextView)findViewById(R.id.dialog_height_picker_confirm_text);
        cancelText = (TextView)findViewById(R.id.dialog_height_picker_cancel_text);

        topSpace.setOnClickListener(this);
        bottomSpace.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The list must be filled before weights.get(0) below, which throws on an empty list.
        populateWeights();


        weightAdapter = new WeightWheelAdapter(this, context, weights, 0, selectedTextSize, normalTextSize);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(weightAdapter);
        wheel.setCurrentItem(0);
        // Confirming without scrolling reports the first entry, "30kg".
        selectedText = weights.get(0);

        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the label at the wheel's current index through the adapter rather than
                // using newValue.
                String currentWeight = (String) weightAdapter.getItemText(wheel.getCurrentItem());
                selectedText = currentWeight;
                highlightSelected(currentWeight, weightAdapter);
                // Strips the suffix before parsing, so "65kg" becomes 65.
                selectedWeight = Integer.parseInt(currentWeight.replace("kg", ""));
                yearsSince(selectedWeight);
            }
        });

        wheel.addScrollingListener(new OnWheelScrollListener() {


            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-applies sizes once scrolling stops, so the label at the final current item
                // ends up at selectedTextSize.
                String currentText = (String) weightAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, weightAdapter);
            }
        });
    }

    // Counts steps back from the current year until the given value or 1950 is reached.
    public int yearsSince(int value) {
        // For a value below 1950, such as 65, no year matches, so the loop runs down to 1950 and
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

    public void populateWeights() {
        // Inclusive bounds give 71 labels, "30kg" to "100kg"; each call appends another full set.
        for (int i = 30; i <= 100; ++i) {
            this.weights.add(i + "kg");
        }
    }

    public void setWeightListener(OnWeightSelectedListener listener) {
        this.weightListener = listener;
    }

    /**
     * Confirm passes selectedText to the listener when one is set and then closes; every other
     * click except bottomSpace closes without reporting anything.
     */
    @Override
    public void onClick(View view) {
        if (view == this.confirmText) {
            if (this.weightListener != null) {
                this.weightListener.onWeightSelected(selectedText);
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
    public void highlightSelected(String text, WeightWheelAdapter adapter) {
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
