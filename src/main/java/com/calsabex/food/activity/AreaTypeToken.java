/*
 * Gson type token for ArrayList<CategoryArea>, letting AreaLoadTask3 decode a JSON array into a
 * typed list.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CategoryArea;

import java.util.ArrayList;

class AreaTypeToken extends TypeToken<ArrayList<CategoryArea>>{

	final AreaLoadTask3 outerTask;
	
	AreaTypeToken(AreaLoadTask3 outerTask) {
		super();
		this.outerTask = outerTask;
	}

}
