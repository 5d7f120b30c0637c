package com.daldalia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库帮助类，各dao继承此类。
 * 表由各dao在第一次使用时自己创建（IsExistTable + CREATE TABLE），所以onCreate/onUpgrade为空。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 判断表是否存在（自己打开并关闭数据库）
	 * @param table 表名
	 */
	public boolean IsExistTable(String table) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			closeCursor(cursor);
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 关闭游标，可为null
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
