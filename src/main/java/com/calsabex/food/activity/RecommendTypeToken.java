/*
 * Gson type token that captures ArrayList of CateringListItem, which RecommendLoadTask uses to
 * parse the relist array.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringListItem;

import java.util.ArrayList;

class RecommendTypeToken extends TypeToken<ArrayList<CateringListItem>> {
	
	final RecommendLoadTask task;
	RecommendTypeToken(RecommendLoadTask task) {
		this.task=task;
	}
	
}
