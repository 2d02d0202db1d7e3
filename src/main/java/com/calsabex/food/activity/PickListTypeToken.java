/*
 * Gson type token that captures ArrayList of YPListItem, so PickListLoadTask gets a typed list.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.YPListItem;

import java.util.ArrayList;

class PickListTypeToken extends TypeToken<ArrayList<YPListItem>>{
	final PickListLoadTask task;
	PickListTypeToken(PickListLoadTask task) {
		this.task=task;
	}
}
