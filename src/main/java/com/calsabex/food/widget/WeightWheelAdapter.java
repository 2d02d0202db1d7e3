/*
 * Supplies the weight wheel's rows, inflating dialog_picker_item and putting the label at each
 * index into its dialog_picker_item_text view.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsabex.food.R;
import com.calsabex.food.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

class WeightWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * Same list object the dialog filled, so the count and the labels follow any later changes to
     * it.
     */
    ArrayList<String> items;
    final WeightPickerDialog parentDialog;

    protected WeightWheelAdapter(WeightPickerDialog parentDialog, Context context, ArrayList<String> items, int current, int selectedTextSize, int itemTextSize) {
        super(context, R.layout.dialog_picker_item, 0, current, selectedTextSize, itemTextSize);
        this.parentDialog = parentDialog;
        this.items = items;
        this.setItemTextResource(R.id.dialog_picker_item_text);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        return this.items.size();
    }

    /**
     * Concatenation returns the label as a String, which the dialog casts back from CharSequence.
     */
    @Override
    protected CharSequence getItemText(int index) {
        return "" + items.get(index);
    }
}
