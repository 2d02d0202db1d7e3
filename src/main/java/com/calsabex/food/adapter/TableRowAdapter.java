package com.calsabex.food.adapter;

import android.widget.BaseAdapter;

/**
 * An adapter whose rows TableRowViewHolder caches; a subclass binds the rows.
 */
abstract class TableRowAdapter extends BaseAdapter {
}
