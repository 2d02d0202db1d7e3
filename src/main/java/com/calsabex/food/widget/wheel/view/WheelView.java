/*
 * Vertical wheel that lays out rows around currentItem as child views, rebuilding all of them on
 * every change. Rows come from the adapter; positions past either end become blank spacers of the
 * same height. Touch drags are turned into whole-row steps that call setCurrentItem, which clamps,
 * rebuilds and notifies the change listeners; the scroll listeners are told once when a drag moves
 * its first row and once when it ends.
 */
package com.calsabex.food.widget.wheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calsabex.food.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item in the middle, visibleItems rows in all. Dragging
 * moves the current item one row per row height dragged.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	/** The current item stays as it was; a following setCurrentItem reports the move from it. */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (kept within the adapter's items) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Example: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			// Iterates over a copy so a listener may add listeners while being notified.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
		} else {
			// Rebuilds even when the index is unchanged, so rows reflect a changed adapter or
			// count.
			rebuild();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// Rows run from currentItem - half to currentItem + half: 5 visible items give 2 on each
		// side; an even count such as 4 also gives 5 rows.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item;
			if (i >= 0 && i < adapter.getItemsCount()) {
				item = adapter.getItem(i, null, this);
				item.setSelected(i == currentItem);
			} else {
				// Spacer for positions outside the adapter, so the current item stays in the
				// middle row.
				item = new View(getContext());
				item.setMinimumHeight(rowHeight());
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight()));
		}
	}

	private int rowHeight() {
		// Every row is 40 dp, e.g. 80 px at density 2.
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Asks scrolling ancestors not to take over the drag this view starts.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			// Truncates toward zero: at 80 px rows a 170 px drag gives 2 steps and -50 px gives
			// none.
			int steps = (int) (dy / rowHeight());
			if (steps != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				// Advances lastY only by the whole rows used, so the 10 px left over from 170
				// counts toward the next step.
				lastY += steps * rowHeight();
				// Dragging down (positive dy) moves to earlier items; clamping stops at either
				// end.
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Finished is reported only for a drag that reported started.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
