/*
 * Gson type token for ArrayList<CategoryBusiArea>, used by BusiAreaLoadTask2 to decode the JSON
 * list into typed objects.
 */
package com.calsabex.food.activity;

import com.google.gson.reflect.TypeToken;
import com.calsabex.food.bean.CategoryBusiArea;

import java.util.ArrayList;

class BusiAreaTypeToken extends TypeToken<ArrayList<CategoryBusiArea>>{

	final BusiAreaLoadTask2 outerTask;
	
	BusiAreaTypeToken(BusiAreaLoadTask2 outerTask) {
		super();
		this.outerTask = outerTask;
	}

}
