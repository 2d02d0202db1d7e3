package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPMSGItem;

import java.util.ArrayList;

/**
 * Gson reads the ArrayList<YPMSGItem> type argument from this subclass's generic superclass.
 */
class CommentListTypeToken extends TypeToken<ArrayList<YPMSGItem>> {

	final RentalDetailLoadTask task;
	CommentListTypeToken(RentalDetailLoadTask task) {
		this.task=task;
	}

}
