/*
 * Endpoint URLs are built from a shared host plus their paths once, at class initialization. Later
 * path changes do not update them.
 */
package com.calsabex.food.config;

public class ApiConfig {

    public static String apiPath = "/app.ashx";
	public static String apiUrl = "http://api.service.example" + apiPath;

	public static String infoPath = "/info/appserver.ashx";
    public static String infoUrl = "http://api.service.example" + infoPath;

    public static String helpUrl = "http://api.service.example/android.html";
}
