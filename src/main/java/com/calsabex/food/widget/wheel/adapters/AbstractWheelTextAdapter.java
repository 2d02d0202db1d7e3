/*
 * Base for wheel adapters: a subclass supplies the count and the text of each item, and getItem
 * inflates a row and fills it. Each text view filled is recorded once in itemViews so that callers
 * can restyle them later. currentItem is fixed at construction and decides which index gets the
 * selected text size.
 */
package com.calsabex.food.widget.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel items built from a layout with a text view; the item at currentItem is drawn in the selected
 * text size, the others in the normal one.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int currentItem;
	protected int selectedTextSize;
	protected int normalTextSize;
	private final ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int selectedTextSize, int normalTextSize) {
		this.context = context;
		// The inflater comes from the context's system service, so the context must be able to
		// supply one.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentItem = currentItem;
		this.selectedTextSize = selectedTextSize;
		this.normalTextSize = normalTextSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/** The item views made so far (their text views), for restyling the selected one. */
	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null instead of a view; callers must check before adding it.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		// An id of 0 means the inflated view itself is the TextView.
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		if (text != null) {
			text.setText(getItemText(index));
			// setTextSize takes the value in scaled pixels. Only the index equal to currentItem
			// gets selectedTextSize.
			text.setTextSize(index == currentItem ? selectedTextSize : normalTextSize);
			// Checked so the same recycled text view is not listed twice.
			if (!itemViews.contains(text)) {
				itemViews.add(text);
			}
		}
		return view;
	}
}
