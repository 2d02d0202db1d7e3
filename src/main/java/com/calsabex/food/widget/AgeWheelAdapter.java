/*
 * Supplies the age wheel's rows from a list of strings shared with the dialog.
 * AbstractWheelTextAdapter inflates R.layout.time_textview for each row, and the row's text goes
 * into R.id.time2. The count and the text are read from the list on every call, so they follow its
 * current contents.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsabex.food.R;
import com.calsabex.food.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 年龄滚轮适配器
 */
class AgeWheelAdapter extends AbstractWheelTextAdapter {
    final AgeSelectDialog dialog;
    ArrayList<String> ages;

    /**
     * The ages list is held by reference, so later changes to it show up in the wheel.
     */
    protected AgeWheelAdapter(AgeSelectDialog ageSelectDialog, Context context, ArrayList ages, int currentItem, int selectedTextSize, int itemTextSize) {
        super(context, R.layout.time_textview, 0, currentItem, selectedTextSize, itemTextSize);
        this.dialog = ageSelectDialog;
        this.ages = ages;
        setItemTextResource(R.id.time2);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Concatenating with an empty string gives the element's text, and gives "null" for a null
        // element.
        return "" + ages.get(index);
    }

    @Override
    public int getItemsCount() {
        return ages.size();
    }
}
