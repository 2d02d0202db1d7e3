/*
 * Supplies the rows of the year, month and day wheels from a list of strings shared with the
 * dialog. Each row inflates R.layout.time_textview through AbstractWheelTextAdapter, and its text
 * goes into R.id.time2. The count and the text are read from the list on every call, so refilling
 * the list changes what the adapter reports.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsabex.food.R;
import com.calsabex.food.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * 日期滚轮适配器
 *
 */
class DateWheelAdapter extends AbstractWheelTextAdapter {
    final DateSelectDialog dialog;
    ArrayList<String> items;

    /**
     * The items list is held by reference, so refilling it in place changes what this adapter
     * shows.
     */
    protected DateWheelAdapter(DateSelectDialog dateSelectDialog, Context context, ArrayList items, int currentItem, int selectedTextSize, int itemTextSize) {
        super(context, R.layout.time_textview, 0, currentItem, selectedTextSize, itemTextSize);
        this.dialog = dateSelectDialog;
        this.items = items;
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
        return "" + items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
