/*
 * Reads and writes CATEGORY_ITEM rows in a SQLite database obtained from YellowPageDatabaseHelper,
 * mapping each row to a ParentCategory through six named columns. Callers get the single instance
 * from getInstance, which also replaces the static helper from the passed Context on every call.
 * Each insert or query opens the database, runs inside its own transaction and closes the database
 * in finally, so no handle stays open between calls. Caught SQL errors are printed, not thrown,
 * and turn into a 0 return, a list holding only the rows read so far, or null.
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

public class ParentCategoryDao {
	/**
	 * Return codes from insert: 1 when the row commits, 0 when SQLite throws.
	 */
	private static int OPERATE_SUCCESS = 1;
	private static int OPERATE_FAILURE = 0;
	
	/**
	 * Static and reassigned on every getInstance call, so the most recent Context passed decides
	 * which helper later calls use.
	 */
	private static YellowPageDatabaseHelper dbHelper = null;
	
	private static ParentCategoryDao instance = null;
	
	private ParentCategoryDao(Context context) {
	}

	/**
	 * Callers must go through this method so the helper is set before any query runs; the private
	 * constructor ignores its Context.
	 */
	public static ParentCategoryDao getInstance(Context context) {
		dbHelper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null) {
			instance = new ParentCategoryDao(context);
		}
		return instance;
	}
	
	public int insert(ParentCategory category){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The insert commits only if setTransactionSuccessful is reached; on a caught exception,
		// endTransaction in finally rolls it back.
		db.beginTransaction();
		int result = OPERATE_SUCCESS;
		try {
			// The six placeholders bind the category's values in column order; if the table's
			// constraints reject the row, SQLiteConstraintException is thrown and insert returns
			// 0.
			String sql ="insert into CATEGORY_ITEM (cid,name,type,thumb,itemshowcount,parentId) values (?,?,?,?,?,?)";
			db.execSQL(sql, new String[]{
					category.getCid(),
					category.getName(),
					category.getType(),
					category.getThumb(),
					category.getItemshowcount(),
					category.getParentId()
			});
			db.setTransactionSuccessful();
		} catch(SQLiteConstraintException ce){
			result = OPERATE_FAILURE;
			ce.printStackTrace();
		} catch (SQLException e) {
			result = OPERATE_FAILURE;
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// Closing the handle here means the next method call reopens the database through the
			// helper.
			db.close();
		}
		return result;
	}
	
	public List<ParentCategory> queryByParentId(String parentId){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ParentCategory> categorys = new ArrayList<ParentCategory>();
		Cursor cs = null;
		db.beginTransaction();
		try {
			cs = db.rawQuery("select * from CATEGORY_ITEM where parentId = ? ", new String[]{parentId});
			// The count check only skips the loop on an empty result, in which case the returned
			// list is empty rather than null.
			if(cs.getCount() != 0) {
				while (cs.moveToNext()) {
					ParentCategory category = new ParentCategory();  
					// Columns are looked up by name on every row, so the mapping does not depend
					// on the column order in the table.
					category.setCid(cs.getString(cs.getColumnIndex("cid")));
					category.setName(cs.getString(cs.getColumnIndex("name")));
					category.setType(cs.getString(cs.getColumnIndex("type")));
					category.setThumb(cs.getString(cs.getColumnIndex("thumb")));
					category.setItemshowcount(cs.getString(cs.getColumnIndex("itemshowcount")));
					category.setParentId(cs.getString(cs.getColumnIndex("parentId")));
					categorys.add(category);
				}
			}
			// The transaction wraps a read only; committing it writes nothing.
			db.setTransactionSuccessful();
	    }catch(SQLiteConstraintException ce){
	    	ce.printStackTrace();
	    }catch (SQLException e) {  
	        e.printStackTrace(); 
	    }finally {  
	       // The transaction is ended and the cursor released before the database handle is
	       // closed.
	       db.endTransaction();
	       if (cs != null) {
	           cs.close();
	       }
	       db.close();
	    }  
		return categorys;
	}
	
	public List<ParentCategory> queryAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ParentCategory> categorys = new ArrayList<ParentCategory>();
		Cursor cs = null;
		db.beginTransaction();
		try {
			// No filter: every row is returned, and an empty table gives an empty list, never
			// null.
			cs = db.rawQuery("select * from CATEGORY_ITEM", null);
			if(cs.getCount() != 0) {
				while (cs.moveToNext()) {
					ParentCategory category = new ParentCategory();  
					category.setCid(cs.getString(cs.getColumnIndex("cid")));
					category.setName(cs.getString(cs.getColumnIndex("name")));
					category.setType(cs.getString(cs.getColumnIndex("type")));
					category.setThumb(cs.getString(cs.getColumnIndex("thumb")));
					category.setItemshowcount(cs.getString(cs.getColumnIndex("itemshowcount")));
					category.setParentId(cs.getString(cs.getColumnIndex("parentId")));
					categorys.add(category);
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
		return categorys;
	}
	
	public ParentCategory queryByCid(String cId){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ParentCategory category = null;
		Cursor cs = null;
		db.beginTransaction();
		try {
			cs = db.rawQuery("select * from CATEGORY_ITEM where cid = ? ", new String[]{cId});
			if(cs.getCount() != 0) {
				// If several rows share the cid, each pass replaces category, so the last row read
				// wins; no match leaves the result null.
				while (cs.moveToNext()) {
					category = new ParentCategory();  
					category.setCid(cs.getString(cs.getColumnIndex("cid")));
					category.setName(cs.getString(cs.getColumnIndex("name")));
					category.setType(cs.getString(cs.getColumnIndex("type")));
					category.setThumb(cs.getString(cs.getColumnIndex("thumb")));
					category.setItemshowcount(cs.getString(cs.getColumnIndex("itemshowcount")));
					category.setParentId(cs.getString(cs.getColumnIndex("parentId")));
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
		return category;
	}
	
	/**
	 * Closes the helper itself rather than a single handle, since each query or insert already
	 * closes its own handle.
	 */
	public void close(){
		dbHelper.close();
	}

}
