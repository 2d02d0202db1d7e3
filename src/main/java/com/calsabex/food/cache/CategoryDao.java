/*
 * Reads and writes category rows in the SECOND_ITEM table of the shared SQLite database, mapping
 * its six text columns to and from ParentCategory. Callers get the one instance through
 * getInstance. Each method opens the database, does its work inside a transaction, prints and
 * swallows SQL errors, and closes the cursor and database in finally, so nothing stays open
 * between calls.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.food.bean.ParentCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {
	/**
	 * Shared by all calls and reassigned by every getInstance call, but
	 * YellowPageDatabaseHelper.getInstance returns its own singleton, so after the first call it
	 * stays the same object.
	 */
	private static YellowPageDatabaseHelper helper = null;
	private static CategoryDao instance = null;
	
	/**
	 * The context is not used; the database always comes from the static helper.
	 */
	private CategoryDao(Context context) {
		
	}
	
	public static CategoryDao getInstance(Context context) {
		helper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null){
			instance = new CategoryDao(context);
		}
		return instance;
	}
	/**
	 * Returns 1 once the row is committed and 0 when SQLite rejects it. cid is UNIQUE in
	 * SECOND_ITEM, so inserting a cid that is already stored raises a constraint error, returns 0
	 * and leaves the stored row unchanged.
	 */
	public int insertCategory(ParentCategory category) {
		int result = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			String sql = "insert into SECOND_ITEM (cid,name,type,thumb,itemshowcount,parentId) values (?,?,?,?,?,?)";
			// Values bind by position, so this array must follow the column list in the statement
			// above.
			db.execSQL(sql, new String[]{category.getCid(),category.getName(),category.getType(),category.getThumb(),category.getItemshowcount(),category.getParentId()});
			db.setTransactionSuccessful();
			result = 1;
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}
	/**
	 * Returns an empty list, not null, when the table is empty or the query fails.
	 */
	public List<ParentCategory> getAllCategories() {
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		List<ParentCategory> categories = new ArrayList<ParentCategory>();
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from SECOND_ITEM", null);
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					ParentCategory category = new ParentCategory();
					category.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					category.setName(cursor.getString(cursor.getColumnIndex("name")));
					category.setType(cursor.getString(cursor.getColumnIndex("type")));
					category.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					category.setItemshowcount(cursor.getString(cursor.getColumnIndex("itemshowcount")));
					category.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
					
					categories.add(category);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return categories;
	}
	/**
	 * cid is UNIQUE, so at most one row matches. Returns null when no row matches or the query
	 * fails.
	 */
	public ParentCategory getCategoryById(String cid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		ParentCategory category = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from SECOND_ITEM where cid = ? ",
					new String[] {cid});
			if (cursor.getCount() != 0) {
				
				while (cursor.moveToNext()) {
					category = new ParentCategory();
					category.setCid(cursor.getString(cursor.getColumnIndex("cid")));
					category.setName(cursor.getString(cursor.getColumnIndex("name")));
					category.setType(cursor.getString(cursor.getColumnIndex("type")));
					category.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					category.setItemshowcount(cursor.getString(cursor.getColumnIndex("itemshowcount")));
					category.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
					
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return category;
	}
	
}
