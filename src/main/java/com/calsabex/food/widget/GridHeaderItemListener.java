/*
 * Translates clicks on a grid with header rows into item positions before passing them to the
 * grid's own click listeners.
 */
package com.calsabex.food.widget;

import android.view.View;
import android.widget.AdapterView;

class GridHeaderItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final GridViewWithHeaderAndFooter grid;

	GridHeaderItemListener(GridViewWithHeaderAndFooter grid) {
		this.grid = grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (this.grid.onItemClickListener != null) {
			// Each header fills a whole row, so headers take count × columns positions; with 1
			// header and 3 columns, position 4 becomes 1 and positions 0–2 turn negative and are
			// dropped.
			int newPosition = position - this.grid.getHeaderViewCount() * this.grid.getNumColumnsCompatible();
			if (newPosition >= 0)
				this.grid.onItemClickListener.onItemClick(parent, v, newPosition, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		if (this.grid.onItemLongClickListener != null) {
			int newPosition = position - this.grid.getHeaderViewCount() * this.grid.getNumColumnsCompatible();
			if (newPosition >= 0)
				this.grid.onItemLongClickListener.onItemLongClick(parent, v, newPosition, id);
		}
		// Consumes every long click, even with no listener set or on a header.
		return true;
	}
}
