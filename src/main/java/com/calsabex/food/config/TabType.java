/*
 * Tab kinds numbered 1 to 5 in declaration order, each with a label. getValue returns the number.
 */
package com.calsabex.food.config;

public enum TabType {

	NEWS("新闻", 1),
	BBS("论坛", 2),
	CATEGORY("分类广告", 3),
	DISCOVER("发现", 4),
	MINE("我的", 5);
	
	private String label;
	private int value;
	
	TabType(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
}
