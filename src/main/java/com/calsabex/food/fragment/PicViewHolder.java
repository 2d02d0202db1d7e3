/*
 * Caches one upload row's picture and delete-button views in the row's tag, for TopicPicAdapter.
 */
package com.calsabex.food.fragment;

import android.widget.ImageView;

class  PicViewHolder{

		ImageView image ;
		ImageView deleteButton;

	}
