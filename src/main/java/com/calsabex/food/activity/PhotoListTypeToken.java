/*
 * Gson type token for ArrayList<CateringPicList>, used by PhotoListTask to parse the list array;
 * the task reference is only stored.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CateringPicList;

import java.util.ArrayList;

class PhotoListTypeToken extends TypeToken<ArrayList<CateringPicList>> {

	final PhotoListTask task;

	PhotoListTypeToken(PhotoListTask task) {
		super();
		this.task = task;
	}
}
