/*
 * Package-private pull states: UP, DOWN or NORMAL.
 */
package com.calsabex.food.widget;

enum PullState {

	UP,

	DOWN,

	NORMAL
}
