/*
 * Caches forums in two tables: FORUM holds every known forum, and USER_FORUM holds each user's
 * favorites keyed by uid. Lookups map rows to NewForumItem. saveFavoriteForums joins the two
 * tables by looking up each favorite's fid in FORUM and copying the match into USER_FORUM with
 * isfav set to 1. As in CategoryDao, each method opens the shared helper's database, works inside
 * a transaction, prints and swallows SQL errors, and closes the database before returning, so
 * calls can run one after another.
 */
package com.calsabex.food.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.calsabex.food.bean.NewForumItem;
import com.calsabex.food.bean.UserForumItem;

import java.util.ArrayList;
import java.util.List;

public class ForumDao {
	private static YellowPageDatabaseHelper helper = null;
	private static ForumDao instance = null;
	
	private ForumDao(Context context) {
		
	}
	
	public static ForumDao getInstance(Context context) {
		helper = YellowPageDatabaseHelper.getInstance(context);
		if (instance == null){
			instance = new ForumDao(context);
		}
		return instance;
	}
	
	/**
	 * Closes the shared helper, which CategoryDao also uses, not only this DAO's connection; the
	 * next getReadableDatabase call opens it again.
	 */
	public void close() {
		helper.close();
	}
	
	/**
	 * All items go through one compiled statement inside one transaction, so an SQL error rolls
	 * back the whole list. A null or empty list still commits and returns 1. FORUM has no unique
	 * key, so inserting the same list twice stores duplicate rows.
	 */
	public int insertForums(List<NewForumItem> forums) {
		int result = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			if (forums != null && forums.size() > 0) {
				String sql = "insert into FORUM (fid,gruopname,fname,name,section,isfav,urlname) values (?,?,?,?,?,?,?)";
				SQLiteStatement stmt = db.compileStatement(sql);
				for (NewForumItem forum : forums) {
					// bindString throws IllegalArgumentException on a null value, and the catch
					// blocks do not handle it; finally then ends the transaction without success,
					// so the batch rolls back and the exception reaches the caller.
					stmt.bindString(1, forum.getFid());
					stmt.bindString(2, forum.getGruopName());
					stmt.bindString(3, forum.getFname());
					stmt.bindString(4, forum.getName());
					// Int fields are bound as text: section 3 becomes "3", and the INTEGER column
					// affinity stores it as the number 3, which getInt later reads back.
					stmt.bindString(5, forum.getSection() + "");
					stmt.bindString(6, forum.getIsfav() + "");
					stmt.bindString(7, forum.getUrlname());
					stmt.executeInsert();
				}
			}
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
	 * Follows the same batch pattern as insertForums, but for one uid. Items with a null or empty
	 * fid are skipped rather than failing the batch, and urlname is not stored because USER_FORUM
	 * has no such column.
	 */
	public int insertUserForums(List<NewForumItem> forums, String uid) {
		int result = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			if (forums != null && forums.size() > 0) {
				String sql = "insert into USER_FORUM (uid,fid,gruopname,fname,name,section,isfav) values (?,?,?,?,?,?,?)";
				SQLiteStatement stmt = db.compileStatement(sql);
				for (NewForumItem forum : forums) {
					if (!TextUtils.isEmpty(forum.getFid())){
						stmt.bindString(1, uid);
						stmt.bindString(2, forum.getFid());
						stmt.bindString(3, forum.getGruopName());
						stmt.bindString(4, forum.getFname());
						stmt.bindString(5, forum.getName());
						stmt.bindString(6, forum.getSection() + "");
						stmt.bindString(7, forum.getIsfav() + "");
						stmt.executeInsert();
					}
				}
			}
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
	 * urlname is not read, so the returned items leave it unset; getForumByUrlname fills it.
	 */
	public List<NewForumItem> getAllForums() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from FORUM", new String[] {});
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					NewForumItem forum = new NewForumItem();
					forum.setFid(cursor.getString(cursor.getColumnIndex("fid")));
					forum.setGruopName(cursor.getString(cursor.getColumnIndex("gruopname")));
					forum.setFname(cursor.getString(cursor.getColumnIndex("fname")));
					forum.setName(cursor.getString(cursor.getColumnIndex("name")));
					forum.setSection(cursor.getInt(cursor.getColumnIndex("section")));
					forum.setIsfav(cursor.getInt(cursor.getColumnIndex("isfav")));
					
					forums.add(forum);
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
		return forums;
	}
	
	/**
	 * Returns an empty list when uid has no rows.
	 */
	public List<NewForumItem> getUserForums(String uid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from USER_FORUM where uid = ?", new String[] {uid});
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					NewForumItem forum = new NewForumItem();
					forum.setFid(cursor.getString(cursor.getColumnIndex("fid")));
					forum.setGruopName(cursor.getString(cursor.getColumnIndex("gruopname")));
					forum.setFname(cursor.getString(cursor.getColumnIndex("fname")));
					forum.setName(cursor.getString(cursor.getColumnIndex("name")));
					forum.setSection(cursor.getInt(cursor.getColumnIndex("section")));
					forum.setIsfav(cursor.getInt(cursor.getColumnIndex("isfav")));
					
					forums.add(forum);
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
		return forums;
	}
	
	/**
	 * fid is not unique in FORUM, so when several rows match, each one overwrites forum and the
	 * last row read is returned. Returns null when no row matches.
	 */
	public NewForumItem getForumByFid(String fid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		NewForumItem forum = null;
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from FORUM where fid = ?", new String[] {fid});
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					forum = new NewForumItem();
					forum.setFid(cursor.getString(cursor.getColumnIndex("fid")));
					forum.setGruopName(cursor.getString(cursor.getColumnIndex("gruopname")));
					forum.setFname(cursor.getString(cursor.getColumnIndex("fname")));
					forum.setName(cursor.getString(cursor.getColumnIndex("name")));
					forum.setSection(cursor.getInt(cursor.getColumnIndex("section")));
					forum.setIsfav(cursor.getInt(cursor.getColumnIndex("isfav")));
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
		return forum;
	}
	
	public NewForumItem getForumByUrlname(String urlname) {
		SQLiteDatabase db = helper.getReadableDatabase();
		NewForumItem forum = null;
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery("select * from FORUM where urlname = ?", new String[] {urlname});
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					forum = new NewForumItem();
					forum.setFid(cursor.getString(cursor.getColumnIndex("fid")));
					forum.setGruopName(cursor.getString(cursor.getColumnIndex("gruopname")));
					forum.setFname(cursor.getString(cursor.getColumnIndex("fname")));
					forum.setName(cursor.getString(cursor.getColumnIndex("name")));
					forum.setSection(cursor.getInt(cursor.getColumnIndex("section")));
					forum.setIsfav(cursor.getInt(cursor.getColumnIndex("isfav")));
					// Taken from the argument rather than the column; the WHERE clause makes the
					// two equal.
					forum.setUrlname(urlname);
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
		return forum;
	}
	
	/**
	 * Returns 0 and writes nothing when FORUM is empty. Otherwise each favorite whose fid is found
	 * in FORUM is copied with isfav set to 1, unknown fids are dropped, and the result is 1 if
	 * insertUserForums commits. Rows already stored for uid are kept, so a fid saved twice appears
	 * twice.
	 */
	public int saveFavoriteForums(List<UserForumItem> favForums, String uid) {
		int result = 0;
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		// Used only to check that FORUM has rows. Each getForumByFid below opens and closes the
		// database again, which works because the calls run one after another.
		List<NewForumItem> allForums = getAllForums();
		if (allForums != null && allForums.size() > 0) {
			for (UserForumItem userForum : favForums) {
				NewForumItem favForum = getForumByFid(userForum.getFid());
				if (favForum != null) {
					favForum.setIsfav(1);
					forums.add(favForum);
				}
			}
			result = 1 == insertUserForums(forums, uid) ? 1 : 0;
		}
		return result;
	}
	
	/**
	 * isfav is stored as "1" whatever value the item holds.
	 */
	public int addUserForum(String uid, NewForumItem userForum) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		int result = 0;
		try {
			String sql = "insert into USER_FORUM (uid,fid,gruopname,fname,name,section,isfav) values (?,?,?,?,?,?,?)";
			db.execSQL(sql, new String[]{
					uid,
					userForum.getFid(),
					userForum.getGruopName(),
					userForum.getFname(),
					userForum.getName(),
					userForum.getSection() + "",
					"1"});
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
	 * Returns 1 even when no row matched, because execSQL gives no row count.
	 */
	public int removeUserForum(String uid, String fid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		int result = 0;
		try {
			String sql = "delete from USER_FORUM where uid = ? and fid = ?";
			db.execSQL(sql, new String[] { uid, fid });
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
	 * Deleting a uid's rows before saveFavoriteForums makes that call replace the user's list
	 * instead of adding to it.
	 */
	public int removeAllUserForums(String uid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		int result = 0;
		try {
			String sql = "delete from USER_FORUM where uid = ?";
			db.execSQL(sql, new String[] { uid });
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
}
