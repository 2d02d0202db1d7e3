/*
 * Reads and writes small user settings in private SharedPreferences. Each call opens the named
 * file, and each write commits synchronously before returning. The login data (session, uid, name)
 * and the second phone and address share one file, while default page, font size and theme each
 * live in a file named like their key. A missing string key gives an empty string, and missing
 * numbers fall back to the NEWS tab, the MIDDLE size level and true for the theme.
 */
package com.calsabex.food.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsabex.food.config.SizeLevel;
import com.calsabex.food.config.TabType;

public class AppPrefs {

	public static void setSession(Context context, String ssid) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("session", ssid);
		// commit() blocks until the value is written; its success flag is not passed back to
		// callers.
		editor.commit();
	}

	public static String getSession(Context context) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		// Returns an empty string until setSession has stored a value.
		return sp.getString("session", "");
	}

	public static void setUid(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", uid);
		editor.commit();
	}

	public static String getName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		return sp.getString("name", "");
	}

	public static void setName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		editor.commit();
	}

	/**
	 * The pwd argument is never written; each call only deletes whatever the "pwd" key held
	 * before.
	 */
	public static void setPwd(Context context, String pwd) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// nothing reads the password back from here, so it is not kept in plain text
		editor.remove("pwd");
		editor.commit();
	}

	public static String getUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("yorkbbs", Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}

	public static int getDefaultPage(Context context){
		SharedPreferences sp = context.getSharedPreferences("default_page",Context.MODE_PRIVATE);
		// The stored value is a tab position; with nothing saved, the NEWS tab's value is used.
		return sp.getInt("default_page", TabType.NEWS.getValue());
	}

	public static void setDefaultPage(Context context,int position){
		SharedPreferences sp = context.getSharedPreferences("default_page",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("default_page", position);
		editor.commit();
	}

	/**
	 * 	获取字体大小
     */
	public static int getFontSize(Context context){
		SharedPreferences sp = context.getSharedPreferences("font_size",Context.MODE_PRIVATE);
		// The value is stored as a plain int, and MIDDLE's value applies until setFontSize is
		// first called.
		return sp.getInt("font_size", SizeLevel.MIDDLE.getValue());
	}

	/**
	 * 	设置字体大小
     */
	public static void setFontSize(Context context,int position){
		SharedPreferences sp = context.getSharedPreferences("font_size",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		// position is stored as given, with no check that it matches a SizeLevel value.
		editor.putInt("font_size", position);
		editor.commit();
	}

	/**
	 * 	设置主题
     */
	public static void setTheme(Context context,boolean theme){
		SharedPreferences sp = context.getSharedPreferences("theme",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("theme", theme);
		editor.commit();
	}

	/**
	 * 获取主题
     */
	public static boolean getTheme(Context context){
		SharedPreferences sp = context.getSharedPreferences("theme",Context.MODE_PRIVATE);
		// Returns true when no theme choice has been saved yet.
		return sp.getBoolean("theme",true);
	}

	/**
	 *	设置第二个电话
     */
	public static void setSecondTel(Context context,String tel){
		// Uses the same file as the login keys, so it sits alongside session, uid and name.
		SharedPreferences sp = context.getSharedPreferences("yorkbbs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("second_tel",tel);
		editor.commit();
	}

	/**
	 * 	获取第二个电话
	 * @return 第二个电话
     */
	public static String getSecondTel(Context context){
		SharedPreferences sp = context.getSharedPreferences("yorkbbs",Context.MODE_PRIVATE);
		return sp.getString("second_tel","");
	}

	/**
	 * 	设置第二个地址
     */
	public static void setSecondAddress(Context context,String address){
		SharedPreferences sp = context.getSharedPreferences("yorkbbs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("second_address",address);
		editor.commit();
	}

	/**
	 *	获取第二个地址
	 * @return 第二个地址
     */
	public static String getSecondAddress(Context context){
		SharedPreferences sp = context.getSharedPreferences("yorkbbs",Context.MODE_PRIVATE);
		return sp.getString("second_address","");
	}
}
