/*
 * Maps LOGIN_USER rows to DBLoginUser objects and back: reads match column names to setters, and
 * writes bind the getters in the column order of the statement.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.food.bean.DBLoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO over LOGIN_USER, the accounts saved on this device; each call opens, uses and
 * closes the database on its own.
 */
public class LoginUserDao {
	/**
	 * Static and reassigned on every getInstance call, so the helper in use is always the one from
	 * the latest call.
	 */
	private static YellowPageDatabaseHelper dbHelper = null;

	private static LoginUserDao instance = null;

	/**
	 * The context is not kept; only getInstance uses it, to fetch the helper.
	 */
	private LoginUserDao(Context context) {
	}

	public static LoginUserDao getInstance(Context context) {
		dbHelper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null) {
			instance = new LoginUserDao(context);
		}
		return instance;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Every saved account in stored order; null when there is none or on error.
	 */
	public List<DBLoginUser> getAllUsers() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<DBLoginUser> users = null;
		Cursor cs = null;
		// A transaction around a plain read; it is marked successful only after every row is
		// copied, and ended before the cursor and database close.
		db.beginTransaction();
		try {
			cs = db.rawQuery("select * from LOGIN_USER", null);
			while (cs.moveToNext()) {
				// The list is made on the first row, so an empty table returns null rather than an
				// empty list, and callers must check for null.
				if (users == null) {
					users = new ArrayList<DBLoginUser>();
				}
				DBLoginUser user = new DBLoginUser();
				// getColumnIndex gives -1 for a missing column, so each of these six names must
				// exist in the table.
				user.setUid(cs.getString(cs.getColumnIndex("uid")));
				user.setUsername(cs.getString(cs.getColumnIndex("username")));
				user.setIcon(cs.getString(cs.getColumnIndex("icon")));
				user.setSessionkey(cs.getString(cs.getColumnIndex("sessionkey")));
				user.setAccount(cs.getString(cs.getColumnIndex("account")));
				user.setPwd(cs.getString(cs.getColumnIndex("pwd")));
				users.add(user);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cs != null) {
				cs.close();
			}
			db.close();
		}
		return users;
	}

	/**
	 * Stores the account, replacing the row of the same uid. Returns 1 on success, 0 on a SQL error.
	 */
	public int save(DBLoginUser user) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		int result = 0;
		try {
			String sql = "replace into LOGIN_USER (uid,username,icon,sessionkey,account,pwd) values (?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { user.getUid(), user.getUsername(), user.getIcon(),
					user.getSessionkey(), user.getAccount(), user.getPwd() });
			db.setTransactionSuccessful();
			// Set after the success mark, so any exception above leaves result at 0.
			result = 1;
		} catch (SQLiteConstraintException ce) {
			ce.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}

	/**
	 * Deletes the account of the uid; returns the number of rows deleted.
	 */
	public int delete(String uid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int result = 0;
		try {
			// No transaction here; with no matching uid the count is 0, the same as on error.
			result = db.delete("LOGIN_USER", "uid = ?", new String[] { uid });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
}
