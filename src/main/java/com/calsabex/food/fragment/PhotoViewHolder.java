/*
 * Caches one photo cell's image and delete-button views as its tag.
 */
package com.calsabex.food.fragment;

import android.widget.ImageView;

class PhotoViewHolder {
    ImageView photoView;
    ImageView deleteView;
}
