/*
 * Gson TypeToken subclass that captures ArrayList<NearBy> as a generic type for parsing the nearby
 * list; it also keeps the task that created it.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.NearBy;

import java.util.ArrayList;

class NearbyListTypeToken extends TypeToken<ArrayList<NearBy>> {

	final NearbyListTask task;

	NearbyListTypeToken(NearbyListTask nearbyListTask) {
	task = nearbyListTask;
	}
}
