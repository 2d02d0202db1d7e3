/*
 * Stand-in for the repackaged StickyGridHeaders library (lib.tonicartos.stickygridheaders, bundled
 * with the original app, served by no registry under this package): an adapter whose items fall into
 * groups, consecutive items with the same header id forming one group under one header view.
 */
package lib.tonicartos.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
