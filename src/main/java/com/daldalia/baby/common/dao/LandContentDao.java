/*
 * Stores and reads land content rows in the LandContentTable of the BABY.DB database. Add and
 * GetList first call createLandContentTable, which creates the table when IsExistTable reports it
 * missing. They then open the database through the shared db field and close it in finally.
 * fillModel turns each cursor row into a LandContentModel, reading the same column names that the
 * table is created with and that Table_ALL_COLUMS lists.
 */
package com.daldalia.baby.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 认娃梦幻童年 栏目内容
 * 
 */
public class LandContentDao extends DatabaseHelper {
	private String tag = "LandContentDao";
	// 数据表_全部列名
	String[] Table_ALL_COLUMS = new String[] { "ID", "LandID", "Type",
			"Title", "Content" };

	/**
	 * Shared by every method, so each one reopens it before use and closes it when done.
	 */
	SQLiteDatabase db = null;

	/**
	 * @param context
	 */
	public LandContentDao(final Context context) {
		super(context, "BABY.DB");
	}

	/**
	 * 添加数据
	 * 
	 */
	public long Add(LandContentModel cont) {
		syso("dao---" + cont.getTitle());
		try {
			// Must run before db is assigned below, because createLandContentTable closes the db
			// field it opens.
			createLandContentTable();
			db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("LandID", cont.getFairyLandID());
			initialValues.put("Title", cont.getTitle());
			initialValues.put("Content", cont.getContentURL());
			initialValues.put("Type", cont.getType());

			// The ID column is left out so SQLite assigns it; insert returns the new row id, or -1
			// if the insert fails.
			long result = db.insert("LandContentTable", null, initialValues);
			syso("LandContentDao---添加记录成功==" + result);
			return result;
		} catch (Exception ex) {
			return -1;
		} finally {
			db.close();
		}
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @return
	 */
	public int delete(long id) {
		try {
			db = this.getWritableDatabase();
			// No table check runs here, so a missing table makes delete throw and the method
			// return -1. The long id concatenates into a plain number, and the result is the count
			// of deleted rows, 0 when none match.
			int i = db.delete("LandContentTable", "ID=" + id, null);
			Log.i(tag, "（栏目）删除成功---" + "delete'" + id + "'");
			return i;
		} catch (Exception ex) {
			return -1;
		} finally {
			db.close();
		}

	}

	/**
	 * 获取栏目列表
	 */
	public List<LandContentModel> GetList(String strWhere) {
		Cursor cursor = null;
		createLandContentTable();
		db = this.getWritableDatabase();
		try {
			List<LandContentModel> countries = new ArrayList<LandContentModel>();
			// A null strWhere selects every row; strWhere is used as raw SQL with no bound
			// arguments.
			cursor = db.query("LandContentTable", Table_ALL_COLUMS, strWhere,
					null, null, null, null);
			// On an empty result moveToFirst fails and isAfterLast is already true, so an empty
			// list comes back; null is returned only after an exception.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				LandContentModel cMod = new LandContentModel();
				fillModel(cMod, cursor);
				syso("LandContentDao--查询列表--" + cMod.getTitle());
				countries.add(cMod);
			}
			syso("LandContentDao---获取栏目列表--" + cursor.getColumnCount());
			return countries;
		} catch (Exception ex) {
			return null;
		} finally {
			closeCursor(cursor);
			db.close();
		}

	}

	/**
	 * （栏目）创建数据表
	 */
	private void createLandContentTable() {
		// ------------------------------------------------- 栏目
		if (!IsExistTable("LandContentTable")) {
			db = this.getWritableDatabase();
			try {

				Log.i(tag, "Create LandContentTable");
				// SQLite does not enforce the varchar lengths, so longer titles and contents are
				// stored in full.
				String sql = "CREATE TABLE " + "LandContentTable" + " ("
						+ "ID"
						+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "LandID" + " long,"
						+ "Type" + " INTEGER(2),"
						+ "Title" + " varchar(64),"
						+ "Content" + " varchar(128) "
						+ " )";
				syso("LandContentDao---创建表成功");
				db.execSQL(sql);
			} catch (Exception ex) {
				// Errors are printed, not rethrown, so the caller goes on and its own insert or
				// query fails into its catch.
				ex.printStackTrace();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 填充
	 */
	private void fillModel(LandContentModel Model, Cursor cursor) {
		// getColumnIndex returns -1 for a name missing from the query's columns, so each name read
		// here must also appear in Table_ALL_COLUMS.
		Model.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		Model.setFairyLandID(cursor.getLong(cursor.getColumnIndex("LandID")));
		Model.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
		Model.setContentURL(cursor.getString(cursor.getColumnIndex("Content")));
		Model.setType(cursor.getInt(cursor.getColumnIndex("Type")));
	}

	// 调试输出，当前不输出任何内容
	private void syso(String info) {
	}
}
