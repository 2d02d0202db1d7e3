/*
 * Stores search keywords with a creation time in CATEGORY_SEARCH_HISTORY and returns them ordered
 * newest first. A singleton serves callers, and its static helper is replaced on each getInstance
 * call. Each method opens the database, works inside its own transaction, and closes the database
 * in finally. Caught SQL errors are printed, not thrown: loadKeywords returns whatever it
 * collected, and the writers return 0.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
	private static YellowPageDatabaseHelper dbHelper = null;
	
	private static SearchHistoryDao instance = null;
	
	private SearchHistoryDao(Context context) {
	}

	public static SearchHistoryDao getInstance(Context context) {
		dbHelper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null) {
			instance = new SearchHistoryDao(context);
		}
		return instance;
	}
	
	public void close(){
		dbHelper.close();
	}
	
	public List<String> loadKeywords(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> keywordsList = new ArrayList<String>();
		
		Cursor cs = null;
		db.beginTransaction();
		try {
			// Ordered by createtime descending, so the most recent search comes first when stored
			// times compare in time order; no DISTINCT is applied, so repeated keywords appear
			// once per stored row.
			cs = db.rawQuery("select * from CATEGORY_SEARCH_HISTORY order by createtime desc", null);
			if(cs.getCount() != 0) {
				while (cs.moveToNext()) {
					keywordsList.add(cs.getString(cs.getColumnIndex("keyword")));
				}
			}
			db.setTransactionSuccessful();
	    }catch(SQLiteConstraintException ce){
	    	ce.printStackTrace();
	    }catch (SQLException e) {  
	        e.printStackTrace(); 
	    }finally {  
	       db.endTransaction();
	       if (cs != null) {
	           cs.close();
	       }
	       db.close();
	    } 
		
		return keywordsList;
	}
	
	public int addKeyword(String keyword, String createTime){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		// Starts at success and drops to 0 only in a catch, the reverse of clearKeywords.
		int result = 1;
		try {
			String sql ="insert into CATEGORY_SEARCH_HISTORY (keyword,createtime) values (?,?)";
			// Earlier rows with the same keyword are not removed, so repeating a search adds
			// another row unless the table's constraints reject it, which yields 0.
			db.execSQL(sql, new String[]{keyword, createTime});
			db.setTransactionSuccessful();
		} catch(SQLiteConstraintException ce){
			result = 0;
			ce.printStackTrace();
		} catch (SQLException e) {
			result = 0;
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}
	
	public int clearKeywords(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		// Starts at 0 and becomes 1 only after the delete has been marked successful, so any
		// caught exception leaves 0.
		int result = 0;
		try {
			// Deletes every row with no condition; an already empty table still succeeds and
			// returns 1.
			String sql ="delete from CATEGORY_SEARCH_HISTORY";
			db.execSQL(sql);
			db.setTransactionSuccessful();
			result = 1;
		} catch(SQLiteConstraintException ce){
			ce.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		
		return result;
	}

}
