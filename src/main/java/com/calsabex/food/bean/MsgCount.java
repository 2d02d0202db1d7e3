/*
 * An empty class; unlike its neighbours it is not Serializable.
 */
package com.calsabex.food.bean;

public class MsgCount {
}
