/*
 * Keeps a history of CategoryFavor records in a SQLite table, writing every value as a string and
 * parsing the numeric ones back on read. Like the other DAOs it is a singleton whose static helper
 * is replaced on each getInstance call. Each method opens the database, runs inside its own
 * transaction and closes the database itself. Caught SQL errors are printed and produce an empty
 * or partial list, or 0 from insert.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.food.bean.CategoryFavor;

import java.util.ArrayList;

public class TelHistoryDao {
	private static YellowPageDatabaseHelper dbHelper = null;
	
	private static TelHistoryDao instance = null;
	
	private TelHistoryDao(Context context) {
	}

	public static TelHistoryDao getInstance(Context context) {
		dbHelper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null) {
			instance = new TelHistoryDao(context);
		}
		return instance;
	}
	
	public ArrayList<CategoryFavor> queryAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<CategoryFavor> result = new ArrayList<CategoryFavor>();
		Cursor cs = null;
		db.beginTransaction();
		try {
			// The table is named CATEGORY_Tel_HISTORY here and CATEGORY_TEL_HISTORY in insert;
			// SQLite matches table names case-insensitively, so both refer to the same table.
			String sql ="select * from CATEGORY_Tel_HISTORY";
			cs = db.rawQuery(sql, null);
			if(cs.getCount() != 0) {
				while (cs.moveToNext()) {
					CategoryFavor favor = new CategoryFavor();
					// itemid, addtime and cid are read as text and passed to Integer.parseInt. A
					// null or non-numeric value throws NumberFormatException, which neither catch
					// handles, so it propagates once finally has closed the cursor and database.
					favor.setItemid(Integer.parseInt(cs.getString(cs.getColumnIndex("itemid"))));
					favor.setType(cs.getString(cs.getColumnIndex("type")));
					favor.setAddtime(Integer.parseInt(cs.getString(cs.getColumnIndex("addtime"))));
					favor.setTel(cs.getString(cs.getColumnIndex("tel")));
					favor.setTitle(cs.getString(cs.getColumnIndex("title")));
					favor.setCid(Integer.parseInt(cs.getString(cs.getColumnIndex("cid"))));
					favor.setCategoryname(cs.getString(cs.getColumnIndex("categoryname")));
					result.add(favor);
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
		return result;
	}
	
	public int insert(CategoryFavor favor){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		// Starts at 1 and becomes 0 only when SQLite throws during the insert.
		int result = 1;
		try {
			String sql ="insert into CATEGORY_TEL_HISTORY (itemid,type,addtime,tel,title,cid,categoryname)"
						+" values (?,?,?,?,?,?,?)";
			
			// Numeric fields become strings by appending "", so an itemid of 42 binds as "42".
			// Every value is stored as text, and queryAll parses these fields back into numbers.
			db.execSQL(sql, new String[]{
				favor.getItemid() + "",
				favor.getType(),
				favor.getAddtime() + "",
				favor.getTel(),
				favor.getTitle(),
				favor.getCid() + "",
				favor.getCategoryname()
			});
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

}
