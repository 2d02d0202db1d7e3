/*
 * Grid view whose item click and long-click listeners are held in package fields while the grid
 * itself gets one shared GridHeaderItemListener in their place. That listener is made lazily on
 * the first non-null registration and then reused for both kinds of event. With getHeaderViewCount
 * fixed at 0, a header offset never changes a position.
 */
package com.calsabex.food.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView whose item listeners get positions counted after its header rows (see
 * GridHeaderItemListener). It holds no header views of its own, so positions pass unchanged.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	private GridHeaderItemListener itemListener;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		// Passing null clears the grid's own listener as well as the stored one; otherwise the
		// wrapper stands in for the caller's listener.
		super.setOnItemClickListener(listener == null ? null : headerItemListener());
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
		super.setOnItemLongClickListener(listener == null ? null : headerItemListener());
	}

	/**
	 * One instance serves both click kinds, so registering the second listener does not replace
	 * the first.
	 */
	private GridHeaderItemListener headerItemListener() {
		if (itemListener == null) itemListener = new GridHeaderItemListener(this);
		return itemListener;
	}

	public int getHeaderViewCount() {
		return 0;
	}

	/**
	 * GridView can report a non-positive column count, such as before layout, so this never
	 * returns less than 1 and a caller may divide by it.
	 */
	public int getNumColumnsCompatible() {
		return Math.max(1, getNumColumns());
	}
}
