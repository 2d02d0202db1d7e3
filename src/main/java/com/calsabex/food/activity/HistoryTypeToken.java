/*
 * Gson type token that captures ArrayList of CateringListItem for RecommendLoadTask's history
 * list.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;

import java.util.ArrayList;

class HistoryTypeToken extends TypeToken<ArrayList<CateringListItem>> {
	final RecommendLoadTask task;
	HistoryTypeToken(RecommendLoadTask task) {
		this.task=task;
	}

}
