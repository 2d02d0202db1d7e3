/*
 * Callback base for image loads whose stages are all no-ops; subclasses override only the stages
 * they need.
 */
package com.calsabex.food.gallery;

public class LoadListener {
	
	public void onStart() {
		
	}
	
	public void onPrepare() {
		
	}
	
	public void onProgress(int progress, int total) {
		
	}
	
	public void onSuccess(String imagePath) {
		
	}
	
	public void onError() {
		
	}

}
