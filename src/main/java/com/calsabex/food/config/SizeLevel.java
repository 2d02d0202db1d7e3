/*
 * Three size levels from LARGE to SMALL, each with a label and a code from 1 to 3 returned by
 * getValue.
 */
package com.calsabex.food.config;

public enum SizeLevel {

	LARGE("大", 1),
	MIDDLE("中", 2),
	SMALL("小", 3);
	
	private String label;
	private int value;
	
	SizeLevel(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
}
