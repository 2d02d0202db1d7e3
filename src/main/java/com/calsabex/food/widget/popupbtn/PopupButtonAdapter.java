/*
 * List adapter that binds each item's String.valueOf text into the first TextView of an inflated
 * row and marks one selected row with its own background. setSelectedIndex stores the index and
 * refreshes the list so the backgrounds are redrawn.
 */
package com.calsabex.food.widget.popupbtn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a PopupButton's list: each item's toString() in the row layout's TextView (the row itself
 * or the first TextView in it). The selected row gets selectedBackground, the others
 * normalBackground (drawable ids; 0 = none).
 */
public class PopupButtonAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int layout;
	private final List<T> items;
	private final int selectedBackground;
	private final int normalBackground;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selectedIndex = -1;

	public PopupButtonAdapter(Context context, int layout, List<T> items, int selectedBackground, int normalBackground) {
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.items = items;
		this.selectedBackground = selectedBackground;
		this.normalBackground = normalBackground;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty; getItem still expects a real list.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so everything a row shows must be set again below.
		View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		TextView text = findText(row);
		// String.valueOf turns a null item into the text "null" rather than failing.
		if (text != null) text.setText(String.valueOf(getItem(position)));
		int background = position == selectedIndex ? selectedBackground : normalBackground;
		// An id of 0 leaves the row's current background untouched.
		if (background != 0) row.setBackgroundResource(background);
		return row;
	}

	/**
	 * Depth-first in child order: the row itself if it is a TextView, else the first TextView
	 * found in its subtree, else null.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView t = findText(group.getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}
}
