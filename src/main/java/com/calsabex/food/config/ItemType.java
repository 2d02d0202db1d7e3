/*
 * Item kinds, each pairing a display label with a numeric code. Codes run 5 to 8 with DEFAULT as
 * 8, not in declaration order.
 */
package com.calsabex.food.config;

public enum ItemType {

	DEFAULT("添加图片信息", 8),
	DISH("菜", 5),
	ENVI("环境", 6),
	PRICE("价目表", 7);
	
	private String label;
	private int value;
	
	ItemType(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public int getValue() {
		return value;
	}
	
}
