/*
 * Owns the SQLite file yellowpage.db at schema version 2 and gives the DAOs one shared open-helper
 * instance. onCreate builds all ten tables for a fresh install, including the two SECOND tables.
 * onUpgrade steps through each version above the stored one and adds only what that step
 * introduced, so a version-1 database gains SECOND_ITEM and SECOND_SEARCH_HISTORY without losing
 * its data.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsabex.food.helper.Logger;

public class YellowPageDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Built from the first context passed in; contexts passed in later calls are ignored.
	 */
	private static YellowPageDatabaseHelper instance = null;
	
	private YellowPageDatabaseHelper (Context context){
		// Raising the version above 2 makes SQLiteOpenHelper call onUpgrade on existing databases,
		// so the loop in onUpgrade then needs a case for the new version.
		super(context, "yellowpage.db", null, 2);
	}
	
	
	public static YellowPageDatabaseHelper getInstance (Context context){
		if (instance == null){
			instance = new YellowPageDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String tableForum = "CREATE TABLE FORUM("
				+ "[fid] VARCHAR,"
				+ "[gruopname] VARCHAR,"
				+ "[fname] VARCHAR,"
				+ "[name] VARCHAR,"
				+ "[section] INTEGER,"
				+ "[isfav] INTEGER,"
				+ "[urlname] VARCHAR"
				+ ")";
		String tableUserForum = "CREATE TABLE USER_FORUM("
				+ "[uid] VARCHAR,"
				+ "[fid] VARCHAR,"
				+ "[gruopname] VARCHAR,"
				+ "[fname] VARCHAR,"
				+ "[name] VARCHAR,"
				+ "[section] INTEGER,"
				+ "[isfav] INTEGER"
				+ ")";
		String tableLoginUser = "CREATE TABLE LOGIN_USER("
				+ "[uid] VARCHAR UNIQUE,"
				+ "[username] VARCHAR,"
				+ "[icon] VARCHAR,"
				+ "[sessionkey] VARCHAR,"
				+ "[account] VARCHAR,"
				+ "[pwd] VARCHAR"
				+ ")";
		String tableTopicHistory = "CREATE TABLE TOPIC_HISTORY("
				+ "[tid] VARCHAR UNIQUE,"
				+ "[uid] VARCHAR,"
				+ "[poster] VARCHAR,"
				+ "[postdatetime] VARCHAR,"
				+ "[attachment] VARCHAR,"
				+ "[imageurl] VARCHAR," 
				+ "[views] VARCHAR,"
				+ "[replies] VARCHAR,"
				+ "[displayorder] VARCHAR,"
				+ "[posterid] VARCHAR,"
				+ "[title] VARCHAR,"
				+ "[digest] VARCHAR,"
				+ "[fid] VARCHAR,"
				+ "[fname] VARCHAR"
				+ ")";
		
		String tableCategoryItem = "CREATE TABLE CATEGORY_ITEM("
				+ "[cid] VARCHAR UNIQUE,"
				+ "[name] VARCHAR,"
				+ "[type] VARCHAR,"
				+ "[thumb] VARCHAR,"
				+ "[itemshowcount] VARCHAR,"
				+ "[parentId] VARCHAR"
				+ ")";

		String tableCategoryItemSearchHistory = "CREATE TABLE CATEGORY_SEARCH_HISTORY("
				+ "[keyword] VARCHAR UNIQUE, "
				+ "[createtime] VARCHAR"
				+ ")";
		String tableCategoryItemTelHistory = "CREATE TABLE CATEGORY_TEL_HISTORY("
				+ "[itemid] VARCHAR UNIQUE, "
				+ "[type] VARCHAR, "
				+ "[addtime] VARCHAR, "
				+ "[tel] VARCHAR, "
				+ "[title] VARCHAR, "
				+ "[cid] VARCHAR, "
				+ "[categoryname] VARCHAR"
				+ ")";
		String tableTopicSearchHistory = "CREATE TABLE TOPIC_SEARCH_HISTORY("
				+ "[keyword] VARCHAR UNIQUE, "
				+ "[createtime] VARCHAR"
				+ ")";
		String tableSECOND = "CREATE TABLE SECOND_ITEM("
				+ "[cid] VARCHAR UNIQUE,"
				+ "[name] VARCHAR,"
				+ "[type] VARCHAR,"
				+ "[thumb] VARCHAR,"
				+ "[itemshowcount] VARCHAR,"
				+ "[parentId] VARCHAR"
				+ ")";
		String tableSECONDHistory = "CREATE TABLE SECOND_SEARCH_HISTORY("
				+ "[keyword] VARCHAR UNIQUE, "
				+ "[createtime] VARCHAR"
				+ ")";
		// SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails, none of
		// these tables are kept.
		db.execSQL(tableForum);
		db.execSQL(tableUserForum);
		db.execSQL(tableLoginUser);
		db.execSQL(tableTopicHistory);
		db.execSQL(tableCategoryItem);
		db.execSQL(tableCategoryItemSearchHistory);
		db.execSQL(tableCategoryItemTelHistory);
		db.execSQL(tableTopicSearchHistory);
		db.execSQL(tableSECOND);
		db.execSQL(tableSECONDHistory);
	}
	/**
	 * Must give the same table definitions as onCreate, so upgraded and freshly created databases
	 * end up with the same schema.
	 */
	private void createSecondTables(SQLiteDatabase db){
		String tableSECONDHistory = "CREATE TABLE SECOND_SEARCH_HISTORY("
				+ "[keyword] VARCHAR UNIQUE, "
				+ "[createtime] VARCHAR"
				+ ")";
		String tableSECOND = "CREATE TABLE SECOND_ITEM("
				+ "[cid] VARCHAR UNIQUE,"
				+ "[name] VARCHAR,"
				+ "[type] VARCHAR,"
				+ "[thumb] VARCHAR,"
				+ "[itemshowcount] VARCHAR,"
				+ "[parentId] VARCHAR"
				+ ")";
		db.execSQL(tableSECONDHistory);
		db.execSQL(tableSECOND);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log("SQLiteDatabase Version:oldVersion=" + oldVersion +  "---newVersion" + newVersion);
		// Applies each step in order. For example, oldVersion 1 and newVersion 2 run only i = 2,
		// which creates the SECOND tables. A version with no case changes nothing.
		for (int i = oldVersion + 1; i <= newVersion; i++){
			switch(i){
				case 2:
					createSecondTables(db);
					break;
			}
		}	
	}
	
}
