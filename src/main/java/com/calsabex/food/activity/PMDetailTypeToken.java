/*
 * Gson TypeToken subclass carrying ArrayList<PMDetail> for parsing thread messages; it keeps the
 * task that created it.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.PMDetail;

import java.util.ArrayList;

class PMDetailTypeToken extends TypeToken<ArrayList<PMDetail>> {

	final PMDetailTask task;

	PMDetailTypeToken(PMDetailTask pmDetailTask) {
	task = pmDetailTask;
	}
}
