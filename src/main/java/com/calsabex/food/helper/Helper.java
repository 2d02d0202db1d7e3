package com.calsabex.food.helper;

/**
 * Logging entry points; both calls are no-ops.
 */
public class Helper {

	/**
	 * Both methods ignore their argument, so null messages are accepted.
	 */
	public static void logInfo(String msg){}
	
	public static void logError(String msg) {}
}
