/*
 * Stand-in for the repackaged StickyGridHeaders library (lib.tonicartos.stickygridheaders, bundled
 * with the original app, served by no registry under this package): a grid with a header above each
 * group. A small version built on ListView: given a StickyGridHeadersSimpleAdapter it shows, for each
 * group, the header row and then rows of android:numColumns items (1 by default, or setNumColumns).
 * Headers scroll with the list (they do not stick). The OnItemClickListener gets the adapter's own
 * positions and ids. Item views are not recycled. Any other ListAdapter is shown as a plain list.
 */
package lib.tonicartos.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends ListView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int numColumns = 1;
	private OnItemClickListener itemClickListener;
	private HeaderRowsAdapter rowsAdapter;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// An android:numColumns of auto_fit (-1) becomes one column here; the real grid, a
			// GridView, fits columns to its width.
			numColumns = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 1));
		}
	}

	public void setNumColumns(int columns) {
		// GridView.AUTO_FIT (-1) also becomes one column here, unlike the real grid.
		numColumns = Math.max(1, columns);
		if (rowsAdapter != null) {
			rowsAdapter.rebuild();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (rowsAdapter != null) {
			rowsAdapter.detach();
			rowsAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			rowsAdapter = new HeaderRowsAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(rowsAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		super.setOnItemClickListener(listener);
	}

	/** One list row per header and per line of items; the rows themselves are not clickable. */
	private class HeaderRowsAdapter extends BaseAdapter {
		private static final int HEADER = 0;
		private static final int ITEMS = 1;

		private final StickyGridHeadersSimpleAdapter inner;
		/** Each row: {kind, first adapter position, number of items}. */
		private final List<int[]> rows = new ArrayList<int[]>();
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
			}

			@Override
			public void onInvalidated() {
				rows.clear();
				notifyDataSetInvalidated();
			}
		};

		HeaderRowsAdapter(StickyGridHeadersSimpleAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
			computeRows();
		}

		void detach() {
			inner.unregisterDataSetObserver(observer);
		}

		void rebuild() {
			computeRows();
			notifyDataSetChanged();
		}

		private void computeRows() {
			rows.clear();
			int count = inner.getCount();
			int start = 0;
			while (start < count) {
				long headerId = inner.getHeaderId(start);
				int end = start + 1;
				while (end < count && inner.getHeaderId(end) == headerId) {
					end++;
				}
				rows.add(new int[] { HEADER, start, 0 });
				for (int first = start; first < end; first += numColumns) {
					rows.add(new int[] { ITEMS, first, Math.min(numColumns, end - first) });
				}
				start = end;
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			int[] row = rows.get(position);
			return row[0] == HEADER ? null : inner.getItem(row[1]);
		}

		@Override
		public long getItemId(int position) {
			int[] row = rows.get(position);
			return row[0] == HEADER ? inner.getHeaderId(row[1]) : inner.getItemId(row[1]);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so ListView never fires its own item clicks or long clicks.
			// Only the per-cell listeners in getView reach the OnItemClickListener, and an
			// OnItemLongClickListener gets nothing, unlike on the real grid.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] row = rows.get(position);
			if (row[0] == HEADER) {
				return inner.getHeaderView(row[1], null, parent);
			}
			Context context = parent.getContext();
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < numColumns; column++) {
				FrameLayout cell = new FrameLayout(context);
				if (column < row[2]) {
					final int itemPosition = row[1] + column;
					final View item = inner.getView(itemPosition, null, cell);
					cell.addView(item, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (inner.isEnabled(itemPosition)) {
						cell.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (itemClickListener != null) {
									itemClickListener.onItemClick(StickyGridHeadersGridView.this, item,
											itemPosition, inner.getItemId(itemPosition));
								}
							}
						});
					}
				}
				line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			return line;
		}
	}
}
